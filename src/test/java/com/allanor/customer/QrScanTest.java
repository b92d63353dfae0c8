package com.allanor.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.allanor.customer.ui.DirectFundTransferActivity;
import com.allanor.customer.ui.PayActivity;
import com.allanor.customer.ui.QRCodeScannerActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import app.dashboard.DashboardFragment;

/** Job J54: a wallet QR code scanned with the camera (its stand-in plays a picture) fills the form it belongs to. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrScanTest extends DashboardRun {
  static final String MERCHANT_QR =
      "{\"type\":\"2\",\"code\":\"M4410\",\"name\":\"Juba Grocers\",\"outletCode\":\"OUT-7\",\"outletName\":\"Konyo Konyo\"}";
  static final String CUSTOMER_QR = "{\"type\":\"0\",\"mobile\":\"923456789\",\"name\":\"Nyandeng Garang\"}";

  /** Puts a QR code of the text in front of the camera: the picture the camera stand-in plays. */
  static void showToCamera(Context context, String text) throws Exception {
    BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 360, 360);
    BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
    for (int y = 0; y < m.getHeight(); y++) {
      for (int x = 0; x < m.getWidth(); x++) {
        img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
      }
    }
    File dir = context.getExternalFilesDir(null) != null ? context.getExternalFilesDir(null) : context.getFilesDir();
    ImageIO.write(img, "png", new File(dir, "camview_frame.png"));
  }

  /** Runs the scanner `from` started until it answers, and hands its answer back to `from`. */
  static void scan(Activity from) throws InterruptedException {
    ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
    assertEquals(QRCodeScannerActivity.class.getName(), request.intent.getComponent().getClassName());
    ActivityController<QRCodeScannerActivity> c =
        Robolectric.buildActivity(QRCodeScannerActivity.class, request.intent).setup();
    QRCodeScannerActivity scanner = c.get();
    AppRun.waitFor(scanner::isFinishing, 10_000);
    assertTrue("the scanner read the code " + ShadowToast.getTextOfLatestToast(), scanner.isFinishing());
    shadowOf(from).receiveResult(request.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
    c.pause().stop().destroy();
    AppRun.idle();
  }

  /**
   * The dashboard's scan button: a customer's code opens the transfer form with their number, a
   * merchant's code opens Pay with the merchant (PayActivity fills its form from that JSON).
   */
  @Test
  public void aScanOnTheDashboardOpensTheTransferOrThePaymentOfTheCode() throws Exception {
    DashboardFragment home = home();
    showToCamera(dash, CUSTOMER_QR);
    AppRun.tap(home.getView().findViewById(R.id.fab));
    scan(dash);
    DirectFundTransferActivity transfer = AppRun.follow(dash, DirectFundTransferActivity.class);
    assertEquals("923456789", ((EditText) transfer.findViewById(R.id.et_mobile_number)).getText().toString());

    showToCamera(dash, MERCHANT_QR);
    AppRun.tap(home.getView().findViewById(R.id.fab));
    scan(dash);
    android.content.Intent pay = TilesTest.started(dash, PayActivity.class);
    com.allanor.customer.model.QrModel merchant =
        new com.google.gson.Gson().fromJson(pay.getStringExtra("extra_json"), com.allanor.customer.model.QrModel.class);
    assertEquals("M4410", merchant.getCode());
    assertEquals("OUT-7", merchant.getOutletCode());
    assertEquals("Konyo Konyo", merchant.getOutletName());

    // a merchant's code without an outlet fills Pay's merchant code alone
    showToCamera(dash, "{\"type\":\"2\",\"code\":\"MER100200\",\"name\":\"Konyo Konyo Grocers\"}");
    AppRun.tap(home.getView().findViewById(R.id.fab));
    scan(dash);
    assertEquals("MER100200", AppRun.follow(dash, PayActivity.class).merchantCodeInput.getText().toString());
  }

  @Test
  public void onlyAWalletCodeOfTheFormsKindFillsIt() throws Exception {
    DirectFundTransferActivity transfer = TransferTest.openSendMoney(dash);
    EditText mobile = transfer.findViewById(R.id.et_mobile_number);

    // a customer's code fills the transfer's number
    showToCamera(dash, CUSTOMER_QR);
    // the form's scan button, by the word it shows
    AppRun.tap(TilesTest.withText(transfer.getWindow().getDecorView(), transfer.getString(R.string.home_scan_qr_txt)));
    scan(transfer);
    assertEquals("0923456789", mobile.getText().toString());

    // a merchant's code, or a code that is no wallet code, is refused and leaves the number
    for (String other : new String[] {MERCHANT_QR, "https://example.org/pay?to=923456789"}) {
      ShadowToast.reset();
      showToCamera(dash, other);
      AppRun.tap(transfer.findViewById(R.id.btn_scan_direct_transfer));
      scan(transfer);
      assertEquals(transfer.getString(R.string.please_scan_allanor_qr), ShadowToast.getTextOfLatestToast());
      assertEquals("0923456789", mobile.getText().toString());
    }
  }
}
