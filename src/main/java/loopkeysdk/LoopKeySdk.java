package loopkeysdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.ble.BleScanner;
import sdk.Sdk;

/**
 * The SDK's entry.
 */
public abstract class LoopKeySdk {

    /**
     * Sets up the context, a BleScanner on it and a TaskRunner that posts to the main thread. A
     * later call replaces them.
     */
    public static void initialize(Context context, LoopKeyCallback callback) {
        Handler mainThread = new Handler(Looper.getMainLooper());
        Sdk.setUp(context, new BleScanner(context), mainThread::post);
    }
}
