/*
 * Registers one LoopKeyReactModule with React Native and no view managers; the module's
 * constructor initializes the lock SDK, so each call to createNativeModules runs that
 * initialization again.
 */
package br.com.cyvivio.medipreco.loopkey;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LoopKeyPackage implements ReactPackage {


    @Override
    public List createNativeModules(ReactApplicationContext reactContext) {
        List modulesList = new ArrayList<>();
        modulesList.add(new LoopKeyReactModule(reactContext));
        return modulesList;
    }

    @Override
    public List createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
