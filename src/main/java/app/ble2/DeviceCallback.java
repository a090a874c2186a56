package app.ble2;

import errors.ConnectionError;

/**
 * onConnect, onData and onError arrive via TaskRunner. onSerial and onRssi arrive on the
 * connection's calling thread.
 */
public interface DeviceCallback {
    void onConnect(OneShotWrite oneShotWrite);

    void onData(byte[] data);

    void onError(ConnectionError connectionError);

    void onRssi(Integer value);

    void onSerial(String serial);
}
