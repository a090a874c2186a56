package app.ble2;

/**
 * Allows exactly one action: whichever of cancel or trySend runs first. Every later call does
 * nothing.
 */
public class OneShotWrite {

    private final DeviceConnection connection;
    private final byte[] payload;
    private boolean unused;

    OneShotWrite(byte[] payload, DeviceConnection connection) {
        this.unused = true;
        // The payload is copied, so later changes by the caller do not show here. A null payload
        // throws here.
        this.payload = payload.clone();
        this.connection = connection;
    }

    public void cancel() {
        if (this.unused) {
            this.unused = false;
            this.connection.disconnect();
        }
    }

    public byte[] getPayload() {
        return this.payload;
    }

    public boolean trySend(byte[] data) {
        if (!this.unused) {
            return false;
        }
        // The use is spent before the write, so it counts even when writeBytes returns false.
        this.unused = false;
        return this.connection.writeBytes(data);
    }
}
