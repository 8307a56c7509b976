package com.valrivex.sdk.models;

import java.io.Serializable;

/**
 * Parent class to model the information required for an Order.
 */
public class ValriVexBaseOrderInfo implements Serializable {
}
