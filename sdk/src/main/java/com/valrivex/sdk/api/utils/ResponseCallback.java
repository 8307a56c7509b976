package com.valrivex.sdk.api.utils;

import com.valrivex.sdk.api.exceptions.ValriVexAPIException;

/**
 * Callback to be run after an Executor finishes its task.
 */
public interface ResponseCallback<T> {

    /**
     * Gets called when operation was successful.
     *
     * @param response the response to return
     */
    void onSuccess(T response);

    /**
     * Callback to use when task finished executing with error.
     *
     * @param error Error object indicating the reason for the error.
     */
    void onError(ValriVexAPIException error);

}
