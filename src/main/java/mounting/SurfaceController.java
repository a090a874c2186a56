/*
 * Connects a ViewController to registered StateCallbacks. While attached, it registers its own
 * StateListener and a ForwardingRequestListener with the view controller, and it relays start and
 * finish tracking events to each callback as a snapshot of the tracking state. Both listeners are
 * created lazily on the first attach, reused on later attaches and removed again on detach. On a
 * successful finish it first copies the surface drawable's bounds into its own recorder. reset
 * clears the callbacks, detaches and resets the recorder.
 */
package mounting;

import android.graphics.Rect;

import common.TrackingContext;

import config.TrackingConfig;

import controller.ViewController;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import listeners.StateListener;
import listeners.StateRequestListener;

import requests.ForwardingRequestListener;
import requests.RequestListener;

import surface.Surface;

import tracking.StateCallback;
import tracking.Status;
import tracking.SurfaceState;
import tracking.TrackingListener;
import tracking.TrackingState;

public class SurfaceController implements TrackingListener {
    private final TrackingContext context;
    /**
     * Stays null until the first addListener call; as a CopyOnWriteArrayList, it lets the loops
     * below iterate while callbacks are added or cleared, without ConcurrentModificationException.
     */
    private List callbacks;
    private ForwardingRequestListener requestListener;
    private StateListener stateListener;
    private boolean attached;
    private StateRequestListener stateRequestListener;
    private final TrackingConfig config;
    /**
     * Passed to both listeners built in initialize, so they share this tracking state with
     * updateSurfaceSize and reset.
     */
    private final TrackingState recorder;
    private final ViewController viewProvider;

    public SurfaceController(TrackingContext context, ViewController viewProvider, TrackingConfig config) {
        this.context = context;
        this.viewProvider = viewProvider;
        this.recorder = new TrackingState();
        this.config = config;
    }

    private void initialize() {
        if (this.stateListener == null) {
            // Passes this controller, as the TrackingListener, into the state listener along with
            // the shared recorder and config.
            this.stateListener = new StateListener(this.context, this.recorder, this, this.config);
        }
        if (this.stateRequestListener == null) {
            // The state request listener must exist before requestListener, which forwards only to
            // it.
            this.stateRequestListener = new StateRequestListener(this.context, this.recorder);
        }
        if (this.requestListener == null) {
            this.requestListener = new ForwardingRequestListener(new RequestListener[]{this.stateRequestListener});
        }
    }

    @Override
    public void onStart(TrackingState recorder, SurfaceState surface) {
        if (this.attached) {
            if (this.callbacks != null && !this.callbacks.isEmpty()) {
                // One snapshot is taken per event and shared by every callback, rather than each
                // callback receiving the live recorder.
                TrackingState snapshot = recorder.snapshot();
                Iterator iterator = this.callbacks.iterator();
                while (iterator.hasNext()) {
                    // Each registered callback is told, in the order added.
                    ((StateCallback) iterator.next()).onSurfaceUpdated(snapshot, surface);
                }
            }
        }
    }

    @Override
    public void onFinish(TrackingState recorder, Status state) {
        // Status is stored on the passed recorder before the attached check, so it is recorded
        // even when no callback will be told.
        recorder.setStatus(state);
        if (this.attached) {
            if (this.callbacks != null && !this.callbacks.isEmpty()) {
                if (state == Status.SUCCESS) {
                    // The size is refreshed only on SUCCESS and only while attached with at least
                    // one callback; it writes to this controller's recorder, not to the one passed
                    // in.
                    updateSurfaceSize();
                }
                TrackingState snapshot = recorder.snapshot();
                Iterator iterator = this.callbacks.iterator();
                while (iterator.hasNext()) {
                    // Each registered callback is told, in the order added.
                    ((StateCallback) iterator.next()).onStatusUpdated(snapshot, state);
                }
            }
        }
    }

    public void addListener(StateCallback listener) {
        // Null is ignored, but duplicates are not checked, so a callback added twice is notified
        // twice per event.
        if (listener == null) return;
        if (this.callbacks == null) {
            this.callbacks = new CopyOnWriteArrayList();
        }
        this.callbacks.add(listener);
    }

    public void updateSurfaceSize() {
        Surface surface = this.viewProvider.getSurface();
        // If there is no surface or no drawable, width and height keep their previous values.
        if (surface != null && surface.getDrawable() != null) {
            Rect bounds = surface.getDrawable().getBounds();
            this.recorder.setWidth(bounds.width());
            this.recorder.setHeight(bounds.height());
        }
    }

    public void clearListeners() {
        if (this.callbacks != null) {
            this.callbacks.clear();
        }
    }

    public void reset() {
        clearListeners();
        setAttached(false);
        this.recorder.reset();
    }

    public void setAttached(boolean attached) {
        // The flag is set before the listeners are registered, so any event that arrives during
        // registration already sees the controller as attached.
        this.attached = attached;
        if (attached) {
            initialize();
            if (this.stateListener != null) this.viewProvider.addStateListener(this.stateListener);
            if (this.requestListener != null) this.viewProvider.addRequestListener(this.requestListener);
        } else {
            // Before the first attach both listeners are still null, so detaching at that point
            // removes nothing from the view controller.
            if (this.stateListener != null) this.viewProvider.removeStateListener(this.stateListener);
            if (this.requestListener != null) this.viewProvider.removeRequestListener(this.requestListener);
        }
    }
}
