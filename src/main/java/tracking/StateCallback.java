package tracking;

/**
 * Registered on a SurfaceController; each call carries a snapshot of the tracking state.
 */
public interface StateCallback {
    void onSurfaceUpdated(TrackingState snapshot, SurfaceState surface);

    void onStatusUpdated(TrackingState snapshot, Status status);
}
