package app.ble2;

import java.util.List;

/**
 * Each call carries the full current device list, not only the changes.
 */
public interface ReachableDeviceListener {
    void onDevicesFound(List list);
}
