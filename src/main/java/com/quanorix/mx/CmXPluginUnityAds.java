package com.quanorix.mx;

import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

/**
 * Unity Ads placement for the subclass's ad type. callback holds the subclass's UnityListener,
 * which receives the initialisation, load and show events.
 */
public class CmXPluginUnityAds extends CmXPlugin {

    public boolean canShow() {
        return m_fHasAd && !m_fShowPending;
    }

    public boolean show() {
        if (!canShow())
            return false;
        notifyBeginShow();
        UnityAds.show(getActivity(), getPlacementID(), (UnityListener) callback);
        return true;
    }

    @Override
    public void requestAd() {
        // Nothing while an ad is held or a request is pending. The first call initialises Unity
        // Ads, and the listener calls requestAd again, which loads.
        if (m_fHasAd || m_fRequestPending)
            return;
        m_fRequestPending = true;
        if (!m_fHaveInit) {
            UnityAds.initialize(getActivity(), getAppID(), isTestMode(), (UnityListener) callback);
            return;
        }
        notifyAdRequested();
        UnityAds.load(getPlacementID(), (UnityListener) callback);
    }

    public class UnityListener implements IUnityAdsInitializationListener, IUnityAdsLoadListener, IUnityAdsShowListener {
        @Override
        public void onInitializationComplete() {
            m_fHaveInit = true;
            m_fRequestPending = false;
            requestAd();
        }

        @Override
        public void onUnityAdsAdLoaded(String placementId) {
            m_fRequestPending = false;
            notifyAdReceived();
        }

        @Override
        public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
            // Internal errors map to 1, no fill and anything else to 4.
            m_fRequestPending = false;
            notifyAdRequestFail(error == UnityAds.UnityAdsLoadError.INTERNAL_ERROR ? AD_REQUEST_FAILED_GENERAL : AD_REQUEST_FAILED_NOFILL);
        }

        @Override
        public void onUnityAdsShowStart(String placementId) {
            notifyAdShown();
        }

        @Override
        public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
            notifyAdComplete();
        }

        @Override
        public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
            notifyAdShowFail();
        }
    }

    private boolean m_fRequestPending = false;
}
