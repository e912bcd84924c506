/*
 * Drives each mediation plugin through requestAd, canShow, Show and setRetryDelay against the stub
 * ad libraries, and checks in order the engine events that each call gives. The events helper runs
 * an action, lets queued main-looper work run, and keeps just the argument text of the engine's
 * CmXPlugin.n lines. Static knobs on the stubs pick each outcome and are reset in setUp.
 */
package com.quanorix.mx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.LoadAdError;
import com.jalmelia.ix.EngineLog;
import com.quanorix.Quanorix;
import com.quanorix.QuanorixTest;
import com.unity3d.ads.UnityAds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Plugins driven as the mediation engine drives them; the events are what the engine receives. */
@RunWith(RobolectricTestRunner.class)
public class CmXPluginTest {
    /**
     * Prefix of the kept lines; cutting it and the last character turns "quanorix: CmXPlugin.n(3,
     * 4)" into "3, 4".
     */
    private static final String N = "quanorix: CmXPlugin.n(";

    /**
     * Resets the stub statics that tests change, so each test starts with loads that fill, a
     * reward of 100 and videos watched to the end.
     */
    @Before
    public void setUp() throws Exception {
        Quanorix.init(QuanorixTest.freshStart());
        CmX.sT(60000);
        FullScreenAd.nextLoadError = null;
        FullScreenAd.rewardAmount = 100;
        com.facebook.ads.FullScreenAd.nextLoadError = null;
        RewardedVideoAd.closedEarly = false;
        UnityAds.nextLoadError = null;
    }

    /** The engine events that the action and what it sets going give. */
    private static List<String> events(Runnable action) {
        EngineLog engine = new EngineLog();
        action.run();
        // Idled more than once so that work queued while earlier queued work runs also gets its
        // turn before the log is read.
        for (int i = 0; i < 4; i++) {
            QuanorixTest.idle(0);
        }
        List<String> events = new ArrayList<>();
        for (String line : engine.received()) {
            if (line.startsWith(N)) {
                events.add(line.substring(N.length(), line.length() - 1));
            }
        }
        return events;
    }

    /**
     * Loads, then shows once. The load must give "1, 0" then "2, 0", and the show exactly two
     * events starting with "4, 0". After the show, canShow and Show both give false. Returns the
     * show's second event.
     */
    private static String loadAndShow(CmXPlugin plugin, int type) {
        assertEquals(Arrays.asList("1, 0", "2, 0"), events(plugin::requestAd));
        assertTrue(plugin.canShow(type));
        List<String> shown = events(() -> assertTrue(plugin.Show(type)));
        assertEquals("4, 0", shown.get(0));
        assertEquals(2, shown.size());
        assertFalse(plugin.canShow(type));
        assertFalse(plugin.Show(type));
        return shown.get(1);
    }

    @Test
    public void firstRequestInitialisesThenLoadsAndRepeatsDoNothing() {
        for (CmXPlugin plugin : new CmXPlugin[] {new CmXPluginAdmob(), new CmXPluginAdmobQ(), new CmXPluginAdmobR(),
                new CmXPluginFBAN(), new CmXPluginFBANR(), new CmXPluginUnity()}) {
            // Two requests in one action still give one pair of events, and a request after the
            // load gives none.
            assertEquals(Arrays.asList("1, 0", "2, 0"), events(() -> {
                plugin.requestAd();
                plugin.requestAd();
            }));
            assertTrue(plugin.m_fHaveInit);
            assertEquals(Collections.emptyList(), events(plugin::requestAd));
        }
    }

    @Test
    public void loadedAdShowsOnceAndEventsReachTheEngineInOrder() {
        // With the stub reward at 100, the rewarded Google plugins end with "7, 100"; the others
        // end with "7, 0".
        assertEquals("7, 0", loadAndShow(new CmXPluginAdmob(), Quanorix.INTERSTITIAL));
        assertEquals("7, 100", loadAndShow(new CmXPluginAdmobQ(), Quanorix.REWARDED_INTERSTITIAL));
        assertEquals("7, 100", loadAndShow(new CmXPluginAdmobR(), Quanorix.REWARDED));
        assertEquals("7, 0", loadAndShow(new CmXPluginFBAN(), Quanorix.INTERSTITIAL));
        assertEquals("7, 0", loadAndShow(new CmXPluginFBANR(), Quanorix.REWARDED));
        assertEquals("7, 0", loadAndShow(new CmXPluginUnity(), Quanorix.INTERSTITIAL));
    }

