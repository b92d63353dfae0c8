/*
 * Hosts the customer dashboard. onCreate writes is_logged true to my_prefs, flags the balance for
 * refresh and places a DashboardFragment in the container. The activity then answers the
 * MainCallback and DashboardTabListener calls by opening other screens, dialogs or the account
 * bottom sheet. showAccountSheet builds a fresh sheet on each call and keeps it in bottomSheet.
 * onClick dismisses that sheet after running the tapped row's action, so onClick relies on a sheet
 * having been shown. The resumed flag, kept by onPause and onResume, tells callers whether the
 * dashboard is in front, and leaving the screen takes two back presses.
 */
package com.allanor.customer.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;

import app.dashboard.DashboardFragment;
import app.delivery.ArrayUtils;
import com.orhanobut.dialogplus.DialogPlus;
import app.listeners2.DashboardBitmapDialogListener;
import app.listeners2.DashboardTabClickListener;
import app.listeners2.DashboardTabMultiClickListener;
import app.listeners2.DashboardTabResetRunnable;
import app.listeners2.DeviceRegistrationCallback;
import logging.Logger2;
import app.ui.AlertHelper;
import app.ui.ImageUtils;
import util.DateUtils;
import device.print.DeviceController;
import device.print.ShutdownTask;
import storage.DashboardTabListener;
import storage.MainCallback;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.allanor.customer.EotWalletApplication;
import com.allanor.customer.R;
import com.allanor.customer.model.Application;
import com.allanor.customer.model.QrModel;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class DashboardTabActivity extends BaseSessionActivity implements DashboardTabListener, MainCallback, View.OnClickListener {
    public static final String TAG = DashboardTabActivity.class.getName();

    /**
     * Sheet most recently built by showAccountSheet. It is null until the first call, and each
     * call replaces it with a new dialog.
     */
    public BottomSheetDialog bottomSheet;
    /**
     * QR image of the customer's name and formatted mobile number, regenerated on every
     * showAccountSheet call.
     */
    public Bitmap qrBitmap;

    /**
     * Set by the first back press and still true when a second press comes before the posted reset
     * runnable runs; a press while it is true leaves the screen.
     */
    public boolean backPressedOnce = false;
    /**
     * Handler created on the thread that constructs the activity; it delays the second
     * account-type dialog in both currency flows.
     */
    public Handler handler = new Handler();

    /**
     * True only between onResume and onPause; isDashboardVisible reads it.
     */
    public boolean resumed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity_fragment_container);
        // This is the same my_prefs file that DeveloperOptions writes, and is_logged is set to
        // true on every creation of the dashboard.
        SharedPreferences preferences = getSharedPreferences("my_prefs", MODE_PRIVATE);
        preferences.edit().putBoolean("is_logged", true).apply();
        // A new dashboard (after a transaction's restartDashboard too) has no balance yet: its
        // fragment fetches one on resume.
        EotWalletApplication.balanceRefreshNeeded = true;
        FragmentManager fm = getSupportFragmentManager();

        // replace rather than add: whatever is in the container is swapped for a new
        // DashboardFragment, tagged with its class name.
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.container, new DashboardFragment(), DashboardFragment.class.getName());
        ft.commit();
    }

    // Activity.isResumed() is final: the flag answers MainCallback (is the dashboard in front)
    @Override
    public boolean isDashboardVisible() {
        return resumed;
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    public void openHelpDesk() {
        startActivity(new Intent(DashboardTabActivity.this, HelpDeskActivity.class));
    }

    @Override
    public void showAccountSheet() {
        // Customer details come from the Application singleton. The QR gets the formatted mobile
        // number, while the sheet's text shows the raw one.
        Application application = Application.getInstance();
        String mobile = DateUtils.formatMobileNumber(application.getCustomerMobileNo());
        bottomSheet = new BottomSheetDialog(DashboardTabActivity.this);
        bottomSheet.setContentView(R.layout.bottom_sheet_dialog_layout);
        ImageView ivMyQr = bottomSheet.findViewById(R.id.iv_my_qr);
        ivMyQr.setOnClickListener(new DashboardBitmapDialogListener(DashboardTabActivity.this));
        QrModel qrModel = new QrModel();
        qrModel.setName(application.getCustomerName());
        qrModel.setMobile(mobile);
        qrModel.setType("0");
        // The QR payload is the name, the formatted mobile and type "0". The resulting bitmap is
        // shown below and also kept in qrBitmap.
        qrBitmap = ArrayUtils.generateQrBitmap(qrModel);
        ivMyQr.setImageBitmap(qrBitmap);
        CircleImageView profilePic = bottomSheet.findViewById(R.id.profile_pic);
        // Without a stored customer photo, the profile picture keeps the layout's default image.
        if(EotWalletApplication.instance.getCustomerPhoto() != null)
            profilePic.setImageBitmap(ImageUtils.decodeBitmap(EotWalletApplication.instance.getCustomerPhoto()));
        ImageView close = bottomSheet.findViewById(R.id.close);
        TextView customerName = bottomSheet.findViewById(R.id.customer_name);
        TextView customerNumber = bottomSheet.findViewById(R.id.customer_number);
        LinearLayout privacyPolicy = bottomSheet.findViewById(R.id.privacy_container);
        LinearLayout termsAndConditions = bottomSheet.findViewById(R.id.terms_container);
        ConstraintLayout syncLayout = bottomSheet.findViewById(R.id.syncLayout);
        ConstraintLayout helpDesk = bottomSheet.findViewById(R.id.support_and_help_container);
        ConstraintLayout locateAgent = bottomSheet.findViewById(R.id.locate_agent_container);
        ConstraintLayout changeLanguage = bottomSheet.findViewById(R.id.change_language_container);
        LinearLayout signOut = bottomSheet.findViewById(R.id.sign_out_container);
        LinearLayout aboutUs = bottomSheet.findViewById(R.id.bottom_layout);
        TextView appVersionTv = bottomSheet.findViewById(R.id.app_version_tv);
        appVersionTv.setText(EotWalletApplication.getVersionName());
        // Each row gets one of the two listener classes, built with this activity and an index. An
        // index is unique only within its class: 0 to 3 for the click listener and 0 to 4 for the
        // multi-click one.
        syncLayout.setOnClickListener(new DashboardTabMultiClickListener(DashboardTabActivity.this, 0));
        privacyPolicy.setOnClickListener(new DashboardTabClickListener(DashboardTabActivity.this, 0));
        termsAndConditions.setOnClickListener(new DashboardTabMultiClickListener(DashboardTabActivity.this, 1));
        helpDesk.setOnClickListener(new DashboardTabClickListener(DashboardTabActivity.this, 1));
        locateAgent.setOnClickListener(new DashboardTabMultiClickListener(DashboardTabActivity.this, 2));
        changeLanguage.setOnClickListener(new DashboardTabClickListener(DashboardTabActivity.this, 2));
        signOut.setOnClickListener(new DashboardTabMultiClickListener(DashboardTabActivity.this, 3));
        aboutUs.setOnClickListener(new DashboardTabClickListener(DashboardTabActivity.this, 3));
        // The group name is shown only when groups are available, the account is a group account
        // and the name is non-null. For example, a group account with no stored group name shows
        // the customer name.
        customerName.setText(EotWalletApplication.instance.isGroupAvailable() && EotWalletApplication.instance.isGroupAccount()
                && EotWalletApplication.instance.getGroupName() != null ? EotWalletApplication.instance.getGroupName() : application.getCustomerName());
        customerNumber.setText(application.getCustomerMobileNo());

        close.setOnClickListener(new DashboardTabMultiClickListener(DashboardTabActivity.this, 4));
        bottomSheet.show();
    }

    @Override
    public void locateAgent() {
        openLocateUs();
    }

    @Override
    public void openLanguageChooser() {
        startActivity(new Intent(DashboardTabActivity.this, ChooseLanguageActivity.class));
    }

    @Override
    public void openGroupAccountType() {
        // Users without group availability get a dismissable dialog instead of the account type
        // screen.
        if (EotWalletApplication.instance.isGroupAvailable()) {
            startActivity(new Intent(DashboardTabActivity.this, ChooseGroupAccountTypeActivity.class));
        } else {
            AlertHelper.showDismissableDialog(DashboardTabActivity.this, "", getString(R.string.not_applicable_for_user));
        }
    }

    @Override
    public void onClick(View view) {
        // Each known sheet row runs its action and then dismisses bottomSheet. Any other view
        // returns early and leaves the sheet open. bottomSheet must already exist, so
        // showAccountSheet must have run first.
        switch (view.getId()) {
            case R.id.syncLayout:
                synchronizeProfile(true);
                break;
            case R.id.privacy_container:
                // The privacy, terms and about rows take their URL from string resources and open
                // it through the browser intent from Logger2.
                startActivity(Logger2.createBrowserIntent(getString(R.string.privacy_policy_url)));
                break;
            case R.id.terms_container:
                startActivity(Logger2.createBrowserIntent(getString(R.string.terms_conditions_url)));
                break;
            case R.id.support_and_help_container:
                openHelpDesk();
                break;
            case R.id.locate_agent_container:
                openLocateUs();
                break;
            case R.id.bottom_layout:
                startActivity(Logger2.createBrowserIntent(getString(R.string.about_us_url)));
                break;
            case R.id.change_language_container:
                openLanguageChooser();
                break;
            case R.id.sign_out_container:
                signOut();
                break;
            default:
                return;
        }
        bottomSheet.dismiss();
    }

    @Override
    public void onBackPressed() {
        // Second press: the flag is still set from the earlier press.
        if (backPressedOnce) {
            // With a device id, stop the running device controller before leaving
            if (!TextUtils.isEmpty(Application.getInstance().getDeviceId())) {
                try {
                    // The shutdown task runs only when the controller is non-null and its
                    // initialized flag is set. Any exception is printed, and the activity still
                    // goes back.
                    if (DeviceController.getInstance() != null)
                        if (DeviceController.getInstance().initialized) {
                            new ShutdownTask(new DeviceRegistrationCallback(DashboardTabActivity.this, false)).execute();
                        }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Runs whether or not the shutdown task was started. The task reports to
            // DeviceRegistrationCallback, not to this method.
            super.onBackPressed();
        } else {
            // First press: set the flag, show a hint and post DashboardTabResetRunnable 2000 ms
            // later on a new Handler, not the handler field.
            backPressedOnce = true;
            Toast.makeText(this, "Press back again to exit", Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new DashboardTabResetRunnable(DashboardTabActivity.this), 2000);
        }
    }

    @Override
    public void openChangePinTypeFive() {
        Intent intent = new Intent(DashboardTabActivity.this, ChangePinMenuActivity.class);
        // The only difference from openChangePinTypeThree is the type extra: 5 here, 3 there.
        intent.putExtra("type", 5);
        startActivity(intent);
    }

    @Override
    public void openChangePinTypeThree() {
        Intent intent = new Intent(DashboardTabActivity.this, ChangePinMenuActivity.class);
        intent.putExtra("type", 3);
        startActivity(intent);
    }

    @Override
    public void chooseCurrencyOpenAccountList3() {
        // Positive sets the SSP flag true and negative sets it false; any other clicked view
        // leaves it unchanged. In every case the dialog closes and the flow continues. Only when
        // floatAvailable is set does a second dialog choose float (positive) or gratis (negative)
        // before AccountListActivity opens with e7.k 3.
        AlertHelper.showCancelableDialog(DashboardTabActivity.this, "", getString(R.string.choose_currency), getString(R.string.ssp), getString(R.string.usd), new com.orhanobut.dialogplus.OnClickListener() {
            @Override
            public void onClick(DialogPlus controller, View view) {
                if (view.getId() == R.id.positive_btn) {
                    EotWalletApplication.instance.setSspApp(true);
                } else if (view.getId() == R.id.negative_btn) {
                    EotWalletApplication.instance.setSspApp(false);
                }
                controller.dismiss();
                if (EotWalletApplication.floatAvailable) {
                    // The second dialog is posted 400 ms after the first dialog's dismiss: DialogPlus
                    // removes the first only after its 300 ms out-animation.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AlertHelper.showCancelableDialog(DashboardTabActivity.this, "", getString(R.string.choose_account), getString(R.string.float_txt), getString(R.string.gratis_txt), new com.orhanobut.dialogplus.OnClickListener() {
                                @Override
                                public void onClick(DialogPlus controller, View view) {
                                    if (view.getId() == R.id.positive_btn) {
                                        EotWalletApplication.instance.setFloatAccountSelected(true);
                                    } else if (view.getId() == R.id.negative_btn) {
                                        EotWalletApplication.instance.setFloatAccountSelected(false);
                                    }
                                    controller.dismiss();
                                    Intent intent = new Intent(DashboardTabActivity.this, AccountListActivity.class);
                                    // This is the same extra as the direct path below, so both
                                    // branches open the list with 3.
                                    intent.putExtra("e7.k", 3);
                                    startActivity(intent);
                                }
                            }, true);
                        }
                    },400);
                } else {
                    Intent intent = new Intent(DashboardTabActivity.this, AccountListActivity.class);
                    intent.putExtra("e7.k", 3);
                    startActivity(intent);
                }
            }
        }, true);
    }

    @Override
    public void chooseCurrencyOpenAccountList2() {
        // Same flow as chooseCurrencyOpenAccountList3, including the 400 ms delay. Only the e7.k
        // extra differs: 2 instead of 3.
        AlertHelper.showCancelableDialog(DashboardTabActivity.this, "", getString(R.string.choose_currency), getString(R.string.ssp), getString(R.string.usd), new com.orhanobut.dialogplus.OnClickListener() {
            @Override
            public void onClick(DialogPlus controller, View view) {
                if (view.getId() == R.id.positive_btn) {
                    EotWalletApplication.instance.setSspApp(true);
                } else if (view.getId() == R.id.negative_btn) {
                    EotWalletApplication.instance.setSspApp(false);
                }
                controller.dismiss();
                if (EotWalletApplication.floatAvailable) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AlertHelper.showCancelableDialog(DashboardTabActivity.this, "", getString(R.string.choose_account), getString(R.string.float_txt), getString(R.string.gratis_txt), new com.orhanobut.dialogplus.OnClickListener() {
                                @Override
                                public void onClick(DialogPlus controller, View view) {
                                    if (view.getId() == R.id.positive_btn) {
                                        EotWalletApplication.instance.setFloatAccountSelected(true);
                                    } else if (view.getId() == R.id.negative_btn) {
                                        EotWalletApplication.instance.setFloatAccountSelected(false);
                                    }
                                    controller.dismiss();
                                    Intent intent = new Intent(DashboardTabActivity.this, AccountListActivity.class);
                                    intent.putExtra("e7.k", 2);
                                    startActivity(intent);
                                }
                            }, true);
                        }
                    },400);
                } else {
                    Intent intent = new Intent(DashboardTabActivity.this, AccountListActivity.class);
                    intent.putExtra("e7.k", 2);
                    startActivity(intent);
                }
            }
        }, true);
    }

    /** MainCallback: the dashboard's profile entry opens the account sheet. */
    @Override
    public void openProfile() {
        showAccountSheet();
    }

    /** MainCallback: a tap on the dashboard's profile picture opens the account sheet too. */
    @Override
    public void onClicked() {
        showAccountSheet();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only to DashboardFragment instances among the attached fragments;
        // no other fragment gets them from here.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (fragment instanceof DashboardFragment) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

}
