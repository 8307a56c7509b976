package com.valrivex.sdk.cipher.utils;

/**
 * Interface used to pass back the result or the error message of a cipher operation
 */
public interface ResponseCallback<T> {
    void onSuccess(T data);

    void onError(String error);
}
