/*
 * Tests three helpers on their own: PacketParser's fixed offsets in manufacturer data,
 * StaleDeviceReaper's reporting, lookup and dropping of devices, and TimeoutTimer's restart, with
 * real threads and sleeps for the timed parts.
 */
package app.ble2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules under the nearby-lock list and the connection: offsets, expiry and timeout. */
@RunWith(RobolectricTestRunner.class)
public class DeviceRulesTest {

  /**
   * Each byte equals its index, so a parsed value shows which offset it came from.
   */
  private static byte[] manufacturerData() {
    byte[] data = new byte[22];
    for (int i = 0; i < data.length; i++) {
      data[i] = (byte) i;
    }
    return data;
  }

  @Test
  public void packetParserReadsFixedOffsetsAndRefusesShortInput() {
    byte[] data = manufacturerData();
    // Status is byte 18, the serial bytes 21, 20 and 19 in that reversed order, and the address
    // the 16 bytes from index 2 through 17.
    assertEquals(18, PacketParser.parseStatus(data));
    assertArrayEquals(new byte[] {21, 20, 19}, PacketParser.parseSerial(data));
    byte[] address = PacketParser.parseAddress(data);
    assertEquals(16, address.length);
    assertEquals(2, address[0]);
    assertEquals(17, address[15]);

    // Each short input ends just before the last index its field needs, so status falls back to 0
    // and the other two to null.
    assertEquals(0, PacketParser.parseStatus(new byte[18]));
    assertNull(PacketParser.parseSerial(new byte[21]));
    assertNull(PacketParser.parseAddress(new byte[17]));
    assertNull(PacketParser.parseAddress(null));
  }

  @Test
  public void reaperDropsADeviceNotSeenWithinItsExpiry() throws Exception {
    List<Collection> told = new CopyOnWriteArrayList<>();
    // The listener copies each collection it gets, so later changes inside the reaper cannot alter
    // what was recorded.
    StaleDeviceReaper reaper = new StaleDeviceReaper(
        devices -> told.add(new ArrayList(devices)), 10, 100);
    BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
    byte[] id = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
    reaper.addOrUpdate(device, -60, manufacturerData(), id);
    // This second update, with ten bytes of data and a one-byte id, is expected to produce no new
    // report.
    reaper.addOrUpdate(device, -60, new byte[10], new byte[] {9});
    assertEquals(1, told.size());
    assertEquals(1, told.get(0).size());
    // A clone is looked up, so find must match ids by content.
    assertTrue(reaper.find(id.clone()) != null);
    Collection snapshot = reaper.snapshot();
    reaper.addOrUpdate(device, -60, manufacturerData(), new byte[] {9, 9, 9, 9, 9, 9, 9, 9, 9, 9});
    // A snapshot taken before the third update still holds one device, so it is a copy.
    assertEquals(1, snapshot.size());

    reaper.start();
    Thread.sleep(400);
    reaper.interrupt();
    // After the reaper thread has run for 400 ms the last report is empty and the device can no
    // longer be found.
    assertTrue(told.get(told.size() - 1).isEmpty());
    assertNull(reaper.find(id));
  }

  @Test
  public void aRestartedTimeoutFiresOnlyAtItsNewTime() throws Exception {
    AtomicInteger fired = new AtomicInteger();
    TimeoutTimer timer = new TimeoutTimer();
    timer.start(fired::incrementAndGet, 50);
    // Restarting before the first 50 ms ran out must cancel that run; cancel at the end stops the
    // 5000 ms one so it cannot fire after the test.
    timer.start(fired::incrementAndGet, 5000);
    Thread.sleep(300);
    assertEquals(0, fired.get());
    timer.cancel();
  }
}
