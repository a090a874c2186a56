package errors;

/**
 * Why a connection to a device ended without its answer.
 */
public class ConnectionError {

    public enum Reason {
        /** Every connection attempt failed. */
        EXCEEDED_ATTEMPTS,
        /** No answer came within the connection's timeout. */
        TIMEOUT
    }

    private final Reason reason;

    public ConnectionError(Reason reason) {
        this.reason = reason;
    }

    public Reason getReason() {
        return reason;
    }
}
