package android.support.v7;

/**
 * Represents a wrapped exception
 * 包裹异常
 */
public class JsonParseException extends Exception {

    /**
     * The message comes from cause.toString(), or is null when cause is null.
     */
    public JsonParseException(Exception cause) {
        // This is a checked exception, so callers of methods declaring it must handle parse
        // failures.
        super(cause);
    }
}
