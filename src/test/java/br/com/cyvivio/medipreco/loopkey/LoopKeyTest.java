/*
 * Builds the lock module the way its package does, on a fresh ReactApplicationContext whose
 * emitted events the tests read, and puts StandInLock objects on the air with advertise. Each test
 * starts listening, waits through awaitEvent for a nearby-devices list or an open result, and
 * checks the array or map JS would receive; open() chains advertising, listening and openLock.
 * tearDown stops listening after every test so no scan outlives it.
 */
package br.com.cyvivio.medipreco.loopkey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

import java.util.Map;

import lockstandin.StandInLock;

import org.apache.commons.codec.binary.Hex;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** LoopKey from JS to a stand-in lock and back, through the module as LoopKeyPackage builds it. */
@RunWith(RobolectricTestRunner.class)
public class LoopKeyTest {

  private static final byte[] ID = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
  /**
   * ID written as lowercase hex, two digits per byte, the form the module uses for ids both in
   * results and in openLock.
   */
  private static final String ID_HEX = "0102030405060708090a";
  /**
   * Sent to openLock as hex through Hex.encodeHexString.
   */
  private static final byte[] CREDENTIAL = new byte[24];
  private static final byte[] PAYLOAD = {(byte) 0xC0, (byte) 0xFF, (byte) 0xEE, 1, 2, 3, 4, 5};

  private ReactApplicationContext context;
  private LoopKeyReactModule module;

  @Before
  public void setUp() {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH,
        Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
    shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
    // get(0) expects this module to be the first one the package creates.
    module = (LoopKeyReactModule) new LoopKeyPackage().createNativeModules(context).get(0);
  }

  @After
  public void tearDown() {
    module.stopListeningNearbyDevices();
  }

  private StandInLock lock(String address, byte[] id) {
    return new StandInLock(address, id, "Front door", CREDENTIAL, PAYLOAD, "0123", 87);
  }

  /** Runs the main thread's tasks until an event of that name arrives, or fails after 15 s. */
  private Object awaitEvent(String name, int index) throws InterruptedException {
    // 750 rounds of 20 ms make the 15 s limit.
    for (int waited = 0; waited < 15000; waited += 20) {
      // Events may come from tasks posted to the main looper, which Robolectric runs only when it
      // is idled.
      shadowOf(Looper.getMainLooper()).idle();
      int seen = 0;
      for (Map.Entry<String, Object> event : context.getEmittedEvents()) {
        // seen counts only events with this name, since && skips the increment otherwise, so index
        // 1 waits for the second such event.
        if (event.getKey().equals(name) && seen++ == index) {
          return event.getValue();
        }
      }
      Thread.sleep(20);
    }
    throw new AssertionError("no " + name);
  }

  private long count(String name) {
    // Idling first makes events whose tasks were still pending count.
    shadowOf(Looper.getMainLooper()).idle();
    return context.getEmittedEvents().stream().filter(e -> e.getKey().equals(name)).count();
  }

