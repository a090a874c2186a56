// Stand-in for React Native's JavaOnlyArray: a ReadableArray and WritableArray held in Java.
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.List;

public class JavaOnlyArray implements WritableArray {

  private final List<Object> backingList = new ArrayList<>();

  @Override
  public int size() {
    return backingList.size();
  }

  @Override
  public ReadableMap getMap(int index) {
    return (ReadableMap) backingList.get(index);
  }

  @Override
  public void pushMap(ReadableMap map) {
    backingList.add(map);
  }

  @Override
  public String toString() {
    return backingList.toString();
  }
}
