package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for what Google Mobile Ads' full-screen ads share: no server, so a load fills at once
 * on the main looper unless a load error is queued, and a shown ad plays through and is closed by
 * the user, who earns the ad unit's reward.
 */
public abstract class FullScreenAd {
    /** The error the next load fails with; null: the next load fills. */
    public static LoadAdError nextLoadError;
    /** The reward the ad unit grants; 0: the user closes the ad before earning it. */
    public static int rewardAmount = 100;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private FullScreenContentCallback callback = new FullScreenContentCallback() {
    };

    protected static <AdT> void load(final AdT ad, final AdLoadCallback<AdT> loadCallback) {
        final LoadAdError error = nextLoadError;
        nextLoadError = null;
        MAIN.post(() -> {
            if (error == null) {
                loadCallback.onAdLoaded(ad);
            } else {
                loadCallback.onAdFailedToLoad(error);
            }
        });
    }

    public void setImmersiveMode(boolean immersive) {
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    protected void play(final OnUserEarnedRewardListener rewardListener) {
        final int amount = rewardAmount;
        MAIN.post(() -> {
            callback.onAdShowedFullScreenContent();
            callback.onAdImpression();
            if (rewardListener != null && amount > 0) {
                rewardListener.onUserEarnedReward(() -> amount);
            }
            callback.onAdDismissedFullScreenContent();
        });
    }
}
