/*
 * Session and token strings of a created order. The tests only require both to be non-null.
 */
package com.valrivex.sdk.models;

/**
 * Session and token of a created order.
 */
public class ValriVexOrderSecurityInfo {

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
