/*
 * Wraps an Audience Network interstitial in the CmXPlugin contract. requestAd runs on the MX
 * thread, initializes the SDK once, and creates and loads an InterstitialAd if none is held; the
 * shared InterstitialListener turns load, display, click, dismiss and error events into notify
 * calls. Readiness is read from the SDK ad itself, loaded and not invalidated, and clearAd
 * destroys that ad so a new one can be requested.
 */
package com.quanorix.mx;

import android.app.Activity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class CmXPluginFBAN extends CmXPlugin {

    public CmXPluginFBAN() {
        callback = new InterstitialListener();
    }

    @Override
    public boolean canShowInterstitial() {
        try {
            // Any exception from the SDK check is reported and treated as not ready.
            return (m_Ad != null && m_Ad.isAdLoaded() && !m_Ad.isAdInvalidated());
        }
        catch (Throwable e) {
            reportException(e);
            return false;
        }
    }

    @Override
    public boolean showInterstitial() {
        try {
            if (m_Ad != null && m_Ad.isAdLoaded() && !m_Ad.isAdInvalidated()) {
                runOnMXThread(new Runnable() {
                    public void run() {
                        try {
                            // Checked again on the MX thread because the ad can be invalidated
                            // between posting and running; in that case nothing is shown, although
                            // the caller already got true.
                            if (m_Ad.isAdLoaded() && !m_Ad.isAdInvalidated()) {
                                notifyBeginShow();
                                m_Ad.show();
                            }
                        }
                        catch (Exception e) {
                            reportException(e);
                        }
                    }
                });
                return true;
            }
        }
        catch (Throwable e) {
            reportException(e);
        }

        return false;
    }

    @Override
    public void clearAd() {
        try {
            if (m_Ad != null) {
                // The SDK ad is destroyed before the reference is dropped, then the base class
                // resets its own state.
                m_Ad.destroy();
                m_Ad = null;
            }
            super.clearAd();
        }
        catch (Throwable e) {
            reportException(e);
        }
    }

    @Override
    public void setRetryDelay(long t) {
        try {
            // Uses the retry hook as a staleness check: if the plugin still counts an ad as held
            // but the SDK ad is no longer loaded or has been invalidated, the ad is reported as
            // expired.
            if (m_fHasAd && m_Ad != null && (!m_Ad.isAdLoaded() || m_Ad.isAdInvalidated()))
                notifyAdExpired();
        }
        catch (Throwable e) {
            reportException(e);
        }
    }

    @Override
    public void requestAd() {
        runOnMXThread(new Runnable() {
            public void run() {
                try {
                    Activity act = getActivity();
                    if (!m_fHaveInit) {
                        // Initialization is skipped when the SDK reports it is already
                        // initialized; m_fHaveInit is set either way, so this check runs once per
                        // plugin.
                        if( !AudienceNetworkAds.isInitialized(act) )
                            AudienceNetworkAds.initialize(act);
                        m_fHaveInit = true;
                    }

                    // A held ad, loaded or not, blocks a new request until clearAd destroys it.
                    if (m_Ad == null) {
                        m_Ad = new InterstitialAd(act, getPlacementID());
                        notifyAdRequested();
                        m_Ad.loadAd(
                                m_Ad.buildLoadAdConfig()
                                        .withAdListener((InterstitialAdListener) callback)
                                        .build());
                    }
                }
                catch (Throwable e) {
                    reportException(e);
                }
            }
        });
    }

    public class InterstitialListener implements InterstitialAdListener {
        @Override
        public void onError(Ad ad, AdError adError) {
            // Expire runs before the failure is reported for every error; codes other than no-fill
            // and network become a general failure.
            Expire();
            if (adError.getErrorCode() == AdError.NO_FILL_ERROR_CODE)
                notifyAdRequestFail(AD_REQUEST_FAILED_NOFILL);
            else
            if (adError.getErrorCode() == AdError.NETWORK_ERROR_CODE)
                notifyAdRequestFail(AD_REQUEST_FAILED_NETWORK);
            else
                notifyAdRequestFail(AD_REQUEST_FAILED_GENERAL);
        }

        @Override
        public void onAdLoaded(Ad ad) {
            notifyAdReceived();
        }

        @Override
        public void onAdClicked(Ad ad) {
            notifyAdClicked();
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            // interstitial shown, started playing back
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            // An interstitial carries no reward, so every dismissal is reported as a completion.
            notifyAdComplete();
            Expire();
        }

        @Override
        public void onInterstitialDisplayed(Ad ad) {
            notifyAdShown();
        }

        private InterstitialListener() {
        }
    }

    /**
     * Null until requestAd creates an ad and again after clearAd.
     */
    private InterstitialAd m_Ad = null;
}
