/*
 * Shared setup for the Robolectric tests. It starts a PaymentGatewayStub and publishes the stub's
 * address through the valrivex.gateway system property. It also initializes the ValriVex singleton
 * with the same merchant ID, secret and the stub's public key, so the credentials agree on both
 * sides. SDK answers are posted to the main looper, so tests idle that looper themselves with
 * idleUntil. idleUntil drains the looper every 10 ms until a condition holds, or fails after 20
 * seconds. Outcome records whichever callback fires, and await polls it through idleUntil.
 */
package com.valrivex.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.valrivex.sdk.config.ValriVexConfig;
import com.valrivex.sdk.utils.ResponseCallback;
import com.valrivex.stubs.PaymentGatewayStub;

import org.robolectric.RuntimeEnvironment;

import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.function.BooleanSupplier;

/**
 * Starts the gateway stand-in, points the SDK at it as an app would configure it, and waits for
 * the SDK's asynchronous answers while running the main looper.
 */
public class SdkTestSupport {

    /**
     * These constants are given both to the stub and to the SDK config. A test that configures the
     * secret "wrong" gets a credentials error back.
     */
    public static final String MERCHANT_ID = "merchant-7";
    public static final String SECRET = "secret-7";

    public static PaymentGatewayStub startGatewayAndInitSdk() throws Exception {
        PaymentGatewayStub gateway = new PaymentGatewayStub(0, MERCHANT_ID, SECRET);
        // The SDK is pointed at the stub through this property, which the timeout test later
        // rewrites. The next call here resets it for each test.
        System.setProperty("valrivex.gateway", gateway.getAddress());
        ValriVex.getInstance().initValriVexSDK(RuntimeEnvironment.getApplication(),
                new ValriVexConfig(SECRET, MERCHANT_ID, "terminal-7", PaymentGatewayStub.publicKey()), true);
        return gateway;
    }

    /** A valid RSA public key in PEM form that is not the gateway's. */
    public static String otherPublicKey() throws Exception {
        // A fresh 2048-bit pair whose private key is thrown away. No answer can be signed for the
        // returned key, yet it still parses as a valid key.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        // The MIME encoder wraps lines at 76 characters, which gives a PEM-shaped body between the
        // markers.
        return "-----BEGIN PUBLIC KEY-----\n"
                + Base64.getMimeEncoder().encodeToString(generator.generateKeyPair().getPublic().getEncoded())
                + "\n-----END PUBLIC KEY-----";
    }

    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        // The condition is checked before idling, so a condition that already holds returns at
        // once.
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(10);
            // Runs the tasks posted to the main looper by then, including the SDK's posted
            // callbacks.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Callback that keeps the answer of one SDK call. */
    public static class Outcome<T> implements ResponseCallback<T> {
        /**
         * Volatile because a callback may write from a worker thread while the test thread polls.
         */
        public volatile T data;
        public volatile String error;

        @Override
        public void onSuccess(T data) {
            this.data = data;
        }

        @Override
        public void onError(String error) {
            this.error = error;
        }

        public Outcome<T> await() throws InterruptedException {
            // Completes on either field. A success whose data is null never completes, and ends in
            // the timeout.
            idleUntil(() -> data != null || error != null);
            return this;
        }
    }
}
