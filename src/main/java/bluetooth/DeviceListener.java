package bluetooth;

import java.util.List;

/**
 * Hears one GATT link through MessageDispatcher, each call on its dispatcher thread in the order
 * the driver posted it.
 */
public interface DeviceListener {
    /** A notification message, whole, as reassembled from its packets. */
    void onData(byte[] data);

    /** The services are known; onServicesDiscovered follows. */
    void onReady();

    /** The link went down or failed. */
    void retry();

    /** The discovered services, each a DeviceServices. */
    void onServicesDiscovered(List services);

    /** The results of the queued reads, each an Advertisement. */
    void onCharacteristicsRead(List results);

    /** Notifications are on: the link is ready for a write. */
    void onConnected();
}
