/*
 * Collects, checks and hands on a customer's profile during onboarding. onViewCreated builds the
 * form and fills the category, city and ID-type spinners from local SQLite tables; it loads a
 * city's quarters through ArrayUtils when a city is chosen. When a "mobile_number" argument is
 * present, a stored profile is loaded and copied into the fields and spinners. The submit click
 * runs a fixed chain of checks, copies the form into customerProfile and passes it to
 * EotWalletApplication.setModelToTakeAction and then onboardingCallback.onProfileLoaded. The
 * name-to-id maps (categoryMap, cityNameMap, quarterMap) turn spinner labels back into ids, and
 * quarterCityId records which city's quarters are loaded. onAttach must have set the callback
 * before submit succeeds.
 */
package app.dashboard;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.google.android.material.textfield.TextInputLayout;
import com.allanor.customer.EotWalletApplication;
import com.allanor.customer.R;
import com.allanor.customer.model.CustomerProfile;
import com.allanor.customer.model.TransactionBaseModel;
import com.allanor.customer.ui.signup.SignUpActivity;

import app.ui.AlertHelper;
import app.ui2.OptionMapper;
import app.ui2.ParserUtils;
import app.ui2.WalletUtils;
import app.delivery.ArrayUtils;
import app.masterdata.ResultListener;
import app.masterdata.WalletRepository;
import app.db.CitiesTable;
import app.db.RegistrationRepository;
import app.error.CodedException;
import customer.profile.ui.OnboardingCallback;
import logging.Logger2;
import util.StringResources;
import util.DateUtils;
import validation.PhoneValidator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Dialog fragment that handles clicks on the birth-date field and the submit button itself, and
 * takes repository callbacks through ResultListener to dismiss progress and show messages.
 */
