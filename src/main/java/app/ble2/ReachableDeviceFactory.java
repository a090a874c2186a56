/*
 * Keeps a scan running while listeners are registered and reports the devices the reaper tracks.
 * The first addListener starts the scan, the reaper thread and a periodic check that restarts a
 * stalled scanner. Removing the last listener stops all three and replaces the reaper. Scan
 * results flow into the reaper, whose changes come back through onDevicesChanged and are posted to
 * every listener through the TaskRunner. Adapter power events restart scanning while listeners
 * remain, and createSession builds a DeviceConnection for a device id the reaper knows.
 */
package app.ble2;

import android.bluetooth.BluetoothDevice;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import adapter.AdapterMonitor;
import adapter.AdapterStateListener;
import app.ble.BleGattDriver;
import app.ble.TimestampedDeviceInfo;
import licensing.Packet;
import link.protocol.ConnectionSession;
import link.protocol.Session;
import sdk.Sdk;
import bluetooth.ScanController;
import bluetooth.ScanResultCallback;

public class ReachableDeviceFactory implements ReachableDevice, ScanResultCallback, DeviceListListener, AdapterStateListener {

    private final ScanController scanner;
    /**
     * Adds and removes run under this factory's lock; iteration in onDevicesChanged runs under the
     * list's own lock.
     */
    private final List listeners;
    private TaskRunner executor;
    /**
     * Holds the devices that were seen; every lookup and snapshot goes through it.
     */
    private StaleDeviceReaper reaper;
    /**
     * Null whenever no restart task is scheduled.
     */
    private Timer restartTimer;

    private ReachableDeviceFactory(ScanController scanner, TaskRunner executor) {
        this.scanner = scanner;
        this.executor = executor;
        this.listeners = Collections.synchronizedList(new ArrayList());
        // The reaper checks every 2000 ms and drops devices that have gone unseen for 10000 ms.
        this.reaper = new StaleDeviceReaper(this, 2000, 10000);
        // Registers for adapter events at construction, before any listener exists.
        AdapterMonitor.register(this);
    }

    private void cancelRestartTimer() {
        if (this.restartTimer != null) {
            this.restartTimer.cancel();
            this.restartTimer = null;
        }
    }

    private void startScanIfNeeded() {
        // The scanner lock serialises scan start, reaper start and timer setup against stopScan
        // and the restart task.
        synchronized (this.scanner) {
            // The reaper and the timer are set up only when a scan actually starts; a failed start
            // leaves both untouched.
            if (!this.scanner.isScanning() && this.scanner.startScan(this)) {
                // Guards against a second start of a thread that is still running, which Thread
                // rejects.
                if (!this.reaper.isAlive()) {
                    this.reaper.start();
                }
                if (this.restartTimer == null) {
                    scheduleRestart();
                }
            }
        }
    }

    /**
     * First check after 10000 ms, then every 10000 ms; only a stalled scanner is stopped and
     * started again.
     */
    private void scheduleRestart() {
        this.restartTimer = new Timer();
        this.restartTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                synchronized (ReachableDeviceFactory.this.scanner) {
                    if (ReachableDeviceFactory.this.scanner != null) {
                        if (ReachableDeviceFactory.this.scanner.isStalled()) {
                            Log.d("LKLIB", "Restarting scanner...");
                            ReachableDeviceFactory.this.scanner.stopScan();
                            ReachableDeviceFactory.this.scanner.startScan(ReachableDeviceFactory.this);
                        }
                    }
                }
            }
        }, 10000, 10000);
    }

    private void stopScan() {
        // Locks in the order scanner, then reaper.
        synchronized (this.scanner) {
            synchronized (this.reaper) {
                // Cancelling the timer first means no later period restarts the scan that is being
                // stopped.
                cancelRestartTimer();
                this.scanner.stopScan();
                this.reaper.interrupt();
                // The interrupted reaper ends and a thread runs only once: the next start gets a
                // new one.
                this.reaper = new StaleDeviceReaper(this, 2000, 10000);
            }
        }
    }

    public static ReachableDeviceFactory create() {
        // Builds the factory from the Sdk's scan controller and task runner.
        return new ReachableDeviceFactory(Sdk.scanController(), Sdk.taskRunner());
    }

    @Override
    public synchronized void removeListener(ReachableDeviceListener listener) {
        this.listeners.remove(listener);
        if (this.listeners.isEmpty()) {
            stopScan();
        }
    }

    @Override
    public void onPowerChanged(boolean on) {
        // Scanning resumes on power-on only while listeners exist.
        if (on && !this.listeners.isEmpty()) {
            startScanIfNeeded();
        }
    }

    @Override
    public void onDevicesChanged(Collection devices) {
        // Copied once and shared by every task posted below.
        final List clone = new ArrayList(devices);
        // The list's lock, not this factory's: the reaper calls here holding its device map,
        // which onScanResult takes while holding this factory.
        synchronized (this.listeners) {
            for (final ReachableDeviceListener listener : (List<ReachableDeviceListener>) this.listeners) {
                // Each listener receives the list through the TaskRunner, not on the reaper's
                // thread.
                this.executor.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onDevicesFound(clone);
                    }
                });
            }
        }
    }

    @Override
    public Session createSession(Packet packet, int timeout) {
        // The packet's data serves as the device id; a null or unknown id gives null.
        byte[] deviceId = packet.data;
        if (deviceId == null) {
            return null;
        }
        DeviceConnection connection = findConnection(deviceId);
        if (connection == null) {
            return null;
        }
        // Negative timeouts are clamped to zero.
        return new ConnectionSession(packet, Math.max(0, timeout), connection);
    }

    @Override
    public synchronized void addListener(ReachableDeviceListener listener) {
        // Emptiness is checked before the add, so only the first listener starts a scan.
        boolean wasEmpty = this.listeners.isEmpty();
        // A duplicate listener is ignored: it gets no snapshot and starts nothing.
        if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
            Collection devices = this.reaper.snapshot();
            if (!devices.isEmpty()) {
                // A new listener receives the current devices at once, on the caller's thread.
                listener.onDevicesFound(new ArrayList(devices));
            }
            if (wasEmpty) {
                startScanIfNeeded();
            }
        }
    }

    @Override
    public synchronized void onScanResult(BluetoothDevice device, int rssi, byte[] manufacturerData, byte[] deviceId) {
        this.reaper.addOrUpdate(device, rssi, manufacturerData, deviceId);
    }

    @Override
    public void onAdapterState(boolean enabled) {
        // Follows the same rule as onPowerChanged.
        if (enabled && !this.listeners.isEmpty()) {
            startScanIfNeeded();
        }
    }

    /**
     * Each call builds a fresh connection with its own driver for the device; nothing is cached.
     */
    public synchronized DeviceConnection findConnection(byte[] deviceId) {
        TimestampedDeviceInfo device = this.reaper.find(deviceId);
        if (device == null) {
            return null;
        }
        return new DeviceConnection(Sdk.taskRunner(), new BleGattDriver(device, Sdk.context()));
    }
}
