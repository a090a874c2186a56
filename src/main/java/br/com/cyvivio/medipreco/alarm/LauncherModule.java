/*
 * Schedules and cancels alarms from JavaScript as module "AppLauncher", each alarm keyed by a
 * string id. createPendingIntent turns an id into a broadcast to AlarmReceiver whose data and
 * action both carry that id. Because of this, setAlarm and clearAlarm called with the same id
 * build matching intents, and the cancel finds the alarm. When the alarm fires, AlarmReceiver
 * relaunches the app and calls emitOpenedByAlarmEvent, which needs the application object to
 * implement ReactContextProvider.
 */
package br.com.cyvivio.medipreco.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.HashMap;
import java.util.Map;

public class LauncherModule extends ReactContextBaseJavaModule {

  public LauncherModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }
  @Override
  public String getName() {
    return "AppLauncher";
  }

  @Override
   public Map<String, Object> getConstants() {
      return new HashMap<>();
    }

  private PendingIntent createPendingIntent(String id) {
    ReactApplicationContext context = getReactApplicationContext();
    Intent intent = new Intent(context, AlarmReceiver.class);
    // Intents that differ in data or action match different PendingIntents, so distinct ids give
    // distinct alarms even though the request code is always 0; setting the same id again replaces
    // the earlier alarm.
    intent.setData(Uri.parse("id://" + id));
    intent.setAction(String.valueOf(id));  // action in additional to data
    return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_MUTABLE);
  }


  public static void emitOpenedByAlarmEvent(Context context, Intent intent) {
    // The cast throws ClassCastException if the application class does not implement
    // ReactContextProvider.
    final ReactContextProvider provider = (ReactContextProvider) context.getApplicationContext();
    final ReactContext reactContext = provider.getReactContext();
    // With no React context yet, the event is dropped; the relaunch itself has already happened in
    // AlarmReceiver.
    if (reactContext != null) {
      reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
        .emit("APP_OPENED_BY_ALARM", null);
    }
  }

  private AlarmManager getAlarmManager() {
    return (AlarmManager) getReactApplicationContext().getSystemService(Context.ALARM_SERVICE);
  }

  @ReactMethod
  public final void setAlarm(String id, double time, boolean force) {
     PendingIntent pendingIntent = createPendingIntent(id);

     // time arrives as a JavaScript number in epoch milliseconds and is cast to long, dropping any
     // fraction. Without force, setAlarmClock schedules an exact, user-visible alarm that reuses
     // the PendingIntent as its show intent. With force, a plain RTC_WAKEUP set is used, which the
     // system may defer.
     if (!force) {
       getAlarmManager().setAlarmClock(new AlarmManager.AlarmClockInfo((long) time, pendingIntent), pendingIntent);
     } else {
       getAlarmManager().set(AlarmManager.RTC_WAKEUP, (long) time, pendingIntent);
     }
   }

    @ReactMethod
  public final void clearAlarm(String id) {
    PendingIntent pendingIntent = createPendingIntent(id);

    // Cancels any alarm whose intent matches this id; nothing happens if none is set.
    getAlarmManager().cancel(pendingIntent);
  }
}
