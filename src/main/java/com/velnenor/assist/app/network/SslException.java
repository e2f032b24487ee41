package com.velnenor.assist.app.network;

/**
 * Thrown when the TLS context for a cloud connection cannot be set up.
 */
public class SslException extends Exception {

    public SslException(String message, Throwable cause) {
        super(message, cause);
    }
}
