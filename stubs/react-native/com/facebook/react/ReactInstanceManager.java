// Stand-in for React Native's ReactInstanceManager: creates the React context and its native
// modules. No JS bundle is loaded.
package com.facebook.react;

import android.content.Context;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;

import java.util.ArrayList;
import java.util.List;

public class ReactInstanceManager {

  private final Context applicationContext;
  private final List<ReactPackage> packages;
  private boolean started;
  private volatile ReactContext currentReactContext;

  ReactInstanceManager(Context applicationContext, List<ReactPackage> packages) {
    this.applicationContext = applicationContext;
    this.packages = packages;
  }

  public synchronized boolean hasStartedCreatingInitialContext() {
    return started;
  }

  /** Builds every package's native modules on a new context; here at once, on this thread. */
  public synchronized void createReactContextInBackground() {
    started = true;
    ReactApplicationContext context = new ReactApplicationContext(applicationContext);
    List<NativeModule> modules = new ArrayList<>();
    for (ReactPackage reactPackage : packages) {
      for (Object module : reactPackage.createNativeModules(context)) {
        modules.add((NativeModule) module);
      }
    }
    context.initializeWithModules(modules);
    currentReactContext = context;
  }

  /** Null until the context has been created. */
  public ReactContext getCurrentReactContext() {
    return currentReactContext;
  }
}
