package com.valrivex.sdk.cipher.utils;

import java.util.regex.Pattern;

public class StringUtils {

    private static final Pattern PUBLIC_KEY_PEM = Pattern.compile(
            "\\s*-----BEGIN PUBLIC KEY-----[A-Za-z0-9+/=\\s]+-----END PUBLIC KEY-----\\s*");

    /**
     * Checks that the key is an RSA public key in PEM form
     *
     * @param publicKey
     * @return true when the key has the PEM header, a Base64 body and the PEM footer
     */
    public static boolean validatePublicKey(String publicKey) {
        return PUBLIC_KEY_PEM.matcher(publicKey).matches();
    }

    /**
     * @param bytes
     * @return the bytes as lowercase hex, two characters each
     */
    public static String byteArrayToHexString(byte[] bytes) {
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
