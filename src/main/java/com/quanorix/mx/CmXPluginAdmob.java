/*
 * Adapts Google Mobile Ads interstitials to CmXPlugin. requestAd first initializes MobileAds on
 * the CmX thread and calls itself again from the completion listener. It then loads an
 * interstitial on the UI thread with one shared LoadCallback that stores the ad and reports it as
 * received or failed. showInterstitial attaches a full-screen callback, shows the ad and drops the
 * reference, so each loaded ad is shown once and the next needs a new requestAd.
 */
package com.quanorix.mx;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class CmXPluginAdmob extends CmXPlugin
{
	private InterstitialAd m_Ad;
	/**
	 * True while MobileAds.initialize is running, so repeated requestAd calls do not start it
	 * twice.
	 */
	private boolean m_fInitPending;

	public CmXPluginAdmob()
	{
		super();

		m_Ad = null;
		m_fInitPending = false;
		callback = new LoadCallback();
	}

	@Override
	public boolean canShowInterstitial()
	{
		try
		{
			// Both are needed, because showInterstitial clears m_Ad before the full-screen
			// callbacks clear the flag.
			return m_Ad != null && m_fHasAd;
		}
		catch (Throwable t)
		{
			reportException(t);
		}
		return false;
	}

	@Override
	public void requestAd()
	{
		// Skips while an ad is held, an ad object is still referenced or initialization is
		// pending.
		if(!m_fHasAd && m_Ad == null && !m_fInitPending)
		{
			if(!m_fHaveInit)
			{
				m_fInitPending = true;
				runOnMXThread(new Runnable()
				{
					@Override public void run()
					{
						try
						{
							MobileAds.initialize(getActivity(), new OnInitializationCompleteListener()
							{
								@Override public void onInitializationComplete(InitializationStatus initializationStatus)
								{
									// Re-enters requestAd; with m_fHaveInit now true it goes on to
									// load.
									CmXPluginAdmob.this.m_fHaveInit = true;
									CmXPluginAdmob.this.m_fInitPending = false;
									requestAd();
								}
							});
						}
						catch(Throwable t)
						{
							reportException(t);
						}
					}
				});
				return;
			}
			m_fHasAd = false;
			final String pid = getPlacementID();
			AdRequest adRequest = new AdRequest.Builder().build();
			// AD_REQUESTED is queued before the load, which InterstitialAd.load then starts on the
			// UI thread.
			notifyAdRequested();
			runOnUiThread(new Runnable()
			{
				@Override public void run()
				{
					try
					{
						InterstitialAd.load(getActivity(), pid, adRequest, (InterstitialAdLoadCallback)callback);
					}
					catch(Throwable t)
					{
						reportException(t);
					}
				}
			});
		}
	}

	public class LoadCallback extends InterstitialAdLoadCallback
	{
		private LoadCallback()
		{
		}

		@Override
		public void onAdFailedToLoad(LoadAdError loadAdError)
		{
			m_fHasAd = false;
			m_Ad = null;
			// Network errors map to NETWORK and internal errors to GENERAL; no-fill and every
			// other code report NOFILL.
			switch(loadAdError.getCode())
			{
				case AdRequest.ERROR_CODE_NETWORK_ERROR:
					notifyAdRequestFail(AD_REQUEST_FAILED_NETWORK);
					break;
				case AdRequest.ERROR_CODE_INTERNAL_ERROR:
					notifyAdRequestFail(AD_REQUEST_FAILED_GENERAL);
					break;
				case AdRequest.ERROR_CODE_NO_FILL:
					notifyAdRequestFail(AD_REQUEST_FAILED_NOFILL);
					break;
				default:
					notifyAdRequestFail(AD_REQUEST_FAILED_NOFILL);
					break;
			}
		}

		@Override
		public void onAdLoaded(InterstitialAd interstitialAd)
		{
			m_Ad = interstitialAd;

			m_Ad.setImmersiveMode(true);

			m_fHasAd = true;
			notifyAdReceived();
		}
	}

	@Override
	public boolean showInterstitial()
	{
		// Returns true as soon as the show is queued on the UI thread, before the ad appears; a
		// failure arrives later through notifyAdShowFail.
		if(m_fHasAd && m_Ad != null)
		{
			runOnUiThread(new Runnable()
			{
				@Override public void run()
				{
					try
					{
						m_Ad.setFullScreenContentCallback(new FullScreenContentCallback()
						{
							@Override public void onAdImpression()
							{
								//	Impressions are not reported.
							}
							
							@Override public void onAdShowedFullScreenContent()
							{
								//	Consider an ad shown
								m_fHasAd = false;

								notifyAdShown();
							}
							
							@Override public void onAdFailedToShowFullScreenContent(AdError adError)
							{
								m_fHasAd = false;

								notifyAdShowFail();
							}
							
							@Override public void onAdDismissedFullScreenContent()
							{
								//	Consider an ad dismissed, regardless of the state of availability of the next one.
								m_fHasAd = false;

								notifyAdComplete();
							}
							
							@Override public void onAdClicked()
							{
								notifyAdClicked();
							}
						});
						m_Ad.show(getActivity());
						// Dropping the reference right after show means each loaded ad is shown
						// only once and lets requestAd load again once the flag is cleared.
						m_Ad = null;
					}
					catch(Throwable t)
					{
						reportException(t);
					}
				}
			});
			return true;
		}
		return false;
	}

	/**
	 * Drops the interstitial before the base class resets the flag.
	 */
	@Override
	public void clearAd()
	{
		try
		{
			m_Ad = null;
			super.clearAd();
		}
		catch(Throwable t)
		{
			reportException(t);
		}
	}
	
	@Override
	public void setRetryDelay(long t)
	{
	}
}
