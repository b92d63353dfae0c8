/*
 * Drives the PIN screen shown at app start. onCreate reads the stored application status and
 * counts ApplicationProfile rows. It then calls showStatusFragment, which adds a PinFragment (or a
 * fingerprint fragment) set up for that status, and last runs the root checks, which show a
 * blocking dialog on a hit. PIN input comes back through the overridden callbacks: a login goes
 * through activate, which posts an encrypted request of type 136 to rest/relogin through the
 * ActivateActions presenter, and the presenter's answers arrive in notifyResult, notifyFailure and
 * notifyException. These handlers share two pieces of state: the model each request stores in
 * EotWalletApplication before calling the presenter, which they read back later for the PIN and
 * the dialog title, and the reLoginInProgress flag.
 */
package com.allanor.customer.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import app.ui.AlertHelper;

import encoding.Base64Encoder;

import app.masterdata.MasterDataDao;
import com.allanor.customer.EotWalletApplication;
import com.allanor.customer.R;
import com.allanor.customer.model.Activation;
import com.allanor.customer.model.Application;
import com.allanor.customer.model.BaseModel;
import com.allanor.customer.model.ChangePIN;
import com.allanor.customer.model.ChangeTransactionPin;
import com.allanor.customer.model.LoginDataModel;
import com.allanor.customer.model.TransactionBaseModel;

import app.delivery.SecureCipher;

import com.orhanobut.dialogplus.DialogPlus;

import encoding.PreferenceEncoder;

import app.error.CodedException;

import app.dashboard.FingerprintScannerFragment;
import app.dashboard.PinFragment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.NoSuchElementException;
import java.util.Scanner;

import logging.Logger2;

import app.masterdata.ActivateActions;
import app.masterdata.ResultListener;

import security.RootDetector;

import storage.DatabaseHelper;

import util.StringResources;

/**
 * Acts as the presenter's listener: activate, setPin and the PIN-change methods pass or assign
 * this instance, and onDestroy clears presenter.listener again.
 */
public class ActivationActivity extends BaseSessionActivity implements PinFragment.PinCallback {

    public static final String TAG = ActivationActivity.class.getName();

    // Root checks (the lists of RootBeer, which the checks below follow): root manager apps,
    // apps that need or patch root, and system paths that must not be mounted read-write.
    public static final String[] ROOT_APP_PACKAGES = {
            "com.noshufou.android.su", "com.noshufou.android.su.elite", "eu.chainfire.supersu",
            "com.koushikdutta.superuser", "com.thirdparty.superuser", "com.yellowes.su",
            "com.topjohnwu.magisk", "com.kingroot.kinguser", "com.kingo.root",
            "com.smedialink.oneclickroot", "com.zhiqupk.root.global", "com.alephzain.framaroot"};
    public static final String[] DANGEROUS_APP_PACKAGES = {
            "com.koushikdutta.rommanager", "com.koushikdutta.rommanager.license",
            "com.dimonvideo.luckypatcher", "com.chelpus.lackypatch", "com.ramdroid.appquarantine",
            "com.ramdroid.appquarantinepro", "com.android.vending.billing.InAppBillingService.COIN",
            "com.android.vending.billing.InAppBillingService.LUCK", "com.chelpus.luckypatcher",
            "com.blackmartalpha", "org.blackmart.market", "com.allinone.free", "com.repodroid.app",
            "org.creeplays.hack", "com.baseappfull.fwd", "com.zmapp", "com.dv.marketmod.installer",
            "org.mobilism.android", "com.android.wp.net.log", "com.android.camera.update",
            "cc.madkite.freedom", "com.solohsu.android.edxp.manager", "org.meowcat.edxposed.manager",
            "com.xmodgame", "com.cih.game_cih", "com.charles.lpoqasert", "catch_.me_.if_.you_.can_"};
    /**
     * Compared case-insensitively with the mount point in hasRwSystemPaths; only an exact match
     * counts, so a mount at /system/app is not matched by /system.
     */
    public static final String[] NOT_WRITABLE_PATHS = {
            "/system", "/system/bin", "/system/sbin", "/system/xbin", "/vendor/bin", "/sbin", "/etc"};
    /**
     * Set from the ReLoginRequest intent extra; when true, an accepted login returns RESULT_OK to
     * the caller instead of opening DashboardTabActivity.
     */
    public boolean reLoginRequest;
    public ActivateActions presenter;
    /**
     * The private my_prefs store, opened in onCreate; activate reads is_logged and my_app_id from
     * it, so it relies on onCreate having run first.
     */
    public SharedPreferences prefs;
    /**
     * Holds the fragment made by the last showStatusFragment call, even in the fingerprint branch,
     * where that instance is not added; the success dialog in notifyFailure uses this field, while
     * the other handlers look the fragment up by tag.
     */
    public PinFragment pinFragment = null;

