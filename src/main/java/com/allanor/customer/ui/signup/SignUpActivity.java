/*
 * Runs the self sign-up screen. onCreate sets up the toolbar and a WalletRepository, and the
 * results that come back through notifyResult decide what is shown next. A 715 result adds
 * ProfileManagementFragment to the container. A finished profile reaches onProfileLoaded directly
 * or through onIdProofSelected; online, it is sent as transaction 713 through a ProfileHandler
 * that reports back to this activity, and offline the user can retry or keep it locally through
 * RegistrationRepository. A 713 success shows the server's message and closes the activity, while
 * failures and updates dismiss the progress dialog and show a dialog instead.
 */
package com.allanor.customer.ui.signup;

import android.content.Intent;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputLayout;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.orhanobut.dialogplus.DialogPlus;

import com.allanor.customer.EotWalletApplication;
import com.allanor.customer.R;
import com.allanor.customer.model.BaseModel;
import com.allanor.customer.model.CustomerProfile;
import com.allanor.customer.ui.BaseSessionActivity;
import com.allanor.customer.ui.BaseSessionActivity.ProgressDialogTask;

import app.dashboard.ProfileManagementFragment;

import customer.profile.ui.OnboardingCallback;
import customer.profile.ui.OnboardingDetailsFragment;
import customer.profile.ui.SignUpCallback;
import customer.profile.ui.OnboardingDetailsFragment;

import app.error.CodedException;

import app.ui.AlertHelper;

import encoding.Base64Encoder;

import java.util.HashMap;
import java.util.List;

import app.db.RegistrationRepository;

import app.masterdata.ProfileHandler;
import app.masterdata.ResultListener;
import app.masterdata.WalletRepository;

import logging.Logger2;
import util.StringResources;

/**
 * Self registration of new customer into the system.
 */
