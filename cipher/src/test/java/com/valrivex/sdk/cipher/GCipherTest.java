package com.valrivex.sdk.cipher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.google.gson.Gson;
import com.valrivex.sdk.cipher.aesctr.models.AESPair;
import com.valrivex.sdk.cipher.models.CipherResult;
import com.valrivex.sdk.cipher.utils.ResponseCallback;

import org.junit.Test;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class GCipherTest {

    /** The success value or the error message of one cipher call. */
    private static Object cipher(String publicKey, String request) {
        final Object[] outcome = new Object[1];
        GCipher.getInstance().setPublicKey(publicKey);
        GCipher.getInstance().cipher(request, new ResponseCallback<CipherResult>() {
            @Override
            public void onSuccess(CipherResult data) {
                outcome[0] = data;
            }

            @Override
            public void onError(String error) {
                outcome[0] = error;
            }
        });
        return outcome[0];
    }

    private static byte[] fromHex(String hex) {
        byte[] bytes = new BigInteger("10" + hex, 16).toByteArray();
        byte[] out = new byte[hex.length() / 2];
        System.arraycopy(bytes, bytes.length - out.length, out, 0, out.length);
        return out;
    }

    @Test
    public void cipherRoundTripsThroughThePrivateKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        String pem = "-----BEGIN PUBLIC KEY-----\n"
                + Base64.getMimeEncoder().encodeToString(pair.getPublic().getEncoded())
                + "\n-----END PUBLIC KEY-----\n";

        CipherResult result = (CipherResult) cipher(pem, "some request");

        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        String pairJson = new String(rsa.doFinal(Base64.getDecoder().decode(result.getEncryptedKey())), StandardCharsets.UTF_8);
        AESPair aesPair = new Gson().fromJson(pairJson, AESPair.class);

        Cipher aes = Cipher.getInstance("AES/CTR/NoPadding");
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(fromHex(aesPair.getKey()), "AES"), new IvParameterSpec(fromHex(aesPair.getCounter())));
        assertEquals("some request", new String(aes.doFinal(fromHex(result.getEncryptedData())), StandardCharsets.UTF_8));

        CipherResult second = (CipherResult) cipher(pem, "some request");
        assertNotEquals(result.getEncryptedData(), second.getEncryptedData());
        assertNotEquals(result.getEncryptedKey(), second.getEncryptedKey());
    }

    @Test
    public void cipherReportsAMissingOrMalformedKey() {
        assertEquals("Public key not set.", cipher(null, "some request"));
        assertEquals("Public key not set.", cipher("", "some request"));
        assertEquals("Invalid public key format.", cipher("-----BEGIN RSA PRIVATE KEY-----\nMIIB\n-----END RSA PRIVATE KEY-----", "some request"));
    }
}
