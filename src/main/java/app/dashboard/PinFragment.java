/*
 * Collects a numeric PIN one key at a time and hands finished entries to the host activity, which
 * must implement PinCallback (checked in onAttach). The pinType argument read in onCreate picks
 * the flow: activation (1 and 9) and login (4) send the PIN on the last digit, while login-PIN
 * change (2, 3) and transaction-PIN change (5, 6) step through current, new and confirm entries.
 * Those steps keep firstPin, confirmPin and isConfirmStep between key presses in onResult.
 * onViewCreated must bind the views and reset that state before any key arrives, and resetPin,
 * resetToEnterPin and handleBack rewind it.
 */
package app.dashboard;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import app.delivery.ArrayUtils;
import app.error.CodedException;
import app.listeners.ResultCallback;
import app.masterdata.ActivateActions;
import app.ui.AlertHelper;
import app.ui2.WalletUtils;
import app.model.BaseModel2;
import com.allanor.customer.EotWalletApplication;
import com.allanor.customer.R;
import com.allanor.customer.model.Application;
import com.allanor.customer.ui.ChooseLanguageActivity;
import com.allanor.customer.ui.DashboardTabActivity;
import com.allanor.customer.ui.HelpDeskActivity;
import com.allanor.customer.ui.SplashActivity;
import com.allanor.customer.ui.views.KeyboardView;
import com.allanor.customer.ui.views.PinCodeRoundView;

import java.util.ArrayList;
import java.util.List;

