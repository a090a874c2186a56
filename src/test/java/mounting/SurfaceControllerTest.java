/*
 * Drives a SurfaceController through FakeController, which keeps the listeners the controller
 * registers and lets a test fire load and request events at them. Callback logs each call and
 * keeps the last snapshot. The clock returns 1, 2, 3 and so on, one per call, so the expected time
 * stamps show the order in which the controller reads it, and the drawable's bounds give the
 * recorded size.
 */
package mounting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import common.TrackingContext;
import config.TrackingConfig;
import controller.ViewController;
import java.util.ArrayList;
import java.util.List;
import listeners.StateListener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import requests.RequestListener;
import surface.Surface;
import tracking.StateCallback;
import tracking.Status;
import tracking.SurfaceState;
import tracking.TrackingState;

@RunWith(RobolectricTestRunner.class)
public class SurfaceControllerTest {

    static class FakeController implements ViewController {
        /**
         * Lists, so a test can see how many listeners are registered and which objects they are.
         */
        final List<StateListener> states = new ArrayList<>();
        final List<RequestListener> requests = new ArrayList<>();
        Surface surface;

        public Surface getSurface() { return surface; }
        public void addStateListener(StateListener l) { states.add(l); }
        public void removeStateListener(StateListener l) { states.remove(l); }
        public void addRequestListener(RequestListener l) { requests.add(l); }
        public void removeRequestListener(RequestListener l) { requests.remove(l); }

        void start() { states.forEach(l -> l.onLoadStart("id", SurfaceState.VISIBLE)); }
        void succeed() { states.forEach(l -> l.onLoadSuccess("id")); }
        void fail() { states.forEach(l -> l.onLoadFailure("id", new Exception())); }
        /**
         * A request is a start followed at once by a success.
         */
        void request() {
            requests.forEach(l -> l.onRequestStart("r"));
            requests.forEach(l -> l.onRequestSuccess("r"));
        }
    }

    class Callback implements StateCallback {
        final String name;
        TrackingState snapshot;

        Callback(String name) { this.name = name; }

        public void onSurfaceUpdated(TrackingState s, SurfaceState surface) {
            log.add(name + " " + surface);
            snapshot = s;
        }

        public void onStatusUpdated(TrackingState s, Status status) {
            log.add(name + " " + status);
            snapshot = s;
        }
    }

    private final List<String> log = new ArrayList<>();
    private long time;
    /**
     * The load test expects start 1, request start 2, request finish 3 and finish 4, one clock
     * read per event.
     */
    private final TrackingContext clock = () -> ++time;
    private final FakeController view = new FakeController();
    private final SurfaceController controller = new SurfaceController(clock, view, new TrackingConfig());
    private final ColorDrawable drawable = new ColorDrawable();

    {
        // Every test's recorded size comes from this one drawable's bounds.
        view.surface = () -> drawable;
    }

    @Test
    public void detachRemovesTheListenersThatAttachRegistered() {
        controller.setAttached(true);
        assertEquals(1, view.states.size());
        assertEquals(1, view.requests.size());
        StateListener state = view.states.get(0);
        RequestListener request = view.requests.get(0);

        controller.setAttached(false);
        assertTrue(view.states.isEmpty());
        assertTrue(view.requests.isEmpty());

        controller.setAttached(true);
        // Reattaching registers the very same listener objects, so the controller keeps them
        // across a detach.
        assertSame(state, view.states.get(0));
        assertSame(request, view.requests.get(0));
    }

    @Test
    public void loadTellsEachCallbackInOrderWithSizeAndTimeStamps() {
        Callback a = new Callback("a");
        Callback b = new Callback("b");
        controller.setAttached(true);
        controller.addListener(a);
        controller.addListener(b);
        // Bounds from (10, 10) to (40, 30) give width 30 and height 20.
        drawable.setBounds(10, 10, 40, 30);

        view.start();
        assertEquals(List.of("a VISIBLE", "b VISIBLE"), log);
        TrackingState started = b.snapshot;
        assertEquals(1, started.getStartTime());

        view.request();
        view.succeed();
        assertEquals(List.of("a VISIBLE", "b VISIBLE", "a SUCCESS", "b SUCCESS"), log);
        TrackingState done = b.snapshot;
        // Both callbacks get the same snapshot object for one event.
        assertSame(done, a.snapshot);
        assertEquals(Status.SUCCESS, done.getStatus());
        assertEquals(30, done.getWidth());
        assertEquals(20, done.getHeight());
        assertEquals(1, done.getStartTime());
        assertEquals(2, done.getRequestStartTime());
        assertEquals(3, done.getRequestFinishTime());
        assertEquals(4, done.getFinishTime());
        // The start snapshot still has no finish time, so later records do not reach earlier
        // snapshots.
        assertEquals(-1, started.getFinishTime());

        drawable.setBounds(0, 0, 50, 60);
        view.start();
        view.fail();
        assertEquals(Status.FAILURE, a.snapshot.getStatus());
        assertEquals(30, a.snapshot.getWidth());
        // The bounds changed to 50 by 60, yet this load's snapshot is expected to keep 30 by 20.
        assertEquals(20, a.snapshot.getHeight());
        assertNotSame(done, a.snapshot);
        // The new event brings a new snapshot object, while the earlier one stays SUCCESS.
        assertEquals(Status.SUCCESS, done.getStatus());
    }

    @Test
    public void statusIsRecordedButNobodyToldWithoutCallbacksOrWhileDetached() {
        Callback a = new Callback("a");
        controller.setAttached(true);
        StateListener late = view.states.get(0);
        view.start();
        // With no callbacks the load is still recorded, as a's first snapshot shows SUCCESS.
        view.succeed();

        controller.addListener(a);
        view.start();
        assertEquals(Status.SUCCESS, a.snapshot.getStatus());

        controller.setAttached(false);
        late.onLoadStart("id", SurfaceState.INVISIBLE);
        late.onLoadFailure("id", new Exception());
        // While detached, calls reaching the old listener tell no callback.
        assertEquals(List.of("a VISIBLE"), log);

        controller.setAttached(true);
        view.start();
        // They still record the failure, which the next start's snapshot shows after reattaching.
        assertEquals(Status.FAILURE, a.snapshot.getStatus());
    }

    @Test
    public void resetDetachesAndClearsCallbacksAndState() {
        Callback a = new Callback("a");
        Callback b = new Callback("b");
        drawable.setBounds(0, 0, 30, 20);
        controller.setAttached(true);
        controller.addListener(a);
        view.start();
        view.request();
        view.succeed();

        controller.reset();
        // reset removes both listeners from the view, as detaching does.
        assertTrue(view.states.isEmpty());
        assertTrue(view.requests.isEmpty());

        controller.setAttached(true);
        controller.addListener(b);
        view.start();
        // a hears nothing after reset, so callbacks are cleared; b's snapshot holds only defaults,
        // its start time aside since this start records one.
        assertEquals(List.of("a VISIBLE", "a SUCCESS", "b VISIBLE"), log);
        assertEquals(Status.UNKNOWN, b.snapshot.getStatus());
        assertEquals(-1, b.snapshot.getWidth());
        assertEquals(-1, b.snapshot.getHeight());
        assertEquals(-1, b.snapshot.getRequestStartTime());
        assertEquals(-1, b.snapshot.getRequestFinishTime());
        assertEquals(-1, b.snapshot.getFinishTime());
    }
}
