/*
 * Collects the confirmation code for a card registration and passes it to the hosting activity to
 * submit. onViewCreated reads the CardMaintenance model from the application's shared model slot,
 * shows its alias, and sets up the code field with a character filter and a length cap. The submit
 * listener checks the field, writes the trimmed code back onto that same model, stores the model
 * in the shared slot again and calls the activity's submitCardConfirmation. Results come back
 * through the ResultListener callbacks, which dismiss progress and show failures or exceptions in
 * a dismissable dialog.
 */
package app.dashboard;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.allanor.customer.EotWalletApplication;
import com.allanor.customer.R;
import com.allanor.customer.model.BaseModel;
import com.allanor.customer.model.CardMaintenance;
import com.allanor.customer.ui.ConfirmCardRegActivity;

import app.error.CodedException;
import app.filter.CharFilter;
import logging.Logger2;
import app.masterdata.ResultListener;
import util.StringResources;
import app.ui.AlertHelper;

public class ConfirmCardRegFragment extends BaseDialogFragment implements View.OnTouchListener, ResultListener {
    public static final String TAG = ConfirmCardRegFragment.class.getName();
    public TextInputLayout confirmationCodeLayout;
    public EditText confirmationCodeEditText;
    /**
     * Filled from the shared slot in onViewCreated; the submit listener changes this same object
     * and stores it back, so onViewCreated has to run before any submit.
     */
    public CardMaintenance cardMaintenance;
    public final View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A code that is empty after trimming, for example three spaces, marks the input
            // invalid and shows the error on the layout. The watcher set up in onViewCreated
            // clears that error only when the code reaches full length.
            boolean userInputValid = true;
            if ((confirmationCodeEditText != null) && (confirmationCodeEditText.getText().toString().trim().length() == 0)) {
                userInputValid = false;
                confirmationCodeLayout.setError(getString(R.string.please_enter_confirmation_code));
            }
            if (!userInputValid) {
                Logger2.log(TAG, "User data not valid so going to return from ValidateAndDoDirectTransfer");
            } else {
                // Any exception from storing the code or from the activity call is printed, and
                // its message is shown in a dismissable dialog instead of propagating. This
                // includes a failed cast when the host is not a ConfirmCardRegActivity.
                try {
                    String confirmationCode = confirmationCodeEditText.getText().toString().trim();
                    cardMaintenance.setConfirmationCode(confirmationCode);
                    EotWalletApplication.setModelToTakeAction(cardMaintenance);
                    ((ConfirmCardRegActivity) getActivity()).submitCardConfirmation();
                } catch (Exception e) {
                    e.printStackTrace();
                    AlertHelper.showDismissableDialog(
                            getActivity(),
                            StringResources.get(86),
                            e.getMessage()
                    );
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Passes false so the view is not attached here; the fragment framework adds the returned
        // view to the container itself.
        return inflater.inflate(
                R.layout.fragment_confirm_card_reg,
                container,
                false
        );
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns false for every action, so a touch is never consumed and the view's own touch
        // handling still runs. ACTION_DOWN only skips the print.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            default:
                System.out.println("IN DEFAULT..");
                break;
        }
        return false;
    }

    /**
     * Nothing goes into outState, so after recreation cardMaintenance is read again from the
     * shared slot in onViewCreated.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        try {
            // A CodedException from the lookup is printed and setup continues. In that case the
            // alias label keeps its layout text.
            cardMaintenance = (CardMaintenance) EotWalletApplication.getModelToTakeAction();
            if (cardMaintenance != null) {
                String selectedCardDetails = "Selected Card Alias : " + cardMaintenance.getCardAlias();
                ((TextView) view.findViewById(R.id.selected_card_tv)).setText(selectedCardDetails);
            }
        } catch (CodedException exception) {
            exception.printStackTrace();
        }

        confirmationCodeLayout = (TextInputLayout) view.findViewById(R.id.input_layout_confirmation_code);
        confirmationCodeLayout.setErrorEnabled(true);
        confirmationCodeEditText = (EditText) view.findViewById(R.id.confirmation_code_edittext);
        confirmationCodeLayout.setHint(StringResources.get(81));
        // With long click off, a long press does not open the text selection and paste actions on
        // the code field.
        confirmationCodeEditText.setLongClickable(false);
        ((TextView) view.findViewById(R.id.input_to_proceed_tv)).setText(StringResources.get(896));

        InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(getResources().getInteger(R.integer.CONFIRMATION_CODE_LENGTH));
        CharFilter charFilter = new CharFilter(false);
        // Filters run in array order, so CharFilter sees each edit before the length filter caps
        // the text at CONFIRMATION_CODE_LENGTH characters.
        confirmationCodeEditText.setFilters(new InputFilter[]{charFilter, lengthFilter});
        confirmationCodeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                int count = s.length();
                Logger2.log(TAG, "Text Count : " + count + " : " + "textInputCustomerId : " + getResources().getInteger(R.integer.CONFIRMATION_CODE_LENGTH));
                // The error clears only at exactly the resource length. With a cap of 6, typing
                // the sixth character clears it, while 1 to 5 characters leave a submit error in
                // place.
                if (count == getResources().getInteger(R.integer.CONFIRMATION_CODE_LENGTH)) {
                    confirmationCodeLayout.setError(null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        Button submitButton = (Button) view.findViewById(R.id.button_submit);
        submitButton.setOnClickListener(submitClickListener);
        submitButton.setText(StringResources.get(1));
        submitButton.setEnabled(true);
    }

    @Override
    public void notifyResult(final ResultListener.ResultStatus status, final Object result) {
        // The work is posted with runOnUiThread, so dialogs and progress are handled on the UI
        // thread whatever thread calls back. Progress is dismissed for every status, but a dialog
        // appears only for FAILED.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgress();
                if (status == ResultListener.ResultStatus.FAILED) {
                    // The result is cast to BaseModel. A null result still shows the dialog, with
                    // a null message.
                    BaseModel resultObject = (BaseModel) result;
                    AlertHelper.showDismissableDialog(
                            getActivity(),
                            StringResources.get(811),
                            resultObject != null ? resultObject.getMessageDescription() : null
                    );
                }
            }
        });
    }

    @Override
    public void notifyFailure(final ResultStatus status, final String errorMessage) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgress();
                // Like notifyResult, this dismisses progress for every status and shows the error
                // text only for FAILED.
                if (status == ResultStatus.FAILED) {
                    AlertHelper.showDismissableDialog(
                            getActivity(),
                            StringResources.get(811),
                            errorMessage
                    );
                }
            }
        });
    }

    @Override
    public void notifyUpdate(String title, String message) {
        // Unlike the other callbacks, this calls showRetryDialog directly, without runOnUiThread
        // and without dismissing progress.
        showRetryDialog(title,message);
    }

    @Override
    public void notifyException(final ResultStatus status, final Exception exception) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgress();
                // Shown for every status, not only FAILED, with the exception's own message as the
                // body.
                AlertHelper.showDismissableDialog(
                        getActivity(),
                        StringResources.get(811),
                        exception.getMessage()
                );

            }
        });
    }

    /**
     * Dialog button clicks are ignored.
     */
    @Override
    public void onDialogClick(DialogInterface dialog, int which, int id) {

    }
}
