/*
 * Registers a single DrawOverOtherAppsModule with React Native and no view managers; the module's
 * constructor is package-private, so it can only be built from this package.
 */
package br.com.cyvivio.medipreco.alarm;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DrawOverOtherAppsPackage implements ReactPackage {
    @Override
    public List createNativeModules(ReactApplicationContext reactContext) {
        List modules = new ArrayList<>();
        modules.add(new DrawOverOtherAppsModule(reactContext));
        return modules;
    }

    @Override
    public List createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
