package com.valrivex.sdk.api.models;

import java.util.List;

/**
 * Customer and products sent with an order request.
 */
public class OrderRequestAdditionalData {

    private Customer customer;
    private List<Product> products;

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public List<Product> getProducts() {
        return products;
    }

    public void setProducts(List<Product> products) {
        this.products = products;
    }
}
