/*
 * Holds the process-wide state shared by plugins and native code: the activity, the results
 * callback, a background HandlerThread and a single timer Runnable. The constructor stores the
 * activity and callbacks and, while no handler exists, starts an advertising ID lookup and creates
 * CmXAnalytics. The thread, the broadcast receivers and the low-RAM report are set up on the first
 * sT call. After that, network and battery broadcasts are passed to native s and the timer calls
 * native f. Plugins post work through the runOnMXThread methods, and exceptions are sent to Flurry
 * through CmXAnalytics.
 */
package com.quanorix.mx;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.os.SystemClock;

import com.quanorix.QuanorixCallbackData;
import com.quanorix.QuanorixCallbacks;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public class CmX
{
	private static boolean m_fPaused;

    private static QuanorixCallbacks m_cb;
    private static Activity m_Activity;
	
    private static Object analytics;
	private static BroadcastReceiver m_NetworkReceiver;
	private static BroadcastReceiver m_BatteryReceiver;
	private static Object sessionObject;
	
	private static String advertisingId;
	private static boolean limitAdTracking;

    public static HandlerThread m_HT;
    private static Handler m_Handler;

    /**
     * Uptime in ms at which m_Runnable is due, or 0 when no timer is posted; sT posts a new timer
     * only when this is 0.
     */
    private static long m_tNext;
    private static Runnable m_Runnable;
	
	/**
	 * Number of timer runs so far; while it is 0, sT cancels and reposts any pending timer.
	 */
	private static int m_iCount;
	private static boolean m_fHaveScheduled;
	private static boolean m_fLPD;
	private static boolean m_fLPDCheck;
	private static final boolean m_fRunOnUIThread = false;
	
    public static final boolean isTestMode = false;

	private static final boolean isDebug = false;
	
    private static final int S_LPD = 1;					//	Low powered device (ram classification)
    private static final int S_BATTERY = 2;				//	Level of battery charge
    private static final int S_NETWORK = 3;				//	Network changed

	/**
	 * A pending timer is replaced only when it is due more than this many ms after the newly
	 * requested time.
	 */
	private static final int TIMER_TOLERANCE = 1000;	//	Tolerance for if our timer has already run, and we can schedule a new one.
	
    private static native void f();
	private static native void s(int iID, int iValue);

    /**
     * All fields are static, so a second CmX overwrites the activity and callbacks; the ID lookup
     * and analytics run only while no handler exists, that is before the first sT.
     */
    public CmX(Activity activity, QuanorixCallbacks callbacks)
    {
        super();
        m_Activity = activity;
        m_cb = callbacks;
        if (m_Handler == null && m_Activity != null)
        {
        	getIDFA();
            analytics = new CmXAnalytics();
        }
    }
	
    /**
     * Reports the low-RAM flag first, then starts the thread so m_Handler exists before sT posts
     * to it. Receivers are registered on the application context, not the activity, and the null
     * checks keep each one from being registered twice.
     */
    private static void Init()
    {
        s(S_LPD, isLPD() ? 1 : 0);

        m_HT = new HandlerThread("mX", Process.THREAD_PRIORITY_BACKGROUND);
        m_HT.start();
        m_Handler = new Handler(m_HT.getLooper());

        m_Runnable = new Runnable()
        {
            @Override public void run()
            {
            	// Clears m_tNext so the next sT posts a fresh timer, and removeCallbacks drops any
            	// duplicate posting before native f runs.
            	m_iCount++;
                m_tNext = 0;
                m_Handler.removeCallbacks(m_Runnable);
                f();
            }
        };
        
        if(m_NetworkReceiver == null)
        {
			m_NetworkReceiver = new BroadcastReceiver()
			{
				@Override
				public void onReceive(Context context, Intent intent)
				{
					s(S_NETWORK, 0);
				}
			};
			
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			m_Activity.getApplicationContext().registerReceiver(m_NetworkReceiver, intentFilter);
        }

        if(m_BatteryReceiver == null)
        {
			m_BatteryReceiver = new BroadcastReceiver()
			{
				@Override
				public void onReceive(Context context, Intent intent)
				{
					// Turns the charge into a percentage: level 45 of scale 50 gives 45*100/50 =
					// 90; when the level extra is missing the default 0 gives 0.
					int iLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
					int iMax = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
					s(S_BATTERY, iLevel * 100 / iMax);
				}
			};
			m_Activity.getApplicationContext().registerReceiver(m_BatteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        }
    }
	
    /**
     * Wraps the outcome and revenue estimate for the callbacks stored by the constructor; the
     * event is dropped when no callbacks were given.
     */
    public static void notifyAdComplete(boolean success, int estrev)
    {
    	if(m_cb != null)
    	{
            QuanorixCallbackData data = new QuanorixCallbackData();
            data.success = success;
            data.estrev = estrev;
            m_cb.onAdComplete(success, data);
    	}
    }

    /**
     * Looks up the advertising ID on a background thread, which AdvertisingIdClient requires; on
     * failure any earlier advertisingId and limitAdTracking values are kept.
     */
    private static void getIDFA()
    {
        new AsyncTask<Void, Void, String>()
        {
            @Override public String doInBackground(Void... voids)
            {
                try
                {
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(m_Activity.getApplicationContext());
                    limitAdTracking = adInfo.isLimitAdTrackingEnabled();
                    return (advertisingId = adInfo.getId());
                }
                catch (Throwable t)
                {
                    return advertisingId;
                }
            }
        }.execute();
    }
	
    /**
     * Caches the answer after the first call. From API 23 it asks ActivityManager, below that it
     * treats every device as low powered; m_Activity must already be set.
     */
    public static boolean isLPD()
    {
    	if(!m_fLPDCheck)
    	{
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
			{
				ActivityManager am = (ActivityManager)m_Activity.getSystemService(Context.ACTIVITY_SERVICE);
                m_fLPD = am.isLowRamDevice();
			}
			else
			{
				m_fLPD = true;
			}
            m_fLPDCheck = true;
    	}
    	
    	return m_fLPD;
    }

    /**
     * Only flips m_fPaused; a repeated pause or resume returns without change.
     */
    public static void pause()
    {
        if(m_fPaused)
        {
            return;
        }
        m_fPaused = true;
    }

    public static void resume()
    {
        if(!m_fPaused)
        {
            return;
        }
        m_fPaused = false;
    }
	
	public static Activity getActivity()
	{
		return m_Activity;
	}
	
	/**
	 * Reports the error, then logs a timed exc event whose only parameter is s. The first
	 * swapParams puts aside the parameters being collected and the second restores them. Since
	 * logEvent takes and clears the map, s must be added right before it, and endTimedEvent then
	 * receives null parameters.
	 */
	public static void reportException(final Throwable t, final String server)
	{
        try
        {
        	CmXAnalytics.reportError(t, server);

        	CmXAnalytics.swapParams();//	New parameters
        	CmXAnalytics.addParam("s", server);
        	
        	CmXAnalytics.logEvent("exc", true);
        	CmXAnalytics.endTimedEvent("exc");
        	
        	CmXAnalytics.swapParams();//	Old parameters
        }
        catch(Throwable ignore)
        {
        }
	}
	
    /**
     * The runnable is silently dropped when r is null or before Init has created m_Handler.
     */
    public static void runDelayedOnMXThread(Runnable r, long tDelay)
    {
    	try
    	{
    		if(m_Handler != null && r != null)
    		{	
    			m_Handler.postDelayed(r, tDelay);
    		}
    	}
    	catch(Throwable t)
    	{
    		reportException(t, "rmxt");
    	}
    }
	
    public static void runOnMXThread(Runnable r)
    {
    	try
    	{
    		if(m_Handler != null && r != null)
    		{	
    			m_Handler.post(r);
    		}
    	}
    	catch(Throwable t)
    	{
    		reportException(t, "rmxt");
    	}
    }

    /**
     * Posts a wrapper around r to the same background handler as runOnMXThread; nothing here
     * changes thread priority, and errors are reported as rmxtfg.
     */
    public static void runOnMXThreadForeground(final Runnable r)
    {
    	Runnable runner = new Runnable()
    	{
    		@Override public void run()
    		{
                r.run();
            }
		};
    	
    	try
    	{
    		if(m_Handler != null && r != null)
    		{	
    			m_Handler.post(runner);
    		}
    	}
    	catch(Throwable t)
    	{
    		reportException(t, "rmxtfg");
    	}
    }
	
    /**
     * runOnUiThread runs r at once when already on the UI thread and otherwise posts it.
     */
    public static void runOnUIThread(Runnable r)
    {
    	try
    	{
    		if(m_Activity != null)
    		{
    			m_Activity.runOnUiThread(r);
    		}
    	}
    	catch(Throwable t)
    	{
    		reportException(t, "ruit");
    	}
    }

    /**
     * The first call runs Init, and a delay of 0 becomes 1000 ms. Example: a timer pending at
     * 10000, now 5000 and delay 2000 give t = 7000; since 10000 > 7000 + 1000 it is cancelled and
     * reposted for 7000. A timer pending at 7500 would be kept, unless the timer has never fired.
     */
    public static void sT(int iDelay)
    {
    	if(!m_fHaveScheduled)
    	{
    		Init();
    		m_fHaveScheduled = true;
    	}
    	if(iDelay == 0)
    	{
    		iDelay = 1000;
    	}
        long t = SystemClock.uptimeMillis() + (iDelay != 0 ? iDelay : 1);
        if(m_Handler != null && m_tNext > 0 && (m_tNext > t + TIMER_TOLERANCE || m_iCount == 0))
        {
    		if(m_Runnable != null)
    		{
    			m_Handler.removeCallbacks(m_Runnable);
    		}
            m_tNext = 0;
        }
        if(m_tNext == 0)
        {
            // m_tNext is set only when the post succeeds, so after a failed post it stays 0 and
            // the next sT tries again.
            if(m_Handler.postAtTime(m_Runnable, t))
            {
                m_tNext = t;
            }
        }
    }

}
