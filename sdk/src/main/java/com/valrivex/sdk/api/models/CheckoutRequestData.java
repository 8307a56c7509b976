package com.valrivex.sdk.api.models;

/**
 * Body of a checkout: the order session, the card data encrypted with GCipher and the wrapped AES key.
 */
public class CheckoutRequestData {

    private String session;
    private String encryptedData;
    private String encryptedKey;

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public String getEncryptedData() {
        return encryptedData;
    }

    public void setEncryptedData(String encryptedData) {
        this.encryptedData = encryptedData;
    }

    public String getEncryptedKey() {
        return encryptedKey;
    }

    public void setEncryptedKey(String encryptedKey) {
        this.encryptedKey = encryptedKey;
    }
}
