/*
 * Single process-wide controller that stores the Android context and merchant configuration,
 * pushes sandbox mode, timeout and log settings into ValriVexAPI and ValriVexLogger, and can
 * prepare the Kount DataCollector. Each order method first validates that setup, then maps the
 * public SDK models into API request models, adding merchant id, secret and terminal from the
 * config. It calls ValriVexAPI asynchronously and turns replies into SDK result objects, or into
 * plain error strings, through ResponseCallback. Checkout needs the ValriVexOrderResult from an
 * earlier create call, because it reuses that order's session and token. ValriVexProcess builds
 * the checkout request and checks the response, both with the configured public key.
 */
package com.valrivex.sdk;

import android.content.Context;

import com.valrivex.sdk.api.ValriVexAPI;
import com.valrivex.sdk.api.ValriVexAPIConstants;
import com.valrivex.sdk.api.exceptions.ValriVexAPIException;
import com.valrivex.sdk.api.models.Address;
import com.valrivex.sdk.api.models.BaseOrderResponseData;
import com.valrivex.sdk.api.models.CardData;
import com.valrivex.sdk.api.models.CardExpirationDate;
import com.valrivex.sdk.api.models.CardInfo;
import com.valrivex.sdk.api.models.CheckoutRequestData;
import com.valrivex.sdk.api.models.CheckoutResponseData;
import com.valrivex.sdk.api.models.CreditCard;
import com.valrivex.sdk.api.models.Customer;
import com.valrivex.sdk.api.models.OrderRequestAdditionalData;
import com.valrivex.sdk.api.models.OrderRequestData;
import com.valrivex.sdk.api.models.OrderResponseData;
import com.valrivex.sdk.api.models.Product;
import com.valrivex.sdk.api.models.TokenizeCardCheckoutResponseData;
import com.valrivex.sdk.api.models.TokenizeCardOrderRequestData;
import com.valrivex.sdk.api.models.TokenizeCardOrderResponseData;
import com.valrivex.sdk.api.models.TokenizedCard;
import com.valrivex.sdk.config.ValriVexConfig;
import com.valrivex.sdk.exceptions.ConfigurationException;
import com.valrivex.sdk.exceptions.ValriVexException;
import com.valrivex.sdk.models.ValriVexCheckoutOrderResult;
import com.valrivex.sdk.models.ValriVexCreditCard;
import com.valrivex.sdk.models.ValriVexOrderInfo;
import com.valrivex.sdk.models.ValriVexOrderResult;
import com.valrivex.sdk.models.ValriVexOrderSecurityInfo;
import com.valrivex.sdk.models.ValriVexProduct;
import com.valrivex.sdk.models.ValriVexTokenizeCardCheckoutOrderResult;
import com.valrivex.sdk.models.ValriVexTokenizeCardOrderInfo;
import com.valrivex.sdk.models.ValriVexTokenizedCard;
import com.valrivex.sdk.process.ValriVexProcess;
import com.valrivex.sdk.utils.KountUtils;
import com.valrivex.sdk.utils.ResponseCallback;
import com.kount.api.DataCollector;

import java.util.ArrayList;
import java.util.List;

/**
 * Single entry point of the SDK. It holds the context and configuration used by every call.
 * initValriVexSDK, or both setters, must run before any order or checkout method; otherwise those
 * methods throw ValriVexException or ConfigurationException.
 */
public class ValriVex {

    /**
     * Tag passed to ValriVexLogger by setSandboxMode, setTimeout and the Kount completion
     * handlers.
     */
    private static final String TAG = "ValriVex";

    /**
     * Created on the first getInstance call and then reused, so the context and config stored
     * below are shared by every caller.
     */
    private static ValriVex instance = null;

    /**
     * Both stay null until initValriVexSDK or the two setters run; checkValriVexSDKInit rejects
     * every order call while either is null.
     */
    private Context valriVexContext = null;
    private ValriVexConfig valriVexConfig = null;

