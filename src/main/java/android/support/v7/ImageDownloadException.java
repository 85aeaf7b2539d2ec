package android.support.v7;

/**
 * Represents an exception with a cause.
 */
public class ImageDownloadException extends Exception {

    /**
     * The message comes from cause.toString(), or is null when cause is null.
     */
    public ImageDownloadException(Exception cause) {
        // Wrapping keeps the original stack trace reachable through getCause.
        super(cause);
    }
}
