/*
 * Robolectric tests that drive the engine-facing iXOnline calls for achievements, leaderboards and
 * the daily play streak, then check the AchievementsClient table, toasts, dialogs, PendingList and
 * the lines the engine log received. Each test starts from PlayGames.start, then only initializes
 * or fully signs in, and uses settle or later so that work posted to the background and main
 * threads has run before it asserts. Test order does not matter because setUp first puts back the
 * achievement entries copied when the class loaded.
 */
package com.jalmelia.ix;

import static com.jalmelia.ix.PlayGames.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.achievement.Achievement;
import com.jalmelia.supersoccerchampsfre.iX;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import unnamed.PendingList;
import unnamed.PlayGamesManager;
import unnamed.SettingsManager;

@RunWith(RobolectricTestRunner.class)
public class AchievementsLeaderboardsTest {
    /**
     * Copied once when the class loads; setUp puts these entries back over whatever a previous
     * test stored under the same ids.
     */
    private static final Map<String, Achievement> NEW_TABLE = new LinkedHashMap<>(AchievementsClient.table);
    private static final String WIN = "com.uprisinggames.ssc.win";
    private static final String STREAK6 = "com.uprisinggames.ssc.streak6", STREAK6_ID = "CgkInpCd-MoDEAIQAg";
    private static final String MILLIONS = "com.uprisinggames.ssc.millions";
    private static final String LEAGUE = "com.uprisinggames.ssc.league", CUP = "com.uprisinggames.ssc.cup";
    private iX activity;
    /**
     * Created after start, so received() holds only the lines written during the test body.
     */
    private EngineLog engine;

    @Before
    public void setUp() {
        AchievementsClient.table.putAll(NEW_TABLE);
        activity = start().get();
        engine = new EngineLog();
    }

    /** Runs what the app posts with a delay (reloads after 1 s, announcements after 5.5 s). */
    private static void later(int seconds) throws InterruptedException {
        // Settling first lets queued work post its delayed tasks before the clock moves; the
        // second settle runs what those tasks hand back to the background thread.
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        settle();
    }

    private static int steps(String key) {
        // Takes the key and looks it up by its mapped id; a key with no table entry makes
        // getCurrentSteps throw a NullPointerException.
        return AchievementsClient.table.get(PlayGamesManager.mapAchievementId(key)).getCurrentSteps();
    }

    @Test
    public void setAndIncrementUnlockByKeyOrIdAndCompleteThenAnswersOne() throws Exception {
        init();
        iXOnline.SetAchievement(WIN, 1); // signed out: dropped
        settle();
        assertNull(dialog());
        signIn();
        assertEquals(0, iXOnline.IsAchievementComplete(WIN));
        iXOnline.SetAchievement(WIN, 1);
        // Uses the Play Games id instead of the key, so both forms are accepted; two steps here
        // plus four below reach the count at which the test expects completion.
        iXOnline.IncAchievement(STREAK6_ID, 2);
        later(2);
        assertEquals(1, iXOnline.IsAchievementComplete(WIN));
        assertEquals(0, iXOnline.IsAchievementComplete(STREAK6));
        iXOnline.IncAchievement(STREAK6, 4);
        later(2);
        assertEquals(1, iXOnline.IsAchievementComplete(STREAK6_ID));
    }

    @Test
    public void updaterBranchesAbsoluteIncrementAlreadyUnlockedAndUnknown() throws Exception {
        signIn();
        iXOnline.IncAchievement(MILLIONS, 30);
        later(2);
        // Trace: the increment gives 30, this absolute set gives 50, and the next increment of 20
        // gives 70.
        iXOnline.SetAchievement(MILLIONS, 50);
        later(2);
        iXOnline.IncAchievement(MILLIONS, 20);
        later(2);
        assertEquals(70, steps(MILLIONS));
        iXOnline.SetAchievement(MILLIONS, 100); // absolute to the total: unlocked
        iXOnline.SetAchievement(WIN, 1);
        later(2);
        assertEquals(1, iXOnline.IsAchievementComplete(MILLIONS));
        // Already unlocked, standard or incremental, and unknown names send nothing: no reload.
        for (String name : new String[] {WIN, MILLIONS, "unknown"}) {
            iXOnline.IncAchievement(name, 5);
            settle();
            assertFalse(name, PlayGamesManager.loadRequestedFlag);
        }
        // An unknown name answers 0 rather than failing.
        assertEquals(0, iXOnline.IsAchievementComplete("unknown"));
    }

    @Test
    public void progressBeforeAnyLoadIsSentAndAFailedLoadLetsTheNextOneRun() throws Exception {
        ConnectivityManager network = activity.getSystemService(ConnectivityManager.class);
        NetworkInfo online = network.getActiveNetworkInfo();
        // With no active network, the achievement load started by sign-in fails.
        shadowOf(network).setActiveNetworkInfo(null);
        signIn(); // the achievement load fails
        iXOnline.IncAchievement(MILLIONS, 30);
        later(2);
        // The 30 steps are sent even though no load has succeeded.
        assertEquals(30, steps(MILLIONS));
        shadowOf(network).setActiveNetworkInfo(online);
        // Network restored: 30 plus 70 completes the achievement, so the earlier failed load did
        // not block this one.
        iXOnline.IncAchievement(MILLIONS, 70);
        later(2);
        assertEquals(1, iXOnline.IsAchievementComplete(MILLIONS));
    }

