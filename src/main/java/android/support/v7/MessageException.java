package android.support.v7;

/**
 * Represents an exeption as an message
 */
public class MessageException extends Exception {

    /**
     * Carries only a message; no cause is attached here.
     */
    public MessageException(String message) {
        super(message);
    }
}
