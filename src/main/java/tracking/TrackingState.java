/*
 * Records one load's outcome, surface size and four time stamps in a mutable object whose
 * accessors and methods all synchronize on the instance, so a writer on one thread and a reader on
 * another see whole values. snapshot copies every field under that same lock, which gives
 * callbacks a fixed view while the original keeps being written. reset returns every field to its
 * starting value, so the same object can serve the next load.
 */
package tracking;

/**
 * What is recorded of one load: its status, the surface's size and the listeners' time stamps.
 * -1 stands for not recorded.
 */
public class TrackingState {

    /**
     * Stays UNKNOWN until a load is recorded as SUCCESS or FAILURE; reset puts it back.
     */
    private Status status = Status.UNKNOWN;
    private int width = -1;
    private int height = -1;
    private long startTime = -1;
    private long finishTime = -1;
    private long requestStartTime = -1;
    private long requestFinishTime = -1;

    public synchronized Status getStatus() { return status; }

    public synchronized void setStatus(Status status) { this.status = status; }

    public synchronized int getWidth() { return width; }

    public synchronized void setWidth(int width) { this.width = width; }

    public synchronized int getHeight() { return height; }

    public synchronized void setHeight(int height) { this.height = height; }

    public synchronized long getStartTime() { return startTime; }

    public synchronized void setStartTime(long startTime) { this.startTime = startTime; }

    public synchronized long getFinishTime() { return finishTime; }

    public synchronized void setFinishTime(long finishTime) { this.finishTime = finishTime; }

    public synchronized long getRequestStartTime() { return requestStartTime; }

    public synchronized void setRequestStartTime(long requestStartTime) { this.requestStartTime = requestStartTime; }

    public synchronized long getRequestFinishTime() { return requestFinishTime; }

    public synchronized void setRequestFinishTime(long requestFinishTime) { this.requestFinishTime = requestFinishTime; }

    /** A copy that later records leave unchanged. */
    public synchronized TrackingState snapshot() {
        // The copy is built while this object's lock is held, so no setter can run halfway through
        // and the copy never mixes two recordings.
        TrackingState copy = new TrackingState();
        copy.status = status;
        copy.width = width;
        copy.height = height;
        copy.startTime = startTime;
        copy.finishTime = finishTime;
        copy.requestStartTime = requestStartTime;
        copy.requestFinishTime = requestFinishTime;
        return copy;
    }

    /** Back to nothing recorded. */
    public synchronized void reset() {
        // These values match the field initializers, so after reset the object reads exactly like
        // a new one; SurfaceControllerTest checks this through a snapshot.
        status = Status.UNKNOWN;
        width = -1;
        height = -1;
        startTime = -1;
        finishTime = -1;
        requestStartTime = -1;
        requestFinishTime = -1;
    }
}
