package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' LoadAdError: why an ad did not load, as one of AdRequest's codes.
 */
public class LoadAdError extends AdError {
    public LoadAdError(int code) {
        super(code);
    }
}
