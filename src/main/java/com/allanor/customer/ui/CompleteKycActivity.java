/*
 * Lets the customer attach KYC documents and submit them. Tapping a document card records which
 * image slot is current in currentImageView and opens the image picker, or the signature screen
 * for the signature card. The returned image is compressed to Base64 off the main thread and
 * stored on the matching customerProfile field. Submit requires a photo, an ID proof and an
 * e-signature. Online, it packs the documents into a DocumentArchive, zips a path built from the
 * wallet directory and customer id with a random password, and uploads the zip through
 * ProfileHandler, whose reply arrives in the notify methods. Offline, it saves the profile through
 * RegistrationRepository.
 */
package com.allanor.customer.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import kyc.DocumentArchive;

import com.orhanobut.dialogplus.DialogPlus;

import com.allanor.customer.EotWalletApplication;
import com.allanor.customer.R;
import com.allanor.customer.model.BaseModel;
import com.allanor.customer.model.CustomerProfile;
import com.allanor.customer.model.UpdateKycModel;

import app.db.RegistrationRepository;
import app.error.CodedException;
import app.listeners2.CompleteKycCallback;
import app.listeners2.CompleteKycConfirmListener;
import app.listeners2.CompleteKycDismissListener;
import app.masterdata.ProfileHandler;
import app.masterdata.ResultListener;
import app.masterdata.TransactionRepository;
import app.ui.AlertHelper;
import app.ui.ImageToBase64Task;
import app.ui.ImageUtils;

