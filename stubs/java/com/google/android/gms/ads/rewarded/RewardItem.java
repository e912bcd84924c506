package com.google.android.gms.ads.rewarded;

/**
 * Stand-in for Google Mobile Ads' reward: its amount.
 */
public interface RewardItem {
    int getAmount();
}
