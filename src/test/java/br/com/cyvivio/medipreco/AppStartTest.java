package br.com.cyvivio.medipreco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;

import com.facebook.react.ReactRootView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

  private static ReactRootView launch(Intent intent) {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    return (ReactRootView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
  }

  @Test
  public void launchStartsTheComponentWithTheAlarmIdAsLaunchOption() {
    Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
        .getLaunchIntentForPackage("br.com.cyvivio.medipreco");
    ReactRootView plain = launch(new Intent(intent));
    assertEquals("mediPreco", plain.getJSModuleName());
    assertTrue(plain.getAppProperties().isEmpty());

    ReactRootView byAlarm = launch(new Intent(intent).putExtra("alarmID", "7"));
    assertEquals("7", byAlarm.getAppProperties().getString("alarmID"));
  }
}
