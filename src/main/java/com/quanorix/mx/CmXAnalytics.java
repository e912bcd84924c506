/*
 * Gathers key-value parameters into one pending map, sends them to Flurry with the next logged or
 * ended event, and forwards errors to Flurry. logEvent and endTimedEvent take the pending map and
 * clear it at once, so parameters added later go with the next event. swapParams lets a caller set
 * the pending map aside and restore it afterwards.
 */
package com.quanorix.mx;

import android.app.Activity;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class CmXAnalytics
{
	private static Map<String, String> m_Parameters;
	
	private static Map<String, String> m_ParamStash;

	/**
	 * Null keys or values are ignored; a repeated key overwrites the earlier value.
	 */
	public static void addParam(String strKey, String strValue)
	{
		try
		{
			if(strKey == null || strValue == null)
			{
				return;
			}
			
			if(m_Parameters == null)
			{
				m_Parameters = new HashMap<String, String>();
			}
			m_Parameters.put(strKey, strValue);
		}
		catch(Throwable t)
		{
			reportError(t, "aP");
		}
	}
	
	/**
	 * Needs CmX to hold an activity; the event is sent on the UI thread and dropped when no Flurry
	 * session is active.
	 */
	public static void endTimedEvent(final String evt)
	{
		final Map<String, String> params = m_Parameters;
		m_Parameters = null;
		
        Activity activity = CmX.getActivity();
        activity.runOnUiThread(new Runnable()
        {
        	@Override public void run()
        	{
				try
				{
					if (FlurryAgent.isSessionActive())
					{
						FlurryAgent.endTimedEvent(evt, params);
					}
				}
				catch(Throwable t)
				{
					reportError(t, "eE");
				}
        	}
        });

	}
	
	public static void logEvent(final String evt, final boolean timed)
	{
		final Map<String, String> params = m_Parameters;
		m_Parameters = null;
		
        Activity activity = CmX.getActivity();
        activity.runOnUiThread(new Runnable()
        {
        	@Override public void run()
        	{
				try
				{
					if (FlurryAgent.isSessionActive())
					{
						FlurryAgent.logEvent(evt, params, timed);
					}
				}
				catch(Throwable t)
				{
					reportError(t, "lE");
				}
        	}
        });
	}
	
	public static void reportError(Throwable t, String message)
	{
		FlurryAgent.onError("Quanorix", message, t);
	}
	
	public static void swapParams()
	{
		if(m_ParamStash != null)
		{
			m_Parameters = m_ParamStash;
			m_ParamStash = null;
		}
		else
		{
			m_ParamStash = m_Parameters;
			m_Parameters = null;
		}
	}

}
