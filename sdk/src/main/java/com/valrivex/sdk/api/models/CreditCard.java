package com.valrivex.sdk.api.models;

/**
 * Card data that a checkout encrypts: CardData or TokenizedCard.
 */
public class CreditCard {
}