    /**
     * Holds the mode last passed to ValriVexAPI; initKountSDK reads it to pick the DataCollector
     * environment, so it must be set before Kount setup.
     */
    private boolean sandboxModeEnabled = false;
    /**
     * Instance copy of the flag that setEnableLogs also writes into ValriVexLogger; logsEnabled
     * returns this copy.
     */
    private boolean enableLogs = false;

    /**
     * Private so that the only way to get an instance is getInstance.
     */
    private ValriVex() {
    }

    /**
     * @return Instance of the ValriVex SDK singleton controller
     */
    public static synchronized ValriVex getInstance() {
        // The check runs inside the synchronized method, so two threads calling at once still
        // share one instance.
        if (null == instance) {
            instance = new ValriVex();
        }
        return instance;
    }

    /**
     * Initialize the ValriVex SDK, this method should get called before any SDK use
     *
     * @param context
     * @param valriVexConfig
     * @param sandboxModeEnabled
     */
    public void initValriVexSDK(Context context, ValriVexConfig valriVexConfig, boolean sandboxModeEnabled) {
        // Context and config are stored first. setSandboxMode and setTimeout pass this context to
        // ValriVexAPI.getInstance, and initKountSDK hands it to the DataCollector.
        this.valriVexContext = context;
        this.valriVexConfig = valriVexConfig;
        // Runs before initKountSDK because that method reads sandboxModeEnabled to choose the
        // debug flag and environment.
        setSandboxMode(sandboxModeEnabled);
        // Every init turns logging off, so setEnableLogs(true) must come after initValriVexSDK;
        // the sandbox message above prints only if logs were already on.
        setEnableLogs(false);
        // Default HTTP client timeout in milliseconds
        setTimeout(ValriVexAPIConstants.HTTP.DEFAULT_TIMEOUT);
        // The same KountUtils check decides in checkoutOrder whether collection happens before
        // checkout, so both places agree.
        if (KountUtils.isKountEnabled()) {
            initKountSDK();
        }
    }

    /**
     * Set the Android Application Context to be used by the library
     *
     * @param valriVexContext
     */
    public void setValriVexContext(Context valriVexContext) {
        // Only stores the context; unlike initValriVexSDK it does not reapply sandbox mode,
        // timeout or Kount setup.
        this.valriVexContext = valriVexContext;
    }

    /**
     * Set the ValriVex Configuration params
     *
     * @param valriVexConfig
     */
    public void setValriVexConfig(ValriVexConfig valriVexConfig) {
        // The checkout callbacks read valriVexConfig when the response arrives, so a config
        // replaced while a request is in flight supplies the key used to verify that response.
        this.valriVexConfig = valriVexConfig;
    }

    /**
     * Configures the shared DataCollector singleton with the stored context, a fixed merchant id,
     * an environment chosen by sandbox mode and location collection; the context must already be
     * set.
     */
    private void initKountSDK() {
        if (KountUtils.isKountEnabled()) {
            DataCollector.getInstance().setContext(this.valriVexContext);
            DataCollector.getInstance().setMerchantID(790000);
            // Sandbox turns on DataCollector debug and uses environment 1; otherwise environment 2
            // is used and debug is left untouched.
            if (this.sandboxModeEnabled) {
                DataCollector.getInstance().setDebug(true);
                DataCollector.getInstance().setEnvironment(1);
            } else {
                DataCollector.getInstance().setEnvironment(2);
            }
            DataCollector.getInstance().setLocationCollectorConfig(DataCollector.LocationConfig.COLLECT);
        }
    }

