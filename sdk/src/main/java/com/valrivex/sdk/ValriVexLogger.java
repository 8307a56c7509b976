package com.valrivex.sdk;

import android.util.Log;

/**
 * ValriVex SDK Log
 */
public class ValriVexLogger {

    /**
     * Set through ValriVex.setEnableLogs. All three levels write with Log.d, and only while this
     * flag is true.
     */
    public static boolean logsEnabled = false;

    public static void logDebug(String tag, String msg) {
        if (logsEnabled) Log.d(tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        if (logsEnabled) Log.d(tag, msg);
    }

    public static void logError(String tag, String msg) {
        if (logsEnabled) Log.d(tag, msg);
    }
}
