/*
 * Checks the licence flow of iXToolsService and LicenseGate through a PrefsStore over the "iX"
 * preferences. An "nc" command with a stored JUID records NOT_LICENSED, enables LicenseReceiver
 * and ends the process, and the receiver later starts that command again. Without a JUID, or for
 * another command, the service still enables the receiver and ends the process at once.
 * LicenseGate resets stored times that lie in the future, derives the lock expiry from the nip and
 * lock times, and stores server answers by fixed rules.
 */
package com.jalmelia.supersoccerchampsfre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import unnamed.LicenseGate;
import unnamed.LicenseReceiver;
import unnamed.LicenseResponse;
import unnamed.PrefsCipher;
import unnamed.PrefsStore;
import unnamed.StringHelper;

@RunWith(RobolectricTestRunner.class)
public class LicenceTest {
    private static final long DAY = 86400000L;
    private Application app;
    private SharedPreferences prefs;
    private PrefsCipher cipher;
    private PrefsStore store;

    @Before
    public void setUp() {
        // busy is static and would survive between tests, so it is cleared before each.
        iXToolsService.busy = false;
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("iX", 0);
        String androidId = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The cipher is keyed by the package name, the device's ANDROID_ID combined with "j1", and
        // the service's salt; through it the store reads the values the service wrote.
        cipher = new PrefsCipher(app.getPackageName(), StringHelper.combine(androidId, "j1"), 1024, iXToolsService.salt);
        store = new PrefsStore(prefs, cipher);
    }

    /** Runs one command as Android hands a started intent to the service; true when it took under 10 s. */
    private boolean run(String command) {
        Intent intent = new Intent(app, iXToolsService.class).putExtra("command", command);
        long start = System.currentTimeMillis();
        // onHandleIntent is called directly on the test thread, so the timing covers the whole
        // command.
        Robolectric.buildIntentService(iXToolsService.class, intent).create().get().onHandleIntent(intent);
        return System.currentTimeMillis() - start < 10000;
    }

    private void assertReceiverEnabledAndProcessEnded() {
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, LicenseReceiver.class)));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // Killed processes are cleared so the next check sees only its own kill.
        ShadowProcess.clearKilledProcesses();
    }

    private LicenseGate gate() {
        return new LicenseGate(app, cipher);
    }

    @Test
    public void checkWithJuidIsRefusedAndTheReceiverRunsItAgain() {
        prefs.edit().putString("JUID", "j1").commit();
        assertTrue(run("nc"));
        // With a JUID stored, the answer is NOT_LICENSED under "aee".
        assertEquals("NOT_LICENSED", store.getString("aee", null));
        assertReceiverEnabledAndProcessEnded();
        // A broadcast to LicenseReceiver starts iXToolsService again with the same "nc" command.
        app.sendBroadcast(new Intent(app, LicenseReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("nc", shadowOf(app).getNextStartedService().getStringExtra("command"));
    }

    @Test
    public void noJuidOrAnotherCommandIsReleasedAtOnce() {
        assertTrue(run("nc"));
        assertNull(store.getString("aee", null));
        assertReceiverEnabledAndProcessEnded();
        assertTrue(run("other"));
        assertReceiverEnabledAndProcessEnded();
    }

    @Test
    public void storedTimesInTheFutureAreReset() {
        store.putString("aip", Long.toString(System.currentTimeMillis() + DAY));
        store.putString("are", Long.toString(System.currentTimeMillis() + DAY));
        store.editor.commit();
        LicenseGate gate = gate();
        // A new gate that finds "aip" and "are" later than now sets lockUntil to 0 and writes
        // "aip" back as "0"; a future "iie" does the same even with an "aip" of 5000.
        assertEquals(0L, gate.lockUntil);
        assertEquals("0", store.getString("aip", null));
        store.putString("aip", "5000");
        store.putString("iie", Long.toString(System.currentTimeMillis() + DAY));
        store.editor.commit();
        assertEquals(0L, gate().lockUntil);
    }

    @Test
    public void expiryDoublesTheSpanFromNipToLockCappedAt45Days() {
        LicenseGate gate = gate();
        gate.lockUntil = 5000L;
        gate.nipTime = 1000L;
        // Expiry is lockUntil plus twice the span from nipTime, with the span capped at 45 days:
        // 5000 + 2 × (5000 − 1000) = 13000, and a 50-day span counts as 45, giving now − 50 days +
        // 90 days = now + 40 days.
        assertEquals(13000L, gate.computeExpiry());
        long now = System.currentTimeMillis();
        gate.lockUntil = now - 50 * DAY;
        gate.nipTime = now - 100 * DAY;
        assertEquals(now + 40 * DAY, gate.computeExpiry());
        // Beyond 90 days from now: lockUntil, and the nip time is dropped.
        gate.lockUntil = now + 50 * DAY;
        gate.nipTime = now;
        // Twice the capped span past now + 50 days would land at now + 140 days.
        assertEquals(now + 50 * DAY, gate.computeExpiry());
        assertEquals(0L, gate.nipTime);
        assertEquals(9997L, LicenseGate.clampElapsed(10000L, 3 * 86407592L));
        assertEquals(5L, LicenseGate.clampElapsed(5L, 10 * 86407592L));
    }

    @Test
    public void serverAnswersAreStoredByTheirRules() {
        LicenseGate gate = gate();
        // VT sets lockUntil, GT sets enlTime, and state takes the value passed in.
        gate.applyState(1, new LicenseResponse(7, 7, "VT=123456&GT=99&GR=3"));
        assertEquals(1, gate.state);
        assertEquals(123456L, gate.lockUntil);
        assertEquals(99L, gate.enlTime);
        // With the response's first two numbers unequal, the answer is stored as NOT_LICENSED and
        // "aip" as "0".
        gate.applyState(1, new LicenseResponse(7, 8, "VT=123456"));
        assertEquals("NOT_LICENSED", store.getString("aee", null));
        assertEquals("0", store.getString("aip", null));
        // State 4 with no response becomes state 3 and is stored as RETRY.
        gate.applyState(4, null);
        assertEquals(3, gate.state);
        assertEquals("RETRY", store.getString("aee", null));
        long before = System.currentTimeMillis();
        // An unparsable time falls back to a lock 900000 ms (15 minutes) from now, bounded by the
        // clock read before and after the call.
        gate.setAip("not a number");
        assertTrue(gate.lockUntil >= before + 900000L && gate.lockUntil <= System.currentTimeMillis() + 900000L);
    }
}
