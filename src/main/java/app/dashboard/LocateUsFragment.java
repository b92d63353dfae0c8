/*
 * Screen that collects a city and a quarter and sends a locate-us request. onCreateView loads the
 * location master data into cascading spinners, with the country fixed to the first entry, and
 * onItemSelected refills the quarter spinner whenever the city changes. On submit the choices are
 * checked and copied into a LocateUs model, which goes into the application-wide model slot before
 * locatePresenter.locateUs is called with this fragment as listener. Both repositories are built
 * with the same resultLiveData, which onViewCreated observes; replies reach notifyResult or
 * notifyFailure, and these post LocateUsResultTask or LocateUsErrorTask to the UI thread.
 */
package app.dashboard;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import app.error.CodedException;
import app.listeners.ActivityRequestCodes;
import app.masterdata.MasterDataDao;
import app.masterdata.ResultListener;
import app.masterdata.TransactionRepository;
import app.masterdata.TransactionRepository2;
import storage.ApiResult;
import app.ui.AlertHelper;

import com.allanor.customer.EotWalletApplication;
import com.allanor.customer.R;
import com.allanor.customer.model.LocateUs;
import com.allanor.customer.model.MasterData;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.util.ArrayList;
import java.util.List;

public class LocateUsFragment extends BaseDialogFragment implements ResultListener, AdapterView.OnItemSelectedListener{
    public TransactionRepository2 locatePresenter;
    public TransactionRepository accountPresenter;
    public static final String TAG11 = LocateUsFragment.class.getName();

    public MutableLiveData<ApiResult> resultLiveData=new MutableLiveData<>();
    public ArrayList<MasterData.Country> countries;
    public MaterialSpinner locationTypeSpinner;
    public Spinner countrySpinner,citySpinner,quarterSpinner;
    public ArrayAdapter countryAdapter,cityAdapter,quarterAdapter;
    public long lastClickTime = 0;
    /**
     * Only selectedQuarterIndex has the -1 initializer. selectedCityIndex starts at 0 and becomes
     * -1 only in resetSpinners, so with an empty country list it stays 0. Both values index the
     * city and quarter lists directly, which works because each list carries a placeholder entry
     * at index 0.
     */
    public int selectedCityIndex,selectedQuarterIndex=-1;//-1 If none of the city is selected.
    public MaterialSpinner networkTypeSpinner;


    @Override
    public void onDestroyView() {
        // Cuts the fragment's links to both repositories when the view is destroyed, because the
        // notify methods and the UI tasks use getActivity() and the views.
        accountPresenter.clearCallback();
        locatePresenter.listener = null;
        super.onDestroyView();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_locate_us, container, false);

        // The repositories are created again each time the view is created, and both share
        // resultLiveData, so one observer handles the replies of both.
        locatePresenter=new TransactionRepository2(resultLiveData);
        accountPresenter = new TransactionRepository(resultLiveData);
        locationTypeSpinner=(MaterialSpinner)view.findViewById(R.id.locationtypespinner);
        countrySpinner=(Spinner)view.findViewById(R.id.countryspinner);
        citySpinner=(Spinner)view.findViewById(R.id.cityspinner);
        quarterSpinner=(Spinner)view.findViewById(R.id.quarterspinner);

