/*
 * Empty package-private class that declares no fields or methods.
 */
package android.support.v7;

class qv {
}