public class SignUpActivity extends BaseSessionActivity implements View.OnClickListener,
        OnboardingCallback {

    /**
     * Created in onCreate; its listener field is cleared in onDestroy.
     */
    public WalletRepository presenter;

    /**
     * Start index of the substring taken from the mobile number in saveProfile.
     */
    public final static int DEFAULT_INDEX = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);

        Toolbar mToolbar = findViewById(R.id.toolbar_);
        mToolbar.setTitle(getString(R.string.sign_up_txt));
        mToolbar.setTitleTextColor(getResources().getColor(R.color.color_primary));
        getDelegate().setSupportActionBar(mToolbar);
        final ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        presenter = new WalletRepository();
        onDetailsSaved(); // the form's lists (715); notifyResult shows the form once they are stored
    }


    /**
     * Adds rather than replaces, so each call puts another fragment into R.id.container under
     * BaseSessionActivity.logTag, and the transaction is not put on the back stack because
     * onBackPressed decides how to leave. The number becomes the "mobile_number" argument only
     * when it is non-null and non-empty; otherwise the fragment's arguments are left as they are.
     */
    private void showFragment(Fragment window, @Nullable final String defaultMobileNumber) {

        if (defaultMobileNumber != null && defaultMobileNumber.length() > 0) {
            Bundle mArgs = new Bundle();
            mArgs.putString("mobile_number", defaultMobileNumber);
            window.setArguments(mArgs);
        }

        final FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(R.id.container, window, BaseSessionActivity.logTag);
        transaction.commit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Makes the repository drop the listener reference it holds once the activity is gone.
        presenter.listener = null;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }

    /**
     * Sends the finished profile for sign-up when the network is up; otherwise it asks the user
     * whether to retry or keep the profile on the device.
     */
    @Override
    public void onProfileLoaded(CustomerProfile customerProfile) {

        // Final copy so the offline dialog can retry or save the same profile, because the
        // parameter itself is reassigned below.
        final CustomerProfile profile = customerProfile;

        if (Logger2.isNetworkAvailable(this)) {
            // reset model to take action
            EotWalletApplication.setModelToTakeAction(customerProfile);


            String progressMsg = getString(R.string.please_wait_txt);
            // The dialog is dismissed again in notifyException, notifyResult or notifyUpdate.
            uiHandler.post(new ProgressDialogTask(this, this, progressMsg));

            final ProfileHandler profileHandler = new ProfileHandler();
            try {
                // Results from the handler come back to this activity's notify methods.
                profileHandler.profileListener = this;
                // Reads the profile back from the application's model slot that was set at the
                // start of this branch.
                customerProfile = (CustomerProfile) EotWalletApplication.getModelToTakeAction();
                HashMap<String, String> reqHeaders = new HashMap<String, String>();

                profileHandler.fillTransactionFields(customerProfile);

                // 713 is the type notifyResult checks before it shows the success dialog and
                // finishes.
                customerProfile.setTransactionType(713);
                customerProfile.setAppType(0);

                // Without a cipher the session key cannot be prepared, so the request is abandoned
                // with an error.
                if (EotWalletApplication.instance.cipher != null) {
                    EotWalletApplication.instance.cipher.initPublicKey();
                    EotWalletApplication.instance.cipher.initPrivateKey();
                } else {
                    // Posted after the progress dialog above, so that notifyException dismisses it.
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            notifyException(ResultListener.ResultStatus.EXCEPTION, new Exception(getString(R.string.something_went_wrong)));
                        }
                    });
                    return;
                }
                // The decrypted session key is sent Base64-encoded in the wrappedTranEncKey
                // header.
                byte[] decTranEncKey = EotWalletApplication.instance.cipher.decryptSessionKey();
                reqHeaders
                        .put("wrappedTranEncKey",
                                new String(Base64Encoder.encode(decTranEncKey)));

                reqHeaders.put("isNotPresentAppId", "true");

                profileHandler.sendRequest(customerProfile,
                        "rest/service/selfRegCustomerMobileOnboard", reqHeaders, false);
            } catch (CodedException ce) {
                // A CodedException from filling or sending is reported as an EXCEPTION failure
                // through the same listener.
                profileHandler.profileListener.notifyFailure(ResultListener.ResultStatus.EXCEPTION, ce.getMessage());
            }
        } else {

            // The positive button runs this whole method again with the same profile, so a device
            // that is still offline sees this dialog again; any other button saves the profile
            // locally.
            com.orhanobut.dialogplus.OnClickListener mButtonListener = new com.orhanobut.dialogplus.OnClickListener() {
                @Override
                public void onClick(DialogPlus dialog, View view) {
                    dialog.dismiss();

                    switch (view.getId()) {
                        case R.id.positive_btn:
                            //retry uploading
                            onProfileLoaded(profile);
                            break;
                        default:
                            // keep the profile locally
                            saveProfile(profile);
                            break;
                    }
                }
            };
            AlertHelper
                    .showDialogTwoButtons(this,
                            StringResources.getText(854),
                            getString(R.string.offline_data_store),
                            getString(R.string.retry_txt),
                            getString(R.string.ok_txt),
                            mButtonListener);
        }
    }

    /**
     * Stamps the profile with the current time. It then saves it through RegistrationRepository
     * only if the mobile number passes PhoneNumberUtils.isGlobalPhoneNumber, and the result of the
     * save goes to a SignUpCallback bound to this activity.
     */
    private void saveProfile(CustomerProfile profile) {

        final CustomerProfile customerProfile = profile;
        String mobileNumber = customerProfile.getMobileNumber();
        // transaction time is time in UTC.
        customerProfile.setTransactionTime(System.currentTimeMillis());

        if (PhoneNumberUtils.isGlobalPhoneNumber(mobileNumber)) {
            String key = mobileNumber.substring(DEFAULT_INDEX, Math.min(8, mobileNumber.length()));

            RegistrationRepository
                    .saveCustomerProfile(customerProfile, key + key)
                    .subscribe(new SignUpCallback(this));

        } else {

            // Numbers that fail the check end here, and the profile is not stored.
            Toast.makeText(this, "Application not initialized properly with server. Try to login again or contact help desk", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Only a visible ProfileManagementFragment asks for confirmation before closing; in any other
     * state the activity closes at once.
     */
    @Override
    public void onBackPressed() {


        final FragmentManager mFragmentManager = getSupportFragmentManager();
        final List<Fragment> tempListOfFragment = mFragmentManager.getFragments();
        Fragment activeFragment = null;

        // The first non-null visible fragment in the manager's list counts as the active one, and
        // it stays null if none is visible.
        for (Fragment fragment : tempListOfFragment) {
            if (fragment != null && fragment.isVisible()) {
                activeFragment = fragment;
                break;
            }
        }

        if (activeFragment instanceof ProfileManagementFragment) {

            com.orhanobut.dialogplus.OnClickListener mButtonListener = new com.orhanobut.dialogplus.OnClickListener() {
                @Override
                public void onClick(DialogPlus dialog, View view) {

                    // Positive closes the activity and negative only closes the dialog; other
                    // views leave the dialog open.
                    switch (view.getId()) {
                        case R.id.positive_btn:
                            dialog.dismiss();
                            finish();
                            break;
                        case R.id.negative_btn:
                            dialog.dismiss();
                            break;
                    }
                }
            };
            AlertHelper.showDialogTwoButtons(this,
                    getString(R.string.app_name),
                    getString(R.string.cancel_process),
                    getString(R.string.ok_txt),
                    getString(R.string.cancel_txt),
                    mButtonListener);
        } else {
            finish();
        }
    }

    @Override
    public void notifyException(ResultListener.ResultStatus resultStatus, Exception e) {
        // Always dismisses the progress dialog; a dialog with the exception's message follows only
        // for the two statuses below.
        dismissProgress();
        // FAILED: the server refused the sign-up; EXCEPTION: no answer could be had or read (ProfileHandler.onError).
        if (resultStatus == ResultListener.ResultStatus.FAILED || resultStatus == ResultListener.ResultStatus.EXCEPTION) {

            AlertHelper.showDismissableDialog(this,
                    getString(R.string.failed_txt),
                    e.getMessage());
        }
    }

    /**
     * Only SUCCESS results act. Type 713 is the answer to the request sent from onProfileLoaded,
     * and type 715 adds ProfileManagementFragment without a mobile number; other types and
     * statuses only dismiss the progress dialog.
     */
    @Override
    public void notifyResult(ResultListener.ResultStatus resultStatus, Object serverMessage) {
        dismissProgress();
        if (resultStatus == ResultListener.ResultStatus.SUCCESS) {
            if (((BaseModel) serverMessage).getTransactionType().intValue() == 713) {
                CustomerProfile profile = (CustomerProfile) serverMessage;
                String successfulResponse = profile.getSuccessResponse();

                com.orhanobut.dialogplus.OnClickListener mButtonListener = new com.orhanobut.dialogplus.OnClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View view) {

                        // Only the positive button dismisses and finishes; the case has no break,
                        // but it is the last one.
                        switch (view.getId()) {
                            case R.id.positive_btn:
                                dialog.dismiss();
                                finish();
                        }
                    }
                };
                AlertHelper.showDialogPositive(this,
                        StringResources
                                .getText(854),
                        successfulResponse,
                        getString(R.string.ok_txt),
                        mButtonListener);
            } else if (((BaseModel) serverMessage).getTransactionType().intValue() == 715) {
                showFragment(new ProfileManagementFragment(), null);
            }
        }
    }

    @Override
    public void notifyUpdate(String action, String message) {
        // Hands the action and message to BaseSessionActivity's showErrorDialog once the progress
        // dialog is gone.
        dismissProgress();
        showErrorDialog(action, message);
    }

    @Override
    public void onProfileImageUploaded(String into) {
        // The given value becomes the fragment's mobile_number argument when it is non-empty, and
        // another ProfileManagementFragment is added on top of any existing one.
        showFragment(new ProfileManagementFragment(), into);
    }

    @Override
    public void onFragmentViewClick(View viewClicked) {
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // forward the result to the onboarding details fragments
        final FragmentManager mFragmentManager = getSupportFragmentManager();
        final List<Fragment> tempListOfFragment = mFragmentManager.getFragments();

        // Passes the result to every OnboardingDetailsFragment held by the manager, not only to
        // the visible one.
        for (Fragment fragment : tempListOfFragment) {
            if (fragment instanceof OnboardingDetailsFragment) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Loads the stored profile for the chosen ID proof and passes it to onProfileLoaded only when
     * the device is online and the load succeeded.
     */
    @Override
    public void onIdProofSelected(String selectedIdProof) {

        CustomerProfile profile = null;
        int msg = R.string.something_went_wrong;

        // A load failure is only printed; profile then stays null and leads to the generic
        // message.
        try {
            profile = RegistrationRepository.loadCustomerProfile(selectedIdProof);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Being offline takes priority even over a loaded profile, so the offline retry dialog in
        // onProfileLoaded is never reached from here. Online with no profile shows
        // something_went_wrong.
        if (!Logger2.isNetworkAvailable(this)) {
            msg = R.string.no_internet_warning_txt;

        } else if (profile != null) {

            onProfileLoaded(profile);
            return;
        }

        Toast.makeText(this, getString(msg), Toast.LENGTH_SHORT).show();
    }

    /**
     * Points the date picker (dialog 1111 of BaseSessionActivity) at the given date-of-birth field:
     * the picked date is written there as "dd-MM-yyyy" and errors go to dobLayout. minDateToday
     * true limits the picker to dates from today on, false to birth dates at least 18 years back.
     */
    public void selectDobDialog(EditText dobEdit, TextInputLayout dobLayout, boolean minDateToday) {
        dobEditText = dobEdit;
        dobInputLayout = dobLayout;
        useMinDate = minDateToday;
    }
}
