package loopkeybridge;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import org.apache.commons.codec.binary.Hex;

import java.util.List;

import app.ble2.ReachableDeviceListener;
import licensing.ProductKey;
import licensing.SampleWindow;

/**
 * Emits each list of nearby locks to JavaScript as LOOPKEY_NEARBY_DEVICES: for each lock its id
 * (hex), serial, name and rssi. Two listeners on the same context are equal, so a new one can
 * stand for the one registered.
 */
public class NearbyDeviceListener implements ReachableDeviceListener {

    public static final String EVENT = "LOOPKEY_NEARBY_DEVICES";

    private final ReactApplicationContext reactContext;

    public NearbyDeviceListener(ReactApplicationContext reactContext) {
        this.reactContext = reactContext;
    }

    @Override
    public void onDevicesFound(List list) {
        WritableArray devices = Arguments.createArray();
        for (Object item : list) {
            SampleWindow device = (SampleWindow) item;
            WritableMap map = Arguments.createMap();
            map.putString("id", Hex.encodeHexString(device.getKey()));
            map.putString("serial", new ProductKey(device.getKey()).toString());
            map.putString("name", device.getName());
            map.putInt("rssi", device.average());
            devices.pushMap(map);
        }
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(EVENT, devices);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof NearbyDeviceListener
                && ((NearbyDeviceListener) other).reactContext == reactContext;
    }

    @Override
    public int hashCode() {
        return reactContext.hashCode();
    }
}