    /**
     * Enable/Disable Sandbox mode of the SDK
     *
     * @param sandboxModeEnabled
     */
    public void setSandboxMode(boolean sandboxModeEnabled) {
        // The field is updated first so that the log check below and a later initKountSDK see the
        // new mode.
        this.sandboxModeEnabled = sandboxModeEnabled;
        // Uses the stored context, so calling this before a context is set passes null to
        // ValriVexAPI.getInstance.
        ValriVexAPI.getInstance(this.valriVexContext).setSandBoxMode(sandboxModeEnabled);
        // Logged only when ValriVexLogger.logsEnabled is already true.
        if (this.sandboxModeEnabled) {
            ValriVexLogger.logInfo(TAG, "==== Habilitado el modo de Sandbox. ====");
        }
    }

    /**
     * Set the HTTP Client timeout
     *
     * @param timeoutMSec, timeout expressed in milliseconds
     */
    public void setTimeout(int timeoutMSec) {
        // Dividing by 1000.0f keeps fractions: 15000 logs 15.0 and 2500 logs 2.5 seconds.
        ValriVexLogger.logInfo(TAG, "Setting ValriVex timeout to: " + (timeoutMSec / 1000.0f) + " segundos");
        // The value is handed to the shared ValriVexAPI as milliseconds, unchanged.
        ValriVexAPI.getInstance(this.valriVexContext).setTimeout(timeoutMSec);
    }

    /**
     * Enable/Disable ValriVex SDK logs
     *
     * @param enableLogs
     */
    public void setEnableLogs(Boolean enableLogs) {
        // A null Boolean throws NullPointerException when unboxed. The flag is static in
        // ValriVexLogger and applies to all SDK logging.
        this.enableLogs = enableLogs;
        // Static, so this one switch controls logging for every class that uses ValriVexLogger.
        ValriVexLogger.logsEnabled = enableLogs;
    }

    /**
     * @return is ValriVex logs enabled
     */
    public boolean logsEnabled() {
        // Reflects only changes made through setEnableLogs; a direct write to
        // ValriVexLogger.logsEnabled is not seen here.
        return this.enableLogs;
    }

    /**
     * Checks that the ValriVex SDK was initialized correctly
     *
     * @throws ValriVexException
     * @throws ConfigurationException
     */
    private void checkValriVexSDKInit() throws ValriVexException, ConfigurationException {

        // No context is available here to resolve a string resource
        if (this.valriVexContext == null) throw new ValriVexException("ValriVex context is not set");
        // The context is known to be non-null at this point, so the message can come from the
        // app's string resources.
        if (this.valriVexConfig == null) throw new ValriVexException(valriVexContext.getString(R.string.exception_no_config));

        // Reached only when both context and config are non-null, which checkConfiguration needs
        // since it dereferences both.
        checkConfiguration();
    }

    /**
     * Checks that the ValriVex SDK configuration was set correctly
     *
     * @throws ConfigurationException
     */
    public void checkConfiguration() throws ConfigurationException {
        // Each of the four values must be non-null and non-empty; checks run in this order and the
        // first failure chooses the message. A value of only spaces passes.
        if (this.valriVexConfig.getValriVexSecret() == null || this.valriVexConfig.getValriVexSecret().isEmpty())
            throw new ConfigurationException(valriVexContext.getString(R.string.exception_config_invalid_secret));

        if (this.valriVexConfig.getValriVexMerchandId() == null || this.valriVexConfig.getValriVexMerchandId().isEmpty())
            throw new ConfigurationException(valriVexContext.getString(R.string.exception_config_invalid_merchant_id));

        if (this.valriVexConfig.getValriVexTerminal() == null || this.valriVexConfig.getValriVexTerminal().isEmpty())
            throw new ConfigurationException(valriVexContext.getString(R.string.exception_config_invalid_terminal));

        // The public key is required because ValriVexProcess uses it both to build checkout
        // requests and to verify their responses.
        if (this.valriVexConfig.getValriVexPublicKey() == null || this.valriVexConfig.getValriVexPublicKey().isEmpty())
            throw new ConfigurationException(valriVexContext.getString(R.string.exception_config_invalid_public_key));
    }

