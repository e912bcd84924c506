/*
 * Checks tX translation against a local TranslateServer used as the HTTP proxy. GoogleTranslate
 * runs one request on a worker and queues any sent meanwhile. Each result is stored in tX.prefs
 * under the language, an underscore and the hash the engine reported for the text. Requests are at
 * least 10 s apart, and T and Translate return their input while translation is inactive.
 */
package com.jalmelia.tx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.jalmelia.ix.EngineLog;
import com.jalmelia.supersoccerchampsfre.iX;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import translateservice.TranslateServer;
import unnamed.SettingsManager;

@RunWith(RobolectricTestRunner.class)
public class TranslationTest {
    private TranslateServer server;

    @Before
    public void setUp() throws Exception {
        // needsReload makes SettingsManager read the settings again for the activity set up below.
        SettingsManager.needsReload = true;
        server = new TranslateServer();
        // tearDown stops the server and clears the proxy properties, so no later test goes through
        // it.
        server.useAsProxy();
        Robolectric.buildActivity(iX.class).setup();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /**
     * Finds the engine's hash of the text: a line engine: tX.jniHash("Hello") = 42 with language
     * "fr" gives "fr_42"; null when no hash was logged.
     */
    private static String key(EngineLog engine, String language, String text) {
        for (String line : engine.received()) {
            String prefix = "engine: tX.jniHash(\"" + text + "\") = ";
            if (line.startsWith(prefix)) {
                return language + "_" + line.substring(prefix.length());
            }
        }
        return null;
    }

    /**
     * Polls the translating flag every 50 ms until it drops or the time runs out; callers assert
     * the flag themselves.
     */
    private static void waitForWorker(long millis) throws InterruptedException {
        long end = System.nanoTime() + millis * 1000000L;
        while (tX.translating && System.nanoTime() < end) {
            Thread.sleep(50);
        }
    }

    @Test
    public void secondCallIsQueuedAndEachResultIsStoredTenSecondsApart() throws Exception {
        EngineLog engine = new EngineLog();
        // A lastRequestTime of 0 lets the first request start without waiting.
        tX.lastRequestTime = 0;
        long start = System.nanoTime();
        tX.GoogleTranslate("fr", "Hello");
        tX.GoogleTranslate("de", "Good \"day\"");
        assertEquals(1, tX.queue.size());
        waitForWorker(20000);
        assertFalse(tX.translating);
        // The queued second request waited out the 10 s spacing.
        assertTrue(System.nanoTime() - start >= 10000L * 1000000L);
        SharedPreferences stored = tX.prefs;
        assertEquals("[fr] HELLO", stored.getString(key(engine, "fr", "Hello"), null));
        assertEquals("[de] GOOD \"DAY\"", stored.getString(key(engine, "de", "Good \"day\""), null));
    }

    @Test
    public void unreachableServiceStoresNull() throws Exception {
        server.stop();
        EngineLog engine = new EngineLog();
        tX.lastRequestTime = 0;
        tX.GoogleTranslate("it", "Play");
        waitForWorker(10000);
        // The result was stored (its key was hashed); a null value leaves no entry.
        String key = key(engine, "it", "Play");
        assertTrue(key != null);
        assertNull(tX.prefs.getString(key, null));
    }

    @Test
    public void translateReturnsInputWhileInactiveAndStartupRunsOnce() {
        assertEquals("Sign In", tX.T("Sign In"));
        assertEquals("", tX.Translate(""));
        assertTrue(SettingsManager.getPrefBoolean("LangDS"));
        tX.currentLanguage = null;
        // A second onStartup does nothing, so currentLanguage stays null.
        tX.onStartup();
        assertNull(tX.currentLanguage);
    }
}
