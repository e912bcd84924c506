/*
 * Helpers the Play Games tests import statically. start resets the static state held by iXOnline,
 * PlayGamesManager, iXActivity and PendingList to that of a new process before building the main
 * activity, then signs out any client left over. init and signIn bring iXOnline up through Init
 * and a sign-in result supplied by the test, and settle drains the background and main threads
 * between steps, so the tests call start first, then init or signIn, settling after each action.
 */
package com.jalmelia.ix;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.jalmelia.supersoccerchampsfre.iX;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import unnamed.PendingList;
import unnamed.PlayGamesManager;
import unnamed.SettingsManager;

/** Steps the Play Games tests share: a new process, the main activity, sign-in, settling. */
final class PlayGames {
    static final String SIGNED_IN = "engine: iXOnline.jniNotifyValue(5, 1)";

    /** A new process with the main activity running and nobody signed in. */
    static ActivityController<iX> start() {
        SettingsManager.needsReload = true;
        newProcess();
        iXActivity.backgroundThread = null;
        ActivityController<iX> activity = Robolectric.buildActivity(iX.class).setup();
        // Set on every device (automatic network time on), but not on the host.
        Settings.Global.putString(activity.get().getContentResolver(), Settings.Global.AUTO_TIME, "1");
        // signInClient is static, so a client from an earlier test in the same JVM may still be
        // signed in.
        if (PlayGamesManager.signInClient != null) {
            PlayGamesManager.signInClient.signOut();
        }
        return activity;
    }

    /** The Play Games state of a new process. */
    static void newProcess() {
        iXOnline.initialized = false;
        PlayGamesManager.sessionActive = PlayGamesManager.cloudSyncing = PlayGamesManager.clientSetupDone = false;
        PlayGamesManager.permissionAsked = PlayGamesManager.onlineRejected = false;
        PlayGamesManager.loadRequested.clear();
        PlayGamesManager.loadFinished.clear();
        PlayGamesManager.openSnapshots.clear();
        PlayGamesManager.snapshotSizes.clear();
        PlayGamesManager.firstSignIn = PlayGamesManager.cloudDialogShown = PlayGamesManager.cloudLoadSkip = false;
        PlayGamesManager.saveInProgress = PlayGamesManager.uiShown = PlayGamesManager.signInInProgress = false;
        // Restores the first retry delay of 15000 ms, which SavedGamesTest expects before its 30
        // and 60 second retries.
        PlayGamesManager.retryDelayMs = 15000;
        PlayGamesManager.conflictChoice = 0;
        PlayGamesManager.lastCloudLoadTime = 0;
        PlayGamesManager.achievementsSynced = PlayGamesManager.loadRequestedFlag = false;
        PlayGamesManager.achievementBuffer = null;
        PlayGamesManager.playedSeconds = PlayGamesManager.consecutiveDays = 0;
        PlayGamesManager.nextDayTime = 0;
        iXActivity.uiHint = 0;
        PendingList.pending.clear();
    }

    /** Lets the background thread and the main thread run until both are idle. */
    static void settle() throws InterruptedException {
        // Four rounds because work on one thread can post to the other; each round waits up to 10
        // seconds for a marker run on the background thread, failing the test if it never runs,
        // then runs the main looper's due tasks.
        for (int i = 0; i < 4; i++) {
            CountDownLatch done = new CountDownLatch(1);
            iXActivity.runOnBackgroundThread(done::countDown);
            assertTrue(done.await(10, TimeUnit.SECONDS));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The sign-in screen's answer: the player picked an account. */
    static Intent picked(Intent request) {
        // Copying the request keeps its extras and adds the authAccount extra the sign-in result
        // carries.
        return new Intent(request).putExtra("authAccount", "player@example.com");
    }

    static void init() throws InterruptedException {
        iXOnline.Init(0);
        settle();
    }

    static void signIn() throws InterruptedException {
        init();
        // Feeds an OK result for request code 9008 straight to iXOnline, skipping the prompt and
        // the sign-in screen.
        iXOnline.onActivityResult(9008, Activity.RESULT_OK, picked(PlayGamesManager.signInClient.getSignInIntent()));
        settle();
    }

    static AlertDialog dialog() {
        // The most recent dialog shown in this process, or null if none has been shown.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void click(int button) throws InterruptedException {
        // Settling after the click lets the answer's work on the background thread finish.
        dialog().getButton(button).performClick();
        settle();
    }
}
