// Stand-in for React Native's ReadableMap: a map that JavaScript handed over.
package com.facebook.react.bridge;

public interface ReadableMap {
  String getString(String name);

  int getInt(String name);
}
