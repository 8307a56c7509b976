/*
 * Mutable holder for the card fields an app supplies: holder, number, expiry month and year, CVC
 * and nickname. Nothing here validates, trims or derives a value, so any Luhn or expiry check
 * happens elsewhere. Unlike the order result types, it is Serializable.
 */
package com.valrivex.sdk.models;

import java.io.Serializable;

/**
 * Card that an app pays or tokenizes with, or that the NFC reader read.
 */
public class ValriVexCreditCard implements Serializable {

    private String cardHolder;
    private String cardNumber;
    /**
     * No range is enforced here. The tests set 12, and the example parses the MM half of MM/YYYY,
     * so a value such as 0 or 13 is stored as given.
     */
    private int expirationMonth;
    /**
     * A full four-digit year, as the tests pass 2099 and the example parses YYYY. Being a
     * primitive, an unset year reads as 0.
     */
    private int expirationYear;
    private String cvc;
    /**
     * Optional. The example never sets it, so it stays null there.
     */
    private String nickname;

    public String getCardHolder() {
        return cardHolder;
    }

    public void setCardHolder(String cardHolder) {
        this.cardHolder = cardHolder;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public int getExpirationMonth() {
        return expirationMonth;
    }

    public void setExpirationMonth(int expirationMonth) {
        this.expirationMonth = expirationMonth;
    }

    public int getExpirationYear() {
        return expirationYear;
    }

    public void setExpirationYear(int expirationYear) {
        this.expirationYear = expirationYear;
    }

    public String getCvc() {
        return cvc;
    }

    public void setCvc(String cvc) {
        this.cvc = cvc;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
