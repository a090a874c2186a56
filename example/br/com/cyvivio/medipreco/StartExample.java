package br.com.cyvivio.medipreco;

import android.content.Intent;
import android.view.ViewGroup;

import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.NativeModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start, under Robolectric: MainActivity launched as the launcher does, then once with
 * an alarmID extra, as AlarmReceiver does. Prints what the React host starts and what JS reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

  @Test
  public void start() {
    MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
    Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    show("Launcher", launcher);
    show("Alarm", new Intent(launcher).putExtra("alarmID", "42"));
    StringBuilder modules = new StringBuilder();
    for (NativeModule module : app.getReactContext().getNativeModules()) {
      modules.append(' ').append(module.getName());
    }
    System.out.println("Modules JS can reach:" + modules);
  }

  private static void show(String how, Intent intent) {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    ReactRootView root =
        (ReactRootView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    System.out.println(how + " start: component " + root.getJSModuleName()
        + ", launch options " + root.getAppProperties());
  }
}
