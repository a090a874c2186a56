package loopkeybridge;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;

import app.ble2.DeviceCallback;
import app.ble2.OneShotWrite;
import app.ble2.ReachableDevice;
import errors.ConnectionError;
import licensing.Packet;
import link.protocol.Session;

/**
 * Opens the lock that the map names: "id", the lock's id in hex as NearbyDeviceListener gave it,
 * and "credential", in hex. On connect it writes the credential followed by the payload that the
 * lock handed out. One LOOPKEY_OPEN_LOCK_RESULT event tells JavaScript the outcome: the lock's
 * "id", and either its "response" (hex) or an "error" (NOT_NEARBY, TIMEOUT, EXCEEDED_ATTEMPTS),
 * with the "firmware" and "battery" read on the way.
 */
public class OpenLockCommand implements Runnable {

    public static final String EVENT = "LOOPKEY_OPEN_LOCK_RESULT";
    public static final String NOT_NEARBY = "NOT_NEARBY";
    /** The whole connection, retries included, in ms. */
    private static final int TIMEOUT = 10000;

    private final ReactApplicationContext reactContext;
    private final ReachableDevice reachableDevice;
    private final String id;
    private final String credential;
    private volatile String firmware;
    private volatile Integer battery;

    public OpenLockCommand(ReactApplicationContext reactContext, ReachableDevice reachableDevice, ReadableMap map) {
        this.reactContext = reactContext;
        this.reachableDevice = reachableDevice;
        this.id = map.getString("id");
        this.credential = map.getString("credential");
    }

    @Override
    public void run() {
        Session session;
        final byte[] credentialBytes;
        try {
            session = reachableDevice.createSession(new Packet(Hex.decodeHex(id)), TIMEOUT);
            credentialBytes = Hex.decodeHex(credential);
        } catch (DecoderException e) {
            throw new IllegalArgumentException("id and credential must be hex", e);
        }
        if (session == null) {
            emitResult("error", NOT_NEARBY);
            return;
        }
        session.open(new DeviceCallback() {
            @Override
            public void onConnect(OneShotWrite oneShotWrite) {
                byte[] payload = oneShotWrite.getPayload();
                byte[] message = new byte[credentialBytes.length + payload.length];
                System.arraycopy(credentialBytes, 0, message, 0, credentialBytes.length);
                System.arraycopy(payload, 0, message, credentialBytes.length, payload.length);
                oneShotWrite.trySend(message);
            }

            @Override
            public void onData(byte[] data) {
                emitResult("response", Hex.encodeHexString(data));
            }

            @Override
            public void onError(ConnectionError connectionError) {
                emitResult("error", connectionError.getReason().name());
            }

            @Override
            public void onBatteryLevel(Integer value) {
                battery = value;
            }

            @Override
            public void onFirmwareVersion(String firmwareVersion) {
                firmware = firmwareVersion;
            }
        });
    }

    private void emitResult(String key, String value) {
        WritableMap result = Arguments.createMap();
        result.putString("id", id);
        result.putString(key, value);
        if (firmware != null) {
            result.putString("firmware", firmware);
        }
        if (battery != null) {
            result.putInt("battery", battery);
        }
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(EVENT, result);
    }
}
