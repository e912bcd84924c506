package com.facebook.ads;

import android.content.Context;

/**
 * Stand-in for Audience Network's initialisation: it only records that it was done.
 */
public class AudienceNetworkAds {
    private static boolean initialized;

    public static boolean isInitialized(Context context) {
        return initialized;
    }

    public static void initialize(Context context) {
        initialized = true;
    }
}
