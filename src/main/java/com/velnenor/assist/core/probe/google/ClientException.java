/*
 * Checked exception carrying only a message; GoogleApiConnection.checkConnected throws it when no
 * connection is held.
 */
package com.velnenor.assist.core.probe.google;

public class ClientException extends Exception {

    public ClientException(String message) {
        super(message);
    }

}
