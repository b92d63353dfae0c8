/*
 * Runs the add-payee flow. A DirectFundTransferFormFragment collects the payee and a
 * TransactionPinFragment collects a PIN. onPinEntered then encrypts that PIN into the Payee held
 * by EotWalletApplication and asks a WalletRepository to add it. The application-wide model is the
 * state shared between these steps, and the repository's reply is read back from it. Success
 * arrives through notifyFailure with a SUCCESS status: the payee is saved to the local "Payee"
 * table and a confirmation dialog finishes the activity. FAILED replies offer a retry that
 * resubmits the PIN, and a contact-picker result fills the form's phone number.
 */
package com.allanor.customer.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.allanor.customer.EotWalletApplication;
import com.allanor.customer.R;
import com.allanor.customer.model.BaseModel;
import com.allanor.customer.model.Payee;

import app.dashboard.DirectFundTransferFormFragment;
import app.dashboard.ReceiptFragment;
import app.dashboard.TransactionPinFragment;
import app.delivery.ActivityConfig;
import com.orhanobut.dialogplus.DialogPlus;
import app.error.CodedException;
import logging.Logger2;
import app.masterdata.ActivateActions;
import app.masterdata.ResultListener.ResultStatus;
import app.masterdata.WalletRepository;
import util.StringResources;
import app.ui.AlertHelper;

public class AddPayeeActivity extends BaseSessionActivity implements ReceiptFragment.ReceiptButtonListener, TransactionPinFragment.TransactionListener {
    public static String TAG = AddPayeeActivity.class.getName();
    /**
     * Created only in onPinEntered, a new one for each PIN attempt, so it stays null until the
     * first PIN is entered.
     */
    public WalletRepository payeePresenter;

