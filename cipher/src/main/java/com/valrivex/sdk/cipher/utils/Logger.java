package com.valrivex.sdk.cipher.utils;

import android.util.Log;

/**
 * GCipher log. Nothing is written until enableLogs is called.
 */
public class Logger {

    private static boolean logsEnabled = false;

    /**
     * Turns logging on for the rest of the process.
     */
    public static void enableLogs() {
        logsEnabled = true;
    }

    /**
     * Logs an error while logs are enabled.
     *
     * @param tag
     * @param msg
     */
    public static void e(String tag, String msg) {
        if (logsEnabled) Log.e(tag, String.valueOf(msg));
    }
}