    /**
     * Creates a new ValriVex Order
     *
     * @param valriVexOrderInfo
     * @param responseCallback
     */
    public void createNewValriVexOrder(final ValriVexOrderInfo valriVexOrderInfo, final ResponseCallback<ValriVexOrderResult> responseCallback) throws ValriVexException, ConfigurationException {

        // A failed check throws to the caller before any request is built, and the callback is
        // never invoked.
        checkValriVexSDKInit();

        OrderRequestData orderRequestData = new OrderRequestData();
        orderRequestData.setAmount(valriVexOrderInfo.getAmount());
        orderRequestData.setCurrency(valriVexOrderInfo.getCurrency());
        orderRequestData.setDescription(valriVexOrderInfo.getDescription());
        orderRequestData.setOrderReference(valriVexOrderInfo.getOrderReference());

        // Billing and shipping addresses are read without a null check, so the order info must
        // supply both.
        Address billingAddress = new Address();
        billingAddress.setCity(valriVexOrderInfo.getBillingAddress().getCity());
        billingAddress.setCountry(valriVexOrderInfo.getBillingAddress().getCountry());
        billingAddress.setProvince(valriVexOrderInfo.getBillingAddress().getProvince());
        billingAddress.setStreet1(valriVexOrderInfo.getBillingAddress().getStreet1());
        billingAddress.setStreet2(valriVexOrderInfo.getBillingAddress().getStreet2());
        billingAddress.setZip(valriVexOrderInfo.getBillingAddress().getZip());

        Address shippingAddress = new Address();
        shippingAddress.setCity(valriVexOrderInfo.getShippingAddress().getCity());
        shippingAddress.setCountry(valriVexOrderInfo.getShippingAddress().getCountry());
        shippingAddress.setProvince(valriVexOrderInfo.getShippingAddress().getProvince());
        shippingAddress.setStreet1(valriVexOrderInfo.getShippingAddress().getStreet1());
        shippingAddress.setStreet2(valriVexOrderInfo.getShippingAddress().getStreet2());
        shippingAddress.setZip(valriVexOrderInfo.getShippingAddress().getZip());

        Customer customer = new Customer();
        customer.setName(valriVexOrderInfo.getCustomerName());
        customer.setEmail(valriVexOrderInfo.getCustomerEmail());
        // The customer's identification is taken from getCustomerId.
        customer.setIdentification(valriVexOrderInfo.getCustomerId());
        customer.setBillingAddress(billingAddress);
        customer.setShippingAddress(shippingAddress);

        OrderRequestAdditionalData orderRequestAdditionalData = new OrderRequestAdditionalData();
        List<ValriVexProduct> products = valriVexOrderInfo.getProducts();
        // A null product list leaves products unset on the additional data.
        if (products != null) {
            List<Product> apiProducts = new ArrayList<>();
            for (ValriVexProduct p : products) {
                Product apiProduct = new Product();
                apiProduct.setDescription(p.getDescription());
                apiProduct.setPrice(p.getPrice());
                apiProduct.setQuantity(p.getQuantity());
                apiProduct.setSkuId(p.getSkuId());
                apiProduct.setType(p.getType());
                apiProducts.add(apiProduct);
            }
            // An empty list is sent as null, so [] and a missing list produce the same request.
            if (apiProducts.size() < 1) {
                apiProducts = null;
            }
            orderRequestAdditionalData.setProducts(apiProducts);
        }

        // The customer, with both addresses, is always attached, whether or not products were
        // given.
        orderRequestAdditionalData.setCustomer(customer);
        orderRequestData.setAdditionalData(orderRequestAdditionalData);
        // Credentials come from the stored config, never from the order info.
        orderRequestData.setMerchantId(valriVexConfig.getValriVexMerchandId());
        orderRequestData.setSecret(valriVexConfig.getValriVexSecret());
        orderRequestData.setTerminal(valriVexConfig.getValriVexTerminal());

        // The result arrives asynchronously; this method returns once the request has been handed
        // to ValriVexAPI.
        ValriVexAPI.getInstance(this.valriVexContext).createOrder(orderRequestData, new com.valrivex.sdk.api.utils.ResponseCallback<OrderResponseData>() {
            @Override
            public void onSuccess(OrderResponseData rd) {
                // The result keeps the caller's own order info plus the returned session and
                // token, which checkout later reads back.
                ValriVexOrderResult result = new ValriVexOrderResult();
                ValriVexOrderSecurityInfo securityInfo = new ValriVexOrderSecurityInfo();
                securityInfo.setSession(rd.getSession());
                securityInfo.setToken(rd.getToken());
                result.setOrderInfo(valriVexOrderInfo);
                result.setSecurityInfo(securityInfo);
                responseCallback.onSuccess(result);
            }

            @Override
            public void onError(ValriVexAPIException error) {
                // Only the message of the API exception reaches the caller.
                responseCallback.onError(error.getMessage());
            }
        });
    }

