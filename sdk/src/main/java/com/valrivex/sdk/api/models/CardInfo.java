package com.valrivex.sdk.api.models;

/**
 * Number, holder, expiry and CVC of a card.
 */
public class CardInfo {

    private String cardHolder;
    private String cardNumber;
    private CardExpirationDate cardExpirationDate;
    private String cvc;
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

    public CardExpirationDate getCardExpirationDate() {
        return cardExpirationDate;
    }

    public void setCardExpirationDate(CardExpirationDate cardExpirationDate) {
        this.cardExpirationDate = cardExpirationDate;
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
