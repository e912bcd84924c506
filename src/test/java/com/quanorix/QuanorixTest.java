/*
 * Checks Quanorix and CmX from a fresh start in each test. The first init creates the engine side,
 * later inits only swap the listener, and ad completions reach the listener after 18 ms. Calls
 * reach the engine as logged lines, and terminate lets a later init start again. CmX.sT starts the
 * mX thread and schedules f() by a replace rule; once it has run, battery and network changes
 * reach the engine. reportException logs to FlurryAgent without taking the pending parameters.
 */
package com.quanorix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.os.Looper;

import com.jalmelia.ix.EngineLog;
import com.jalmelia.supersoccerchampsfre.iX;
import com.quanorix.mx.CmX;
import com.quanorix.mx.CmXAnalytics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QuanorixTest {
    private Activity activity;
    /**
     * Each delivered completion as name, listener success, data success and estrev.
     */
    private final List<String> completed = new ArrayList<>();

    /** A new process: no CmX, no mX thread, no timer. Also used by the plugin tests. */
    public static Activity freshStart() throws Exception {
        // Terminates first, then quits the old mX thread so it runs nothing more.
        Quanorix.terminate();
        if (CmX.m_HT != null) {
            CmX.m_HT.quit();
        }
        for (String name : new String[] {"m_HT", "m_Handler", "m_Runnable", "m_fHaveScheduled", "m_tNext", "m_iCount",
                "m_NetworkReceiver", "m_BatteryReceiver"}) {
            Field field = CmX.class.getDeclaredField(name);
            field.setAccessible(true);
            // The Object cast keeps each branch boxed as its own type; without it the inner
            // branches would be unboxed to long, so an int field would get a Long and null would
            // throw.
            field.set(null, field.getType() == boolean.class ? false : field.getType() == long.class ? (Object) 0L : field.getType() == int.class ? 0 : null);
        }
        return Robolectric.buildActivity(iX.class).setup().get();
    }

    @Before
    public void setUp() throws Exception {
        activity = freshStart();
    }

    private QuanorixCallbacks recorder(String name) {
        return (success, data) -> completed.add(name + " " + success + " " + data.success + " " + data.estrev);
    }

    public static void idle(long ms) {
        // Advances the main looper by ms, then runs whatever the mX thread's looper has queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        if (CmX.m_HT != null) {
            shadowOf(CmX.m_HT.getLooper()).idle();
        }
    }

    private static int count(EngineLog engine, String line) {
        return Collections.frequency(engine.received(), line);
    }

    @Test
    public void onlyTheFirstInitCreatesTheEngineSideLaterOnesReplaceTheListener() {
        EngineLog engine = new EngineLog();
        Quanorix.init(activity, recorder("first"));
        Quanorix.init(activity, recorder("second"));
        Quanorix.initUnity();
        CmX.notifyAdComplete(true, 7);
        idle(18);
        // Only the second listener hears, since each later init replaces it.
        assertEquals(Arrays.asList("second true true 7"), completed);
        // init without a listener and iniX leave no listener, so the next completion reaches
        // nobody, and the engine saw a single Quanorix.i.
        Quanorix.init(activity);
        Quanorix.iniX(activity);
        CmX.notifyAdComplete(true, 7);
        idle(18);
        assertEquals(1, completed.size());
        assertEquals(1, count(engine, "quanorix: Quanorix.i(activity, listener, mX)"));
    }

    @Test
    public void adCompleteReachesTheAppAfter18msUnlessTheListenerIsCleared() {
        Quanorix.init(activity, recorder("app"));
        CmX.notifyAdComplete(false, 0);
        // At 17 ms nothing has arrived; the completion lands at 18.
        idle(17);
        assertTrue(completed.isEmpty());
        idle(1);
        assertEquals(Arrays.asList("app false false 0"), completed);
        CmX.notifyAdComplete(true, 3);
        // A null listener set before the 18 ms pass drops the pending completion.
        Quanorix.init(activity, null);
        idle(18);
        assertEquals(1, completed.size());
    }

    @Test
    public void callsReachTheEngineAndTerminateLetsInitStartAgain() {
        Quanorix.init(activity);
        EngineLog engine = new EngineLog();
        Quanorix.canShowInterstitial();
        Quanorix.canShowRewardedInterstitial();
        Quanorix.showInterstitial();
        Quanorix.show(Quanorix.REWARDED);
        Quanorix.pause();
        Quanorix.resume();
        Quanorix.terminate();
        // After terminate, pause is not forwarded, and init creates the engine side again.
        Quanorix.pause();
        Quanorix.init(activity);
        assertEquals(Arrays.asList("quanorix: Quanorix.c(1)", "quanorix: Quanorix.c(2)", "quanorix: Quanorix.s(1)",
                "quanorix: Quanorix.s(4)", "quanorix: Quanorix.p()", "quanorix: Quanorix.r()", "quanorix: Quanorix.t()",
                "quanorix: Quanorix.i(activity, listener, mX)"), engine.received());
    }

    @Test
    public void timerStartsTheMXThreadAndFollowsTheReplaceRule() {
        Quanorix.init(activity);
        List<String> ran = Collections.synchronizedList(new ArrayList<>());
        // Posted before the timer started, this never runs: ran ends without "early".
        CmX.runOnMXThread(() -> ran.add("early"));
        EngineLog engine = new EngineLog();
        // sT(0) logs s(1, 0) at once and fires f() after 1000 ms.
        CmX.sT(0);
        assertEquals("quanorix: CmX.s(1, 0)", engine.received().get(0));
        idle(999);
        assertEquals(0, count(engine, "quanorix: CmX.f()"));
        idle(1);
        assertEquals(1, count(engine, "quanorix: CmX.f()"));
        CmX.sT(10000);
        // A request 500 ms sooner than the pending one leaves it in place, so f() fires at 10000,
        // not at 9500.
        CmX.sT(9500);
        idle(9999);
        assertEquals(1, count(engine, "quanorix: CmX.f()"));
        idle(1);
        CmX.sT(10000);
        // A request 1500 ms sooner replaces the pending one, so f() fires at 8500 and makes the
        // third.
        CmX.sT(8500);
        idle(8500);
        assertEquals(3, count(engine, "quanorix: CmX.f()"));
        CmX.runOnMXThread(() -> ran.add(Thread.currentThread().getName()));
        // The delayed runnable runs on the mX thread after 100 ms.
        CmX.runDelayedOnMXThread(() -> ran.add("later"), 100);
        idle(99);
        assertEquals(Arrays.asList("mX"), ran);
        idle(1);
        assertEquals(Arrays.asList("mX", "later"), ran);
    }

    @Test
    public void batteryAndNetworkChangesReachTheEngineOnceTheTimerStarted() {
        Quanorix.init(activity);
        CmX.sT(60000);
        EngineLog engine = new EngineLog();
        // Level 30 of scale 40 arrives as 75 (30 × 100 / 40), and the network change as 0.
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 30)
                .putExtra(BatteryManager.EXTRA_SCALE, 40).putExtra(BatteryManager.EXTRA_PLUGGED, 1));
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(0);
        assertEquals(Arrays.asList("quanorix: CmX.s(2, 75)", "quanorix: CmX.s(3, 0)"), engine.received());
    }

    @Test
    public void exceptionReportSendsOnlyTheServerAndKeepsPendingParameters() {
        Quanorix.init(activity);
        CmXAnalytics.addParam("level", "3");
        // The report sends onError and a timed "exc" event carrying only "s", then ends it, while
        // "level" waits for the next event.
        CmX.reportException(new IllegalStateException("x"), "rmxt");
        CmXAnalytics.logEvent("end", false);
        idle(0);
        List<String> flurry = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FlurryAgent")) {
            flurry.add(item.msg);
        }
        assertEquals(Arrays.asList("onError Quanorix rmxt java.lang.IllegalStateException: x", "logEvent exc {s=rmxt} timed",
                "endTimedEvent exc null", "logEvent end {level=3}"), flurry);
    }
}