public class ProfileManagementFragment extends BaseDialogFragment implements View.OnClickListener, ResultListener
{
public static final String TAG16 = ProfileManagementFragment.class.getName();
public EditText firstNameEditText, lastNameEditText, universityEditText, campusEditText, dobEditText, middleNameEditText, mobileNumberEditText, idNumberEditText, addressEditText;
public CustomerProfile customerProfile;
public TextInputLayout firstNameInputLayout, universityInputLayout, lastNameInputLayout, idNumberInputLayout, campusInputLayout, addressInputLayout, dobInputLayout, mobileNumberInputLayout;
public TextView universityLabel, campusLabel;
public CardView universityCard, campusCard;
public Spinner quartobjspin, citobjspin, idProofSpinner, categorySpinner;
public RadioButton maleRadioButton, femaleRadioButton;
/**
 * Maps category_type to category_name in the cursor's row order, since it is a LinkedHashMap;
 * submit uses it to turn the chosen label back into a type.
 */
public HashMap<Integer, String> categoryMap;
/**
 * Input layout that currently shows a validation error; submit clears it first, so only one field
 * is flagged at a time.
 */
public View errorView;
public OnboardingCallback onboardingCallback;
/**
 * Quarters of the city whose id is in quarterCityId; submit turns the selected quarter label back
 * into its id through this map.
 */
public Map<Integer, String> quarterMap;
public Map<Integer, String> cityNameMap;
/**
 * Set by the category listener; submit copies the university and campus text into the profile only
 * while this is true.
 */
public boolean showInstitutionFields = false;
/**
 * Spinner item arrays: position i in a spinner is element i here, which is how prefill turns a
 * stored name into a selection index.
 */
public String[] quartResArr = null;
public String[] cityResArr = null;
public String[] categoryNames = null;
public List<String> idTypeNamesList = null;
/**
 * City id, as a string, whose quarters are loaded now; when the city listener reports the same
 * city again it returns early, which keeps a prefilled quarter selection from being reset.
 */
private String quarterCityId = null;

@Override
public void notifyUpdate(String key, String progress)
{
// Update notices from the repository are passed straight to the update dialog.
showRetryDialog(key, progress);
}

@Override
public void onDestroyView()
{
super.onDestroyView();
}

@Override
public void onViewCreated(View view, Bundle savedInstanceState)
{
  // ADJUST_PAN moves the window up when the keyboard opens instead of resizing it, which keeps the
  // focused field in view.
  getActivity().getWindow().setSoftInputMode(
        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
  // Maximum number of characters for the mobile field; the LengthFilter set further down enforces
  // it.
  int length = getResources().getInteger(R.integer.et_mobile_no_length);
  firstNameInputLayout = view.findViewById(R.id.til_name);
  firstNameEditText = view.findViewById(R.id.et_name);
  // Each field is paired with its own layout, so an error set during submit goes away once the
  // user types into that field.
  clearErrorOnTyping(firstNameEditText, firstNameInputLayout);
  lastNameInputLayout = view.findViewById(R.id.til_last_name);
  lastNameEditText = view.findViewById(R.id.et_last_name);
  clearErrorOnTyping(lastNameEditText, lastNameInputLayout);

  universityCard = (CardView) view.findViewById(R.id.universityCv);
  universityLabel = (TextView) view.findViewById(R.id.universityLabel);
    universityInputLayout = view.findViewById(R.id.til_university);
    universityEditText = view.findViewById(R.id.et_university);
    clearErrorOnTyping(universityEditText, universityInputLayout);

    campusCard = (CardView) view.findViewById(R.id.campusCv);
    campusLabel = (TextView) view.findViewById(R.id.campusLabel);
    campusInputLayout = view.findViewById(R.id.til_campus);
    campusEditText = view.findViewById(R.id.et_campus);
    clearErrorOnTyping(campusEditText, campusInputLayout);

    idNumberEditText = (EditText) view.findViewById(R.id.et_id_number);
    idNumberInputLayout = (TextInputLayout) view.findViewById(R.id.til_id_number);

    addressInputLayout = (TextInputLayout) view.findViewById(R.id.til_address);
    addressEditText = (EditText) view.findViewById(R.id.et_address);
    clearErrorOnTyping(addressEditText, addressInputLayout);
    categorySpinner = view.findViewById(R.id.customer_category_spinner);
  categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
    {
      @Override
      public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l)
      {
          if (pos > 0)
          {
              String fName = adapterView.getItemAtPosition(pos).toString();
              if (fName.toLowerCase().contains("student"))
              {
                  // The text is cleared when switching to a category that shows the cards, so
                  // entries typed under another category are not carried over.
                  universityEditText.getText().clear();
                  campusEditText.getText().clear();
                  universityLabel.setText(getString(R.string.university));
                  campusLabel.setText(getString(R.string.campus));
                  universityCard.setVisibility(View.VISIBLE);
                  campusCard.setVisibility(View.VISIBLE);
                  showInstitutionFields = true;
              }else if(fName.toLowerCase().contains("general"))
              {
                  // The texts are not cleared here, but showInstitutionFields is false, so submit
                  // ignores them.
                  universityCard.setVisibility(View.GONE);
                  campusCard.setVisibility(View.GONE);
                  showInstitutionFields = false;
              } else {
                  universityEditText.getText().clear();
                  campusEditText.getText().clear();
                  universityLabel.setText(getString(R.string.name_txt));
                  campusLabel.setText(getString(R.string.location));
                  universityCard.setVisibility(View.VISIBLE);
                  campusCard.setVisibility(View.VISIBLE);
                  showInstitutionFields = true;
              }
          } else {
              universityCard.setVisibility(View.GONE);
              campusCard.setVisibility(View.GONE);
              showInstitutionFields = false;
          }
      }
      @Override
      public void onNothingSelected(AdapterView<?> parent)
      {
      }
    });
    categoryMap = new LinkedHashMap<Integer, String>();

  Cursor csr = null;
  try
    {
      String qry = app.db.MasterDataTables.idTypeSql;
      csr = EotWalletApplication.database.rawQuery("select * from customer_category", null);
      while (csr.moveToNext())
      {
        qry = app.db.MasterDataTables.idTypeSql;
        // A repeated category_type replaces the earlier name but keeps that key's first position
        // in the map.
        categoryMap.put(csr.getInt(csr.getColumnIndexOrThrow("category_type")), csr.getString(csr.getColumnIndexOrThrow("category_name")));
      }
    }
  catch (Exception e)
    {
      // If the query fails, the map keeps the rows read so far and the spinner is still built from
      // it.
      e.printStackTrace();
    }
  finally
    {
      if ( csr != null )
        csr.close();
    }
    // Prefill searches categoryNames to find the spinner index of a stored category.
    categoryNames = ArrayUtils.toSpinnerItems(categoryMap);
    ArrayAdapter < String > catadp = new ArrayAdapter < String > (getActivity(), android.R.layout.simple_spinner_item, categoryNames);
    catadp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    categorySpinner.setAdapter(catadp);

