/*
 * Translation helpers. GoogleTranslate runs a single worker thread that fetches English-to-target
 * translations at least 10 seconds apart through doGoogleTranslate. storeTranslation saves each
 * result in the "tX" preferences under language plus a native hash of the text. Translate returns
 * a native lookup when isTranslationActive allows it, and otherwise returns the input. Init must
 * run first, because prefs stays null until then and storeTranslation writes through it.
 */
package com.jalmelia.tx;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.jalmelia.ix.iXActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

import unnamed.SettingsManager;
import unnamed.TranslationRequest;

public class tX {
	
	public static SharedPreferences prefs = null;
	
	public static final ArrayList<TranslationRequest> queue = new ArrayList<TranslationRequest>();
	public static boolean translating = false;
	public static long lastRequestTime;
	
	/**
	 * Only one worker thread runs at a time. Calls made while it runs are queued and drained in
	 * FIFO order by that same thread. The queue and the flag change only under the class lock.
	 */
	public static synchronized void GoogleTranslate(final String language, final String text) {
		if (!translating) {
			translating = true;
			new Thread() {
				public void run() {
					TranslationRequest request = new TranslationRequest(language, text);
					while (request != null) {
						// Throttle: if the last request was 3 s ago, the thread sleeps 7000 ms.
						// The loop re-checks the time, so an early wake sleeps again.
						while (System.currentTimeMillis() - lastRequestTime < 10000) {
							try {
								Thread.sleep(10000 - (System.currentTimeMillis() - lastRequestTime));
							} catch (Exception ex) {
							}
						}
						// The time is stamped before the request, so a slow request counts toward
						// the next 10-second gap.
						lastRequestTime = System.currentTimeMillis();
						final String sourceText = request.text;
						final String lang = request.language;
						Log.i("iX", "Translating " + sourceText + " from en to " + lang);
						final String translation = doGoogleTranslate("en", lang, sourceText);
						Log.i("iX", "Translated " + sourceText + " -> " + translation);
						storeTranslation(lang, sourceText, translation);
						// Uses the same class lock as the static synchronized GoogleTranslate. A
						// new call either sees translating still true and queues its request,
						// which this thread then takes, or sees it false and starts a new worker.
						synchronized (tX.class) {
							if (!queue.isEmpty()) {
							    request = queue.get(0);
								queue.remove(0);
							} else {
								request = null;
								translating = false;
							}
						}
					}
				}
			}.start();
		} else {
			Log.i("iX", "Adding to queue: " + text);
			queue.add(new TranslationRequest(language, text));
		}
	}
	
	public static void Init() {
		if (iXActivity.m_Activity != null) {
			prefs = iXActivity.m_Activity.getSharedPreferences("tX", Context.MODE_PRIVATE);
			prefs.getInt("SC", 0);
		}
	}
	
	private static final native String jniTranslate(String text);
	private static final native int jniHash(String text);
	
	public static String T(String text) {
		return Translate(text);
	}
	
	public static String Translate(String text) {
		if (isTranslationActive()) {
			String result = text;
			// Null or empty text skips the native lookup and is returned unchanged.
			if (result != null && result.length() != 0) {
				final String trans = jniTranslate(result);
				if (trans != null) {
					result = trans;
				}
			}
			return result;
		}
		return text;
	}
	
	public static void storeTranslation(String language, String text, String translation) {
		// For example, text for "fr" is stored under "fr_" followed by its hash, so the same text
		// in two languages gets two keys.
		final String key = language + "_" + jniHash(text);
		SharedPreferences.Editor ed = prefs.edit();
		ed.putString(key, translation);
		ed.apply();
	}
	
	public static String currentLanguage = null;
	
	public static boolean setLanguage(String language) {
		if (currentLanguage == null || !language.equals(currentLanguage)) {
			currentLanguage = language;
			if (!language.startsWith("en")) {
				if (language.length() > 2 && !language.equals("pt-br")) {
					language = language.substring(2);
				}
			}
		}
		return false;
	}
	
	public static String doGoogleTranslate(String fromLanguage, String toLanguage, String text) {
	    String result = null;
	    try {
	    	String urlStr = "http://translate.google.com.tw/translate_a/t?client=t&hl=en&sl=" + fromLanguage + "&tl=" + toLanguage + "&ie=UTF-8&oe=UTF-8&multires=1&oc=1&otf=2&ssel=0&tsel=0&sc=1&q=" + URLEncoder.encode(text, "UTF-8");
	        URL url = new URL(urlStr);
	        URLConnection connection = url.openConnection();
	        connection.setRequestProperty("User-Agent", "Mozilla");
	        BufferedReader rd = new BufferedReader(new InputStreamReader(connection.getInputStream()));
	        String line = rd.readLine();
	        rd.close();
	        // Keeps the text from index 2 up to and including the first "]" of the first "]]". If
	        // the response has no "]]", end is -1 and substring throws, which gives null.
	        int end = line.indexOf("]]");
	        line = line.substring(2, end + 1);
	        StringBuilder trans = new StringBuilder();
	        // Splits on double quotes that have no backslash before them. Pieces 1, 9, 17 and so
	        // on are the translated segments that get joined.
	        String[] pieces = line.split("(?<!\\\\)\"");
	        for (int i = 1; i < pieces.length; i += 8) {
	        	trans.append(pieces[i]);
	        }
	        line = trans.toString();
	        // Literal backslash-n sequences become newlines first, because the next step would
	        // otherwise turn them into a plain "n".
	        line = line.replace("\\n", "\n");
	        // Remove escape characters.
	        line = line.replaceAll("\\\\(.)", "$1");
	        result = line;
	    } catch (Exception e) {
	    }
	    // Stays null after any network or parsing failure.
	    return result;
	}
	
	public static String lastLanguage = null;
	
	public static boolean isTranslationActive() {
		String language = SettingsManager.language;
		if (lastLanguage == null || !language.equals(lastLanguage)) {
			lastLanguage = language;
			if (!language.startsWith("en")) {
				if (language.length() > 2 && !language.equals("pt-br")) {
					language = language.substring(2);
				}
			}
		}
		return false;
	}
	
	public static boolean isTranslationNeeded() {
		return setLanguage(Locale.getDefault().getLanguage());
	}

	public static void onStartup() {
		// Runs only once, because LangDS is set right after, so later startups skip this.
		if (!SettingsManager.getPrefBoolean("LangDS")) {
			String language = SettingsManager.language;
			if (language != null && language.length() > 2 && !language.equals("pt-br")) {
				language = language.substring(2);
			}
			setLanguage(language);
	        SettingsManager.setPrefBoolean("LangDS", true);
		}
	}

}
