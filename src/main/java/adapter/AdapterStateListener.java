package adapter;

/**
 * Told of the Bluetooth adapter's state and of the device's power state.
 */
public interface AdapterStateListener {
    /** The adapter turned on (true) or off (false). */
    void onAdapterState(boolean enabled);

    /** The device woke (true) or went to sleep (false). */
    void onPowerChanged(boolean on);
}
