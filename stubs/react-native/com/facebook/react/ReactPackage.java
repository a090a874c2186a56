// Stand-in for React Native's ReactPackage: what a package hands to the host.
package com.facebook.react;

import com.facebook.react.bridge.ReactApplicationContext;

import java.util.List;

public interface ReactPackage {
  /** The package's native modules, each a NativeModule. */
  List createNativeModules(ReactApplicationContext reactContext);

  List createViewManagers(ReactApplicationContext reactContext);
}
