package common;

/**
 * The clock that the tracking listeners stamp events with.
 */
public interface TrackingContext {
    /** Milliseconds on a clock that only moves forward. */
    long now();
}