    /**
     * True from the start of activate until resetLogin, changeLoginPin or a CodedException in
     * activate clears it; while true, a SUCCESS passed to notifyFailure only calls handleBack on
     * the PIN fragment and shows no dialog.
     */
    public boolean reLoginInProgress = false;

    /**
     * Maps an application status to the screen to show. Every branch passes image_id and
     * login_attempts 3, and the status picks input_length and the fragment type. For example,
     * status 2 gives input_length 4 and type 6, while an unmatched status such as 5 gets type 4
     * with no input_length set.
     */
    public void showStatusFragment(int status) {
        FragmentManager manager = getSupportFragmentManager();
        androidx.fragment.app.FragmentTransaction transaction = manager.beginTransaction();
        pinFragment = new PinFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("image_id", R.mipmap.ic_launcher_allanor);
        arguments.putInt("login_attempts", 3);
        switch (status) {
            // Status -1 (no profile, or the status lookup failed) gives type 1, and status 6 gives
            // type 9. For -1, the PIN passed in the login_pin intent extra is also submitted at
            // once through setPin, before this transaction is committed.
            case -1:
            case 6: {
                arguments.putInt("input_length", 4);
                arguments.putInt("type", status == -1 ? 1 : 9);
                pinFragment.setArguments(arguments);
                transaction.add(R.id.fragment_container, pinFragment, PinFragment.TAG);
                if (status == -1) {
                    setPin(getIntent().getStringExtra("login_pin"));
                }
                break;
            }
            case 1: {
                Logger2.log(TAG, "APP_STATUS_ACTIVATED");
                arguments.putInt("input_length", 4);
                arguments.putInt("type", 2);
                pinFragment.setArguments(arguments);
                transaction.add(R.id.fragment_container, pinFragment, PinFragment.TAG);
                break;
            }
            case 2: {
                Logger2.log(TAG, "APP_STATUS_LOGIN_PIN_CHANGED");
                arguments.putInt("input_length", 4);
                arguments.putInt("type", 6);
                pinFragment.setArguments(arguments);
                transaction.add(R.id.fragment_container, pinFragment, PinFragment.TAG);
                break;
            }
            // Shows the fingerprint scanner only when the user enabled it in the default shared
            // preferences (not the my_prefs store in the field) and the API level is at least 23.
            // Otherwise a type-4 PIN fragment replaces whatever the container holds instead of
            // being added on top.
            case 3:
            case 4: {
                Logger2.log(TAG, "APP_STATUS_TRANSACTION_PIN_CHANGED");

                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ActivationActivity.this);
                if (prefs.getBoolean("use_fingerprint_to_authenticate_login", false) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    FingerprintScannerFragment fr = new FingerprintScannerFragment();
                    transaction.add(R.id.fragment_container, fr, FingerprintScannerFragment.TAG10);
                } else {
                    arguments.putInt("input_length", 4);
                    arguments.putInt("type", 4);
                    pinFragment.setArguments(arguments);
                    transaction.replace(R.id.fragment_container, pinFragment, PinFragment.TAG);
                }
                break;
            }
            default: {
                arguments.putInt("type", 4);
                pinFragment.setArguments(arguments);
                transaction.add(R.id.fragment_container, pinFragment, PinFragment.TAG);
                break;
            }
        }
        // Allowing state loss lets the commit go through even when it runs after the activity
        // state has been saved.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void activate(String pn) {
        reLoginInProgress = true;
        if (prefs.getBoolean("is_logged", false)) {
            String message = getString(R.string.logging_in_title_txt);
            uiHandler.post(new ProgressDialogTask(ActivationActivity.this, ActivationActivity.this, message));
            Activation activation = new Activation();
            activation.setActivationPin(pn);
            activation.setRequestType(136);
            activation.setApplicationId(prefs.getString("my_app_id", ""));
            // The Activation is stored as the shared model so that notifyResult can read the PIN
            // back after the server answers; its request type 136 makes getRequestTypeTitle fall
            // to the Authentication title.
            EotWalletApplication.setModelToTakeAction(activation);
            presenter.listener = this;
            try {
                Activation storedActivation = (Activation) EotWalletApplication.getModelToTakeAction();
                TransactionBaseModel model = new TransactionBaseModel();
                presenter.prepareModel(model);
                model.setTransactionType(136);
                // The PIN is read back from the stored model and encrypted with the application
                // cipher before it goes on the transaction model.
                model.setActivationPIN(EotWalletApplication.instance.cipher.encrypt(storedActivation.getActivationPin()));
                HashMap<String, String> params = new HashMap<>();
                params.put("identificationNumber", EotWalletApplication.instance.getIdentificationNumber());
                SecureCipher cipher = EotWalletApplication.instance.cipher;
                // A fresh key is generated and then wrapped; the wrapped bytes are Base64 encoded
                // and sent as wrappedTranEncKey beside the identification number.
                if (cipher != null) {
                    cipher.generateKey();
                    EotWalletApplication.instance.cipher.wrapKey();
                }
                byte[] wrappedKey = EotWalletApplication.instance.cipher.getWrappedKey();
                params.put("wrappedTranEncKey", new String(Base64Encoder.encode(wrappedKey)));
                presenter.sendRequest(model, "rest/relogin", params, false);
            } catch (final CodedException e) {
                e.printStackTrace();
                reLoginInProgress = false;
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyFailure(ResultListener.ResultStatus.FAILED, e.getMessage());
                    }
                });
            }
        } else {
            presenter.listener = this;
            notifyFailure(ResultListener.ResultStatus.SUCCESS, "");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the value is already in place while the base class's
        // onCreate runs.
        this.sessionTimeoutEnabled = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activation);
        // Stays false while this activity exists; onDestroy sets it back to true.
        EotWalletApplication.stateFlagT = false;

        presenter = new ActivateActions();
        prefs = getSharedPreferences("my_prefs", Context.MODE_PRIVATE);

        // A re-login request first shows a notice: the mesg extra if present, else the
        // session_expire string. The dialog's button only dismisses it.
        if (getIntent() != null && getIntent().hasExtra("ReLoginRequest")) {
            reLoginRequest = getIntent().getBooleanExtra("ReLoginRequest", false);
            String message = getString(R.string.session_expire);
            if (getIntent().hasExtra("mesg")) {
                message = getIntent().getStringExtra("mesg");
            }
            com.orhanobut.dialogplus.OnClickListener listener = new com.orhanobut.dialogplus.OnClickListener() {
                @Override
                public void onClick(DialogPlus dialogController, View view) {
                    dialogController.dismiss();
                }
            };
            AlertHelper.showDialogPositive(
                    ActivationActivity.this,
                    StringResources.get(832),
                    message,
                    getString(R.string.ok_txt), listener);
        }

        int status;
        try {
            status = MasterDataDao.getApplicationStatus();
        } catch (CodedException e) {
            e.printStackTrace();
            presenter.reportError(e.getMessage());
            status = -1;
        }

        // A stored application profile means the app has already been activated
        DatabaseHelper database = EotWalletApplication.database;
        int profileCount = 0;
        Cursor cursor = null;
        try {
            database.open();
            cursor = database.rawQuery("SELECT COUNT(*) as count FROM ApplicationProfile", null);
            if (cursor != null && cursor.moveToFirst()) {
                profileCount = cursor.getInt(cursor.getColumnIndex("count"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            profileCount = 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            database.close();
        }

        // With a profile, the profile is loaded and a non-empty stored DEVICE_ID is copied to the
        // Application singleton before the status screen is shown; if loading throws, no fragment
        // is added at all.
        if (profileCount > 0) {
            try {
                presenter.loadApplicationProfile();
                Application application = Application.getInstance();
                String deviceId = getSharedPreferences("STORAGE_FOR_DEVICE_ID", Context.MODE_PRIVATE).getString("DEVICE_ID", "");
                if (deviceId.length() > 0) {
                    application.setDeviceId(deviceId);
                }
                showStatusFragment(status);
            } catch (CodedException e) {
                e.printStackTrace();
            }
        } else {
            showStatusFragment(-1);
        }

        // Refuse to run on rooted devices
        RootDetector rootDetector = new RootDetector(this);
        boolean rooted = rootDetector.isAnyPackageInstalled(new ArrayList<>(Arrays.asList(ROOT_APP_PACKAGES)))
                || rootDetector.isAnyPackageInstalled(new ArrayList<>(Arrays.asList(DANGEROUS_APP_PACKAGES)))
                || rootDetector.checkForBinary("su")
                || hasDangerousProps()
                || hasRwSystemPaths()
                || hasTestKeys()
                || suExists()
                || rootDetector.checkForBinary("magisk");
        if (rooted) {
            Logger2.log(TAG, "Can't proceed, the device is rooted.");
            com.orhanobut.dialogplus.OnClickListener listener = new com.orhanobut.dialogplus.OnClickListener() {
                // The listener acts only on the positive button, which dismisses the dialog and
                // calls the base onBackPressed to leave this screen.
                @Override
                public void onClick(DialogPlus dialogController, View view) {
                    if (view.getId() == R.id.positive_btn) {
                        dialogController.dismiss();
                        ActivationActivity.super.onBackPressed();
                    }
                }
            };
            AlertHelper.showDialogPositive(this, "", "This device is rooted. You can't use this app.",
                    getString(R.string.ok_txt), listener);
        } else {
            Logger2.log(TAG, "No, the device is not rooted.");
        }
    }

    /**
     * Runs a command and returns its whole standard output split into lines, or null when the
     * command can't start or prints nothing. The \A delimiter matches only at the start of input,
     * so next() returns the entire stream as one token; empty output makes next() throw
     * NoSuchElementException, which is caught below. Errors are logged only when the logger level
     * is 6 or lower, and the process is destroyed in finally.
     */
    private static String[] readCommandOutput(String command) {
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(command);
            InputStream inputStream = process.getInputStream();
            if (inputStream != null) {
                Scanner scanner = new Scanner(inputStream);
                try {
                    return scanner.useDelimiter("\\A").next().split("\n");
                } finally {
                    scanner.close();
                }
            }
        } catch (IOException | NoSuchElementException e) {
            if (6 >= Logger2.logLevel) {
                Log.e("u6.a", "Exception : ", e);
            }
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        return null;
    }

    /**
     * getprop prints lines such as [ro.debuggable]: [1]. A line is a hit when it contains a key
     * and also that key's value in brackets, so this example contains ro.debuggable and [1] and
     * sets found. Because this is a containment test, a longer property name that includes the key
     * also matches. Scanning goes on after a hit, and every hit is logged.
     */
    private static boolean hasDangerousProps() {
        HashMap<String, String> dangerousProps = new HashMap<>();
        dangerousProps.put("ro.debuggable", "1");
        dangerousProps.put("ro.secure", "0");
        String[] lines = readCommandOutput("getprop");
        boolean found = false;
        if (lines != null) {
            for (String line : lines) {
                for (String key : dangerousProps.keySet()) {
                    if (line.contains(key)) {
                        String badValue = "[" + dangerousProps.get(key) + "]";
                        if (line.contains(badValue)) {
                            Logger2.log("u6.a", key + " = " + badValue + " detected!");
                            found = true;
                        }
                    }
                }
            }
        }
        return found;
    }

    /**
     * Looks for a listed system path that mount reports as read-write. Up to API 23 a line reads
     * device, mount point, type, options, so fields 1 and 3 are used. From API 24 it reads like
     * /dev/block/dm-0 on /system type ext4 (rw,seclabel): that line splits into six fields, the
     * mount point is field 2 and the options are field 5, and stripping the parentheses leaves rw,
     * which is a hit.
     */
    private static boolean hasRwSystemPaths() {
        String[] lines = readCommandOutput("mount");
        boolean found = false;
        if (lines != null) {
            int sdkVersion = Build.VERSION.SDK_INT;
            for (String line : lines) {
                String[] parts = line.split(" ");
                // && binds tighter than ||, so a line with fewer than 4 fields on API 23 or below,
                // or fewer than 6 above it, is logged and skipped.
                if (sdkVersion <= 23 && parts.length < 4 || sdkVersion > 23 && parts.length < 6) {
                    if (6 >= Logger2.logLevel) {
                        Log.e("u6.a", String.format("Error formatting mount line: %s", line));
                    }
                } else {
                    String mountPoint;
                    String mountOptions;
                    if (sdkVersion > 23) {
                        mountPoint = parts[2];
                        mountOptions = parts[5];
                    } else {
                        mountPoint = parts[1];
                        mountOptions = parts[3];
                    }
                    for (String path : NOT_WRITABLE_PATHS) {
                        if (mountPoint.equalsIgnoreCase(path)) {
                            if (Build.VERSION.SDK_INT > 23) {
                                mountOptions = mountOptions.replace("(", "").replace(")", "");
                            }
                            for (String option : mountOptions.split(",")) {
                                // The break only leaves the option loop, so the remaining listed
                                // paths are still compared with this line.
                                if (option.equalsIgnoreCase("rw")) {
                                    Logger2.log("u6.a", path + " path is mounted with rw permissions! " + line);
                                    found = true;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
        return found;
    }

    /**
     * Build.TAGS can be null, hence the check; a build whose tags include test-keys counts as a
     * hit.
     */
    private static boolean hasTestKeys() {
        String tags = Build.TAGS;
        return tags != null && tags.contains("test-keys");
    }

    /**
     * which prints a path when su is on the PATH, so any first line of output counts as found. Any
     * Throwable, for example when which itself can't be run, gives false, and the process is
     * destroyed either way.
     */
    private static boolean suExists() {
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(new String[]{"which", "su"});
            return new BufferedReader(new InputStreamReader(process.getInputStream())).readLine() != null;
        } catch (Throwable t) {
            return false;
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Restores stateFlagT and drops the presenter's reference to this activity before the base
        // class tears down.
        EotWalletApplication.stateFlagT = true;
        if (presenter != null) {
            presenter.listener = null;
        }
        super.onDestroy();
    }

    /** Restarts the login: the next PIN entered is a new attempt. */
    @Override
    public void resetLogin(String pin) {
        reLoginInProgress = false;
    }

    /**
     * Submits an activation PIN: it shows progress, stores the PIN in an Activation as the shared
     * model, and calls presenter.activate. Any exception shows a dismissable dialog instead.
     * showStatusFragment calls this for status -1 with the login_pin intent extra.
     */
    public void setPin(String value) {
        try {
            String message = getString(R.string.activation_txt);
            uiHandler.post(new ProgressDialogTask(ActivationActivity.this, ActivationActivity.this, message));
            Activation activation = new Activation();
            activation.setActivationPin(value);
            EotWalletApplication.setModelToTakeAction(activation);
            presenter.activate(this);
        } catch (Exception e) {
            AlertHelper.showDismissableDialog(ActivationActivity.this, StringResources.get(139), e.getMessage());
        }
    }

    @Override
    public void login(String value) {
        // The server checks the PIN (rest/relogin); notifyResult calls onLoginAccepted when it is right.
        activate(value);
    }

    /**
     * A normal start opens the dashboard, while a re-login returns RESULT_OK to the activity that
     * asked for it; in both cases this screen finishes.
     */
    public void onLoginAccepted() {
        try {
            if (!reLoginRequest) {
                Intent intent = new Intent(ActivationActivity.this, DashboardTabActivity.class);
                startActivity(intent);
            } else {
                setResult(RESULT_OK);
            }
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void notifyUpdate(String title, String message) {
        showErrorDialog(title, message);
    }

    @Override
    public void notifyFailure(ResultListener.ResultStatus status, String errorMessage) {
        dismissProgress();
        try {
            com.orhanobut.dialogplus.OnClickListener listener = null;
            String title = "";
            String message = errorMessage;
            String storeButtonText = getString(R.string.ok_txt);
            if (status == ResultListener.ResultStatus.SUCCESS) {
                // During a re-login no dialog is shown. For example, activate with is_logged unset
                // lands here and only closes the PIN screen.
                if (reLoginInProgress) {
                    PinFragment pinFragment = (PinFragment) getSupportFragmentManager().findFragmentByTag(PinFragment.TAG);
                    pinFragment.handleBack();
                    return;
                }
                listener = new com.orhanobut.dialogplus.OnClickListener() {
                    @Override
                    public void onClick(DialogPlus dialogController, View view) {
                        int id = view.getId();
                        if (id == R.id.positive_btn) {
                            dialogController.dismiss();
                            BaseModel model = null;
                            try {
                                model = EotWalletApplication.getModelToTakeAction();
                                // Request type 70 is a PIN reset (forgotPin stores none now). After a reset
                                // the status-6 screen is shown; every other success just closes
                                // the PIN screen.
                                if (model != null && model.getRequestType() == 70) {
                                    FragmentManager manager = getSupportFragmentManager();
                                    androidx.fragment.app.FragmentTransaction transaction = manager.beginTransaction();
                                    // The old fragment is removed before showStatusFragment(6)
                                    // adds a new one under the same tag.
                                    transaction.remove(pinFragment);
                                    transaction.commit();
                                    showStatusFragment(6);
                                } else {
                                    pinFragment.handleBack();
                                }
                            } catch (CodedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                };
                title = getRequestTypeTitle();
            } else {
                listener = new com.orhanobut.dialogplus.OnClickListener() {
                    @Override
                    public void onClick(DialogPlus dialogController, View view) {
                        int id = view.getId();
                        if (id == R.id.positive_btn) {
                            dialogController.dismiss();
                            PinFragment fragment = (PinFragment) getSupportFragmentManager().findFragmentByTag(PinFragment.TAG);
                            fragment.resetToEnterPin();
                        }
                    }
                };
                title = getRequestTypeTitle();
            }
            AlertHelper.showDialogPositive(ActivationActivity.this, title, message, storeButtonText, listener);
        } catch (CodedException e) {
            e.printStackTrace();
            try {
                AlertHelper.showDismissableDialog(ActivationActivity.this, getRequestTypeTitle(), e.getMessage());
            } catch (CodedException exception) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * Maps the stored model's request type to a dialog title: for example, 70 gives Reset PIN, and
     * 136 from activate falls to Authentication. PayApp stays when getModelToTakeAction returns
     * null or throws with ERROR_CODE_NO_MODEL, which is swallowed; a CodedException with any other
     * code is rethrown.
     */
    public final String getRequestTypeTitle() throws CodedException {
        String title = "PayApp";
        try {
            BaseModel model = EotWalletApplication.getModelToTakeAction();
            if (model != null) {
                switch (model.getRequestType()) {
                    case 10:
                        title = "Login PIN";
                        break;
                    case 15:
                        title = "Change Login PIN";
                        break;
                    case 20:
                        title = "SUCCESSFUL";
                        break;
                    case 70:
                        title = "Reset PIN";
                        break;
                    case 75:
                        title = "Reset Transaction PIN";
                        break;
                    default:
                        title = "Authentication";
                        break;
                }
            }
        } catch (CodedException e) {
            if (!e.code.equals(CodedException.ERROR_CODE_NO_MODEL)) {
                throw e;
            }
        }
        return title;
    }

    @Override
    public void notifyResult(ResultListener.ResultStatus status, Object output) {
        dismissProgress();
        LoginDataModel result = (LoginDataModel) output;
        Integer requestType = result.getTransactionType();

        if(requestType==136)
        {
            PinFragment pinFragment = (PinFragment) getSupportFragmentManager().findFragmentByTag(PinFragment.TAG);
            Toast.makeText(this, result.getMessageDescription(), Toast.LENGTH_SHORT).show();
            if (status == ResultListener.ResultStatus.SUCCESS)
            {
                // An empty application id stops here with a toast, and the PIN screen stays open.
                if(result.getApplicationId().isEmpty())
                {
                    Toast.makeText(this, "No application id from server", Toast.LENGTH_SHORT).show();
                    return;
                }

                try {
                    Activation activation = (Activation) EotWalletApplication.getModelToTakeAction();
                    String pin = activation.getActivationPin();
                    // Saves the mobile number, user type, encoded application id and encoded
                    // customer name to the same my_prefs store that activate reads; apply writes
                    // in the background.
                    SharedPreferences.Editor edt = getSharedPreferences("my_prefs", Context.MODE_PRIVATE).edit();
                    edt.putString("user_mob", result.getMobileNumber());
                    edt.putString("user_type", result.getUserType() + "");
                    edt.putString("my_app_id", PreferenceEncoder.encode(result.getApplicationId()));
                    edt.putString("user_name", PreferenceEncoder.encode(result.getCustomerName()));
                    edt.apply();
                    // The PIN comes from the Activation that activate stored, so the shared model
                    // must still hold it when this response arrives.
                    presenter.init(pin);
                } catch (CodedException e) {
                    e.printStackTrace();
                }
                if (pinFragment != null) {
                    pinFragment.handleBack();
                }
                onLoginAccepted();
            }else {
                // On failure the fragment goes back to PIN entry, and an application status of 80
                // also signs the user out through the fragment.
                if (pinFragment != null) {
                    pinFragment.resetToEnterPin();
                }
                if (result.getApplicationStatus() == 80) {
                    if (pinFragment != null) {
                        pinFragment.signOut();
                    }
                }
            }
        }

    }

    @Override
    public void notifyException(ResultListener.ResultStatus status, final Exception exception) {
        // Posted to the UI thread because it builds dialogs. FAILED makes OK send the fragment
        // back to PIN entry, EXCEPTION makes OK call resetPin, and any other status only closes
        // the progress dialog.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgress();
                try {
                    com.orhanobut.dialogplus.OnClickListener listener = null;
                    String title = "";
                    String message = exception.getMessage();
                    String storeButtonText = getString(R.string.ok_txt);
                    if (status == ResultListener.ResultStatus.FAILED) {
                        listener = new com.orhanobut.dialogplus.OnClickListener() {
                            @Override
                            public void onClick(DialogPlus dialogController, View view) {
                                int id = view.getId();
                                if (id == R.id.positive_btn) {
                                    dialogController.dismiss();
                                    PinFragment fragment = (PinFragment) getSupportFragmentManager().findFragmentByTag(PinFragment.TAG);
                                    fragment.resetToEnterPin();
                                }
                            }
                        };
                        title = getRequestTypeTitle();
                    } else if (status == ResultListener.ResultStatus.EXCEPTION) {
                        listener = new com.orhanobut.dialogplus.OnClickListener() {
                            @Override
                            public void onClick(DialogPlus dialogController, View view) {
                                int id = view.getId();
                                if (id == R.id.positive_btn) {
                                    dialogController.dismiss();
                                    PinFragment fragment = (PinFragment) getSupportFragmentManager().findFragmentByTag(PinFragment.TAG);
                                    fragment.resetPin();
                                }
                            }
                        };
                        title = getRequestTypeTitle();
                    } else {
                        return;
                    }
                    AlertHelper.showDialogPositive(ActivationActivity.this, title, message, storeButtonText, listener);
                } catch (CodedException e) {
                    e.printStackTrace();
                    try {
                        AlertHelper.showDismissableDialog(ActivationActivity.this, getRequestTypeTitle(), e.getMessage());
                    } catch (CodedException exception) {
                        exception.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void updateAttempts(int number) {
    }

    @Override
    public void changeTransactionPin(String oldPin, String newPin) {
        String message = getString(R.string.change_transaction_pin_txt);
        uiHandler.post(new ProgressDialogTask(ActivationActivity.this, ActivationActivity.this, message));
        ChangeTransactionPin changePIN = new ChangeTransactionPin(oldPin, newPin);
        EotWalletApplication.setModelToTakeAction(changePIN);
        presenter.changeTransactionPin(this);
    }

    @Override
    public void changeLoginPin(String oldPin, String newPin) {
        String message = getString(R.string.change_login_pin_txt);
        uiHandler.post(new ProgressDialogTask(ActivationActivity.this, ActivationActivity.this, message));
        ChangePIN changePIN = new ChangePIN(oldPin, newPin);
        EotWalletApplication.setModelToTakeAction(changePIN);
        // Cleared so that a SUCCESS for this change shows the confirmation dialog instead of only
        // closing the PIN screen.
        reLoginInProgress = false;
        presenter.changePin(this);
    }
}
