/*
 * Each callback writes one reading of the context's clock into the shared state; request ids and
 * throwables are not read.
 */
package listeners;

import common.TrackingContext;
import requests.RequestListener;
import tracking.TrackingState;

/**
 * Stamps the start and the end of the load's request into the tracking state.
 */
public class StateRequestListener implements RequestListener {

    private final TrackingContext context;
    private final TrackingState state;

    public StateRequestListener(TrackingContext context, TrackingState state) {
        this.context = context;
        this.state = state;
    }

    @Override
    public void onRequestStart(String requestId) {
        state.setRequestStartTime(context.now());
    }

    @Override
    public void onRequestSuccess(String requestId) {
        // Success and failure stamp the same field; with starts at 100 and 150 and an end at 200,
        // the state holds 150 and 200, the last stamps.
        state.setRequestFinishTime(context.now());
    }

    @Override
    public void onRequestFailure(String requestId, Throwable throwable) {
        state.setRequestFinishTime(context.now());
    }
}
