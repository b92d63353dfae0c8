/*
 * Runs a two-step mobile-number login. The first tap of the login button sends a check request
 * with the mobile number and device identifiers. A success reply with transaction type 139
 * switches the screen into PIN mode, and the second tap then sends the encrypted PIN. The activity
 * passes itself to the repository and activation objects and gets their outcomes through
 * notifyResult, notifyUpdate, notifyFailure and notifyException. Those callbacks write session
 * values into the "my_prefs" preferences and route to the activation or dashboard screens;
 * onDestroy clears both listener fields. onCreate also builds the shared Retrofit client if none
 * exists and fetches customer-care numbers asynchronously.
 */
package com.allanor.customer.ui.login;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import app.delivery.ArrayUtils;
import app.masterdata.MasterDataDao;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.allanor.customer.EotWalletApplication;
import com.allanor.customer.R;
import com.allanor.customer.model.Activation;
import com.allanor.customer.model.Application;
import com.allanor.customer.model.LoginDataModel;
import com.allanor.customer.model.MasterData;
import com.allanor.customer.model.TransactionBaseModel;
import com.allanor.customer.ui.ActivationActivity;
import com.allanor.customer.ui.BaseSessionActivity;
import com.allanor.customer.ui.ChooseLanguageActivity;
import com.allanor.customer.ui.DashboardTabActivity;
import com.allanor.customer.ui.HelpDeskActivity;
import com.allanor.customer.ui.signup.SignUpActivity;

import encoding.PreferenceEncoder;

import app.error.CodedException;

import customer.helpdesk.CustomerCareCallback;

import app.masterdata.ActivateActions;
import app.masterdata.ResultListener;
import app.masterdata.WalletRepository;

import network.CallerAdapter;
import network.CallerApis;
import network.RequestInterceptor;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import logging.Logger2;

import util.DateUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Login screen that is its own click handler for the sign-up link, back arrow, customer-care
 * button and login button; onClick dispatches on the view id.
 */
public class LoginActivity extends BaseSessionActivity implements View.OnClickListener {

    /**
     * Sends both login steps: setUpApplication for the check and initiate for the PIN; its
     * listener is cleared in onDestroy.
     */
    public WalletRepository loginPresenter;
    /**
     * Runs activation after a PIN login whose application status is above 20, and records
     * application status 4 in notifyFailure.
     */
    public ActivateActions registrationPresenter;

    /**
     * Shared non-cancelable spinner shown before each request and dismissed by the result
     * callbacks or by showErrorDialog.
     */
    public ProgressDialog progressDialog2;

    public EditText usernameField, passwordField;
    public Button changeLanguageButton;
    /**
     * errorLayout remembers which input layout shows the current validation error, so the next
     * login tap can clear it before validating again.
     */
    public TextInputLayout usernameLayout, passwordLayout, errorLayout = null;
    public Button customerCareButton;
    public Group pinGroup;

    public Button loginButton;
    public TextView signUpView;
    public AlertDialog errorDialog;