    LinkedHashMap < Integer, String > cityMap;
    cityMap = new LinkedHashMap < Integer, String >();
    Cursor cursor = null;
    try
    {
      String qry = CitiesTable.createTableSql;
      // Cities are filtered by a bound fk_country_code parameter and sorted by city_name, so the
      // city spinner lists them alphabetically.
      cursor = EotWalletApplication.database.rawQuery("select * from Cities where fk_country_code=? ORDER BY city_name", new String[]{"728"});
      while (cursor.moveToNext())
      {
        qry = CitiesTable.createTableSql;
        cityMap.put(cursor.getInt(cursor.getColumnIndexOrThrow("city_id")), cursor.getString(cursor.getColumnIndexOrThrow("city_name")));
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      if ( cursor != null )
        cursor.close();
    }
    // Kept so that a selected city label can be turned back into city_id through
    // OptionMapper.getKey.
    cityNameMap = cityMap;
    cityResArr = ArrayUtils.toSpinnerItems(cityMap);
    citobjspin = (Spinner) view.findViewById(R.id.cityspinner);
    quartobjspin = (Spinner) view.findViewById(R.id.city_quarter_spinner);
    ArrayAdapter < String > cityAdapter = new ArrayAdapter < String > (getActivity(), android.R.layout.simple_spinner_item, cityResArr);
    cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    citobjspin.setAdapter(cityAdapter);
    citobjspin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
    {

      @Override
      public void onItemSelected(AdapterView <?> parent, View itemView, int position, long id)
      {
          // Only a real city (position above 0) loads quarters. The key comes from a reverse
          // lookup of the selected label and is turned into a string so it can be compared with
          // quarterCityId.
          if( citobjspin.getSelectedItemPosition() > 0 )
          {
              String cityKey = "" + OptionMapper.getKey(cityNameMap, citobjspin.getSelectedItem().toString());
              if ( cityKey.equals(quarterCityId) )
                  return;
              quarterCityId = cityKey;
              quarterMap = ArrayUtils.getQuarters(cityKey);
              quartResArr = ArrayUtils.toSpinnerItems(quarterMap);
              ArrayAdapter < String > cityquarAdapter;
              // A null or empty quarter list gives a single "not available" item, which the submit
              // check rejects, so a city without quarters cannot be submitted.
              if ( quartResArr == null || quartResArr.length == 0 )
              {
                  quartobjspin.setVisibility(View.VISIBLE);
                  cityquarAdapter = new ArrayAdapter < String > (getActivity(), android.R.layout.simple_spinner_item, new String[]{getString(R.string.not_available_txt)});
              } else
              {
                  quartobjspin.setVisibility(View.VISIBLE);
                  cityquarAdapter = new ArrayAdapter < String > (getActivity(), android.R.layout.simple_spinner_item, quartResArr);
              }
              cityquarAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
              quartobjspin.setAdapter(cityquarAdapter);
          }
      }
      @Override
      public void onNothingSelected(AdapterView <?> parent)
      {

      }
    });

    // ID types are read from IdTypeTable in row order, and a "select" entry goes in at position 0,
    // so spinner position i matches index i of idTypeNamesList.
    idProofSpinner = (Spinner) view.findViewById(R.id.spinner_proof_type);
    try
    {
      if (false)
      {
        throw (CodedException) null;
      }
      ArrayList < String > idTypeNames = new ArrayList < String > ();
      String qry = Logger2.idTypeTableSql;
      Cursor idTypesCursor = EotWalletApplication.database.rawQuery("select * from IdTypeTable", null);
      try
      {
        while (idTypesCursor.moveToNext())
        {
          qry = Logger2.idTypeTableSql;
          idTypeNames.add(idTypesCursor.getString(idTypesCursor.getColumnIndexOrThrow("id_type_name")));
        }
      }
      finally
      {
        // The inner finally closes the cursor even if a column lookup throws. The outer catch
        // handles only CodedException, so any other exception leaves onViewCreated.
        idTypesCursor.close();
      }
      // idTypeNamesList is the same list object, so the placeholder added on the next line is part
      // of it as well.
      idTypeNamesList = idTypeNames;
      idTypeNames.add(0, getString(R.string.select));
      ArrayAdapter < String > idProofAdapter = new ArrayAdapter < String > (getActivity(), android.R.layout.simple_spinner_item, idTypeNamesList);
      idProofAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      idProofSpinner.setAdapter(idProofAdapter);
    }
    catch (CodedException e)
    {
      e.printStackTrace();
    }

