/*
 * A card known only by its token, accepted by checkoutExistingOrder in place of full card data.
 */
package com.valrivex.sdk.models;

/**
 * Card given by the token that a tokenization answered.
 */
public class ValriVexTokenizedCard {

    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
