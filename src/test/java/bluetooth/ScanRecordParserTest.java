/*
 * Scan records are runs of entries, each a length byte counting its type byte plus data, ended by
 * a zero length; both lookups find their entry among several and give null when it is cut short.
 */
package bluetooth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ScanRecordParserTest {

  @Test
  public void findsEachEntryAmongSeveral() {
    byte[] record = {2, 0x01, 0x06, 3, 0x03, (byte) 0xBA, 0x01,
        5, 0x16, (byte) 0xBA, 0x01, 7, 8, 4, (byte) 0xFF, (byte) 0xBA, 0x01, 9, 0, 0};
    // Service data leaves out the two bytes after its type, giving {7, 8}; manufacturer data keeps
    // all its bytes.
    assertArrayEquals(new byte[] {7, 8}, ScanRecordParser.extractServiceData(record));
    assertArrayEquals(new byte[] {(byte) 0xBA, 0x01, 9},
        ScanRecordParser.extractManufacturerData(record));
  }

  @Test
  public void readsNoEntryThatRunsPastTheEnd() {
    byte[] truncated = {2, 0x01, 0x06, 9, (byte) 0xFF, (byte) 0xBA, 0x01};
    assertNull(ScanRecordParser.extractManufacturerData(truncated));
    assertNull(ScanRecordParser.extractServiceData(new byte[] {2, 0x16, 1}));
  }
}
