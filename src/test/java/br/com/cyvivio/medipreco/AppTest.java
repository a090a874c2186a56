/*
 * Boots MainApplication under Robolectric and drives it as a user and the platform would: launch()
 * builds MainActivity and takes its ReactRootView, startedHost() launches first so the host's
 * ReactContext exists, and alarms() exposes the shadow AlarmManager. Alarm tests set alarms
 * through the module JS reaches, fire them through the shadow and run the main looper, then check
 * the started activity and the event sent; the overlay test flips the shadow setting between
 * calls.
 */
package br.com.cyvivio.medipreco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;

import br.com.cyvivio.medipreco.alarm.AlarmSoundManager;
import br.com.cyvivio.medipreco.alarm.DrawOverOtherAppsModule;
import br.com.cyvivio.medipreco.alarm.LauncherModule;
import br.com.cyvivio.medipreco.loopkey.LoopKeyReactModule;

import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowSettings;

/** The app as MainApplication joins it: start, alarms, overlay and the modules JS reaches. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

  /**
   * The cast holds only when the manifest's application class is MainApplication.
   */
  private final MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();

  private Intent launcher() {
    return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
  }

  private ReactRootView launch(Intent intent) {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    // The root view is expected as the first child of the content view.
    return (ReactRootView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
  }

  private ReactContext startedHost() {
    launch(launcher());
    // Launching is what creates the host's context; without a launch getReactContext stays null,
    // as anAlarmBeforeTheHostStartsOnlyLaunches checks.
    return app.getReactContext();
  }

  private ShadowAlarmManager alarms() {
    return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
  }

  @Test
  public void launchStartsTheComponentWithTheAlarmIdAsLaunchOption() {
    ReactRootView plain = launch(launcher());
    assertEquals("mediPreco", plain.getJSModuleName());
    assertTrue(plain.getAppProperties().isEmpty());

    // An alarmID extra on the launch intent is expected to reach JS as an app property of the same
    // name, while the plain launch above has none.
    ReactRootView byAlarm = launch(launcher().putExtra("alarmID", "7"));
    assertEquals("7", byAlarm.getAppProperties().getString("alarmID"));
  }

  @Test
  public void eachModuleIsReachableUnderItsJsName() {
    ReactContext context = startedHost();
    assertTrue(context.getNativeModule("AppLauncher") instanceof LauncherModule);
    assertTrue(context.getNativeModule("AlarmSoundManager") instanceof AlarmSoundManager);
    assertTrue(context.getNativeModule("DrawOverOtherApps") instanceof DrawOverOtherAppsModule);
    assertTrue(context.getNativeModule("LoopKey") instanceof LoopKeyReactModule);
  }

  @Test
  public void setAlarmSchedulesAndReplacesAndClearAlarmCancels() {
    LauncherModule launcher = (LauncherModule) startedHost().getNativeModule("AppLauncher");
    launcher.setAlarm("a", 5000.9, false);
    ScheduledAlarm clock = alarms().peekNextScheduledAlarm();
    // 5000.9 is expected to become 5000, the fraction dropped, and with false the alarm is an
    // alarm clock carrying AlarmClockInfo.
    assertEquals(5000, clock.getTriggerAtMs());
    assertEquals(5000, clock.getAlarmClockInfo().getTriggerTime());

    // Setting "a" again with true replaces the first alarm, leaving one plain RTC_WAKEUP alarm
    // without AlarmClockInfo.
    launcher.setAlarm("a", 9000, true);
    List<ScheduledAlarm> scheduled = alarms().getScheduledAlarms();
    assertEquals(1, scheduled.size());
    assertEquals(AlarmManager.RTC_WAKEUP, scheduled.get(0).getType());
    assertEquals(9000, scheduled.get(0).getTriggerAtMs());
    assertNull(scheduled.get(0).getAlarmClockInfo());

    launcher.setAlarm("b", 9000, true);
    launcher.clearAlarm("a");
    // Clearing "a" leaves "b" scheduled, so alarms are told apart by id.
    assertEquals(1, alarms().getScheduledAlarms().size());
  }

  private Intent fire(LauncherModule launcher) {
    launcher.setAlarm("42", 1000, true);
    alarms().fireAlarm(alarms().peekNextScheduledAlarm());
    // Idling the main looper runs the work the firing posted, after which the started activity can
    // be read.
    shadowOf(Looper.getMainLooper()).idle();
    Intent started = shadowOf(app).getNextStartedActivity();
    assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
    assertEquals("42", started.getStringExtra("alarmID"));
    // FLAG_ACTIVITY_CLEAR_TOP is tested as one bit, so other flags may be set as well.
    assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    return started;
  }

  @Test
  public void aFiredAlarmLaunchesTheAppAndTellsJs() {
    ReactContext context = startedHost();
    fire((LauncherModule) context.getNativeModule("AppLauncher"));
    assertEquals("APP_OPENED_BY_ALARM", context.getEmittedEvents().get(0).getKey());
  }

  @Test
  public void anAlarmBeforeTheHostStartsOnlyLaunches() {
    // A module on a fresh context with no launch: the alarm must still start the activity though
    // there is no host to tell.
    fire(new LauncherModule(new ReactApplicationContext(app)));
    assertNull(app.getReactContext());
  }

  @Test
  public void drawOverOtherAppsAsksThePlatformAndOpensItsSettings() {
    DrawOverOtherAppsModule overlay =
        (DrawOverOtherAppsModule) startedHost().getNativeModule("DrawOverOtherApps");
    List<Object> answers = new ArrayList<>();
    ShadowSettings.setCanDrawOverlays(true);
    // Each call reads the current setting, so the answers follow the shadow: true, then false.
    overlay.checkPermission(answers::add);
    ShadowSettings.setCanDrawOverlays(false);
    overlay.checkPermission(answers::add);
    assertEquals(List.of(true, false), answers);

    overlay.requestPermission();
    Intent settings = shadowOf(app).getNextStartedActivity();
    assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
    assertEquals(Uri.parse("package:br.com.cyvivio.medipreco"), settings.getData());
    // The flags must be exactly FLAG_ACTIVITY_NEW_TASK, which the platform needs to start an
    // activity from outside an activity.
    assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, settings.getFlags());
  }
}