    @Test
    public void smallRewardCompletesPlainlyAndNoRewardCancels() {
        for (int type : new int[] {Quanorix.REWARDED_INTERSTITIAL, Quanorix.REWARDED}) {
            CmXPlugin plugin = type == Quanorix.REWARDED ? new CmXPluginAdmobR() : new CmXPluginAdmobQ();
            // One plugin is shown twice, so a request after a show loads again. A reward of 99
            // gives "7, 0", and a reward of 0, for which the stub skips the reward listener, gives
            // "9, 0".
            FullScreenAd.rewardAmount = 99;
            assertEquals("7, 0", loadAndShow(plugin, type));
            FullScreenAd.rewardAmount = 0;
            assertEquals("9, 0", loadAndShow(plugin, type));
        }
        RewardedVideoAd.closedEarly = true;
        assertEquals("9, 0", loadAndShow(new CmXPluginFBANR(), Quanorix.REWARDED));
    }

    @Test
    public void loadErrorsMapToTheEngineCodes() {
        for (CmXPlugin plugin : new CmXPlugin[] {new CmXPluginAdmob(), new CmXPluginAdmobQ(), new CmXPluginAdmobR()}) {
            // Each row holds a stub code and the second number of the expected "3, …" event:
            // network 2, internal 1, and 4 for both no fill and invalid request. After a failure,
            // the next request starts again with "1, 0".
            int[][] codes = {{AdRequest.ERROR_CODE_NETWORK_ERROR, 2}, {AdRequest.ERROR_CODE_INTERNAL_ERROR, 1},
                    {AdRequest.ERROR_CODE_NO_FILL, 4}, {AdRequest.ERROR_CODE_INVALID_REQUEST, 4}};
            for (int[] code : codes) {
                FullScreenAd.nextLoadError = new LoadAdError(code[0]);
                assertEquals(Arrays.asList("1, 0", "3, " + code[1]), events(plugin::requestAd));
            }
        }
        for (CmXPlugin plugin : new CmXPlugin[] {new CmXPluginFBAN(), new CmXPluginFBANR()}) {
            for (int[] code : new int[][] {{AdError.NETWORK_ERROR_CODE, 2}, {AdError.NO_FILL_ERROR_CODE, 4}, {2001, 1}}) {
                com.facebook.ads.FullScreenAd.nextLoadError = new AdError(code[0]);
                assertEquals(Arrays.asList("1, 0", "3, " + code[1]), events(plugin::requestAd));
            }
        }
        CmXPlugin unity = new CmXPluginUnity();
        UnityAds.nextLoadError = UnityAds.UnityAdsLoadError.INTERNAL_ERROR;
        assertEquals(Arrays.asList("1, 0", "3, 1"), events(unity::requestAd));
        UnityAds.nextLoadError = UnityAds.UnityAdsLoadError.NO_FILL;
        assertEquals(Arrays.asList("1, 0", "3, 4"), events(unity::requestAd));
    }

    @Test
    public void audienceNetworkReportsAnInvalidatedAdAsExpired() {
        CmXPlugin[] plugins = {new CmXPluginFBAN(), new CmXPluginFBANR()};
        for (CmXPlugin plugin : plugins) {
            events(plugin::requestAd);
            // Before the hour passes, setRetryDelay gives no event.
            assertEquals(Collections.emptyList(), events(() -> plugin.setRetryDelay(0)));
        }
        // Advancing the clock by the stub's one-hour VALID_MS makes isAdInvalidated true for both
        // loaded ads, and setRetryDelay then gives "8, 0".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
        for (CmXPlugin plugin : plugins) {
            assertEquals(Arrays.asList("8, 0"), events(() -> plugin.setRetryDelay(0)));
            assertFalse(plugin.canShow(plugin instanceof CmXPluginFBAN ? Quanorix.INTERSTITIAL : Quanorix.REWARDED));
        }
    }
}
