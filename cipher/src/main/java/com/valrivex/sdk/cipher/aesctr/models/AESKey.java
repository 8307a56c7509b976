package com.valrivex.sdk.cipher.aesctr.models;

import com.valrivex.sdk.cipher.utils.StringUtils;

/**
 * AES key used once for one request. Its text form is the key in hex.
 */
public class AESKey {

    private final byte[] keyValue;

    public AESKey(byte[] keyValue) {
        this.keyValue = keyValue;
    }

    public byte[] getKeyValue() {
        return keyValue;
    }

    public String getKey() {
        return StringUtils.byteArrayToHexString(keyValue);
    }
}
