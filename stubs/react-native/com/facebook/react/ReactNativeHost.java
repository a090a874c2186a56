// Stand-in for React Native's ReactNativeHost: the application's packages and the one instance
// manager made from them.
package com.facebook.react;

import android.app.Application;

import java.util.List;

public abstract class ReactNativeHost {

  private final Application application;
  private ReactInstanceManager reactInstanceManager;

  protected ReactNativeHost(Application application) {
    this.application = application;
  }

  /** The packages whose native modules JavaScript can reach. */
  protected abstract List<ReactPackage> getPackages();

  public synchronized boolean hasInstance() {
    return reactInstanceManager != null;
  }

  public synchronized ReactInstanceManager getReactInstanceManager() {
    if (reactInstanceManager == null) {
      reactInstanceManager = new ReactInstanceManager(application, getPackages());
    }
    return reactInstanceManager;
  }
}
