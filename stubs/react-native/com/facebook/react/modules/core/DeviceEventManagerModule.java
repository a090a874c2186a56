// Stand-in for React Native's DeviceEventManagerModule: its JS-side event emitter.
package com.facebook.react.modules.core;

public class DeviceEventManagerModule {
  /** Hands an event to the JavaScript side; ReactContext.getJSModule serves it. */
  public interface RCTDeviceEventEmitter {
    void emit(String eventName, Object data);
  }
}
