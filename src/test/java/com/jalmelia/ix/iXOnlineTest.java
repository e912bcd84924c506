package com.jalmelia.ix;

import static com.jalmelia.ix.PlayGamesTests.*;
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
import android.widget.Adapter;

import com.jalmelia.supersoccerchampsfre.iX;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import unnamed.PlayGamesManager;
import unnamed.SettingsManager;

@RunWith(RobolectricTestRunner.class)
public class iXOnlineTest {
    private static final String SIGNED_IN = "engine: iXOnline.jniNotifyValue(5, 1)";
    private iX activity;
    private EngineLog engine;

    @Before
    public void setUp() {
        activity = start();
        engine = new EngineLog();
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
