package android.support.v7;

/**
 * Represents an exception with a cause.
 * 异常情况，包括信息和异常
 */
public class ChainedException extends Exception {

    public ChainedException(String message, Exception e) {
        super(message, e);
    }

    /**
     * Without a message, the message becomes the cause's toString().
     */
    public ChainedException(Exception e) {
        super(e);
    }
}
