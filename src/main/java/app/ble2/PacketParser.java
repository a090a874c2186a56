/*
 * Reads fields at fixed offsets of manufacturer data, returning 0 or null when the array is too
 * short.
 */
package app.ble2;

abstract class PacketParser {
    static byte parseStatus(byte[] data) {
        if (data == null || data.length < 19) {
            return (byte) 0;
        }
        return data[18];
    }

    static byte[] parseSerial(byte[] data) {
        if (data == null || data.length < 22) {
            return null;
        }
        // Reverses offsets 19 to 21: bytes a, b, c there give c, b, a.
        return new byte[]{data[21], data[20], data[19]};
    }

    static byte[] parseAddress(byte[] data) {
        if (data == null || data.length < 18) {
            return null;
        }
        byte[] address = new byte[16];
        // Copies offsets 2 to 17, skipping the first two bytes.
        System.arraycopy(data, 2, address, 0, 16);
        return address;
    }
}
