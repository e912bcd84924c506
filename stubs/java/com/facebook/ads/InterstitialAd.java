package com.facebook.ads;

import android.content.Context;

/**
 * Stand-in for Audience Network's interstitial (see FullScreenAd): shown, it is displayed, counted
 * and dismissed by the user.
 */
public class InterstitialAd extends FullScreenAd<InterstitialAdListener> {
    public InterstitialAd(Context context, String placementId) {
    }

    @Override
    void play() {
        listener.onInterstitialDisplayed(this);
        listener.onLoggingImpression(this);
        listener.onInterstitialDismissed(this);
    }
}
