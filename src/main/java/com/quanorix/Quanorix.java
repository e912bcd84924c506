/*
 * Loads the native library, builds one CmX and passes it, with the activity and the caller's
 * callbacks, to native i. Availability, show, pause, resume and terminate requests are then
 * forwarded to native methods. Initialization can start three ways: iniX and init(Activity) move
 * to the UI thread, while initUnity finds the Unity activity by reflection and sends results to
 * UnitySendMessage. Completion events from CmX are reposted after a short delay to the listener
 * set most recently, so init(Activity, callbacks) can swap the listener without rebuilding CmX.
 */
package com.quanorix;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.quanorix.mx.CmX;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class Quanorix
{
    /**
     * Apart from DEFAULT these are distinct single bits (1, 2, 4, 8), and the int is passed
     * unchanged to native c and s.
     */
    public static final int DEFAULT = 0;					//	Returns or attempts to show an interstitial.
    public static final int INTERSTITIAL = 1;				//	Returns or attempts to show an interstitial.
    public static final int REWARDED_INTERSTITIAL = 2;		//	Returns or attempts to show a rewarded interstitial.
    public static final int REWARDED = 4;					//	Returns or attempts to show a rewarded ad.
    public static final int CROSSPROMO = 8;					//	Returns or attempts to show a crosspromo ad.

    /**
     * Declares no constants, so it has no values; ad types are chosen with the int constants
     * above.
     */
    public enum QuanorixAdType
    {
        ;
    }

    /**
     * Set once the native library is loaded or assumed loaded, so init() does not call
     * System.loadLibrary or initUnity again.
     */
    private static boolean m_fLoadedNative;
    private static boolean m_fPaused;

    private static final String TAG = "mX";

    private static final boolean m_fDebug = false;

    private static Activity m_Activity;
    private static CmX m_mX;
    private static QuanorixCallbacks m_Listener;
    /**
     * Holds the reflected static UnityPlayer.UnitySendMessage, so it is invoked with a null
     * receiver; stays null outside Unity.
     */
    private static Method m_UnitySendMessage;

    public static native void i(Activity ac, QuanorixCallbacks listener, CmX mX);
    public static native int c(int iType);
    public static native void p();
    public static native void r();
    public static native void t();
    public static native int s(int iType);

    /**
     * Sets the loaded flag first, so the init() reached through init(ac, null) calls neither
     * System.loadLibrary nor initUnity; with a null activity only the flag is set.
     */
    public static void iniX(final Activity ac)
    {
        m_fLoadedNative = true;
        if(ac != null)
        {
            ac.runOnUiThread(new Runnable()
            {
                @Override public void run() { Quanorix.init(ac, null); }
            });
        }
    }

    /**
     * If System.loadLibrary throws, the error is only logged and m_fLoadedNative stays false, so a
     * later call tries again.
     */
    public static void init()
    {
        try
        {
            if(!m_fLoadedNative)
            {
                System.loadLibrary("quanorix");
                m_fLoadedNative = true;
                initUnity();
            }
        }
        catch(Throwable e)
        {
            Log.e(TAG, "Failed to load lib" + "quanorix" + ".so. " + e);
        }
    }

    /**
     * Does nothing unless UnityPlayer is on the classpath and its static currentActivity is
     * non-null; every reflection failure is swallowed.
     */
    public static void initUnity()
    {
        try
        {
            Class u = Class.forName("com.unity3d.player.UnityPlayer");
            Field f = u.getField("currentActivity");
            if(f != null)
            {
                // The Class object is passed as the receiver, which is ignored for a static field.
                Activity ac = (Activity)f.get(u);
                if(ac != null)
                {
                    m_UnitySendMessage = u.getMethod("UnitySendMessage", String.class, String.class, String.class);
                    Quanorix.init(ac, new QuanorixListener()
                    {
                        @Override public void onAdComplete(boolean success, QuanorixCallbackData data)
                        {
                            try
                            {
                                if(m_UnitySendMessage != null)
                                {
                                    if(success)
                                    {
                                        // Sends the estimated revenue as a decimal string to
                                        // method adComplete of the Unity object Quanorix, so
                                        // estrev 150 arrives as "150"; a failure sends adFailed
                                        // with an empty message.
                                        m_UnitySendMessage.invoke(null, "Quanorix", "adComplete", "" + data.estrev);
                                    }
                                    else
                                    {
                                        m_UnitySendMessage.invoke(null, "Quanorix", "adFailed", "");
                                    }
                                }
                            }
                            catch (Throwable t)
                            {
                            }
                        }
                    });
                }
            }
        }
        catch (Throwable t)
        {
        }
    }

    /**
     * Acts only after CmX is built; clearing m_mX lets a later init(activity, callbacks) build a
     * fresh CmX and call native i again.
     */
    public static void terminate()
    {
        if(m_mX != null)
        {
            t();
            m_mX = null;
        }
    }

    /**
     * Needs a non-null activity; the work is posted to its UI thread with no callbacks, so this
     * returns before initialization happens.
     */
    public static void init(final Activity activity)
    {
        activity.runOnUiThread(new Runnable()
        {
            @Override public void run() { Quanorix.init(activity, null); }
        });
    }

    /**
     * Only the first call loads the library, builds CmX and calls native i; later calls just
     * replace m_Listener, which the CmX listener reads on each event.
     */
    public static void init(final Activity activity, QuanorixCallbacks callbacks)
    {
        if(m_mX == null)
        {
            init();
            m_mX = new CmX(activity, new QuanorixListener()
            {
                @Override public void onAdComplete(final boolean success, final QuanorixCallbackData data)
                {
                    if (m_Listener != null)
                    {
                        // new Handler() binds to the calling thread's Looper, and the runnable
                        // checks m_Listener again because init(activity, null) can clear it during
                        // the 18 ms delay.
                        new Handler().postDelayed(new Runnable()
                        {
                            @Override public void run()
                            {
                                if(m_Listener != null)
                                {
                                    m_Listener.onAdComplete(success, data);
                                }
                            }
                        }, 18);
                    }
                }
            });
            // Native i receives the caller's callbacks, not the CmX listener built above.
            i(activity, callbacks, m_mX);
        }
        m_Listener = callbacks;
    }

    /**
     * Returns the native int unchanged; it is not reduced to a boolean here.
     */
    public static int canShow(int iType)
    {
        return c(iType);
    }

    public static int canShowInterstitial()
    {
        return canShow(Quanorix.INTERSTITIAL);
    }

    public static int canShowRewardedInterstitial()
    {
        return canShow(Quanorix.REWARDED_INTERSTITIAL);
    }

    /**
     * Skipped until CmX is built, so native p and r are not reached before init.
     */
    public static void pause()
    {
        if(m_mX != null)
        {
            p();
        }
    }

    public static void resume()
    {
        if(m_mX != null)
        {
            r();
        }
    }

    /**
     * Unlike pause and resume, show and canShow do not check m_mX, so they reach native code even
     * before init.
     */
    public static int show(int iType)
    {
        return s(iType);
    }

    public static int showInterstitial()
    {
        return show(Quanorix.INTERSTITIAL);
    }

    public static int showRewardedInterstitial()
    {
        return show(Quanorix.REWARDED_INTERSTITIAL);
    }
}
