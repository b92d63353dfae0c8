package com.allanor.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.allanor.customer.model.Application;
import com.allanor.customer.ui.ConfigureDeviceActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import device.print.DeviceController;
import printer.ImpressPrinter;

/** Job J56: the printer paired on the Configure Device screen, and released when the app is left. */
@RunWith(RobolectricTestRunner.class)
public class DeviceSetupTest extends DashboardRun {
  static final String PRINTER = "IMPRESS 0042";

  ImpressPrinter printer;

  @Before
  @Override
  public void start() throws Exception {
    Application.getInstance().setDeviceId(null);
    DeviceController.instance = null;
    device.connection.EvoluteDevice.instance = null; // statics outlive a test in the sandbox
    printer = new ImpressPrinter(PRINTER, "00:19:0E:00:00:42").switchOn();
    PrinterTest.phoneBattery(80);
    super.start();
  }

  @After
  @Override
  public void stop() {
    printer.switchOff();
    super.stop();
    Application.getInstance().setDeviceId(null);
    DeviceController.instance = null;
    device.connection.EvoluteDevice.instance = null; // statics outlive a test in the sandbox
  }

  /** The Configure Device screen, as the maintenance grid of application type 2 opens it. */
  ConfigureDeviceActivity configure() {
    return Robolectric.buildActivity(ConfigureDeviceActivity.class, new Intent(dash, ConfigureDeviceActivity.class))
        .setup().get();
  }

  static List<String> pair(ConfigureDeviceActivity a, String serial) throws InterruptedException {
    ((EditText) a.findViewById(R.id.device_id_edittext)).setText(serial);
    AppRun.tap(a.findViewById(R.id.submit));
    AppRun.waitFor(() -> TilesTest.alert(a) != null, 20_000);
    return alertTexts(a);
  }

  @Test
  public void thePrinterIsPairedAndReleasedWhenTheAppIsLeft() throws Exception {
    ConfigureDeviceActivity a = configure();
    List<String> shown = pair(a, PRINTER);
    assertTrue(String.valueOf(shown), shown.contains(PRINTER + " is paired and ready to print."));
    // the device was asked for its modules and its printer set up
    List<String> frames = printer.frames();
    assertTrue(frames.toString(), frames.contains("8ACD9504"));
    assertTrue(frames.toString(), frames.contains("8AC704"));
    assertTrue(DeviceController.getInstance().initialized);
    assertEquals(PRINTER, a.getSharedPreferences("STORAGE_FOR_DEVICE_ID", Context.MODE_PRIVATE).getString("DEVICE_ID", null));
    AppRun.tap(TilesTest.dialogButton(a, R.id.positive_btn));
    assertTrue(a.isFinishing());

    // back twice on the dashboard: the printer is reset and the link released
    dash.onBackPressed();
    dash.onBackPressed();
    AppRun.waitFor(() -> DeviceController.getInstance() == null, 10_000);
    assertNull(DeviceController.getInstance());
    assertTrue(printer.frames().toString(), printer.frames().contains("8AC804"));
  }

  @Test
  public void anEmptyOrUnpairedSerialIsNotPaired() throws Exception {
    ConfigureDeviceActivity a = configure();
    ((EditText) a.findViewById(R.id.device_id_edittext)).setText("");
    AppRun.tap(a.findViewById(R.id.submit));
    assertEquals(util.StringResources.getString(328), ShadowToast.getTextOfLatestToast());
    assertNull(DeviceController.getInstance());

    List<String> shown = pair(a, "IMPRESS 0099");
    assertTrue(String.valueOf(shown), shown.contains(
        "Could not connect to the Printer/FP device.Please make sure device is paired and switched on and near by."));
    assertFalse(DeviceController.getInstance().initialized);
    assertFalse(a.isFinishing());
  }
}
