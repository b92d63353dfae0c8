/*
 * Shows a confirmation dialog that lists the pending transaction's details and collects a 4-digit
 * PIN from an on-screen keypad. onCreate takes the transaction type from the arguments and the
 * model from EotWalletApplication's shared holder. onViewCreated draws the summary with a loading
 * placeholder for the charge, then may ask TransactionRepository for the service charge, swapping
 * the shared holder to the charge request while it runs. The outcome arrives through
 * resultLiveData, whose observer forwards to notifyResult or notifyFailure; these redraw the
 * summary or show an alert. Key presses build the PIN in onResult, and the fourth digit is handed
 * to the host activity's TransactionListener.
 */
package app.dashboard;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.TransactionDetailsAdapter;
import app.error.CodedException;
import app.model.BaseModel2;
import app.listeners.ActivityRequestCodes;
import app.listeners.ResultCallback;
import app.masterdata.ResultListener;
import app.masterdata.TransactionRepository;
import app.ui.AlertHelper;
import app.ui2.ParserUtils;
import app.ui2.WalletUtils;
import app.masterdata.MasterDataDao;
import com.allanor.customer.EotWalletApplication;
import com.allanor.customer.model.BaseModel;
import com.allanor.customer.model.BillPayment;
import com.allanor.customer.model.ElectricityPaymentModel;
import com.allanor.customer.model.FundTransfer;
import com.allanor.customer.model.MapModel;
import com.allanor.customer.model.MasterData;
import com.allanor.customer.model.Payee;
import com.allanor.customer.model.SMSCash;
import com.allanor.customer.model.Sale;
import com.allanor.customer.model.ServiceChargeCalculatorModel;
import com.allanor.customer.model.TopUp;
import com.allanor.customer.model.TransactionBaseModel;
import com.allanor.customer.ui.PayeeFundTransferActivity;
import com.allanor.customer.ui.views.KeyboardView;
import com.allanor.customer.ui.views.PinCodeRoundView;
import util.StringResources;
import storage.ApiResult;

import java.util.ArrayList;
import java.util.List;

public class TransactionPinFragment extends BaseDialogFragment implements ResultCallback, View.OnClickListener, ResultListener {

    /**
     * Fragment tag built from the class name, so callers can find this dialog through the fragment
     * manager.
     */
    public static final String TAG = TransactionPinFragment.class.getName();

    /**
     * Digits typed so far, at most 4 characters. onViewCreated sets it to "", and onResult reads
     * its length, so keypad input must not arrive before the view is created.
     */
    public String pin;
    /**
     * Host callbacks, set in onAttach and set to null in onDetach.
     */
    public TransactionListener listener;
    public KeyboardView keyboardView;
    public PinCodeRoundView pinCodeView;
    public TextView pinStepText;
    public RecyclerView contentList;

    /**
     * Type code from the "e7.k" argument, or 6 when the bundle lacks it. It selects the summary
     * rows and decides which listener method receives the PIN.
     */
    public int transactionType = 0;

    /**
     * Taken from the application holder in onCreate. For type 7, showSummary replaces it with the
     * host activity's payee, so later restores of the holder put that payee back.
     */
    public BaseModel transactionModel;

    /**
     * Non-null only after a charge request was started in onViewCreated.
     */
    public TransactionRepository presenter;

    /**
     * Shared with the repository built in onViewCreated. The observer registered there turns each
     * posted ApiResult into notifyResult or notifyFailure.
     */
    public MutableLiveData<ApiResult> resultLiveData = new MutableLiveData<>();

    @Override
    public void onResult(final BaseModel2 input) {
        // Keys are ignored once 4 digits are held; only submitPin's reset to "" lets typing
        // resume.
        if(pin.length() < 4){

            // A value of -1 removes the last digit. On an empty PIN it just redraws the empty
            // dots. For example, "123" becomes "12".
            if(input.value == -1){
                if(pin.isEmpty()){
                    setPinText("");
                }else{
                    String newPin = pin.substring(0, pin.length()-1);
                    setPinText(newPin);
                }
            }else {
                // Any other value is appended as text. For example, "12" with 3 becomes "123".
                String newPin = pin + input.value;
                setPinText(newPin);
            }

            // The listener is told only on the press that reaches the fourth digit, because later
            // presses fail the length check above.
            if(pin.length() == 4){
                notifyListenerWithPin();
            }
        }
    }

