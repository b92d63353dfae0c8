// Stand-in for the Evolute "Impress" Bluetooth receipt printer, a device: paired with the emulated phone through
// Robolectric's Bluetooth shadows, it answers the printer's byte protocol on the RFCOMM link and keeps what it printed.
package printer;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

/**
 * The printer's side of the protocol (frames 8A cmd ... 04):
 * <ul>
 * <li>8A C9 9x 04 xx, channel select (the app reads no reply for the printer's channel): no answer;</li>
 * <li>8A CD 95 04, module query: 6 bytes, byte 4 the module mask (0: the printer alone);</li>
 * <li>8A CD 96 04, battery: 8A CD 96, the level in two or three ASCII digits, 00, 04;</li>
 * <li>8A C7 04, configure: no answer;</li>
 * <li>8A C3 {format byte, 24 or 42 characters (42 when format bit 0x02 is set)}... 04, text lines;
 * 8A C4 format data 04, a barcode; 8A CB 04, feed (the end of a receipt); 8A C8 04, reset: one status
 * byte each: 80 done, 41 no paper, or the fault set here (42 platen open, 44 / 48 head temperature
 * low / high, 50 voltage, 60 data error). A refused frame prints nothing.</li>
 * </ul>
 * The app closes and reopens the link while it sets the printer up; each time the link closes the
 * printer waits for the next connection on a new socket.
 */
public final class ImpressPrinter {
  public static final UUID SPP = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
  public static final int OK = 0x80;
  public static final int NO_PAPER = 0x41;

  public final String name;
  public final BluetoothDevice device;
  /** Battery level in percent. */
  public volatile int battery = 85;
  public volatile boolean paper = true;
  /** A fault status byte answered to print frames instead of 80 (0 = none). */
  public volatile int fault;
  /** Module mask answered to the module query. */
  public volatile int modules;

  private final List<List<String>> receipts = new ArrayList<>();
  private List<String> current = new ArrayList<>();
  private final List<String> frames = new ArrayList<>();
  private volatile int connections;
  private volatile boolean on;
  private Thread link;

  /** A printer with this Bluetooth name, paired with the phone; Bluetooth is switched on. */
  public ImpressPrinter(String name, String address) {
    this.name = name;
    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    shadowOf(adapter).setEnabled(true);
    device = adapter.getRemoteDevice(address);
    shadowOf(device).setName(name);
    shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
    Set<BluetoothDevice> bonded = new HashSet<>();
    if (adapter.getBondedDevices() != null) {
      bonded.addAll(adapter.getBondedDevices());
    }
    bonded.add(device);
    shadowOf(adapter).setBondedDevices(bonded);
  }

  /** Switches the printer on: it waits for the phone's connection. */
  public synchronized ImpressPrinter switchOn() {
    on = true;
    listen();
    return this;
  }

  public synchronized void switchOff() {
    on = false;
    if (link != null) {
      link.interrupt();
    }
  }

  /** The receipts printed so far (each ends with a paper feed), their lines without trailing blanks. */
  public synchronized List<List<String>> receipts() {
    List<List<String>> all = new ArrayList<>();
    for (List<String> r : receipts) {
      all.add(new ArrayList<>(r));
    }
    return all;
  }

  /** Every frame received, in hex. */
  public synchronized List<String> frames() {
    return new ArrayList<>(frames);
  }

  /** How many connections the phone opened and closed again. */
  public int connectionsClosed() {
    return connections;
  }

