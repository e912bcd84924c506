/*
 * Callbacks reporting a shown placement's start, completion state, or failure.
 */
package com.unity3d.ads;

/**
 * Stand-in for Unity Ads' show listener.
 */
public interface IUnityAdsShowListener {
    void onUnityAdsShowStart(String placementId);

    void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state);

    void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message);
}
