/*
 * Registers one receiver on the context that Sdk.setUp stored, so LoopKeySdk.initialize must run
 * first, and turns its broadcasts into listener calls: adapter changes go to onAdapterState,
 * screen on and off go to onPowerChanged.
 */
package adapter;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

import sdk.Sdk;

/**
 * Hands the adapter's state broadcasts, and the screen's, to a listener on the SDK's context.
 */
public abstract class AdapterMonitor {

    public static void register(final AdapterStateListener listener) {
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        ContextCompat.registerReceiver(Sdk.context(), new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                    // A broadcast without the state extra reads as ERROR, which matches neither
                    // settled state and is dropped.
                    int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                    // The turning states pass: only a settled state is told.
                    if (state == BluetoothAdapter.STATE_ON || state == BluetoothAdapter.STATE_OFF) {
                        listener.onAdapterState(state == BluetoothAdapter.STATE_ON);
                    }
                } else {
                    // The filter admits only the two screen actions besides the adapter one, so
                    // here any action other than SCREEN_ON means the screen went off.
                    listener.onPowerChanged(Intent.ACTION_SCREEN_ON.equals(action));
                }
            }
        }, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }
}
