package tracking;

/**
 * Whether the surface was shown when its load started.
 */
public enum SurfaceState {
    VISIBLE,
    INVISIBLE
}
