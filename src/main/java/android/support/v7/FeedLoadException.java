package android.support.v7;

/**
 * Represents an exception with a cause.
 * 异常情况，包括信息和异常
 */
public class FeedLoadException extends Exception {

    /**
     * Keeps the caller's message, and the cause stays reachable through getCause.
     */
    public FeedLoadException(String message, Exception e) {
        super(message, e);
    }

    /**
     * Without a message, the message becomes the cause's toString().
     */
    public FeedLoadException(Exception e) {
        super(e);
    }
}
