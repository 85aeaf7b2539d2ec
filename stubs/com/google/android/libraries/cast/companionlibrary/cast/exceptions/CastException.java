/*
 * Stand-in for the Cast Companion Library's CastException (the library is not served).
 */
package com.google.android.libraries.cast.companionlibrary.cast.exceptions;

public class CastException extends Exception {

    public CastException() {
    }

    public CastException(String detailMessage) {
        super(detailMessage);
    }
}
