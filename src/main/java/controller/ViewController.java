package controller;

import listeners.StateListener;
import requests.RequestListener;
import surface.Surface;

/**
 * The caller's view controller: it loads content into its surface and tells the registered
 * listeners of the load and of its requests.
 */
public interface ViewController {
    /** The surface, or null while there is none. */
    Surface getSurface();

    void addStateListener(StateListener listener);

    void removeStateListener(StateListener listener);

    void addRequestListener(RequestListener listener);

    void removeRequestListener(RequestListener listener);
}
