package com.valrivex.sdk.api.models;

/**
 * Session and token that the gateway answers for a new order.
 */
public class BaseOrderResponseData {

    private String session;
    private String token;

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
