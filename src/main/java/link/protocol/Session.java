package link.protocol;

import app.ble2.DeviceCallback;

/**
 * One connection to a nearby device.
 */
public interface Session {
    /** Connects; the callback hears the write, the data, the device info and the errors. */
    void open(DeviceCallback callback);
}
