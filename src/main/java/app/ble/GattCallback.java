/*
 * Turns each GATT callback from the Bluetooth stack into a message for one Handler, so its
 * handling runs on that Handler's looper thread in arrival order. Successes post their own code,
 * carrying the service list or the characteristic as the message object where there is one. Most
 * failures post GATT_FAILED with no object, while a failed read posts
 * CHARACTERISTIC_FAILED_TO_READ with the characteristic. Each instance gets a number from a static
 * counter, shown in the first log line of each callback to tell instances apart.
 */
package app.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.util.Log;

import logging.ErrorLogger;

/**
 * GattCallback receives GATT results and posts them as messages to Handler |handler|.
 */
/* package = access only from sibling code */
class GattCallback extends BluetoothGattCallback {
    /**
     * These message codes are read by BleGattDriver's handler under the same names; its own codes
     * must not take their numbers.
     */
    static final int DISCONNECTED = 2;
    static final int CONNECTED = 5;
    static final int GATT_FAILED = 6;
    static final int SERVICES_DISCOVERED = 7;
    static final int DESCRIPTOR_WRITE_COMPLETE = 8;
    static final int CHARACTERISTIC_WRITE_COMPLETE = 9;
    static final int CHARACTERISTIC_CHANGED = 10;
    static final int CHARACTERISTIC_READ = 11;
    static final int CHARACTERISTIC_FAILED_TO_READ = 13;

    private final Handler handler;
    private static int instanceCount = 0;
    int instanceId;

    GattCallback(Handler handler) {
        super();
        // Post-increment gives the first instance 0, the next 1, and so on; the count is shared by
        // all instances in the process.
        this.instanceId = instanceCount++;
        this.handler = handler;
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        super.onConnectionStateChange(gatt, status, newState);
        Log.d("LKLIB","Connection status/state has changed:" + status + " " + newState + " " + Thread.currentThread().getName() + " " + this.instanceId);
        // newState is looked at only on a successful status; a success with any state other than
        // connected or disconnected posts nothing.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // Device is now connected, so post an event so that a listener, if there is one, knows
                this.handler.sendEmptyMessage(CONNECTED);
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                this.handler.sendEmptyMessage(DISCONNECTED);
            }

            // Statuses 8 and 19 are treated as a disconnection rather than a failure
        } else if (status == 8 || status == 19) {
            this.handler.sendEmptyMessage(DISCONNECTED);
        } else {
            // Any other status is handed to ErrorLogger before the failure is posted.
            ErrorLogger.logStatus(status);

            this.handler.sendEmptyMessage(GATT_FAILED);
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        super.onServicesDiscovered(gatt, status);
        Log.d("LKLIB","onServicesDiscovered " + this.instanceId);
        if (status == BluetoothGatt.GATT_SUCCESS) {
            // The message object is the list returned by gatt.getServices(), which the handler
            // reads when it handles SERVICES_DISCOVERED.
            this.handler.obtainMessage(SERVICES_DISCOVERED, gatt.getServices()).sendToTarget();
        }
        else {
            Log.d("LKLIB", "Failed onServicesDiscovered - " + status);
            this.handler.sendEmptyMessage(GATT_FAILED);
        }
    }

    @Override
    public void onCharacteristicRead(
            BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        super.onCharacteristicRead(gatt, characteristic, status);
        Log.d("LKLIB","onCharacteristicRead " + this.instanceId);
        if (status == BluetoothGatt.GATT_SUCCESS) {
            this.handler.obtainMessage(CHARACTERISTIC_READ, characteristic).sendToTarget();
        } else {
            Log.d("LKLIB", "Failed onCharacteristicRead - " + status);
            // A failed read keeps the characteristic on the message so the handler can tell which
            // read failed, unlike a failed write.
            this.handler
                    .obtainMessage(CHARACTERISTIC_FAILED_TO_READ, characteristic)
                    .sendToTarget();
        }
    }

    @Override
    public void onCharacteristicWrite(
            BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        super.onCharacteristicWrite(gatt, characteristic, status);
        Log.d("LKLIB","onCharacteristicWrite " + this.instanceId);
        if (status == BluetoothGatt.GATT_SUCCESS) {
            this.handler
                    .obtainMessage(CHARACTERISTIC_WRITE_COMPLETE, characteristic)
                    .sendToTarget();
        } else {
            Log.d("LKLIB", "Failed onCharacteristicWrite - " + status);
            // A failed write carries no characteristic, so the handler sees only a general GATT
            // failure.
            this.handler.sendEmptyMessage(GATT_FAILED);
        }
        
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        super.onCharacteristicChanged(gatt, characteristic);
        Log.d("LKLIB","onCharacteristicChanged " + this.instanceId);
        // This callback has no status, so every change is posted with the characteristic as the
        // message object.
        this.handler.obtainMessage(CHARACTERISTIC_CHANGED, characteristic).sendToTarget();
    }

    @Override
    public void onDescriptorWrite(
            BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        super.onDescriptorWrite(gatt, descriptor, status);
        Log.d("LKLIB","onDescriptorWrite " + this.instanceId);
        if (status == BluetoothGatt.GATT_SUCCESS) {
            // Success posts only the code; the descriptor that was written is not passed on.
            this.handler.sendEmptyMessage(DESCRIPTOR_WRITE_COMPLETE);
        } else {
            Log.d("LKLIB", "Failed onDescriptorWrite - " + status);
            this.handler.sendEmptyMessage(GATT_FAILED);
        }
    }
}
