package com.valrivex.sdk.api.exceptions;

/**
 * This subclass lets callers handle timeouts on their own. A catch for it must come before a catch
 * for ValriVexAPIException.
 */
public class ValriVexAPITimeoutException extends ValriVexAPIException {

    public ValriVexAPITimeoutException(String error){
        super(error);
    }

    public ValriVexAPITimeoutException(String error, Throwable throwable) {
        super(error, throwable);
    }

    public ValriVexAPITimeoutException(Throwable throwable) {
        super(throwable);
    }
}
