package sdk;

import android.content.Context;

import app.ble2.TaskRunner;
import bluetooth.ScanController;

/**
 * What LoopKeySdk.initialize set up, for the SDK's classes.
 */
public abstract class Sdk {

    private static Context context;
    private static ScanController scanController;
    private static TaskRunner taskRunner;

    /** Each call replaces what an earlier one set. */
    public static synchronized void setUp(Context context, ScanController scanController, TaskRunner taskRunner) {
        Sdk.context = context;
        Sdk.scanController = scanController;
        Sdk.taskRunner = taskRunner;
    }

    public static synchronized Context context() {
        return context;
    }

    public static synchronized ScanController scanController() {
        return scanController;
    }

    /** Where listener and connection callbacks run. */
    public static synchronized TaskRunner taskRunner() {
        return taskRunner;
    }
}