import imagepicker.ImagePickHelper;
import imagepicker.ImagePickListener;
import encoding.Base64Encoder;
import logging.Logger2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class CompleteKycActivity extends BaseSessionActivity implements View.OnClickListener, ImagePickListener {

    /**
     * Created in onCreate with this activity as listener, so picks arrive in onImagePicked. It
     * only works if activity results and permission results are forwarded to it, as
     * onActivityResult and onRequestPermissionsResult do.
     */
    public ImagePickHelper imagePicker;

    /**
     * Keyed by the id of the image slot, so picking again for the same slot replaces the earlier
     * path instead of adding a second entry.
     */
    @SuppressLint("UseSparseArrays")
    public Map<Integer, String> imagePaths = new HashMap<>();
    /**
     * Its clearCallback is called in onDestroy, so it must be created in onCreate before the
     * activity can be destroyed.
     */
    public TransactionRepository disposables;
    /**
     * Collects the Base64 strings of every attached document between taps. The submit checks and
     * packDocuments read only this object, not the image views.
     */
    public CustomerProfile customerProfile;
    /**
     * Replaced with a new archive on each packDocuments call, so a retried submit starts from an
     * empty archive.
     */
    public DocumentArchive documentArchive;
    /**
     * Must be set before a picker or signature result arrives, because onNext and onActivityResult
     * use its id to decide which profile field receives the image.
     */
    public ImageView currentImageView;

    /**
     * Creates the profile eagerly so the null checks in onClick always have an object to query,
     * even before any image is picked.
     */
    public CompleteKycActivity() {
        new UpdateKycModel();
        this.customerProfile = new CustomerProfile();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete_kyc);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_complete_kyc);
        mToolbar.setTitle(this.getString(R.string.complete_kyc_txt));
        mToolbar.setTitleTextColor(getResources().getColor(R.color.color_primary));
        setSupportActionBar(mToolbar);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        disposables = new TransactionRepository();
        // The null second argument is passed as is. This activity is both the context and the
        // ImagePickListener that receives picked URIs.
        imagePicker = new ImagePickHelper(this, null, this);
        LinearLayout imagesContainer = (LinearLayout) findViewById(R.id.ll_images_container);
    }

    @Override
    public void onImagePicked(final Uri uri) {
        // An unsupported URI only shows a toast; no profile field or preview changes.
        if (ImageUtils.isSupported(this, uri)) {
            InputStream inputStream = null;
            try {
                // If the stream cannot be opened, the method returns after the toast, so no
                // progress dialog is shown and nothing is stored.
                inputStream = getContentResolver().openInputStream(uri);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(this, "This file could not be opened", Toast.LENGTH_LONG).show();
                return;
            }


            // The task reads the stream on an io scheduler thread. Its result arrives in onNext as
            // an Object that is cast to the Base64 string of the compressed image.
            ImageToBase64Task task = new ImageToBase64Task(inputStream, this);

            // compress off the main thread, deliver the Base64 result on the main thread
            io.reactivex.Observable.fromCallable(task).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new io.reactivex.Observer() {
                        @Override
                        public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
                            // The progress dialog is posted through uiHandler when the
                            // subscription starts, before the compression work runs.
                            String msg = getString(R.string.compressing_image);
                            uiHandler.post(new ProgressDialogTask(CompleteKycActivity.this, CompleteKycActivity.this, msg));
                        }

                        @Override
                        public void onNext(Object item) {
                            String result = (String) item;
                            // Routes the result by slot id: iv_id fills the ID proof,
                            // iv_other_proof the signature field, iv_address_id the address proof
                            // and iv_profile_id the customer photo. An unknown id only updates the
                            // preview and the path map.
                            imagePaths.put(currentImageView.getId(), uri.getPath());
                            currentImageView.setImageBitmap(ImageUtils.decodeBitmap(result));
                            switch (currentImageView.getId()) {
                                case R.id.iv_id:
                                    customerProfile.setIdProof(result);
                                    break;
                                case R.id.iv_other_proof:
                                    customerProfile.setSignature(result);
                                    break;
                                case R.id.iv_address_id:
                                    customerProfile.setAddressProof(result);
                                    break;
                                case R.id.iv_profile_id:
                                    customerProfile.setCustomerPhoto(result);
                                    break;
                                default:
                                    break;
                            }
                            dismissProgress();
                            // Integer division gives whole KiB of the Base64 text, not of the
                            // decoded image. For example, a 2500-character string logs 2.
                            long bytes = result.getBytes().length / 1024;
                            System.out.println("Compressed Image size = " + bytes);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // On failure no profile field is changed, so the slot keeps any
                            // earlier image and the submit check still sees it as missing if it
                            // was never filled.
                            String stringRes = e.getLocalizedMessage();
                            Toast.makeText(CompleteKycActivity.this, stringRes, Toast.LENGTH_LONG).show();
                            dismissProgress();
                        }

                        @Override
                        public void onComplete() {
                            // After a successful onNext, dismissProgress runs here a second time.
                            dismissProgress();
                        }
                    });
        } else {
            Toast.makeText(this, "This file is not compatible", Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public void onBackPressed() {
        // Back is replaced by a yes/no confirmation. Actual back navigation is only reachable
        // through closeWithoutConfirmation, which skips this override.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(String.format("%s %s", getString(R.string.exit), getString(R.string.complete_kyc_txt)));
        builder.setMessage(String.format("%s %s %s",
                getString(R.string.do_you_want_to_cancel),
                getString(R.string.complete_kyc_txt),
                getString(R.string.process)));
        builder.setNegativeButton(getString(R.string.no), new CompleteKycDismissListener(this));
        builder.setPositiveButton(getString(R.string.yes_txt), new CompleteKycConfirmListener(this));
        builder.create().show();

    }

    @Override
    public void onClick(View view) {
        // The four document cards only set resId and break out to the shared tail that opens the
        // picker. The signature card, the submit button and unknown views return before that tail.
        int resId = 0;
        switch (view.getId()) {
            case R.id.cv_id_proof:
                resId = R.id.iv_id;
                break;
            case R.id.cv_other_proof:
                resId = R.id.iv_other_proof;
                break;
            case R.id.cv_address_proof:
                resId = R.id.iv_address_id;
                break;
            case R.id.cv_profile_pic:
                resId = R.id.iv_profile_id;
                break;
            case R.id.cv_signature_proof:
                // The slot is set before launching the drawing screen. Request code 123 is what
                // onActivityResult matches to treat the reply as a signature rather than a picker
                // result.
                currentImageView = (ImageView) findViewById(R.id.iv_signature_id);
                Intent intent = new Intent(CompleteKycActivity.this, SignatureDrawViewActivity.class);
                startActivityForResult(intent, 123);
                return;
            case R.id.btn_submit_kyc:
                String title = null, message = null;
                // Checks run in the order photo, ID proof, e-signature, and only the first missing
                // one is reported. For example, with a photo set and both ID and signature
                // missing, the ID prompt is shown. Address and other proof are optional.
                if (customerProfile.getCustomerPhoto() == null) {
                    title = getString(R.string.alert_txt);
                    message = getString(R.string.please_attach_profile_pic);
                } else if (customerProfile.getIdProof() == null) {
                    title = getString(R.string.alert_txt);
                    message = getString(R.string.please_attach_id_proof);
                } else if (customerProfile.geteSignature() == null) {
                    title = getString(R.string.alert_txt);
                    message = getString(R.string.please_add_signature);
                } else {

                    EotWalletApplication application = EotWalletApplication.instance;
                    SharedPreferences preferences = application.preferences;
                    // Preferences are opened lazily on the shared application instance, so the
                    // read below never sees a null preferences object.
                    if (preferences == null) {
                        application.preferences = application.getSharedPreferences("my_prefs", 0);
                    }
                    // With no stored customer id this is null, which then feeds the archive, the
                    // zip path and referenceId.
                    customerProfile.setCustomerId(application.preferences.getString("customer_id", null));
                    // The result chooses between packing and uploading now, or saving the profile
                    // locally for later.
                    boolean result = Logger2.isOnline(CompleteKycActivity.this);

                    if (result) {
                        String stringRes = getString(R.string.please_wait_txt);
                        // Runs the progress task directly, since onClick is already on the main
                        // thread, instead of posting it as onSubscribe does.
                        new ProgressDialogTask(this, this, stringRes).run();
                        boolean success = false;
                        try {
                            // Any exception from packing, including malformed Base64, stops the
                            // submit with a dialog. success stays false, so no zip or upload is
                            // attempted.
                            packDocuments(customerProfile);
                            success = true;
                        } catch (Exception e) {
                            dismissProgress();
                            AlertHelper.showDismissableDialog(this, getString(R.string.failed_txt), e.getMessage());
                        }

                        if (success) {

                            CustomerProfile customerProfile = this.customerProfile;
                            // For a wallet directory "/w" and customer id "C1", this zips
                            // "/w/wallet/C1" into "/w/wallet/C1.zip".
                            final String fileName = EotWalletApplication.walletDirPath + "/wallet/" + customerProfile.getCustomerId();
                            final String zipFileName = fileName + ".zip";
                            // Sixteen random bytes from SecureRandom become the zip password once
                            // Base64 encoded, so each submit uses a fresh password.
                            Random random = new SecureRandom();
                            byte[] iv = new byte[16];
                            random.nextBytes(iv); // generate a random password for zipping

                            String encodePass = new String(Base64Encoder.encode(iv)); // encode the password as base64

                            try {
                                // If zipping fails, the method returns after the dialog, so no
                                // request is sent.
                                Logger2.zipWithPassword(fileName, zipFileName, encodePass);
                            } catch (CodedException e) {
                                dismissProgress();
                                e.printStackTrace();
                                AlertHelper.showDismissableDialog(this, getString(R.string.failed_txt), e.getMessage());
                                return;
                            }

                            Log.e("Folder zipped : ", "Path: " + zipFileName);
                            customerProfile.setZipFilePath(zipFileName); // the zip file is uploaded below

                            // notifyResult checks this same value to recognise the reply to this
                            // upload.
                            customerProfile.setTransactionType(714);

                            ProfileHandler requestHandler = new ProfileHandler();
                            try {

                                // Routes the handler's callbacks to this activity's notifyResult,
                                // notifyFailure, notifyUpdate and notifyException. It must be set
                                // before the request is sent.
                                requestHandler.profileListener = this;

                                Uri fileUri = Uri.fromFile(new File(customerProfile.getZipFilePath()));

                                HashMap<String, String> params = new HashMap<String, String>();
                                params.put("applicationId", EotWalletApplication.instance.getAppId());

                                // the zip password is sent encrypted with the server's public key and Base64 encoded
                                // (the only key the server can undo; the data key never leaves the app)
                                encodePass = EotWalletApplication.instance.cipher.encrypt(encodePass);

                                String accept = "text/plain";
                                params.put("password", encodePass);
                                params.put("accept", accept);
                                params.put("referenceId", customerProfile.getCustomerId());
                                params.put("referenceType", "0");
                                // The handler derives this status value from which profile fields
                                // are filled.
                                params.put("zipContentStatus", requestHandler.buildProfileCode(customerProfile));
                                params.put("transactionType", "" + customerProfile.getTransactionType());

                                // The reply comes back asynchronously, and the progress dialog
                                // stays up until one of the notify methods dismisses it.
                                requestHandler.sendRequestWithFile(customerProfile, fileUri, "rest/service/uploadCustomerData", params);

                            } catch (CodedException e) {
                                e.printStackTrace();
                                dismissProgress();
                                AlertHelper.showDismissableDialog(this, getString(R.string.failed_txt), e.getMessage());
                            }
                        }
                    } else {

                        // Offline path: the profile is stamped with the current time before it is
                        // stored locally.
                        customerProfile.setTransactionTime(System.currentTimeMillis()); // set the transaction time
                        String contactNo = EotWalletApplication.instance.getUserMobile();
                        // Without a number that passes this check, nothing is saved and only the
                        // toast below is shown.
                        if (PhoneNumberUtils.isGlobalPhoneNumber(contactNo)) {
                            // The key is the first eight characters repeated. For example,
                            // "12345678901" gives "1234567812345678". A number shorter than eight
                            // characters makes substring throw.
                            String hashCode = contactNo.substring(0, 8);
                            hashCode += hashCode;

                            // The save runs as an observable, and CompleteKycCallback receives its
                            // outcome with this activity.
                            RegistrationRepository.saveCustomerProfile(customerProfile, hashCode)
                                    .subscribe(new CompleteKycCallback(this));
                        } else {
                            Toast.makeText(this, "Application not initialized properly with server. Try to login again or contact help desk", Toast.LENGTH_SHORT).show();
                        }
                    }
                    return;
                }
                // Reached only when validation left title and message set.
                AlertHelper.showDismissableDialog(this, title, message);
                return;
            default:
                return;
        }
        // Shared tail for the four document cards: the slot is remembered before the picker opens,
        // so the later result lands in the right place.
        currentImageView = (ImageView) findViewById(resId);
        imagePicker.openPicker();
    }

    /**
     * Static entry that lets the dialog listeners leave the screen through the default back
     * behaviour, without showing the confirmation again.
     */
    public static void closeWithoutConfirmation(CompleteKycActivity activity) {
        activity.callSuperOnBackPressed();
    }

    /**
     * Each non-empty Base64 field is decoded and added under the customer id with its type code,
     * and null or empty fields are skipped. A malformed string makes Base64.decode throw, which
     * the caller's catch turns into a failure dialog.
     */
    public final void packDocuments(CustomerProfile customerProfile) throws CodedException {

        documentArchive = new DocumentArchive(10);
        String corrId = customerProfile.getCustomerId();
        // document type codes: 12 photo, 13 ID proof, 15 e-signature, 11 signature, 14 address proof
        if (customerProfile.getCustomerPhoto() != null && customerProfile.getCustomerPhoto().length() > 0) {
            byte[] buffer = Base64.decode(customerProfile.getCustomerPhoto(), Base64.DEFAULT);
            int docType = 12;
            documentArchive.addDocument(corrId, docType, buffer);

        }

        if (customerProfile.getIdProof() != null && customerProfile.getIdProof().length() > 0) {
            byte[] buffer = Base64.decode(customerProfile.getIdProof(), Base64.DEFAULT);
            int docType = 13;
            documentArchive.addDocument(corrId, docType, buffer);

        }

        if (customerProfile.geteSignature() != null && customerProfile.geteSignature().length() > 0) {
            byte[] buffer = Base64.decode(customerProfile.geteSignature(), Base64.DEFAULT);
            int docType = 15;

            documentArchive.addDocument(corrId, docType, buffer);
        }

        if (customerProfile.getSignature() != null && customerProfile.getSignature().length() > 0) {
            byte[] buffer = Base64.decode(customerProfile.getSignature(), Base64.DEFAULT);
            int docType = 11;
            documentArchive.addDocument(corrId, docType, buffer);
        }

        if (customerProfile.getAddressProof() != null && customerProfile.getAddressProof().length() > 0) {
            byte[] buffer = Base64.decode(customerProfile.getAddressProof(), Base64.DEFAULT);
            int docType = 14;
            documentArchive.addDocument(corrId, docType, buffer);

        }

    }

    @Override
    public void notifyResult(ResultListener.ResultStatus status, Object result) {
        // The progress dialog is dismissed first for every status. On SUCCESS, only a reply with
        // transaction type 714 shows a dialog, and its OK button finishes the activity. FAILED
        // shows the server's message description. Any other status only dismisses.
        dismissProgress();

        BaseModel resultModel = (BaseModel) result;
        if (status == ResultListener.ResultStatus.SUCCESS) {

            if (resultModel.getTransactionType().intValue() == 714) {

                com.orhanobut.dialogplus.OnClickListener listener = new com.orhanobut.dialogplus.OnClickListener() {
                    @Override
                    public void onClick(DialogPlus controller, View view) {

                        switch (view.getId()) {
                            case R.id.positive_btn:
                                controller.dismiss();
                                finish();
                                break;
                        }

                    }
                };


                AlertHelper.showDialogPositive(this, null, resultModel.getSuccessResponse(),
                        getString(R.string.ok_txt), listener);

            }
        } else if (status == ResultListener.ResultStatus.FAILED) {
            String stringRes = getString(R.string.failed_txt);
            AlertHelper.showDismissableDialog(this, stringRes, resultModel.getMessageDescription());

        }
    }

    @Override
    public void notifyFailure(ResultListener.ResultStatus status, String message) {
        // Only a FAILED status shows a dialog; other statuses just close the progress dialog.
        dismissProgress();
        if (status == ResultListener.ResultStatus.FAILED) {
            String stringRes = getString(R.string.failed_txt);
            AlertHelper.showDismissableDialog(this, stringRes, message);
        }
    }

    @Override
    public void notifyUpdate(String title, String statusMessage) {

        dismissProgress();
        showErrorDialog(title, statusMessage);
    }

    @Override
    public void notifyException(ResultListener.ResultStatus status, Exception ce) {
        // Shows the exception's message, which may be null, under the failed title.
        dismissProgress();
        String stringRes = getString(R.string.failed_txt);
        AlertHelper.showDismissableDialog(this, stringRes, ce.getMessage());

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A signature result stores the "Sign" extra as the e-signature and previews it. Any other
        // result, including a cancelled signature screen, is passed to the image picker.
        if (requestCode == 123 && resultCode == RESULT_OK) {
            final String result = data.getStringExtra("Sign");
            customerProfile.seteSignature(result);
            currentImageView.setImageBitmap(ImageUtils.decodeBitmap(result));

        } else {
            imagePicker.handleActivityResult(resultCode, requestCode, data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Called after super.onDestroy so the repository's callback is cleared when the screen
        // goes away.
        disposables.clearCallback();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow goes through the same confirmation dialog as the back key. The method
        // returns false whichever item was chosen.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so the picker can continue once the user grants or refuses a permission.
        imagePicker.handlePermissionsResult(requestCode, grantResults);
    }

    private void callSuperOnBackPressed() {
        // Calls the inherited back behaviour directly, skipping the confirming override above.
        super.onBackPressed();
    }
}
