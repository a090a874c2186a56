/*
 * Hands React Native one native module, an AlarmSoundManager built on the given context, and no
 * view managers.
 */
package br.com.cyvivio.medipreco.alarm;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Registers the AlarmSoundManager Module */
public class AlarmSoundPackage implements ReactPackage {
  @Override public List createNativeModules(ReactApplicationContext reactContext) {
    List list = new ArrayList();
    // A new module instance is built on each call, bound to the context passed in.
    list.add(new AlarmSoundManager(reactContext));
    return list;
  }

  @Override public List createViewManagers(ReactApplicationContext reactContext) {
    return Collections.emptyList();
  }
}
