/*
 * Base class for ad network adapters. Subclasses override the canShow and show methods, requestAd
 * and clearAd, and report lifecycle events through the notify methods. Each notify updates
 * m_fHasAd or m_fShowPending where needed and passes a status code and value to native n on the
 * CmX background thread. Show and canShow dispatch on the Quanorix type constants, and the base
 * versions report nothing available. The getters return native p and g values at fixed indices,
 * and op, or and ot forward to overridable hooks.
 */
package com.quanorix.mx;

import android.app.Activity;
import android.os.Process;

import com.quanorix.Quanorix;

public class CmXPlugin
{
    /**
     * Each failure code is a single bit, passed as the value of an AD_REQUEST_FAIL event through
     * notifyAdRequestFail.
     */
    public static final int AD_REQUEST_FAILED_GENERAL = 0x00000001;					//	Anything other than the below.
    public static final int AD_REQUEST_FAILED_NETWORK = 0x00000002;					//	Network error
    public static final int AD_REQUEST_FAILED_NOFILL = 0x00000004;					//	Ad service had no ads.
    public static final int AD_REQUEST_FAILED_DISABLE_TEMPORARILY = 0x00000100;		//	Callback from mX did not call for retry after specified delay.
    public static final int AD_REQUEST_FAILED_INVALID = 0x00000080;					//	A plugin was invalid when token was required.
    public static final int AD_REQUEST_FAILED_INTERNAL_ERROR = 0x00000020;			//	Internal mX error.
    public static final int AD_REQUEST_FAILED_NOT_READY = 0x00000040;				//	Not ready, stale, earlier request pending.
    
	/**
	 * Status codes handed to native n by notify; AD_COMPLETE, AD_CANCELLED and AD_SHOW_FAIL also
	 * return the CmX thread to background priority.
	 */
	private static final int AD_SHOW_FAIL = 5;
    private static final int AD_REQUEST_FAIL = 3;									//	Value is the error code.
    private static final int AD_CANCELLED = 9;
    private static final int AD_COMPLETE = 7;
    private static final int AD_EXPIRED = 8;
    private static final int AD_CLICKED = 6;
    private static final int AD_SHOWN = 4;
    private static final int AD_READY = 10;
    private static final int AD_REQUESTED = 1;
    private static final int AD_RECEIVED = 2;
    private static final int BALANCE_UPDATED = 50;									//	Value is the new balance.
    public static final boolean m_fIsDebug = false;
    public Object adObject = null;
    public Object callback = null;

    public boolean loaded = false;
    public boolean paused	= false;
	public boolean m_fHasAd;
	public boolean m_fHaveInit;
	public boolean m_fShowPending;
	private long m_ID = -2071755675L;
    
    /**
     * DEFAULT, CROSSPROMO and unknown values return false without trying any ad.
     */
    public boolean Show(int iType)
    {
        switch (iType)
        {
            case Quanorix.INTERSTITIAL:
				return showInterstitial();
			case Quanorix.REWARDED:
				return showRewarded();
			case Quanorix.REWARDED_INTERSTITIAL:
				return showRewardedInterstitial();
            default:
                return false;
        }
    }
	
    /**
     * An exception from a subclass clearAd is reported instead of propagating.
     */
    public void Terminate()
    {
        try
        {
            clearAd();
        }
        catch(Throwable t)
        {
            reportException(t);
        }
    }
	
    public boolean canShow(int iType)
    {
        switch (iType)
        {
			case Quanorix.INTERSTITIAL:
				return canShowInterstitial();
			case Quanorix.REWARDED:
				return canShowRewarded();
			case Quanorix.REWARDED_INTERSTITIAL:
				return canShowRewardedInterstitial();
            default:
                return false;
        }
    }
	
    public void Expire()
    {
        clearAd();
    }
	
    public void Init()
    {
    }

	public void Log(String s)
	{
	}

    public boolean canShowInterstitial()
    {
        return false;
    }
	
    public boolean canShowRewardedInterstitial()
    {
        return false;
    }
    
    public boolean canShowRewarded()
    {
        return false;
    }
    
    public boolean canShowCrossPromo()
    {
        return false;
    }
    
    public Activity getActivity()
    {
    	return CmX.getActivity();
    }
    
    public String getAppID()
    {
    	return p(0);
    }
    
    public int getCPM()
    {
    	return g(1);
    }
    
    public int getCPMWithJitter()
    {
        return g(2);
    }
    
    public int getExpectedReward()
    {
        return g(49);
    }
    
    public String getPlacementID()
    {
    	return p(1);
    }

    public boolean hasConsent()
    {
    	return g(5) != 0;
    }
	
    public boolean isTestMode()
    {
    	return g(3) != 0;
    }

    public boolean requiresConsent()
    {
    	return g(4) != 0;
    }

