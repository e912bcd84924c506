package com.facebook.ads;

import android.content.Context;

/**
 * Stand-in for Audience Network's rewarded video (see FullScreenAd): shown, it is counted, watched
 * to its end unless the user closes it early, and closed.
 */
public class RewardedVideoAd extends FullScreenAd<RewardedVideoAdListener> {
    /** Whether the user closes the next video before its end. */
    public static boolean closedEarly;

    public RewardedVideoAd(Context context, String placementId) {
    }

    @Override
    void play() {
        listener.onLoggingImpression(this);
        if (!closedEarly) {
            listener.onRewardedVideoCompleted();
        }
        listener.onRewardedVideoClosed();
    }
}
