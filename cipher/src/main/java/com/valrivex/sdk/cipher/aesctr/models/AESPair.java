package com.valrivex.sdk.cipher.aesctr.models;

/**
 * Key and counter in their text form, sent as JSON wrapped with the public key.
 */
public class AESPair {

    private String key;
    private String counter;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getCounter() {
        return counter;
    }

    public void setCounter(String counter) {
        this.counter = counter;
    }
}