    public native void n(int status, int iValue);
    public native void o();
	public native String p(int iType);
	public native int g(int iType);
	public native void l(String strName);

    public void notifyAdCancelled()
    {
    	notify(AD_CANCELLED, 0);
    }
	
    public void notifyAdClicked()
    {
    	notify(AD_CLICKED, 0);
    }
    
    public void notifyAdComplete(int iValue)
    {
    	notify(AD_COMPLETE, iValue);
    }

    public void notifyAdComplete()
    {
    	notify(AD_COMPLETE, 0);
    }
	
    /**
     * Expire runs clearAd, so a subclass drops its ad object before AD_EXPIRED is queued.
     */
    public void notifyAdExpired()
    {
    	m_fHasAd = false;
    	Expire();
    	notify(AD_EXPIRED, 0);
    }
    
    public void notifyAdReady()
    {
    	notify(AD_READY, 0);
    }
	
    /**
     * m_fHasAd is set before the event is queued, so a subclass canShow check sees the ad at once.
     */
    public void notifyAdReceived(int iValue)
    {
    	m_fHasAd = true;
    	notify(AD_RECEIVED, iValue);
    }
	
    public void notifyAdReceived()
    {
    	m_fHasAd = true;
    	notify(AD_RECEIVED, 0);
    }
	
    public void notifyAdRequested()
    {
        notify(AD_REQUESTED, 0);
    }
    
    public void notifyAdRequestFail(int iValue)
    {
    	m_fHasAd = false;
    	notify(AD_REQUEST_FAIL, iValue);
    }
    
    /**
     * Both show outcomes end the pending show and mark the ad as used.
     */
    public void notifyAdShowFail()
    {
        m_fShowPending = false;
    	m_fHasAd = false;
    	notify(AD_SHOW_FAIL, 0);
    }
	
    public void notifyAdShown()
    {
        m_fShowPending = false;
    	m_fHasAd = false;
    	notify(AD_SHOWN, 0);
    }
	
    public void notifyBalanceUpdated(int iValue)
    {
    	notify(BALANCE_UPDATED, iValue);
    }

    /**
     * Raises the CmX thread to default priority only when called on it; notify lowers it again
     * once the ad completes, is cancelled or fails to show.
     */
    public void notifyBeginShow()
    {
    	m_fShowPending = true;
    	if(Thread.currentThread().equals(CmX.m_HT))
    	{
    		Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);
    	}
    }
    
    /**
     * Events reach native n one at a time on the CmX thread, in the order they were posted, and
     * are dropped before a handler exists. setThreadPriority acts on the calling thread, so the
     * reset applies to the CmX thread.
     */
    private void notify(final int status, final int iValue)
    {
    	runOnMXThread(new Runnable()
    	{
			@Override public void run()
			{
				try
		    	{
		    		n(status, iValue);
		    		if(status == AD_COMPLETE || status == AD_CANCELLED || status == AD_SHOW_FAIL)
		    		{
		    			Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		    		}
		    	}
		    	catch (Throwable t)
		    	{
		    		reportException(t);
		    	}
			}
		});
    }

  	public void onPause()
	{
	}
	
  	public void onResume()
	{
	}
  	
  	public void onWarmBoot()
	{
	}
    
    /**
     * Tags the report with the concrete subclass name, such as CmXPluginAdmob, followed in the
     * other overload by a space and s.
     */
    public void reportException(Throwable t)
    {
    	CmX.reportException(t, this.getClass().getSimpleName());
    }

    public void reportException(Throwable t, String s)
    {
    	CmX.reportException(t, this.getClass().getSimpleName() + " " + s);
    }

    public void requestAd()
    {
    }

    public void runDelayedOnMXThread(Runnable r, long tDelay)
    {
    	CmX.runDelayedOnMXThread(r, tDelay);
    }

    public void runOnMXThread(Runnable r)
    {
    	CmX.runOnMXThread(r);
    }

    public void runOnUiThread(Runnable r)
    {
    	CmX.runOnUIThread(r);
    }
    
    public boolean showInterstitial()
    {
    	return false;
    }

    public void setupObject()
    {
    	o();
    }

    public boolean showRewardedInterstitial()
    {
    	return false;
    }
    
    public boolean showRewarded()
    {
    	return false;
    }

    public boolean isAdAvailable()
    {
    	return false;
    }
    
    /**
     * Subclass overrides release their own ad and call super to reset m_fHasAd.
     */
    public void clearAd()
    {
    	m_fHasAd = false;
    }
    
    public void setRetryDelay(long t)
    {
    }

	/**
	 * op, or and ot route to onPause, onResume and Terminate, so subclasses override those hooks
	 * rather than these.
	 */
	public void op()
	{
		onPause();
	}
	
	public void or()
	{
		onResume();
	}
	
	public void ot()
	{
		Terminate();
	}

}