  private synchronized void listen() {
    if (!on) {
      return;
    }
    // the shadow hands every caller one socket until reset: the next connection gets a fresh one
    ShadowBluetoothDevice.reset();
    BluetoothSocket socket;
    try {
      socket = device.createRfcommSocketToServiceRecord(SPP);
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
    ShadowBluetoothSocket s = shadowOf(socket);
    final InputStream in = s.getOutputStreamSink();
    final OutputStream out = s.getInputStreamFeeder();
    link = new Thread(() -> serve(in, out), "impress-printer " + name);
    link.setDaemon(true);
    link.start();
  }

  private void serve(InputStream in, OutputStream out) {
    try {
      while (true) {
        int b = read(in);
        if (b < 0) {
          break;
        }
        if (b != 0x8A) {
          continue; // raw logo rows and stray bytes
        }
        int cmd = read(in);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        int c;
        while ((c = read(in)) != 0x04 && c >= 0) {
          body.write(c);
        }
        if (c < 0) {
          break;
        }
        byte[] data = body.toByteArray();
        if (cmd == 0xC9) {
          read(in); // the check byte
        }
        record(cmd, data);
        byte[] reply = answer(cmd, data);
        if (reply != null) {
          write(out, reply);
        }
      }
    } catch (InterruptedIOException e) {
      return; // switched off
    } catch (IOException e) {
      // the phone's side is gone
    }
    connections++;
    listen();
  }

  private synchronized void record(int cmd, byte[] data) {
    StringBuilder hex = new StringBuilder(String.format("8A%02X", cmd));
    for (byte d : data) {
      hex.append(String.format("%02X", d & 0xFF));
    }
    frames.add(hex.append("04").toString());
  }

  private synchronized byte[] answer(int cmd, byte[] data) {
    switch (cmd) {
      case 0xC9: // channel select
      case 0xC7: // configure
        return null;
      case 0xCD:
        if (data.length > 0 && (data[0] & 0xFF) == 0x95) {
          return new byte[] {(byte) 0x8A, (byte) 0xCD, (byte) 0x95, 0, (byte) modules, 0x04};
        }
        if (data.length > 0 && (data[0] & 0xFF) == 0x96) {
          byte[] digits = String.format("%02d", Math.max(0, Math.min(battery, 100))).getBytes(StandardCharsets.US_ASCII);
          byte[] reply = new byte[5 + digits.length];
          reply[0] = (byte) 0x8A;
          reply[1] = (byte) 0xCD;
          reply[2] = (byte) 0x96;
          System.arraycopy(digits, 0, reply, 3, digits.length);
          reply[reply.length - 2] = 0;
          reply[reply.length - 1] = 0x04;
          return reply;
        }
        return new byte[] {0x60};
      case 0xC8: // reset
        return new byte[] {(byte) OK};
      case 0xC3:
      case 0xC4:
      case 0xCB: {
        int status = fault != 0 ? fault : paper ? OK : NO_PAPER;
        if (status == OK) {
          print(cmd, data);
        }
        return new byte[] {(byte) status};
      }
      default:
        return new byte[] {0x60};
    }
  }

  private void print(int cmd, byte[] data) {
    if (cmd == 0xCB) {
      receipts.add(current);
      current = new ArrayList<>();
    } else if (cmd == 0xC4) {
      current.add("[barcode " + new String(data, 1, data.length - 1, StandardCharsets.ISO_8859_1) + "]");
    } else {
      int i = 0;
      while (i < data.length) {
        int width = (data[i] & 0x02) != 0 ? 42 : 24;
        int end = Math.min(data.length, i + 1 + width);
        current.add(rtrim(new String(data, i + 1, end - i - 1, StandardCharsets.ISO_8859_1)));
        i = end;
      }
    }
  }

  private static String rtrim(String s) {
    int n = s.length();
    while (n > 0 && s.charAt(n - 1) == ' ') {
      n--;
    }
    return s.substring(0, n);
  }

  /** One byte from the phone, -1 when it closed the link. */
  private static int read(InputStream in) throws IOException {
    while (true) {
      try {
        return in.read();
      } catch (InterruptedIOException e) {
        throw e;
      } catch (IOException e) {
        // a piped stream blames the phone's last writer thread when it has ended; the link stays
        if (!("Pipe broken".equals(e.getMessage()) || "Write end dead".equals(e.getMessage()))) {
          throw e;
        }
        pause();
      }
    }
  }

  private static void write(OutputStream out, byte[] reply) throws IOException {
    for (int tries = 0; ; tries++) {
      try {
        out.write(reply);
        out.flush();
        return;
      } catch (IOException e) {
        // "Read end dead": the phone's previous reader thread has ended and the next has not read yet
        if (!"Read end dead".equals(e.getMessage()) || tries > 300) {
          throw e;
        }
        pause();
      }
    }
  }

  private static void pause() throws InterruptedIOException {
    try {
      Thread.sleep(10);
    } catch (InterruptedException e) {
      throw new InterruptedIOException();
    }
  }
}
