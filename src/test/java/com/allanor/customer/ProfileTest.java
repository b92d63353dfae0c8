package com.allanor.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.allanor.customer.ui.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import app.dashboard.DashboardFragment;
import walletserver.Store;

/** Jobs J51 (complete KYC), J52 (my profile and its QR code) and J53 (profile management and its photo). */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends DashboardRun {
  @Before
  @Override
  public void start() throws Exception {
    EotWalletApplication.balanceRefreshNeeded = true; // a new process: no balance fetched yet
    super.start();
  }

  /** A photo as the camera or gallery would hand it over: a JPEG file. */
  static Uri photo(Activity a, String name, int color) throws Exception {
    Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
    b.eraseColor(color);
    File f = new File(a.getCacheDir(), name + ".jpg");
    try (FileOutputStream out = new FileOutputStream(f)) {
      b.compress(Bitmap.CompressFormat.JPEG, 90, out);
    }
    return Uri.fromFile(f);
  }

  /** Taps a KYC card and answers the picker it opens with the given photo. */
  static void pick(CompleteKycActivity kyc, int card, Uri photo) throws InterruptedException {
    AppRun.tap(kyc.findViewById(card));
    ShadowActivity.IntentForResult chooser = shadowOf(kyc).getNextStartedActivityForResult();
    assertNotNull("picker", chooser);
    assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
    shadowOf(kyc).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(photo));
  }

  static void stroke(android.view.View pad) {
    long t = SystemClock.uptimeMillis();
    float[][] points = {{10, 10}, {40, 30}, {80, 20}, {120, 60}};
    pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, points[0][0], points[0][1], 0));
    for (int i = 1; i < points.length; i++) {
      pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, points[i][0], points[i][1], 0));
    }
    pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 120, 60, 0));
  }

  CompleteKycActivity openKyc() {
    DashboardFragment f = home();
    AppRun.tap(TilesTest.row(f.supportList, dash.getString(R.string.complete_kyc_txt)));
    return AppRun.follow(dash, CompleteKycActivity.class);
  }

  @Test
  public void completeKycUploadsThePhotosAndTheSignature() throws Exception {
    CompleteKycActivity kyc = openKyc();
    // the profile photo and the ID document, each compressed to Base64 off the main thread
    Uri me = photo(kyc, "me", Color.BLUE);
    androidx.exifinterface.media.ExifInterface exif = new androidx.exifinterface.media.ExifInterface(me.getPath());
    exif.setAttribute(androidx.exifinterface.media.ExifInterface.TAG_ORIENTATION, "6"); // taken upright: turn 90 degrees
    exif.saveAttributes();
    pick(kyc, R.id.cv_profile_pic, me);
    AppRun.waitFor(() -> kyc.customerProfile.getCustomerPhoto() != null, 10_000);
    Bitmap upright = app.ui.ImageUtils.decodeBitmap(kyc.customerProfile.getCustomerPhoto());
    assertEquals(48 + "x" + 64, upright.getWidth() + "x" + upright.getHeight());
    pick(kyc, R.id.cv_id_proof, photo(kyc, "id", Color.GREEN));
    AppRun.waitFor(() -> kyc.customerProfile.getIdProof() != null, 10_000);
    assertTrue(((ImageView) kyc.findViewById(R.id.iv_profile_id)).getDrawable() instanceof BitmapDrawable);
    // the signature, drawn on the signature pad
    AppRun.tap(kyc.findViewById(R.id.cv_signature_proof));
    ShadowActivity.IntentForResult signIntent = shadowOf(kyc).getNextStartedActivityForResult();
    assertEquals(123, signIntent.requestCode);
    SignatureDrawViewActivity sign = Robolectric.buildActivity(SignatureDrawViewActivity.class, signIntent.intent).setup().get();
    stroke(sign.signatureView);
    AppRun.tap(sign.saveButton);
    assertTrue(sign.isFinishing());
    shadowOf(kyc).receiveResult(signIntent.intent, shadowOf(sign).getResultCode(), shadowOf(sign).getResultIntent());

    AppRun.tap(kyc.findViewById(R.id.btn_submit_kyc));
    AppRun.waitFor(() -> !server.store().kycRecords().isEmpty() && alertTexts(kyc) != null, 15_000);
    List<Store.KycRecord> records = server.store().kycRecords();
    assertEquals("alert " + alertTexts(kyc), 1, records.size());
    assertEquals("912345678", records.get(0).mobile);
    assertEquals(Arrays.asList("WC1001_12.jpg", "WC1001_13.jpg", "WC1001_15.jpg"),
        new java.util.ArrayList<>(new java.util.TreeSet<>(records.get(0).documents.keySet())));
    List<String> alert = alertTexts(kyc);
    assertTrue(alert.toString(), alert.contains("Thank you. Your 3 KYC documents were received and will be checked within two working days"));
    AppRun.tap(TilesTest.dialogButton(kyc, R.id.positive_btn));
    assertTrue(kyc.isFinishing());

    // back home, a reload no longer offers Complete KYC
    AppRun.tap(home().getView().findViewById(R.id.iv_reload));
    AppRun.waitFor(() -> !TilesTest.rows(home().supportList).contains(dash.getString(R.string.complete_kyc_txt)), 10_000);
    assertFalse(TilesTest.rows(home().supportList).contains(dash.getString(R.string.complete_kyc_txt)));
  }

  @Test
  public void kycAsksForThePhotoTheIdAndTheSignatureInTurn() throws Exception {
    CompleteKycActivity kyc = openKyc();
    AppRun.tap(kyc.findViewById(R.id.btn_submit_kyc));
    assertTrue(alertTexts(kyc).toString(), alertTexts(kyc).contains(kyc.getString(R.string.please_attach_profile_pic)));
    AppRun.tap(TilesTest.dialogButton(kyc, R.id.positive_btn));
    pick(kyc, R.id.cv_profile_pic, photo(kyc, "me", Color.BLUE));
    AppRun.waitFor(() -> kyc.customerProfile.getCustomerPhoto() != null, 10_000);
    AppRun.tap(kyc.findViewById(R.id.btn_submit_kyc));
    assertTrue(alertTexts(kyc).toString(), alertTexts(kyc).contains(kyc.getString(R.string.please_attach_id_proof)));
    AppRun.tap(TilesTest.dialogButton(kyc, R.id.positive_btn));
    pick(kyc, R.id.cv_id_proof, photo(kyc, "id", Color.GREEN));
    AppRun.waitFor(() -> kyc.customerProfile.getIdProof() != null, 10_000);
    AppRun.tap(kyc.findViewById(R.id.btn_submit_kyc));
    assertTrue(alertTexts(kyc).toString(), alertTexts(kyc).contains(kyc.getString(R.string.please_add_signature)));
    assertTrue(server.store().requests("rest/service/uploadCustomerData").isEmpty());
  }

  @Test
  public void myProfileShowsTheCustomerAndItsQrCode() throws Exception {
    // the navigation drawer's "my profile" item (10) of a secondary screen
    CompleteKycActivity screen = openKyc();
    screen.onNavigationDrawerItemSelected(10, -1);
    MyProfileActivity profile = AppRun.follow(screen, MyProfileActivity.class);
    List<String> texts = AppRun.texts(profile.findViewById(R.id.container));
    assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Akol Deng", "912345678", "South Sudan")));
    Bitmap qr = ((BitmapDrawable) ((ImageView) profile.findViewById(R.id.qr_code_imageview)).getDrawable()).getBitmap();
    int[] pixels = new int[qr.getWidth() * qr.getHeight()];
    qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
    com.google.zxing.BinaryBitmap image = new com.google.zxing.BinaryBitmap(new com.google.zxing.common.HybridBinarizer(
        new com.google.zxing.RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)));
    java.util.Map<com.google.zxing.DecodeHintType, Object> hints = new java.util.EnumMap<>(com.google.zxing.DecodeHintType.class);
    hints.put(com.google.zxing.DecodeHintType.PURE_BARCODE, Boolean.TRUE);
    assertEquals("country=211\nmobileno=912345678", new com.google.zxing.qrcode.QRCodeReader().decode(image, hints).getText());
  }

  /** Profile management (option 8), shown alone in the support grid. */
  ProfileManagementActivity openProfileManagement() {
    return option(8, ProfileManagementActivity.class);
  }

  static app.dashboard.ProfileManagementFragment form(ProfileManagementActivity pm) {
    return (app.dashboard.ProfileManagementFragment) pm.getSupportFragmentManager().findFragmentByTag(app.dashboard.ProfileManagementFragment.TAG16);
  }

  /** The camera (request 5) hands over its picture; the preview screen it opens shows it, and the button is tapped. */
  static void capture(ProfileManagementActivity pm, Uri shot, int button) {
    shadowOf(pm).callOnActivityResult(5, Activity.RESULT_OK, new Intent().putExtra("scannedResult", shot));
    ShadowActivity.IntentForResult capture = shadowOf(pm).getNextStartedActivityForResult();
    assertEquals(CaptureOrBrowsePhotoActivity.class.getName(), capture.intent.getComponent().getClassName());
    CaptureOrBrowsePhotoActivity preview = Robolectric.buildActivity(CaptureOrBrowsePhotoActivity.class, capture.intent).setup().get();
    assertNotNull(((ImageView) preview.findViewById(R.id.scanned_imageview)).getDrawable());
    AppRun.tap(preview.findViewById(button));
    assertTrue(preview.isFinishing());
    shadowOf(pm).receiveResult(capture.intent, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
  }

  /** Fills the profile form of 912345678, submits it and waits for it to be saved. */
  void submit(ProfileManagementActivity pm) throws InterruptedException {
    android.view.View v = form(pm).getView();
    Store.City city = server.store().country.cities.get(0);
    SignUpTest.type(v, R.id.et_name, "Akol");
    SignUpTest.type(v, R.id.et_last_name, "Deng");
    SignUpTest.type(v, R.id.et_dob, "05-03-1990");
    SignUpTest.type(v, R.id.et_mobile_number, "912345678");
    SignUpTest.type(v, R.id.et_address, "Munuki, Juba");
    SignUpTest.choose(v, R.id.cityspinner, city.cityName);
    SignUpTest.choose(v, R.id.city_quarter_spinner, city.quarters.get(0).quarterName);
    SignUpTest.choose(v, R.id.customer_category_spinner, "Individual");
    SignUpTest.choose(v, R.id.spinner_proof_type, "National ID");
    SignUpTest.type(v, R.id.et_id_number, "N7654321");
    AppRun.tap(v.findViewById(R.id.submit_button));
    AppRun.waitFor(() -> pm.getString(R.string.customer_details_success).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()), 10_000);
  }

  @Test
  public void savingAProfileLeavesAnotherCustomersRowAsItWas() throws Exception {
    for (String mobile : new String[] {"912345678", "923456789"}) {
      android.content.ContentValues row = new android.content.ContentValues();
      row.put("mobile_number", mobile);
      row.put("profile_image", "photo of " + mobile);
      EotWalletApplication.database.insertRecord("Registrations", null, row);
    }
    submit(openProfileManagement());
    android.database.Cursor c = EotWalletApplication.database.rawQuery(
        "select profile_image from Registrations where mobile_number = ?", new String[] {"923456789"});
    assertTrue(c.moveToFirst());
    assertEquals("photo of 923456789", c.getString(0));
    c.close();
  }

  @Test
  public void aRetakenPhotoIsDeletedAndNotTaken() throws Exception {
    ProfileManagementActivity pm = openProfileManagement();
    Uri shot = photo(pm, "blurred", Color.GRAY);
    capture(pm, shot, R.id.retake_button);
    assertFalse(new File(shot.getPath()).exists());
    assertTrue(form(pm).customerProfile == null || form(pm).customerProfile.getCustomerPhoto() == null);
  }

  @Test
  public void profileManagementTakesTheCapturedPhotoIntoTheProfile() throws Exception {
    ProfileManagementActivity pm = openProfileManagement();
    app.dashboard.ProfileManagementFragment form = form(pm);
    assertNotNull(form.getView());
    capture(pm, photo(pm, "selfie", Color.RED), R.id.proceed_button);

    // the form, submitted, is stored as the customer's profile with the photo
    submit(pm);
    assertEquals(pm.getString(R.string.customer_details_success), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    com.allanor.customer.model.CustomerProfile stored = app.db.RegistrationRepository.loadCustomerProfile("912345678");
    assertEquals("Akol", stored.getFirstName());
    assertEquals("N7654321", stored.getIdNumber());
    assertNotNull(stored.getCustomerPhoto());
    assertNotNull(android.graphics.BitmapFactory.decodeByteArray(android.util.Base64.decode(stored.getCustomerPhoto(), android.util.Base64.DEFAULT), 0,
        android.util.Base64.decode(stored.getCustomerPhoto(), android.util.Base64.DEFAULT).length));
  }
}
