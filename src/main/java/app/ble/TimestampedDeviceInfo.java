/*
 * Extends SampleWindow with the BluetoothDevice it came from and a System.nanoTime stamp, which is
 * set at construction and refreshed by touch.
 */
package app.ble;

import android.bluetooth.BluetoothDevice;

import licensing.SampleWindow;

/**
 * Represents a SampleWindow, and a timestamp of the last update.
 */
public class TimestampedDeviceInfo extends SampleWindow {

    private long lastUpdateNanos;
    private BluetoothDevice device;

    public TimestampedDeviceInfo( byte[] key, int rssi, String name, byte[] data, BluetoothDevice bluetoothDevice ) {

        super( key, rssi, name, data );
        device = bluetoothDevice;
        lastUpdateNanos = System.nanoTime();
    }

    public BluetoothDevice getDevice() {

        return device;
    }

    public long getLastUpdateNanos() {

        return lastUpdateNanos;
    }

    /**
     * nanoTime values only mean something as differences between two readings, not as wall-clock
     * time.
     */
    public void touch() {

        lastUpdateNanos = System.nanoTime();
    }
}
