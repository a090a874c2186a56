// Stand-in for React Native's ReactRootView: records the component it starts, with its initial
// props. There is no renderer.
package com.facebook.react;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

public class ReactRootView extends FrameLayout {

  private String jsModuleName;
  private Bundle appProperties;
  private boolean fabric;

  public ReactRootView(Context context) {
    super(context);
  }

  public void setIsFabric(boolean fabric) {
    this.fabric = fabric;
  }

  /** Starts the host once, then the component named moduleName with initialProperties. */
  public void startReactApplication(
      ReactInstanceManager reactInstanceManager, String moduleName, Bundle initialProperties) {
    if (!reactInstanceManager.hasStartedCreatingInitialContext()) {
      reactInstanceManager.createReactContextInBackground();
    }
    jsModuleName = moduleName;
    appProperties = initialProperties;
    Log.i("ReactNative", "Running \"" + moduleName + "\" with " + initialProperties
        + (fabric ? " on Fabric" : ""));
  }

  public String getJSModuleName() {
    return jsModuleName;
  }

  public Bundle getAppProperties() {
    return appProperties;
  }
}
