/*
 * Drives one device connection through a driver. connect sets the callback, the retry budget and
 * the close flag, starts the timeout and connects. Discovered services queue reads. Read results
 * report firmware and battery directly and keep a payload, after which notifications are enabled.
 * onConnected hands that payload to the caller inside a OneShotWrite, which sends through
 * writeBytes. A notification of two or more bytes stops the timeout, and its body is posted to
 * onData. Connect, error and data events are posted through the TaskRunner and are dropped once
 * disconnect clears the callback.
 */
package app.ble2;

import android.util.Log;

import errors.ConnectionError;
import framing.FrameBuilder;
import app.ble.Advertisement;
import app.ble.BleDriver;
import app.ble.DeviceServices;
import logging.ErrorLogger;
import bluetooth.DeviceListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DeviceConnection implements DeviceListener, TimeoutTimer.TimeoutListener {

    /**
     * Attempts left: set by connect, lowered by each retry and set to zero once none remain.
     */
    private int retries;
    /**
     * When true, each notification long enough to carry a body also closes the driver.
     */
    private boolean closeOnDisconnect = false;
    private BleDriver gatt;
    private DeviceCallback callback;
    private TimeoutTimer timeout;
    private TaskRunner executor;
    /**
     * Payload from the read of an unlisted service, or from the serial fallback; onConnected wraps
     * it.
     */
    private byte[] lastPayload = null;

    DeviceConnection(TaskRunner executor, BleDriver gatt) {
        this.executor = executor;
        this.gatt = gatt;
        this.timeout = new TimeoutTimer();
    }

    /**
     * Closes and then waits for the driver to finish; onTimeout, disconnect and a failed payload
     * read all use it.
     */
    private void closeGatt() {
        this.gatt.close();
        this.gatt.awaitTermination();
    }

    /**
     * The callback is read when the posted task runs, not when it is posted, so a disconnect in
     * between drops the event.
     */
    private void notifyConnected(final OneShotWrite write) {
        this.executor.post(new Runnable() {
            @Override
            public void run() {
                if (DeviceConnection.this.callback != null) {
                    DeviceConnection.this.callback.onConnect(write);
                }
            }
        });
    }

    private void notifyError(final ConnectionError error) {
        this.executor.post(new Runnable() {
            @Override
            public void run() {
                if (DeviceConnection.this.callback != null) {
                    DeviceConnection.this.callback.onError(error);
                }
            }
        });
    }

    private void notifyData(final byte[] payload) {
        this.executor.post(new Runnable() {
            @Override
            public void run() {
                if (DeviceConnection.this.callback != null) {
                    DeviceConnection.this.callback.onData(payload);
                }
            }
        });
    }

    @Override
    public void retry() {
        this.gatt.awaitTermination();
        if (this.retries <= 0) {
            this.timeout.cancel();
            notifyError(new ConnectionError(ConnectionError.Reason.EXCEEDED_ATTEMPTS));
            this.retries = 0;
            return;
        }
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            Log.d("LKLIB", "Interrupted sleep interval between retry.");
        }
        this.retries--;
        this.gatt.setListener(this);
        this.gatt.connect();
    }

    @Override
    public void onTimeout() {
        // Runs on the timer's thread while the TimeoutTimer lock is held, and the driver is closed
        // before the error is posted.
        closeGatt();
        notifyError(new ConnectionError(ConnectionError.Reason.TIMEOUT));
    }

    /**
     * Dispatches each read result on its service UUID. A result from any service not listed by UUID
     * supplies the payload for the later write.
     */
    @Override
    public void onCharacteristicsRead(List results) {
        for (Object item : results) {
            // Every item must be an Advertisement; anything else throws ClassCastException.
            Advertisement service = (Advertisement) item;
            if (service.getServiceUuid().equals("0000180a-0000-1000-8000-00805f9b34fb")) {
                if (service.getPayload() != null && service.getPayload().length > 0) {
                    // Decoded with the platform default charset.
                    String firmware = new String(service.getPayload());
                    // Only one leading '0' is dropped, and never the only character. Example:
                    // "0123" becomes "123", which is sent as "1.2.3"; "0" stays "0".
                    if (firmware.length() > 1 && firmware.charAt(0) == '0') {
                        firmware = firmware.substring(1);
                    }
                    // Separate every character with a dot.
                    String firmwareVersion = "";
                    for (char c : firmware.toCharArray()) {
                        firmwareVersion = firmwareVersion.concat(String.valueOf(c)).concat(".");
                    }
                    // Cuts off the trailing dot that the loop leaves after the last character.
                    this.callback.onFirmwareVersion(firmwareVersion.substring(0, firmwareVersion.length() - 1));
                }
            } else if (service.getServiceUuid().equals("0000180f-0000-1000-8000-00805f9b34fb")) {
                if (service.getPayload() != null && service.getPayload().length > 0) {
                    // Only the first byte is used, and it is signed, so values above 127 come out
                    // negative.
                    this.callback.onBatteryLevel(Integer.valueOf(service.getPayload()[0]));
                }
            } else {
                // The read that onServicesDiscovered always queues lands here unless its service
                // matches one of the UUIDs above.
                this.lastPayload = service.getPayload();
                if (this.lastPayload == null) {
                    // When the read has no payload, the driver's device info data is used instead.
                    this.lastPayload = readSerial();
                    ErrorLogger.log("Roll Count");
                }
                if (this.lastPayload == null) {
                    // With neither source, the driver is closed and a reconnect is attempted,
                    // which spends one retry.
                    closeGatt();
                    retry();
                } else {
                    // Asks the driver to enable notifications for this service and characteristic,
                    // passing the descriptor UUID; received frames come back through onData.
                    this.gatt.enableNotifications("6e400001-b5a3-f393-e0a9-e50e24dcca9e", "6e400003-b5a3-f393-e0a9-e50e24dcca9e", "00002902-0000-1000-8000-00805f9b34fb");
                }
            }
        }
    }

    @Override
    public void onData(byte[] data) {
        // A notification needs at least the two header bytes; shorter ones leave the timeout
        // running.
        if (data == null || data.length < 2) {
            Log.d("LKLIB", "Ignoring notification shorter than frame header.");
            return;
        }
        // The timeout is stopped before any close, so it cannot fire after a reply has arrived.
        this.timeout.cancel();
        if (this.closeOnDisconnect) {
            this.gatt.close();
        }
        this.gatt.awaitTermination();
        // Strips the two-byte header: a 5-byte notification yields a 3-byte payload.
        notifyData(Arrays.copyOfRange(data, 2, data.length));
    }

    /**
     * lastPayload must already be set: OneShotWrite clones it in its constructor, which throws on
     * null.
     */
    @Override
    public void onConnected() {
        // Wraps the payload chosen in onCharacteristicsRead.
        notifyConnected(new OneShotWrite(this.lastPayload, this));
    }

    @Override
    public void onReady() {
    }

    /**
     * Queues reads only for the services listed by UUID. The final read is always queued, with
     * true, whether or not its service was listed.
     */
    @Override
    public void onServicesDiscovered(List services) {
        // Records which of the three known services the device reported.
        List<String> enabled = new ArrayList();
        for (Object item : services) {
            // Every item must be a DeviceServices; anything else throws ClassCastException.
            DeviceServices service = (DeviceServices) item;
            // This service counts only if it reports a non-empty characteristic list.
            if (service.getServiceUuid().equals("0000180f-0000-1000-8000-00805f9b34fb") && !service.getCharacteristics().isEmpty()) {
                enabled.add("0000180f-0000-1000-8000-00805f9b34fb");
            }
            if (service.getServiceUuid().equals("0000180a-0000-1000-8000-00805f9b34fb")) {
                enabled.add("0000180a-0000-1000-8000-00805f9b34fb");
            }
            if (service.getServiceUuid().equals("000001ba-0000-1000-8000-00805f9b34fb")) {
                enabled.add("000001ba-0000-1000-8000-00805f9b34fb");
            }
        }
        if (enabled.contains("0000180f-0000-1000-8000-00805f9b34fb")) {
            // Reads are queued as battery, then firmware, then the payload characteristic; only
            // the last passes true.
            this.gatt.queueRead("0000180f-0000-1000-8000-00805f9b34fb", "00002a19-0000-1000-8000-00805f9b34fb", Boolean.valueOf(false));
        }
        if (enabled.contains("0000180a-0000-1000-8000-00805f9b34fb")) {
            this.gatt.queueRead("0000180a-0000-1000-8000-00805f9b34fb", "00002a26-0000-1000-8000-00805f9b34fb", Boolean.valueOf(false));
        }
        this.gatt.queueRead("000001ba-0000-1000-8000-00805f9b34fb", "000001bc-0000-1000-8000-00805f9b34fb", Boolean.valueOf(true));
    }

    public byte[] readSerial() {
        // Returns the data of the driver's device info; onCharacteristicsRead uses it when a read
        // has no payload.
        return this.gatt.getDeviceInfo().getData();
    }

    /**
     * Closes the driver, stops the timeout and drops the callback, so tasks still queued deliver
     * nothing.
     */
    public void disconnect() {
        closeGatt();
        this.timeout.cancel();
        this.callback = null;
    }

    /**
     * Returns false only when the driver is not connected; otherwise it frames raw with its
     * length, cast to short, and writes it to the second characteristic.
     */
    boolean writeBytes(byte[] raw) {
        if (!this.gatt.isConnected()) {
            return false;
        }
        this.gatt.write("6e400001-b5a3-f393-e0a9-e50e24dcca9e", "6e400002-b5a3-f393-e0a9-e50e24dcca9e", FrameBuilder.builder().length((short) raw.length).payload(raw).build());
        return true;
    }

    /**
     * The callback, retry count and close flag are set and the timeout is started before the
     * driver connects, so early events find them; timeout is in ms.
     */
    public void connect(int retries, int timeout, boolean closeOnDisconnect, DeviceCallback callback) {
        this.callback = callback;
        this.retries = retries;
        this.closeOnDisconnect = closeOnDisconnect;
        this.timeout.start(this, timeout);
        this.gatt.setListener(this);
        this.gatt.connect();
    }
}
