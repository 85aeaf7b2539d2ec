/*
 * Names three tracker kinds as plain constants with no data.
 */
package com.galredor.podcast;

/**
 * Tracker types
 */
public enum TrackerType {
    APP_TRACKER,
    GLOBAL_TRACKER,
    ECOMMERCE_TRACKER
}
