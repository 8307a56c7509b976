/*
 * Encrypts a request string and reports the outcome through a callback. One shared instance holds
 * a public key that must be set before cipher is called, and checkConfigs rejects a null, empty or
 * badly formatted key. Each cipher call generates a fresh key and counter and ciphers the request
 * bytes with them. It then serialises that key and counter to JSON, ciphers the JSON with the
 * public key, and passes both strings in a CipherResult to onSuccess. Any exception is logged
 * instead and its message passed to onError.
 */
package com.valrivex.sdk.cipher;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.valrivex.sdk.cipher.aesctr.models.AESCounter;
import com.valrivex.sdk.cipher.aesctr.models.AESKey;
import com.valrivex.sdk.cipher.aesctr.models.AESPair;
import com.valrivex.sdk.cipher.aesctr.utils.AESCRTUtils;
import com.valrivex.sdk.cipher.exceptions.GException;
import com.valrivex.sdk.cipher.models.CipherResult;
import com.valrivex.sdk.cipher.utils.Logger;
import com.valrivex.sdk.cipher.utils.ResponseCallback;
import com.valrivex.sdk.cipher.utils.StringUtils;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class GCipher {
    private static final String TAG = GCipher.class.getSimpleName();
    /**
     * The volatile modifier makes the double-checked locking in getInstance publish a fully
     * constructed object to other threads.
     */
    private static volatile GCipher instance = null;

    /**
     * Stays null until setPublicKey is called; cipher reads it on every call, so a later
     * setPublicKey affects the calls that follow.
     */
    private String publicKey = null;


    /**
     * The null and empty test runs first, so validatePublicKey only ever sees a non-empty string.
     */
    private void checkConfigs() throws GException {
        if( null == publicKey || publicKey.isEmpty() ) {
            throw new GException("Public key not set.");
        } else {
            if( !StringUtils.validatePublicKey(publicKey) ) {
                throw new GException("Invalid public key format.");
            }
        }
    }

    @Keep
    public static GCipher getInstance() {

        // The outer check skips locking once the instance exists; the inner check stops two
        // threads that both saw null from each creating an instance.
        if( null == instance ) {
            synchronized (GCipher.class) {
                if( null == instance ) {
                    instance = new GCipher();
                }
            }
        }

        return instance;
    }

    /**
     * Private, so getInstance is the only way to obtain the object.
     */
    private GCipher() {
    }

    @Keep
    public void setPublicKey( String key ) {
        this.publicKey = key;
    }

    @Keep
    public void enableLogs() {
        Logger.enableLogs();
    }

    @Keep
    public void cipher( String request, ResponseCallback<CipherResult> responseCallback ) {
        try {
            // Runs before any key generation, so with no key set the GException handler below
            // sends "Public key not set." to onError.
            checkConfigs();

            AESKey aesKey      = AESCRTUtils.generateAESKey();
            byte[] keyBytes    = aesKey.getKeyValue();
            AESCounter aesCounter = AESCRTUtils.generateAESCounter();
            byte[] counterBytes = aesCounter.getCounterValue();

            Gson gson = new GsonBuilder().disableHtmlEscaping().create();

            // With no argument, getBytes encodes with the platform default charset.
            byte[] requestBytes = request.getBytes();

            byte[] aesCTRValue = AESCRTUtils.cipherWithAESCTR( requestBytes, keyBytes, counterBytes );
            String aesCTRHexValue = StringUtils.byteArrayToHexString( aesCTRValue );



            // The pair carries the values from getKey and getCounter, not the byte arrays passed
            // to the cipher above.
            AESPair aesPair = new AESPair();
            aesPair.setKey(aesKey.getKey());
            aesPair.setCounter(aesCounter.getCounter());

            String aesPairStr = gson.toJson(aesPair);

            // The AES key/counter pair is wrapped with the configured public key
            String encryptedKey = AESCRTUtils.cipherWithPublicKey(aesPairStr, publicKey);

            CipherResult result = new CipherResult( aesCTRHexValue, encryptedKey );

            // Called inside the try, so an exception thrown by the callback is caught below and
            // onError is then called as well.
            responseCallback.onSuccess(result);

        } catch( NoSuchPaddingException e ) {
            Logger.e( TAG, e.getMessage() );
            responseCallback.onError(e.getMessage());
        } catch( NoSuchAlgorithmException e ) {
            Logger.e( TAG, e.getMessage() );
            responseCallback.onError(e.getMessage());
        } catch( InvalidAlgorithmParameterException e ) {
            Logger.e( TAG, e.getMessage() );
            responseCallback.onError(e.getMessage());
        } catch( InvalidKeyException e ) {
            Logger.e( TAG, e.getMessage() );
            responseCallback.onError(e.getMessage());
        } catch( BadPaddingException e ) {
            Logger.e( TAG, e.getMessage() );
            responseCallback.onError(e.getMessage());
        } catch( IllegalBlockSizeException e ) {
            Logger.e( TAG, e.getMessage() );
            responseCallback.onError(e.getMessage());
        } catch( GException e ) {
            Logger.e( TAG, e.getMessage() );
            responseCallback.onError(e.getMessage());
        } catch( Exception e ) {
            // Every handler above does the same thing; getMessage can return null, in which case
            // onError receives null.
            Logger.e( TAG, e.getMessage() );
            responseCallback.onError(e.getMessage());
        }
    }
}
