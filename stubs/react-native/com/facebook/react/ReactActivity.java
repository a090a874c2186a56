// Stand-in for React Native's ReactActivity (React Native's runtime is native and cannot run on the
// JVM): only the members that the app calls or overrides.
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;

/** An activity that shows one React component through its delegate. */
public abstract class ReactActivity extends Activity {

  private ReactActivityDelegate delegate;

  /** The delegate is made here, once the activity has its intent, and started at once. */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    delegate = createReactActivityDelegate();
    delegate.onCreate(savedInstanceState);
  }

  /** The name of the component registered from JavaScript. */
  protected String getMainComponentName() {
    return null;
  }

  protected ReactActivityDelegate createReactActivityDelegate() {
    return new ReactActivityDelegate(this, getMainComponentName());
  }
}