    /**
     * Resets the prompt and empties the PIN, so a new PIN can be typed after a refused one (the
     * keypad takes no keys while 4 digits are held).
     */
    public void submitPin(){
        listener.onPinCleared();
        String pinText = getString(com.allanor.customer.R.string.enter_transaction_pin_txt);
        pinStepText.setText(pinText);
        setPinText("");
        // runOnUiThread runs the runnable at once when already on the UI thread, otherwise it is
        // posted there. getActivity() must be non-null, so the fragment has to be attached.
        ShakeAnimationThread r = new ShakeAnimationThread(this);
        getActivity().runOnUiThread(r);
    }

    /**
     * Rebuilds the whole row list from transactionModel each time it is called. The charge text is
     * shown exactly as passed in. For several types it also writes a new type code onto the model,
     * and onViewCreated reads that code right after the first call when deciding whether to
     * request a charge. For example, type 12 writes 83, so no request is made.
     */
    public final void showSummary(String serviceCharge) {

        // The total row appears only when real charge text was passed. The loading placeholder
        // passed by onViewCreated's first call hides the total.
        boolean totalTxtAvailable = !serviceCharge.equals(getString(com.allanor.customer.R.string.loading_data_txt));
        ArrayList<MapModel.Map> data = new ArrayList<>();

        switch (transactionType){
            case 12:
                SMSCash smsCash = (SMSCash) transactionModel;
                // Mobile numbers are shown with a "+" prefix built in front of the stored value.
                data.add(new MapModel.Map(getString(com.allanor.customer.R.string.mobile_number_txt), new StringBuilder("+").append(smsCash.getPayeeMobileNumber()).toString()));
                data.add(new MapModel.Map(getString(com.allanor.customer.R.string.amount_txt), WalletUtils.formatCurrency(smsCash.getAmount())));
                data.add(new MapModel.Map(getString(com.allanor.customer.R.string.service_charge_txt), serviceCharge));
                if(totalTxtAvailable)
                    data.add(new MapModel.Map(getString(com.allanor.customer.R.string.total_amount_tct), WalletUtils.addAmounts(smsCash.getAmount().toString(), serviceCharge)));
                data.add(new MapModel.Map(getString(com.allanor.customer.R.string.remarks_txt), smsCash.getRemarks()));
                transactionModel.setTransactionType(83);
                break;
            // Four type codes share the Sale layout. They differ only in the default remark and
            // the code written back to the model.
            case 11:
            case 65:
            case 67:
            case 63:
                Sale sale = (Sale) transactionModel;
                data.add(new MapModel.Map(getString(com.allanor.customer.R.string.mobile_number_txt), new StringBuilder("+").append(sale.getCustomerMobileNumber()).toString()));
                data.add(new MapModel.Map(getString(com.allanor.customer.R.string.name_txt), sale.getCustomerName()));
                data.add(new MapModel.Map(getString(com.allanor.customer.R.string.amount_txt), WalletUtils.formatCurrency(sale.getAmount())));
                data.add(new MapModel.Map(getString(com.allanor.customer.R.string.service_charge_txt), serviceCharge));
                if(totalTxtAvailable)
                    data.add(new MapModel.Map(getString(com.allanor.customer.R.string.total_amount_tct), WalletUtils.addAmounts(sale.getAmount().toString(), serviceCharge)));
                String defaultRemarks = "";
                if (transactionType == 11){
                    defaultRemarks = getString(com.allanor.customer.R.string.sale_txt);
                    transactionModel.setTransactionType(90);
                }
                else if (transactionType == 65){
                    defaultRemarks = getString(com.allanor.customer.R.string.cash_withdrawal_txt);
                    transactionModel.setTransactionType(116);
                }
                else if (transactionType == 67){
                    defaultRemarks = getString(com.allanor.customer.R.string.cash_deposit_txt);
                    transactionModel.setTransactionType(115);
                }
                else{
                    defaultRemarks = getString(com.allanor.customer.R.string.en_cash_txt);
                    transactionModel.setTransactionType(100);
                }
                // A stored remark wins. Only an empty or null remark falls back to the default for
                // the type, for example the sale text for type 11.
                String remarks = !TextUtils.isEmpty(sale.getRemarks()) ? sale.getRemarks() : defaultRemarks;
                data.add(new MapModel.Map(getString(com.allanor.customer.R.string.remarks_txt), remarks));
                break;
            case 16:
                BillPayment billPayment = (BillPayment) transactionModel;
                data.add(new MapModel.Map(getString(com.allanor.customer.R.string.biller_name_txt), billPayment.getBillerName()));
                data.add(new MapModel.Map(getString(com.allanor.customer.R.string.customer_id_txt), billPayment.getCustomerId()));
                data.add(new MapModel.Map(getString(com.allanor.customer.R.string.amount_txt), WalletUtils.formatCurrency(billPayment.getAmount())));
                data.add(new MapModel.Map(getString(com.allanor.customer.R.string.service_charge_txt), serviceCharge));
                if(totalTxtAvailable)
                    data.add(new MapModel.Map(getString(com.allanor.customer.R.string.total_amount_tct), WalletUtils.addAmounts(billPayment.getAmount().toString(), serviceCharge)));
                data.add(new MapModel.Map(getString(com.allanor.customer.R.string.remarks_txt), billPayment.getRemarks()));
                transactionModel.setTransactionType(82);
                break;
            case 200:
                ElectricityPaymentModel electricityPaymentModel = (ElectricityPaymentModel) transactionModel;
                data.add(new MapModel.Map(getString(com.allanor.customer.R.string.biller_name_txt), electricityPaymentModel.getBillerName()));
                data.add(new MapModel.Map(getString(com.allanor.customer.R.string.meter_number), electricityPaymentModel.getMeterNumber()));
                data.add(new MapModel.Map(getString(com.allanor.customer.R.string.meter_name), electricityPaymentModel.getName()));
                data.add(new MapModel.Map(getString(com.allanor.customer.R.string.payment_type), electricityPaymentModel.getPaymentType()));
                data.add(new MapModel.Map(getString(com.allanor.customer.R.string.amount_txt), WalletUtils.formatCurrency(electricityPaymentModel.getAmount())));
                data.add(new MapModel.Map(getString(com.allanor.customer.R.string.service_charge_txt), serviceCharge));
                if(totalTxtAvailable)
                    data.add(new MapModel.Map(getString(com.allanor.customer.R.string.total_amount_tct), WalletUtils.addAmounts(electricityPaymentModel.getAmount().toString(), serviceCharge)));
                data.add(new MapModel.Map(getString(com.allanor.customer.R.string.remarks_txt), electricityPaymentModel.getRemarks()));
                break;
            case 15:
                TopUp topup = (TopUp) transactionModel;
                data.add(new MapModel.Map(getString(com.allanor.customer.R.string.operator_name_txt), topup.getOperatorName()));
                data.add(new MapModel.Map(getString(com.allanor.customer.R.string.amount_txt), WalletUtils.formatCurrency(topup.getAmount())));
                data.add(new MapModel.Map(getString(com.allanor.customer.R.string.service_charge_txt), serviceCharge));
                if(totalTxtAvailable)
                    data.add(new MapModel.Map(getString(com.allanor.customer.R.string.total_amount_tct), WalletUtils.addAmounts(topup.getAmount().toString(), serviceCharge)));
                // Top-ups always show the fixed airtime remark and ignore any remark on the model.
                data.add(new MapModel.Map(getString(com.allanor.customer.R.string.remarks_txt), getString(com.allanor.customer.R.string.airtime_ttx)));
                transactionModel.setTransactionType(80);
                break;
            case 6:
                FundTransfer fundTransfer = (FundTransfer) transactionModel;
                List<String[]> values = ParserUtils.parseLines(fundTransfer.getSuccessResponse());
                if(values.size() < 6){
                    break;
                }

                data.add(new MapModel.Map(getString(com.allanor.customer.R.string.mobile_number_txt), new StringBuilder("+").append(values.get(2)[1]).toString()));
                data.add(new MapModel.Map(getString(com.allanor.customer.R.string.name_txt), values.get(3)[1]));
                data.add(new MapModel.Map(getString(com.allanor.customer.R.string.amount_txt), WalletUtils.formatAmountString(values.get(4)[1])));
                data.add(new MapModel.Map(getString(com.allanor.customer.R.string.service_charge_txt), serviceCharge));
                if(totalTxtAvailable)
                    data.add(new MapModel.Map(getString(com.allanor.customer.R.string.total_amount_tct), WalletUtils.addAmounts(values.get(4)[1], serviceCharge)));
                data.add(new MapModel.Map(getString(com.allanor.customer.R.string.remarks_txt), fundTransfer.getRemarks()));
                break;
            case 7:
                // Type 7 needs the host to be a PayeeFundTransferActivity, or the cast throws. Its
                // payee, not the held model, supplies the rows.
                PayeeFundTransferActivity activity = (PayeeFundTransferActivity) getActivity();
                Payee payee = activity.payee;
                // Setting 55 here is what makes onViewCreated show a 0.0 charge as it is instead
                // of requesting one.
                payee.setTransactionType(55);
                data.add(new MapModel.Map(getString(com.allanor.customer.R.string.nick_name_txt), payee.getPayeeAlias()));
                data.add(new MapModel.Map(getString(com.allanor.customer.R.string.mobile_number_txt), new StringBuilder("+").append(payee.getPayeeAccountNumber()).toString()));
                data.add(new MapModel.Map(getString(com.allanor.customer.R.string.amount_txt), WalletUtils.formatCurrency(payee.getAmount())));
                data.add(new MapModel.Map(getString(com.allanor.customer.R.string.name_txt), payee.getPayeeName()));
                data.add(new MapModel.Map(getString(com.allanor.customer.R.string.service_charge_txt), serviceCharge));
                if(totalTxtAvailable)
                    data.add(new MapModel.Map(getString(com.allanor.customer.R.string.total_amount_tct), WalletUtils.addAmounts(payee.getAmount().toString(), serviceCharge)));
                // From here on, the payee is the model that the charge request and holder restores
                // use.
                transactionModel = payee;
                break;
            case 29:
                Payee savedPayee = (Payee) transactionModel;
                data.add(new MapModel.Map(getString(com.allanor.customer.R.string.mobile_number_txt), new StringBuilder("+").append(savedPayee.getPayeeAccountNumber()).toString()));
                data.add(new MapModel.Map(getString(com.allanor.customer.R.string.name_txt), savedPayee.getPayeeName()));
                data.add(new MapModel.Map(getString(com.allanor.customer.R.string.nick_name_txt), savedPayee.getPayeeAlias()));
                // adding a payee moves no money: no charge rows
                break;
            case 82:
                // the send-money transfer (SendMoneyActivity's FundTransfer)
                FundTransfer sendMoney = (FundTransfer) transactionModel;
                data.add(new MapModel.Map(getString(com.allanor.customer.R.string.mobile_number_txt), new StringBuilder("+").append(sendMoney.getPayeeMobileNumber()).toString()));
                data.add(new MapModel.Map(getString(com.allanor.customer.R.string.amount_txt), WalletUtils.formatCurrency(sendMoney.getAmount())));
                data.add(new MapModel.Map(getString(com.allanor.customer.R.string.service_charge_txt), serviceCharge));
                if(totalTxtAvailable)
                    data.add(new MapModel.Map(getString(com.allanor.customer.R.string.total_amount_tct), WalletUtils.addAmounts(sendMoney.getAmount().toString(), serviceCharge)));
                data.add(new MapModel.Map(getString(com.allanor.customer.R.string.remarks_txt), sendMoney.getRemarks()));
                break;
            default:
                // other types still format the amount of the transaction model, without adding rows
                WalletUtils.formatCurrency(((TransactionBaseModel) transactionModel).getAmount());
                break;
        }
        // A new adapter replaces the previous list, so the second call with the real charge
        // replaces the placeholder rows.
        contentList.setAdapter(new TransactionDetailsAdapter(data));

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, transactionType stays 0 and transactionModel stays null.
        Bundle bundle = getArguments();
        if(bundle != null){
            int regionNumber = ActivityRequestCodes.defaultCode;
            transactionType = bundle.getInt("e7.k", 6);
            try {
                // A CodedException is only printed, leaving transactionModel null for
                // onViewCreated's casts.
                transactionModel = EotWalletApplication.getModelToTakeAction();
            } catch (CodedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroyView() {
        // presenter exists only when a charge request was started in onViewCreated.
        if(this.presenter != null)
            presenter.clearCallback();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the detached host activity is not referenced afterwards.
        listener = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        contentList = view.findViewById(com.allanor.customer.R.id.rv_content);
        contentList.setLayoutManager(new LinearLayoutManager(getActivity()));
        pinStepText = view.findViewById(com.allanor.customer.R.id.pin_code_step_textview);
        pinCodeView = view.findViewById(com.allanor.customer.R.id.pin_code_round_view);
        keyboardView = view.findViewById(com.allanor.customer.R.id.pin_code_keyboard_view);
        // Starts every new view with an empty PIN, matching the empty dots drawn below.
        pin = "";

        // Key presses on the custom keypad are delivered to this fragment.
        keyboardView.setKeyboardButtonClickedListener(this);

        // Four dots match the 4-digit limit enforced in onResult.
        pinCodeView.setPinLength(4);
        pinCodeView.setEmptyDotDrawable(com.allanor.customer.R.drawable.small_dot);
        pinCodeView.setFullDotDrawable(com.allanor.customer.R.drawable.big_dot);

        String pinText = getString(com.allanor.customer.R.string.enter_transaction_pin_txt);
        pinStepText.setText(pinText);

        // The first draw uses the placeholder, so no total row is shown yet. It also applies any
        // type change that showSummary makes before the type is read below.
        showSummary(getString(com.allanor.customer.R.string.loading_data_txt));

        Integer modelType = ((TransactionBaseModel) transactionModel).getTransactionType();
        // A missing type is treated as 0, which never matches the 55 or 83 exceptions.
        int txnT = modelType == null ? 0 : modelType.intValue();
        // Request the charge when it is null, or when it is 0.0 and the type is not 55. Type 83
        // never requests. For example, type 90 with 0.0 is requested, while type 55 with 0.0 shows
        // the zero as it is. Adding a payee (29) is not charged.
        if((((TransactionBaseModel) transactionModel).getServiceCharge() == null
                || (txnT != 55 && ((TransactionBaseModel) transactionModel).getServiceCharge().doubleValue() == 0.0))
                && txnT != 83 && transactionType != 29){
            try {
                // The repository posts its outcome into resultLiveData, which the observer below
                // consumes.
                presenter = new TransactionRepository(resultLiveData);
                showProgress(getActivity(), StringResources.get(918));
                // The request carries the transaction amount and the type code that showSummary
                // may just have changed.
                ServiceChargeCalculatorModel smsCashPayRequestModel = new ServiceChargeCalculatorModel();
                smsCashPayRequestModel.setTxnAmount(((TransactionBaseModel) transactionModel).getAmount());
                smsCashPayRequestModel.setTxnTypeId(((TransactionBaseModel) transactionModel).getTransactionType());
                // The default account alias is used when present. Otherwise the first account from
                // getAccountsByType(2, WALLET_ACCOUNT) is used. If that list is null or empty, the
                // alias stays unset.
                String selectedAlias = MasterDataDao.getDefaultAccountAlias();
                if(selectedAlias == null){
                    List<MasterData.Account> accountList = presenter.getAccountsByType(2, ActivityRequestCodes.AccountType.WALLET_ACCOUNT);
                    if(accountList != null && accountList.size() > 0){
                        selectedAlias = accountList.get(0).getAccountAlias();
                        smsCashPayRequestModel.setAccountAlias(selectedAlias);
                    }
                }else {
                    smsCashPayRequestModel.setAccountAlias(selectedAlias);
                }
                // The holder carries the charge request until a result arrives. The success,
                // notifyFailure and notifyException paths put transactionModel back.
                EotWalletApplication.setModelToTakeAction(smsCashPayRequestModel);
                presenter.requestServiceCharge(this);
            } catch (CodedException e) {
                // On failure to start, the progress is closed and the holder restored, and the
                // summary keeps its loading placeholder.
                e.printStackTrace();
                dismissProgress();
                EotWalletApplication.setModelToTakeAction(transactionModel);
            }
        }else if(((TransactionBaseModel) transactionModel).getServiceCharge() != null) {
            String serviceChargeText = WalletUtils.formatCurrency(((TransactionBaseModel) transactionModel).getServiceCharge());
            showSummary(serviceChargeText);
        }

        // The observer is tied to the view lifecycle. LiveData delivers the latest value once the
        // view is started, so a result posted before then still reaches it.
        resultLiveData.observe(getViewLifecycleOwner(), new Observer<ApiResult>() {
            @Override
            public void onChanged(ApiResult apiResult) {
                dismissProgress();
                // A successful result passes its data on as the charge model, and an unsuccessful
                // one passes only its message.
                if (apiResult.success) {
                    notifyResult(ResultListener.ResultStatus.SUCCESS, apiResult.data);
                } else {
                    notifyFailure(ResultListener.ResultStatus.FAILED, apiResult.message);
                }
            }
        });
    }

    @Override
    public void notifyResult(ResultListener.ResultStatus resultStatus, Object result) {
        dismissProgress();
        if(resultStatus == ResultListener.ResultStatus.SUCCESS){
            // On success the result must be a ServiceChargeCalculatorModel. Its charge is
            // formatted and replaces the placeholder in the summary.
            ServiceChargeCalculatorModel serviceChargeCalculatorModel = (ServiceChargeCalculatorModel) result;
            String serviceChargeText = WalletUtils.formatCurrency(serviceChargeCalculatorModel.getServiceCharge());
            EotWalletApplication.setModelToTakeAction(transactionModel);
            showSummary(serviceChargeText);
        }else if(resultStatus == ResultListener.ResultStatus.FAILED){
            // On failure here the result must be a MasterData. Its description is shown, and this
            // branch does not restore the holder.
            MasterData masterData = (MasterData) result;
            AlertHelper.showDismissableDialog(getActivity(), StringResources.get(811), masterData.getMessageDescription());
        }
    }

    @Override
    public void notifyFailure(ResultListener.ResultStatus resultStatus, String reason) {
        dismissProgress();
        // The holder is restored before the alert, whatever the status. Only FAILED shows a
        // dialog.
        EotWalletApplication.setModelToTakeAction(transactionModel);
        if(resultStatus == ResultListener.ResultStatus.FAILED){
            AlertHelper.showDismissableDialog(getActivity(), StringResources.get(811), reason);
        }
    }

    @Override
    public void notifyUpdate(String message, String description) {
        // Update notices are shown through the base class's retry dialog.
        this.showRetryDialog(message, description);
    }

    @Override
    public void onDialogClick(DialogInterface dialogInterface, int i, int i1) {

    }

    @Override
    public void notifyException(ResultListener.ResultStatus resultStatus, Exception e) {
        dismissProgress();
        EotWalletApplication.setModelToTakeAction(transactionModel);
        // The exception's message becomes the alert text, after the holder is restored.
        AlertHelper.showDismissableDialog(getActivity(), StringResources.get(811), e.getMessage());
    }

    /**
     * Must be implemented by the host activity, as onAttach enforces.
     */
    public interface TransactionListener{
        public void onPinEntered(String transactionPin);

        public void onPinCleared();

        /**
         * For PIN-confirmed types 11, 65 and 63, this receives "0" first and the PIN as the second
         * argument.
         */
        public void onTransactionUpdate(final String pushNotificationID, final String txnId);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // attachToRoot is false because the fragment framework adds the returned view itself.
        return layoutInflater.inflate(com.allanor.customer.R.layout.confirmation_txn_pin_fragment, viewGroup, false);
    }

    @Override
    public void onClick(View view) {

    }

    public void notifyListenerWithPin(){
        // Type 67 shares the Sale summary but still goes to onPinEntered. For example, type 65
        // with "1234" calls onTransactionUpdate("0", "1234"), while 67 calls onPinEntered("1234").
        if (transactionType == 11 ||
                transactionType == 65 || transactionType == 63) {
            listener.onTransactionUpdate("0", pin);
        } else {
            listener.onPinEntered(pin);
        }
    }

    /**
     * Keeps the stored PIN and the number of filled dots in step. Every change to the PIN goes
     * through here.
     */
    public void setPinText(String newPin){
        pin = newPin;
        pinCodeView.refresh(pin.length());
    }


    /**
     * The host must implement TransactionListener, or attaching throws ClassCastException. When
     * the context is not an Activity, getActivity() is cast instead.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity){
            Activity activity = (Activity) context;
            try {
                listener = (TransactionListener) activity;
            } catch (ClassCastException e) {
                throw new ClassCastException(activity.toString()
                        + " must implement OnFragmentInteractionListener");
            }
        } else {
            androidx.fragment.app.FragmentActivity activity = getActivity();
            try {
                listener = (TransactionListener) activity;
            } catch (ClassCastException e) {
                throw new ClassCastException(activity.toString()
                        + " must implement OnFragmentInteractionListener");
            }
        }
    }
}
