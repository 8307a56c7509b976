package com.valrivex.sdk.api.models;

/**
 * Body of the create order request.
 */
public class OrderRequestData {

    private String merchantId;
    private String secret;
    private String terminal;
    private double amount;
    private String currency;
    private String description;
    private String orderReference;
    private OrderRequestAdditionalData additionalData;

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

    public String getTerminal() {
        return terminal;
    }

    public void setTerminal(String terminal) {
        this.terminal = terminal;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getOrderReference() {
        return orderReference;
    }

    public void setOrderReference(String orderReference) {
        this.orderReference = orderReference;
    }

    public OrderRequestAdditionalData getAdditionalData() {
        return additionalData;
    }

    public void setAdditionalData(OrderRequestAdditionalData additionalData) {
        this.additionalData = additionalData;
    }
}
