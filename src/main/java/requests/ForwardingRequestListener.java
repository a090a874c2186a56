/*
 * Holds its own copy of the listener array and calls each listener in array order for every event;
 * an empty array makes every call a no-op.
 */
package requests;

/**
 * Hands each request event to every listener it holds, in order.
 */
public class ForwardingRequestListener implements RequestListener {

    private final RequestListener[] listeners;

    public ForwardingRequestListener(RequestListener[] listeners) {
        // A shallow copy: changing the caller's array later leaves this list as it is, though the
        // listeners themselves are shared.
        this.listeners = listeners.clone();
    }

    @Override
    public void onRequestStart(String requestId) {
        for (RequestListener listener : listeners) {
            listener.onRequestStart(requestId);
        }
    }

    @Override
    public void onRequestSuccess(String requestId) {
        for (RequestListener listener : listeners) {
            listener.onRequestSuccess(requestId);
        }
    }

    @Override
    public void onRequestFailure(String requestId, Throwable throwable) {
        for (RequestListener listener : listeners) {
            listener.onRequestFailure(requestId, throwable);
        }
    }
}
