/*
 * Holds what a tokenization checkout answered: a status, the token that later pays as a
 * ValriVexTokenizedCard, card hints for display, a callback string and the gateway's signature. In
 * ValriVexProcess, the signed text for a tokenization covers only the status and the request ID.
 */
package com.valrivex.sdk.models;

/**
 * Verified answer to a card tokenization.
 */
public class ValriVexTokenizeCardCheckoutOrderResult {

    /**
     * An int status. For payments, the tests compare the status against the PaymentGatewayStub
     * constants.
     */
    private int status;
    private String token;
    /**
     * The leading six digits of the card: for 5555555555554444 the test expects "555555".
     */
    private String bin;
    /**
     * The trailing four digits, "4444" for the same card.
     */
    private String lastDigits;
    /**
     * An upper-case brand name, such as "MASTERCARD" in the test.
     */
    private String brand;
    private String expirationDate;
    private String nickname;
    private String callback;
    private String signature;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getBin() {
        return bin;
    }

    public void setBin(String bin) {
        this.bin = bin;
    }

    public String getLastDigits() {
        return lastDigits;
    }

    public void setLastDigits(String lastDigits) {
        this.lastDigits = lastDigits;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}
