/*
 * Empty package-private class with no fields or methods.
 */
package com.galredor.podcast.widget;

class PlaceholderHolder {
}
