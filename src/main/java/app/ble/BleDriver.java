package app.ble;

import licensing.SampleWindow;
import bluetooth.DeviceListener;

/**
 * One peripheral connection; results of requests reach the DeviceListener set through setListener,
 * not return values.
 */
public interface BleDriver {
    /**
     * This method checks if the driver is currently connected to a peripheral.
     *
     * @return `true` if connected, `false` otherwise.
     */
    boolean isConnected();

    /**
     * Assign a listener that will receive callbacks when a request completes.
     *
     * @param listener an instance of the driver's listener.
     */
    void setListener( DeviceListener listener );

    /**
     * This method requests a write of data to a given characteristic.
     *
     * @param serviceUUIDs        an UUID that identifies the service to write.
     * @param characteristicUUIDs an UUID that identifies the characteristic to write.
     * @param data                the payload to be written.
     */
    void write( String serviceUUIDs, String characteristicUUIDs, byte[] data );

    /**
     * This method closes the current connection with a peripheral.
     */
    void close();

    /**
     * This method initiates a connection to the BLE peripheral.
     */
    void connect();

    /**
     * @return an instance of `SampleWindow` describing the current device information.
     */
    SampleWindow getDeviceInfo();

    /**
     * Waits for the driver to shutdown if it has already started.
     */
    void awaitTermination();

    /**
     * Enable the BLE notifications of a characteristic.
     *
     * @param serviceUUIDs        An UUID that identifies the service that has the notification characteristic.
     * @param characteristicUUIDs An UUID that identifies the characteristic where to enabled the notification.
     * @param descriptorUUID      An UUID that identifies the notification descriptor.
     */
    void enableNotifications( String serviceUUIDs, String characteristicUUIDs, String descriptorUUID );

    /**
     * Queue a read in the peripheral. The results are sent to the listener once no queued read is left.
     * 
     * @param serviceUUID An UUID that identifies the service to read.
     * @param characteristicUUID An UUID that identifies the characteristic to read.
     * @param notify A flag kept with the queued read.
     */
    void queueRead( String serviceUUID, String characteristicUUID, Boolean notify );
}
