/*
 * Routes interstitial calls to the Unity Ads base class's generic canShow and show, installing its
 * own listener subclass as the shared callback.
 */
package com.quanorix.mx;

public class CmXPluginUnity extends CmXPluginUnityAds {

    public CmXPluginUnity() {
        callback = new UnityAdsHandler();
    }

    @Override
    public boolean canShowInterstitial() {
        return canShow();
    }

    @Override
    public boolean showInterstitial() {
        return show();
    }

    public class UnityAdsHandler extends CmXPluginUnityAds.UnityListener {
        private UnityAdsHandler() {
            super();
        }
    }
}
