package com.allanor.customer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.allanor.customer.model.Application;
import com.allanor.customer.ui.DashboardTabActivity;
import com.allanor.customer.ui.DirectFundTransferActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import command.PrintCommand;
import device.connection.PrinterDevice;
import device.error.DeviceException;
import device.print.DeviceController;
import link.DeviceLink;
import modules.BaudProgressListener;
import modules.DeviceProtocolKey;
import parser.ResponseParser;
import printer.ImpressPrinter;
import walletserver.Store;
import walletserver.WalletServer;

/** Job J55: the receipt of a transaction printed on the Bluetooth printer (its stand-in answers the byte protocol). */
@RunWith(RobolectricTestRunner.class)
public class PrinterTest {
  static final String PRINTER = "IMPRESS 0042";

  WalletServer server;
  ImpressPrinter printer;

  @Before
  public void start() {
    Application.getInstance().setDeviceId(null);
    DeviceController.instance = null;
    device.connection.EvoluteDevice.instance = null; // statics outlive a test in the sandbox
  }

  @After
  public void stop() {
    if (printer != null) {
      printer.switchOff();
    }
    if (server != null) {
      EotWalletApplication.sessionFlag = false;
      server.close();
    }
    Application.getInstance().setApplicationType(0);
    Application.getInstance().setDeviceId(null);
    DeviceController.instance = null;
    device.connection.EvoluteDevice.instance = null; // statics outlive a test in the sandbox
  }

