// Stand-in for React Native's ReactApplication: implemented by the app's application class.
package com.facebook.react;

public interface ReactApplication {
  ReactNativeHost getReactNativeHost();
}
