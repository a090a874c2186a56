/*
 * Bridges the lock SDK to JavaScript as module "LoopKey". The constructor initializes LoopKeySdk
 * and creates one ReachableDevice, which both the listening methods and openLock share.
 * startListeningNearbyDevices attaches a NearbyDeviceListener built on the React context. openLock
 * builds an OpenLockCommand from the JavaScript map and calls its run method directly.
 */
package br.com.cyvivio.medipreco.loopkey;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

import loopkeybridge.NearbyDeviceListener;
import loopkeybridge.OpenLockCommand;

import loopkeysdk.LoopKeyCallback;
import loopkeysdk.LoopKeySdk;

import app.ble2.ReachableDevice;
import app.ble2.ReachableDeviceFactory;
import app.ble2.ReachableDeviceListener;

public class LoopKeyReactModule extends ReactContextBaseJavaModule {

    private ReactApplicationContext reactContext;

    /**
     * Holds the listener most recently created by either the start or the stop method.
     */
    private ReachableDeviceListener reachableDeviceListener;
    private ReachableDevice reachableDevice;

    LoopKeyReactModule(ReactApplicationContext context) {
        super(context);
        reactContext = context;
        LoopKeySdk.initialize(getReactApplicationContext(), new LoopKeyCallback());
        reachableDevice = ReachableDeviceFactory.create();
    }

    @Override
    public String getName() {
        return "LoopKey";
    }

    @ReactMethod
    public void startListeningNearbyDevices() {
        reachableDeviceListener = new NearbyDeviceListener(reactContext);
        reachableDevice.addListener(reachableDeviceListener);
    }

    @ReactMethod
    public void stopListeningNearbyDevices() {
        reachableDeviceListener = new NearbyDeviceListener(reactContext);
        reachableDevice.removeListener(reachableDeviceListener);
    }

    @ReactMethod
    public void openLock(ReadableMap loopKeyMap) {
        OpenLockCommand command = new OpenLockCommand(reactContext, reachableDevice, loopKeyMap);
        command.run();
    }
}
