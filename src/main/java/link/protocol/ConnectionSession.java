package link.protocol;

import app.ble2.DeviceCallback;
import app.ble2.DeviceConnection;
import licensing.Packet;

/**
 * A session over a DeviceConnection: 3 retries within its timeout, closing on the first frame.
 */
public class ConnectionSession implements Session {

    private static final int RETRIES = 3;

    private final int timeout;
    private final DeviceConnection connection;

    /** The packet names the device, which the connection already reaches. */
    public ConnectionSession(Packet packet, int timeout, DeviceConnection connection) {
        this.timeout = timeout;
        this.connection = connection;
    }

    @Override
    public void open(DeviceCallback callback) {
        connection.connect(RETRIES, timeout, true, callback);
    }
}
