package com.valrivex.sdk.utils;

/**
 * Interface used to pass back the result or an error of an operation
 */

public interface ResponseCallback<T> {
    void onSuccess(T data);
    /**
     * Errors arrive only as a message string, without the original exception.
     */
    void onError(String error);
}