    dobInputLayout = (TextInputLayout) view.findViewById(R.id.til_dob);
    dobEditText = (EditText) view.findViewById(R.id.et_dob);
    TextInputLayout middleNameInputLayout = (TextInputLayout) view.findViewById(R.id.til_middle_name);
    middleNameEditText = (EditText) view.findViewById(R.id.et_middle_name);
    clearErrorOnTyping(middleNameEditText, middleNameInputLayout);
    mobileNumberInputLayout = view.findViewById(R.id.til_mobile_number);
    mobileNumberEditText = view.findViewById(R.id.et_mobile_number);
    InputFilter[] filters = new InputFilter[1];
    // The cap counts the prepended zero, so the zero takes up one of the allowed characters.
    filters[0] = new InputFilter.LengthFilter(length);
    mobileNumberEditText.setFilters(filters);
    mobileNumberEditText.addTextChangedListener(new TextWatcher()
    {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
      {
      }

      @Override
      public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
      {
          // the mobile number is always kept with a leading zero
          if(!TextUtils.isEmpty(charSequence) && !charSequence.toString().startsWith("0"))
          {
              // setText calls this watcher again, but the new text starts with "0", so it does not
              // recurse a second time. For example, typing "7" gives "07" with the cursor at the
              // end.
              mobileNumberEditText.setText("0" + charSequence);
              mobileNumberEditText.setSelection(mobileNumberEditText.getText().length());
          }

          if(!TextUtils.isEmpty(charSequence))
            mobileNumberInputLayout.setError(null);
      }

      @Override
      public void afterTextChanged(Editable editable)
      {
      }
    });
    maleRadioButton = (RadioButton) view.findViewById(R.id.rb_male);
    femaleRadioButton = (RadioButton) view.findViewById(R.id.rb_female);
    // The birth date is chosen through the picker that onClick opens, not typed in.
    dobEditText.setOnClickListener(this);

