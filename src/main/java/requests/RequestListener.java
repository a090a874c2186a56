package requests;

/**
 * Told of each request that a load makes.
 */
public interface RequestListener {
    void onRequestStart(String requestId);

    void onRequestSuccess(String requestId);

    void onRequestFailure(String requestId, Throwable throwable);
}
