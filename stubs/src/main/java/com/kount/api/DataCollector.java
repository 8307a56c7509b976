/*
 * Only the context and merchant ID decide the outcome. The debug, environment and location
 * settings are stored and never read, and the handler runs on the caller's thread before
 * collectForSession returns.
 */
package com.kount.api;

import android.content.Context;

/**
 * Stand-in for Kount's fraud data collector, which no registry that this project reaches serves.
 * It holds the settings that ValriVex gives it and completes every collection at once, without
 * collecting anything.
 */
public class DataCollector {

    private static final DataCollector INSTANCE = new DataCollector();

    /**
     * Whether the device location is collected.
     */
    public enum LocationConfig {
        COLLECT
    }

    /**
     * Why a collection failed.
     */
    public static class Error {
        private final String description;

        public Error(String description) {
            this.description = description;
        }

        public String getDescription() {
            return description;
        }
    }

    /**
     * Told when a collection for a session ends.
     */
    public interface CompletionHandler {
        void completed(String sessionID);

        void failed(String sessionID, Error error);
    }

    private Context context;
    private int merchantID;
    private boolean debug;
    private int environment;
    private LocationConfig locationConfig;

    public static DataCollector getInstance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setMerchantID(int merchantID) {
        this.merchantID = merchantID;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setEnvironment(int environment) {
        this.environment = environment;
    }

    public void setLocationCollectorConfig(LocationConfig locationConfig) {
        this.locationConfig = locationConfig;
    }

    /**
     * Completes at once when a context and merchant are set, fails otherwise.
     */
    public void collectForSession(String sessionID, CompletionHandler handler) {
        if (context == null || merchantID == 0) {
            handler.failed(sessionID, new Error("DataCollector is not configured"));
        } else {
            handler.completed(sessionID);
        }
    }
}
