/*
 * Order that only tokenizes a card, marked by the app's request ID. The tests always use "req-1".
 */
package com.valrivex.sdk.models;

/**
 * Order to tokenize a card, identified by the app's request ID.
 */
public class ValriVexTokenizeCardOrderInfo extends ValriVexBaseOrderInfo {

    private String requestId;

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }
}
