/*
 * One product line of an order: description, unit price, quantity, SKU and a free type label.
 * Nothing multiplies price by quantity here.
 */
package com.valrivex.sdk.models;

import java.io.Serializable;

/**
 * Product line of a ValriVexOrderInfo.
 */
public class ValriVexProduct implements Serializable {

    private String description;
    /**
     * A unit price as a double. With quantity 2, the test price 12.5 matches the order amount of
     * 25.
     */
    private double price;
    private int quantity;
    private String skuId;
    /**
     * A free label; the test uses "producto".
     */
    private String type;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getSkuId() {
        return skuId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
