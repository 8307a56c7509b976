package com.valrivex.sdk.api.models;

/**
 * A card given by its number.
 */
public class CardData extends CreditCard {

    private CardInfo cardInfo;

    public CardInfo getCardInfo() {
        return cardInfo;
    }

    public void setCardInfo(CardInfo cardInfo) {
        this.cardInfo = cardInfo;
    }
}