    /**
     * Processes the payment for a ValriVex Order using a plain text Credit Card
     *
     * @param valriVexCreditCard
     * @param valriVexOrderResult
     */
    public void checkoutExistingOrder(ValriVexCreditCard valriVexCreditCard, ValriVexOrderResult valriVexOrderResult, final ResponseCallback<ValriVexCheckoutOrderResult> responseCallback) throws ValriVexException, ConfigurationException {

        // Card fields are copied as given; no card validation happens here.
        checkValriVexSDKInit();

        CardData cardData = new CardData();

        CardInfo cardInfo = new CardInfo();

        CardExpirationDate cardExpirationDate = new CardExpirationDate();
        cardExpirationDate.setMonth(valriVexCreditCard.getExpirationMonth());
        cardExpirationDate.setYear(valriVexCreditCard.getExpirationYear());
        cardInfo.setCardExpirationDate(cardExpirationDate);

        cardInfo.setCardHolder(valriVexCreditCard.getCardHolder());
        cardInfo.setCardNumber(valriVexCreditCard.getCardNumber());
        cardInfo.setCvc(valriVexCreditCard.getCvc());
        cardInfo.setNickname(valriVexCreditCard.getNickname());
        cardData.setCardInfo(cardInfo);

        // Plain and tokenized cards share one path, since CardData and TokenizedCard are both
        // passed as CreditCard.
        checkoutOrder(cardData, valriVexOrderResult, responseCallback);
    }

    /**
     * Processes the payment for a ValriVex Order using a Tokenized Credit Card
     *
     * @param valriVexTokenizedCreditCard
     * @param valriVexOrderResult
     */
    public void checkoutExistingOrder(ValriVexTokenizedCard valriVexTokenizedCreditCard, ValriVexOrderResult valriVexOrderResult, final ResponseCallback<ValriVexCheckoutOrderResult> responseCallback) throws ValriVexException, ConfigurationException {

        checkValriVexSDKInit();

        TokenizedCard tokenizedCard = new TokenizedCard();
        // Only the token is sent; no card details travel with a tokenized checkout.
        tokenizedCard.setToken(valriVexTokenizedCreditCard.getToken());

        checkoutOrder(tokenizedCard, valriVexOrderResult, responseCallback);
    }