    Bundle arguments = getArguments();
    // Prefill runs only when the arguments carry a mobile number. The number is shown with a
    // leading zero and the field is locked.
    if ( arguments != null && arguments.getString("mobile_number") != null )
    {
      String mobileNumber = arguments.getString("mobile_number");
      mobileNumberEditText.setText("0" + mobileNumber);
      mobileNumberEditText.setEnabled(false);
      try
      {
        customerProfile = RegistrationRepository.loadCustomerProfile(mobileNumber);
      }
      catch (Exception e)
      {
        // If loading fails, customerProfile stays null and the form stays blank apart from the
        // mobile number.
        e.printStackTrace();
      }
      if ( customerProfile != null )
      {
        if ( WalletUtils.isNotEmpty(customerProfile.getFirstName()) )
        {
          firstNameEditText.setText(customerProfile.getFirstName());
        }
          if ( WalletUtils.isNotEmpty(customerProfile.getMiddleName()) )
          {
              middleNameEditText.setText(customerProfile.getMiddleName());
          }
          if ( WalletUtils.isNotEmpty(customerProfile.getLastName()) )
          {
              lastNameEditText.setText(customerProfile.getLastName());
          }
          if ( WalletUtils.isNotEmpty(customerProfile.getGender()) )
          {
              // Only the exact string "male" checks the male button; any other non-empty gender
              // checks female.
              if ( customerProfile.getGender().equals("male") )
              {
                  maleRadioButton.setChecked(true);
              } else
              {
                  femaleRadioButton.setChecked(true);
              }
          }

          if ( WalletUtils.isNotEmpty(customerProfile.getDobString()) )
          {
              dobEditText.setText(customerProfile.getDobString());
          }
          if ( WalletUtils.isNotEmpty(customerProfile.getAddress()) )
          {
              addressEditText.setText(customerProfile.getAddress());
          }
          if ( WalletUtils.isNotEmpty(customerProfile.getIdNumber()) )
          {
              idNumberEditText.setText(customerProfile.getIdNumber());
          }
        if ( customerProfile.getCityId() != null )
        {
          // A stored city id becomes a name through cityNameMap and then a spinner index by
          // matching that name in cityResArr.
          String cityName = cityNameMap.get(customerProfile.getCityId());
          if ( WalletUtils.isNotEmpty(cityName) )
          {
            for ( int i = 0; i < cityResArr.length; i++ )
            {
              if ( cityName.equals(cityResArr[i]) )
              {
                citobjspin.setSelection(i);
                break;
              }
            }
              // The quarters are loaded here instead of waiting for the city listener.
              // quarterCityId is set to the same string that listener would build, so when the
              // listener reports this city it returns early and keeps the quarter selection.
              LinkedHashMap < Integer, String > quartHashMap = ArrayUtils.getQuarters("" + customerProfile.getCityId());
              quartResArr = ArrayUtils.toSpinnerItems(quartHashMap);
              // With no quarters, the quarter spinner keeps whatever adapter it already has.
              if ( quartResArr.length > 0 )
              {
                ArrayAdapter < String > cityquarAdapter = new ArrayAdapter < String > (getActivity(), android.R.layout.simple_spinner_item, quartResArr);
                cityquarAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                quartobjspin.setAdapter(cityquarAdapter);
                quarterMap = quartHashMap;
                quarterCityId = "" + customerProfile.getCityId();
                // If the stored quarter id is not in the map, quarter is null and the selection is
                // left at position 0.
                String quarter = quartHashMap.get(customerProfile.getQaurterId());
                for ( int i = 0; i < quartResArr.length; i++ )
                {
                  if ( quarter != null && quarter.equals(quartResArr[i]) )
                  {
                    quartobjspin.setSelection(i);
                    break;
                  }
                }
              }
          }
        }
        if ( customerProfile.getCustomerCategory() != null )
        {
          // Selecting the stored category triggers the category listener, which sets which cards
          // are shown and clears the university and campus text.
          String custCategory = categoryMap.get(customerProfile.getCustomerCategory());
          if ( WalletUtils.isNotEmpty(custCategory) )
          {
            for ( int i = 0; i < categoryNames.length; i++ )
            {
              if ( custCategory.equals(categoryNames[i]) )
              {
                categorySpinner.setSelection(i);
                break;
              }
            }
          }
        }
        if ( customerProfile.getIdType() != null )
        {
          // The ID type is stored as its name and matched directly against the spinner's list.
          for ( int i = 0; i < idTypeNamesList.size(); i++ )
          {
            if ( customerProfile.getIdType().equals(idTypeNamesList.get(i)) )
            {
              idProofSpinner.setSelection(i);
              break;
            }
          }
        }

        if ( WalletUtils.isNotEmpty(customerProfile.getIdNumber()) )
        {
          idNumberEditText.setText(customerProfile.getIdNumber());
        }
      }
    }

    Button submitBtn = (Button) view.findViewById(R.id.submit_button);
    submitBtn.setOnClickListener(this);


}

@Override
public void onResume()
{
super.onResume();
}

/**
 * Adds a watcher that clears the layout's error once the text is non-empty; deleting the text back
 * to empty does not bring the error back.
 */
public final void clearErrorOnTyping(final EditText editText, final TextInputLayout inputLayout)
{
    editText.addTextChangedListener(new TextWatcher()
    {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            if(!TextUtils.isEmpty(s))
                inputLayout.setError(null);
        }

        @Override
        public void afterTextChanged(Editable s)
        {
        }
    });
}

@Override
public void notifyResult(ResultStatus resultStatus, Object object)
{
  // Progress is dismissed first on every path, before the outcome is shown.
  dismissProgress();
  // The result object is cast to TransactionBaseModel; an object of any other type throws
  // ClassCastException.
  TransactionBaseModel response = (TransactionBaseModel) object;
  if ( resultStatus == ResultStatus.SUCCESS )
  {
      // On success, only transaction type 131 shows a toast; other successful types change nothing
      // on screen.
      if ( response.getTransactionType().intValue() == 131 )
      {
        Toast.makeText(getContext(), response.getMessageDescription(), Toast.LENGTH_SHORT).show();
      }
  }
  else
  {
      AlertHelper.showDismissableDialog(getActivity(), StringResources.get(854), response.getMessageDescription());
  }
}

@Override
public void notifyFailure(ResultStatus resultStatus, String message)
{
  dismissProgress();
  // Only FAILED shows a dialog, using the fallback text when the message is null; other statuses
  // just dismiss progress.
  if ( resultStatus == ResultStatus.FAILED )
  {
      AlertHelper.showDismissableDialog(getActivity(), StringResources.get(854), message == null ? StringResources.get(811) : message);
  }
}

