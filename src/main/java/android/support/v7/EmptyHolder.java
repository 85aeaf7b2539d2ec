/*
 * Declares a package-private class that has no fields or methods.
 */
package android.support.v7;

class EmptyHolder {
}
