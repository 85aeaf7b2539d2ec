package android.support.v7;

/**
 * Represents an exeption as an message
 */
public class FolderCreateException extends Exception {

    /**
     * Carries only a message; no cause is attached here.
     */
    public FolderCreateException(String message) {
        // Only a message is stored, so getCause stays null unless initCause is called.
        super(message);
    }
}