@Override
public void notifyException(ResultStatus resultStatus, Exception e)
{
  dismissProgress();
  try
  {
    // FAILED and EXCEPTION both show the exception's message, or the fallback text when the
    // message is null.
    if ( resultStatus == ResultStatus.FAILED || resultStatus == ResultStatus.EXCEPTION )
    {
        AlertHelper.showDismissableDialog(getActivity(), StringResources.get(854), e.getMessage() == null ? StringResources.get(811) : e.getMessage());
    }
  }
  catch (Exception eee)
  {
    // If building that dialog throws, the trace is printed and a second dialog shows the new
    // exception's message.
    eee.printStackTrace();
    AlertHelper.showDismissableDialog(getActivity(), StringResources.get(854), eee.getMessage());
  }
}

@Override
public void onDialogClick(DialogInterface dialog, int which, int requestCode)
{
}

@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saved)
{
  // The layout is inflated without being attached to the container; onViewCreated then finds and
  // wires its views.
  return inflater.inflate(R.layout.fragment_profile_management, container, false);
}

@Override
public void onAttach(Context context)
{
  super.onAttach(context);
  // Whatever getContext() returns must implement OnboardingCallback, or attaching throws
  // ClassCastException.
  onboardingCallback = (OnboardingCallback) getContext();
}

@Override
public void onCreate(Bundle savedInstanceState)
{
  super.onCreate(savedInstanceState);
  new WalletRepository();
}

