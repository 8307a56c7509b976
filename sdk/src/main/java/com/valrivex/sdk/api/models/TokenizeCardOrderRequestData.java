package com.valrivex.sdk.api.models;

/**
 * Body of the create tokenize card order request.
 */
public class TokenizeCardOrderRequestData {

    private String merchantId;
    private String secret;
    private String requestId;

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }
}
