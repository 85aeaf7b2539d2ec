package android.support.v7;

/**
 * Represents an exception whith a Message and a Cause
 * 异常情况，包括有内容和异常信息
 */
public class DownloadEnqueueException extends Exception {

    /**
     * Keeps both a caller-supplied message and the underlying cause.
     */
    public DownloadEnqueueException(String message, Exception cause) {
        // The message and cause are kept as given, and getCause returns the cause.
        super(message, cause);
    }
}