  @Test
  public void nearbyLocksReachJsUntilListeningStops() throws Exception {
    StandInLock first = lock("00:11:22:33:44:55", ID);
    first.advertise(-60);
    module.startListeningNearbyDevices();
    ReadableArray one = (ReadableArray) awaitEvent("LOOPKEY_NEARBY_DEVICES", 0);
    assertEquals(1, one.size());
    ReadableMap device = one.getMap(0);
    assertEquals(ID_HEX, device.getString("id"));
    // The serial is the same text ProductKeyTest expects from these ten bytes.
    assertEquals("A-EBA-GBA-FAYD-QQC-IK", device.getString("serial"));
    assertEquals("Front door", device.getString("name"));
    assertEquals(-60, device.getInt("rssi"));

    lock("00:11:22:33:44:66", new byte[] {9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9}).advertise(-70);
    // A second lock, with an eleven-byte id, makes the next list hold two devices.
    assertEquals(2, ((ReadableArray) awaitEvent("LOOPKEY_NEARBY_DEVICES", 1)).size());

    module.stopListeningNearbyDevices();
    // Stopping must remove the scan callback, after which a new lock advertising adds no list.
    assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner())
        .getScanCallbacks().isEmpty());
    long lists = count("LOOPKEY_NEARBY_DEVICES");
    lock("00:11:22:33:44:77", new byte[] {7, 7, 7, 7, 7, 7, 7, 7, 7, 7}).advertise(-50);
    assertEquals(lists, count("LOOPKEY_NEARBY_DEVICES"));
  }

  @Test
  public void listeningWaitsForTheAdapterToTurnOn() throws Exception {
    shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
    lock("00:11:22:33:44:55", ID).advertise(-60);
    module.startListeningNearbyDevices();
    // With the adapter off, starting emits nothing; the STATE_ON broadcast below is expected to
    // start the scan.
    assertEquals(0, count("LOOPKEY_NEARBY_DEVICES"));

    shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
        .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
    assertEquals(1, ((ReadableArray) awaitEvent("LOOPKEY_NEARBY_DEVICES", 0)).size());
  }

  @Test
  public void listeningResumesAfterItStopped() throws Exception {
    lock("00:11:22:33:44:55", ID).advertise(-60);
    module.startListeningNearbyDevices();
    awaitEvent("LOOPKEY_NEARBY_DEVICES", 0);
    module.stopListeningNearbyDevices();
    // After a pause between stop and start, a second list with the one lock is expected.
    Thread.sleep(100);
    module.startListeningNearbyDevices();
    assertEquals(1, ((ReadableArray) awaitEvent("LOOPKEY_NEARBY_DEVICES", 1)).size());
  }

  private ReadableMap open(StandInLock lock, String id, byte[] credential) throws Exception {
    lock.advertise(-60);
    module.startListeningNearbyDevices();
    // openLock is called only once the lock has appeared in a list, so it counts as nearby.
    awaitEvent("LOOPKEY_NEARBY_DEVICES", 0);
    module.openLock(JavaOnlyMap.of(
        "id", id, "credential", Hex.encodeHexString(credential)));
    return (ReadableMap) awaitEvent("LOOPKEY_OPEN_LOCK_RESULT", 0);
  }

  @Test
  public void theRightCredentialOpensTheLockInTwentyByteChunks() throws Exception {
    ReadableMap result = open(lock("00:11:22:33:44:55", ID), ID_HEX, CREDENTIAL);
    assertEquals(ID_HEX, result.getString("id"));
    // The "0123" the lock was built with is expected back as firmware "1.2.3", and its 87 as the
    // battery.
    assertEquals("00", result.getString("response"));
    assertEquals("1.2.3", result.getString("firmware"));
    assertEquals(87, result.getInt("battery"));
  }

  @Test
  public void aLockWithNoFirmwareDigitsStillOpens() throws Exception {
    byte[] other = {7, 7, 7, 7, 7, 7, 7, 7, 7, 7};
    // Advertises before open() starts listening, so both locks are nearby; this one has empty
    // firmware digits.
    new StandInLock("00:11:22:33:44:66", other, "Back door", CREDENTIAL, PAYLOAD, "", 87)
        .advertise(-60);
    ReadableMap result = open(
        new StandInLock("00:11:22:33:44:55", ID, "Front door", CREDENTIAL, PAYLOAD, "0", 87),
        ID_HEX, CREDENTIAL);
    assertEquals("00", result.getString("response"));
    // Firmware "0" comes back as "0".
    assertEquals("0", result.getString("firmware"));

    module.openLock(JavaOnlyMap.of(
        "id", Hex.encodeHexString(other), "credential", Hex.encodeHexString(CREDENTIAL)));
    ReadableMap second = (ReadableMap) awaitEvent("LOOPKEY_OPEN_LOCK_RESULT", 1);
    assertEquals("00", second.getString("response"));
    // With empty digits the result has no firmware key at all.
    assertFalse(second.toString().contains("firmware"));
  }

  @Test
  public void aWrongCredentialIsRefused() throws Exception {
    ReadableMap result = open(lock("00:11:22:33:44:55", ID), ID_HEX, new byte[] {1, 2});
    // A two-byte credential that does not match is answered with response "01" instead of "00".
    assertEquals("01", result.getString("response"));
  }

  @Test
  public void aLockThatIsNotNearbyIsToldAtOnce() throws Exception {
    ReadableMap result = open(lock("00:11:22:33:44:55", ID), "0a32867b6dd6935002f5", CREDENTIAL);
    // This id belongs to no advertising lock, so the result carries NOT_NEARBY.
    assertEquals("NOT_NEARBY", result.getString("error"));
  }

  @Test
  public void aSilentLockTimesOut() throws Exception {
    ReadableMap result = open(lock("00:11:22:33:44:55", ID).silent(), ID_HEX, CREDENTIAL);
    assertEquals("TIMEOUT", result.getString("error"));
    // A silent lock ends in TIMEOUT, yet the firmware is still reported.
    assertEquals("1.2.3", result.getString("firmware"));
  }

  @Test
  public void connectionsThatKeepFailingSpendTheRetries() throws Exception {
    ReadableMap result =
        open(lock("00:11:22:33:44:55", ID).failingConnections(), ID_HEX, CREDENTIAL);
    assertEquals("EXCEEDED_ATTEMPTS", result.getString("error"));
    // When every connection fails, the error is EXCEEDED_ATTEMPTS and no firmware is reported.
    assertFalse(result.toString().contains("firmware"));
  }
}
