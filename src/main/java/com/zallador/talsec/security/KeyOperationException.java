package com.zallador.talsec.security;

/**
 * A failed key operation, with its code (-7772 to -7779) for the caller.
 */
public class KeyOperationException extends Exception {
    public final int code;

    public KeyOperationException(int code, String message, Exception cause) {
        super(message, cause);
        this.code = code;
    }

    public KeyOperationException(int code, String message) {
        this(code, message, null);
    }
}
