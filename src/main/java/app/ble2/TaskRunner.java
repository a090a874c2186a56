/*
 * Runs posted tasks; connection and factory events reach callers through post.
 */
package app.ble2;

public interface TaskRunner {
    void post(Runnable runnable);
}
