/*
 * Collects a cheque number for the account alias held in the shared ChequeEnquiry model and asks
 * TransactionRepository to check its status. On submit the fragment checks for a network, checks
 * the trimmed length against CHEQUE_NO_LENGTH and shows a progress dialog. It then stores the
 * number on the shared model and starts the request, passing itself as the listener and
 * responseLiveData as the reply channel. Replies posted to responseLiveData arrive in the observer
 * registered in onViewCreated, so onCreateView must have set the view fields first. The public
 * view fields are shared with ResponseRunnable and ChequeErrorRunnable, which change them
 * directly.
 */
package app.dashboard;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.google.android.material.textfield.TextInputLayout;
import com.allanor.customer.EotWalletApplication;
import com.allanor.customer.R;
import com.allanor.customer.model.ChequeEnquiry;
import com.allanor.customer.ui.ChequeDetailsActivity;

import app.delivery.ActivityConfig;
import app.error.CodedException;
import app.masterdata.ResultListener;
import app.masterdata.TransactionRepository;
import app.ui.AlertHelper;
import logging.Logger2;
import util.StringResources;
import storage.ApiResult;
import util.DateUtils;

/**
 * Takes a cheque number for the account alias in the current ChequeEnquiry model and shows the
 * server's reply. Results can arrive through the ResultListener callbacks or through
 * responseLiveData. Both routes end in ResponseRunnable or ChequeErrorRunnable.
 */
