/*
 * Runs under Robolectric against the platform's Bluetooth shadows. setUp grants the Bluetooth
 * permissions, turns the default adapter on, constructs a StandInLock at the address the driver's
 * device comes from, and builds a BleGattDriver whose listener pushes every callback into one
 * blocking queue. Tests act on the driver and read what it reported, in order, through next(). Two
 * tests check the scan side (Advertisement equality and BleScanner after a failure) without the
 * driver.
 */
package app.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.le.ScanCallback;
import android.content.Context;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import bluetooth.DeviceListener;
import framing.FrameBuilder;
import lockstandin.StandInLock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothDevice;

/** The scanner's state and the GATT driver's reads and writes, against a stand-in lock. */
@RunWith(RobolectricTestRunner.class)
public class BleDriverTest {

  /**
   * Ten bytes, the id given to both the StandInLock and the driver's TimestampedDeviceInfo.
   */
  private static final byte[] ID = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
  /**
   * Forty bytes which, with the eight of PAYLOAD, fill the 48-byte frame payload in
   * writesGoOutWholeAndInTurn.
   */
  private static final byte[] CREDENTIAL = new byte[40];
  private static final byte[] PAYLOAD = {1, 2, 3, 4, 5, 6, 7, 8};
  private static final String BATTERY = "0000180f-0000-1000-8000-00805f9b34fb";
  private static final String LEVEL = "00002a19-0000-1000-8000-00805f9b34fb";
  private static final String UART = "6e400001-b5a3-f393-e0a9-e50e24dcca9e";
  private static final String RX = "6e400002-b5a3-f393-e0a9-e50e24dcca9e";

  /**
   * Filled from the driver's callbacks and drained by the test thread; the blocking queue lets
   * next() wait instead of polling.
   */
  private final BlockingQueue<Object> heard = new LinkedBlockingQueue<>();
  private BleGattDriver driver;
  /**
   * onData queues the raw bytes and onCharacteristicsRead the result list, while retry,
   * onServicesDiscovered and onConnected queue marker strings; onReady queues nothing, so it never
   * shows up in next().
   */
  private final DeviceListener listener = new DeviceListener() {
    @Override public void onData(byte[] data) { heard.add(data); }
    @Override public void onReady() {}
    @Override public void retry() { heard.add("retry"); }
    @Override public void onServicesDiscovered(List services) { heard.add("services"); }
    @Override public void onCharacteristicsRead(List results) { heard.add(results); }
    @Override public void onConnected() { heard.add("connected"); }
  };

  /** connectGatt gives no gatt, as the platform does when it cannot connect. */
  @Implements(BluetoothDevice.class)
  public static class ShadowNoGattDevice extends ShadowBluetoothDevice {
    @Implementation
    protected BluetoothGatt connectGatt(Context context, boolean auto, BluetoothGattCallback callback) {
      return null;
    }
  }

  @Before
  public void setUp() {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH,
        Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
    shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    new StandInLock("00:11:22:33:44:55", ID, "Front door", CREDENTIAL, PAYLOAD, "0123", 87);
    BluetoothDevice device =
        BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
    driver = new BleGattDriver(
        new TimestampedDeviceInfo(ID, -60, "Front door", new byte[16], device),
        RuntimeEnvironment.getApplication());
    driver.setListener(listener);
  }

  private Object next() throws InterruptedException {
    // Waits at most five seconds; a null means nothing arrived and fails the test with "nothing
    // heard" instead of hanging.
    Object item = heard.poll(5, TimeUnit.SECONDS);
    assertNotNull("nothing heard", item);
    return item;
  }

  @Test
  public void equalAdvertisementsAreOneKey() {
    // Two separate byte arrays are never equal by identity, so a set of size one means
    // Advertisement is expected to compare its payload by content in both equals and hashCode.
    assertEquals(1, new HashSet<>(List.of(new Advertisement("a", "b", new byte[] {1}),
        new Advertisement("a", "b", new byte[] {1}))).size());
  }

  @Test
  public void aFailedScanIsNoLongerRunning() {
    BleScanner scanner = new BleScanner(RuntimeEnvironment.getApplication());
    assertTrue(scanner.startScan((device, rssi, data, id) -> {}));
    scanner.onScanFailed(ScanCallback.SCAN_FAILED_INTERNAL_ERROR);
    assertFalse(scanner.isScanning());
    assertTrue(scanner.isStalled());
  }

  @Test
  @Config(shadows = ShadowNoGattDevice.class)
  public void noGattEndsTheAttemptAndTellsTheListener() throws Exception {
    // With no gatt the driver is expected to report retry and then let awaitTermination return, so
    // the failed attempt leaves nothing running.
    driver.connect();
    assertEquals("retry", next());
    driver.awaitTermination();
  }

  @Test
  public void eachQueuedReadIsAnsweredOnEveryConnection() throws Exception {
    driver.connect();
    assertEquals("services", next());
    // The same characteristic queued twice is expected to produce one list holding two results,
    // each with payload {87}, the last value the StandInLock was constructed with.
    driver.queueRead(BATTERY, LEVEL, false);
    driver.queueRead(BATTERY, LEVEL, false);
    List results = (List) next();
    assertEquals(2, results.size());
    for (Object result : results) {
      assertArrayEquals(new byte[] {87}, ((Advertisement) result).getPayload());
    }

    // The listener is set again after close, and the reconnection must answer its single read with
    // a one-item list, so reads queued on the first connection are not carried over.
    driver.close();
    driver.awaitTermination();
    driver.setListener(listener);
    driver.connect();
    assertEquals("services", next());
    driver.queueRead(BATTERY, LEVEL, false);
    assertEquals(1, ((List) next()).size());
  }

  @Test
  public void writesGoOutWholeAndInTurn() throws Exception {
    driver.connect();
    assertEquals("services", next());
    driver.enableNotifications(UART, "6e400003-b5a3-f393-e0a9-e50e24dcca9e",
        "00002902-0000-1000-8000-00805f9b34fb");
    assertEquals("connected", next());
    // ByteBuffer.allocate(48) holds exactly 40 credential plus 8 payload bytes; one more would
    // throw BufferOverflowException.
    byte[] frame = FrameBuilder.builder().length((short) 48)
        .payload(ByteBuffer.allocate(48).put(CREDENTIAL).put(PAYLOAD).array()).build();
    // The lock takes 50 ms to answer a read, so the writes queue up behind it, back to back.
    driver.queueRead(BATTERY, LEVEL, false);
    driver.write(UART, "6e400009-b5a3-f393-e0a9-e50e24dcca9e", new byte[] {1});
    // The frame goes out in two 25-byte writes, bytes 0 to 24 and 25 to 49; copyOfRange pads with
    // zeros past the frame's end.
    driver.write(UART, RX, Arrays.copyOf(frame, 25));
    driver.write(UART, RX, Arrays.copyOfRange(frame, 25, 50));
    // The read's result list must come first and the lock's notification, ending in
    // StandInLock.OPENED, second, so both halves of the frame reached RX in turn.
    assertTrue(next() instanceof List);
    assertArrayEquals(new byte[] {0, 1, StandInLock.OPENED}, (byte[]) next());
  }
}
