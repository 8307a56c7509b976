/*
 * End-to-end tests of the ValriVex singleton against a local PaymentGatewayStub that starts before
 * and stops after each test. Helpers build a fixed order and a card by number, then chain SDK
 * calls. createOrder awaits the order result, pay hands that result to checkoutExistingOrder, and
 * tokenize creates a tokenize order before checking out the card. Each call gets its own Outcome
 * and is awaited by idling the main looper, so steps run strictly in sequence. Several tests
 * replace the config mid-test. They rely on @Before re-initializing the shared singleton with the
 * good config before the next test.
 */
package com.valrivex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.content.Context;

import com.valrivex.sdk.SdkTestSupport.Outcome;
import com.valrivex.sdk.api.ValriVexAPI;
import com.valrivex.sdk.api.exceptions.ValriVexAPIException;
import com.valrivex.sdk.api.exceptions.ValriVexAPITimeoutException;
import com.valrivex.sdk.api.models.Address;
import com.valrivex.sdk.api.models.OrderRequestData;
import com.valrivex.sdk.api.models.OrderResponseData;
import com.valrivex.sdk.api.utils.ResponseCallback;
import com.valrivex.sdk.config.ValriVexConfig;
import com.valrivex.sdk.exceptions.ConfigurationException;
import com.valrivex.sdk.models.ValriVexCheckoutOrderResult;
import com.valrivex.sdk.models.ValriVexCreditCard;
import com.valrivex.sdk.models.ValriVexOrderInfo;
import com.valrivex.sdk.models.ValriVexOrderResult;
import com.valrivex.sdk.models.ValriVexProduct;
import com.valrivex.sdk.models.ValriVexTokenizeCardCheckoutOrderResult;
import com.valrivex.sdk.models.ValriVexTokenizeCardOrderInfo;
import com.valrivex.sdk.models.ValriVexTokenizedCard;
import com.valrivex.stubs.PaymentGatewayStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ValriVexTest {

    private final ValriVex valriVex = ValriVex.getInstance();
    private final Context context = RuntimeEnvironment.getApplication();
    private PaymentGatewayStub gateway;

    @Before
    public void startGateway() throws Exception {
        gateway = SdkTestSupport.startGatewayAndInitSdk();
    }

    @After
    public void stopGateway() {
        gateway.stop();
    }

    /**
     * Public and static so that PaymentExample reuses the same order. The amount 25 equals the
     * single product's 12.5 × 2.
     */
    public static ValriVexOrderInfo orderInfo(String reference) {
        Address address = new Address();
        address.setStreet1("Avenida Central 100");
        address.setCity("San José");
        address.setProvince("San José");
        address.setZip("10101");
        address.setCountry("CR");
        ValriVexProduct product = new ValriVexProduct();
        product.setDescription("Café");
        product.setPrice(12.5);
        product.setQuantity(2);
        product.setSkuId("CAF-1");
        product.setType("producto");

        ValriVexOrderInfo info = new ValriVexOrderInfo();
        info.setAmount(25);
        info.setCurrency("CRC");
        info.setDescription("Pedido de prueba");
        info.setOrderReference(reference);
        info.setCustomerName("Ana Mora");
        info.setCustomerEmail("ana@example.com");
        info.setCustomerId("1-1111-1111");
        info.setBillingAddress(address);
        info.setShippingAddress(address);
        info.setProducts(Collections.singletonList(product));
        return info;
    }

    /**
     * The 12/2099 expiry keeps every test card unexpired.
     */
    private static ValriVexCreditCard card(String number) {
        ValriVexCreditCard card = new ValriVexCreditCard();
        card.setCardHolder("Ana Mora");
        card.setCardNumber(number);
        card.setExpirationMonth(12);
        card.setExpirationYear(2099);
        card.setCvc("123");
        card.setNickname("personal");
        return card;
    }

    /**
     * Returns null data when the gateway answered an error. The caller then fails on its next
     * dereference rather than here.
     */
    private ValriVexOrderResult createOrder(String reference) throws Exception {
        Outcome<ValriVexOrderResult> order = new Outcome<>();
        valriVex.createNewValriVexOrder(orderInfo(reference), order);
        return order.await().data;
    }

    private ValriVexCheckoutOrderResult pay(ValriVexCreditCard card, String reference) throws Exception {
        Outcome<ValriVexCheckoutOrderResult> payment = new Outcome<>();
        // The createOrder argument is evaluated first, so the order is fully created before
        // checkout starts.
        valriVex.checkoutExistingOrder(card, createOrder(reference), payment);
        return payment.await().data;
    }

    private ValriVexTokenizeCardCheckoutOrderResult tokenize(ValriVexCreditCard card) throws Exception {
        ValriVexTokenizeCardOrderInfo info = new ValriVexTokenizeCardOrderInfo();
        info.setRequestId("req-1");
        Outcome<ValriVexOrderResult> order = new Outcome<>();
        valriVex.createNewTokenizeCardValriVexOrder(info, order);
        Outcome<ValriVexTokenizeCardCheckoutOrderResult> tokenization = new Outcome<>();
        // order.await() runs as an argument, so tokenization starts only after the tokenize order
        // has answered.
        valriVex.checkoutExistingTokenizeCardOrder(card, order.await().data, tokenization);
        return tokenization.await().data;
    }

    /**
     * message is a string resource ID. The expected text is resolved through the context, so the
     * test follows the SDK's localized message rather than a literal.
     */
    private void assertConfigRejected(ValriVexConfig config, int message) {
        valriVex.setValriVexConfig(config);
        try {
            valriVex.checkConfiguration();
            fail("accepted " + message);
        } catch (ConfigurationException e) {
            assertEquals(context.getString(message), e.getMessage());
        }
    }

    @Test
    public void checkConfigurationRejectsEachEmptyField() {
        // Each config leaves exactly one field empty, so the message names that field whatever
        // order the checks run in. The second case shows null counts as empty too.
        assertConfigRejected(new ValriVexConfig("", "m", "t", "k"), R.string.exception_config_invalid_secret);
        assertConfigRejected(new ValriVexConfig("s", null, "t", "k"), R.string.exception_config_invalid_merchant_id);
        assertConfigRejected(new ValriVexConfig("s", "m", "", "k"), R.string.exception_config_invalid_terminal);
        assertConfigRejected(new ValriVexConfig("s", "m", "t", ""), R.string.exception_config_invalid_public_key);
    }

    @Test
    public void createOrderAnswersSessionAndToken() throws Exception {
        ValriVexOrderResult order = createOrder("ref-1");
        assertNotNull(order.getSecurityInfo().getSession());
        assertNotNull(order.getSecurityInfo().getToken());
        // getOrderInfo returns the base type, so the cast recovers the reference the app set.
        assertEquals("ref-1", ((ValriVexOrderInfo) order.getOrderInfo()).getOrderReference());
    }

    @Test
    public void payingWithAValidCardIsApproved() throws Exception {
        // 4111111111111111 passes Luhn. The eight undoubled 1s sum to 8, the seven doubled 1s give
        // 14, and the doubled 4 gives 8, for a total of 30, a multiple of 10.
        ValriVexCheckoutOrderResult result = pay(card("4111111111111111"), "ref-2");
        assertEquals(PaymentGatewayStub.APPROVED, result.getStatus());
        assertEquals("ref-2", result.getOrderId());
        assertEquals("1111", result.getLast4());
        assertEquals("VISA", result.getBrand());
        assertNotNull(result.getAuthorization());
    }

    @Test
    public void aCardThatFailsLuhnIsDeclined() throws Exception {
        // Changing the last digit to 2 raises the Luhn sum to 31. The stub answers with a decline,
        // not an error, and gives no authorization.
        ValriVexCheckoutOrderResult result = pay(card("4111111111111112"), "ref-3");
        assertEquals(PaymentGatewayStub.DECLINED, result.getStatus());
        assertNull(result.getAuthorization());
    }

    @Test
    public void tokenizingACardAnswersItsToken() throws Exception {
        ValriVexTokenizeCardCheckoutOrderResult result = tokenize(card("5555555555554444"));
        // The bin is the first six digits and the last digits are the final four of
        // 5555555555554444.
        assertEquals("555555", result.getBin());
        assertEquals("4444", result.getLastDigits());
        assertEquals("MASTERCARD", result.getBrand());
        assertNotNull(result.getToken());
    }

    @Test
    public void payingWithATokenizedCardIsApprovedOnlyForAnIssuedToken() throws Exception {
        ValriVexTokenizedCard tokenized = new ValriVexTokenizedCard();
        // The token comes from a real tokenization of the Visa number. The checkout below can
        // therefore succeed only if the stub maps it back to that card.
        tokenized.setToken(tokenize(card("4111111111111111")).getToken());
        Outcome<ValriVexCheckoutOrderResult> payment = new Outcome<>();
        valriVex.checkoutExistingOrder(tokenized, createOrder("ref-4"), payment);
        assertEquals(PaymentGatewayStub.APPROVED, payment.await().data.getStatus());
        // Last four "1111" shows the approval was made with the tokenized card's number.
        assertEquals("1111", payment.data.getLast4());

        // The same object is reused with a token the stub never issued. That yields a declined
        // result rather than an error callback.
        tokenized.setToken("not-issued");
        Outcome<ValriVexCheckoutOrderResult> refused = new Outcome<>();
        valriVex.checkoutExistingOrder(tokenized, createOrder("ref-5"), refused);
        assertEquals(PaymentGatewayStub.DECLINED, refused.await().data.getStatus());
    }

    @Test
    public void anAnswerNotSignedWithTheConfiguredKeyIsRejected() throws Exception {
        Outcome<ValriVexCheckoutOrderResult> payment = new Outcome<>();
        valriVex.checkoutExistingOrder(card("4111111111111111"), createOrder("ref-6"), payment);
        // The answer is verified on the main thread, against the key configured by then
        valriVex.setValriVexConfig(new ValriVexConfig(SdkTestSupport.SECRET, SdkTestSupport.MERCHANT_ID, "terminal-7", SdkTestSupport.otherPublicKey()));
        // The failed check reaches the callback as an error, never as data.
        assertEquals(context.getString(R.string.exception_transaction_not_validated), payment.await().error);
    }

    @Test
    public void gatewayAndCipherErrorsReachTheCallback() throws Exception {
        // The stub rejects the wrong secret, and its message reaches the app's callback unchanged.
        valriVex.setValriVexConfig(new ValriVexConfig("wrong", SdkTestSupport.MERCHANT_ID, "terminal-7", PaymentGatewayStub.publicKey()));
        Outcome<ValriVexOrderResult> order = new Outcome<>();
        valriVex.createNewValriVexOrder(orderInfo("ref-7"), order);
        assertEquals("Credenciales de comercio inválidas", order.await().error);

        valriVex.setValriVexConfig(new ValriVexConfig(SdkTestSupport.SECRET, SdkTestSupport.MERCHANT_ID, "terminal-7", PaymentGatewayStub.publicKey()));
        ValriVexOrderResult created = createOrder("ref-8");
        // The unparsable key is set after the order exists. The failure therefore comes from
        // encrypting the card, and GCipher's message is passed through to the callback.
        valriVex.setValriVexConfig(new ValriVexConfig(SdkTestSupport.SECRET, SdkTestSupport.MERCHANT_ID, "terminal-7", "not a key"));
        Outcome<ValriVexCheckoutOrderResult> payment = new Outcome<>();
        valriVex.checkoutExistingOrder(card("4111111111111111"), created, payment);
        assertEquals("Invalid public key format.", payment.await().error);
    }

    @Test
    public void aGatewayThatDoesNotAnswerTimesOut() throws Exception {
        // Port 0 lets the OS pick a free port. The socket accepts connections but never answers,
        // so the request can only end by timing out.
        try (ServerSocket silent = new ServerSocket(0)) {
            System.setProperty("valrivex.gateway", "http://127.0.0.1:" + silent.getLocalPort());
            ValriVexAPI api = ValriVexAPI.getInstance(context);
            // A short timeout keeps the test fast. The new property value is read when this API
            // instance is used, and the next @Before restores it.
            api.setTimeout(300);
            final ValriVexAPIException[] error = new ValriVexAPIException[1];
            api.createOrder(new OrderRequestData(), new ResponseCallback<OrderResponseData>() {
                @Override
                public void onSuccess(OrderResponseData response) {
                }

                @Override
                public void onError(ValriVexAPIException e) {
                    error[0] = e;
                }
            });
            SdkTestSupport.idleUntil(() -> error[0] != null);
            // Compares exact classes, so a plain ValriVexAPIException or another subclass would
            // fail.
            assertEquals(ValriVexAPITimeoutException.class, error[0].getClass());
        }
    }
}
