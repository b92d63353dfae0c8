/*
 * Shows a fixed menu of payment categories and sends each tap to the matching screen.
 * onViewCreated builds eight OptionItems, and their numeric ids are the values onSubOptionClick
 * switches on. Most ids start an activity at once. Id 26 first stores a business partner model in
 * EotWalletApplication, shows a progress dialog and asks WalletRepository to load business
 * partners. That load answers through notifyResult, which closes the progress dialog and opens the
 * agencies screen only for transaction type 173 with at least one result. The update, failure and
 * exception callbacks do nothing.
 */
package app.dashboard;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allanor.customer.EotWalletApplication;
import com.allanor.customer.R;
import com.allanor.customer.model.BusinessPartnerModel;
import com.allanor.customer.model.BusinessPartnerModelResponse;
import com.allanor.customer.model.SMSCash;
import com.allanor.customer.model.TransactionBaseModel;
import com.allanor.customer.ui.AirTimeActivity;
import com.allanor.customer.ui.InternationalRemittanceActivity;
import com.allanor.customer.ui.NewBIllPaymentActivity;
import com.allanor.customer.ui.PayActivity;
import com.allanor.customer.ui.SmsCashActivity;
import com.allanor.customer.ui.SubOptionsActivity;
import app.adapters.SubOptionAdapter;
import app.masterdata.ResultListener;
import app.masterdata.WalletRepository;
import options.OptionItem;
import app.listeners.ActivityRequestCodes;
import decoration.SpacingItemDecoration;

import java.util.ArrayList;

public class CategoriesFragment extends BaseDialogFragment
        implements SubOptionAdapter.SubOptionClickListener, ResultListener {
    public RecyclerView recyclerView;
    /**
     * Created in onCreate. It gets this fragment as its ResultListener when partners are loaded.
     */
    public WalletRepository presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new WalletRepository();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_categories, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // The list id in fragment_categories is the same as the one used by the cashback layout.
        recyclerView = view.findViewById(R.id.cashbackRv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        ArrayList<OptionItem> optionItems = new ArrayList<>();
        String selectedLanguage = EotWalletApplication.selectedLanguage;
        // The third argument is the id that onSubOptionClick matches. The order of the adds is the
        // order on screen.
        optionItems.add(new OptionItem(getString(R.string.send_money_txt), R.drawable.send_money, 1));
        optionItems.add(new OptionItem(getString(R.string.pay_txt), R.drawable.pay_ic, 17));
        optionItems.add(new OptionItem(getString(R.string.top_up_txt), R.drawable.baseline_phone_iphone_black_48, 4));
        optionItems.add(new OptionItem(getString(R.string.goverment_payment), R.drawable.baseline_receipt_black_48, 26));
        optionItems.add(new OptionItem(getString(R.string.electricity_payment), R.drawable.ic_sharp_payments_24, 25));
        optionItems.add(new OptionItem(getString(R.string.international_remittance), R.drawable.internation_remittance, 21));
        optionItems.add(new OptionItem(getString(R.string.bill_payment_txt), R.drawable.baseline_receipt_black_48, 14));
        optionItems.add(new OptionItem(getString(R.string.sms_cash_txt), R.drawable.sms_cash, 11));
        // The adapter calls onSubOptionClick on this fragment when an item is tapped.
        recyclerView.setAdapter(new SubOptionAdapter(optionItems, this));
        recyclerView.addItemDecoration(new SpacingItemDecoration(16));
    }

    @Override
    public void onDialogClick(DialogInterface dialog, int which, int requestCode) {

    }

    @Override
    public void onSubOptionClick(OptionItem subOption) {
        Intent intent;
        // An id with no case below is ignored. Each branch either starts an activity or starts the
        // partner load.
        switch (subOption.id) {
            case 4:
                intent = new Intent(getActivity(), AirTimeActivity.class);
                startActivity(intent);
                break;
            case 1:
                // SubOptionsActivity serves several categories. The "option" string picks what it
                // shows and "title" labels it.
                intent = new Intent(getActivity(), SubOptionsActivity.class);
                intent.putExtra("option", "send money");
                intent.putExtra("title", getString(R.string.send_money_txt));
                startActivity(intent);
                break;
            case 17:
                intent = new Intent(getActivity(), PayActivity.class);
                startActivity(intent);
                break;
            case 25:
                intent = new Intent(getActivity(), SubOptionsActivity.class);
                intent.putExtra("option", "electricity payment");
                intent.putExtra("title", getString(R.string.electricity_payment));
                startActivity(intent);
                break;
            case 26:
                // The progress dialog stays up until notifyResult dismisses it.
                showProgress(getActivity(), getString(R.string.loading_data_txt));
                BusinessPartnerModel partnerModel = new BusinessPartnerModel();
                // Partner type 12 is set on the shared model before loadBusinessPartners is
                // called.
                partnerModel.setPartnerType(12);
                EotWalletApplication.setModelToTakeAction(partnerModel);
                presenter.loadBusinessPartners(this);
                break;
            case 21:
                intent = new Intent(getActivity(), InternationalRemittanceActivity.class);
                startActivity(intent);
                break;
            case 14:
                intent = new Intent(getActivity(), NewBIllPaymentActivity.class);
                startActivity(intent);
                break;
            case 11:

                // An SMSCash model with alias type 1 and a fixed alias becomes the shared model
                // before SmsCashActivity starts.
                SMSCash smsCash = new SMSCash();
                smsCash.setAliasType(1);
                smsCash.setAccountAlias("examplewallet");
                EotWalletApplication.setModelToTakeAction(smsCash);
                int baseRequestCode = ActivityRequestCodes.defaultCode;
                (intent = new Intent(getActivity(), SmsCashActivity.class)).putExtra("e7.k", 12);
                startActivity(intent);
                // Finishing the host activity means Back from SmsCashActivity does not return to
                // this menu.
                getActivity().finish();
                break;
        }
    }


    @Override
    public void notifyResult(ResultStatus resultStatus, Object response) {
        // Runs before any check, so every result closes the progress dialog.
        dismissProgress();
        // Only transaction type 173 is handled. For any other type, the dialog is closed and
        // nothing else happens.
        if(((TransactionBaseModel)response).getTransactionType().intValue() == 173){

            // A type-173 response is cast again as a BusinessPartnerModelResponse.
            BusinessPartnerModelResponse agenciesResponse = (BusinessPartnerModelResponse) response;

                if (agenciesResponse != null) {
                    // A null or empty results list shows a toast and opens no screen. One or more
                    // results opens the agencies screen.
                    if (agenciesResponse.getResults() != null && agenciesResponse.getResults().size() > 0) {
                        Intent intent = new Intent(getActivity(), SubOptionsActivity.class);
                        intent.putExtra("option", "agencies");
                        // The whole response is passed to SubOptionsActivity as an extra under
                        // "AGENCIES_RESPONSE".
                        intent.putExtra("AGENCIES_RESPONSE", agenciesResponse);
                        intent.putExtra("title", getString(R.string.goverment_payment));
                        startActivity(intent);
                        // Closes the host so Back from the agencies screen skips this menu.
                        getActivity().finish();
                    } else {
                        Toast.makeText(getActivity(), "No Tax Provider Available!!!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }

    @Override
    public void notifyUpdate(String message, String requestCode) {

    }

    @Override
    public void notifyFailure(ResultStatus resultStatus, String exceptionMessage) {

    }

    @Override
    public void notifyException(ResultStatus resultStatus, Exception exception) {

    }
}
