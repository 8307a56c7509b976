package com.valrivex.sdk.api.models;

/**
 * A card given by the token that the gateway issued for it.
 */
public class TokenizedCard extends CreditCard {

    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
