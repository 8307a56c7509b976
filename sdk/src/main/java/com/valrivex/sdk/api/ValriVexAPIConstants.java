/*
 * Groups the fixed endpoint URLs and HTTP settings the SDK uses. The sandbox and production URL
 * classes have members with the same names, so code can switch environments by picking the nested
 * class. The HTTP class holds header names and their JSON values, a timeout in milliseconds and a
 * retry count.
 */
package com.valrivex.sdk.api;

public class ValriVexAPIConstants {

    public class URL {

        /**
         * Path suffix appended to the sandbox create-order host to build its tokenize URL.
         */
        private static final String TOKENIZE_URL = "/tokenize";

        /**
         * URLS for sandbox
         */
        public class SANDBOX {
            public static final String CREATE_ORDER = "https://sandbox-merchant.paygate.example";
            public static final String CHECKOUT_ORDER = "https://sandbox-checkout.paygate.example/kount";

            /**
             * Built from CREATE_ORDER, so it follows any change to it; here it gives the sandbox
             * merchant host plus /tokenize.
             */
            public static final String TOKENIZE_CARD_CREATE_ORDER = CREATE_ORDER + TOKENIZE_URL;
            public static final String TOKENIZE_CARD_CHECKOUT_ORDER = "https://sandbox-checkout.paygate.example/tokenize";
        }

        /**
         * URLS for production
         */
        public class PRODUCTION {
            public static final String CREATE_ORDER = "https://merchant.paygate.example";
            public static final String CHECKOUT_ORDER = "https://checkout.paygate.example/kount";

            /**
             * Written out in full rather than built from CREATE_ORDER, so changing the production
             * host means editing both lines.
             */
            public static final String TOKENIZE_CARD_CREATE_ORDER = "https://merchant.paygate.example/tokenize";
            public static final String TOKENIZE_CARD_CHECKOUT_ORDER = "https://checkout.paygate.example/tokenize";
        }

    }

    public class HTTP {

        /**
         * HTTP HEADERS
         */
        public static final String CONTENT_TYPE = "Content-type";
        public static final String CONTENT_TYPE_JSON = "application/json";
        public static final String ACCEPT = "Accept";
        public static final String ACCEPT_JSON = "application/json";
        public static final String LISZT_TOKEN = "liszt-token";

        /**
         * Timeout in milliseconds.
         */
        public static final int DEFAULT_TIMEOUT = 35000;

        /**
         * Number of retries to attempt after a connection timeout is thrown.
         */
        public static final int NUMBER_OF_RETRIES = 0;

    }

}
