package android.support.v7;

/**
 * Represents a wrapped exception
 * 包裹异常
 */
public class WrappedException extends Exception {

    /**
     * The message comes from cause.toString(), or is null when cause is null.
     */
    public WrappedException(Exception cause) {
        super(cause);
    }
}