public class ChequeDetailsFragment extends  BaseDialogFragment implements
        ResultListener {

    /**
     * ResponseRunnable also logs under this tag.
     */
    public static final String TAG15 = ChequeDetailsFragment.class.getName();

    /**
     * Set in onCreateView and changed by ResponseRunnable and ChequeErrorRunnable, which lock or
     * unlock the field depending on the outcome.
     */
    public EditText  chequeNumberEdit;
    public TextInputLayout  chequeLayout;
    /**
     * Shows the success message that ResponseRunnable reads from the returned ChequeEnquiry.
     */
    public TextView serverResponseView;

    /**
     * On success ResponseRunnable hides submitButton and shows menuButton.
     */
    public Button submitButton,menuButton;
    /**
     * A new TransactionRepository receives this on every submit, and the observer added in
     * onViewCreated reacts to each value posted to it.
     */
    public MutableLiveData<ApiResult> responseLiveData = new MutableLiveData<>();


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context != null) {
            if (context instanceof Activity) {
                final Activity activity = (Activity) context;

            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View cheque_detail_layout = inflater.inflate(
                R.layout.cheque_details_fragment, container, false);


        TextView tvScreenTitle = (TextView)cheque_detail_layout
                .findViewById(R.id.featureHeader);
        // The host must be a ChequeDetailsActivity, or this cast throws ClassCastException; its
        // featureType picks the header title.
        ActivityConfig ac = new ActivityConfig(((ChequeDetailsActivity)getActivity()).featureType);
        tvScreenTitle.setText(ac.getTitle());

        chequeLayout = (TextInputLayout)cheque_detail_layout
                .findViewById(R.id.input_layout_chequeno);
        // Error display is turned on up front so the setError calls in the watcher and the submit
        // handler can show or clear messages.
        chequeLayout.setErrorEnabled(true);
        chequeNumberEdit = (EditText) cheque_detail_layout
                .findViewById(R.id.chequenoedittext);
        String amountHint = StringResources.get(379);
        chequeLayout.setHint(amountHint);
        // With long click turned off, a long press does not open the text selection and paste menu
        // on this field.
        chequeNumberEdit.setLongClickable(false);
        chequeNumberEdit.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // The error clears only when the untrimmed length equals CHEQUE_NO_LENGTH exactly.
                // If that length were 6, typing the sixth digit clears it, but a shorter or longer
                // entry leaves any shown error in place.
                if (s.length() == getResources().getInteger(R.integer.CHEQUE_NO_LENGTH)) {
                    chequeLayout.setError(null);
                }
            }
        });
        serverResponseView = cheque_detail_layout.findViewById(R.id.server_response);

        // Stays empty if reading the model throws CodedException, so the label then shows only the
        // prefix and " : ".
        String selected_alias = "";
        try {
            selected_alias = ((ChequeEnquiry)EotWalletApplication.getModelToTakeAction()).getAccountAlias();
        } catch (CodedException e) {
            e.printStackTrace();
        }
        ((TextView) cheque_detail_layout.findViewById(R.id.selected_acc_tv))
                .setText(StringResources.get(67) + " : " + selected_alias);

        submitButton = (Button) cheque_detail_layout.findViewById(R.id.positive_btn);
        submitButton
                .setOnClickListener(submitClickListener);

        menuButton = cheque_detail_layout.findViewById(R.id.menu_button);
        menuButton.setOnClickListener(menuClickListener);

        return cheque_detail_layout;
    }

    // handler for submit button click event
    public final View.OnClickListener submitClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            // With no active network the tap only shows a dialog, and no validation or request
            // happens.
            if (connectivityManager.getActiveNetworkInfo() == null) {
                AlertHelper.showDismissableDialog(
                        ChequeDetailsFragment.this.getActivity(),
                        StringResources.get(809),
                        StringResources.get(810));
            } else {

                boolean isValid = true;

                // Both checks use the trimmed text, so an entry of spaces only counts as empty and
                // surrounding spaces do not count toward the length. With a length of 6, " 123456
                // " passes.
                if (chequeNumberEdit.getText().toString().trim().length() == 0) {
                    chequeLayout.setError(StringResources.get(375));
                    isValid = false;
                } else if (chequeNumberEdit.getText().toString().trim().length() != getResources().getInteger(
                        R.integer.CHEQUE_NO_LENGTH)) {
                    chequeLayout.setError(StringResources.get(376));
                    isValid = false;
                }

                // On invalid input only the layout error and a debug log are shown, and no
                // progress dialog is opened.
                if (!isValid) {
                    Logger2.debug(
                            TAG15,
                            "User data not valid so going to return from Validate");
                } else {
                    // The progress is shown before the request and is dismissed by the observer,
                    // ResponseRunnable, ChequeErrorRunnable or the exception handler.
                    showProgress(ChequeDetailsFragment.this.getActivity(),
                            StringResources.get(377));
                    String chequeNo = DateUtils.getText(chequeNumberEdit);
                    // The number is stored on the shared model before checkChequeStatus is called,
                    // and the model must be a ChequeEnquiry for the cast to hold.
                    try {
                        ((ChequeEnquiry) EotWalletApplication.getModelToTakeAction())
                                .setChequeNumber(chequeNo);

                        (new TransactionRepository( responseLiveData))
                                .checkChequeStatus(ChequeDetailsFragment.this);

                    } catch (CodedException e) {
                        e.printStackTrace();
                    }
                }

            }
        }
    };

    /**
     * The menu button appears only after ResponseRunnable handles a successful enquiry.
     */
    public final View.OnClickListener menuClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            ((ChequeDetailsActivity) ChequeDetailsFragment.this.getActivity()).openMenu();

        }
    };

    @Override
    public void notifyResult(ResultListener.ResultStatus status,
                             final Object obj) {
        // Repository callbacks may come from a worker thread, so the view work is posted to the UI
        // thread, where ResponseRunnable runs.
        this.getActivity().runOnUiThread(
                new ResponseRunnable(this, obj, status));

    }

    @Override
    public void notifyFailure(ResultListener.ResultStatus status,
                              String message) {

        // ChequeErrorRunnable dismisses the progress and, for FAILED only, unlocks the field and
        // shows the message.
        this.getActivity().runOnUiThread(
                new ChequeErrorRunnable(this,status, message));

    }

    @Override
    public void notifyUpdate(String title, final String message) {
        // Update notices are passed to the base class retry dialog.
        showRetryDialog(title,message);
    }

    @Override
    public void onDialogClick(DialogInterface dialog, int which,
            int index) {

    }
    @Override
    public void notifyException(ResultListener.ResultStatus status,
                                final Exception e) {

        // An exception unlocks the cheque field just as a FAILED result does, and it shows the
        // exception message under the same title as the failure dialogs.
        this.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgress();
                chequeNumberEdit.setFocusableInTouchMode(true);
                chequeNumberEdit.setFocusable(true);

                AlertHelper.showDismissableDialog(
                        ChequeDetailsFragment.this.getActivity(),
                        StringResources.get(811),
                        e.getMessage());
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Registered with the fragment's view lifecycle owner. A result with success false goes to
        // ChequeErrorRunnable as FAILED with its message. Otherwise its data goes to ResponseRunnable as
        // SUCCESS.
        responseLiveData.observe(getViewLifecycleOwner(), new Observer<ApiResult>() {
            @Override
            public void onChanged(ApiResult apiResult) {
                dismissProgress();
                // onChanged already runs on the main thread, so runOnUiThread runs each runnable
                // at once rather than queueing it.
                if(!apiResult.success)
                    getActivity().runOnUiThread(
                            new ChequeErrorRunnable(ChequeDetailsFragment.this,ResultStatus.FAILED, apiResult.message));
                else
                    getActivity().runOnUiThread(
                            new ResponseRunnable(ChequeDetailsFragment.this,apiResult.data, ResultStatus.SUCCESS));
            }
        });
    }
}
