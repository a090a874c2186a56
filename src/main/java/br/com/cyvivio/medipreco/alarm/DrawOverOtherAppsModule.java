/*
 * Exposes to JavaScript, as "DrawOverOtherApps", a check and a request for the permission to draw
 * over other apps. The context is kept in a static field that the constructor sets, so the most
 * recently built module's context serves every instance.
 */
package br.com.cyvivio.medipreco.alarm;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class DrawOverOtherAppsModule extends ReactContextBaseJavaModule {

    private static ReactApplicationContext reactContext;

    DrawOverOtherAppsModule(ReactApplicationContext context) {
        super(context);
        reactContext = context;
    }

    @Override
    public String getName() {
        return "DrawOverOtherApps";
    }

    @ReactMethod
    public void checkPermission(Promise promise) {
        // Resolves the promise with true or false; it is never rejected.
        promise.resolve(Settings.canDrawOverlays(reactContext));
    }

    @ReactMethod
    public void requestPermission() {
        // Opens the system settings screen for this package; the user's choice is not reported
        // back, so callers have to ask again through checkPermission.
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + reactContext.getPackageName()));
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from an application
        // context rather than from an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        reactContext.startActivity(intent);
    }
}
