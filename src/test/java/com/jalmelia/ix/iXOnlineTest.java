package com.jalmelia.ix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Adapter;

import com.jalmelia.supersoccerchampsfre.iX;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import unnamed.PlayGamesManager;
import unnamed.SettingsManager;

@RunWith(RobolectricTestRunner.class)
public class iXOnlineTest {
    private static final String SIGNED_IN = "engine: iXOnline.jniNotifyValue(5, 1)";
    private iX activity;
    private EngineLog engine;

    @Before
    public void setUp() {
        SettingsManager.needsReload = true;
        newProcess();
        iXActivity.backgroundThread = null;
        activity = Robolectric.buildActivity(iX.class).setup().get();
        // Set on every device (automatic network time on), but not on the host.
        Settings.Global.putString(activity.getContentResolver(), Settings.Global.AUTO_TIME, "1");
        if (PlayGamesManager.signInClient != null) {
            PlayGamesManager.signInClient.signOut();
        }
        engine = new EngineLog();
    }

    /** The Play Games state of a new process. */
    private static void newProcess() {
        iXOnline.initialized = false;
        PlayGamesManager.sessionActive = PlayGamesManager.cloudSyncing = PlayGamesManager.clientSetupDone = false;
        PlayGamesManager.permissionAsked = PlayGamesManager.onlineRejected = false;
        PlayGamesManager.loadRequested.clear();
    }

    /** Lets the background thread and the main thread run until both are idle. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 4; i++) {
            CountDownLatch done = new CountDownLatch(1);
            iXActivity.runOnBackgroundThread(done::countDown);
            assertTrue(done.await(10, TimeUnit.SECONDS));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The sign-in screen's answer: the player picked an account. */
    private static Intent picked(Intent request) {
        return new Intent(request).putExtra("authAccount", "player@example.com");
    }

    private void init() throws InterruptedException {
        iXOnline.Init(0);
        settle();
    }

    private void signIn() throws InterruptedException {
        init();
        iXOnline.onActivityResult(9008, Activity.RESULT_OK, picked(PlayGamesManager.signInClient.getSignInIntent()));
        settle();
    }

    private static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void click(int button) throws InterruptedException {
        dialog().getButton(button).performClick();
        settle();
    }

    @Test
    public void initOnceThenTerminateAndAReturningPlayerIsSignedInSilently() throws Exception {
        init();
        assertTrue(PlayGamesManager.sessionActive);
        assertFalse(engine.received().contains(SIGNED_IN));
        iXOnline.SetAchievementPercent(500);
        init(); // ignored: a second Init would reset the percent
        assertEquals(500, iXOnline.GetAchievementPercent());
        iXOnline.onActivityResult(9008, Activity.RESULT_OK, picked(PlayGamesManager.signInClient.getSignInIntent()));
        iXOnline.Terminate();
        assertFalse(PlayGamesManager.sessionActive);

        newProcess();
        engine = new EngineLog();
        init();
        assertTrue(engine.received().contains(SIGNED_IN));
        assertEquals(0, iXOnline.GetAchievementPercent());
    }

    @Test
    public void signedOutScoreAsksThenSignsInThroughTheSignInScreen() throws Exception {
        init();
        iXOnline.SubmitScore(0, 1200L);
        settle();
        click(AlertDialog.BUTTON_POSITIVE);
        IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(9008, screen.requestCode);
        shadowOf(activity).receiveResult(screen.intent, Activity.RESULT_OK, picked(screen.intent));
        settle();
        assertTrue(engine.received().contains(SIGNED_IN));
        assertTrue(SettingsManager.getPrefBoolean("GPGSSignedIn"));
        assertNull(PlayGamesManager.pendingRunnable); // the score went
    }

    @Test
    public void failedSignInAsksAgainAndRejectStopsAsking() throws Exception {
        init();
        iXOnline.SubmitScore(0, 1L);
        settle();
        AlertDialog first = dialog();
        click(AlertDialog.BUTTON_POSITIVE);
        IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(screen.intent, Activity.RESULT_CANCELED, null);
        settle();
        iXOnline.SubmitScore(0, 1L);
        settle();
        AlertDialog again = dialog();
        assertNotSame(first, again);
        click(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(SettingsManager.getPrefBoolean("OnlineRejected"));
        iXOnline.SubmitScore(0, 1L);
        settle();
        assertSame(again, dialog());
    }

    @Test
    public void menuOpensScreensAndSignsOut() throws Exception {
        signIn();
        iXOnline.Show(0, 0);
        settle();
        Adapter items = shadowOf(dialog()).getAdapter();
        assertEquals("Achievements Saved Games Video Recording",
                items.getItem(0) + " " + items.getItem(1) + " " + items.getItem(2));
        shadowOf(dialog()).clickOnItem(0);
        settle();
        assertEquals(9002, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        iXOnline.Show(1, 0);
        settle();
        assertEquals("Sign Out", dialog().getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        click(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(SettingsManager.getPrefBoolean("GPGSSignedIn"));
        assertTrue(engine.received().contains("engine: iXOnline.jniNotifyValue(6, 1)"));
        iXOnline.Show(0, 0);
        settle();
        assertEquals("Sign In", dialog().getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
    }

    @Test
    public void showOpensEachScreenAndAsksFirstWhenSignedOut() throws Exception {
        init();
        iXOnline.Show(3, 0);
        settle();
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals(9008, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        iXOnline.onActivityResult(9008, Activity.RESULT_OK, picked(PlayGamesManager.signInClient.getSignInIntent()));
        settle();
        String opened = "";
        for (int screen : new int[] {3, 2, 1000}) {
            assertEquals(1, iXOnline.Show(screen, -1));
            settle();
            IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(9002, started.requestCode);
            opened += started.intent.getAction().replaceAll(".*[._]", "") + " ";
        }
        assertEquals("ACHIEVEMENTS LEADERBOARDS OVERLAY ", opened);
        assertEquals(Integer.valueOf(1), engine.lastOption(2001));
        iXOnline.Show(9, 0);
        settle();
        assertEquals("About Saved Games", shadowOf(dialog()).getTitle().toString());
    }

    @Test
    public void shareOpensTheChooserAndTellsTheEngine() throws Exception {
        init();
        assertEquals(1, iXOnline.Share("Share via", "I won!", null, null, 0, 0));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("I won! text/plain", send.getStringExtra(Intent.EXTRA_TEXT) + " " + send.getType());
        assertTrue(engine.received().contains("engine: iXOnline.jniNotifyValue(7, 1)"));
    }

    @Test
    public void percentKeepsOneTo99999AndTheFixedAnswers() throws Exception {
        init();
        assertEquals(1, iXOnline.SetAchievementPercent(1));
        assertEquals(99999, iXOnline.SetAchievementPercent(99999));
        assertEquals(99999, iXOnline.SetAchievementPercent(100000));
        assertEquals(99999, iXOnline.SetAchievementPercent(0));
        assertEquals(99999, iXOnline.GetAchievementPercent());
        assertEquals(0, iXOnline.IsInUse());
        assertEquals("1 0 0 0 1 0 0 null",
                iXOnline.IsAvailable() + " " + iXOnline.GetBalance() + " " + iXOnline.DoItemOperation("x", 1) + " "
                        + iXOnline.GetAchievementValue("x", 0) + " " + iXOnline.SendMessage(0, null, 0) + " "
                        + iXOnline.GetRank(0) + " " + iXOnline.GetTopScore(0) + " " + iXOnline.GetAchievement("x", 0)
                        + iXOnline.GetUserName());
        signIn();
        assertEquals(1, iXOnline.IsInUse());
    }
}
