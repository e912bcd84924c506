package com.flurry.android;

import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the Flurry analytics agent: its session runs for the whole process, and each error
 * and event it is given goes to the log under the tag "FlurryAgent" instead of a server.
 */
public class FlurryAgent {
    private static final String TAG = "FlurryAgent";

    public static boolean isSessionActive() {
        return true;
    }

    public static void logEvent(String event, Map<String, String> params, boolean timed) {
        Log.i(TAG, "logEvent " + event + " " + params + (timed ? " timed" : ""));
    }

    public static void endTimedEvent(String event, Map<String, String> params) {
        Log.i(TAG, "endTimedEvent " + event + " " + params);
    }

    public static void onError(String errorId, String message, Throwable error) {
        Log.i(TAG, "onError " + errorId + " " + message + " " + error);
    }
}
