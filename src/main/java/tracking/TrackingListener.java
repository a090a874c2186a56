package tracking;

/**
 * Told by StateListener when a load starts and when it ends.
 */
public interface TrackingListener {
    void onStart(TrackingState recorder, SurfaceState surface);

    void onFinish(TrackingState recorder, Status state);
}
