package app.ble2;

/**
 * Allows exactly one action: whichever of send or trySend runs first. Every later call does
 * nothing.
 */
public class OneShotWrite {

    private final DeviceConnection connection;
    private final byte[] payload;
    private boolean sent;

    OneShotWrite(byte[] payload, DeviceConnection connection) {
        // true means the single use has not been spent yet.
        this.sent = true;
        // The payload is copied, so later changes by the caller do not show here. A null payload
        // throws here.
        this.payload = (byte[]) payload.clone();
        this.connection = connection;
    }

    public void send() {
        if (this.sent) {
            this.sent = false;
            this.connection.disconnect();
        }
    }

    public byte[] getPayload() {
        return this.payload;
    }

    public boolean trySend(byte[] data) {
        if (!this.sent) {
            return false;
        }
        // The use is spent before the write, so it counts even when writeBytes returns false.
        this.sent = false;
        return this.connection.writeBytes(data);
    }
}
