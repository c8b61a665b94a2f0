package com.telvalor.commons.token;

/**
 * Thrown when a token cannot be generated.
 */
public class TokenException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Keeps the underlying failure as the cause.
     */
    public TokenException(String message, Throwable cause) {
        super(message, cause);
    }
}
