/*
 * Wraps a Google Mobile Ads rewarded ad in the CmXPlugin contract, following the same flow as the
 * rewarded interstitial plugin. requestAd initializes MobileAds once on the MX thread and, from
 * the completion listener, calls itself again to start a RewardedAd load on the UI thread.
 * RewardedLoadCallback keeps the loaded ad or turns the error code into a failure reason.
 * showRewarded hooks the full-screen events, shows and discards the ad, and decides complete or
 * cancelled from the reward captured by the earned-reward listener.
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
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public class CmXPluginAdmobR extends CmXPlugin {
    public CmXPluginAdmobR() {
        // The handler is kept in the inherited callback field; requestAd casts it back to
        // RewardedAdLoadCallback, so this must stay a RewardedLoadCallback.
        callback = new RewardedLoadCallback();
    }

    @Override
    public void Terminate() {
        try {
            // Only the reference is released; m_fHasAd keeps its value, though canShowRewarded
            // already reports false once m_Ad is null.
            m_Ad = null;
        }
        catch (Throwable e) {
            reportException(e);
        }
    }

    @Override
    public boolean canShowRewarded() {
        // Requires both a held ad and the ready flag, either of which is cleared during a show.
        return m_Ad != null && m_fHasAd;
    }

    /**
     * Retry timing is ignored here; no retry is scheduled by this plugin.
     */
    @Override
    public void setRetryDelay(long t) {
    }

    @Override
    public void requestAd() {
        // These returns turn extra calls into no-ops while an ad is ready, an ad object exists, or
        // initialization has not yet completed.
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
            // Initialization is posted to the MX thread and requestAd returns; the load happens
            // only when the listener re-enters requestAd.
            runOnMXThread(new Runnable() {
                public void run() {
                    try {
                        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
                            @Override
                            public void onInitializationComplete(InitializationStatus initializationStatus) {
                                m_fHaveInit = true;
                                m_fInitPending = false;
                                // With m_fHaveInit now true, this call reaches the load branch.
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
            // Built before posting and captured as finals; notifyAdRequested is sent before the UI
            // thread has started the load.
            final String pid = getPlacementID();
            final AdRequest req = new AdRequest.Builder().build();
            notifyAdRequested();
            runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        // Works only because the constructor installed a RewardedLoadCallback as
                        // callback.
                        RewardedAd.load(getActivity(), pid, req, (RewardedAdLoadCallback) callback);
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
        // Clears both the ad and the ready flag so requestAd will load again.
        m_Ad = null;
        m_fHasAd = false;
    }

    @Override
    public boolean showRewarded() {
        // A true result means the show was posted to the UI thread; display, failure and
        // completion are reported later through the callbacks.
        if (m_Ad != null && m_fHasAd) {
            runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        // The ready flag is cleared before anything else so canShowRewarded turns
                        // false during this showing.
                        m_fHasAd = false;
                        m_Ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // An amount of at least 100 is forwarded, otherwise completion
                                // carries no amount, and a dismissal with no earned reward is a
                                // cancel. For example, 100 calls notifyAdComplete(100) and 5 calls
                                // notifyAdComplete().
                                if (fAward)
                                    if(iAmount>=100)
                                     notifyAdComplete(iAmount);
                                    else
                                     notifyAdComplete();
                                else
                                    notifyAdCancelled();
                                // Reward state is cleared after each dismissal.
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

                        // Reset before show so a reward from an earlier showing cannot count for
                        // this one.
                        fAward = false;
                        m_Ad.show(getActivity(), new OnUserEarnedRewardListener() {
                            @Override
                            public void onUserEarnedReward(RewardItem rewardItem) {
                                fAward = true;
	                            iAmount = rewardItem.getAmount();
                            }
                        });

                        // The shown ad is discarded at once, letting requestAd start the next
                        // load.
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

    public class RewardedLoadCallback extends RewardedAdLoadCallback {
        public void onAdLoaded(RewardedAd rewardedAd) {
            // Storing the ad makes requestAd's m_Ad guard block further loads until the ad is
            // shown or cleared.
            m_Ad = rewardedAd;
            m_Ad.setImmersiveMode(true);
            notifyAdReceived();
        }

        public void onAdFailedToLoad(LoadAdError adError) {
            // No-fill and invalid requests, as well as unknown codes, map to no-fill; the network
            // code maps to network and the internal code to general.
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
         * Private, so only this plugin creates the handler.
         */
        private RewardedLoadCallback() {
        }
    }

    /**
     * Shared between the earned-reward listener and the dismiss callback of one showing.
     */
    private boolean fAward = false;
    private int iAmount = 0;
    private RewardedAd m_Ad = null;
    /**
     * Guards against a second MobileAds.initialize while the first is still running.
     */
    private boolean m_fInitPending = false;
}