    /**
     * Processes the payment for a ValriVex Order
     *
     * @param creditCard
     * @param valriVexOrderResult
     * @param responseCallback
     * @throws ValriVexException
     * @throws ConfigurationException
     */
    private void checkoutOrder(final CreditCard creditCard, final ValriVexOrderResult valriVexOrderResult, final ResponseCallback<ValriVexCheckoutOrderResult> responseCallback) throws ValriVexException, ConfigurationException {

        // With Kount on, checkout waits until DataCollector finishes collecting for this order's
        // session; the session is first reformatted by KountUtils.
        if (KountUtils.isKountEnabled()) {
            // The order result must carry security info, or this dereference fails before any
            // collection starts.
            String sessionID = KountUtils.formatSessionID(valriVexOrderResult.getSecurityInfo().getSession());
            DataCollector.getInstance().collectForSession(sessionID, new DataCollector.CompletionHandler() {
                @Override
                public void completed(String s) {
                    ValriVexLogger.logInfo(TAG, "KOUNT DataCollector COMPLETED");
                    try {
                        // callCheckOut declares checked exceptions that completed cannot throw, so
                        // they are passed to the callback as messages.
                        callCheckOut(creditCard, valriVexOrderResult, responseCallback);
                    } catch (ValriVexException ex) {
                        responseCallback.onError(ex.getMessage());
                    } catch (ConfigurationException ex) {
                        responseCallback.onError(ex.getMessage());
                    }
                }

                @Override
                public void failed(String s, DataCollector.Error error) {
                    ValriVexLogger.logInfo(TAG, "KOUNT DataCollector FAILED");
                    // A collection failure ends the checkout: no checkout request is sent and the
                    // caller gets the DataCollector error text.
                    responseCallback.onError(error.getDescription());
                }
            });
        } else {
            // Without Kount the checkout request is prepared at once on the calling thread.
            callCheckOut(creditCard, valriVexOrderResult, responseCallback);
        }
    }

    /**
     * Checks out an existing order, called once the DataCollector has completed or directly when Kount is disabled
     *
     * @param creditCard
     * @param valriVexOrderResult
     * @param responseCallback
     * @throws ValriVexException
     * @throws ConfigurationException
     */
    private void callCheckOut(CreditCard creditCard, final ValriVexOrderResult valriVexOrderResult, final ResponseCallback<ValriVexCheckoutOrderResult> responseCallback) throws ValriVexException, ConfigurationException {
        // Rebuilds the order reply from the saved session and token so the checkout refers to the
        // order created earlier.
        OrderResponseData orderResponseData = new OrderResponseData();
        orderResponseData.setSession(valriVexOrderResult.getSecurityInfo().getSession());
        orderResponseData.setToken(valriVexOrderResult.getSecurityInfo().getToken());

        try {
            // This re-runs the init check; its exceptions are caught below and sent to the
            // callback rather than thrown.
            CheckoutRequestData checkoutRequestData = createCheckoutRequestData(creditCard, orderResponseData);
            ValriVexAPI.getInstance(this.valriVexContext).checkoutOrder(
                    orderResponseData,
                    checkoutRequestData,
                    new com.valrivex.sdk.api.utils.ResponseCallback<CheckoutResponseData>() {
                        @Override
                        public void onSuccess(CheckoutResponseData checkoutResponseData) {
                            // The response is accepted only if ValriVexProcess verifies it with
                            // the configured public key; otherwise the caller gets an error and no
                            // result.
                            boolean transactionVerified = ValriVexProcess.verifyCheckoutResponse(checkoutResponseData, valriVexConfig.getValriVexPublicKey());
                            if (!transactionVerified) {
                                responseCallback.onError(valriVexContext.getString(R.string.exception_transaction_not_validated));
                                return;
                            }
                            // Copies the verified response fields into the public result type.
                            ValriVexCheckoutOrderResult valriVexCheckoutOrderResult = new ValriVexCheckoutOrderResult();
                            valriVexCheckoutOrderResult.setAuthorization(checkoutResponseData.getAuthorization());
                            valriVexCheckoutOrderResult.setBrand(checkoutResponseData.getBrand());
                            valriVexCheckoutOrderResult.setLast4(checkoutResponseData.getLast4());
                            valriVexCheckoutOrderResult.setOrderId(checkoutResponseData.getOrderId());
                            valriVexCheckoutOrderResult.setSignature(checkoutResponseData.getSignature());
                            valriVexCheckoutOrderResult.setStatus(checkoutResponseData.getStatus());

                            responseCallback.onSuccess(valriVexCheckoutOrderResult);
                        }

                        @Override
                        public void onError(ValriVexAPIException error) {
                            responseCallback.onError(error.getMessage());
                        }
                    });
        } catch (ValriVexException | ConfigurationException ex) {
            ex.printStackTrace();
            // Init or configuration failures end up as a callback error, like network errors.
            responseCallback.onError(ex.getMessage());
        }
    }

