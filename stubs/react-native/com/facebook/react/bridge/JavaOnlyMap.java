// Stand-in for React Native's JavaOnlyMap: a ReadableMap and WritableMap held in Java.
package com.facebook.react.bridge;

import java.util.LinkedHashMap;
import java.util.Map;

public class JavaOnlyMap implements WritableMap {

  private final Map<String, Object> backingMap = new LinkedHashMap<>();

  /** Keys and values in turn: of("id", "0a0b", "credential", "ff"). */
  public static JavaOnlyMap of(Object... keysAndValues) {
    JavaOnlyMap map = new JavaOnlyMap();
    for (int i = 0; i < keysAndValues.length; i += 2) {
      map.backingMap.put((String) keysAndValues[i], keysAndValues[i + 1]);
    }
    return map;
  }

  @Override
  public String getString(String name) {
    return (String) backingMap.get(name);
  }

  @Override
  public int getInt(String name) {
    return ((Number) backingMap.get(name)).intValue();
  }

  @Override
  public void putString(String key, String value) {
    backingMap.put(key, value);
  }

  @Override
  public void putInt(String key, int value) {
    backingMap.put(key, value);
  }

  @Override
  public String toString() {
    return backingMap.toString();
  }
}
