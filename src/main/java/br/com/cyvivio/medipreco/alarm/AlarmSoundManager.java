package br.com.cyvivio.medipreco.alarm;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/** The alarm sound module, exposed to JavaScript as AlarmSoundManager. */
public class AlarmSoundManager extends ReactContextBaseJavaModule {

  AlarmSoundManager(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return "AlarmSoundManager";
  }
}
