package com.valrivex.sdk.utils;

import java.util.UUID;

public class KountUtils {
    /**
     * Generates a unique session ID for use with fraud prevention service
     * @return sessionID
     */
    public static String generateSessionID() {

        UUID rawSessionID = UUID.randomUUID();
        // A UUID string has 36 characters including four hyphens, so the session ID is 32 hex
        // characters.
        return formatSessionID(rawSessionID.toString());

    }

    /**
     * Formats the input String to remove the hyphens
     * @param rawSessionID
     * @return sessionID
     */
    public static String formatSessionID(String rawSessionID) {
        // Removes every hyphen; a null argument throws NullPointerException.
        return rawSessionID.replace("-","");
    }

    /**
     * Checks if the antifraud Kount flag has been set
     * @return true if the configured fraud client is Kount
     */
    public static boolean isKountEnabled() {
        //kount is the fraud client identifier
        return "".equalsIgnoreCase("kount");
    }
}