    /**
     * Read from the "e7.k" extra, 29 when absent, and passed on to the PIN fragment under the same
     * key.
     */
    public int mode = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity_fragment_container);
        Intent intent = getIntent();
        mode = intent.getIntExtra("e7.k", 29);

        setupNavigationDrawer(new ActivityConfig(29).build());
        if (savedInstanceState == null) {
            // Code 78 falls to the default branch, which adds the payee form. This is skipped on
            // recreation because the fragment manager restores the container.
            showFragment(78);
        }
    }

    /**
     * Code 53 replaces the container with the PIN screen; every other code adds the payee form.
     */
    public void showFragment(int transType) {

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        switch (transType) {

            default: {
                Fragment fragment = new DirectFundTransferFormFragment();
                transaction.add(R.id.container, fragment, DirectFundTransferFormFragment.TAG);

                break;
            }
            case 53: {
                Payee payee = null;
                try {
                    Object objectToTakeAction = EotWalletApplication.getModelToTakeAction();
                    payee = (Payee) objectToTakeAction;
                } catch (CodedException e) {
                    e.printStackTrace();
                }
                TransactionPinFragment otpFragment = new TransactionPinFragment();
                Bundle bundle = new Bundle();
                // The PIN fragment receives the flow's mode under the same "e7.k" key this
                // activity read it from.
                bundle.putInt("e7.k", mode);
                otpFragment.setArguments(bundle);
                transaction.replace(R.id.container, otpFragment, TransactionPinFragment.TAG);
                break;
            }

        }
        transaction.commit();
    }

    @Override
    public void onPinEntered(String pin) {
        String busyMessage = getString(R.string.add_payee_txt);
        // Runs the progress task immediately on the calling thread instead of posting it to a
        // handler.
        new ProgressDialogTask(this, this, busyMessage).run();
        try {
            Payee payee = (Payee) EotWalletApplication.getModelToTakeAction();
            // Payee type 1 is set on every submission, before the PIN is attached.
            payee.setPayeeType(1);
            // The plain PIN is encrypted with the application's cipher, and only the encrypted
            // value is stored in the model.
            String encryptedPin = EotWalletApplication.instance.cipher.encrypt(pin);
            payee.setTransactionPIN(encryptedPin);
            // Writes the updated payee back, so the repository call below and the SUCCESS branch
            // of notifyFailure work on the same object.
            EotWalletApplication.setModelToTakeAction(payee);
            payeePresenter = new WalletRepository();
            // The repository reports back through this activity's notify callbacks.
            payeePresenter.addPayee( this);
        } catch (CodedException e) {
            // If the payee can't be read or prepared, progress is closed and the alert is shown.
            // Its positive button resubmits through the PIN fragment, which it finds by tag.
            dismissProgress();
            e.printStackTrace();
            com.orhanobut.dialogplus.OnClickListener buttonListener = new com.orhanobut.dialogplus.OnClickListener() {
                @Override
                public void onClick(DialogPlus dialog, View clickedView) {
                    if (clickedView.getId() == R.id.positive_btn) {
                        dialog.dismiss();
                        ((TransactionPinFragment) getSupportFragmentManager().findFragmentByTag(TransactionPinFragment.TAG)).submitPin();

                    }
                }
            };
            AlertHelper.showDialogPositive(this, StringResources.getString(811), e.getMessage(), StringResources.getString(3), buttonListener);
        }
    }

    @Override
    public void onDestroy() {
        // The repository exists only after a PIN has been entered, hence the null check before its
        // listener is cleared.
        if (payeePresenter != null)
            payeePresenter.listener = null;
        super.onDestroy();
    }

    @Override
    public void onPinCleared() {

    }


    @Override
    public void onPrint() {

    }

    @Override
    public void onTransactionUpdate(String title, String msg) {

    }

    /**
     * Makes two queries: first the picked contact's _ID from the given URI, then the mobile-type
     * numbers for that contact ID. The first row of each query is used; when the contact has no
     * mobile number, the method returns null.
     */
    public final String readContactPhone(Uri data) {

        Cursor cursor = getContentResolver().query(data, new String[]{ContactsContract.Contacts._ID}, null, null, null);
        String id = "";
        // With no row, id stays empty and is still passed as the second query's argument.
        if (cursor.moveToFirst()) {
            id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
        }
        // Both cursors are closed before the method returns.
        cursor.close();
        Log.d(TAG, "Contact ID: " + id);

        Cursor phones = getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER},
                ContactsContract.Data.CONTACT_ID + "=? AND " +
                        ContactsContract.CommonDataKinds.Phone.TYPE + "=" +
                        ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE, new String[]{id}, null);

        String number = null;
        if (phones.moveToFirst()) {
            number = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
        }
        phones.close();

        Log.d(TAG, "Contact Phone Number: " + number);
        return number;
    }


    @Override
    public void notifyResult(final ResultStatus status, final Object objectResult) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgress();
                BaseModel msgPojo = (BaseModel) objectResult;
                // Only FAILED is handled here; the add-payee success path is handled in
                // notifyFailure.
                if (status == ResultStatus.FAILED) {
                    AlertHelper.showDismissableDialog(AddPayeeActivity.this, StringResources.getString(811), msgPojo.getMessageDescription());
                }
            }
        });

    }

    @Override
    public void notifyFailure(final ResultStatus status, final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgress();
                try {
                    // The payee comes from the application-wide model, not from a callback
                    // argument, and on SUCCESS the message parameter is not used.
                    BaseModel msgPojo = EotWalletApplication.getModelToTakeAction();
                    if (status == ResultStatus.SUCCESS) {
                        //Check transaction type
                        if (msgPojo.getTransactionType() == 31) {
                            // Only type 31 replies get here; other successful models only dismiss
                            // progress.
                            Payee addPayeeResponse = (Payee) msgPojo;
                            String successResponse = addPayeeResponse.getSuccessResponse();
                            if (successResponse != null)
                                Logger2.log(TAG, "Server Msg : " + successResponse);
                            EotWalletApplication.setModelToTakeAction(addPayeeResponse);
                            EotWalletApplication.instance.getResources();
                            Logger2.log(ActivateActions.class.getName(), "Payee : " + addPayeeResponse.toString());
                            // The column values come from the server's payee, and the row goes
                            // into the local "Payee" table before the user confirms.
                            ContentValues values = new ContentValues();
                            values.put("payee_account_number", addPayeeResponse.getPayeeAccountNumber());
                            values.put("payee_name", addPayeeResponse.getPayeeName());
                            values.put("payee_type", addPayeeResponse.getPayeeType());
                            values.put("payee_alias", addPayeeResponse.getPayeeAlias());
                            values.put("payee_status", addPayeeResponse.getStatus());
                            EotWalletApplication.database.insertRecord("Payee", null, values);
                            com.orhanobut.dialogplus.OnClickListener buttonListener = new com.orhanobut.dialogplus.OnClickListener() {
                                @Override
                                public void onClick(DialogPlus dialog, View clickedView) {
                                    if (clickedView.getId() == R.id.positive_btn) {
                                        dialog.dismiss();
                                        // Confirming the success dialog closes this activity.
                                        finish();

                                    }
                                }
                            };
                            AlertHelper.showDialogPositive(AddPayeeActivity.this, StringResources.getString(26), successResponse, StringResources.getString(3), buttonListener);
                        }
                    } else if (status == ResultStatus.FAILED) {
                        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TransactionPinFragment.TAG);
                        // If the PIN screen is still attached, the alert offers a retry that calls
                        // submitPin on it; otherwise a plain dismissable alert is shown.
                        if (fragment instanceof TransactionPinFragment && fragment.isAdded()) {
                            com.orhanobut.dialogplus.OnClickListener buttonListener = new com.orhanobut.dialogplus.OnClickListener() {
                                @Override
                                public void onClick(DialogPlus dialog, View clickedView) {
                                    if (clickedView.getId() == R.id.positive_btn) {
                                        dialog.dismiss();
                                        ((TransactionPinFragment) getSupportFragmentManager().findFragmentByTag(TransactionPinFragment.TAG)).submitPin();

                                    }
                                }
                            };
                            AlertHelper.showDialogPositive(AddPayeeActivity.this, StringResources.getString(811), message, StringResources.getString(3), buttonListener);
                        } else {
                            AlertHelper.showDismissableDialog(AddPayeeActivity.this, StringResources.getString(811), message);
                        }
                    }
                } catch (CodedException e) {
                    // Raised when the shared model can't be read; the alert appears after progress
                    // has already been dismissed.
                    AlertHelper.showDismissableDialog(AddPayeeActivity.this, StringResources.getString(811), e.getMessage());
                }
            }
        });

    }

    @Override
    public void notifyUpdate(String s, String s1) {
        showErrorDialog(s, s1);
    }

    @Override
    public void notifyException(final ResultStatus status, final Exception exception) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgress();
                AlertHelper.showDismissableDialog(AddPayeeActivity.this, StringResources.getString(811), exception.getMessage());
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the contact pick. A non-OK result for any request is only logged, and
        // an OK result with another code is ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                try {
                    String phone = readContactPhone(data.getData());
                    // A null or empty number shows an alert. A found number reaches the form only
                    // if the form fragment is still in the container.
                    if (phone != null && phone.length() > 0) {
                        Logger2.log(TAG, "Picked phone number : " + phone);
                        Fragment fragment = getSupportFragmentManager().findFragmentByTag(DirectFundTransferFormFragment.TAG);
                        if (fragment != null) {
                            if (fragment instanceof DirectFundTransferFormFragment) {
                                // Passed through the platform's phone-number formatting before it
                                // is handed to the form.
                                phone = PhoneNumberUtils.formatNumber(phone);
                                ((DirectFundTransferFormFragment) fragment).fillPhoneNumber(phone);
                            }
                        }
                    } else {
                        AlertHelper.showDismissableDialog(this, StringResources.getString(811), StringResources.getString(155));
                    }
                } catch (Exception e) {
                    // Any exception while reading the contact is printed and leaves the form
                    // unchanged.
                    e.printStackTrace();
                }
            }
        } else {
            Log.e(TAG, "Failed to pick contact");
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // From a receipt, back restarts the dashboard; otherwise the default back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(ReceiptFragment.TAG);
            if (fragment != null) {
                if (fragment instanceof ReceiptFragment) {
                    restartDashboard();
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
