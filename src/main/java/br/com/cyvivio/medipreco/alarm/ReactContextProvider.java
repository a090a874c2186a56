/*
 * Implemented by the application object so that LauncherModule.emitOpenedByAlarmEvent can reach
 * the current React context, which may be null.
 */
package br.com.cyvivio.medipreco.alarm;

import com.facebook.react.bridge.ReactContext;

public interface ReactContextProvider {
  ReactContext getReactContext();
}
