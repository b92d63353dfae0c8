/*
 * A shared base for the app's screens. It runs a session-inactivity timer that each touch restarts
 * and each pause cancels, and it asks for a new login through ActivationActivity when the app
 * returns after a long stay in the background: onStop stamps the static lastBackgroundTime and
 * onResume compares it with the clock. It also re-syncs the profile when connectivity returns and
 * a sync is pending, prompts while GPS is off, wires and routes the navigation drawer, and turns
 * ResultListener callbacks from WalletRepository into dialogs on the UI thread. onCreate must run
 * first, because it sets uiHandler, prefs, the connectivity receiver and locationManager, which
 * later calls use.
 */
package com.allanor.customer.ui;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.orhanobut.dialogplus.DialogPlus;

import com.google.android.material.textfield.TextInputLayout;
import com.allanor.customer.EotWalletApplication;
import com.allanor.customer.R;
import com.allanor.customer.model.SelfOnBoardModel;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;

import app.listeners2.ApkDownloadTask;
import app.listeners2.AppUpdateTaskCallback;
import app.listeners2.NavigationDrawerToggle;
import app.listeners2.SessionTimerTask;

import app.masterdata.ActivateActions;
import app.masterdata.RequestHandler;
import app.masterdata.ResultListener;
import app.masterdata.WalletRepository;

import app.error.CodedException;
import logging.Logger2;
import util.StringResources;
import app.ui.AlertHelper;
import app.ui2.LocaleHelper;
import encoding.Base64Encoder;

