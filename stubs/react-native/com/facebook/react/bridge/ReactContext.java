// Stand-in for React Native's ReactContext: the native modules of one React instance, and its
// JS side, which here logs each event and keeps it, in order, for the example and tests to read.
package com.facebook.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;

import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReactContext extends ContextWrapper {

  private final Map<String, NativeModule> nativeModules = new LinkedHashMap<>();
  private final List<Map.Entry<String, Object>> emittedEvents = new CopyOnWriteArrayList<>();
  private final DeviceEventManagerModule.RCTDeviceEventEmitter eventEmitter =
      (eventName, data) -> {
        Log.i("ReactNativeJS", "event " + eventName + ": " + data);
        emittedEvents.add(new AbstractMap.SimpleImmutableEntry<>(eventName, data));
      };

  public ReactContext(Context base) {
    super(base);
  }

  /** Keeps each module under its getName(). */
  public synchronized void initializeWithModules(Collection<NativeModule> modules) {
    for (NativeModule module : modules) {
      nativeModules.put(module.getName(), module);
    }
  }

  /** The module that JavaScript reaches under moduleName, or null. */
  public synchronized NativeModule getNativeModule(String moduleName) {
    return nativeModules.get(moduleName);
  }

  public synchronized Collection<NativeModule> getNativeModules() {
    return new ArrayList<>(nativeModules.values());
  }

  /** Only the device event emitter is served. */
  public <T> T getJSModule(Class<T> jsInterface) {
    if (jsInterface != DeviceEventManagerModule.RCTDeviceEventEmitter.class) {
      throw new IllegalArgumentException("No JS module " + jsInterface.getName());
    }
    return jsInterface.cast(eventEmitter);
  }

  /** The events that reached the JS side, each its name and its data, in order. */
  public List<Map.Entry<String, Object>> getEmittedEvents() {
    return Collections.unmodifiableList(emittedEvents);
  }
}
