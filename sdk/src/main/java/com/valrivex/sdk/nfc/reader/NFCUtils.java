/*
 * Routes tags that support IsoDep to the owning activity while it is in the foreground, and offers
 * static checks for whether NFC exists and is turned on. The constructor builds an intent that
 * reopens the same activity class with SINGLE_TOP. As a result, a tag arrives through onNewIntent
 * in the running instance instead of starting a new one. enableDispatch and disableDispatch are
 * meant to be paired with onResume and onPause. Both do nothing when the device has no adapter, so
 * callers need no null check of their own.
 */
package com.valrivex.sdk.nfc.reader;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.tech.IsoDep;

/**
 * Foreground dispatch of IsoDep tags to one activity, which receives them in onNewIntent.
 */
public class NFCUtils {

    private final Activity activity;
    private final NfcAdapter nfcAdapter;
    private final PendingIntent pendingIntent;

    public NFCUtils(Activity activity) {
        this.activity = activity;
        // Null on a device without NFC. Every instance method checks for that before using the
        // adapter.
        this.nfcAdapter = NfcAdapter.getDefaultAdapter(activity);
        Intent intent = new Intent(activity, activity.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Mutable, so that the system can add the tag to the intent
        this.pendingIntent = PendingIntent.getActivity(activity, 0, intent, PendingIntent.FLAG_MUTABLE);
    }

    /**
     * Sends IsoDep tags to the activity while it is in front; call it from onResume
     */
    public void enableDispatch() {
        if (nfcAdapter != null) {
            // The tech list admits a tag only if it supports IsoDep, so other tag types are not
            // delivered to the activity.
            nfcAdapter.enableForegroundDispatch(activity, pendingIntent,
                    new IntentFilter[]{new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED)},
                    new String[][]{{IsoDep.class.getName()}});
        }
    }

    /**
     * Stops the dispatch; call it from onPause
     */
    public void disableDispatch() {
        if (nfcAdapter != null) {
            nfcAdapter.disableForegroundDispatch(activity);
        }
    }

    /**
     * @return true when the device has an NFC adapter
     */
    public static boolean isNfcAvailable(Context context) {
        // Looks up the default adapter afresh on each call, so no instance is needed.
        return NfcAdapter.getDefaultAdapter(context) != null;
    }

    /**
     * @return true when the device has an NFC adapter and it is on
     */
    public static boolean isNfcEnabled(Context context) {
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(context);
        // Short-circuits, so isEnabled runs only when an adapter exists.
        return adapter != null && adapter.isEnabled();
    }
}
