/*
 * Runs a Bluetooth LE scan filtered to one service UUID and forwards matching advertisements to a
 * ScanResultCallback. startScan registers the callback and starts the platform scan with this
 * object as the ScanCallback, so the platform then calls onScanResult and onScanFailed here. A
 * result is passed on only when its manufacturer data, taken out by ScanRecordParser, is a 22-byte
 * record starting with BA01. The scanning and stalled flags are shared by these methods: a
 * successful start sets scanning and clears stalled, while stopScan and a failure clear scanning,
 * and a failure also sets stalled. The manager and the scanner are looked up lazily and cached.
 */
package app.ble;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.ParcelUuid;
import android.util.Log;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.codec.binary.Hex;
import bluetooth.ScanController;
import bluetooth.ScanRecordParser;
import bluetooth.ScanResultCallback;

public final class BleScanner extends ScanCallback implements ScanController {
    private BluetoothLeScanner scanner = null;
    private boolean scanning = false;
    private boolean stalled = false;
    private ScanResultCallback callback = null;
    private Context context = null;
    private BluetoothManager bluetoothManager = null;

    public BleScanner(Context context) {
        this.context = context;
        // Looks the scanner up at construction; if that gives null, each later getScanner call
        // tries again.
        getScanner();
    }

    private BluetoothManager getBluetoothManager() {
        if (bluetoothManager == null) {
            bluetoothManager =
                (BluetoothManager) this.context.getSystemService(Context.BLUETOOTH_SERVICE);
        }
        return bluetoothManager;
    }

    private BluetoothLeScanner getScanner() {
        // Only a non-null scanner is cached, so a lookup that failed, for example with no adapter,
        // is repeated on the next call.
        if (scanner == null) {
            BluetoothManager btManager = this.getBluetoothManager();
            if (btManager != null) {
                BluetoothAdapter btAdapter = btManager.getAdapter();
                if (btAdapter != null) {
                    scanner = btAdapter.getBluetoothLeScanner();
                }
            }
        }
        return scanner;
    }

    /**
     * Accepts only arrays of exactly 22 bytes whose first four hex characters equal BA01,
     * ignoring case. Null, other lengths and shorter results all give false.
     */
    private boolean isBa01Record(byte[] scanRecord) {
        if (scanRecord != null && scanRecord.length == 22) {
            char[] manufacturerDataHex = Hex.encodeHex(scanRecord);
            if (manufacturerDataHex.length < 4) {
                return false;
            }

            // Four hex characters cover the first two bytes, and encodeHex writes lowercase, hence
            // toUpperCase: bytes 0xBA 0x01 give "ba01", which then matches.
            String firstTwoBytes = new String(manufacturerDataHex, 0, 4);

            return firstTwoBytes.toUpperCase().equals("BA01");
        } else {
            return false;
        }
    }

    @Override
    public boolean isScanning() {
        return scanning;
    }

    @Override
    public boolean isBluetoothReady() {
        BluetoothAdapter adapter = getBluetoothManager() != null ? getBluetoothManager().getAdapter() : null;
        boolean permissionGranted =
                ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH)
                == PackageManager.PERMISSION_GRANTED;
        // Ready only when the BLUETOOTH permission is granted and an adapter exists and is
        // switched on; startScan checks this before starting.
        return (permissionGranted && adapter != null && adapter.isEnabled());
    }

    @Override
    public void stopScan() {
        BluetoothLeScanner bluetoothLeScanner = this.getScanner();
        // Stopping when no scan is running does nothing; when one is running, the flag is cleared
        // even if the scanner could not be found.
        if (this.isScanning()) {
            if (bluetoothLeScanner != null) bluetoothLeScanner.stopScan(this);
            scanning = false;
        }
    }

    @Override
    public synchronized boolean startScan(ScanResultCallback callback) {
        // A second call while scanning returns true at once and keeps the earlier callback rather
        // than the one passed now.
        if (this.scanning) {
            return true;
        }

        // The callback is stored before the start is tried, so it stays registered even when this
        // call returns false.
        this.callback = callback;

        ScanFilter.Builder filterBuilder = new ScanFilter.Builder();
        ScanSettings.Builder scanSettingsBuilder = new ScanSettings.Builder();
        List<ScanFilter> filters = new ArrayList<>(1);

        // Aggressive match mode lets the platform report a device after fewer sightings of a
        // matching advertisement.
        scanSettingsBuilder.setMatchMode(ScanSettings.MATCH_MODE_AGGRESSIVE);
        ScanSettings scanSettings = scanSettingsBuilder.build();

        filters.add(
                // Only devices advertising the 0x01BA service are reported
                filterBuilder.setServiceUuid(ParcelUuid.fromString("000001ba-0000-1000-8000-00805f9b34fb")).build()
        );

        BluetoothLeScanner scanner = this.getScanner();
        if (scanner != null && this.isBluetoothReady()) {
            try {
                scanner.startScan(filters, scanSettings, this);
                scanning = true;
                stalled = false;
            } catch (Exception e) {
                Log.d("LKLIB", "Error while starting scan.");
                scanning = false;
            }
        } else {
            scanning = false;
        }

        return scanning;
    }

    /** A scan that the platform reported failed stays stalled until the next startScan. */
    @Override
    public boolean isStalled() {
        return stalled;
    }

    /** Logs the error code of a failed scan and marks the scan stalled and no longer running. */
    @Override
    public void onScanFailed(int errorCode) {
        super.onScanFailed(errorCode);
        scanning = false;
        stalled = true;
        // errorCode is one of the SCAN_FAILED_* constants of ScanCallback
        Log.d("LKLIB", "Scan failed with error code:" + errorCode);
    }

    /**
     * Passes scan records whose manufacturer data starts with BA01 to the registered callback.
     *
     * @param callbackType Determines how this callback was triggered. Could be one of
     *     [ScanSettings#CALLBACK_TYPE_ALL_MATCHES], [ScanSettings#CALLBACK_TYPE_FIRST_MATCH] or
     *     [ScanSettings#CALLBACK_TYPE_MATCH_LOST].
     * @param result A Bluetooth LE scan result.
     */
    @Override
    public void onScanResult(int callbackType, ScanResult result) {
        super.onScanResult(callbackType, result);
        byte[] manufacturerData;
        byte[] serviceData;
        // Without a registered callback every result is dropped.
        if (this.callback != null) {
            try {
                ScanRecord scanRecord = result.getScanRecord();
                if (scanRecord != null) {
                    byte[] scanRecordData = scanRecord.getBytes();
                    manufacturerData = ScanRecordParser.extractManufacturerData(scanRecordData);
                    serviceData = ScanRecordParser.extractServiceData(scanRecordData);
                
                    // Records are passed on only when the extracted manufacturer data passes
                    // isBa01Record; other devices are logged by name.
                    if (this.isBa01Record(manufacturerData)) {
                        this.callback.onScanResult(
                                result.getDevice(),
                                result.getRssi(),
                                manufacturerData,
                                serviceData
                        );
                    } else {
                        Log.d("LKLib/invalid", result.getDevice().getName());
                    }
                }
            } catch (NullPointerException e) {
                Log.d("LKLIB", "NULL SCAN RECORD");
            }
        }
    }
}