    @Test
    public void percentAsksOnceSignedOutAndReportsAfterSignIn() throws Exception {
        init();
        iXOnline.SetAchievementPercent(MILLIONS, 50); // below 100 signed out: dropped
        settle();
        assertNull(dialog());
        // A report of 100 percent while signed out raises the sign-in prompt instead of being
        // dropped.
        iXOnline.SetAchievementPercent(LEAGUE, 100);
        settle();
        AlertDialog prompt = dialog();
        iXOnline.SetAchievementPercent(CUP, 100);
        settle();
        // A second report while the prompt is open reuses the same dialog.
        assertSame(prompt, dialog());
        click(AlertDialog.BUTTON_POSITIVE);
        IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        // Accepting launches the sign-in screen under request code 9008; the test returns an OK
        // result with a picked account.
        assertEquals(9008, screen.requestCode);
        shadowOf(activity).receiveResult(screen.intent, Activity.RESULT_OK, picked(screen.intent));
        later(2);
        // Only the first report's work runs after sign-in; the second, made while the prompt
        // showed, is not replayed.
        assertEquals("1 0", iXOnline.IsAchievementComplete(LEAGUE) + " " + iXOnline.IsAchievementComplete(CUP));
        iXOnline.SetAchievementPercent(MILLIONS, 50);
        settle();
        // Once signed in, a report below 100 percent is sent: 50 percent leaves 50 steps.
        assertEquals(50, steps(MILLIONS));
    }

    @Test
    public void revealedHiddenAchievementIsAnnouncedOrQueued() throws Exception {
        signIn();
        // With uiHint 1 the revealed achievement is announced as a toast after the delay.
        iXActivity.uiHint = 1;
        PlayGamesManager.revealAchievement("CgkInpCd-MoDEAIQCQ"); // the Play Games ids its callers pass
        later(6);
        assertEquals("Well done! New Achievement Revealed - Cup (Win the cup)", ShadowToast.getTextOfLatestToast());
        // With uiHint 0 the same kind of announcement goes to PendingList.pending instead of a
        // toast.
        iXActivity.uiHint = 0;
        PlayGamesManager.revealAchievement("CgkInpCd-MoDEAIQBg");
        later(6);
        assertEquals(Collections.singletonList("Well done! New Achievement Revealed - Five (Score five goals in a match)"),
                PendingList.pending);
        assertEquals(Achievement.STATE_REVEALED, AchievementsClient.table.get("CgkInpCd-MoDEAIQCQ").getState());
    }

    @Test
    public void offlineProgressIsReportedAfterTheFirstLoad() throws Exception {
        // Values stored before sign-in under "OLA" plus the key are sent after the first load: 150
        // completes the first achievement and 20 sets 20 steps.
        SettingsManager.prefs.edit().putInt("OLAcom.uprisinggames.ssc.hatrick", 150).putInt("OLA" + MILLIONS, 20).commit();
        signIn();
        later(2);
        assertEquals(1, iXOnline.IsAchievementComplete("com.uprisinggames.ssc.hatrick"));
        assertEquals(20, steps(MILLIONS));
    }

    @Test
    public void leaderboardCallsSendNothingAndScoresRequestIdsOnlySignedIn() throws Exception {
        init();
        // Before sign-in all three leaderboard calls answer 0.
        assertEquals("0 0 0", iXOnline.GetScores(0, 2, 0, 10) + " " + iXOnline.GetRank(0) + " " + iXOnline.GetTopScore(0));
        signIn();
        iXOnline.SubmitScore(0, 1200L);
        int first = iXOnline.GetScores(0, 2, 0, 10);
        assertTrue(first > 0);
        // Each GetScores call returns a new positive id, one above the previous.
        assertEquals(first + 1, iXOnline.GetScores(0, 2, 0, 10));
        assertEquals("0 0", iXOnline.GetRank(0) + " " + iXOnline.GetTopScore(0));
        settle();
        // Nothing reached the board table, and no line carries NotifyScores or a NotifyValue of
        // type 1 or 2, the type TopScoreTask reports being 2.
        assertTrue(LeaderboardsClient.boards.isEmpty());
        for (String line : engine.received()) {
            assertFalse(line, line.matches(".*(NotifyScores|NotifyValue\\([12],).*"));
        }
    }

    @Test
    public void dailyStreakExtendsAfterOneDayResetsAfterTwoAndRestartsFromAFutureTime() throws Exception {
        // One day in milliseconds: 86,400,000.
        long day = 86400000L;
        // A stored streak of 7, which loadPlayTimeState reads back into consecutiveDays.
        SettingsManager.setSecureString("IOUGPGSCD", "7");
        for (int gap = 1; gap <= 2; gap++) {
            SettingsManager.setSecureLong(System.currentTimeMillis() - gap * day, "OUGPGSLPT");
            PlayGamesManager.loadPlayTimeState();
            assertEquals(7, PlayGamesManager.consecutiveDays);
            // After 285 seconds of play the streak is updated: a gap of one day extends 7 to 8, a
            // gap of two resets it to 0.
            later(285);
            assertEquals(gap == 1 ? 8 : 0, PlayGamesManager.consecutiveDays);
        }
        // A last-play time one day ahead restarts the streak at 0 and leaves nextDayTime no later
        // than now.
        SettingsManager.setSecureLong(System.currentTimeMillis() + day, "OUGPGSLPT");
        PlayGamesManager.loadPlayTimeState();
        assertEquals(0, PlayGamesManager.consecutiveDays);
        assertTrue(PlayGamesManager.nextDayTime <= System.currentTimeMillis());
    }
}
