package com.valrivex.sdk.api.models;

/**
 * Expiry month and year of a card.
 */
public class CardExpirationDate {

    private int month;
    private int year;

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }
}
