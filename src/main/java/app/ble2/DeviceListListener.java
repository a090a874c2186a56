/*
 * Receives the full current device collection whenever the reaper's set of devices changes.
 */
package app.ble2;

import java.util.Collection;

public interface DeviceListListener {
    void onDevicesChanged(Collection collection);
}
