/*
 * Turns a card into the encrypted body of a checkout request, and checks the RSA signatures on the
 * gateway's answers. For encryption, createCheckoutRequestData serializes the card to JSON with
 * Gson and passes it to GCipher.getInstance() after setting the public key there. It then copies
 * the encrypted data, the encrypted key and the order's session into a CheckoutRequestData. The
 * verify methods rebuild the exact text the gateway signs and check it with SHA256withRSA against
 * the same public-key string. This class keeps no fields, but the key it sets stays on the GCipher
 * instance after the call.
 */
package com.valrivex.sdk.process;

import android.util.Base64;

import com.google.gson.Gson;
import com.valrivex.sdk.api.models.BaseOrderResponseData;
import com.valrivex.sdk.api.models.CheckoutRequestData;
import com.valrivex.sdk.api.models.CheckoutResponseData;
import com.valrivex.sdk.api.models.CreditCard;
import com.valrivex.sdk.api.models.TokenizeCardCheckoutResponseData;
import com.valrivex.sdk.cipher.GCipher;
import com.valrivex.sdk.cipher.aesctr.utils.AESCRTUtils;
import com.valrivex.sdk.cipher.models.CipherResult;
import com.valrivex.sdk.cipher.utils.ResponseCallback;
import com.valrivex.sdk.exceptions.ValriVexException;

import java.nio.charset.StandardCharsets;
import java.security.Signature;

/**
 * Encrypts the card data of a checkout and verifies the gateway's signed answers.
 */
public class ValriVexProcess {

    /**
     * Builds the checkout request: the order session and the card data as JSON encrypted with
     * GCipher under the public key.
     *
     * @param creditCard
     * @param orderResponseData
     * @param publicKey
     * @return CheckoutRequestData
     * @throws ValriVexException with GCipher's message when the data can't be encrypted
     */
    public static CheckoutRequestData createCheckoutRequestData(CreditCard creditCard, BaseOrderResponseData orderResponseData, String publicKey) throws ValriVexException {
        // One-element arrays let the anonymous callback write results back, because it can capture
        // only effectively final locals.
        final CipherResult[] cipherResult = new CipherResult[1];
        final String[] cipherError = new String[1];
        GCipher.getInstance().setPublicKey(publicKey);
        GCipher.getInstance().cipher(new Gson().toJson(creditCard), new ResponseCallback<CipherResult>() {
            @Override
            public void onSuccess(CipherResult data) {
                cipherResult[0] = data;
            }

            @Override
            public void onError(String error) {
                cipherError[0] = error;
            }
        });
        // Reading the arrays right after the call assumes cipher invokes a callback before it
        // returns. If neither callback ran, the exception carries a null message. A test shows the
        // text "Invalid public key format." for an unparsable key.
        if (cipherResult[0] == null) throw new ValriVexException(cipherError[0]);

        CheckoutRequestData checkoutRequestData = new CheckoutRequestData();
        checkoutRequestData.setSession(orderResponseData.getSession());
        checkoutRequestData.setEncryptedData(cipherResult[0].getEncryptedData());
        checkoutRequestData.setEncryptedKey(cipherResult[0].getEncryptedKey());
        return checkoutRequestData;
    }

    /**
     * @return true when the answer is signed by the gateway over its status and order ID
     */
    public static boolean verifyCheckoutResponse(CheckoutResponseData checkoutResponseData, String publicKey) {
        // The text must match the gateway's byte for byte. An answer with order ID ref-2 is
        // checked as "status:" + its status + ",orderId:ref-2", so any change in order, separators
        // or spacing fails every check.
        return verify("status:" + checkoutResponseData.getStatus() + ",orderId:" + checkoutResponseData.getOrderId(),
                checkoutResponseData.getSignature(), publicKey);
    }

    /**
     * @return true when the answer is signed by the gateway over its status and the order's request ID
     */
    public static boolean verifyTokenizeCardCheckoutResponse(TokenizeCardCheckoutResponseData checkoutResponseData, String requestId, String publicKey) {
        // The request ID comes from the caller, not the answer. An answer signed for a different
        // request therefore fails the check.
        return verify("status:" + checkoutResponseData.getStatus() + ",requestId:" + requestId,
                checkoutResponseData.getSignature(), publicKey);
    }

    /**
     * Checks a Base64 SHA256withRSA signature of the text; any malformed input fails the check.
     */
    private static boolean verify(String text, String signature, String publicKey) {
        try {
            // A fresh Signature is created per call, so no verifier state is shared between calls
            // or threads.
            Signature verifier = Signature.getInstance("SHA256withRSA");
            verifier.initVerify(AESCRTUtils.parsePublicKey(publicKey));
            // UTF-8 makes the bytes independent of the platform's default charset.
            verifier.update(text.getBytes(StandardCharsets.UTF_8));
            // A null or malformed signature, or a key that AESCRTUtils can't parse, throws. The
            // catch below turns that into false.
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }
}
