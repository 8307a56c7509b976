package com.valrivex.sdk.api.models;

/**
 * Answer to the create order request.
 */
public class OrderResponseData extends BaseOrderResponseData {
}
