package com.valrivex.sdk.cipher.aesctr.models;

import com.valrivex.sdk.cipher.utils.StringUtils;

/**
 * Initial counter block of AES in CTR mode. Its text form is the counter in hex.
 */
public class AESCounter {

    private final byte[] counterValue;

    public AESCounter(byte[] counterValue) {
        this.counterValue = counterValue;
    }

    public byte[] getCounterValue() {
        return counterValue;
    }

    public String getCounter() {
        return StringUtils.byteArrayToHexString(counterValue);
    }
}
