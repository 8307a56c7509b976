/*
 * String keys and one integer request code grouped in the inner NFC class, for passing payment and
 * card-read outcomes and flags between screens.
 */
package com.valrivex.sdk;

/**
 * NFC is an inner, non-static class, but compile-time constants are still read as
 * ValriVexConstants.NFC.NAME without any instance.
 */
public class ValriVexConstants {

    /**
     * Credit Card Reader related constants
     */
    public class NFC {
        public static final String GREEN_PAY_PAYMENT_INTENT_SUCCESS_RESULT = "paymentResultSuccess";
        public static final String GREEN_PAY_PAYMENT_INTENT_ERROR_RESULT = "paymentResultError";
        public static final int GREEN_PAY_PAYMENT_INTENT_REQUEST_CODE = 1;
        public static final String GREEN_PAY_PAYMENT_INTENT_USER_CANCELED = "userActionCanceled";

        public static final String GREEN_PAY_READ_CREDIT_CARD_SUCCESS_RESULT = "readCardResultSuccess";

        public static final String GREEN_PAY_ORDER_RESULT_INTENT_PARAMETER = "orderResult";
        public static final String GREEN_PAY_SHOW_BRANDING_INTENT_PARAMETER = "showValriVexBranding";
        public static final String SCAN_AND_PAY_INTENT_PARAMETER = "scanAndPay";
    }
}
