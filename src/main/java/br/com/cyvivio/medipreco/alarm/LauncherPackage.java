/*
 * Registers LauncherModule, the "AppLauncher" alarm module, with React Native and supplies no view
 * managers.
 */
package br.com.cyvivio.medipreco.alarm;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LauncherPackage implements ReactPackage {


  @Override
  public List createNativeModules(ReactApplicationContext reactContext) {
    List nativeModuleList = new ArrayList<>();
    nativeModuleList.add(new LauncherModule(reactContext));
    return nativeModuleList;
  }

  @Override
  public List createViewManagers(ReactApplicationContext reactContext) {
    return Collections.emptyList();
  }
}
