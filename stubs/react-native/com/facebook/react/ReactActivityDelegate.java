// Stand-in for React Native's ReactActivityDelegate: only the members that the app calls or
// overrides, and the start of the host.
package com.facebook.react;

import android.os.Bundle;

/** Starts the React host of the application and the activity's root component. */
public class ReactActivityDelegate {

  private final ReactActivity activity;
  private final String mainComponentName;

  public ReactActivityDelegate(ReactActivity activity, String mainComponentName) {
    this.activity = activity;
    this.mainComponentName = mainComponentName;
  }

  /** The initial props of the root component. */
  protected Bundle getLaunchOptions() {
    return null;
  }

  protected boolean isFabricEnabled() {
    return false;
  }

  protected void onCreate(Bundle savedInstanceState) {
    ReactNativeHost host = ((ReactApplication) activity.getApplication()).getReactNativeHost();
    ReactRootView rootView = new ReactRootView(activity);
    rootView.setIsFabric(isFabricEnabled());
    rootView.startReactApplication(host.getReactInstanceManager(), mainComponentName, getLaunchOptions());
    activity.setContentView(rootView);
  }
}
