/*
 * Checked exception for failures in the API layer, built from a message, a cause, or both, so the
 * underlying error stays chained.
 */
package com.valrivex.sdk.api.exceptions;

public class ValriVexAPIException extends Exception {

    public ValriVexAPIException(String error){
        super(error);
    }

    public ValriVexAPIException(String error, Throwable throwable) {
        super(error, throwable);
    }

    public ValriVexAPIException(Throwable throwable) {
        super(throwable);
    }
}
