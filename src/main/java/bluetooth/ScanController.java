package bluetooth;

/**
 * Runs the BLE scan that finds nearby devices.
 */
public interface ScanController {
    boolean isScanning();

    /** Returns whether a scan runs now; results go to callback. */
    boolean startScan(ScanResultCallback callback);

    void stopScan();

    boolean isBluetoothReady();

    /** A scan that runs but no longer delivers, and needs a restart. */
    boolean isStalled();
}