@Override
public void onClick(View view)
{
  // Every click is dropped when WalletUtils.isClickAllowed() returns false.
  if ( !WalletUtils.isClickAllowed() )
    return;
  switch (view.getId())
  {
    case R.id.et_dob:
      // The host must be a SignUpActivity, or this cast throws ClassCastException. The picker is
      // given the field and its layout so the chosen date can be written back.
      SignUpActivity activity = (SignUpActivity) getActivity();
      activity.selectDobDialog(dobEditText, dobInputLayout, false);
      getActivity().showDialog(1111);
      break;

    case R.id.submit_button:
    {
      // The error from the previous submit is cleared before the checks run again.
      if ( errorView != null )
      {
        if ( errorView instanceof TextInputLayout )
          (( TextInputLayout ) errorView).setError(null);
        errorView = null;
      }

      // The first failing check wins. Text-field failures set errorMessage and errorView and fall
      // through to the focus step at the end. Spinner failures show a dialog and return at once.
      // The middle name is never checked.
      String errorMessage = "";
      if ( firstNameEditText.getText().toString().trim().length() == 0 )
      {
        errorMessage = getString(R.string.please_enter_first_name_txt);
        errorView = firstNameInputLayout;
      }
      else if ( lastNameEditText.getText().toString().trim().length() == 0 )
      {
        errorMessage = getString(R.string.please_enter_last_name_txt);
        errorView = lastNameInputLayout;
      }
      else if ( dobEditText.getText().toString().trim().length() == 0 )
      {
        errorMessage = getString(R.string.please_select_dob_txt);
        errorView = dobInputLayout;
      }
      else if ( PhoneValidator.textLength(mobileNumberEditText) == 0 )
      {
        errorMessage = getString(R.string.please_enter_mobile_txt);
        errorView = mobileNumberInputLayout;
      }
      else if ( PhoneValidator.textLength(mobileNumberEditText) > 0 && DateUtils.validateMobileNumber(mobileNumberEditText, getActivity()) != null )
      {
        errorMessage = DateUtils.validateMobileNumber(mobileNumberEditText, getActivity());
        errorView = mobileNumberInputLayout;
      }
      else if ( addressEditText.getText().toString().trim().length() == 0 )
      {
        errorMessage = getString(R.string.please_select_adress_txt);
        errorView = addressInputLayout;
      }
      else if ( citobjspin.getSelectedItemPosition() == 0 )
      {
          AlertHelper.showDismissableDialog(getActivity(), null, getString(R.string.please_select_a_state_txt));
        return;
      }
        else if ( quartobjspin.getSelectedItemPosition() == 0 || quartobjspin.getVisibility() == View.GONE
                || quartobjspin.getSelectedItem().equals(getString(R.string.not_available_txt)) )
      {
        AlertHelper.showDismissableDialog(getActivity(), null, getString(R.string.please_select_a_city_txt));
        return;
      }
      else if ( categorySpinner.getSelectedItemPosition() == 0 )
      {
        AlertHelper.showDismissableDialog(getActivity(), null, getString(R.string.please_select_a_category));
        return;
      }
      else if ( idProofSpinner.getSelectedItemPosition() == 0 )
      {
        AlertHelper.showDismissableDialog(getActivity(), null, getString(R.string.please_select_id_proof));
        return;
      }
      else if ( TextUtils.isEmpty(idNumberEditText.getText()) || idNumberEditText.length() < 5 )
      {
        errorMessage = getString(R.string.please_enter_valid_id_number);
        errorView = idNumberInputLayout;
      }
      else
      {
        errorView = null;
        // A loaded profile is reused, so values this form does not set stay as they were loaded.
        if(customerProfile == null)
            customerProfile = new CustomerProfile();
        customerProfile.setFirstName(DateUtils.getText(firstNameEditText));
        customerProfile.setMiddleName(DateUtils.getText(middleNameEditText));
        customerProfile.setLastName(DateUtils.getText(lastNameEditText));
        // Gender comes only from the male button, so when neither button is checked the profile
        // gets "female".
        customerProfile.setGender(maleRadioButton.isChecked() ? "male" : "female");
        if ( idProofSpinner.getSelectedItem() != null )
          customerProfile.setIdType(idProofSpinner.getSelectedItem().toString());
        customerProfile.setIdNumber(idNumberEditText.getText().toString());
        if ( categorySpinner.getSelectedItem() != null )
          customerProfile.setCustomerCategory(OptionMapper.getKey(categoryMap, categorySpinner.getSelectedItem().toString()));
          // When the cards are hidden, a reused profile keeps its earlier university and campus
          // values.
          if(showInstitutionFields) {
              customerProfile.setUniversityName(DateUtils.getText(universityEditText));
              customerProfile.setCampusName(DateUtils.getText(campusEditText));
          }
        if ( citobjspin.getSelectedItem() != null )
          customerProfile.setCityId(OptionMapper.getKey(cityNameMap, citobjspin.getSelectedItem().toString()));
        // The quarter id is written only while the quarter spinner is visible.
        if ( quartobjspin.getVisibility() == View.VISIBLE && quartobjspin.getSelectedItem() != null )
          customerProfile.setQaurterId(OptionMapper.getKey(quarterMap, quartobjspin.getSelectedItem().toString()));
        customerProfile.setAddress(DateUtils.getText(addressEditText));
        if ( DateUtils.getText(dobEditText).length() > 0 )
        {
          // The date is read as day-month-year split on "-". For example, "07-03-1995" gives day
          // 7, month index 2 (March) and year 1995 at local midnight. With fewer than three parts,
          // the calendar keeps the current time. A part that is not a number throws
          // NumberFormatException.
          String dobRaw = DateUtils.getText(dobEditText);
          String[] dobArry = ParserUtils.splitString(dobRaw, "-");
          Calendar dobCal = Calendar.getInstance();
          if (dobArry.length >= 3)
          {
            dobCal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dobArry[0].trim()));
            dobCal.set(Calendar.MONTH, Integer.parseInt(dobArry[1].trim()) - 1);
            dobCal.set(Calendar.YEAR, Integer.parseInt(dobArry[2].trim()));
            dobCal.set(Calendar.HOUR_OF_DAY, 0);
            dobCal.set(Calendar.MINUTE, 0);
            dobCal.set(Calendar.SECOND, 0);
            dobCal.set(Calendar.MILLISECOND, 0);
          }
          customerProfile.setDob(dobCal.getTime().getTime());
          customerProfile.setDobString(DateUtils.getText(dobEditText));
        }
        customerProfile.setMobileNumber(DateUtils.getMobileNumber(mobileNumberEditText));
        // The profile is stored on the application before the host is told, so the host can read
        // it from either place.
        EotWalletApplication.setModelToTakeAction(customerProfile);
          onboardingCallback.onProfileLoaded(customerProfile);
      }

      // The failing field gets the message, is made focusable and takes focus, which brings it
      // into view.
      if ( errorView != null )
      {
        if ( errorView instanceof TextInputLayout )
        {
          (( TextInputLayout ) errorView).setError(errorMessage);
          errorView.setFocusable(true);
        }
        else
          errorView.setFocusable(true);
        errorView.setFocusableInTouchMode(true);
        errorView.requestFocus();
      }
    }
    break;
  }
}
}
