/*
 * Two constants, LOCAL and REMOTE, for where playback takes place.
 */
package android.support.v7;

public enum PlaybackLocation {
	LOCAL, REMOTE
}
