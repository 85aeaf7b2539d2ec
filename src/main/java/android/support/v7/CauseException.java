package android.support.v7;

/**
 * Represents an exception with a cause.
 */
public class CauseException extends Exception {

    /**
     * The message comes from cause.toString(), or is null when cause is null.
     */
    public CauseException(Exception cause) {
        super(cause);
    }
}
