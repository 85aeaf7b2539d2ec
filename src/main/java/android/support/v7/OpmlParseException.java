/*
 * Unchecked exception that carries an integer code next to its wrapped cause; getCode returns the
 * code.
 */
package android.support.v7;

/**
 * Represents a coded runtime exception.
 */
public class OpmlParseException extends RuntimeException {

    private int code;

    public OpmlParseException(int code, Exception cause) {
        super(cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
