package com.valrivex.sdk.exceptions;

/**
 * This checked exception is separate from ValriVexAPIException, so catching one does not catch the
 * other.
 */
public class ValriVexException extends Exception {

    public ValriVexException(String error){
        super(error);
    }

    public ValriVexException(String error, Throwable throwable) {
        super(error, throwable);
    }

    public ValriVexException(Throwable throwable) {
        super(throwable);
    }
}
