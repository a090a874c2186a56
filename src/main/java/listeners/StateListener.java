package listeners;

import common.TrackingContext;
import config.TrackingConfig;
import tracking.Status;
import tracking.SurfaceState;
import tracking.TrackingListener;
import tracking.TrackingState;

/**
 * Takes the view controller's load events, stamps them into the tracking state and tells its
 * TrackingListener that the load started or ended.
 */
public class StateListener {

    private final TrackingContext context;
    private final TrackingState state;
    private final TrackingListener listener;

    /** The config carries no setting that this listener reads yet. */
    public StateListener(TrackingContext context, TrackingState state, TrackingListener listener, TrackingConfig config) {
        this.context = context;
        this.state = state;
        this.listener = listener;
    }

    public void onLoadStart(String id, SurfaceState surface) {
        state.setStartTime(context.now());
        listener.onStart(state, surface);
    }

    public void onLoadSuccess(String id) {
        state.setFinishTime(context.now());
        listener.onFinish(state, Status.SUCCESS);
    }

    public void onLoadFailure(String id, Throwable throwable) {
        state.setFinishTime(context.now());
        listener.onFinish(state, Status.FAILURE);
    }
}
