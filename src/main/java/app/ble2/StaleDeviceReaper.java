/*
 * A background thread that keeps a map from device id to device info. addOrUpdate inserts or
 * updates entries under the map's lock and reports to the listener when something changes. The run
 * loop wakes every waitMs, removes entries older than the expiry and reports removals. interrupt
 * wakes that wait so the loop can end. The listener is always called while the map lock is held.
 */
package app.ble2;

import android.bluetooth.BluetoothDevice;
import android.util.Log;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.ble.TimestampedDeviceInfo;
import licensing.SampleWindow;

class StaleDeviceReaper extends Thread {

    private DeviceListListener listener;
    /**
     * Keyed by ByteKey of the device id; also the lock and the wait monitor for every access.
     */
    private final Map devices;
    private long expiryNanos;
    private long waitMs;

    StaleDeviceReaper(DeviceListListener listener, long waitMs, long expiryMs) {
        this.listener = listener;
        this.devices = new HashMap();
        this.waitMs = waitMs;
        // Converted once: 10000 ms becomes 10,000,000,000 ns.
        this.expiryNanos = expiryMs * 1000000;
    }

    /**
     * Called only with the map lock held; with a 10000 ms expiry, a device last updated 10 s ago
     * or earlier is removed.
     */
    private boolean removeExpired() {
        long now = System.nanoTime();
        boolean removed = false;
        Iterator iterator = this.devices.entrySet().iterator();
        while (iterator.hasNext()) {
            if (now - ((TimestampedDeviceInfo) ((Map.Entry) iterator.next()).getValue()).getLastUpdateNanos() >= this.expiryNanos) {
                iterator.remove();
                removed = true;
            }
        }
        return removed;
    }

    private ByteKey toKey(byte[] address) {
        if (address != null) {
            return new ByteKey(address);
        }
        return null;
    }

    void addOrUpdate(BluetoothDevice device, int rssi, byte[] manufacturerData, byte[] deviceId) {
        ByteKey key = toKey(deviceId);
        byte[] address = PacketParser.parseAddress(manufacturerData);
        // Results with no device id, or with manufacturer data shorter than 18 bytes, are dropped.
        if (key != null && address != null) {
            synchronized (this.devices) {
                boolean notify = false;
                if (this.devices.containsKey(key)) {
                    TimestampedDeviceInfo known = (TimestampedDeviceInfo) this.devices.get(key);
                    if (!Arrays.equals(known.getData(), address)) {
                        known.setData(address);
                        notify = true;
                    }
                    // Listeners hear of signal changes only when the integer average moves, not on
                    // every sample.
                    int oldAvg = known.average();
                    known.addSample(rssi);
                    if (oldAvg != known.average()) {
                        notify = true;
                    }
                    // Called on every sighting of a known device, even when nothing else changed.
                    known.touch();
                } else {
                    try {
                        // If the constructor throws InvalidParameterException, the device is
                        // skipped and no one is notified.
                        SampleWindow info = new TimestampedDeviceInfo(deviceId, rssi, device.getName(), address, device);
                        info.setNonce(PacketParser.parseSerial(manufacturerData));
                        info.setMode(PacketParser.parseStatus(manufacturerData));
                        this.devices.put(key, info);
                        notify = true;
                    } catch (InvalidParameterException e) {
                        notify = false;
                        Log.e("LKLIB", "Found device with invalid serial number.");
                    }
                }
                if (notify) {
                    // The listener runs while this thread holds the map lock.
                    this.listener.onDevicesChanged(snapshot());
                }
            }
        }
    }

    TimestampedDeviceInfo find(byte[] deviceId) {
        synchronized (this.devices) {
            return (TimestampedDeviceInfo) this.devices.get(toKey(deviceId));
        }
    }

    Collection snapshot() {
        synchronized (this.devices) {
            return new ArrayList(this.devices.values());
        }
    }

    @Override
    public void interrupt() {
        // Sets the flag, then wakes run from its wait so the loop ends without waiting out waitMs.
        super.interrupt();
        synchronized (this.devices) {
            this.devices.notify();
        }
    }

    @Override
    public void run() {
        // Each pass removes expired devices, reports any removal, then waits up to waitMs or until
        // interrupt notifies.
        while (!isInterrupted()) {
            synchronized (this.devices) {
                if (removeExpired()) {
                    this.listener.onDevicesChanged(snapshot());
                }
                try {
                    // The wait releases the map lock, so addOrUpdate can proceed in the meantime.
                    this.devices.wait(this.waitMs);
                } catch (InterruptedException e) {
                    // The exception cleared the flag: set it again so that the loop ends.
                    interrupt();
                    Log.d("LKLIB", "LKReachableDeviceThread failed to wait.");
                    e.printStackTrace();
                }
            }
        }
    }
}
