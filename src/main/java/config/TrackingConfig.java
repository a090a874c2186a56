package config;

/**
 * Settings of the tracking listeners. They read none yet.
 */
public class TrackingConfig {
}
