/*
 * Declares an empty public class with no fields, methods or behavior.
 */
package com.galredor.podcast;

public class PodcastPlaceholder {
}
