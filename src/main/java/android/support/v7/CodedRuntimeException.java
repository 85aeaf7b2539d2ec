package android.support.v7;

/**
 * Represents a coded runtime exception.
 */
public class CodedRuntimeException extends RuntimeException {

    private int code;

    /**
     * Unchecked, so it needs no throws clause; the code travels with the cause.
     */
    public CodedRuntimeException(int code, Exception cause) {
        super(cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