public class BaseSessionActivity extends AppCompatActivity
    implements NavigationDrawerFragment.NavigationDrawerCallbacks, ResultListener, LocationListener {

  /**
   * Static, and onCreate overwrites it with the running subclass's class name, so it holds the
   * name of whichever screen was created most recently.
   */
  public static String logTag = BaseSessionActivity.class.getSimpleName();
  public LocationManager locationManager;
  public AlertDialog gpsDialog;
  public AlertDialog.Builder gpsDialogBuilder;
  public Exception lastException;
  public boolean abortPending = false;
  public Handler uiHandler;
  public ProgressDialog progressDialog = null;
  public ConnectivityReceiver connectivityReceiver;
  public SharedPreferences prefs;
  public boolean userActive = false;
  public boolean leftAppFlag;
  public Timer inactivityTimer;
  /**
   * The request code reLogin passes to ActivationActivity; onActivityResult closes the whole task
   * when a result with this code comes back cancelled.
   */
  public int reLoginRequestCode = 0x1d3;
  public boolean sessionTimeoutEnabled = true;
  /**
   * Static so that the stamp one screen writes in onStop is read by whichever screen resumes next;
   * 0 means no stay in the background is pending.
   */
  public static long lastBackgroundTime = 0L;
  public boolean resumedFromBackground = false;

  public EditText dobEditText;
  public TextInputLayout dobInputLayout;
  /**
   * Read by onCreateDialog: false caps the picker at eighteen years ago, true makes today the
   * earliest selectable date.
   */
  public boolean useMinDate;

  @Override
  public void attachBaseContext(Context base) {
    // Reads the persisted language, falling back to the device language, and wraps the base
    // context so every resource this activity loads resolves in that locale.
    String selectedLang = LocaleHelper.getPersistedLanguage(base, Locale.getDefault().getLanguage());
    super.attachBaseContext(LocaleHelper.setLocale(base, selectedLang));
  }

  public NavigationDrawerFragment navigationDrawer;
  public boolean userInteracting = false;
  public boolean profileSyncing;

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    userActive = true;
    userInteracting = true;
    // The timer is only restarted when one is already running, so a touch never starts one on its
    // own. A new Timer is built because a cancelled java.util.Timer cannot be scheduled again.
    // SessionTimerTask first runs five minutes after the last touch and then every 30 seconds.
    if (inactivityTimer != null) {
      inactivityTimer.cancel();
      inactivityTimer = null;
      inactivityTimer = new Timer();
      inactivityTimer.scheduleAtFixedRate(new SessionTimerTask(this), 300000, 30000);
    }
    return super.dispatchTouchEvent(ev);
  }

  /**
   * Builds a SelfOnBoardModel, lets the repository fill the common transaction fields and posts it
   * with this activity as listener, so the reply arrives in the notify methods below.
   */
  public void onDetailsSaved() {
    RequestHandler walletRepository = new WalletRepository();
    walletRepository.listener = this;
    SelfOnBoardModel selfOnBoardModel = new SelfOnBoardModel();
    walletRepository.fillTransactionFields(selfOnBoardModel);
    selfOnBoardModel.setAppType(0);
    selfOnBoardModel.setTransactionType(715);
    HashMap<String, String> httpHeaders = new HashMap<>();
    try {
      // When the application cipher exists, the decrypted session key is sent Base64-encoded in a
      // header together with a flag that is also set on the model. A CodedException here is only
      // printed, and the request then goes out without some or all of these headers.
      if (EotWalletApplication.instance.cipher != null) {
        EotWalletApplication.instance.cipher.initPublicKey();
        EotWalletApplication.instance.cipher.initPrivateKey();

        byte[] sessionKey = EotWalletApplication.instance.cipher.decryptSessionKey();

        httpHeaders.put("wrappedTranEncKey", new String(Base64Encoder.encode(sessionKey)));
        httpHeaders.put("isNotPresentAppId", "true");
        selfOnBoardModel.setIsNotPresentAppId(true);
      }
    } catch (CodedException e) {
      e.printStackTrace();
    }
    // Stored as the application's model to take action; showErrorDialog fetches it again.
    EotWalletApplication.setModelToTakeAction(selfOnBoardModel);
    walletRepository.sendRequest(selfOnBoardModel, "rest/service/selfRegCustomerMobileMasterData", httpHeaders, false);
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    // Clears the shared background stamp when the user leaves with back.
    lastBackgroundTime = 0L;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      // The Up arrow finishes this screen with its exit transition instead of navigating to a
      // parent activity.
      ActivityCompat.finishAfterTransition(this);
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onResume() {
    super.onResume();
    System.out.println("onResume = " + logTag);

    // A timer is only created when none exists, for example after onPause has dropped it.
    // userActive is cleared so SessionTimerTask sees no activity until the next touch.
    if (sessionTimeoutEnabled) {
      if (inactivityTimer == null) {
        userActive = false;
        inactivityTimer = null;
        inactivityTimer = new Timer();
        inactivityTimer.scheduleAtFixedRate(new SessionTimerTask(this), 300000, 30000);
      }
    }

    // Ask for a new login when the app stayed in the background for more than five minutes
    if ((lastBackgroundTime > 0 && resumedFromBackground)
        && (lastBackgroundTime + 300000L) < System.currentTimeMillis()) {
      // Only an active application session is sent to re-login. userInteracting is set so
      // onUserLeaveHint does not raise leftAppFlag while the login screen opens.
      if (EotWalletApplication.sessionActive) {
        userInteracting = true;
        reLogin();
      }
    }

    // Example: stopped at t and resumed at t + 360000 ms gives t + 300000 < t + 360000, so reLogin
    // runs. The stamp is cleared either way, so one stay in the background triggers at most one
    // re-login.
    lastBackgroundTime = 0;
    resumedFromBackground = false;

  }

  @Override
  public void onStart() {
    super.onStart();
    // GPS is checked on every start, so returning to any screen with GPS off shows the prompt
    // again.
    if (!EotWalletApplication.isGpsEnabled(BaseSessionActivity.this)) {
      showGpsDisabledDialog();
      Log.e(logTag, "called from 472");
    }
    System.out.println("onStart = " + logTag);
  }

  /** PinFragment's Forgot PIN (the login and change-PIN screens): OK resets the PIN by OTP, Cancel closes the question. */
  public void forgotPin() {
    com.orhanobut.dialogplus.OnClickListener l = new com.orhanobut.dialogplus.OnClickListener() {
      @Override
      public void onClick(DialogPlus dialogController, View view) {
        int id = view.getId();
        dialogController.dismiss();
        if (id == R.id.positive_btn) {
          // The PIN is reset by OTP on ForgotPinActivity, for the registered mobile number.
          startActivity(new Intent(BaseSessionActivity.this, ForgotPinActivity.class)
              .putExtra("mobile", EotWalletApplication.instance.getIdentificationNumber()));
        }
      }
    };
    AlertHelper.showDialogTwoButtons(this, StringResources.get(138),
        StringResources.get(161), getString(R.string.ok_txt),
        StringResources.get(10), l);
  }

  /**
   * Needs a layout with toolbar, drawer_layout and a navigation_drawer fragment, so call it after
   * setContentView. The fragment gets the drawer layout and its container, then a
   * NavigationDrawerToggle is registered as drawer listener and synced so the toolbar icon matches
   * the drawer state.
   */
  public void setupNavigationDrawer(String navDrawerTitle) {
    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    navigationDrawer = (NavigationDrawerFragment) getSupportFragmentManager()
        .findFragmentById(R.id.navigation_drawer);
    DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
    navigationDrawer.fragmentContainerView = navigationDrawer.getActivity().findViewById(R.id.navigation_drawer);
    navigationDrawer.drawerLayout = drawerLayout;
    drawerLayout.getContext().getDrawable(R.drawable.drawer_shadow);
    navigationDrawer.setUpActionBar();
    NavigationDrawerToggle drawerToggle = new NavigationDrawerToggle(navigationDrawer, navigationDrawer.getActivity(),
        navigationDrawer.drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
    navigationDrawer.drawerToggle = drawerToggle;
    navigationDrawer.drawerLayout.addDrawerListener(drawerToggle);
    navigationDrawer.drawerToggle.syncState();
  }

  public void synchronizeProfile(boolean showErrorDialog) {
    String title;
    // The flag is kept in profileSyncing, which notifyFailure reads to decide whether to confirm
    // success. A true value also posts a spinner. ConnectivityReceiver passes false, so its sync
    // runs without dialogs.
    profileSyncing = showErrorDialog;
    if (showErrorDialog) {
      title = getString(R.string.synchronizing_profile);
      uiHandler.post(new ProgressDialogTask(BaseSessionActivity.this, this, title));
    }
    WalletRepository walletRepository = new WalletRepository();
    walletRepository.updateProfile(this, showErrorDialog);
  }

  @Override
  public void onStop() {
    super.onStop();
    System.out.println("onStop = " + logTag);
    // Stamps the time of leaving and marks the next onResume as a return from the background.
    lastBackgroundTime = System.currentTimeMillis();
    resumedFromBackground = true;
  }

  @Override
  public void onUserLeaveHint() {
    super.onUserLeaveHint();
    // leftAppFlag is only raised when no touch has happened since the last pause, which clears
    // userInteracting.
    if (!userInteracting)
      leftAppFlag = true;
  }

  @Override
  public void onNavigationDrawerItemSelected(int position, int submenuItemId) {
    System.out.println("this.getClass().getName() = " + this.getClass().getName());
    Intent intent2;
    switch (position) {
      case 0:
        synchronizeProfile(true);
        break;
      case 1:
        openHelpDesk();
        break;
      case 2:
        openLocateUs();
        break;
      case 3:
        openLanguageChooser();
        break;
      case 4:
        signOut();
        break;
      case 10:
        if (!this.getClass().getName().contains("MyProfileActivity")) {
          intent2 = new Intent(this, MyProfileActivity.class);
          intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
              Intent.FLAG_ACTIVITY_CLEAR_TOP);
          startActivity(intent2);
          if (!this.getClass().getName().contains("DashboardTabActivity")) {
            finish();
          }
        }
        break;
      case 13:
        if (!this.getClass().getName().contains("CalculateServiceChargesActivity")) {
          intent2 = new Intent(this, CalculateServiceChargesActivity.class);
          intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
              Intent.FLAG_ACTIVITY_CLEAR_TOP);
          startActivity(intent2);
          if (!this.getClass().getName().contains("DashboardTabActivity")) {
            finish();
          }
        }
        break;
      default:
        break;
    }
  }

  public void openHelpDesk() {
    Intent intent = new Intent(this, HelpDeskActivity.class);
    startActivity(intent);
  }

  public void openLanguageChooser() {
    Intent intent = new Intent(this, ChooseLanguageActivity.class);
    startActivity(intent);
  }

  /**
   * Any failure is only printed, so a missing or stale window token leaves the keyboard as it was.
   */
  public void hideKeyboard(Context activity, IBinder windowToken) {

    try {
      InputMethodManager mgr = (InputMethodManager)
          activity.getSystemService(Context.INPUT_METHOD_SERVICE);
      if (mgr != null) {
        mgr.hideSoftInputFromWindow(windowToken, 0);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void notifyResult(ResultStatus status, Object pressult) {

  }

  @Override
  public void notifyFailure(ResultStatus status, final String message) {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        try {
          dismissProgress();
          if (status == ResultStatus.SUCCESS) {
            if (!StringResources.get(323).equals(message)) {
              AlertHelper.showDialogPositive(BaseSessionActivity.this,
                  (StringResources.get(812)), message, getString(R.string.ok_txt),
                  new com.orhanobut.dialogplus.OnClickListener() {
                    @Override
                    public void onClick(DialogPlus controller, View triggeredView) {
                      if (triggeredView.getId() == R.id.positive_btn) {
                        controller.dismiss();
                      }
                    }
                  });
            } else {
              // Clearing the flag stops ConnectivityReceiver from starting another sync on the
              // next network change.
              final SharedPreferences.Editor prefsEditor = prefs.edit();
              prefsEditor.putBoolean("is_force_sync_required", false);
              prefsEditor.apply();
              if (profileSyncing) {
                AlertHelper.showDialogPositive(BaseSessionActivity.this,
                    (StringResources.get(812)), getString(R.string.profile_sync_successfull_txt),
                    getString(R.string.ok_txt),
                    new com.orhanobut.dialogplus.OnClickListener() {
                      @Override
                      public void onClick(DialogPlus controller, View triggeredView) {
                        if (triggeredView.getId() == R.id.positive_btn) {
                          // profileSyncing is only reset when OK is tapped, so later successes
                          // keep confirming until then.
                          profileSyncing = false;
                          controller.dismiss();
                        }
                      }
                    });
              }
            }
          }
        } catch (Exception e) {
          e.printStackTrace();
          // Any exception while building these dialogs is shown with its message instead of
          // propagating off the UI thread.
          AlertHelper.showDismissableDialog(BaseSessionActivity.this, (StringResources.get(812)), e.getMessage());
        }
      }
    });
  }

  @Override
  public void notifyUpdate(final String title, final String message) {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        dismissProgress();
        showErrorDialog(title, message);
      }
    });
  }

  @Override
  public void notifyException(final ResultStatus status, final Exception exception) {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        dismissProgress();
        // Only an EXCEPTION status shows the exception's message; other statuses only close the
        // progress dialog.
        if (status == ResultStatus.EXCEPTION) {
          AlertHelper.showDialogPositive(BaseSessionActivity.this,
              StringResources.get(811),
              exception.getMessage(), getString(R.string.ok_txt),
              new com.orhanobut.dialogplus.OnClickListener() {
                @Override
                public void onClick(DialogPlus controller, View triggeredView) {
                  if (triggeredView.getId() == R.id.positive_btn) {
                    controller.dismiss();
                  }
                }
              });
        }
      }
    });
  }

  public void showProgress(Context eotWalletActivity, String message) {
    // The dialog is built on the handler's thread and replaces any spinner still showing. The
    // context argument is the one the dialog is created with.
    uiHandler.post(new ProgressDialogTask(BaseSessionActivity.this, eotWalletActivity, message));
  }

  public void dismissProgress() {
    // The field is left set after dismissing; ProgressDialogTask dismisses it again before
    // replacing it.
    if (progressDialog != null) {
      if (progressDialog.isShowing())
        progressDialog.dismiss();
    }
  }

  public void hideProgress() {
    dismissProgress();
  }

  /**
   * A refused request of the PIN step: while its TransactionPinFragment is shown, OK sends the PIN
   * again; otherwise the message is only shown.
   */
  public void showPinStepFailure(String message) {
    // The PIN fragment is looked up by its tag, and the retry is only offered while it is still
    // attached.
    final androidx.fragment.app.Fragment pinFragment = getSupportFragmentManager().findFragmentByTag(app.dashboard.TransactionPinFragment.TAG);
    if (pinFragment instanceof app.dashboard.TransactionPinFragment && pinFragment.isAdded()) {
      AlertHelper.showDialogPositive(this, getString(R.string.failed_txt),
          message != null ? message : getString(R.string.unable_to_process), getString(R.string.ok_txt),
          new com.orhanobut.dialogplus.OnClickListener() {
            @Override
            public void onClick(DialogPlus dialog, View view) {
              if (view.getId() == R.id.positive_btn) {
                dialog.dismiss();
                ((app.dashboard.TransactionPinFragment) pinFragment).submitPin();
              }
            }
          });
    } else {
      AlertHelper.showDismissableDialog(this, getString(R.string.failed_txt), message);
    }
  }

  /**
   * Only forwards to the top-level ProgressDialogTask, so code can name it as
   * BaseSessionActivity.ProgressDialogTask.
   */
  public static class ProgressDialogTask extends com.allanor.customer.ui.ProgressDialogTask {
    public ProgressDialogTask(BaseSessionActivity eotWalletActivity, Context context, String title) {
      super(eotWalletActivity, context, title);
    }
  }

  public void showErrorDialog(final String url, final String message) {
    try {
      dismissProgress();
      EotWalletApplication.getModelToTakeAction();
      com.orhanobut.dialogplus.OnClickListener positiveButtonClick = new com.orhanobut.dialogplus.OnClickListener() {
        @Override
        public void onClick(DialogPlus controller, View triggeredView) {
          // OK clears lastException so it reflects only this download. It then runs
          // ApkDownloadTask once on the RxJava io scheduler and hands the result to
          // AppUpdateTaskCallback on the main thread.
          if (triggeredView.getId() == R.id.positive_btn) {
            controller.dismiss();
            final BaseSessionActivity baseSessionActivity = BaseSessionActivity.this;
            baseSessionActivity.lastException = null;
            ApkDownloadTask downloadTask = new ApkDownloadTask(baseSessionActivity, baseSessionActivity, url);
            io.reactivex.Maybe.fromCallable(downloadTask)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new AppUpdateTaskCallback(baseSessionActivity, baseSessionActivity));
          }
        }
      };

      AlertHelper.showDialogPositive(this, StringResources.get(835),
          (message != null ? message : StringResources.get(364)),
          getString(R.string.ok_txt), positiveButtonClick);
    } catch (CodedException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void restartDashboard() {
    // The toast only appears when a transaction abort is pending. CLEAR_TOP brings back an
    // existing dashboard instance instead of stacking a new one, and this screen finishes.
    if (abortPending) {
      Toast.makeText(this, R.string.transaction_aborted_txt, Toast.LENGTH_LONG).show();
    }
    Intent intent2 = new Intent(this, DashboardTabActivity.class);
    intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
        Intent.FLAG_ACTIVITY_CLEAR_TOP);
    startActivity(intent2);
    finish();
  }

  @Override
  public void onRestart() {
    super.onRestart();
    System.out.println("onRestart = " + logTag);
  }

  @Override
  public void onPause() {
    super.onPause();
    System.out.println("onPause = " + logTag);
    // Pausing drops the timer and clears userInteracting, so onResume builds a new timer with a
    // full five-minute delay.
    if (sessionTimeoutEnabled) {
      if (inactivityTimer != null) {
        inactivityTimer.cancel();
        inactivityTimer = null;
        userInteracting = false;
      }
    }
    if (leftAppFlag) {
      leftAppFlag = false;
    }
  }

  public void openLocateUs() {
    Intent intent = new Intent(this, LocateUsActivity.class);
    startActivity(intent);
  }

  public final void reLogin() {
    System.out.println("timer = " + inactivityTimer);
    // Re-login only starts when the "is_logged" preference is true; otherwise the session just
    // continues.
    if (prefs.getBoolean("is_logged", false)) {
      Intent intent = new Intent(this, ActivationActivity.class);
      intent.putExtra("ReLoginRequest", true);
      startActivityForResult(intent, reLoginRequestCode);
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    System.out.println("onDestroy = " + logTag);
    // Pairs with the receiver registration and location-update request in onCreate.
    unregisterReceiver(connectivityReceiver);
    locationManager.removeUpdates(BaseSessionActivity.this);
  }

  @Override
  @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // A cancelled re-login finishes every activity of the task, so the user cannot go back to a
    // screen without logging in.
    if (requestCode == reLoginRequestCode) {
      if (resultCode == RESULT_CANCELED) {
        finishAffinity();
      }
    }
    // This code is the one showGpsDisabledDialog uses for the location settings screen. On return,
    // GPS is checked again and the prompt reappears if it is still off. Every other request code,
    // the re-login one included, also reaches super.
    if (requestCode == 0x1001) {
      if (locationManager == null) {
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
      }

      boolean isGpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

      if (!isGpsEnabled) {
        Log.e(logTag, "called from 401");
        showGpsDisabledDialog();
      }
    } else {
      super.onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    BaseSessionActivity.logTag = this.getClass().getName();
    System.out.println("onCreate = " + savedInstanceState);
    // The portrait lock is only applied below API 26.
    if (Build.VERSION.SDK_INT < 26) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
    // Uncaught exceptions are passed on to the handler that was installed before
    final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
    // The wrapper only delegates to the previous handler. It is installed only when a previous
    // handler exists and is not already this anonymous class, which is the same class for every
    // instance, so repeated onCreate calls do not nest wrappers.
    Thread.UncaughtExceptionHandler handler = new Thread.UncaughtExceptionHandler() {
      @Override
      public void uncaughtException(Thread thread, Throwable ex) {
        previousHandler.uncaughtException(thread, ex);
      }
    };
    if (previousHandler != null && previousHandler.getClass() != handler.getClass())
      Thread.setDefaultUncaughtExceptionHandler(handler);
    uiHandler = new Handler();
    // The same "my_prefs" store that signOut clears.
    prefs = getSharedPreferences("my_prefs",
        MODE_PRIVATE);
    connectivityReceiver = new ConnectivityReceiver();
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
    registerReceiver(connectivityReceiver, intentFilter);

    locationManager = (LocationManager)
        getSystemService(Context.LOCATION_SERVICE);
    gpsDialogBuilder = new AlertDialog.Builder(BaseSessionActivity.this);

    // Updates are only requested when at least one location permission is granted. They use the
    // GPS provider with no minimum time or distance, and this activity as listener, whose provider
    // callbacks drive the GPS prompt.
    if (ContextCompat.checkSelfPermission(this,
        "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED
        && ContextCompat.checkSelfPermission(this,
        "android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED) {

    } else {
      locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0.0f, this);
    }
  }

  public void showGpsDisabledDialog() {
    // The builder is reconfigured on each call. A new dialog is only created when none is showing,
    // so the several triggers (onStart, a disabled provider, returning from settings) never stack
    // prompts. The prompt cannot be cancelled, so its only way out is the settings screen.
    gpsDialogBuilder.setTitle("GPS Disabled");
    gpsDialogBuilder.setMessage(
        "Gps is disabled, in order to use the application properly you need to enable GPS of your device");
    gpsDialogBuilder.setCancelable(false);
    gpsDialogBuilder.setPositiveButton("Enable GPS",
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS),
                0x1001);
          }
        });
    if (gpsDialog == null || !gpsDialog.isShowing()) {
      gpsDialog = gpsDialogBuilder.create();
      gpsDialog.show();
    }
  }

  @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
  public void signOut() {

    try {
      com.orhanobut.dialogplus.OnClickListener dialogButtonListener = new com.orhanobut.dialogplus.OnClickListener() {
        @Override
        public void onClick(DialogPlus controller, View triggeredView) {
          switch (triggeredView.getId()) {
            case R.id.negative_btn:
              controller.dismiss();
              break;
            case R.id.positive_btn:
              controller.dismiss();
              ActivateActions activateActions = new ActivateActions();
              try {
                activateActions.resetActivation(-1);
              } catch (CodedException e) {
                e.printStackTrace();
              }
              try {
                EotWalletApplication.database.deleteRecord("ApplicationProfile", null, null);
              } catch (CodedException e) {
                e.printStackTrace();
              }
              activateActions.clearActivation();
              BaseSessionActivity.this.getSharedPreferences("my_prefs", Context.MODE_PRIVATE)
                  .edit().clear().commit();
              // After two seconds the splash screen is opened, this screen finishes and
              // System.exit ends the process, dropping all static and in-memory application state.
              new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                  Intent intent = new Intent(BaseSessionActivity.this, SplashActivity.class);
                  intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                  startActivity(intent);
                  BaseSessionActivity.this.finish();
                  System.exit(0);
                }
              }, 2000);
              break;
          }
        }
      };
      AlertHelper.showDialogTwoButtons(this, getString(R.string.app_name), getString(R.string.sign_out_mesg_txt),
          getString(R.string.sign_out_txt), getString(R.string.cancel_txt), dialogButtonListener);
    } catch (Exception e) {
      e.printStackTrace();
      AlertHelper.showDismissableDialog(BaseSessionActivity.this, getString(R.string.app_name), e.getMessage());
    }
  }

  /**
   * An inner class so that it can reach prefs and synchronizeProfile. On each connectivity change
   * with a network available and the forced-sync flag set, it starts a silent sync; notifyFailure
   * clears the flag once the sync succeeds.
   */
  public class ConnectivityReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
      Log.d(logTag, "Network connectivity change");
      if (Logger2.isNetworkAvailable(BaseSessionActivity.this)) {
        if (prefs.getBoolean("is_force_sync_required", false)) {
          Log.d(logTag, "Sync required");
          synchronizeProfile(false);
        }
      }
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
  }

  @Override
  public Dialog onCreateDialog(int id) {
    // Dialog id 1111 is the date-of-birth picker, opened on the date eighteen years before today;
    // for example on 10 June 2024 it opens on 10 June 2006.
    switch (id) {
      case 1111:
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, -18);
        DatePickerDialog aDatePickerDialog;
        aDatePickerDialog = new DatePickerDialog
            (this, dateSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        if (!useMinDate)
          aDatePickerDialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());
        else
          aDatePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis());
        return aDatePickerDialog;
    }
    return null;
  }

  public DatePickerDialog.OnDateSetListener dateSetListener =
      new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
          // Any date later than eighteen years before today is rejected: the field is emptied and
          // an error is shown. Otherwise the date is written as dd-MM-yyyy with a trailing space,
          // adding 1 because monthOfYear starts at 0; 5, 2, 2000 gives "05-03-2000 ". dobEditText
          // and dobInputLayout must be set before a date is picked.
          GregorianCalendar greg = new GregorianCalendar(year, monthOfYear, dayOfMonth);
          Calendar cal = new GregorianCalendar();
          cal.add(Calendar.YEAR, -18);
          if (cal.before(greg)) {
            dobInputLayout.setError(getString(R.string.invalid_date));
            dobEditText.setText("");
            return;
          }
          dobEditText.setText(
              (dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth) + "-" +
                  (monthOfYear + 1 < 10 ? "0" + (monthOfYear + 1) : monthOfYear + 1) + "-" +
                  year + " ");
          dobInputLayout.setError(null);
        }
      };

  @Override
  public void onFlushComplete(int requestCode) {
    LocationListener.super.onFlushComplete(requestCode);
  }

  @Override
  public void onLocationChanged(Location location) {

  }

  @Override
  public void onLocationChanged(List<Location> locations) {
    LocationListener.super.onLocationChanged(locations);
  }

  @Override
  public void onProviderDisabled(String provider) {
    // When the GPS provider turns off and the application's check agrees, the prompt is shown.
    if (provider.equals(LocationManager.GPS_PROVIDER)) {
      boolean isGpsEnabled = EotWalletApplication.isGpsEnabled(this);
      if (!isGpsEnabled) {
        Log.e(logTag, "called from 1017");
        showGpsDisabledDialog();
      }
    }
  }

  @Override
  public void onProviderEnabled(String provider) {
    // Turning GPS back on closes the prompt if it is showing.
    if (provider.equals(LocationManager.GPS_PROVIDER)) {
      if (gpsDialog.isShowing())
        gpsDialog.dismiss();
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back first closes an open drawer and consumes the key; otherwise the default handling runs.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      if (navigationDrawer != null) {
        if (navigationDrawer.isDrawerOpen()) {
          navigationDrawer.closeDrawer();
          return true;
        }
      }
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode,
                                         String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

}
