package bluetooth;

import java.util.Arrays;

/**
 * Reads the length-type-value entries of raw advertising data. An entry's length byte counts its
 * type byte and its value. A zero length ends the data, and an entry that runs past the end is not
 * read.
 */
public abstract class ScanRecordParser {

    private static final int MANUFACTURER_SPECIFIC_DATA = 0xFF;
    private static final int SERVICE_DATA_16_BIT_UUID = 0x16;

    /** The manufacturer data whole, company id first, or null when there is none. */
    public static byte[] extractManufacturerData(byte[] scanRecord) {
        return findEntry(scanRecord, MANUFACTURER_SPECIFIC_DATA);
    }

    /** The service data after its 16-bit service UUID, or null when there is none. */
    public static byte[] extractServiceData(byte[] scanRecord) {
        byte[] value = findEntry(scanRecord, SERVICE_DATA_16_BIT_UUID);
        if (value == null || value.length < 2) {
            return null;
        }
        return Arrays.copyOfRange(value, 2, value.length);
    }

    private static byte[] findEntry(byte[] scanRecord, int type) {
        int offset = 0;
        while (offset < scanRecord.length) {
            int length = scanRecord[offset] & 0xFF;
            if (length == 0 || offset + 1 + length > scanRecord.length) {
                return null;
            }
            if ((scanRecord[offset + 1] & 0xFF) == type) {
                return Arrays.copyOfRange(scanRecord, offset + 2, offset + 1 + length);
            }
            offset += 1 + length;
        }
        return null;
    }
}
