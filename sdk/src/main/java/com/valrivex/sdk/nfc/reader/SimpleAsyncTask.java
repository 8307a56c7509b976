/*
 * A single execute starts one new raw Thread, with no pool, cancellation or return value. A
 * subclass that needs to pass data from doInBackground to onPostExecute must keep it in its own
 * fields. The next calls must not assume the task has finished until onPostExecute runs.
 */
package com.valrivex.sdk.nfc.reader;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs doInBackground on a worker thread between onPreExecute and onPostExecute, which both run
 * on the calling (main) thread.
 */
public abstract class SimpleAsyncTask {

    protected void onPreExecute() {
    }

    protected abstract void doInBackground();

    /**
     * @param result always null: doInBackground returns nothing
     */
    protected void onPostExecute(Object result) {
    }

    /**
     * Starts the task; call it from the main thread
     */
    public void execute() {
        onPreExecute();
        // The Handler is bound to the main looper, not the caller's. onPostExecute therefore
        // always runs on the main thread, even when onPreExecute ran elsewhere.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            doInBackground();
            // The post happens only after doInBackground returns. If doInBackground throws,
            // onPostExecute is never posted.
            mainHandler.post(() -> onPostExecute(null));
        }).start();
    }
}
