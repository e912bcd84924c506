/*
 * Wraps an Audience Network rewarded video in the CmXPlugin contract. requestAd initializes the
 * SDK once on the MX thread and creates and loads a RewardedVideoAd only when none is held.
 * Readiness comes from the SDK ad's loaded and invalidated state. showRewarded clears m_fComplete
 * before showing; the listener sets it when the video completes and reads it on close to report
 * completion or cancellation.
 */
package com.quanorix.mx;

import android.app.Activity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;

public class CmXPluginFBANR extends CmXPlugin {

    public CmXPluginFBANR() {
        callback = new RewardedVideoListener();
    }

    @Override
    public boolean canShowRewarded() {
        try {
            // SDK exceptions are reported and count as not ready.
            return (m_Ad != null && m_Ad.isAdLoaded() && !m_Ad.isAdInvalidated());
        }
        catch (Throwable e) {
            reportException(e);
            return false;
        }
    }

    @Override
    public boolean showRewarded() {
        // Unlike the interstitial plugin, readiness is not checked again on the MX thread before
        // show.
        if (m_Ad != null && m_Ad.isAdLoaded() && !m_Ad.isAdInvalidated()) {
            runOnMXThread(new Runnable() {
                public void run() {
                    try {
                        notifyBeginShow();
                        m_fComplete = false;
                        m_Ad.show();
                        // Shown is reported as soon as show returns without throwing, not from an
                        // SDK display event; a throw is reported as a show failure instead.
                        notifyAdShown();
                    }
                    catch (Throwable e) {
                        reportException(e);
                        notifyAdShowFail();
                    }
                }
            });
            return true;
        }

        return false;
    }

    @Override
    public void clearAd() {
        try {
            if (m_Ad != null) {
                // Destroys the SDK ad before dropping it, then lets the base class clear its
                // state.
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
            if (m_fHasAd && (m_Ad != null && !m_Ad.isAdLoaded() || m_Ad.isAdInvalidated()))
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
                        // Skipped if the SDK is already initialized; m_fHaveInit is set regardless
                        // so this runs once.
                        if( !AudienceNetworkAds.isInitialized(act) )
                            AudienceNetworkAds.initialize(act);

                        m_fHaveInit = true;
                    }

                    // No new ad is created while one is held; clearAd must destroy it first.
                    if (m_Ad == null) {
                        m_Ad = new RewardedVideoAd(act, getPlacementID());

                        notifyAdRequested();
                        m_Ad.loadAd(
                                m_Ad.buildLoadAdConfig()
                                    .withAdListener((RewardedVideoAdListener) callback)
                                    .build());
                    }
                }
                catch (Throwable e) {
                    reportException(e);
                }
            }
        });
    }

    public class RewardedVideoListener implements RewardedVideoAdListener {
        @Override
        public void onError(Ad ad, AdError adError) {
            // Every error expires the ad before reporting; no-fill and network codes keep their
            // reasons, anything else is general.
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
        }

        @Override
        public void onRewardedVideoCompleted() {
            // Only this event marks the showing as earned.
            m_fComplete = true;
        }

        @Override
        public void onRewardedVideoClosed() {
            // Closing without a completion event is a cancel; for example, closing halfway through
            // the video calls notifyAdCancelled.
            if (m_fComplete)
                notifyAdComplete();
            else
                notifyAdCancelled();
            // Reset so the next showing starts uncompleted.
            m_fComplete = false;
            Expire();
        }

        private RewardedVideoListener() {
        }
    }

    private RewardedVideoAd m_Ad = null;
    /**
     * Set by the completion event and read when the video closes.
     */
    private boolean m_fComplete = false;
}
