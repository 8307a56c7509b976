package com.valrivex.sdk.cipher.exceptions;

/**
 * Configuration error of GCipher; its message is handed to the caller's callback.
 */
public class GException extends Exception {

    public GException(String error) {
        super(error);
    }
}
