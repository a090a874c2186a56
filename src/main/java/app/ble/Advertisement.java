/*
 * Holds a service UUID, a characteristic UUID and a copy of a payload byte array, with equality
 * and hashing by the content of all three and toString printing the payload as hex.
 */
package app.ble;

import java.util.Arrays;
import java.util.Objects;

public final class Advertisement {

    private final String serviceUuid;
    private final byte[] payload;
    private final String characteristicUuid;

    Advertisement(String serviceUuid, String characteristicUuid, byte[] payload) {
        this.characteristicUuid = characteristicUuid;
        this.serviceUuid = serviceUuid;
        // The array is cloned so later changes to the caller's array do not alter this object;
        // null stays null.
        this.payload = (payload != null) ? payload.clone() : null;
    }

    public byte[] getPayload() {
        return payload;
    }

    public String getServiceUuid() {
        return serviceUuid;
    }

    /**
     * serviceUuid and characteristicUuid of this object must be non-null, or the comparison throws.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (other == null || Advertisement.class != other.getClass()) return false;
        final Advertisement that = (Advertisement) other;
        return (this.serviceUuid.equals(that.serviceUuid)
                && this.characteristicUuid.equals(that.characteristicUuid)
                && Arrays.equals(this.payload, that.payload));
    }

    @Override
    public int hashCode() {
        // Combines the same three fields that equals compares, so equal objects hash alike; a null
        // payload adds 0 through Arrays.hashCode.
        return 31 * Objects.hash(serviceUuid, characteristicUuid) + Arrays.hashCode(payload);
    }

    @Override
    public String toString() {
        if (payload == null) {
            return "NULL";
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (byte b : payload) {
            // Each byte becomes two lowercase hex digits, negatives taken unsigned: bytes 0x0A and
            // 0xFF give "0aff", and an empty payload gives an empty string.
            stringBuilder.append(String.format("%02x", b));
        }
        return stringBuilder.toString();
    }
}
