/*
 * Runs one payment the way an app would. It starts the stub, initializes the SDK, creates the
 * shared test order with an amount that can be overridden, and then pays it with a card whose
 * number and expiry come from system properties. Each step waits for its callback. An error from
 * either step is printed and ends the run early without failing the test, while the stub is
 * stopped in finally on every path. Only the order session and the payment's status, authorization
 * and last four digits are printed.
 */
package com.valrivex.sdk.example;

import com.valrivex.sdk.SdkTestSupport;
import com.valrivex.sdk.SdkTestSupport.Outcome;
import com.valrivex.sdk.ValriVex;
import com.valrivex.sdk.ValriVexTest;
import com.valrivex.sdk.models.ValriVexCheckoutOrderResult;
import com.valrivex.sdk.models.ValriVexCreditCard;
import com.valrivex.sdk.models.ValriVexOrderInfo;
import com.valrivex.sdk.models.ValriVexOrderResult;
import com.valrivex.stubs.PaymentGatewayStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Example: an app's part of a card payment, under Robolectric, against the gateway stand-in.
 * Card and amount come from -Dcard=<number> -Dexpiry=<MM/YYYY> -Damount=<amount>; see README.md.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentExample {

    @Test
    public void pay() throws Exception {
        PaymentGatewayStub gateway = SdkTestSupport.startGatewayAndInitSdk();
        try {
            ValriVexOrderInfo orderInfo = ValriVexTest.orderInfo("example-1");
            // Defaults to 25. A value that doesn't parse throws NumberFormatException, which fails
            // the test before any order is created.
            orderInfo.setAmount(Double.parseDouble(System.getProperty("amount", "25")));
            Outcome<ValriVexOrderResult> order = new Outcome<>();
            ValriVex.getInstance().createNewValriVexOrder(orderInfo, order);
            // The error is checked first because data stays null when the order call failed.
            if (order.await().error != null) {
                System.out.println("Error: " + order.error);
                return;
            }
            System.out.println("Session: " + order.data.getSecurityInfo().getSession());

            // "12/2030" splits into "12" and "2030". A value without a slash leaves expiry[1]
            // missing, and reading it throws.
            String[] expiry = System.getProperty("expiry", "12/2030").split("/");
            ValriVexCreditCard card = new ValriVexCreditCard();
            card.setCardHolder("Ana Mora");
            card.setCardNumber(System.getProperty("card", "4111111111111111"));
            card.setExpirationMonth(Integer.parseInt(expiry[0]));
            card.setExpirationYear(Integer.parseInt(expiry[1]));
            // No nickname is set, so it stays null.
            card.setCvc("123");
            Outcome<ValriVexCheckoutOrderResult> payment = new Outcome<>();
            ValriVex.getInstance().checkoutExistingOrder(card, order.data, payment);
            if (payment.await().error != null) {
                System.out.println("Error: " + payment.error);
                return;
            }
            // Authorization is printed as null when the payment was declined.
            System.out.println("Status: " + payment.data.getStatus() + ", authorization: " + payment.data.getAuthorization()
                    + ", last 4: " + payment.data.getLast4());
        } finally {
            gateway.stop();
        }
    }
}
