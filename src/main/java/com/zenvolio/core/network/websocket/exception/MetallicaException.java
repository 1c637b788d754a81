package com.zenvolio.core.network.websocket.exception;

/**
 * Thrown when a request cannot be sent over the chat socket.
 */
public class MetallicaException extends Exception {

    public MetallicaException(String message) {
        super(message);
    }

    /**
     * Keeps the cause, such as the JSONException of a request body that is not JSON.
     */
    public MetallicaException(String message, Throwable cause) {
        super(message, cause);
    }
}