public class PinFragment extends BaseDialogFragment implements ResultCallback, View.OnClickListener {
    public Application application;
    public TextView pinStepText;
    public PinCodeRoundView pinRoundView;
    public KeyboardView keyboardView;
    public ImageView backButton;
    /**
     * Holds the first completed entry of a change flow: the current login PIN for types 2 and 3,
     * the current transaction PIN for 5 and 6; null or empty means that step is still open.
     */
    public String firstPin;
    /**
     * The second entry, the new PIN, once it differs from firstPin; the third entry must equal it
     * before the change is sent.
     */
    public String confirmPin;
    /**
     * Digits typed so far; onResult ignores keys once its length reaches pinLength, until
     * something clears it.
     */
    public String enteredPin;
    public TextView signOutView;
    public TextView customerCareView;
    public Button changeLanguageButton;
    // 1: activation, 2/3: change login PIN, 4: login, 5/6: change transaction PIN, 9: activation
    public int pinType = 4;
    /**
     * Number of digits that completes an entry and the number of dots on pinRoundView; read from
     * the input_length argument.
     */
    public int pinLength = 4;
    /**
     * Attempt counter handed to PinCallback.updateAttempts by incrementAttempts, which raises it
     * afterwards; handleBack for login sets it back to 1.
     */
    public int loginAttempts = 3;
    /**
     * Only the login-PIN change flow moves this forward; updatePinText uses it to choose between
     * the current and new PIN prompts.
     */
    public boolean isConfirmStep = false;
    /**
     * Set in onViewCreated when pinType is 9 and not touched when handleBack later changes
     * pinType, so it still selects the dashboard exit after such a change.
     */
    public boolean isActivation = false;
    public static final String TAG = PinFragment.class.getName();
    public SharedPreferences prefs;
    public PinCallback callback;
    /**
     * Help-desk numbers offered by callDialog, filled in onViewCreated.
     */
    public List<String> phoneNumbers = new ArrayList<>();


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_sign_out) {
            try {
                // Sign-out needs confirmation first; SignOutClickListener calls signOut only for
                // the positive button.
                SignOutClickListener listener = new SignOutClickListener(this);
                AlertHelper.showDialogTwoButtons(getActivity(),
                        getString(R.string.app_name),
                        getString(R.string.sign_out_mesg_txt),
                        getString(R.string.sign_out_txt),
                        getString(R.string.cancel_txt),
                        listener);

            } catch (Exception e) {
                e.printStackTrace();
                // A failure while building the dialog is shown to the user as a dismissable dialog
                // carrying the exception message.
                AlertHelper.showDismissableDialog(getActivity(), getString(R.string.app_name), e.getMessage());
            }
        } else if (v.getId() == R.id.iv_back_from_pin) {

            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        } else if(v.getId() == R.id.tv_customer_care ) {
            Intent helpdesk=new Intent(getActivity(), HelpDeskActivity.class);
            startActivity(helpdesk);

        }
        else {
            // The forgot-PIN text is the only other view registered with this listener in
            // onViewCreated, so this branch serves it.
            callback.forgotPin();
        }
    }

    @Override
    public void onDialogClick(DialogInterface dialog, int negativeButton, int which) {
    }


    @Override
    public void onResult(BaseModel2 action) {
        // Keys count only while the entry is short of pinLength; after a flow sends a PIN without
        // clearing enteredPin, further keys do nothing until a reset or handleBack clears it.
        if (enteredPin.length() < pinLength) {
            // A keyValue of -1 deletes the last digit, and on an empty entry it just redraws zero
            // dots; any other value is appended as its decimal text.
            if (action.keyValue == -1) {
                if (enteredPin.isEmpty()) {
                    enteredPin = "";
                    pinRoundView.refresh(0);
                } else {
                    setEnteredPin(enteredPin.substring(0, enteredPin.length() - 1));
                }
            } else {
                setEnteredPin(enteredPin + action.keyValue);
            }
            // Dispatch happens on the key that fills the entry, e.g. the fourth digit when
            // pinLength is 4.
            if (enteredPin.length() == pinLength) {
                switch (pinType) {
                    // Activation and login pass the PIN straight to the host and leave the full
                    // entry in place.
                    case 1:
                    case 9:
                        callback.activate(enteredPin);
                        break;
                    case 4:
                        callback.login(enteredPin);
                        break;
                    case 2:
                    case 3:
                        // Login-PIN change, first full entry: it is taken as the current PIN and
                        // the prompt asks for the new one.
                        if (!isConfirmStep) {
                            isConfirmStep = true;
                            firstPin = enteredPin;
                            pinStepText.setText(getString(R.string.new_login_pin_txt));
                        } else if (!(confirmPin == null) && !confirmPin.isEmpty()) {
                            if (firstPin == null || firstPin.isEmpty()) {
                                // Without a current PIN nothing is sent and the entry stays full,
                                // blocking keys until a reset.
                                return;
                            }

                            // A new PIN equal to the current one restarts the flow from the
                            // current-PIN step.
                            if (firstPin.equals(confirmPin)) {
                                confirmPin = "";
                                firstPin = "";
                                isConfirmStep = false;
                                pinStepText.setText(getString(R.string.current_login_pin_txt));
                                enteredPin = "";
                                pinRoundView.refresh(0);
                                Toast.makeText(getActivity(), getString(R.string.current_and_new_login_pin_must_not_be_same_txt), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // A mismatched confirmation restarts from the current-PIN step;
                            // shakePinAndClear empties the entry and updatePinText sets the prompt
                            // again from isConfirmStep, now false.
                            if (!confirmPin.equals(enteredPin)) {
                                Toast.makeText(getActivity(), getString(R.string.new_and_confirm_pin_should_be_same_txt), Toast.LENGTH_SHORT).show();
                                confirmPin = "";
                                firstPin = "";
                                isConfirmStep = false;
                                pinStepText.setText(getString(R.string.current_login_pin_txt));
                                shakePinAndClear();
                                updatePinText();
                            } else {
                                // Returns before the clearing below, so the entry stays full while
                                // the host handles the change.
                                callback.changeLoginPin(firstPin, confirmPin);
                                return;
                            }
                        } else {
                            // Second full entry: stored as the new PIN; if it equals the current
                            // PIN the flow restarts, otherwise the prompt asks for confirmation.
                            confirmPin = enteredPin;

                            if (firstPin.equals(confirmPin)) {
                                Toast.makeText(getActivity(), getString(R.string.current_and_new_login_pin_must_not_be_same_txt), Toast.LENGTH_SHORT).show();
                                confirmPin = "";
                                firstPin = "";
                                isConfirmStep = false;
                                pinStepText.setText(getString(R.string.current_login_pin_txt));

                            } else
                                pinStepText.setText(getString(R.string.confirm_login_pin_txt));
                        }
                        // Each step that does not return ends with an empty entry and no dots,
                        // ready for the next step.
                        enteredPin = "";
                        pinRoundView.refresh(0);
                        break;
                    case 5:
                    case 6:
                        // Transaction-PIN change does not use isConfirmStep; the step is told by
                        // which of firstPin and confirmPin are non-empty, and both set means this
                        // entry is the confirmation.
                        if (!(firstPin == null) && !firstPin.isEmpty() && !(confirmPin == null) && !confirmPin.isEmpty()) {
                            if (!(firstPin == null) && !firstPin.isEmpty()) {
                                if (firstPin.equals(confirmPin)) {
                                    confirmPin = "";
                                    pinStepText.setText(getString(R.string.new_transaction_pin_txt));
                                    enteredPin = "";
                                    pinRoundView.refresh(0);
                                    Toast.makeText(getActivity(), "Current and New Transaction PIN must not be same", Toast.LENGTH_SHORT).show();
                                    shakePinAndClear();
                                    return;
                                }
                                // Example with current 1111 and new 2222: confirming 2222 sends
                                // changeTransactionPin(1111, 2222), while 3333 clears both and
                                // starts again from the current PIN.
                                if (!confirmPin.equals(enteredPin)) {
                                    Toast.makeText(getActivity(), "New and Confirm Transaction PIN should be same", Toast.LENGTH_SHORT).show();
                                    confirmPin = "";
                                    firstPin = "";
                                    pinStepText.setText(getString(R.string.current_transaction_pin_txt));
                                    enteredPin = "";
                                    pinRoundView.refresh(0);
                                    shakePinAndClear();
                                    return;
                                } else {
                                    callback.changeTransactionPin(firstPin, confirmPin);
                                    return;
                                }
                            }
                        } else {
                            boolean samePin;
                            // Second entry: stored as the new PIN and compared with the current
                            // one.
                            if (!(firstPin == null) && !firstPin.isEmpty()){
                                confirmPin = enteredPin;
                                samePin = firstPin.equals(confirmPin);
                            }else{
                                // First entry (firstPin is empty after onViewCreated and null
                                // after the reset methods): stored as the current PIN, and the
                                // prompt asks for the new one.
                                firstPin = enteredPin;
                                pinStepText.setText(getString(R.string.new_transaction_pin_txt));
                                enteredPin = "";
                                pinRoundView.refresh(0);
                                return;
                            }

                            // A new PIN equal to the current one clears both and goes back to the
                            // current-PIN prompt.
                            if (samePin) {
                                Toast.makeText(getActivity(), getString(R.string.current_and_new_transaction_pin_must_not_be_same_txt), Toast.LENGTH_SHORT).show();
                                shakePinAndClear();
                                confirmPin = "";
                                firstPin = "";
                                pinStepText.setText(getString(R.string.current_transaction_pin_txt));
                                enteredPin = "";
                                pinRoundView.refresh(0);
                                shakePinAndClear();
                                return;
                            }
                            // Otherwise the next entry is the confirmation.
                            pinStepText.setText(getString(R.string.confrim_transaction_pin_txt));
                        }
                        enteredPin = "";
                        pinRoundView.refresh(0);
                        break;
                }
            }
        }
    }

    public final void navigateToDashboard() {
        // prefs is normally set in onCreate; this loads it if onCreate ran without an activity.
        if (prefs == null) {
            prefs = getActivity().getSharedPreferences("my_prefs", Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = prefs.edit();
        // The flag is written before the dashboard opens; CLEAR_TOP and finish leave the dashboard
        // in place of this screen.
        editor.putBoolean("is_force_sync_required", true);
        editor.apply();
        Intent dashboardIntent = new Intent(getActivity(), DashboardTabActivity.class);
        dashboardIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (getActivity() != null) {
            getActivity().startActivity(dashboardIntent);
            getActivity().finish();
        }
    }

    public void resetPin() {
        // Only the change flows are rewound: an attempt is counted, which also shakes and clears
        // the entry, and the prompt returns to the current PIN; other types are left as they are.
        if (pinType == 2 ||
                pinType == 3) {

            incrementAttempts();
            firstPin = null;
            confirmPin = null;
            isConfirmStep = false;
            pinStepText.setText(getString(R.string.current_login_pin_txt));
            enteredPin = "";
            pinRoundView.refresh(0);
        } else if (pinType == 5
                || pinType == 6) {

            incrementAttempts();
            firstPin = null;
            confirmPin = null;
            isConfirmStep = false;
            pinStepText.setText(getString(R.string.current_transaction_pin_txt));
            enteredPin = "";
            pinRoundView.refresh(0);
        }
    }

    public void resetToEnterPin() {
        // Unlike resetPin, this counts an attempt for every type, including activation, before
        // rewinding types 2 to 6; login (4) goes back to its enter-PIN prompt.
        incrementAttempts();
        if (pinType == 2
                || pinType == 3 || pinType == 4) {

            firstPin = null;
            confirmPin = null;
            isConfirmStep = false;
            pinStepText.setText(getString(R.string.enter_login_pin_txt));
            enteredPin = "";
            pinRoundView.refresh(0);
        } else if (pinType == 5
                || pinType == 6) {

            firstPin = null;
            confirmPin = null;
            isConfirmStep = false;
            pinStepText.setText(getString(R.string.current_transaction_pin_txt));
            enteredPin = "";
            pinRoundView.refresh(0);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void handleBack() {
        EotWalletApplication.instance.getResources();
        // Cases that break go on to updatePinText at the end; the rest return.
        switch (pinType) {
            // Activation moves to the login-PIN change flow as type 2, so updatePinText then shows
            // the current login PIN prompt and sign-out.
            case 1:
                enteredPin = "";
                pinRoundView.refresh(0);
                this.pinType = 2;
                break;
            case 9:
                enteredPin = "";
                pinRoundView.refresh(0);
                this.pinType = 2;
                break;
            case 2:
            case 3:
                // First step: whatever has been typed, even a partial entry, becomes firstPin and
                // the flow moves to the new-PIN step.
                if (!isConfirmStep) {
                    firstPin = enteredPin;
                    isConfirmStep = true;
                    updatePinText();
                    enteredPin = "";
                    pinRoundView.refresh(0);
                    return;
                } else {
                    if (!isActivation) {
                        // From the new-PIN step, type 2 carries on to the transaction-PIN change
                        // as type 6 with a 4-digit entry; type 3 closes the host.
                        if (pinType == 2) {
                            confirmPin = null;
                            firstPin = null;
                            isConfirmStep = false;
                            enteredPin = "";
                            pinRoundView.refresh(0);
                            pinType = 6;
                            pinLength = 4;
                            pinRoundView.setPinLength(4);
                            break;
                        }
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                        return;
                    } else {
                        // When the screen opened as type 9 (back to type 2, back to the new-PIN
                        // step, back again), this opens the dashboard and closes the host and the
                        // activities below it with finishAffinity.
                        Intent dashboardIntent = new Intent(getActivity(), DashboardTabActivity.class);
                        if (getActivity() != null) {
                            getActivity().startActivity(dashboardIntent);
                            getActivity().finishAffinity();
                        }
                        return;
                    }
                }
            case 4:
                // Login back asks the host to reset login with an empty PIN and restarts the
                // attempt count at 1.
                callback.resetLogin("");
                loginAttempts = 1;
                return;
            case 5:
            case 6:
                // Type 6, which type 2 reaches above, leaves for the dashboard after recording
                // status 4; type 5 closes the host.
                if (pinType == 6) {
                    try {
                        ContentValues update = new ContentValues();
                        // Records application status 4 in ApplicationProfile. It is inserted when
                        // MasterDataDao.hasApplicationProfile() is false and updated otherwise. The dashboard opens even if the
                        // write throws.
                        update.put("application_status", Integer.valueOf(4));
                        if (!app.masterdata.MasterDataDao.hasApplicationProfile()) {
                            EotWalletApplication.database.insertRecord("ApplicationProfile",
                                    null,
                                    update);
                        } else {
                            EotWalletApplication.database.updateRecord("ApplicationProfile",
                                    update,
                                    null, null);
                        }
                        navigateToDashboard();
                    } catch (CodedException e) {
                        e.printStackTrace();
                        navigateToDashboard();
                    }
                    return;
                }
                if (getActivity() != null) {
                    getActivity().finish();
                }
                return;
            default:
                return;
        }
        updatePinText();
    }

    public void signOut() {
        // The status write and the profile delete each catch their own CodedException, so a
        // failure in either still lets the master data tables and my_prefs be cleared and the
        // splash screen open with CLEAR_TOP.
        ActivateActions activateActions = new ActivateActions();
        try {
            activateActions.storeApplicationStatus(-1);
        } catch (CodedException e) {
            e.printStackTrace();
        }
        try {
            EotWalletApplication.database.deleteRecord("ApplicationProfile", null,
                    null);
        } catch (CodedException e) {
            e.printStackTrace();
        }
        activateActions.clearMasterDataTables();
        if (getActivity() != null) {
            getActivity().getSharedPreferences("my_prefs", Context.MODE_PRIVATE).edit().clear().apply();
        }
        Intent splashIntent = new Intent(getActivity(), SplashActivity.class);
        splashIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(splashIntent);
        getActivity().finish();
    }

    public void callDialog(View view) {
        // An empty help-desk list only shows a toast.
        if (phoneNumbers.isEmpty()){
            Toast.makeText(getActivity(), "Content not available",Toast.LENGTH_SHORT).show();
            return;

        }
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Call on:");
        // Index 1, the second number, starts out selected; with a single number, the first.
        builder.setSingleChoiceItems(phoneNumbers.toArray(new String[0]), Math.min(1, phoneNumbers.size() - 1), null);
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ListView lw = ((AlertDialog) dialog).getListView();
                // The number checked when Call is pressed goes into a tel URI for ACTION_DIAL,
                // which opens the dialer without placing the call.
                Object checkedItem = lw.getAdapter().getItem(lw.getCheckedItemPosition());
                Intent i = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", checkedItem.toString(), null));
                startActivity(i);
            }
        };
        builder.setPositiveButton("Call", dialogClickListener);
        builder.setNegativeButton("Cancel", null);
        builder.create().show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() != null) {
            prefs = getActivity().getSharedPreferences("my_prefs", Context.MODE_PRIVATE);
        }
        Bundle args = getArguments();
        if (args != null) {
            // Arguments override the defaults: type 4 (login), four digits and three attempts.
            pinType = args.getInt("type", 4);
            pinLength = args.getInt("input_length", 4);
            args.getInt("image_id", 0);
            loginAttempts = args.getInt("login_attempts", 3);
        }
    }

    public final void updatePinText() {
        TextView textView = pinStepText;
        String text = null;
        // Types 1 and 9 show the fixed text Activation; a type with no case leaves the text null,
        // which shows nothing.
        if (this.pinType != 9) {
            switch (this.pinType) {
                case 1:
                    text = "Activation";
                    break;
                case 2:
                    // Type 2 also shows sign-out and then takes type 3's back button, hidden
                    // customer care and prompt choice.
                    signOutView.setVisibility(View.VISIBLE);
                    // falls through
                case 3:
                    backButton.setVisibility(View.VISIBLE);
                    customerCareView.setVisibility(View.GONE);
                    int i = isConfirmStep ? R.string.new_login_pin_txt : R.string.current_login_pin_txt;

                    text = getString(i);
                    break;
                case 4:
                    signOutView.setVisibility(View.VISIBLE);
                    text = getString(R.string.enter_login_pin_txt);
                    break;
                // Type 6 likewise adds sign-out to type 5's handling; the transaction flow never
                // sets isConfirmStep, so it shows the current transaction PIN prompt.
                case 6:
                    signOutView.setVisibility(View.VISIBLE);
                    // falls through
                case 5:
                    customerCareView.setVisibility(View.GONE);
                    backButton.setVisibility(View.VISIBLE);
                    text = getString(isConfirmStep ? R.string.new_transaction_pin_txt : R.string.current_transaction_pin_txt);
                    break;
            }
        } else {
            text = "Activation";
        }
        textView.setText(text);
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host reference when detached; onAttach sets it again on the next attach.
        callback = null;
    }

    public void incrementAttempts() {
        // Post-increment: with loginAttempts at 3 the host receives 3 and the field becomes 4.
        callback.updateAttempts(loginAttempts++);
        shakePinAndClear();
    }

    public final void shakePinAndClear() {
        // The Thread object is only used as a Runnable for runOnUiThread, so run executes on the
        // UI thread and no thread is started; with no activity attached nothing runs and the entry
        // is not cleared.
        Thread thread = new Thread() {
            public void run() {
                enteredPin = "";
                pinRoundView.refresh("".length());
                Animation shake = AnimationUtils.loadAnimation(PinFragment.this.getActivity(),
                        R.anim.shake);
                keyboardView.startAnimation(shake);
                if (PinFragment.this.getActivity() != null) {
                    WalletUtils.vibrate(PinFragment.this.getActivity());
                }
            }
        };
        if (getActivity() != null) {
            getActivity().runOnUiThread(thread);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must implement PinCallback; otherwise attaching throws ClassCastException
        // naming the activity.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            try {
                callback = (PinCallback) activity;
                return;
            } catch (ClassCastException e) {
                throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
            }
        }
        FragmentActivity fragmentActivity = getActivity();
        try {
            callback = (PinCallback) fragmentActivity;
        } catch (ClassCastException e) {
            throw new ClassCastException(fragmentActivity.toString() + " must implement OnFragmentInteractionListener");
        }
    }


    public interface PinCallback {

        void changeLoginPin(String firstPin, String confirmPin);

        void updateAttempts(int attempts);

        void resetLogin(String pin);

        void changeTransactionPin(String oldPin, String newPin);

        void forgotPin();

        void login(String pin);

        void activate(String pin);
    }

    /**
     * Keeps the dots in step with the entry; every change to the digits should go through here or
     * refresh.
     */
    public void setEnteredPin(String enteredPin) {
        this.enteredPin = enteredPin;
        pinRoundView.refresh(this.enteredPin.length());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Cached for onViewCreated, where application type 0 shows the onboarding option.
        application = Application.getInstance();
        View v = inflater.inflate(R.layout.custom_pin_fragment, container, false);
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        if (getActivity() != null) {
            getActivity().overridePendingTransition(R.anim.nothing, R.anim.nothing);
        }
        LinearLayout ll_on_boarding_option = view.findViewById(R.id.ll_on_boarding_option);
        signOutView = view.findViewById(R.id.tv_sign_out);
        if (application.getApplicationType() == 0) {
            ll_on_boarding_option.setVisibility(View.VISIBLE);
        }
        signOutView.setOnClickListener(this);
        // Sign-out starts hidden; updatePinText shows it for types 2, 4 and 6.
        signOutView.setVisibility(View.GONE);
        isActivation = pinType == 9;
        // Type 5 is forced to four digits before setPinLength below sizes the dots.
        if (pinType == 5) {
            pinLength = 4;
        }
        isConfirmStep = false;
        confirmPin = null;
        enteredPin = "";
        // firstPin starts empty rather than null; the transaction flow treats both as not yet
        // entered, and the login flow reads it only after setting it.
        firstPin = "";
        pinStepText = view.findViewById(R.id.pin_code_step_textview);
        pinRoundView = view.findViewById(R.id.pin_code_round_view);
        backButton = view.findViewById(R.id.iv_back_from_pin);
        customerCareView=view.findViewById(R.id.tv_customer_care);
        changeLanguageButton=view.findViewById(R.id.btn_change_lang);
        changeLanguageButton.setText("Change language / تغيير اللغة");
        changeLanguageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent languageActivity=new Intent(getActivity(), ChooseLanguageActivity.class);
                startActivity(languageActivity);
            }
        });
        TextView tv_welcome_user = view.findViewById(R.id.tv_welcome_user);
        TextView tv_welcome = view.findViewById(R.id.tv_welcome);
        tv_welcome_user.setVisibility(View.GONE);
        if (pinType == 3) {
            tv_welcome.setVisibility(View.INVISIBLE);
            tv_welcome_user.setText(getString(R.string.change_login_pin_txt));
        } else if (pinType == 5) {
            tv_welcome.setVisibility(View.INVISIBLE);
            tv_welcome_user.setText(getString(R.string.change_transaction_pin_txt));

        }
        backButton.setOnClickListener(this);
        TextView forgotPin = view.findViewById(R.id.forgot_pin_code_textview);
        forgotPin.setText(getString(R.string.forgot_pin_txt));
        forgotPin.setPaintFlags(forgotPin.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        forgotPin.setOnClickListener(this);
        keyboardView = view.findViewById(R.id.pin_code_keyboard_view);
        keyboardView.setKeyboardButtonClickedListener(this);
        pinRoundView.setPinLength(pinLength);
        phoneNumbers= ArrayUtils.getHelpDeskContacts(false);
        customerCareView.setOnClickListener(this);
        // Runs last because it touches signOutView, backButton and customerCareView, which must be
        // bound first.
        updatePinText();

    }
}