    /**
     * Creates the CheckoutRequestData
     *
     * @param cardData
     * @param orderResponseData
     * @return CheckoutRequestData
     * @throws ValriVexException
     * @throws ConfigurationException
     */
    public CheckoutRequestData createCheckoutRequestData(CreditCard cardData, BaseOrderResponseData orderResponseData) throws ValriVexException, ConfigurationException {
        // Public, so it repeats the init check for callers who build a request outside the
        // checkout methods.
        checkValriVexSDKInit();
        return ValriVexProcess.createCheckoutRequestData(cardData, orderResponseData, valriVexConfig.getValriVexPublicKey());
    }

    /**
     * Creates a new Tokenize Card Order
     *
     * @param valriVexTokenizeCardOrderInfo
     * @param responseCallback
     * @throws ValriVexException
     * @throws ConfigurationException
     */
    public void createNewTokenizeCardValriVexOrder(final ValriVexTokenizeCardOrderInfo valriVexTokenizeCardOrderInfo, final ResponseCallback<ValriVexOrderResult> responseCallback) throws ValriVexException, ConfigurationException {
        checkValriVexSDKInit();

        TokenizeCardOrderRequestData tokenizeCardOrderRequestData = new TokenizeCardOrderRequestData();
        // The request id from the order info is later used again to verify the checkout reply.
        tokenizeCardOrderRequestData.setRequestId(valriVexTokenizeCardOrderInfo.getRequestId());
        tokenizeCardOrderRequestData.setMerchantId(valriVexConfig.getValriVexMerchandId());
        // Only merchant id and secret are sent; unlike createNewValriVexOrder no terminal is set.
        tokenizeCardOrderRequestData.setSecret(valriVexConfig.getValriVexSecret());

        ValriVexAPI.getInstance(this.valriVexContext).createTokenizeCardOrder(tokenizeCardOrderRequestData, new com.valrivex.sdk.api.utils.ResponseCallback<TokenizeCardOrderResponseData>() {
            @Override
            public void onSuccess(TokenizeCardOrderResponseData rd) {
                ValriVexOrderResult result = new ValriVexOrderResult();
                ValriVexOrderSecurityInfo securityInfo = new ValriVexOrderSecurityInfo();
                securityInfo.setSession(rd.getSession());
                securityInfo.setToken(rd.getToken());
                // Storing the tokenize order info here is what lets
                // checkoutExistingTokenizeCardOrder cast it back later.
                result.setOrderInfo(valriVexTokenizeCardOrderInfo);
                result.setSecurityInfo(securityInfo);
                responseCallback.onSuccess(result);
            }

            @Override
            public void onError(ValriVexAPIException error) {
                responseCallback.onError(error.getMessage());
            }
        });
    }

