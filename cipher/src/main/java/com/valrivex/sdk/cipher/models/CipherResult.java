package com.valrivex.sdk.cipher.models;

/**
 * Result of GCipher.cipher: the request encrypted with AES-CTR in hex, and the AES key and counter
 * wrapped with the public key in Base64.
 */
public class CipherResult {

    private final String encryptedData;
    private final String encryptedKey;

    public CipherResult(String encryptedData, String encryptedKey) {
        this.encryptedData = encryptedData;
        this.encryptedKey = encryptedKey;
    }

    public String getEncryptedData() {
        return encryptedData;
    }

    public String getEncryptedKey() {
        return encryptedKey;
    }
}
