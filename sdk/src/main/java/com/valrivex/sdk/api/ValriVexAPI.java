package com.valrivex.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valrivex.sdk.api.exceptions.ValriVexAPIException;
import com.valrivex.sdk.api.exceptions.ValriVexAPITimeoutException;
import com.valrivex.sdk.api.models.BaseOrderResponseData;
import com.valrivex.sdk.api.models.CheckoutRequestData;
import com.valrivex.sdk.api.models.CheckoutResponseData;
import com.valrivex.sdk.api.models.OrderRequestData;
import com.valrivex.sdk.api.models.OrderResponseData;
import com.valrivex.sdk.api.models.TokenizeCardCheckoutResponseData;
import com.valrivex.sdk.api.models.TokenizeCardOrderRequestData;
import com.valrivex.sdk.api.models.TokenizeCardOrderResponseData;
import com.valrivex.sdk.api.utils.ResponseCallback;

import org.apache.commons.io.IOUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * HTTP client of the payment gateway. Requests run on a worker thread and callbacks run on the
 * main thread. The system property valrivex.gateway, when set, replaces the scheme and host of
 * every gateway URL.
 */
public class ValriVexAPI {

    private static ValriVexAPI instance = null;

    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Gson gson = new Gson();
    private boolean sandBoxMode = false;
    private int timeout = ValriVexAPIConstants.HTTP.DEFAULT_TIMEOUT;

    private ValriVexAPI() {
    }

    /**
     * @param context not needed by the HTTP client; it may be null
     * @return Instance of the gateway client singleton
     */
    public static synchronized ValriVexAPI getInstance(Context context) {
        if (null == instance) {
            instance = new ValriVexAPI();
        }
        return instance;
    }

    /**
     * Chooses the SANDBOX URLs when enabled, the PRODUCTION ones otherwise
     *
     * @param sandBoxMode
     */
    public void setSandBoxMode(boolean sandBoxMode) {
        this.sandBoxMode = sandBoxMode;
    }

    /**
     * @param timeoutMSec connect and read timeout in milliseconds
     */
    public void setTimeout(int timeoutMSec) {
        this.timeout = timeoutMSec;
    }

    /**
     * Creates a payment order
     */
    public void createOrder(OrderRequestData orderRequestData, ResponseCallback<OrderResponseData> responseCallback) {
        post(url(ValriVexAPIConstants.URL.SANDBOX.CREATE_ORDER, ValriVexAPIConstants.URL.PRODUCTION.CREATE_ORDER),
                null, orderRequestData, OrderResponseData.class, responseCallback);
    }

    /**
     * Pays an order, authorized by the order's token
     */
    public void checkoutOrder(BaseOrderResponseData orderResponseData, CheckoutRequestData checkoutRequestData, ResponseCallback<CheckoutResponseData> responseCallback) {
        post(url(ValriVexAPIConstants.URL.SANDBOX.CHECKOUT_ORDER, ValriVexAPIConstants.URL.PRODUCTION.CHECKOUT_ORDER),
                orderResponseData.getToken(), checkoutRequestData, CheckoutResponseData.class, responseCallback);
    }

    /**
     * Creates a tokenize card order
     */
    public void createTokenizeCardOrder(TokenizeCardOrderRequestData tokenizeCardOrderRequestData, ResponseCallback<TokenizeCardOrderResponseData> responseCallback) {
        post(url(ValriVexAPIConstants.URL.SANDBOX.TOKENIZE_CARD_CREATE_ORDER, ValriVexAPIConstants.URL.PRODUCTION.TOKENIZE_CARD_CREATE_ORDER),
                null, tokenizeCardOrderRequestData, TokenizeCardOrderResponseData.class, responseCallback);
    }

    /**
     * Tokenizes a card, authorized by the order's token
     */
    public void checkoutTokenizeCardOrder(BaseOrderResponseData orderResponseData, CheckoutRequestData checkoutRequestData, ResponseCallback<TokenizeCardCheckoutResponseData> responseCallback) {
        post(url(ValriVexAPIConstants.URL.SANDBOX.TOKENIZE_CARD_CHECKOUT_ORDER, ValriVexAPIConstants.URL.PRODUCTION.TOKENIZE_CARD_CHECKOUT_ORDER),
                orderResponseData.getToken(), checkoutRequestData, TokenizeCardCheckoutResponseData.class, responseCallback);
    }

    private String url(String sandboxUrl, String productionUrl) {
        String url = sandBoxMode ? sandboxUrl : productionUrl;
        String gateway = System.getProperty("valrivex.gateway");
        if (gateway == null || gateway.isEmpty()) return url;
        return gateway + URI.create(url).getPath();
    }

    private <T> void post(final String url, final String lisztToken, final Object body, final Class<T> type, final ResponseCallback<T> responseCallback) {
        final String json = gson.toJson(body);
        executor.execute(() -> {
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            try {
                final T response = send(url, lisztToken, json, type);
                mainHandler.post(() -> responseCallback.onSuccess(response));
            } catch (final ValriVexAPIException e) {
                mainHandler.post(() -> responseCallback.onError(e));
            }
        });
    }

    private <T> T send(String url, String lisztToken, String json, Class<T> type) throws ValriVexAPIException {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty(ValriVexAPIConstants.HTTP.CONTENT_TYPE, ValriVexAPIConstants.HTTP.CONTENT_TYPE_JSON);
            connection.setRequestProperty(ValriVexAPIConstants.HTTP.ACCEPT, ValriVexAPIConstants.HTTP.ACCEPT_JSON);
            if (lisztToken != null) {
                connection.setRequestProperty(ValriVexAPIConstants.HTTP.LISZT_TOKEN, lisztToken);
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            String answer = in == null ? "" : IOUtils.toString(in, StandardCharsets.UTF_8);
            if (code >= 400) {
                throw new ValriVexAPIException(errorMessage(answer, code));
            }
            return gson.fromJson(answer, type);
        } catch (SocketTimeoutException e) {
            throw new ValriVexAPITimeoutException(e.getMessage(), e);
        } catch (ValriVexAPIException e) {
            throw e;
        } catch (Exception e) {
            throw new ValriVexAPIException(e.getMessage(), e);
        }
    }

    /**
     * The gateway's "message" when its error answer has one, else the HTTP code and the answer.
     */
    private String errorMessage(String answer, int code) {
        try {
            return gson.fromJson(answer, JsonObject.class).get("message").getAsString();
        } catch (RuntimeException e) {
            return "HTTP " + code + ": " + answer;
        }
    }
}