    /**
     * Checkout for a previously created ValriVex Tokenize Card Order
     *
     * @param valriVexCreditCard
     * @param valriVexOrderResult
     * @param responseCallback
     * @throws ValriVexException
     * @throws ConfigurationException
     */
    public void checkoutExistingTokenizeCardOrder(ValriVexCreditCard valriVexCreditCard, final ValriVexOrderResult valriVexOrderResult, final ResponseCallback<ValriVexTokenizeCardCheckoutOrderResult> responseCallback) throws ValriVexException, ConfigurationException {
        checkValriVexSDKInit();

        CardData cardData = new CardData();

        CardInfo cardInfo = new CardInfo();

        CardExpirationDate cardExpirationDate = new CardExpirationDate();
        cardExpirationDate.setMonth(valriVexCreditCard.getExpirationMonth());
        cardExpirationDate.setYear(valriVexCreditCard.getExpirationYear());
        cardInfo.setCardExpirationDate(cardExpirationDate);

        cardInfo.setCardHolder(valriVexCreditCard.getCardHolder());
        cardInfo.setCardNumber(valriVexCreditCard.getCardNumber());
        cardInfo.setCvc(valriVexCreditCard.getCvc());
        cardInfo.setNickname(valriVexCreditCard.getNickname());
        cardData.setCardInfo(cardInfo);

        // Session and token are copied from the earlier tokenize order result, the same way
        // callCheckOut does for plain orders.
        TokenizeCardOrderResponseData tokenizeCardOrderResponseData = new TokenizeCardOrderResponseData();
        tokenizeCardOrderResponseData.setSession(valriVexOrderResult.getSecurityInfo().getSession());
        tokenizeCardOrderResponseData.setToken(valriVexOrderResult.getSecurityInfo().getToken());

        // Built outside any try, so an init or configuration failure here is thrown to the caller
        // rather than passed to the callback.
        CheckoutRequestData checkoutRequestData = createCheckoutRequestData(cardData, tokenizeCardOrderResponseData);
        // The result must come from createNewTokenizeCardValriVexOrder. Any other order info makes
        // this cast throw ClassCastException.
        final ValriVexTokenizeCardOrderInfo tokenizeCardOrderInfo = (ValriVexTokenizeCardOrderInfo) valriVexOrderResult.getOrderInfo();

        // Unlike checkoutOrder, this path has no Kount collection step before the request.
        ValriVexAPI.getInstance(this.valriVexContext).checkoutTokenizeCardOrder(
                tokenizeCardOrderResponseData,
                checkoutRequestData,
                new com.valrivex.sdk.api.utils.ResponseCallback<TokenizeCardCheckoutResponseData>() {
                    @Override
                    public void onSuccess(TokenizeCardCheckoutResponseData checkoutResponseData) {
                        // Verification also uses the request id of the original tokenize order, in
                        // addition to the public key.
                        boolean transactionVerified = ValriVexProcess.verifyTokenizeCardCheckoutResponse(checkoutResponseData, tokenizeCardOrderInfo.getRequestId(), valriVexConfig.getValriVexPublicKey());
                        if (!transactionVerified) {
                            responseCallback.onError(valriVexContext.getString(R.string.exception_transaction_not_validated));
                            return;
                        }
                        ValriVexTokenizeCardCheckoutOrderResult valriVexCheckoutOrderResult = new ValriVexTokenizeCardCheckoutOrderResult();
                        // getResult() must be non-null, since the bin, last digits and token are
                        // all read from it.
                        valriVexCheckoutOrderResult.setBin(checkoutResponseData.getResult().getBin());
                        valriVexCheckoutOrderResult.setBrand(checkoutResponseData.getBrand());
                        valriVexCheckoutOrderResult.setCallback(checkoutResponseData.getCallback());
                        valriVexCheckoutOrderResult.setExpirationDate(checkoutResponseData.getExpirationDate());
                        valriVexCheckoutOrderResult.setLastDigits(checkoutResponseData.getResult().getLastDigits());
                        valriVexCheckoutOrderResult.setNickname(checkoutResponseData.getNickname());
                        valriVexCheckoutOrderResult.setSignature(checkoutResponseData.getSignature());
                        valriVexCheckoutOrderResult.setStatus(checkoutResponseData.getStatus());
                        valriVexCheckoutOrderResult.setToken(checkoutResponseData.getResult().getToken());

                        responseCallback.onSuccess(valriVexCheckoutOrderResult);
                    }

                    @Override
                    public void onError(ValriVexAPIException error) {
                        responseCallback.onError(error.getMessage());
                    }
                });
    }
}
