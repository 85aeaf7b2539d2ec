package com.galredor.podcast;

/**
 * Tracker types
 */
public enum TrackerType {
    /**
     * No code shown here uses these values.
     */
    APP_TRACKER,
    GLOBAL_TRACKER,
    ECOMMERCE_TRACKER
}
