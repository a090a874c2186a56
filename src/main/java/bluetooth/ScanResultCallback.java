package bluetooth;

import android.bluetooth.BluetoothDevice;

/**
 * Receives each accepted scan result: the manufacturer data, company id first, and the service
 * data, which is the device id.
 */
public interface ScanResultCallback {
    void onScanResult(BluetoothDevice device, int rssi, byte[] manufacturerData, byte[] serviceData);
}
