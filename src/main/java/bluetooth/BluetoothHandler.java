/*
 * Runs Bluetooth adapter work on the Android main thread and lets other threads wait for the
 * results through shared flags and lock objects. A caller posts a numbered message to
 * messageHandler and waits on the matching lock. Message 1 checks the adapter and sets ready and
 * error under enableLock. Message 2 registers receiver and starts discovery. Message 3 copies
 * bonded devices into devices and sets bondedLoaded under bondLock. Callers reset the flag before
 * posting, because a waiter loops until the main thread sets it true.
 */
package bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import device.error.DeviceException;

import java.util.Hashtable;
import java.util.Set;

public class BluetoothHandler implements SessionListener {

    /**
     * Each lock pairs with one result: enableLock with ready, bondLock with bondedLoaded,
     * discoveryLock with the receiver's stop events; the main thread notifies inside the same lock
     * the waiter holds.
     */
    public Object enableLock = new Object();
    public Object bondLock = new Object();
    public Object discoveryLock = new Object();
    public boolean ready = false;
    public boolean bondedLoaded = false;
    /**
     * Set only by message 1 and read by the waiter after ready turns true; null means the adapter
     * is present and enabled.
     */
    public DeviceException error = null;
    /**
     * Compared case-insensitively with each discovered name so discovery can stop as soon as that
     * device appears.
     */
    public String targetName;

    /**
     * Keyed by device name, so a second device with the same name replaces the first; Hashtable's
     * own locking covers writes here and clears from other threads.
     */
    public Hashtable<String, BluetoothDevice> devices = new Hashtable<>();

    public BluetoothAdapter adapter = null;
    public Context context = null;

    public BluetoothHandler(Context context)
    {
        System.out.println("BluetoothHandler.BluetoothHandler(): Before setting context");
        this.context = context;
        System.out.println("BluetoothHandler.BluetoothHandler(): After setting context");
    }

    /**
     * One receiver serves both filters registered by message 2; whichever stopping event comes
     * first unregisters it, and a failed unregister is only printed.
     */
    public final BroadcastReceiver receiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_FOUND.equals(action))
            {

                BluetoothDevice d = (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Devices without a name are skipped because the name is the map key.
                if ((d != null) && (d.getName() != null))
                {
                    devices.put(d.getName(), d);
                    if (d.getName().equalsIgnoreCase(targetName))
                    {
                        adapter = BluetoothAdapter.getDefaultAdapter();
                        adapter.cancelDiscovery();
                        try
                        {
                            BluetoothHandler.this.context.unregisterReceiver(receiver);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        // No flag is set here, so only a thread already waiting on discoveryLock
                        // is woken.
                        synchronized (discoveryLock)
                        {
                            discoveryLock.notifyAll();
                        }
                    }
                }
            }
            else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action))
            {
                try
                {
                    BluetoothHandler.this.context.unregisterReceiver(receiver);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                synchronized (discoveryLock)
                {
                    discoveryLock.notifyAll();
                }
            }
        }
    };

    /**
     * Bound to the main looper, so every case runs on the main thread whichever thread sent the
     * message.
     */
    public Handler messageHandler = new Handler(Looper.getMainLooper())
    {

        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 1:
                    // Both values are cleared first so an error from an earlier check does not
                    // reach this waiter.
                    error = null;
                    ready = false;

                    adapter = BluetoothAdapter.getDefaultAdapter();
                    // With no adapter the waiter is still released, with ready true, and then
                    // throws BT_NOT_SUPPORTED.
                    if (adapter == null) {
                        error = new DeviceException(DeviceException.BT_NOT_SUPPORTED, "BT_NO_HARDWARE_ERROR");
                        synchronized (enableLock)
                        {
                            ready = true;
                            enableLock.notifyAll();
                        }
                        break;
                    }

                    // Bluetooth switched off: the waiter is woken with "Bluetooth startup error" (code 4)
                    if (!adapter.isEnabled())
                    {
                        error = new DeviceException((byte) 4);
                    }
                    synchronized (enableLock)
                    {
                        ready = true;
                        enableLock.notifyAll();
                    }
                    break;
                case 2:
                    adapter = BluetoothAdapter.getDefaultAdapter();

                    // The receiver is registered for found and finished events before discovery
                    // starts, so no early result is missed.
                    IntentFilter foundFilter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
                    context.registerReceiver(receiver, foundFilter);

                    IntentFilter finishedFilter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
                    context.registerReceiver(receiver, finishedFilter);

                    adapter.startDiscovery();

                    break;
                case 3:
                    // Being the last case, it needs no break; devices is not cleared here, so
                    // earlier entries remain unless the caller clears them.
                    bondedLoaded = false;
                    adapter = BluetoothAdapter.getDefaultAdapter();

                    // Two bonded devices named "A" and "B" become keys "A" and "B"; a nameless
                    // device is left out.
                    Set<BluetoothDevice> bondedDevices = adapter.getBondedDevices();
                    for (BluetoothDevice d : bondedDevices)
                    {
                        if ((d != null) && (d.getName() != null)) {
                            devices.put(d.getName(), d);
                        }
                    }
                    synchronized (bondLock)
                    {
                        bondedLoaded = true;
                        bondLock.notifyAll();
                    }
            }
        }
    };


}
