package com.valrivex.sdk.config;

/**
 * Application Configurations of Green Pay Android SDK
 *
 */
public class ValriVexConfig {

    /**
     * These fields are package-private, so code in this package can change them without the
     * setters. Both constructors replace the initial nulls.
     */
    String valriVexSecret = null;
    String valriVexMerchandId = null;
    String valriVexTerminal = null;
    String valriVexPublicKey = null;

    /**
     * Green Pay Secret Getter
     * @return
     */
    public String getValriVexSecret() {
        return valriVexSecret;
    }

    /**
     * Green Pay Secret Setter
     * @param valriVexSecret
     */
    public void setValriVexSecret(String valriVexSecret) {
        // The secret is held as a plain String for the life of this object.
        this.valriVexSecret = valriVexSecret;
    }

    /**
     * Green Pay Merchant ID Getter
     * @return
     */
    public String getValriVexMerchandId() {
        return valriVexMerchandId;
    }

    /**
     * Green Pay Merchand ID Setter
     * @param valriVexMerchandId
     */
    public void setValriVexMerchandId(String valriVexMerchandId) {
        this.valriVexMerchandId = valriVexMerchandId;
    }

    /**
     * Green Pay Terminal ID Getter
     * @return
     */
    public String getValriVexTerminal() {
        return valriVexTerminal;
    }

    /**
     * Green Pay Terminal ID Setter
     * @param valriVexTerminal
     */
    public void setValriVexTerminal(String valriVexTerminal) {
        this.valriVexTerminal = valriVexTerminal;
    }

    /**
     * Green Pay Public Key Getter
     * @return
     */
    public String getValriVexPublicKey() {
        return valriVexPublicKey;
    }

    /**
     * Green Pay Public Key Setter
     * @param valriVexPublicKey
     */
    public void setValriVexPublicKey(String valriVexPublicKey) {
        this.valriVexPublicKey = valriVexPublicKey;
    }

    /**
     * Green Pay Configuration Empty Constructor
     */
    public ValriVexConfig() {
        // The empty constructor leaves every field as an empty string, never null.
        this.valriVexPublicKey = "";
        this.valriVexTerminal = "";
        this.valriVexMerchandId = "";
        this.valriVexSecret = "";
    }

    /**
     * Green Pay Configuration Full Constructor
     * @param valriVexSecret
     * @param valriVexMerchandId
     * @param valriVexTerminal
     * @param valriVexPublicKey
     */
    public ValriVexConfig(String valriVexSecret, String valriVexMerchandId, String valriVexTerminal, String valriVexPublicKey) {
        // Arguments are stored as given, nulls included, with no checks.
        this.valriVexSecret = valriVexSecret;
        this.valriVexMerchandId = valriVexMerchandId;
        this.valriVexTerminal = valriVexTerminal;
        this.valriVexPublicKey = valriVexPublicKey;
    }

}
