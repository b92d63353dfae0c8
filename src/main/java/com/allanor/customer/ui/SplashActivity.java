/*
 * Runs the entry screen: it animates the logo, asks for the runtime permissions it lists, and once
 * all are held sends the user on. That is either to ActivationActivity, when the "is_logged" flag
 * in "my_prefs" is set, or to AppDemoActivity for result 123. Permission results and the return
 * from the system settings page both loop back into checkPermissions, so the screen keeps asking
 * until everything is granted or something is refused for good. The sign-up and login buttons also
 * need location permission before they start their screens, and seven taps on the version label
 * open DeveloperOptions.
 */
package com.allanor.customer.ui;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.allanor.customer.EotWalletApplication;
import com.allanor.customer.R;
import com.allanor.customer.model.Application;
import com.allanor.customer.service.GpsTrackerService;
import com.allanor.customer.ui.login.LoginActivity;
import com.allanor.customer.ui.signup.SignUpActivity;

import app.ui2.WalletUtils;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends BaseSessionActivity implements View.OnClickListener {
    /**
     * Opened in onCreate before checkPermissions, which reads it; onClick and onActivityResult
     * read the same "is_logged" flag.
     */
    public SharedPreferences prefs2;
    public Button changeLanguageButton;
    /**
     * Only incremented on version taps; the seventh opens DeveloperOptions as request 120, and the
     * count is reset when request 120 returns cancelled.
     */
    public int versionTapCount = 0;

    /**
     * Elapsed-realtime stamp of the last accepted sign-up tap, used to ignore another tap within
     * 1000 ms.
     */
    public long lastSignUpClickTime = 0L;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_sign_up:
                if (SystemClock.elapsedRealtime() - lastSignUpClickTime < 1000L) {
                    return;
                }
                lastSignUpClickTime = SystemClock.elapsedRealtime();

                // When location is not yet granted, the tap only requests it, and the user has to
                // tap again after granting; the stamp above is already updated.
                if (!EotWalletApplication.isLocationPermissionGranted(this)) {
                    EotWalletApplication.requestLocationPermission(this);
                    return;
                }
                // Sign-up passes both its own 1000 ms guard and the shared
                // WalletUtils.isClickAllowed check, while login uses only the shared one.
                if (WalletUtils.isClickAllowed()) {
                    startActivity(new Intent(SplashActivity.this, SignUpActivity.class));
                }

                break;
            case R.id.btn_login:
                if (!WalletUtils.isClickAllowed()) {
                    return;
                }
                if (!EotWalletApplication.isLocationPermissionGranted(this)) {
                    EotWalletApplication.requestLocationPermission(this);
                    return;
                }

                if (prefs2.getBoolean("is_logged", false)) {
                    // finishAffinity closes this activity together with those below it that share
                    // its affinity, so back cannot return to the splash.
                    Intent intent = new Intent(this, ActivationActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finishAffinity();
                } else {
                    startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                }
                break;
            case R.id.btn_change_language:
                startActivity(new Intent(SplashActivity.this, ChooseLanguageActivity.class));
                break;
            case R.id.app_version_tv:
                versionTapCount ++;
                // Taps after the seventh keep incrementing without matching 7, so nothing opens
                // again unless the count is reset.
                if (versionTapCount == 7) {
                    startActivityForResult(new Intent(this, DeveloperOptions.class), 120);
                }
                break;
            default:
                // Any view id not listed above throws IllegalStateException.
                throw new IllegalStateException("Unexpected value: " + view.getId());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        prefs2 = getSharedPreferences("my_prefs", MODE_PRIVATE);

        ImageView splashLogoIv = findViewById(R.id.iv_splash_logo);
        Button signUpButton = findViewById(R.id.btn_sign_up);
        Button loginButton = findViewById(R.id.btn_login);
        TextView orTextTv = findViewById(R.id.tv_or);
        ProgressBar progressBar = findViewById(R.id.progress_bar);

        changeLanguageButton = findViewById(R.id.btn_change_language);

        signUpButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        changeLanguageButton.setText("Change Language / تغيير اللغة");
        changeLanguageButton.setOnClickListener(this);

        EotWalletApplication.stateFlagS = true;
        EotWalletApplication.firstRun = true;

        // Any application type other than 0 hides sign-up and the "or" label, leaving login;
        // INVISIBLE keeps their space in the layout.
        if(Application.getInstance().getApplicationType()!=0){
            signUpButton.setVisibility(View.INVISIBLE);
            orTextTv.setVisibility(View.INVISIBLE);
        }

        ((TextView) findViewById(R.id.app_version_tv)).setText(EotWalletApplication.getVersionName());

        // Scales the logo from nothing to full size around its own centre over 800 ms; the
        // overshoot interpolator makes it pass full size briefly before settling.
        ScaleAnimation animation = new ScaleAnimation(0F, 1F, 0F, 1F, Animation.RELATIVE_TO_SELF,
                0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        animation.setDuration(800);
        animation.setInterpolator(new OvershootInterpolator());
        splashLogoIv.startAnimation(animation);

        checkPermissions();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 1001) {
            boolean allPermissionsGranted = true;
            boolean deniedAlways = false;

            // A refused permission with no rationale to show was refused for good ("don't ask again").
            for (int i = 0; i < grantResults.length; i++) {
                // allPermissionsGranted ends true only if every entry was granted; an empty
                // grantResults array leaves it true.
                allPermissionsGranted &= grantResults[i] == PackageManager.PERMISSION_GRANTED;

                if (grantResults[i] == PackageManager.PERMISSION_DENIED && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    deniedAlways |= !shouldShowRequestPermissionRationale(permissions[i]);
                }

            }

            // The branch depends only on deniedAlways. Unless some permission was refused for
            // good, checkPermissions runs again and asks afresh for whatever is still missing.
            // Otherwise the app's details page in system settings opens, and its return arrives as
            // request 1001 in onActivityResult.
            if (allPermissionsGranted && !deniedAlways || !deniedAlways) {
                checkPermissions();
            } else {
                Intent settingsIntent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                settingsIntent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivityForResult(settingsIntent, 1001);
            }

        }
    }

    /**
     * Collects the listed permissions not yet granted and requests them together under code 1001;
     * only when none are missing does it move on from the splash.
     */
    public final void checkPermissions() {
        List<String> permissionsList = new ArrayList<String>();
        List<String> neededPermissionList = new ArrayList<String>();

        permissionsList.add(Manifest.permission.READ_PHONE_STATE);
        permissionsList.add(Manifest.permission.READ_CONTACTS);
        permissionsList.add(Manifest.permission.CAMERA);
        permissionsList.add(Manifest.permission.CALL_PHONE);
        permissionsList.add(Manifest.permission.ACCESS_FINE_LOCATION);
        permissionsList.add(Manifest.permission.ACCESS_COARSE_LOCATION);

        for (String permission : permissionsList) {
            if (ContextCompat.checkSelfPermission(this, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                neededPermissionList.add(permission);
            }
        }

        if (!neededPermissionList.isEmpty()) {
            Log.i("zzz", "Asking Permission");
            ActivityCompat.requestPermissions(this,
                    (String[]) neededPermissionList.toArray(new String[neededPermissionList.size()]), 1001);
        } else {
            // ActivationActivity replaces the splash through finish(), while AppDemoActivity is
            // started for result, so the splash stays to show or hide the login module when code
            // 123 returns.
            if (prefs2.getBoolean("is_logged", false)) {
                Intent intent = new Intent(this, ActivationActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            } else {
                startActivityForResult(new Intent(this, AppDemoActivity.class), 123);
            }
        }

        // Runs on every call regardless of the branch above, so each call made with fine location
        // granted constructs a new GpsTrackerService.
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED){
            new GpsTrackerService(this);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 120) {
            // -1 is RESULT_OK; in that case the user is told to start the app again and the splash
            // finishes.
            if (resultCode == -1) {
                Toast.makeText(SplashActivity.this, "Start the app again", Toast.LENGTH_SHORT).show();
                finish();
            } else if (resultCode == RESULT_CANCELED) {
                versionTapCount = 0;
            }
        } else if (requestCode == 1001) {
            // Back from the app's settings page: the permissions are checked again.
            checkPermissions();
        } else if (requestCode == 123) {
            // Coming back from the demo, the login module is hidden for a logged-in user and shown
            // otherwise.
            LinearLayout llLoginModule = (LinearLayout) findViewById(R.id.ll_login_module);
            llLoginModule.setVisibility(prefs2.getBoolean("is_logged", false) ? View.GONE : View.VISIBLE);
        }
    }
}
