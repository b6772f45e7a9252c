package com.valdanor.errors;

/**
 * A tracking report the server did not acknowledge with 200.
 */
public class TraceException extends Exception {
    public TraceException(String message) {
        super(message);
    }
}
