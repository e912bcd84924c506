/*
 * Adapts a Google Mobile Ads rewarded interstitial to the CmXPlugin request and show contract.
 * requestAd first initializes MobileAds once on the MX thread, then calls itself again from the
 * completion listener to start a load on the UI thread. The shared InterstitialLoadCallback stores
 * the loaded ad or maps the load error to a failure reason. showRewardedInterstitial attaches
 * full-screen callbacks, shows the ad and drops it. The reward listener and the dismiss callback
 * share fAward and iAmount to choose between complete and cancelled, and the ad counts as ready
 * only while both m_Ad and the inherited m_fHasAd flag are set.
 */
package com.quanorix.mx;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;

public class CmXPluginAdmobQ extends CmXPlugin {
    public CmXPluginAdmobQ() {
        // The single handler is kept in the inherited callback field and cast back to the
        // load-callback type in requestAd, so every load reports to the same object.
        callback = new InterstitialLoadCallback();
    }

    @Override
    public void Terminate() {
        try {
            // Only the ad reference is dropped; m_fHasAd is left as it is, but with m_Ad null
            // canShowRewardedInterstitial still reports false.
            m_Ad = null;
        }
        catch (Throwable e) {
            reportException(e);
        }
    }

    @Override
    public boolean canShowRewardedInterstitial() {
        // Both halves are needed: m_fHasAd is cleared as soon as the show runnable starts and m_Ad
        // right after show is called.
        return m_Ad != null && m_fHasAd;
    }

    /**
     * The delay is ignored; this plugin schedules no retries of its own.
     */
    @Override
    public void setRetryDelay(long t) {
    }

    @Override
    public void requestAd() {
        // Each early return makes a repeated call a no-op: an ad is ready, an ad object is held,
        // or initialization is still running. Without the pending check, calls made before the
        // init listener fires would start a second initialize.
        if (m_fHasAd)
            return;

        if (m_Ad != null)
            return;

        if (m_fInitPending)
            return;

        if (!m_fHaveInit) {
            //
            // initialize adMob
            //
            m_fInitPending = true;
            // The method returns right after posting this; no load starts until the completion
            // listener below calls requestAd again with m_fHaveInit set.
            runOnMXThread(new Runnable() {
                public void run() {
                    try {
                        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
                            @Override
                            public void onInitializationComplete(InitializationStatus initializationStatus) {
                                m_fHaveInit = true;
                                m_fInitPending = false;
                                // On re-entry the init guards pass and control falls through to
                                // the load branch.
                                requestAd();
                            }
                        });
                    }
                    catch (Throwable e) {
                        reportException(e);
                    }
                }
            });
            return;
        }

        if (m_Ad == null) {
            //
            // initiate a request
            //
            m_fHasAd = false;
            // Placement ID and request are built on the calling thread and captured as finals for
            // the UI runnable, and notifyAdRequested fires before the load is even posted.
            final String pid = getPlacementID();
            final AdRequest req = new AdRequest.Builder().build();
            notifyAdRequested();
            runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        // The cast holds only because the constructor stored an
                        // InterstitialLoadCallback in callback.
                        RewardedInterstitialAd.load(getActivity(), pid, req, (RewardedInterstitialAdLoadCallback) callback);
                    }
                    catch (Throwable e) {
                        reportException(e);
                    }
                }
            });
        }
    }

    @Override
    public void clearAd() {
        // Resetting both fields lets the next requestAd pass its guards and load a fresh ad.
        m_Ad = null;
        m_fHasAd = false;
    }

    @Override
    public boolean showRewardedInterstitial() {
        // Returns true once the show is posted to the UI thread, not once the ad has displayed;
        // later outcomes arrive through the notify calls.
        if (m_Ad != null && m_fHasAd) {
            runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        // Clearing the ready flag first keeps canShowRewardedInterstitial false
                        // for the rest of this showing.
                        m_fHasAd = false;
                        m_Ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Reward amounts of 100 or more are passed on, smaller ones give a
                                // plain completion, and no reward at all counts as cancelled. For
                                // example, an amount of 150 calls notifyAdComplete(150) while an
                                // amount of 10 calls notifyAdComplete().
                                if (fAward)
                                    if (iAmount >= 100)
                                        notifyAdComplete(iAmount);
                                    else
                                        notifyAdComplete();
                                else
                                    notifyAdCancelled();
                                // Reset so the next showing starts without a stale reward.
                                fAward = false;
                                iAmount = 0;
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                notifyAdShowFail();
                            }

                            @Override
                            public void onAdImpression() {
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                notifyAdShown();
                            }

                            @Override
                            public void onAdClicked() {
                                notifyAdClicked();
                            }
                        });

                        // Cleared before show so only a reward earned during this showing can turn
                        // the dismiss into a completion.
                        fAward = false;
                        m_Ad.show(getActivity(), new OnUserEarnedRewardListener() {
                            @Override
                            public void onUserEarnedReward(RewardItem rewardItem) {
                                fAward = true;
                                iAmount = rewardItem.getAmount();
                            }
                        });

                        // Dropping the ad right after show lets the next requestAd load a
                        // replacement; a shown ad is never shown again.
                        m_Ad = null;
                    } catch (Throwable e) {
                        reportException(e);
                    }
                }
            });
            return true;
        }

        return false;
    }

    public class InterstitialLoadCallback extends RewardedInterstitialAdLoadCallback {
        public void onAdLoaded(RewardedInterstitialAd interstitialAd) {
            // Holding the ad here makes the m_Ad guard in requestAd block further loads until the
            // ad is shown or cleared.
            m_Ad = interstitialAd;
            m_Ad.setImmersiveMode(true);
            notifyAdReceived();
        }

        public void onAdFailedToLoad(LoadAdError adError) {
            // Invalid requests and any code not listed are reported as no-fill, internal errors as
            // a general failure and network errors as a network failure.
            int errorCode = adError.getCode();
            //0 Internal error, an invalid response was received from the ad server.
            //1 Invalid request, the ad request was invalid; for example, the ad unit ID was incorrect.
            //2 The ad request was successful, but no ad was returned due to a network error.
            //3 The ad request was successful, but no ad was returned due to lack of ad inventory.

            if (errorCode == AdRequest.ERROR_CODE_NO_FILL || errorCode == AdRequest.ERROR_CODE_MEDIATION_NO_FILL) {
                notifyAdRequestFail(AD_REQUEST_FAILED_NOFILL);
                return;
            }
            if (errorCode == AdRequest.ERROR_CODE_NETWORK_ERROR) {
                notifyAdRequestFail(AD_REQUEST_FAILED_NETWORK);
                return;
            }
            if (errorCode == AdRequest.ERROR_CODE_INVALID_REQUEST) {
                notifyAdRequestFail(AD_REQUEST_FAILED_NOFILL);
                return;
            }
            if (errorCode == AdRequest.ERROR_CODE_INTERNAL_ERROR) {
                notifyAdRequestFail(AD_REQUEST_FAILED_GENERAL);
                return;
            }
            notifyAdRequestFail(AD_REQUEST_FAILED_NOFILL);
        }

        /**
         * Private, so only the enclosing plugin creates the handler, in its own constructor.
         */
        private InterstitialLoadCallback() {
        }
    }

    /**
     * fAward and iAmount carry the reward from the earned-reward listener to the dismiss callback
     * of the same showing.
     */
    private boolean fAward = false;
    private int iAmount = 0;
    private RewardedInterstitialAd m_Ad = null;
    /**
     * True while MobileAds.initialize is in flight, so requestAd does not start it twice.
     */
    private boolean m_fInitPending = false;
}
