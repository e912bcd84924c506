package com.facebook.ads;

/**
 * Stand-in for Audience Network's AdListener: load and display events of an ad.
 */
public interface AdListener {
    void onError(Ad ad, AdError error);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
