/*
 * In a new process, iniX makes the engine's only Quanorix.i call. The init after it only installs
 * the listener, which receives the ad-complete result once 18 ms of idling pass.
 */
package com.quanorix;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.jalmelia.ix.EngineLog;
import com.jalmelia.supersoccerchampsfre.iX;
import com.quanorix.mx.CmX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The engine's first ads call in a new process (a JVM of its own, see pom.xml). */
@RunWith(RobolectricTestRunner.class)
public class FirstAdsCallTest {
    @Test
    public void iniXFirstReachesTheEngineOnceAndALaterInitOnlyReplacesTheListener() {
        Activity activity = Robolectric.buildActivity(iX.class).setup().get();
        EngineLog engine = new EngineLog();
        Quanorix.iniX(activity);
        List<Boolean> completed = new ArrayList<>();
        // completed gathers the success flag of each completion delivered to this listener.
        Quanorix.init(activity, (success, data) -> completed.add(success));
        CmX.notifyAdComplete(true, 7);
        QuanorixTest.idle(18);
        assertEquals(Arrays.asList("quanorix: Quanorix.i(activity, listener, mX)"), engine.received());
        assertEquals(Arrays.asList(true), completed);
    }
}