  /** The phone's own battery level (the sticky battery broadcast every phone keeps). */
  static void phoneBattery(int level) {
    RuntimeEnvironment.getApplication().sendStickyBroadcast(
        new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level).putExtra("scale", 100));
  }

  /** An agent's phone (application types 1 and 2 print): a transfer of 500 to 923456789, up to its receipt. */
  DirectFundTransferActivity receipt() throws Exception {
    server = new WalletServer();
    Application.getInstance().setApplicationType(1);
    return TransferTest.sendMoney(TilesTest.settledDashboard(server), "923456789", "500");
  }

  /** Taps Print and waits for the message that ends the print job; returns its texts. */
  static List<String> print(DirectFundTransferActivity a) throws InterruptedException {
    AppRun.tap(a.findViewById(R.id.button_print));
    return result(a);
  }

  static List<String> result(DirectFundTransferActivity a) throws InterruptedException {
    AppRun.waitFor(() -> TilesTest.alert(a) != null, 20_000);
    List<String> texts = DashboardRun.alertTexts(a);
    assertNotNull("no message after printing", texts);
    return texts;
  }

  @Test
  public void theReceiptPrintsTwiceOnThePrinterWhoseSerialIsEntered() throws Exception {
    printer = new ImpressPrinter(PRINTER, "00:19:0E:00:00:42").switchOn();
    phoneBattery(80);
    DirectFundTransferActivity a = receipt();

    // no printer yet: the app asks for its serial number
    AppRun.tap(a.findViewById(R.id.button_print));
    assertTrue(String.valueOf(DashboardRun.alertTexts(a)),
        DashboardRun.alertTexts(a).contains(util.StringResources.getString(911)));
    AppRun.tap(TilesTest.dialogButton(a, R.id.positive_btn));
    androidx.appcompat.app.AlertDialog ask = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
    ((EditText) ask.findViewById(R.id.device_id_edittext)).setText(PRINTER);
    ask.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    List<String> done = result(a);
    assertTrue(done.toString(), done.contains("Printed successfully"));

    Store.Transaction sent = null;
    for (Store.Transaction t : server.store().transactions()) {
      if (t.mobile.equals("912345678") && t.transactionType == 55) sent = t;
    }
    assertNotNull(sent);
    List<List<String>> receipts = printer.receipts();
    assertEquals(2, receipts.size());
    String reference = String.format("FT%08d", sent.id);
    for (List<String> r : receipts) {
      assertTrue(r.toString(), r.stream().anyMatch(l -> l.contains(reference)));
      assertTrue(r.toString(), r.stream().anyMatch(l -> l.startsWith("Date: ")));
    }
    assertEquals(app.delivery.ReceiptBuilder.COPY_LABELS[0], receipts.get(0).get(receipts.get(0).size() - 1).trim());
    assertEquals(app.delivery.ReceiptBuilder.COPY_LABELS[1], receipts.get(1).get(receipts.get(1).size() - 1).trim());
    assertEquals(PRINTER, a.getSharedPreferences("STORAGE_FOR_DEVICE_ID", Context.MODE_PRIVATE).getString("DEVICE_ID", null));
    // OK goes back to the dashboard
    AppRun.tap(TilesTest.dialogButton(a, R.id.positive_btn));
    TilesTest.started(a, DashboardTabActivity.class);
  }

  @Test
  public void bluetoothOffNoPaperOrALowBatteryShowsTheDevicesMessage() throws Exception {
    printer = new ImpressPrinter(PRINTER, "00:19:0E:00:00:42").switchOn();
    Application.getInstance().setDeviceId(PRINTER); // paired before: Print prints at once
    phoneBattery(80);
    DirectFundTransferActivity a = receipt();

    // the phone's Bluetooth switched off: a message instead of a print job waiting for ever
    org.robolectric.Shadows.shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
    assertTrue(print(a).contains("Bluetooth startup error"));
    AppRun.tap(TilesTest.dialogButton(a, R.id.positive_btn));
    org.robolectric.Shadows.shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setEnabled(true);

    printer.paper = false;
    assertTrue(print(a).contains("No paper roll in the printer.Please insert a paper roll."));
    assertEquals(0, printer.receipts().size());
    AppRun.tap(TilesTest.dialogButton(a, R.id.positive_btn));

    // a printer battery under 50: the first copy prints, then the warning
    printer.paper = true;
    printer.battery = 35;
    assertTrue(print(a).contains("Battery charge of Printer/FP device is low.Please charge the battery."));
    assertEquals(1, printer.receipts().size());
    AppRun.tap(TilesTest.dialogButton(a, R.id.positive_btn));

    // under 20 nothing prints
    printer.battery = 15;
    assertTrue(print(a).contains("Battery charge of Printer/FP device is very low to function.Please charge the battery."));
    AppRun.tap(TilesTest.dialogButton(a, R.id.positive_btn));
    // nor with the phone's own battery under 15
    printer.battery = 90;
    phoneBattery(10);
    assertTrue(print(a).contains("Unable to proceed. Mobile/Tablet battery level is too low, Please recharge "));
    assertEquals(1, printer.receipts().size());
  }

  // ------------------------------------------------------------------ the printer's protocol

  /** A link whose device answers with the queued replies; it keeps the frames written. */
  static final class Link extends DeviceLink {
    final List<byte[]> written = new ArrayList<>();
    final Deque<byte[]> replies = new ArrayDeque<>();

    Link(byte[]... replies) {
      activeModule = DeviceProtocolKey.PRINTER;
      for (byte[] r : replies) {
        this.replies.add(r);
      }
    }

    @Override public void write(byte[] bytes) { written.add(bytes); }
    @Override public byte[] read(ResponseParser p) { return replies.poll(); }
    @Override public void openConnection() {}
    @Override public boolean activateModules(BaudProgressListener l, int s) { return true; }
    @Override public void resetDevice(BaudProgressListener l) {}
    @Override public boolean isModuleEnabled(Integer key) { return true; }
    @Override public void sendModuleCommand(Integer key) {}
  }

  static byte[] bytes(int... b) {
    byte[] out = new byte[b.length];
    for (int i = 0; i < b.length; i++) out[i] = (byte) b[i];
    return out;
  }

  @Test
  public void textFramesCarryTheFormatByteAndPaddedLines() {
    // font 0: 42 columns, format 0x90 | 0x02; centred text starts at (42 - 5) / 2
    byte[][] p = PrinterDevice.buildTextPackets("Total", null, 0, 0, 1, 1);
    assertEquals(1, p.length);
    assertEquals(43, p[0].length);
    assertEquals((byte) 0x92, p[0][0]);
    assertEquals("                  Total                   ", new String(p[0], 1, 42, StandardCharsets.ISO_8859_1));
    // another font: 24 columns; style 4 -> base 0x91, 16 -> 0x04, 2 -> 0x40; right aligned
    p = PrinterDevice.buildTextPackets("Fee", null, 1, 4 | 16 | 2, 2, 1);
    assertEquals((byte) 0xD5, p[0][0]);
    assertEquals(25, p[0].length);
    assertEquals("Fee", new String(p[0], 22, 3, StandardCharsets.ISO_8859_1));
    // 30 characters on 24 columns: two lines when wrapping, one cut line when not
    String thirty = "123456789012345678901234567890";
    assertEquals(2, PrinterDevice.buildTextPackets(thirty, null, 1, 0, 0, 1).length);
    p = PrinterDevice.buildTextPackets(thirty, null, 1, 0, 0, 0);
    assertEquals(1, p.length);
    assertEquals("123456789012345678901234", new String(p[0], 1, 24, StandardCharsets.ISO_8859_1));
    try {
      PrinterDevice.buildTextPackets("x", null, 0, 0, 3, 1);
      fail("an unknown alignment is refused");
    } catch (DeviceException e) {
      assertEquals(DeviceException.PRINT_ERROR, e.errorCode);
    }
    // a job: the text lines in one 8A C3 ... 04 frame, then the feed 8A CB 04
    Link link = new Link(bytes(0x80), bytes(0x80));
    new PrinterDevice(link).printCommands(new PrintCommand[] {
        PrintCommand.text("A\nB", PrintCommand.FONT_SMALL, PrintCommand.ALIGN_LEFT), PrintCommand.feed()}, null);
    assertEquals(2, link.written.size());
    byte[] text = link.written.get(0);
    assertEquals(3 + 2 * 43, text.length);
    assertArrayEquals(bytes(0x8A, 0xC3, 0x92, 'A'), java.util.Arrays.copyOf(text, 4));
    assertEquals((byte) 0x92, text[2 + 43]);
    assertEquals((byte) 'B', text[3 + 43]);
    assertEquals((byte) 0x04, text[text.length - 1]);
    assertArrayEquals(bytes(0x8A, 0xCB, 0x04), link.written.get(1));
  }

  @Test
  public void batteryRepliesAreReadFromTheirDigits() {
    Link link = new Link(bytes(0x8A, 0xCD, 0x96, '8', '5', 0, 4), bytes(0x8A, 0xCD, 0x96, '1', '0', '0', 0, 4),
        bytes(0x8A, 0xCD, 0x96, '8', 4));
    PrinterDevice printer = new PrinterDevice(link);
    assertEquals(85, printer.getBatteryLevel());
    assertArrayEquals(bytes(0x8A, 0xCD, 0x96, 0x04), link.written.get(0));
    assertEquals(100, printer.getBatteryLevel());
    try {
      printer.getBatteryLevel();
      fail("a reply of another length is refused");
    } catch (DeviceException e) {
      assertEquals(DeviceException.EXTERNAL_DEVICE_COMM_ERROR, e.errorCode);
    }
  }

  @Test
  public void statusBytesOtherThan80StopTheJobWithTheirFault() {
    int[] status = {0x41, 0x42, 0x44, 0x48, 0x50, 0x60, 0x13};
    Byte[] codes = {DeviceException.PAPER_OUT, DeviceException.COVER_OPEN, DeviceException.HEAD_TEMP_LOW,
        DeviceException.HEAD_TEMP_HIGH, DeviceException.VOLTAGE_ERROR, DeviceException.DATA_ERROR,
        DeviceException.PRINT_ERROR};
    String[] shown = {"No paper roll in the printer.Please insert a paper roll.",
        "Printer cover/platen is open. Please close it.", "Printer head temperature is low",
        "Printer head temperature is high", "Printer voltage error", "Printer data error", "Error while Printing"};
    for (int i = 0; i < status.length; i++) {
      Link link = new Link(bytes(status[i]), bytes(0x80));
      try {
        new PrinterDevice(link).printCommands(new PrintCommand[] {
            PrintCommand.text("A", PrintCommand.FONT_SMALL, PrintCommand.ALIGN_LEFT), PrintCommand.feed()}, null);
        fail("status " + Integer.toHexString(status[i]));
      } catch (DeviceException e) {
        assertEquals(codes[i], e.errorCode);
        assertEquals(shown[i], e.getMessage());
        assertEquals("the feed is not sent after a refused frame", 1, link.written.size());
      }
    }
  }
}
