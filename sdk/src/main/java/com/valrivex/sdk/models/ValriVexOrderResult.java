/*
 * Pairs the order info an app sent with the session and token answered for it. The whole object is
 * what the checkout calls take next.
 */
package com.valrivex.sdk.models;

/**
 * A created order: the app's order info and the session and token that checkout needs.
 */
public class ValriVexOrderResult {

    /**
     * Held as the base type so that either order kind fits. Callers cast it back when they need
     * subtype fields.
     */
    private ValriVexBaseOrderInfo orderInfo;
    private ValriVexOrderSecurityInfo securityInfo;

    public ValriVexBaseOrderInfo getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(ValriVexBaseOrderInfo orderInfo) {
        this.orderInfo = orderInfo;
    }

    public ValriVexOrderSecurityInfo getSecurityInfo() {
        return securityInfo;
    }

    public void setSecurityInfo(ValriVexOrderSecurityInfo securityInfo) {
        this.securityInfo = securityInfo;
    }
}
