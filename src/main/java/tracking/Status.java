package tracking;

/**
 * How a load ended.
 */
public enum Status {
    UNKNOWN,
    SUCCESS,
    FAILURE
}
