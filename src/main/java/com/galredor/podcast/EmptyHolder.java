package com.galredor.podcast;

/**
 * A empty holder.
 */
public final class EmptyHolder {}
