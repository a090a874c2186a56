/*
 * Runs a one-shot timeout on its own Timer thread and calls the listener unless cancelled first.
 */
package app.ble2;

import java.util.Timer;
import java.util.TimerTask;

class TimeoutTimer {

    private TimeoutListener listener;
    private Timer timer;

    interface TimeoutListener {
        void onTimeout();
    }

    TimeoutTimer() {
    }

    /**
     * The timeout is in ms and fires once. A new start cancels the previous one.
     */
    synchronized void start(TimeoutListener listener, int timeout) {
        cancel();
        this.listener = listener;
        this.timer = new Timer();
        this.timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The task takes the same lock as cancel and start, so a listener cleared by
                // cancel is never called.
                synchronized (TimeoutTimer.this) {
                    TimeoutListener l = TimeoutTimer.this.listener;
                    if (l != null) {
                        l.onTimeout();
                    }
                }
            }
        }, timeout);
    }

    synchronized void cancel() {
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
        // Clearing the listener also stops a task that fires after the Timer was cancelled but was
        // already running.
        this.listener = null;
    }
}
