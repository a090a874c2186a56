/*
 * Opens the app when an alarm broadcast arrives. onReceive reads the alarm id from the intent's
 * action, which LauncherModule.createPendingIntent sets. It relaunches the app with that id as the
 * "alarmID" extra, then tells the JavaScript side through LauncherModule.emitOpenedByAlarmEvent.
 */
package br.com.cyvivio.medipreco.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/** The alarm receiver to open the application when the alarm is triggered. */
public class AlarmReceiver extends BroadcastReceiver {

  private void launchApp(Context context, String id) {
    String packageName = context.getApplicationContext().getPackageName();
    Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
    // FLAG_ACTIVITY_CLEAR_TOP brings back an existing activity instance instead of stacking
    // another one on top of it.
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    intent.putExtra("alarmID", id);
    context.startActivity(intent);
    Log.i("ReactNativeAppLauncher", "AlarmReceiver: Launching: " + packageName);
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    String id = intent.getAction();
    launchApp(context, id);
    LauncherModule.emitOpenedByAlarmEvent(context, intent);
  }
}
