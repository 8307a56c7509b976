package com.valrivex.sdk.cipher.aesctr.utils;

import android.util.Base64;

import com.valrivex.sdk.cipher.aesctr.models.AESCounter;
import com.valrivex.sdk.cipher.aesctr.models.AESKey;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-CTR encryption of a request, and RSA wrapping of its key and counter.
 */
public class AESCRTUtils {

    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * @return a fresh random 256-bit AES key
     */
    public static AESKey generateAESKey() {
        return new AESKey(randomBytes(32));
    }

    /**
     * @return a fresh random 128-bit initial counter block
     */
    public static AESCounter generateAESCounter() {
        return new AESCounter(randomBytes(16));
    }

    private static byte[] randomBytes(int length) {
        byte[] bytes = new byte[length];
        RANDOM.nextBytes(bytes);
        return bytes;
    }

    /**
     * Encrypts (or decrypts, the operation is the same) the data with AES in CTR mode
     *
     * @param data
     * @param key
     * @param counter
     * @return data of the same length
     */
    public static byte[] cipherWithAESCTR(byte[] data, byte[] key, byte[] counter) throws NoSuchPaddingException, NoSuchAlgorithmException,
            InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(counter));
        return cipher.doFinal(data);
    }

    /**
     * Encrypts the text with RSA/ECB/PKCS1Padding under the public key
     *
     * @param text
     * @param publicKey RSA public key in PEM form
     * @return the encrypted text in Base64
     */
    public static String cipherWithPublicKey(String text, String publicKey) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, parsePublicKey(publicKey));
        return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    /**
     * @param publicKey RSA public key in PEM form
     * @return the key
     */
    public static PublicKey parsePublicKey(String publicKey) throws GeneralSecurityException {
        String body = publicKey.replaceAll("-----(BEGIN|END) PUBLIC KEY-----|\\s", "");
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(body, Base64.DEFAULT)));
    }
}
