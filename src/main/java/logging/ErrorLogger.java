package logging;

import android.util.Log;

/**
 * Logs the SDK's errors under its tag.
 */
public abstract class ErrorLogger {

    public static void log(String message) {
        Log.e("LKLIB", "Error: " + message);
    }

    /** A failed GATT status, as the platform reported it. */
    public static void logStatus(int status) {
        log("GATT status " + status);
    }
}
