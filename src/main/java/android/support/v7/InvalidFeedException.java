package android.support.v7;

/**
 * Represents a general exception
 * 异常情况，表示普通异常
 */
public class InvalidFeedException extends Exception {
}
