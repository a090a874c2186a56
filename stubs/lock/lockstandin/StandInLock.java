// Stand-in for a LoopKey lock, the device itself, over Robolectric's Bluetooth shadows; compiled
// for the tests only. It advertises, serves the reads that the SDK queues, takes the framed write
// and answers from what it was given.
package lockstandin;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.UUID;

import org.robolectric.shadows.ShadowBluetoothGatt;

public final class StandInLock {

  /** The status byte of the lock's answer. */
  public static final byte OPENED = 0x00;
  public static final byte REFUSED = 0x01;

  private static final UUID RX = uuid("6e400002-b5a3-f393-e0a9-e50e24dcca9e");

  private final BluetoothDevice device;
  private final byte[] id;
  private final byte[] expected;
  private final BluetoothGattCharacteristic tx;
  private final BluetoothGattService[] services;
  private boolean silent;
  private boolean failing;

  /** id: at least 10 bytes; the lock opens for credential followed by payload. */
  public StandInLock(String address, byte[] id, String name, byte[] credential, byte[] payload,
      String firmware, int battery) {
    this.device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
    this.id = id.clone();
    this.expected = ByteBuffer.allocate(credential.length + payload.length)
        .put(credential).put(payload).array();
    shadowOf(device).setName(name);
    BluetoothGattService uart = new BluetoothGattService(
        uuid("6e400001-b5a3-f393-e0a9-e50e24dcca9e"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
    uart.addCharacteristic(new BluetoothGattCharacteristic(
        RX, BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
    tx = new BluetoothGattCharacteristic(uuid("6e400003-b5a3-f393-e0a9-e50e24dcca9e"),
        BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
    tx.addDescriptor(new BluetoothGattDescriptor(
        uuid("00002902-0000-1000-8000-00805f9b34fb"), BluetoothGattDescriptor.PERMISSION_WRITE));
    uart.addCharacteristic(tx);
    services = new BluetoothGattService[] {
      readable("0000180f-0000-1000-8000-00805f9b34fb", "00002a19-0000-1000-8000-00805f9b34fb",
          new byte[] {(byte) battery}),
      readable("0000180a-0000-1000-8000-00805f9b34fb", "00002a26-0000-1000-8000-00805f9b34fb",
          firmware.getBytes()),
      readable("000001ba-0000-1000-8000-00805f9b34fb", "000001bc-0000-1000-8000-00805f9b34fb",
          payload),
      uart
    };
    shadowOf(device).setGattConnectionInterceptor(this::serve);
  }

  /** Takes the write and never answers. */
  public StandInLock silent() {
    silent = true;
    return this;
  }

  /** Fails every connection attempt with a GATT error. */
  public StandInLock failingConnections() {
    failing = true;
    return this;
  }

  /**
   * One advertisement, heard by the scans that run now and by those started later: the 0x01BA
   * service listed, its service data the id, and 22 bytes of manufacturer data starting BA 01 with
   * the address (bytes 2 to 17), the status (18) and the serial (19 to 21).
   */
  public void advertise(int rssi) {
    byte[] manufacturer = ByteBuffer.allocate(22).put((byte) 0xBA).put((byte) 0x01)
        .put(Arrays.copyOf(id, 16)).put((byte) 0x01)
        .put(Arrays.copyOfRange(id, id.length - 3, id.length)).array();
    byte[] record = ByteBuffer.allocate(3 + 4 + 4 + id.length + 24)
        .put(new byte[] {2, 0x01, 0x06, 3, 0x03, (byte) 0xBA, 0x01})
        .put((byte) (3 + id.length)).put((byte) 0x16).put((byte) 0xBA).put((byte) 0x01).put(id)
        .put((byte) 23).put((byte) 0xFF).put(manufacturer).array();
    ScanResult result = new ScanResult(
        device, ScanRecord.parseFromBytes(record), rssi, SystemClock.elapsedRealtimeNanos());
    android.bluetooth.le.BluetoothLeScanner scanner =
        BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
    shadowOf(scanner).addScanResult(result);
    for (ScanCallback callback : shadowOf(scanner).getScanCallbacks()) {
      callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
    }
  }

  private static UUID uuid(String text) {
    return UUID.fromString(text);
  }

  private static BluetoothGattService readable(String service, String characteristic, byte[] value) {
    BluetoothGattService gattService =
        new BluetoothGattService(uuid(service), BluetoothGattService.SERVICE_TYPE_PRIMARY);
    BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid(characteristic),
        BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
    c.setValue(value);
    gattService.addCharacteristic(c);
    return gattService;
  }

  /** Each new connection gets the lock's services and a callback that lets the lock take part. */
  private void serve(BluetoothGatt gatt) {
    ShadowBluetoothGatt shadow = shadowOf(gatt);
    for (BluetoothGattService service : services) {
      shadow.addDiscoverableService(service);
    }
    shadow.allowCharacteristicNotification(tx);
    shadow.setGattCallback(new Connection(shadow.getGattCallback()));
  }

  private final class Connection extends BluetoothGattCallback {
    private final BluetoothGattCallback app;
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();

    Connection(BluetoothGattCallback app) {
      this.app = app;
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
      if (failing) {
        app.onConnectionStateChange(gatt, 133, BluetoothProfile.STATE_DISCONNECTED);
      } else {
        app.onConnectionStateChange(gatt, status, newState);
      }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
      app.onServicesDiscovered(gatt, status);
    }

    /** A read's answer comes back over the air, some time after the request. */
    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic c, int status) {
      try {
        Thread.sleep(50);
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      }
      app.onCharacteristicRead(gatt, c, status);
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor d, int status) {
      app.onDescriptorWrite(gatt, d, status);
    }

    /**
     * Collects the frame chunk by chunk, as the default MTU allows them: at most 20 bytes. A whole
     * frame is answered with a framed status.
     */
    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic c, int status) {
      if (c.getValue().length > 20) {
        app.onCharacteristicWrite(gatt, c, BluetoothGatt.GATT_INVALID_ATTRIBUTE_LENGTH);
        return;
      }
      app.onCharacteristicWrite(gatt, c, status);
      if (!c.getUuid().equals(RX)) {
        return;
      }
      received.write(c.getValue(), 0, c.getValue().length);
      byte[] frame = received.toByteArray();
      if (frame.length < 2 || frame.length < 2 + ByteBuffer.wrap(frame).getShort() || silent) {
        return;
      }
      byte[] message = Arrays.copyOfRange(frame, 2, frame.length);
      byte answer = Arrays.equals(message, expected) ? OPENED : REFUSED;
      tx.setValue(new byte[] {0, 1, answer});
      app.onCharacteristicChanged(gatt, tx);
    }
  }
}