    /**
     * Filled from ArrayUtils each time callDialog opens; the ArrayList assigned here only covers
     * the time before that.
     */
    public List<String> callNumbers = new ArrayList<>();
    /**
     * Backed by the private "my_prefs" file; holds the device id, the encoded application id and
     * the user's session fields.
     */
    public SharedPreferences pf3;
    /**
     * Static so the PIN typed in the second step is still available when notifyResult passes it to
     * activation or to ActivationActivity.
     */
    public static String loginPin;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login_acitvity);

        pf3 = getSharedPreferences("my_prefs", Context.MODE_PRIVATE);

        loginPresenter = new WalletRepository();
        registrationPresenter = new ActivateActions();
        // Not cancelable, so the user cannot dismiss it; it stays up until a callback or
        // showErrorDialog dismisses it.
        progressDialog2 = new ProgressDialog(this);
        progressDialog2.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog2.setMessage(getString(R.string.please_wait_txt));
        progressDialog2.setCancelable(false);


        loginButton = (Button) findViewById(R.id.btn_login);
        signUpView = (TextView) findViewById(R.id.signup);

        passwordField = (EditText) findViewById(R.id.et_password);
        usernameLayout = (TextInputLayout) findViewById(R.id.til_user_name);
        pinGroup = findViewById(R.id.pinGroup);
        passwordLayout = (TextInputLayout) findViewById(R.id.til_password);



        usernameField = (EditText) findViewById(R.id.et_user_name);

        // The returned application type is not used here.
        Application.getInstance().getApplicationType();

        usernameField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Forces a leading zero. Typing "5" makes the field "05"; setText fires this
                // method again with "05", which already starts with "0", so it does not loop. The
                // cursor is then moved to the end.
                if (!TextUtils.isEmpty(s) && !s.toString().startsWith("0")) {
                    usernameField.setText(("0" + s));
                    usernameField.setSelection(usernameField.getText().length());
                }

                // Any non-empty input clears the username error set by an earlier validation.
                if (!TextUtils.isEmpty(s)) {
                    usernameLayout.setError(null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        changeLanguageButton = (Button) findViewById(R.id.btn_change_lang);

        // Fixed bilingual label, so it can be read whatever language is active.
        changeLanguageButton.setText("Change Language / تغيير اللغة");

        changeLanguageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, ChooseLanguageActivity.class);
                startActivity(intent);
            }
        });

        customerCareButton = findViewById(R.id.btn_customer_care);
        ImageView back = findViewById(R.id.iv_back_from_login);

        signUpView.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        back.setOnClickListener(this);
        customerCareButton.setOnClickListener(this);

        // The screen starts in the check step: PIN hidden and the button labelled check_txt, which
        // onClick reads to choose the step.
        setLoginMode(false);

        String baseUrl = EotWalletApplication.instance.baseUrl;
        // The shared Retrofit instance is built only once
        if (CallerAdapter.retrofit == null) {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            // Full request and response bodies are logged only in debuggable builds; other builds
            // log nothing.
            boolean debuggable = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            loggingInterceptor.setLevel(debuggable ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
            // Connect, read and write timeouts are all one hour.
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(new RequestInterceptor(" "))
                    .addInterceptor(loggingInterceptor)
                    .connectTimeout(1L, TimeUnit.HOURS)
                    .readTimeout(1L, TimeUnit.HOURS)
                    .writeTimeout(1L, TimeUnit.HOURS)
                    .build();
            CallerAdapter.retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create(new Gson()))
                    .client(client)
                    .build();
        }

        // Asynchronous fetch of the customer-care data; CustomerCareCallback gets this activity as
        // its context.
        CallerAdapter.retrofit.create(CallerApis.class).getCallObj().enqueue(new CustomerCareCallback(this));

    }

    /**
     * Shows the help-desk numbers as a single-choice list and opens the dialer with the chosen
     * one.
     */
    public void callDialog(View view) {
        // The help-desk numbers the login screen fetched into HelpDeskTable.
        callNumbers = ArrayUtils.getHelpDeskContacts(false);
        androidx.appcompat.app.AlertDialog.Builder userChoice = new androidx.appcompat.app.AlertDialog.Builder(this);
        CharSequence cs[] = new String[callNumbers.size()];
        userChoice.setTitle("Call on:");
        // The preselected index is Math.min(1, size - 1): three numbers preselect index 1, a
        // single number preselects index 0, and an empty list gives -1, which checks nothing.
        userChoice.setSingleChoiceItems(callNumbers.toArray(cs), Math.min(1, callNumbers.size() - 1), null).
                setPositiveButton("Call", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Reads the current checked position from the dialog's list view when Call
                        // is pressed, so a changed selection is used.
                        int s = ((androidx.appcompat.app.AlertDialog) dialog).getListView().getCheckedItemPosition();
                        String number = ((androidx.appcompat.app.AlertDialog) dialog).getListView().getAdapter().getItem(s).toString();
                        // ACTION_DIAL only fills the dialer with the number; the user still has to
                        // place the call.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", number, null));
                        startActivity(intent);
                    }
                }).setNegativeButton("Cancel", null).create().show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing both listeners keeps late results from being delivered to the destroyed
        // activity.
        registrationPresenter.listener = null;
        loginPresenter.listener = null;
        // Cancels a still-visible spinner so its window is not left attached to the finished
        // activity.
        if (progressDialog2 != null && progressDialog2.isShowing()) {
            progressDialog2.cancel();
        }
    }

    /**
     * The otp flag chooses the step. false hides the PIN group and labels the button check_txt.
     * true shows the PIN group, locks the username, focuses the PIN field and labels the button
     * login_btn_txt. onClick compares the label with check_txt, so the label carries the step.
     */
    public final void setLoginMode(boolean otp) {
        if (!otp) {
            pinGroup.setVisibility(View.GONE);
            loginButton.setText(getString(R.string.check_txt));
        } else {
            pinGroup.setVisibility(View.VISIBLE);
            usernameLayout.setEnabled(false);
            passwordField.requestFocus();
            loginButton.setText(getString(R.string.login_btn_txt));
        }
    }

    @Override
    public void notifyUpdate(String tag, String message) {
        // Dismisses the spinner, then shows the tag and message through the two-argument
        // showErrorDialog.
        progressDialog2.dismiss();
        showErrorDialog(tag, message);
    }

    @Override
    public void notifyResult(ResultListener.ResultStatus status, Object object) {
        // The spinner is dismissed up front; the activation branch shows it again because a new
        // request starts there.
        progressDialog2.dismiss();

        SharedPreferences.Editor editor = pf3.edit();
        String errorMessage = "";
        if (status == ResultListener.ResultStatus.SUCCESS) {
            LoginDataModel loginDataModel = (LoginDataModel) object;

            // Transaction type 139 ends the check step: the screen switches to PIN entry and the
            // encoded application id is stored. The return skips all session handling below.
            if (loginDataModel.getTransactionType() == 139) {
                setLoginMode(true);
                try {
                    editor.putString("my_app_id", PreferenceEncoder.encode(loginDataModel.getApplicationId()));
                } catch (CodedException e) {
                    e.printStackTrace();
                }
                editor.apply();
                return;
            }
            // appType 0 is the value onClick puts on the outgoing request; any other value is
            // treated as invalid credentials.
            if (loginDataModel.getAppType() == 0) {
                editor.putString("user_mob", loginDataModel.getMobileNumber());
                editor.putString("user_type", loginDataModel.getUserType() + "");
                editor.putString("customer_id", loginDataModel.getWalletCustomerId());
                try {
                    editor.putString("user_name", PreferenceEncoder.encode(loginDataModel.getCustomerName()));
                } catch (CodedException e) {
                    e.printStackTrace();
                }
                editor.apply();
                // Application status above 20 starts activation here with the stored PIN and keeps
                // the user on this screen. Any lower status goes to ActivationActivity below.
                if (loginDataModel.getApplicationStatus() > 20) {
                    Activation activation = new Activation();
                    activation.setActivationPin(loginPin);
                    EotWalletApplication.setModelToTakeAction(activation);
                    registrationPresenter.activate(this);
                    progressDialog2.show();
                } else {
                    // Customer status 15 first records application status 2 in ApplicationProfile.
                    // It inserts when no ApplicationProfile row exists, and otherwise updates with no where
                    // clause, which changes every row.
                    if (loginDataModel.getCustomerStatus() == 15) {
                        try {
                            EotWalletApplication.instance.getResources();

                            ContentValues profile = new ContentValues();
                            profile.put("application_status", 2);
                            if (!MasterDataDao.hasApplicationProfile())
                                EotWalletApplication.database.insertRecord("ApplicationProfile", null, profile);
                            else
                                EotWalletApplication.database.updateRecord("ApplicationProfile", profile, null, null);


                        } catch (CodedException e) {
                            e.printStackTrace();
                        }
                    }
                    // CLEAR_TOP together with finishAffinity leaves ActivationActivity as the only
                    // screen of this task, with the PIN passed in the "login_pin" extra.
                    Intent activationIntent = new Intent(this, ActivationActivity.class);
                    activationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activationIntent.putExtra("login_pin", loginPin);
                    startActivity(activationIntent);
                    finishAffinity();
                }
            } else {
                // Clears the PIN so a retry must enter it again.
                errorMessage = getString(R.string.your_are_using_invalid_credentials_txt);
                passwordField.setText("");
                showErrorDialog(errorMessage);
            }
        } else {
            // A non-success status carries a MasterData object, and its message description is
            // shown.
            MasterData errorModel = (MasterData) object;
            passwordField.setText("");
            errorMessage = errorModel.getMessageDescription();
            showErrorDialog(errorMessage);
        }

    }

    @Override
    public void notifyFailure(ResultListener.ResultStatus status, String message) {
        // FAILED clears the PIN and shows the message; showErrorDialog also dismisses the spinner.
        if (status == ResultListener.ResultStatus.FAILED) {
            passwordField.getText().clear();
            showErrorDialog(message);
        } else {
            // Any other status records application status 4, sets the is_force_sync_required flag
            // and opens DashboardTabActivity as the only screen of the task.
            progressDialog2.dismiss();
            try {
                registrationPresenter.storeApplicationStatus(4);
            } catch (CodedException e) {
                e.printStackTrace();
            }

            SharedPreferences.Editor editor = pf3.edit();
            editor.putBoolean("is_force_sync_required", true);
            editor.apply();
            Intent profile = new Intent(this, DashboardTabActivity.class);
            profile.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(profile);
            finishAffinity();
        }
    }

    @Override
    public void notifyException(ResultListener.ResultStatus status, Exception e) {
        // Only FAILED shows the exception text; other statuses do nothing here.
        if (status == ResultListener.ResultStatus.FAILED) {
            showErrorDialog(e.getLocalizedMessage());
        }
    }

    @Override
    public void onClick(View v) {

        // Returns early when Logger2.isClickAllowed() is false, so the tap has no effect.
        if (!Logger2.isClickAllowed()) {
            return;
        }

        switch (v.getId()) {
            case R.id.signup:
                // Sign-up and login both need location permission; without it the tap only
                // requests it.
                if (EotWalletApplication.isLocationPermissionGranted(LoginActivity.this)) {
                    Intent signupIntent = new Intent(this, SignUpActivity.class);
                    this.startActivity(signupIntent);
                } else {
                    EotWalletApplication.requestLocationPermission(LoginActivity.this);
                }
                break;
            case R.id.iv_back_from_login:
                this.onBackPressed();
                break;

            case R.id.btn_customer_care:
                Intent helpDeskIntent = new Intent(this, HelpDeskActivity.class);
                this.startActivity(helpDeskIntent);
                break;

            case R.id.btn_login:
                if (EotWalletApplication.isLocationPermissionGranted(LoginActivity.this)) {

                    hideKeyboard(LoginActivity.this, passwordField.getWindowToken());
                    // Clears the error from the previous attempt before validating again.
                    if (errorLayout != null) {
                        errorLayout.setError(null);
                        errorLayout = null;
                    }
                    String validation = "";
                    // validateMobileNumber returns null when the number is valid and otherwise the
                    // message to show under the username.
                    if ((validation = DateUtils.validateMobileNumber(usernameField, this)) != null) {
                        errorLayout = usernameLayout;
                    } else if ((passwordLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(passwordField.getText())) || (passwordLayout.getVisibility() == View.VISIBLE && passwordField.getText().length() < 4)) {
                        errorLayout = passwordLayout;
                        validation = getString(R.string.please_enter_your_n_digit_pin);
                    }

                    if (errorLayout != null) {
                        errorLayout.setError(validation);
                    }
                    if (errorLayout == null) {
                        if (((Button) loginButton).getText().toString().equals(getString(R.string.check_txt))) {


                            List<String> deviceIds = new ArrayList<String>();
                            String imeiNumber = " ";

                            // to collect the imei number of the user mobile deivce.
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                                imeiNumber = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                                deviceIds.add(imeiNumber);
                                deviceIds.add(null);
                            } else {
                                TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
                                // Before Q the device id is read only below Marshmallow or with
                                // READ_PHONE_STATE granted. On O and above, getDeviceId is added
                                // first and getImei second. Below O only getDeviceId is added. If
                                // getDeviceId is null, ANDROID_ID is used. Without the permission
                                // deviceIds becomes null and no device id is stored.
                                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M
                                        || checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                                    if (telephonyManager.getDeviceId() != null) {
                                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                                            imeiNumber = telephonyManager.getImei();
                                            deviceIds.add(telephonyManager.getDeviceId());
                                        } else {
                                            imeiNumber = telephonyManager.getDeviceId();
                                        }
                                    } else {
                                        imeiNumber = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                                    }
                                    deviceIds.add(imeiNumber);
                                } else {
                                    deviceIds = null;
                                }
                            }

                            progressDialog2.show();
                            TransactionBaseModel loginDataModel = new LoginDataModel();
                            loginDataModel.setMobileNumber(DateUtils.getMobileNumber(usernameField));
                            loginDataModel.setAppType(0);
                            if (deviceIds != null) {
                                SharedPreferences.Editor editor;
                                // Both branches write the first entry under "device_id"; only the
                                // two-entry branch writes a second value.
                                if (deviceIds.size() >= 2) {
                                    editor = pf3.edit();
                                    editor.putString("device_id", deviceIds.get(0));
                                    editor.putString(null, deviceIds.get(1));
                                    editor.apply();
                                } else {
                                    editor = pf3.edit();
                                    editor.putString("device_id", deviceIds.get(0));
                                    editor.apply();
                                }
                            }
                            // The request model is handed over through EotWalletApplication before
                            // setUpApplication runs.
                            EotWalletApplication.setModelToTakeAction(loginDataModel);
                            try {
                                // A CodedException from setUpApplication is shown as an error;
                                // showErrorDialog also dismisses the spinner shown above.
                                loginPresenter.setUpApplication(this);
                            } catch (CodedException e) {
                                e.printStackTrace();
                                showErrorDialog(e.getLocalizedMessage());
                            }
                        } else {
                            progressDialog2.show();
                            LoginDataModel loginDataModel = new LoginDataModel();
                            loginDataModel.setMobileNumber(DateUtils.getMobileNumber(usernameField));
                            // The plain PIN is kept in the static field before encryption because
                            // later steps pass it on unencrypted.
                            loginPin = passwordField.getText().toString();
                            try {
                                // The same encrypted PIN is set as both the password and the
                                // activation PIN. If encryption throws, no request is sent and the
                                // error is shown.
                                loginDataModel.setPassword(EotWalletApplication.instance.cipher.encrypt(loginPin));
                                loginDataModel.setActivationPIN(EotWalletApplication.instance.cipher.encrypt(loginPin));
                                EotWalletApplication.setModelToTakeAction(loginDataModel);
                                loginPresenter.initiate(this);
                            } catch (CodedException e) {
                                e.printStackTrace();
                                showErrorDialog(e.getLocalizedMessage());
                            }
                        }
                    }
                } else {
                    EotWalletApplication.requestLocationPermission(LoginActivity.this);
                }

        }
    }

    /**
     * Dismisses the spinner first, then shows a non-cancelable dialog with only an OK button.
     */
    public final void showErrorDialog(String message) {
        progressDialog2.dismiss();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setMessage(message);
        builder.setTitle(getString(R.string.failed_txt));
        builder.setPositiveButton(getString(R.string.ok_txt), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // OK dismisses whatever dialog errorDialog holds; each call replaces that field
                // with its own dialog.
                errorDialog.dismiss();
            }
        });
        errorDialog = builder.create();
        errorDialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void hideKeyboard(Context context, IBinder binder) {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(binder, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
