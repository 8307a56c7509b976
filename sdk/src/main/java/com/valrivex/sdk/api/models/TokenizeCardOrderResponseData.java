package com.valrivex.sdk.api.models;

/**
 * Answer to the create tokenize card order request.
 */
public class TokenizeCardOrderResponseData extends BaseOrderResponseData {
}
