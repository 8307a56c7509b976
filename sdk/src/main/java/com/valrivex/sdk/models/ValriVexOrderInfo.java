/*
 * Mutable description of an order an app asks to create: amount and currency, free text, the app's
 * reference, customer identity, two addresses and a product list. Extending ValriVexBaseOrderInfo
 * lets it travel as the base type inside ValriVexOrderResult, from which the tests cast it back to
 * read the reference. Nothing here ties the amount to the products. The test order sets 25 for one
 * product priced 12.5 with quantity 2, and both figures are set separately. No field is checked or
 * copied, so every value reaches the SDK exactly as set.
 */
package com.valrivex.sdk.models;

import com.valrivex.sdk.api.models.Address;

import java.util.List;

/**
 * Order that an app asks to create: amount, customer, addresses and products.
 */
public class ValriVexOrderInfo extends ValriVexBaseOrderInfo {

    /**
     * A double amount in units of the currency. The example replaces it with the parsed "amount"
     * property.
     */
    private double amount;
    /**
     * A currency code string; the test order uses "CRC".
     */
    private String currency;
    private String description;
    /**
     * The tests show this reference coming back as the checkout result's order ID, for example
     * "ref-2".
     */
    private String orderReference;
    private String customerName;
    private String customerEmail;
    private String customerId;
    /**
     * The setters keep the given object, so billing and shipping may be the same Address instance,
     * as in the test order.
     */
    private Address billingAddress;
    private Address shippingAddress;
    /**
     * Stored as passed, not copied. Later changes to the caller's list show through, and the test
     * passes an immutable singleton list.
     */
    private List<ValriVexProduct> products;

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

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCustomerEmail() {
        return customerEmail;
    }

    public void setCustomerEmail(String customerEmail) {
        this.customerEmail = customerEmail;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public Address getBillingAddress() {
        return billingAddress;
    }

    public void setBillingAddress(Address billingAddress) {
        this.billingAddress = billingAddress;
    }

    public Address getShippingAddress() {
        return shippingAddress;
    }

    public void setShippingAddress(Address shippingAddress) {
        this.shippingAddress = shippingAddress;
    }

    public List<ValriVexProduct> getProducts() {
        return products;
    }

    public void setProducts(List<ValriVexProduct> products) {
        this.products = products;
    }
}
