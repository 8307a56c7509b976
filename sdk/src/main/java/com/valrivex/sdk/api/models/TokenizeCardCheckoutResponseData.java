package com.valrivex.sdk.api.models;

/**
 * Signed answer to a card tokenization; the token, bin and last digits come in its result.
 */
public class TokenizeCardCheckoutResponseData {

    private int status;
    private String brand;
    private String callback;
    private String expirationDate;
    private String nickname;
    private String signature;
    private Result result;

    /**
     * The tokenized card.
     */
    public static class Result {

        private String bin;
        private String lastDigits;
        private String token;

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

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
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

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }
}
