package app.ble2;

import errors.ConnectionError;

/**
 * onConnect, onData and onError arrive via TaskRunner. onFirmwareVersion and onBatteryLevel arrive
 * on the connection's calling thread.
 */
public interface DeviceCallback {
    void onConnect(OneShotWrite oneShotWrite);

    void onData(byte[] data);

    void onError(ConnectionError connectionError);

    void onBatteryLevel(Integer value);

    void onFirmwareVersion(String firmwareVersion);
}
