/*
 * Lets the user pick a country, mobile operator and amount for a top-up and hands the choice to
 * the host TopUpActivity. onCreateView fills the country spinner from the repository and
 * preselects the first country. Each selection then cascades through onItemSelected: loadOperators
 * reads the country's operators from the local operator table, and loadAmounts lists the chosen
 * operator's denominations. The choices live in the selectedCountry, selectedOperator and
 * selectedAmount fields and in the operators and name arrays, which the submit listener reads to
 * fill the shared TopUp model before switching screens. Repository results arrive through
 * resultLiveData and become progress and dialog updates via the ResultListener callbacks.
 */
package app.dashboard;

import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import app.delivery.ActivityConfig;
import app.error.CodedException;
import logging.Logger2;
import app.masterdata.ResultListener;
import app.masterdata.ResultListener.ResultStatus;
import app.masterdata.TransactionRepository;
import app.ui.AlertHelper;
import com.allanor.customer.EotWalletApplication;
import com.allanor.customer.R;
import com.allanor.customer.model.MasterData;
import com.allanor.customer.model.TopUp;
import com.allanor.customer.ui.TopUpActivity;
import storage.ApiResult;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TopUpFragment extends BaseDialogFragment implements View.OnTouchListener, AdapterView.OnItemSelectedListener , ResultListener {

    public static final String TAG21 = TopUpFragment.class.getName();
    public static final String TAG = TAG21;
    /**
     * Display names for the spinners; operatorNames and countryNames share indices with operators
     * and countries, because they are filled in the same loops.
     */
    public String[] operatorNames;
    public String[] amountNames;
    public String[] countryNames;
    public List<MasterData.Country> countries;
    public List<MasterData.Operator> operators;
    /**
     * An empty string means nothing is chosen yet; onSaveInstanceState stores all three.
     */
    public String selectedCountry  = "";
    public String selectedOperator = "";
    public String selectedAmount   = "";
    public TransactionRepository presenter;
    public MaterialSpinner operatorSpinner=null;
    public MaterialSpinner amountSpinner=null;
    public MaterialSpinner countrySpinner;
    public ArrayAdapter<String> operatorAdapter;
    public ArrayAdapter<String> amountAdapter;

    /**
     * SystemClock.elapsedRealtime of the last accepted submit click, used to ignore repeat clicks
     * within one second.
     */
    public long lastClickTime = 0;
    /**
     * The repository posts results here, and onViewCreated observes them on the fragment's lifecycle.
     */
    public MutableLiveData<ApiResult> resultLiveData = new MutableLiveData<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup containr, Bundle bundle) {

        final View view = inflater.inflate(R.layout.fragment_buy_top_up, containr, false);
        // The presenter posts to resultLiveData; the second repository below gets no result
        // channel and is only used to read the country list.
        presenter = new TransactionRepository(resultLiveData);

        TextView featureHeader = (TextView) view.findViewById(R.id.featureHeader);
        // The host must be a TopUpActivity; its screenType selects the header title.
        ActivityConfig config = new ActivityConfig(((TopUpActivity)getActivity()).screenType);
        featureHeader.setText( config.getTitle());

        TransactionRepository atm = new TransactionRepository();
        countries = atm.getCountries();
        // A null country list leaves countryNames unset and takes the fallback branch below.
        if(countries != null) {
            countryNames = new String[countries.size()];
            for (int i = 0; i < countries.size(); i++) {
                MasterData.Country country = countries.get(i);
                countryNames[i] = country.getCountryName();
            }
        }

        countrySpinner= (MaterialSpinner) view
                .findViewById(R.id.countryspinner);

        operatorSpinner= (MaterialSpinner) view
                .findViewById(R.id.operatorspinner);
        amountSpinner= (MaterialSpinner) view
                .findViewById(R.id.amountspinner);

        // Without countries, each spinner shows a single not-available entry and has no selection
        // listener, and the submit button gets no click listener in this branch.
        if(countries == null) {
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(),
                    android.R.layout.simple_spinner_item, new String[]{getString(R.string.not_available_txt)});
            dataAdapter
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            countrySpinner.setAdapter(dataAdapter);
            countrySpinner.setOnItemSelectedListener(null);

            operatorAdapter = new ArrayAdapter<>(getActivity(),android.R.layout.simple_spinner_item, new String[]{getString(R.string.not_available_txt)});
            operatorAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            operatorSpinner.setAdapter(operatorAdapter);
            operatorSpinner.setOnItemSelectedListener(null);

            amountAdapter = new ArrayAdapter<>(getActivity(),android.R.layout.simple_spinner_item, new String[]{getString(R.string.not_available_txt)});
            amountAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            amountSpinner.setAdapter(amountAdapter);
            amountSpinner.setOnItemSelectedListener(null);

        }else {
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(),
                    android.R.layout.simple_spinner_item, countryNames);
            dataAdapter
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            countrySpinner.setAdapter(dataAdapter);
            // The fragment handles selections for all three spinners and tells them apart by view
            // id in onItemSelected.
            countrySpinner.setOnItemSelectedListener(this);
            operatorSpinner.setOnItemSelectedListener(this);
            amountSpinner.setOnItemSelectedListener(this);

            // The operator and amount lists stay not-available until a country, and then an
            // operator, is picked.
            operatorAdapter = new ArrayAdapter<>(getActivity(),android.R.layout.simple_spinner_item, new String[]{getString(R.string.not_available_txt)});
            operatorAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            operatorSpinner.setAdapter(operatorAdapter);

            amountAdapter = new ArrayAdapter<>(getActivity(),android.R.layout.simple_spinner_item, new String[]{getString(R.string.not_available_txt)});
            amountAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            amountSpinner.setAdapter(amountAdapter);
            final Button button = (Button) view.findViewById(R.id.button_submit);
            button.setOnClickListener(submitClickListener);
            button.setEnabled(true);
            countrySpinner.setFocusable(true);
            countrySpinner.setFocusableInTouchMode(true);
            countrySpinner.requestFocus();
            // Position 1 is the first country, since the code treats position 0 as the spinner's
            // hint and indexes countryNames with position minus one. The resulting selection loads
            // that country's operators, and the spinner is then locked.
            countrySpinner.setSelection(1);
            countrySpinner.setEnabled(false);
        }

        return view;
    }

    /**
     * Routes a selection by the spinner's view id. Spinner positions run one ahead of the name
     * arrays, so position 3 maps to index 2. Choosing a country loads its operators and hides the
     * country spinner, choosing an operator loads its amounts, and choosing an amount records it.
     * Any exception is shown in a dialog with its message as both title and text.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        System.out.println("position = "+position);
        try {
            if (parent.getId() == R.id.countryspinner) {

                if (countrySpinner.getSelectedItemPosition() > 0) {
                    loadOperators(countryNames[countrySpinner.getSelectedItemPosition()-1]);
                    selectedCountry = countryNames[countrySpinner.getSelectedItemPosition()-1];
                    countrySpinner.setVisibility(View.GONE);
                }else{
                    loadOperators("");
                    selectedCountry = "";
                }

            } else if (parent.getId() == R.id.operatorspinner) {

                if (operatorSpinner.getSelectedItemPosition() > 0){
                    loadAmounts(operatorSpinner.getSelectedItemPosition());
                    selectedOperator = operatorNames[operatorSpinner.getSelectedItemPosition()-1];
                }else {
                    loadAmounts(operatorSpinner.getSelectedItemPosition());
                    selectedOperator = "";
                }

            }else if(parent.getId() == R.id.amountspinner){

                // An amount is only recorded once an operator is chosen; on the amount hint, pos
                // is -1 and selectedAmount keeps its previous value.
                if (operatorSpinner.getSelectedItemPosition() > 0) {
                    int pos = amountSpinner.getSelectedItemPosition() - 1;
                    if (pos >= 0) {
                        selectedAmount = amountNames[pos];
                    }
                }else{
                    selectedAmount = "";
                }

            }

        }catch(Exception ex){
            AlertHelper.showDismissableDialog(getActivity(), ex.getMessage(), ex.getMessage());
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parentView) {
    }

    /**
     * Always returns false, so the touch is never consumed and normal handling continues.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        boolean ret = false;
        final int action = event.getAction();
        switch (action) {

            case MotionEvent.ACTION_DOWN:
                break;

            default: {
                System.out.println("IN DEFAULT..");
            }
        }
        return ret;
    }

    /**
     * Saves the three spinner positions and the selected names under fixed keys.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("spinnerCountrySelectedVal", countrySpinner.getSelectedItemPosition());
        outState.putInt("spinnerOperatorSelectedVal", operatorSpinner.getSelectedItemPosition());
        outState.putInt("spinnerAmountSelectedVal", amountSpinner.getSelectedItemPosition());

        outState.putString("currentSelectedCountry", selectedCountry);
        outState.putString("currentSelectedOperator", selectedOperator);
        outState.putString("currentSelectedAmount", selectedAmount);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Observing with the view's lifecycle owner ties delivery to the current view, so updates
        // stop when that view is destroyed.
        resultLiveData.observe(getViewLifecycleOwner(), new Observer<ApiResult>() {
            @Override
            public void onChanged(ApiResult apiResult) {

                dismissProgress();
                // Progress is hidden here and again in the runnable that notifyFailure or
                // notifyResult posts.
                if(apiResult.success == false){
                        notifyFailure(ResultListener.ResultStatus.FAILED, apiResult.message);
                }else {
                        notifyResult(ResultListener.ResultStatus.SUCCESS, apiResult.data);
                }
            }
        });
    }



    /**
     * Rebuilds the amount spinner for an operator spinner position; a position of 0 or below gives
     * a single not-available entry. For position p the operator at index p-1 is used, and its
     * denominations become strings, so [10, 20, 50] shows as 10, 20 and 50. A missing operator
     * list, a null operator or an empty denomination list gives not-available. Errors, such as an
     * index beyond operators, are printed and shown in a failure dialog.
     */
    public final void loadAmounts(final int adapterPosition){

        try {

            if(adapterPosition > 0) {
                final int selectedPosition = adapterPosition -1;
                if (operators != null) {
                    if (operators.get(selectedPosition) != null && operators.get(selectedPosition).getDenominationList() != null
                            && operators.get(selectedPosition).getDenominationList().size() > 0) {
                        List<Long> denomintes = operators.get(selectedPosition).getDenominationList();
                        if (denomintes != null && denomintes.size() > 0) {
                            amountNames = new String[denomintes.size()];
                            for (int i = 0; i < denomintes.size(); i++) {
                                amountNames[i] = String.valueOf(denomintes.get(i));
                            }
                        }
                    } else {
                        amountNames = new String[]{getString(R.string.not_available_txt)};
                    }
                } else {
                    amountNames = new String[]{getString(R.string.not_available_txt)};
                }
                        amountAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, amountNames);
                        amountAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        amountSpinner.setAdapter(amountAdapter);

            }else{
                amountAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, new String[]{getString(R.string.not_available_txt)});
                amountAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                amountSpinner.setAdapter(amountAdapter);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            AlertHelper.showDismissableDialog(getActivity(), getString(R.string.failed_txt), ex.getMessage());
        }
    }

    /**
     * Fills the operator spinner for a country name. A null or empty name resets the operator and
     * amount spinners to not-available. Otherwise the name is matched case-insensitively in
     * countryNames, the country's numeric code selects rows from the operator table, and operators
     * and operatorNames are replaced with the result. An unknown name leaves both as they were but
     * still rebuilds the adapter from operatorNames.
     */
    public final void loadOperators(String countrySelectedName){

            System.out.println("countrySelected = "+countrySelectedName);
            if(countrySelectedName != null && countrySelectedName.length() > 0) {


                if (countries != null && countryNames != null) {
                    int selectedPosition = indexOfIgnoreCase(countryNames, countrySelectedName);
                    if(selectedPosition >= 0) {
                        MasterData.Country country = countries.get(selectedPosition);

                        // The decimal form of the country's numeric code is compared with the
                        // table's country_id column.
                        String country_code = String.valueOf(country.getCountryCodeNumeric());

                        final ArrayList<MasterData.Operator> countryDetails = new ArrayList<>();

                        // All operators are read only to be logged
                        ArrayList<MasterData.Operator> allOperators = null;
                        Cursor allCursor = null;
                        try {
                            Logger2.log("y6.d", "Query : select * from operator");
                            allCursor = EotWalletApplication.database.rawQuery("select * from operator", null);
                            allOperators = new ArrayList<>();
                            while (allCursor.moveToNext()) {

                                MasterData.Operator operator = new MasterData().new Operator();

                                operator.setOperatorName(allCursor.getString(allCursor.getColumnIndex("operator_name")));
                                operator.setCountryCode(allCursor.getString(allCursor.getColumnIndexOrThrow("country_id")));
                                operator.setOperatorId(Long.parseLong(allCursor.getString(allCursor.getColumnIndexOrThrow("operator_id"))));
                                // Brackets and all whitespace are removed, so [10, 20] becomes
                                // 10,20, and the loop then splits it at each comma.
                                String denomination = allCursor.getString(allCursor.getColumnIndexOrThrow("denomination"))
                                        .replaceAll("\\[", "").replaceAll("]", "").replaceAll("\\s", "");
                                ArrayList<Long> denominationList = new ArrayList<>();

                                Matcher matcher = Pattern.compile(",").matcher(denomination);

                                int startIdx = 0;
                                while(matcher.find()) {
                                    denominationList.add(Long.valueOf(denomination.substring(startIdx, matcher.start())));
                                    startIdx = matcher.end();
                                }

                                // The text after the last comma, or the whole text when there is
                                // no comma, is the final denomination.
                                denominationList.add(Long.valueOf(denomination.substring(startIdx).trim()));

                                operator.setDenominationList(denominationList);

                                allOperators.add(operator);
                                Logger2.log("y6.d", "Operator Details : " + allOperators.toString());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (allCursor != null) {
                                allCursor.close();
                            }
                        }
                        System.out.println("operators = " + allOperators.size());
                        Log.d("y6.d", "Operators List: " + allOperators);

                        Cursor cursor = null;
                        try {
                            String query = "select * from operator where country_id = " + country_code;
                            Logger2.log("y6.d", "Query : " + query);

                            cursor = EotWalletApplication.database.rawQuery(query, null);
                            while (cursor.moveToNext()) {

                                MasterData.Operator operator = new MasterData().new Operator();

                                operator.setOperatorName(cursor.getString(cursor.getColumnIndex("operator_name")));
                                operator.setCountryCode(cursor.getString(cursor.getColumnIndexOrThrow("country_id")));
                                operator.setOperatorId(Long.parseLong(cursor.getString(cursor.getColumnIndexOrThrow("operator_id"))));
                                String denomination = cursor.getString(cursor.getColumnIndexOrThrow("denomination"));


                                // Only the first and last characters, the brackets, are cut;
                                // spaces are trimmed from each piece instead. For [10, 20, 50] the
                                // pieces are 10, 20 and 50. An empty list [] leaves an empty
                                // string, whose Long.valueOf throws and lands in the catch.
                                denomination = denomination.substring(1,denomination.length()-1);
                                ArrayList<Long> denominationList = new ArrayList<>();

                                Pattern pattern = Pattern.compile(",");
                                Matcher matcher = pattern.matcher(denomination);

                                int startIdx = 0;
                                while(matcher.find()) {
                                    denominationList.add(Long.valueOf(denomination.substring(startIdx, matcher.start()).trim()));
                                    startIdx = matcher.end();
                                }

                                denominationList.add(Long.valueOf(denomination.substring(startIdx).trim()));

                                operator.setDenominationList(denominationList);

                                countryDetails.add(operator);
                                Logger2.log("y6.d", "Operator Details : " + countryDetails.toString());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A failure ends the read; operators already parsed are kept, and the
                            // presenter's listener is notified with EXCEPTION.
                            presenter.listener.notifyFailure(ResultStatus.EXCEPTION, e.getMessage());
                        }finally {
                            if(cursor != null) {
                                cursor.close();
                            }
                        }

                        // operators now holds only this country's operators, so its indices match
                        // operatorNames and the lookups in loadAmounts and the submit listener.
                        operators = countryDetails;
                        if (operators != null && !operators.isEmpty()) {
                            operatorNames = new String[operators.size()];
                            for (int i = 0; i < operators.size(); i++) {
                                MasterData.Operator operator = operators.get(i);
                                operatorNames[i] = operator.getOperatorName();
                            }
                        } else {
                            // With no operators, operatorNames holds one not-available entry while
                            // operators stays empty.
                            operatorNames = new String[]{getString(R.string.not_available_txt)};
                        }
                    }
                }else{
                    // amountNames is updated here, but the amount adapter is not rebuilt.
                    operatorNames = new String[]{getString(R.string.not_available_txt)};
                    amountNames = new String[]{getString(R.string.not_available_txt)};
                }
                operatorAdapter = new ArrayAdapter<>(getActivity(),android.R.layout.simple_spinner_item, operatorNames);
                operatorAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                operatorSpinner.setAdapter(operatorAdapter);

            }else{
                operatorAdapter = new ArrayAdapter<>(getActivity(),android.R.layout.simple_spinner_item, new String[]{getString(R.string.not_available_txt)});
                operatorAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                operatorSpinner.setAdapter(operatorAdapter);

                amountAdapter = new ArrayAdapter<>(getActivity(),android.R.layout.simple_spinner_item, new String[]{getString(R.string.not_available_txt)});
                amountAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                amountSpinner.setAdapter(amountAdapter);
            }

    }
    /**
     * Validates the choices and, if they pass, writes the operator and amount into the shared
     * TopUp model and asks the activity to switch screen. Clicks less than 1000 ms after the last
     * accepted one are dropped: after an accepted click at 5000 ms, a click at 5600 is ignored and
     * one at 6100 passes, because lastClickTime only moves on accepted clicks.
     */
    public final View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            if (SystemClock.elapsedRealtime() - lastClickTime < 1000){
                return;
            }

            lastClickTime = SystemClock.elapsedRealtime();
            boolean valid = true;
            // Checks run in order and stop at the first problem (operator hint, operator not
            // available, amount hint, amount not available), and each sets an error on that
            // spinner.
            if ((operatorSpinner.getSelectedItemPosition() == 0)){
                ((MaterialSpinner)operatorSpinner).setError(getString(R.string.please_select_operator));
                valid = false;
            }else if((operatorSpinner.getSelectedItem().toString().equals(getString(R.string.not_available_txt)))){
                ((MaterialSpinner)operatorSpinner).setError(getString(R.string.operator_name_not_available));
                valid = false;
            }else if ((amountSpinner.getSelectedItemPosition() == 0)){
                ((MaterialSpinner)amountSpinner).setError(getString(R.string.please_select_amount));
                valid = false;
            }else if((amountSpinner.getSelectedItem().toString().equals(getString(R.string.not_available_txt)))){
                ((MaterialSpinner)amountSpinner).setError(getString(R.string.amount_is_not_available));
                valid = false;
            }
            if (!valid) {
                Logger2.log(TAG21,"User data not valid so going to return from ValidateAndDoDirectTransfer");
                return;
            }

                try {
                    TopUp modelToTakeAction = ((TopUp) EotWalletApplication.getModelToTakeAction());

                    // The operator is found by matching selectedOperator in operatorNames, which
                    // shares indices with operators; selectedAmount must parse as a number.
                    MasterData.Operator operator = operators.get(indexOfIgnoreCase(operatorNames, selectedOperator));
                    modelToTakeAction.setOperatorId(operator.getOperatorId());
                    modelToTakeAction.setOperatorName(operator.getOperatorName());
                    modelToTakeAction.setAmount(
                            Double.parseDouble(selectedAmount));

                    modelToTakeAction.setRemarks("");
                    EotWalletApplication.setModelToTakeAction(modelToTakeAction);

                    ((TopUpActivity)getActivity()).showScreen(53);

                }catch (CodedException e){
                    // A CodedException raised in the try block is shown in a dialog titled with
                    // the top-up text.
                    e.printStackTrace();
                    AlertHelper.showDismissableDialog(getActivity(), getString(R.string.top_up_txt), e.getMessage());
                }
        }
    };

    /**
     * Returns the index of the first element that equals stringToFind ignoring case, or -1; for
     * {"Alpha", "beta"} and "BETA" it returns 1. The list and its elements must not be null.
     */
    public final int indexOfIgnoreCase(String[] list, String stringToFind) {


        for(int i = 0; i < list.length; i++) {
            if (list[i].equalsIgnoreCase(stringToFind)) {
                return i;
            }
        }
        return -1;

    }

    @Override
    public void onDestroyView() {
        presenter.clearCallback();
        super.onDestroyView();
    }

    @Override
    public void notifyResult(ResultStatus status, Object object) {

        // Work is posted to the UI thread through the activity, so the fragment must still be
        // attached (getActivity non-null) when this is called.
        getActivity().runOnUiThread(new ResultRunnable(this,  object,  status));
    }

    @Override
    public void notifyFailure(ResultStatus status, String message) {

        getActivity().runOnUiThread(new FailureRunnable(this,  status,  message));
    }


    @Override
    public void notifyUpdate(String type, String message){
        // Delegates to the inherited showRetryDialog with the same type and message.
        showRetryDialog(type, message);

    }

    /**
     * Dialog clicks are ignored here.
     */
    @Override
    public void onDialogClick(DialogInterface dialogInterface, int i, int w) {
    }

    /**
     * Like notifyFailure, but a dialog with the exception's message is always shown, whatever the
     * status.
     */
    @Override
    public void notifyException(ResultStatus status, final Exception ex){

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgress();
                AlertHelper.showDismissableDialog(getActivity(), getString(R.string.failed_txt),
                        ex.getMessage());
            }
        });
    }

}