        //This is to show the dialog for state(City) if it is not selected.
        quarterSpinner.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The dialog appears only after resetSpinners has set selectedCityIndex to -1, or
                // while it is still -1 because only the placeholder city has been chosen since
                // then.
                if(hasFocus && selectedCityIndex<0){
                    AlertHelper.showDismissableDialog(getActivity(),null,getString(R.string.please_select_state));
                }
            }
        });

        MaterialSpinner bankSpinner =(MaterialSpinner)view.findViewById(R.id.bankspinner);
        networkTypeSpinner=(MaterialSpinner)view.findViewById(R.id.networktypespinner);
        Button submitButton =(Button)view.findViewById(R.id.button_submit);
        submitButton.setOnClickListener(submitClickListener);


        //Load Location spinners
        try {
            // loadLocations can throw CodedException, which the catch below turns into a dialog.
            // In that case the spinners keep no adapters.
            countries = locatePresenter.loadLocations();
            if (countries.size() > 0) {
                //Load Country spinner
                String[] countryArray = new String[countries.size()];
                // Names are copied in list order, so spinner position i matches countries.get(i).
                for (int i = 0; i < countries.size(); i++) {
                    countryArray[i] = countries.get(i).getCountryName();
                }
                countryAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, countryArray);
                countryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                countrySpinner.setAdapter(countryAdapter);
                countrySpinner.setOnItemSelectedListener(this);
                // The country is fixed to the first entry and the spinner is disabled; every later
                // lookup uses countries.get(0). onItemSelected has no branch for this spinner's
                // id, so its selection events do nothing.
                countrySpinner.setSelection(0);
                countrySpinner.setEnabled(false);
                countrySpinner.setClickable(false);

                //Load City spinner
                resetSpinners();
            }else{
                // With no countries, the city and quarter spinners get no adapter. On submit, the
                // city spinner then reports position -1, which fails the city check.
                countryAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, new String[]{getString(R.string.not_available_txt)});
                countryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                countrySpinner.setAdapter(countryAdapter);
                countrySpinner.setOnItemSelectedListener(null);
            }
        } catch (CodedException e) {
            e.printStackTrace();
            AlertHelper.showDismissableDialog(getActivity(),getString(R.string.location_service_txt),e.getMessage());
        }

        return view;
    }

    /**
     * The spinners are rebuilt only when the country spinner is at position 0. The city spinner
     * gets a placeholder at the top, and the quarter spinner gets a disabled-style "not available"
     * entry until a city is picked. Both indices are cleared to -1.
     */
    public final void resetSpinners() {
        if (countrySpinner.getSelectedItemPosition() == 0) {
            MasterData.Country countryArrayList = countries.get(0);
            if(countryArrayList.getListOfCity()!=null && countryArrayList.getListOfCity().size()>0) {
                MasterData.City select = new MasterData().new City();
                select.setCityName(getString(R.string.select));

                // The placeholder is added to the list from getListOfCity() itself, and only when
                // it isn't already first, so repeated calls add it once. For example, cities [A,
                // B] become [Select, A, B], and picking B gives position 2, which maps to get(2) =
                // B.
                if(!countryArrayList.getListOfCity().get(0).getCityName().equals(getString(R.string.select)))
                    countryArrayList.getListOfCity().add(0,select);
                String[]  cityValues = new String[countryArrayList.getListOfCity().size()];
                for (int i = 0; i < countryArrayList.getListOfCity().size(); i++) {
                    cityValues[i] = countryArrayList.getListOfCity().get(i).getCityName();
                }
                cityAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, cityValues);
                cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                citySpinner.setAdapter(cityAdapter);
                citySpinner.setOnItemSelectedListener(this);
            }else{//Empty City list
                cityAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, new String[]{getString(R.string.not_available_txt)});
                cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                citySpinner.setAdapter(cityAdapter);
                citySpinner.setOnItemSelectedListener(null);
            }
            quarterAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, new String[]{getString(R.string.not_available_txt)});
            quarterAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            quarterSpinner.setAdapter(quarterAdapter);
            quarterSpinner.setOnItemSelectedListener(null);
            selectedCityIndex = -1;
            selectedQuarterIndex = -1;
        }
    }

    @Override
    public void onDialogClick(DialogInterface dialog, int which, int sentUniqueId) {

    }

    /**
     * Events are told apart by the view id of the spinner that fired them.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        if (adapterView.getId() == R.id.locationtypespinner) {
            if (locationTypeSpinner.getSelectedItemPosition() > 0) {
                // No item listener is set on this spinner here, so this is not expected to run
                locationTypeSpinner.getSelectedItemPosition();
                throw new NullPointerException();
            } else {
                locationTypeSpinner.setVisibility(View.GONE);
            }
        } else if (adapterView.getId() == R.id.networktypespinner) {
            if (networkTypeSpinner.getSelectedItemPosition() > 0) {
                // No item listener is set on this spinner here, so this is not expected to run
                networkTypeSpinner.getSelectedItemPosition();
                throw new NullPointerException();
            }
        } else if (adapterView.getId() == R.id.cityspinner) {

            // Position 0 is the placeholder, so only a real city loads quarters. The position is
            // then used directly as the index into getListOfCity().
            if (citySpinner.getSelectedItemPosition() > 0) {
                selectedCityIndex = citySpinner.getSelectedItemPosition();
                MasterData.Country countryArrayList = countries.get(0);
                MasterData.City cityDTO = countryArrayList.getListOfCity().get(selectedCityIndex);
                if(cityDTO.getListOfQuarter()!=null && cityDTO.getListOfQuarter().size()>0) {

                    MasterData tempMasterData = new MasterData();
                    MasterData.Quarter quarter = tempMasterData.new Quarter();
                    quarter.setQuarterName(getString(R.string.select));
                    // As with cities, a placeholder quarter is put at index 0 of the city's own
                    // list, only once, so quarter position n maps to getListOfQuarter().get(n).
                    if(!cityDTO.getListOfQuarter().get(0).getQuarterName().equals(getString(R.string.select)))
                        cityDTO.getListOfQuarter().add(0,quarter);
                    String[] quarterValues = new String[cityDTO.getListOfQuarter().size()];
                    for (int i2 = 0; i2 < cityDTO.getListOfQuarter().size(); i2++) {
                        quarterValues[i2] = cityDTO.getListOfQuarter().get(i2).getQuarterName();
                    }

                    quarterAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, quarterValues);
                    quarterAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    quarterSpinner.setAdapter(quarterAdapter);
                    quarterSpinner.setEnabled(true);
                    quarterSpinner.setOnItemSelectedListener(this);
                }else{//Empty Quarter list
                    quarterAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, new String[]{getString(R.string.not_available_txt)});
                    quarterAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    quarterSpinner.setAdapter(quarterAdapter);
                    quarterSpinner.setEnabled(false);
                    quarterSpinner.setOnItemSelectedListener(null);
                }
                // The quarter index is cleared on every city change, so a quarter chosen under an
                // earlier city is never used with the new one.
                selectedQuarterIndex = -1;
            }else {
                quarterAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, new String[]{getString(R.string.not_available_txt)});
                quarterAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                quarterSpinner.setAdapter(quarterAdapter);
                quarterSpinner.setEnabled(false);
                quarterSpinner.setOnItemSelectedListener(null);
            }
        } else if (adapterView.getId() == R.id.quarterspinner) {
            // The quarter index is looked up inside the city at selectedCityIndex, whose quarters
            // are the ones that filled this spinner.
            if (quarterSpinner.getSelectedItemPosition() > 0) {
                selectedQuarterIndex = quarterSpinner.getSelectedItemPosition();
                MasterData.Country countryArrayList = countries.get(0);
                MasterData.City cityDTO = countryArrayList.getListOfCity().get(selectedCityIndex);
                MasterData.Quarter quarter = cityDTO.getListOfQuarter().get(selectedQuarterIndex);

            }

        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

       // Observed with the view lifecycle as owner. Progress is dismissed before dispatch. A
       // failure forwards only the message, and a success forwards the data.
       resultLiveData.observe(getViewLifecycleOwner(), new Observer() {
            @Override
            public void onChanged(Object o) {
                ApiResult apiResult = (ApiResult)o;
                dismissProgress();
                if(!apiResult.success)
                    notifyFailure(ResultListener.ResultStatus.FAILED,apiResult.message);
                else
                    notifyResult(ResultStatus.SUCCESS,apiResult.data);

            }
        });
    }

    public final View.OnClickListener submitClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // mis-clicking prevention, using threshold of 1000 ms
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                return;
            }
            // The timestamp is updated before validation, so a rejected click also starts a new
            // window. A click at 5000 ms makes every click before 6000 ms return at once.
            // elapsedRealtime counts from boot and doesn't follow wall-clock changes.
            lastClickTime = SystemClock.elapsedRealtime();
            boolean isValid = true;
            try {
                // The checks run in order, city, then quarter, then network type, and only the
                // first failure is reported. A city without quarters leaves only the "not
                // available" entry at position 0, so the quarter check stops the submit.
                if (citySpinner.getSelectedItemPosition() <= 0) {
                    AlertHelper.showDismissableDialog(getActivity(),null,getString(R.string.please_select_city_txt));
                    isValid = false;
                } else if (quarterSpinner.getSelectedItemPosition() <= 0) {
                    AlertHelper.showDismissableDialog(getActivity(),null,getString(R.string.please_select_quarter_txt));
                    isValid = false;
                } else if (networkTypeSpinner.getVisibility() == View.VISIBLE && networkTypeSpinner.getSelectedItemPosition() == 0) {

                    networkTypeSpinner.setError(R.string.please_select_network_type_txt);
                    isValid = false;
                }
                if (isValid) {
                    // The progress dialog stays up until the observer or one of the result tasks
                    // dismisses it.
                    showProgress(getActivity(),getString(R.string.processing_txt));

                    LocateUs locateUs = new LocateUs();
                    locateUs.setRequestType(103); // TransactionRepository2.onResponse unboxes the request's type
                    locateUs.setCountryId(countries.get(0).getCountryCodeNumeric());
                    // After validation both indices are normally above 0. The guards keep a -1
                    // from being used as a list index.
                    if(selectedCityIndex>=0)
                    locateUs.setCityId(countries.get(0).getListOfCity().get(selectedCityIndex).getCityId());
                    if(selectedCityIndex>=0 && selectedQuarterIndex>=0)
                    locateUs.setQuaterId((int) countries.get(0).getListOfCity().get(selectedCityIndex).getListOfQuarter().get(selectedQuarterIndex).getQuarterId().longValue());
                    locateUs.setBankId(MasterDataDao.getBankCode());

                    // The alias comes from MasterDataDao.getDefaultAccountAlias() when that is non-null. Otherwise it comes from
                    // the first wallet account returned by getAccountsByType. With neither, no
                    // alias is set.
                    String account_id = MasterDataDao.getDefaultAccountAlias();
                    if(account_id ==null) {
                        List<MasterData.Account> masterDataAccounts = accountPresenter.getAccountsByType(2, ActivityRequestCodes.AccountType.WALLET_ACCOUNT);
                        if (masterDataAccounts != null && masterDataAccounts.size() > 0) {
                            locateUs.setAccountAlias(masterDataAccounts.get(0).getAccountAlias());
                        }
                    }
                    else
                        locateUs.setAccountAlias(account_id);
                    // The request model goes into the application-wide slot before locateUs is
                    // called. On success, LocateUsResultTask overwrites the same slot with the
                    // reply.
                    EotWalletApplication.setModelToTakeAction(locateUs);
                    locatePresenter.locateUs(LocateUsFragment.this);
                }
            } catch (CodedException codedExeption) {
                codedExeption.printStackTrace();
                // A CodedException from getAccountsByType or locateUs is shown with the location
                // service title.
                AlertHelper.showDismissableDialog(getActivity(),getString(R.string.location_service_txt),codedExeption.getMessage());
            }

        }
    };

    @Override
    public void notifyResult(ResultStatus status, Object resultData) {
        // runOnUiThread runs the task at once when called on the UI thread, as it is from the
        // LiveData observer; from other threads it posts the task.
        getActivity().runOnUiThread(new LocateUsResultTask(LocateUsFragment.this,status, resultData));
    }

    @Override
    public void notifyFailure(ResultStatus status, String message) {
        getActivity().runOnUiThread(new LocateUsErrorTask(this,status,message));
    }

    @Override
    public void notifyException(ResultStatus status, Exception ex) {

    }

    @Override
    public void notifyUpdate(String title, String message) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The progress dialog is closed before the retry dialog opens, so the two are
                // never shown together.
                dismissProgress();
                showRetryDialog(title,message);
            }
        });
    }
}
