/*
 * Keeps all Play Games state in static fields and drives sign-in, achievements, events, Play Games
 * screens, saved-game snapshots and daily play tracking from them. activity must be set and
 * gamesEnabled true before initialize builds signInClient and calls silentSignIn. A successful
 * sign-in reaches onSignInSuccess, which opens each snapshot slot through openSnapshot; results
 * come back through SnapshotOpenListener and SnapshotResultHandler into onSnapshotLoaded or
 * resolveSnapshotConflict. saveSnapshot writes into the Snapshot kept in openSnapshots, and
 * commitSnapshot or endSession commits it, while achievement loads pass through
 * achievementLoadListener to onAchievementsLoaded, which replaces the achievementBuffer read by
 * findAchievement and syncLinkedAchievements.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.data.AbstractDataBuffer;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.EventsClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotContents;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.jalmelia.ix.iXActivity;
import com.jalmelia.ix.iXOnline;
import com.jalmelia.tx.tX;

import java.nio.ByteBuffer;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Every member is static, so all callers and callbacks share one set of state.
 */
public final class PlayGamesManager {

    // =========================================================================
    // Activity reference / sign-in state
    // =========================================================================

    public static iXActivity activity;
    /**
     * Stays null until initialize builds it. isReady, canUseOnline, silentSignIn and launchSignIn
     * all treat null as not signed in and do nothing.
     */
    public static GoogleSignInClient signInClient;
    /**
     * Set by silentSignIn, either from the last signed-in account or from the silent sign-in task,
     * and cleared to null when that task fails. Every Games client getter here is built with this
     * value.
     */
    public static GoogleSignInAccount account;
    /**
     * Starts true and is overwritten by the isCaptureSupported answer requested in
     * onSignInSuccess. showScreen opens the capture overlay for screen 1000 only while this is
     * true.
     */
    public static boolean captureSupported = true;
    /**
     * While false, initialize does nothing, canUseOnline returns false, and showScreen skips every
     * screen except 0, 1, 7, 200 and 999.
     */
    public static boolean gamesEnabled;
    /**
     * onSignInSuccess runs this once on a background thread and then clears it. When it is set,
     * the launch-option screens are not requested.
     */
    public static Runnable pendingRunnable;
    /**
     * Written and persisted together by setOnlineRejected. initialize, showScreen and canUseOnline
     * all refuse online work while it is true.
     */
    public static boolean onlineRejected;
    /**
     * When this is still false at the first successful sign-in, onSignInSuccess sets firstSignIn
     * and stores "GPGSSignedIn".
     */
    public static boolean gpgsSignedIn;
    /**
     * Guards silentSignIn against starting a second silent sign-in while one task is pending; the
     * task's completion listener clears it.
     */
    public static boolean signingIn;
    /**
     * While true, SnapshotResultHandler asks before using non-empty cloud data, and the first
     * achievement load forces a fresh load.
     */
    public static boolean firstSignIn;
    /**
     * endSession runs only while this is true and clears it first, so a second endSession call
     * does nothing.
     */
    public static boolean sessionActive;
    public static boolean cloudSyncing;
    public static boolean saveInProgress;
    public static boolean signInInProgress;
    public static boolean uiShown;
    /**
     * Owned here: onAchievementsLoaded closes the previous buffer before storing a new one, and
     * endSession closes it and sets it to null.
     */
    public static AchievementBuffer achievementBuffer;
    public static int pendingLoads;

    // =========================================================================
    // Daily login / streak tracking
    // =========================================================================

    public static long nextDayTime;
    /**
     * The day streak. checkDailyStreak adds one after exactly one calendar-day gap and resets it
     * to 0 after a gap of two or more days.
     */
    public static int consecutiveDays;
    /**
     * Total seconds played. endSession adds the whole seconds of accumulatedMillis to it, and
     * commitSnapshot reports it as the snapshot's played time.
     */
    public static int playedSeconds;
    /**
     * Milliseconds gathered by accumulatePlayTime that endSession has not yet moved into
     * playedSeconds.
     */
    public static long accumulatedMillis;
    /**
     * Zero means no session timing is running. accumulatePlayTime resets it to 0 after adding the
     * elapsed time, so the same span is never counted twice.
     */
    public static long sessionStartTime;

    // =========================================================================
    // Time-tampering guard
    // =========================================================================

    public static long delaySeconds;
    /**
     * Lower bound for the shifted stored time in loadPlayTimeState: a result below it becomes
     * minTime plus the same offset.
     */
    public static long minTime;
    /**
     * When true and delaySeconds is non-zero, loadPlayTimeState also reads the system "auto_time"
     * setting.
     */
    public static boolean checkAutoTime;

    // =========================================================================
    // Static configuration
    // =========================================================================

    public static final OnSuccessListener intentResultListener = new OnSuccessListener() {
        // Starts the screen intent returned by a Play Games client with request code 9002, after
        // calling iXActivity.NotifyOption. It does nothing when activity or the intent is null,
        // and a failed start is swallowed.
        public final void onSuccess(Object result) {
            Intent intent = (Intent) result;
            try {
                if (activity != null && intent != null) {
                    iXActivity.NotifyOption(2001, 1);
                    activity.startActivityForResult(intent, 9002);
                }
            } catch (Exception ex) {
            }
        }
    };

    // =========================================================================
    // Helpers / state maps
    // =========================================================================

    public static final HashMap loadFinished = new HashMap();
    /**
     * Every slot passed to openSnapshot, whether or not it opened. endSession calls commitSnapshot
     * for each key.
     */
    public static final HashMap loadRequested = new HashMap();
    /**
     * Slot to the Snapshot that is currently open for it. It is filled by SnapshotResultHandler,
     * written by saveSnapshot, and emptied by commitSnapshot after a commit or discard.
     */
    public static final HashMap openSnapshots = new HashMap();
    /**
     * Slot to the byte count last written by saveSnapshot. A missing or non-positive entry makes
     * commitSnapshot discard the slot's snapshot instead of committing it.
     */
    public static final HashMap snapshotSizes = new HashMap();

    /**
     * Empty, so showScreen's index check fails for every param and screen 2 always opens the list
     * of all leaderboards.
     */
    public static final String[] leaderboardIds = {};

    // Game achievement keys and their Play Games IDs, matched by index
    public static final String[] achievementIds = {
        "com.uprisinggames.ssc.win",
        "com.uprisinggames.ssc.streak6",
        "com.uprisinggames.ssc.hatrick",
        "com.uprisinggames.ssc.champs",
        "com.uprisinggames.ssc.four",
        "com.uprisinggames.ssc.five",
        "com.uprisinggames.ssc.millions",
        "com.uprisinggames.ssc.league",
        "com.uprisinggames.ssc.cup"
    };

    /**
     * Must have at least as many entries as achievementIds, in the same order. mapAchievementId
     * returns the entry at the index where either array matched the name.
     */
    public static final String[] achievementAliases = {
        "CgkInpCd-MoDEAIQAQ",
        "CgkInpCd-MoDEAIQAg",
        "CgkInpCd-MoDEAIQAw",
        "CgkInpCd-MoDEAIQBA",
        "CgkInpCd-MoDEAIQBQ",
        "CgkInpCd-MoDEAIQBg",
        "CgkInpCd-MoDEAIQBw",
        "CgkInpCd-MoDEAIQCA",
        "CgkInpCd-MoDEAIQCQ"
    };

    // ---- Chained achievements: progress carries over to the next entry ----
    public static final String[] chainedAchievementIds = {};
    // Step multiplier per chained achievement.
    public static final int[] chainedSteps = {};

    // ---- Saved-games snapshot slots ----
    public static final int[] snapshotSlots = { 2000, 2001, 2002, 2003, 2004, 2005, 2006, 2007, 2008, 2009, 2010, 2011 };

    // ---- Events ----
    public static final String[] eventNames = {};
    /**
     * Index-matched with eventNames. Both arrays are empty, so incrementEvent finds no index and
     * only forwards to sendEvent.
     */
    public static final String[] eventAliases = {};

    public static final String[] extraIds = {};

    /**
     * Set when a sign-in prompt is shown, so reportAchievement and requestScreen never stack a
     * second prompt. The requestScreen accept and reject actions clear it.
     */
    public static boolean permissionAsked = false;
    public static int pendingCount = 0;
    public static int retryCount = 0;
    public static int errorCount = 0;
    /**
     * GetScores requests: the id of the latest, the entries it asked for and those received.
     */
    public static int scoreRequestId = 0;
    public static int scoreRequestCount = 0;
    public static int scoresReceived = 0;
    /**
     * Makes onSignInSuccess run its setup only once per process. Later successful sign-ins return
     * at once.
     */
    public static boolean clientSetupDone = false;
    /**
     * At most one achievement load in flight. Set by reloadAchievements and cleared in
     * onAchievementsLoaded or when the load fails.
     */
    public static boolean loadRequestedFlag = false;
    /**
     * Offline achievement progress is re-reported only after the first achievement load of the
     * process.
     */
    public static boolean achievementsSynced = false;

    // =========================================================================
    // Static listeners
    // =========================================================================

    public static final OnCompleteListener<AnnotatedData<AchievementBuffer>> achievementLoadListener =
            new OnCompleteListener<AnnotatedData<AchievementBuffer>>() {
                public final void onComplete(Task<AnnotatedData<AchievementBuffer>> task) {
                    AnnotatedData<AchievementBuffer> ad;
                    try {
                        // A failed load leaves the current buffer as it is and clears the
                        // in-flight flag, so a later reloadAchievements loads again.
                        ad = task.getResult(ApiException.class);
                        // The new buffer is handed over as is; onAchievementsLoaded takes
                        // ownership of it and closes the previous one.
                        onAchievementsLoaded(ad.get());
                    } catch (ApiException ex) {
                        ex.getStatusCode();
                        loadRequestedFlag = false;
                    }
                }
            };

    /**
     * Forces an immediate achievement reload once the task succeeds. A failure does nothing.
     */
    public static final OnCompleteListener<Void> signInDoneListener = new OnCompleteListener<Void>() {
        public final void onComplete(Task<Void> task) {
            if (task.isSuccessful()) {
                reloadAchievements(true);
            }
        }
    };

    /**
     * Reloads only when the task succeeds and its result is true.
     */
    public static final OnCompleteListener<Boolean> booleanResultListener = new OnCompleteListener<Boolean>() {
        public final void onComplete(Task<Boolean> task) {
            if (task.isSuccessful() && task.getResult().booleanValue()) {
                reloadAchievements(true);
            }
        }
    };

    /**
     * Delay before retrying a failed snapshot open. SnapshotResultHandler doubles it after each
     * failure across all slots, so the waits go 15 s, then 30 s, then 60 s.
     */
    public static int retryDelayMs = 15000;
    /**
     * Makes the first-sign-in cloud data prompt appear once. CloudConflictDialogRunnable sets it
     * before showing the dialog.
     */
    public static boolean cloudDialogShown = false;
    /**
     * Set by the prompt's Discard action and cleared by Use. Slots that arrive after the prompt
     * load their data only while this is false.
     */
    public static boolean cloudLoadSkip = false;
    /**
     * Time the last conflict dialog was shown. resolveSnapshotConflict resets conflictChoice when
     * more than 15 s have passed since then.
     */
    public static long lastCollisionTime = 0L;
    /**
     * Read by resolveSnapshotConflict: 0 shows the dialog, 1 keeps the local snapshot, and 2 keeps
     * the other snapshot without asking.
     */
    public static int conflictChoice = 0;
    /**
     * Time of the last "Game State Loaded From Cloud" toast. onSnapshotLoaded shows another only
     * after 60 s, unless gpgsTs is set.
     */
    public static long lastCloudLoadTime = 0L;
    /**
     * Lets only the first unforced checkDailyStreak call of the process run.
     */
    public static boolean dailyCheckStarted = false;
    /**
     * Makes the "Days" event count at most once per process.
     */
    public static boolean dayCountRecorded = false;

    // =========================================================================
    // Nested types
    // =========================================================================

    public static final class LabelItem {
        /**
         * Holds a label with two ints that the constructor unboxes from Integer.
         */
        public final String label;
        public final int iconId;
        public final int screenId;

        /**
         * iconId and screenId must not be null, because they are unboxed here.
         */
        public LabelItem(String label, Integer iconId, Integer screenId) {
            this.label = label;
            this.iconId = iconId.intValue();
            this.screenId = screenId.intValue();
        }

        public final String toString() {
            return tX.T(this.label);
        }
    }

    /**
     * Clearing the flag first lets reloadAchievements start a new load as soon as this one has
     * arrived.
     */
    public static void onAchievementsLoaded(AchievementBuffer ab) {
        loadRequestedFlag = false;
        AbstractDataBuffer old = achievementBuffer;
        if (old != null) {
            old.close();
            achievementBuffer = null;
        }
        achievementBuffer = ab;

        // Chained progress is synced against the new buffer right away, before any offline
        // re-reporting.
        syncLinkedAchievements();

        if (!achievementsSynced) {
            achievementsSynced = true;

            // Re-report achievement progress stored offline
            iXActivity.runOnBackgroundThread(new Runnable() {
                public final void run() {
                    try {
                        if (canUseOnline()) {
                            int i = 0;
                            while (i < achievementAliases.length) {
                                int pendingSteps = 0;
                                // The key is "OLA" followed by the game's achievement key at the
                                // same index as the alias being reported. A missing pref or null
                                // prefs gives 0 steps, which are skipped.
                                StringBuilder key = new StringBuilder("OLA");
                                key.append(achievementIds[i]); // string ID for preference key
                                String prefKey = key.toString();
                                SharedPreferences prefs = SettingsManager.prefs;
                                if (prefs != null) {
                                    pendingSteps = prefs.getInt(prefKey, 0);
                                }
                                if (pendingSteps > 0) {
                                    try {
                                        // reportAchievement sends only while signed in and with
                                        // non-zero points, so stored progress is re-sent through
                                        // the normal path. A failure for one achievement does not
                                        // stop the loop.
                                        reportAchievement(pendingSteps, achievementAliases[i]);
                                    } catch (Exception ex) {
                                    }
                                }
                                i++;
                            }
                        }
                    } catch (Exception ex) {
                    }
                    // Runs after the loop even when canUseOnline was false or the loop threw.
                    syncLinkedAchievements();
                }
            });
        }
    }

    // =========================================================================
    // Sign-in
    // =========================================================================

    /**
     * Builds the sign-in client if needed and signs in silently.
     */
    public static void initialize() {

        if (gamesEnabled) {
            // A rejected user gets no client and no silent sign-in.
            if (onlineRejected) return;

            // Build sign-in client if not already done
            if (signInClient == null) {
                GoogleSignInOptions options = new GoogleSignInOptions.Builder(
                        GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                        .requestScopes(Games.SCOPE_GAMES_SNAPSHOTS)
                        .build();
                // The client is built once and reused by every later initialize, silentSignIn and
                // launchSignIn call.
                signInClient = GoogleSignIn.getClient(activity, options);
            }

            silentSignIn();
            signingIn = false;
        }
    }

    /**
     * Shows a Play Games screen.
     *
     * @param screen screen id (2 = leaderboards, 3 = achievements, 9 = saved games info, 1000 = capture overlay).
     * @param param  leaderboard index for screen 2.
     * @return 0 if the screen was skipped, otherwise 1.
     */
    public static int showScreen(int screen, int param) {
        if (permissionAsked & false) {
            Log.i("iX", "DoShow screen=" + screen + " param=" + param);
        }

        // Screens that don't require sign-in readiness check
        if (screen != 1 && screen != 0 && screen != 7 && screen != 200) {
            // Screen 999 passes this gate even when games are disabled or rejected, so it only
            // reaches the sign-in check below.
            if ((!gamesEnabled || onlineRejected) && screen != 999) {
                return 0;
            }
            // Not signed in: launch sign-in instead
            if (!isReady()) {
                // Any gated screen opened while signed out starts the interactive sign-in on the
                // UI thread and reports 0 instead of showing the screen.
                activity.runOnUiThread(new Runnable() {
                    public final void run() {
                        launchSignIn();
                    }
                });
                return 0;
            }
        }

        // Screen 999 only probes sign-in: reaching here means signed in, so it returns 1 and shows
        // nothing.
        if (screen == 999) {
            return 1;
        }

        // Set for every screen that gets this far, including those the branches below do not
        // handle.
        uiShown = true;

        try {
            // Screens 0 and 1 show PlayGamesDialog on the UI thread without any Play Games client.
            if (screen == 0 || screen == 1) {
                activity.runOnUiThread(new PlayGamesDialog());
                return 1;
            }

            OnSuccessListener intentListener = intentResultListener;

            if (screen == 2) {
                if (param >= 0 && param < leaderboardIds.length) {
                    String lbId = leaderboardIds[param];
                    getLeaderboardsClient().getLeaderboardIntent(lbId)
                            .addOnSuccessListener(intentListener);
                } else {
                    getLeaderboardsClient().getAllLeaderboardsIntent()
                            .addOnSuccessListener(intentListener);
                }
            } else if (screen == 3) {
                getAchievementsClient().getAchievementsIntent()
                        .addOnSuccessListener(intentListener);
            } else if (screen == 9) {
                showSavedGamesInfo();
            } else if (screen == 1000 && captureSupported) {
                // The overlay intent is started directly, without the NotifyOption call that
                // intentResultListener makes. Screens 7 and 200 match no branch and return 1
                // having shown nothing.
                Games.getVideosClient(activity, GoogleSignIn.getLastSignedInAccount(activity)).getCaptureOverlayIntent()
                        .addOnSuccessListener(new OnSuccessListener() {
                            public final void onSuccess(Object result) {
                                Intent intent = (Intent) result;
                                try {
                                    activity.startActivityForResult(intent, 9002);
                                } catch (Exception ex) {
                                }
                            }
                        });
            }
        } catch (Exception ex) {
        }
        // Returns 1 even when a client call above threw.
        return 1;
    }

    /**
     * Reveals a hidden achievement and announces it shortly afterwards.
     *
     * @param achievementId achievement key or Play Games ID
     */
    public static void revealAchievement(String achievementId) {
        try {
            Achievement a = findAchievement(achievementId);
            // Only hidden achievements get the delayed announcement.
            if (a != null && a.getState() == Achievement.STATE_HIDDEN) {
                Runnable runnable = new Runnable() {
                    public final void run() {
                        try {
                            // The lookup runs again after the delay against whatever buffer is
                            // current then. A null result throws and is swallowed, so no message
                            // is shown.
                            Achievement current = findAchievement(achievementId);
                            if (current.getState() == Achievement.STATE_HIDDEN) {
                                StringBuilder msg = new StringBuilder("Well done! New Achievement Revealed - ");
                                msg.append(current.getName());
                                msg.append(" (");
                                msg.append(current.getDescription());
                                msg.append(")");
                                showMessage(msg.toString());
                            }
                        } catch (Exception ex) {
                        }
                    }
                };
                // The Handler binds to the calling thread's Looper. If the thread has none, the
                // constructor throws, that throw is swallowed, and the reveal below still runs.
                new Handler().postDelayed(runnable, 5500L);
            }
        } catch (Exception ex) {
        }
        try {
            // The value is passed as given, not through mapAchievementId, so only a Play Games ID
            // reveals anything here.
            getAchievementsClient().reveal(achievementId);
        } catch (Exception ex) {
        }
    }

    /**
     * Reports achievement progress; asks for sign-in first when not signed in.
     *
     * @param points progress value
     * @param key    achievement key
     */
    public static void reportAchievement(int points, String key) {
        // The prompt appears only when all of these hold: not signed in, not yet asked, not
        // rejected, UI hint other than 2, and points of at least 100. For example, 50 points while
        // signed out shows no prompt and reports nothing.
        if (!isReady() && !permissionAsked && !onlineRejected && iXActivity.getUIHint() != 2 && points >= 100) {
            permissionAsked = true;
            signInInProgress = true;

            iXActivity.AnalyticsTrack("OnlinePermissionAsk", "Active", "Yes");

            // The prompt's accept action keeps the key and points of the achievement that
            // triggered it.
            AchievementSignInAccept accept = new AchievementSignInAccept(key, points);
            AchievementSignInReject reject = new AchievementSignInReject();
            SignInPrompt prompt = new SignInPrompt(
                    "Congratulations - you've been awarded an achievement!\n" +
                    "\n" +
                    "Sign in to Google Play Games to share your achievements with your friends and use cloud save to keep your progress safe across all your devices.\n" +
                    "\n" +
                    "The game will not share any information without your permission. You maintain full control over what you do or don't share with your friends, and you can sign out at any time.",
                    accept, reject);
            activity.runOnUiThread(prompt);
            // No report is sent from this call while the prompt is pending.
            return;
        }
        // Any non-zero value goes through, negative points included. The work runs off the calling
        // thread.
        if (canUseOnline() && points != 0 && isReady()) {
            iXActivity.runOnBackgroundThread(new AchievementReportTask(key, points));
        }
    }

    /**
     * Shows a message right away on suitable screens, otherwise queues it.
     *
     * @param message message to display.
     */
    public static void showMessage(String message) {
        try {
            if (iXActivity.m_Activity != null) {
                int uiHint = iXActivity.getUIHint();
                // Only UI hints 1 and 4 display immediately. Other hints queue the text in
                // PendingList.pending, and with no m_Activity the message is dropped.
                if (uiHint == 1 || uiHint == 4) {
                    Activity act = iXActivity.m_Activity;
                    if (act != null) {
                        act.runOnUiThread(new ShowMessageTask(message));
                    }
                } else {
                    PendingList.pending.add(message);
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Uses the last signed-in account when it has the needed scopes, otherwise signs in silently.
     */
    public static void silentSignIn() {
        // Stops a second silent sign-in while a task is pending, and skips everything before
        // initialize has built the client.
        if (signingIn) {
            return;
        }

        if (signInClient == null) {
            return;
        }

        // These options match the ones initialize builds, so hasPermissions checks for the
        // snapshots scope as well.
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(
                GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                .requestScopes(Games.SCOPE_GAMES_SNAPSHOTS)
                .build();

        account = GoogleSignIn.getLastSignedInAccount(activity);
        if (account == null || !GoogleSignIn.hasPermissions(account,
                options.getScopeArray())) {
            // Not signed in — silently sign in in background
            signingIn = true;
            Task<GoogleSignInAccount> silentTask = signInClient.silentSignIn();
            // Binding the listener to the activity lets the Tasks API remove it when the activity
            // stops. A result that arrives after that runs neither branch.
            silentTask.addOnCompleteListener(activity,
                    new OnCompleteListener<GoogleSignInAccount>() {
                        public final void onComplete(Task<GoogleSignInAccount> task) {
                            if (task.isSuccessful()) {
                                account = task.getResult();
                                onSignInSuccess();
                            } else {
                                // A failed silent sign-in leaves account null and skips the
                                // sign-in setup, so later calls see isReady false.
                                account = null;
                            }
                            signingIn = false;
                        }
                    });
        } else {
            // The existing account already has the scopes, so setup runs at once on the calling
            // thread.
            onSignInSuccess();
        }
    }

    /**
     * Called after a successful Play Games sign-in: sets up popups, opens the
     * snapshot slots, runs pending work and loads achievements.
     */
    public static void onSignInSuccess() {
        // Once per process: a later successful sign-in, for example after launchSignIn, repeats
        // none of this setup.
        if (clientSetupDone) return;
        clientSetupDone = true;

        if (iXActivity.contentView != null) {
            Games.getGamesClient(activity, account).setViewForPopups(iXActivity.contentView);
        }

        // Check video capture support asynchronously
        Games.getVideosClient(activity, account).isCaptureSupported()
                .addOnSuccessListener(new OnSuccessListener<Boolean>() {
                    public final void onSuccess(Boolean result) {
                        captureSupported = result;
                    }
                });

        // Store sign-in state in SharedPreferences
        if (!gpgsSignedIn) {
            // firstSignIn becomes true only when no earlier sign-in has been recorded, which turns
            // on the use-or-discard prompt for loaded cloud data.
            firstSignIn = true;
            gpgsSignedIn = true;
            SettingsManager.setPrefBoolean("GPGSSignedIn", true);
        }

        // Low-memory devices open only the first slot
        int len = snapshotSlots.length;
        // With 12 slots, a device for which iXActivity.isLPD() is true opens only slot 2000.
        if (iXActivity.isLPD() && len > 5) {
            len = 1;
        }
        for (int i = 0; i < len; i++) {
            openSnapshot(snapshotSlots[i]);
        }

        // A queued runnable takes precedence, so launch options that ask for a screen are ignored
        // in that case.
        if (pendingRunnable != null) {
            iXActivity.runOnBackgroundThread(pendingRunnable);
            pendingRunnable = null;
        } else if (LaunchOptions.params != null) {
            if (LaunchOptions.hasOption("achievements")) {
                requestScreen(3, -1);
            } else if (LaunchOptions.hasOption("leaderboards")) {
                requestScreen(2, -1);
            }
        }

        // On a first sign-in the load forces fresh data. This load does not set loadRequestedFlag.
        getAchievementsClient().load(firstSignIn)
                .addOnCompleteListener(achievementLoadListener);

        iXOnline.notifyValue(5, 1);
    }

    /**
     * Daily login check: runs once per day change and updates the consecutive-day streak.
     */
    public static void checkDailyStreak(boolean forced) {
        boolean shouldCheck;

        // forced bypasses the once-per-process guard. Unforced calls after the first one return
        // at once.
        if (!forced) {
            // Unforced calls after the first return at once, whatever the date.
            if (dailyCheckStarted) return;
            dailyCheckStarted = true;
        }

        long now = System.currentTimeMillis();
        int skippedDays = 0;
        long lastPlayTime = nextDayTime;
        // Days are counted only when the stored time is not in the future. For a stored time in
        // the future, skippedDays stays 0.
        if (lastPlayTime <= now) {
            Calendar todayCal = Calendar.getInstance();
            todayCal.setTimeInMillis(now);
            // The time of day is zeroed so that only dates are compared.
            todayCal.set(Calendar.HOUR_OF_DAY, 0);
            todayCal.set(Calendar.MINUTE, 0);
            todayCal.set(Calendar.SECOND, 0);
            todayCal.set(Calendar.MILLISECOND, 0);

            Calendar lastCal = Calendar.getInstance();
            lastCal.setTimeInMillis(lastPlayTime);
            lastCal.set(Calendar.HOUR_OF_DAY, 0);
            lastCal.set(Calendar.MINUTE, 0);
            lastCal.set(Calendar.SECOND, 0);
            lastCal.set(Calendar.MILLISECOND, 0);

            // Count days since the last play, up to 3
            while (lastCal.before(todayCal) && skippedDays < 3) {
                // Example: last play on a Monday evening and now Wednesday morning gives Monday,
                // then Tuesday, before today, so skippedDays is 2. A stored time of 0 counts up to
                // the cap of 3.
                skippedDays++;
                // add rolls the date over month and year ends.
                lastCal.add(Calendar.DAY_OF_MONTH, 1);
            }
        }

        lastPlayTime = nextDayTime;
        // A stored time of 0 with a positive clock means there has never been a check, so
        // shouldCheck is true. The loop above then gave 3 missed days, which resets the streak.
        if (lastPlayTime != 0 || now <= 0) {
            if (lastPlayTime <= now) {
                Calendar lastCal = Calendar.getInstance();
                Calendar todayCal = Calendar.getInstance();
                lastCal.setTimeInMillis(lastPlayTime);
                todayCal.setTimeInMillis(now);
                // Compares calendar fields, so any later date counts. For example, last on 31
                // January and today 1 February: the day test fails, but the month 1 > 0 test
                // holds.
                boolean dayAdvanced = (todayCal.get(Calendar.DAY_OF_MONTH) > lastCal.get(Calendar.DAY_OF_MONTH) && todayCal.get(Calendar.MONTH) >= lastCal.get(Calendar.MONTH) && todayCal.get(Calendar.YEAR) >= lastCal.get(Calendar.YEAR))
                        || (todayCal.get(Calendar.MONTH) > lastCal.get(Calendar.MONTH) && todayCal.get(Calendar.YEAR) >= lastCal.get(Calendar.YEAR))
                        || (todayCal.get(Calendar.YEAR) > lastCal.get(Calendar.YEAR));
                shouldCheck = dayAdvanced;
            } else {
                shouldCheck = false;
            }
        } else {
            shouldCheck = true;
        }

        // The update is posted 285,000 ms (4 min 45 s) later on the calling thread's Looper, so
        // the caller's thread needs one.
        if (shouldCheck) {
            final int missedDays = skippedDays;
            Runnable r = new Runnable() {
                public final void run() {
                    // The stored time moves to now-safe time when the update runs, so the next
                    // check measures from here.
                    nextDayTime = SettingsManager.getSafeTime();
                    if (!dayCountRecorded) {
                        dayCountRecorded = true;
                        boolean hasDaysEvent = false;
                        int  ei = 0;
                        // The "Days" event is counted only when achievementIds holds exactly that
                        // string.
                        while (ei < achievementIds.length) {
                            if ("Days".equals(achievementIds[ei])) {
                                hasDaysEvent = true;
                                break;
                            }
                            ei++;
                        }
                        if (hasDaysEvent) {
                            incrementEvent("Days", 1);
                        }
                    }
                    // Exactly one missed day extends the streak. Two or more reset it, and 0
                    // leaves it unchanged.
                    if (missedDays > 0 && missedDays < 2) {
                        consecutiveDays++;
                        boolean cdaysEvent = false;
                        int i = 0;
                        while (i < achievementIds.length) {
                            if ("CDays".equals(achievementIds[i])) {
                                cdaysEvent = true;
                                break;
                            }
                            i++;
                        }
                        if (cdaysEvent) {
                            sendEvent(consecutiveDays, "CDays", true);
                        }
                    } else if (missedDays >= 2) {
                        // Streak broken
                        consecutiveDays = 0;
                    }
                }
            };
            new Handler().postDelayed(r, 285000L);
        }
    }

    /**
     * Accumulates playtime from the session start into accumulatedMillis.
     */
    public static void accumulatePlayTime() {
        // No session start recorded means there is nothing to add.
        if (sessionStartTime > 0) {
            long now = System.currentTimeMillis();
            long delta = now - sessionStartTime;
            // Example: a span of 13 hours adds 0, while a span of 2 hours adds 7,200,000 ms.
            if (delta > 43200000L) { // deltas over 12 hours are discarded
                delta = 0;
            }
            accumulatedMillis += delta;
            sessionStartTime = 0;
        }
    }

    /**
     * Loads persistent play-time state from the settings.
     */
    public static void loadPlayTimeState() {
        nextDayTime = SettingsManager.getSecureLong("OUGPGSLPT");
        // The stored time is shifted by delaySeconds. For example, 3600 adds 3,600,000 ms, and 0
        // skips the whole adjustment.
        if (delaySeconds != 0L) {
            long offset = delaySeconds * 1000L;
            long adjusted = nextDayTime + offset;
            nextDayTime = adjusted;
            // Floor: a shifted time below minTime becomes minTime plus the same offset.
            if (adjusted < minTime) {
                nextDayTime = minTime + offset;
            }
            if (checkAutoTime) {
                String autoTimeSetting = Settings.Global.getString(
                        iXActivity.m_Activity.getContentResolver(), "auto_time");
                boolean autoTimeEnabled = Integer.parseInt(autoTimeSetting) != 0;
                // With automatic time off, a stored time earlier than getSafeTime is raised to it.
                if (!autoTimeEnabled && nextDayTime < SettingsManager.getSafeTime()) {
                    nextDayTime = SettingsManager.getSafeTime();
                }
            }
        }
        long now = System.currentTimeMillis();
        // A non-zero stored time in the past restores the counters and runs a forced daily check.
        // Zero or a future time resets the counters and stores the current safe time.
        if (nextDayTime > 0 && nextDayTime < now) {
            SettingsManager.getSecureInt("OUGPGSDVC");
            SettingsManager.getSecureInt("OUGPGSTD");
            playedSeconds = SettingsManager.getSecureInt("OUGPGST");
            consecutiveDays = SettingsManager.getSecureInt("OUGPGSCD");
            checkDailyStreak(true);
        } else {
            playedSeconds = 0;
            consecutiveDays = 0;
            nextDayTime = SettingsManager.getSafeTime();
        }
    }

    /**
     * Starts the interactive Google sign-in.
     */
    public static void launchSignIn() {
        try {
            if (signInClient != null) {
                signInInProgress = true;
                Intent intent = signInClient.getSignInIntent();
                // Request code 9008 marks the interactive sign-in result for the activity.
                // signInInProgress stays set after this call.
                activity.startActivityForResult(intent, 9008);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Persists whether the user rejected online features.
     */
    public static void setOnlineRejected(boolean rejected) {
        onlineRejected = rejected;
        // Persisted, so the choice survives restarts through the "OnlineRejected" pref.
        SettingsManager.setPrefBoolean("OnlineRejected", rejected);
    }

    /**
     * Returns true when a Google account is signed in.
     */
    public static boolean isReady() {
        // Checks neither gamesEnabled, nor onlineRejected, nor the granted scopes; canUseOnline
        // adds the first two.
        return signInClient != null && GoogleSignIn.getLastSignedInAccount(activity) != null;
    }

    /**
     * Returns true when online features are enabled, not rejected and signed in.
     */
    public static boolean canUseOnline() {
        if (!gamesEnabled) return false;
        if (onlineRejected) return false;
        return signInClient != null && GoogleSignIn.getLastSignedInAccount(activity) != null;
    }

    /**
     * Flushes play time, commits or discards all open snapshots and closes the achievement buffer.
     */
    public static void endSession() {
        try {
            // Runs once per active session. The flag is cleared before any work, so an exception
            // part way through still counts as ended.
            if (!sessionActive) return;

            sessionActive = false;

            accumulatePlayTime();

            // Flush accumulated delta into the playedSeconds counter
            playedSeconds += (int) (accumulatedMillis / 1000);
            // The division truncates, and the remainder is discarded by zeroing. For example,
            // 2,500 ms adds 2 s and drops 500 ms.
            accumulatedMillis = 0;
            // Stored under the keys loadPlayTimeState reads, so the next Init continues from here.
            SettingsManager.setSecureLong(nextDayTime, "OUGPGSLPT");
            // The played time and the streak are stored as decimal strings.
            SettingsManager.setSecureString("IOUGPGST", Integer.toString(playedSeconds));
            SettingsManager.setSecureString("IOUGPGSCD", Integer.toString(consecutiveDays));

            // Covers every slot ever requested. commitSnapshot returns at once for slots without
            // an open snapshot.
            for (Map.Entry entry : (Set<Map.Entry>) loadRequested.entrySet()) {
                commitSnapshot((Integer) entry.getKey());
            }

            // Cleanup: close achievement buffer
            AbstractDataBuffer buffer = achievementBuffer;
            // After this, findAchievement returns null until the next achievement load.
            if (buffer != null) {
                buffer.close();
                achievementBuffer = null;
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Requests the saved game for the given slot.
     */
    public static int openSnapshot(int slot) {
        try {
            // Recorded before the sign-in check, so slots requested while signed out are also
            // swept by endSession.
            loadRequested.put(slot, Boolean.TRUE);
            if (isReady()) {
                // With SettingsManager.gpgsTs set, each request also shows a message naming the
                // slot.
                if (SettingsManager.gpgsTs) {
                    if (slot != 3) {
                        String msg = "Requesting data from the cloud  [" + slot + "]";
                        showMessage(msg);
                    }
                }
                SnapshotOpenListener listener = new SnapshotOpenListener(slot);
                Task<SnapshotsClient.DataOrConflict<Snapshot>> task =
                        getSnapshotsClient().open("sk" + slot, true);
                task.addOnCompleteListener(listener);
                // Returns 1 once the open is requested, and 0 when signed out or when a call
                // threw.
                return 1;
            }
        } catch (Exception ex) {
        }
        return 0;
    }

    /**
     * Unpacks a loaded snapshot's 64-byte header, hands the data to the game and
     * tells the user when it came from another device.
     */
    public static void onSnapshotLoaded(int slot, byte[] data) {
        try {
            // Marked finished before any check, so empty or rejected data still counts as loaded.
            loadFinished.put(slot, Boolean.TRUE);
            if (data == null || data.length <= 0) return;

            if (slot == 3) {
                // Slot 3 only triggers the daily check
                checkDailyStreak(false);
                return;
            }

            // Header layout after decoding: a short header size, a short version, an int data
            // length, a long timestamp, then for headers over 48 bytes a 16-byte owner UUID, and
            // then a 32-byte device name.
            byte[] decoded = SaveCodec.decode(data);
            int length = decoded.length;
            UUID expectedUuid = UUID.fromString(SettingsManager.userId);
            ByteBuffer bb = ByteBuffer.wrap(decoded);
            short headerSize = bb.getShort();
            bb.getShort();
            int dataLength = bb.getInt();
            long stampMillis = bb.getLong();
            // A non-zero data length forces the header size to 64. For example, 1,064 decoded
            // bytes with data length 1,000 pass, while 1,063 bytes return here.
            if (dataLength != 0) {
                headerSize = 64;
            }
            if (dataLength != 0 && length != dataLength + headerSize) {
                return;
            }
            UUID lastDevice = null;
            // Headers of 48 bytes or fewer carry no owner, so the name is read straight after the
            // 16-byte fixed part.
            if (headerSize > 48) {
                long mostSig = bb.getLong();
                long leastSig = bb.getLong();
                lastDevice = new UUID(mostSig, leastSig);
            }
            byte[] nameBytes = new byte[32];
            bb.get(nameBytes, 0, 32);
            // trim removes the zero bytes that pad short names.
            String sourceDeviceName = new String(nameBytes, "US-ASCII").trim();
            if (SettingsManager.gpgsTs) {
                if (slot != 3) {
                    StringBuilder toast = new StringBuilder("Loaded ");
                    toast.append(data.length);
                    toast.append(" bytes from the cloud ");
                    String msg = toast.toString();
                    showMessage(msg + " [" + slot + "]");
                }
            }
            // The game gets the whole decoded array, the header size, and 1 when the owner UUID
            // equals this user's UUID.
            if (decoded.length > 48) {
                boolean fromCurrentDevice = (lastDevice != null) && lastDevice.compareTo(expectedUuid) == 0;
                iXOnline.notifyState(slot, decoded, headerSize, fromCurrentDevice ? 1 : 0);
            }
            String deviceKey = "";
            // Data with no owner, or written under this user's UUID, shows no toast.
            if (lastDevice == null || lastDevice.compareTo(expectedUuid) == 0) return;
            // The key is the device name followed by the timestamp millis, so the same save from
            // the same device gives the same key.
            StringBuilder key = new StringBuilder(sourceDeviceName);
            key.append(stampMillis);
            String deviceStateKey = "GPGSCSDID" + slot;
            SharedPreferences prefs = SettingsManager.prefs;
            if (prefs != null) {
                deviceKey = prefs.getString(deviceStateKey, "");
            }
            boolean cooldownElapsed = System.currentTimeMillis() - lastCloudLoadTime > 60000L;
            // Precedence makes this (new key and cooldown over) or gpgsTs, so gpgsTs always shows
            // the toast.
            if ((deviceKey == null || !key.toString().equals(deviceKey)) && cooldownElapsed || SettingsManager.gpgsTs) {
                SettingsManager.setPrefString("GPGSCSDID" + slot, key.toString());
                StringBuilder toastMsg = new StringBuilder("Game State Loaded From Cloud (");
                toastMsg.append(sourceDeviceName);
                toastMsg.append(" - ");
                toastMsg.append(DateUtils.formatDateTime(activity, stampMillis, 151));
                toastMsg.append(")");
                String displayMsg = toastMsg.toString();
                Toast t = Toast.makeText(activity, displayMsg, Toast.LENGTH_LONG);
                // A text toast has no view from target SDK 30 on.
                TextView textView = t.getView() == null ? null : (TextView) t.getView().findViewById(android.R.id.message);
                if (textView != null) {
                    textView.setGravity(Gravity.CENTER);
                }
                t.show();
                lastCloudLoadTime = System.currentTimeMillis();
                // After data from another owner is loaded, achievements are reloaded with
                // forceReload true.
                if (isReady()) {
                    getAchievementsClient().load(true)
                            .addOnCompleteListener(achievementLoadListener);
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Returns the loaded achievement for the given key or Play Games ID.
     */
    public static Achievement findAchievement(String value) {
        if (value == null) return null;

        // The value may be a game key or a Play Games ID. An unknown value maps to null, and the
        // scan then matches nothing.
        String aliasKey = mapAchievementId(value);

        // A missing or closed buffer, for example after endSession, gives null.
        if (achievementBuffer == null || achievementBuffer.isClosed()) return null;

        for (int i = 0; i < achievementBuffer.getCount(); i++) {
            Achievement a = achievementBuffer.get(i);
            if (aliasKey != null && aliasKey.equals(a.getAchievementId())) {
                return a;
            }
        }
        return null;
    }

    /**
     * Reloads achievements now, or after a 1-second delay when not immediate.
     */
    public static void reloadAchievements(boolean immediate) {
        // A load that is scheduled or in flight makes every other request return at once.
        if (loadRequestedFlag) return;
        if (!immediate) {
            if (loadRequestedFlag) return;
            Runnable runnable = new Runnable() {
                public final void run() {
                    if (isReady()) {
                        getAchievementsClient().load(false)
                                .addOnCompleteListener(achievementLoadListener);
                    } else {
                        loadRequestedFlag = false;
                    }
                }
            };
            // The flag is set at once, so every call in the coming second is dropped. The runnable
            // clears it when not signed in; otherwise achievementLoadListener clears it.
            new Handler().postDelayed(runnable, 1000L);
            loadRequestedFlag = true;
            return;
        }
        // When signed out, the flag stays false and nothing is loaded.
        if (!isReady()) return;
        loadRequestedFlag = true;
        getAchievementsClient().load(false).addOnCompleteListener(achievementLoadListener);
    }

    /**
     * Shows a screen, asking for sign-in permission first when not signed in.
     *
     * @param mode screen id.
     * @param sub  leaderboard index for mode 2.
     */
    public static int requestScreen(int mode, int sub) {
        try {
            if (permissionAsked & false) {
                Log.i("iX", "iXOnlineGPGS Show - already in ask permission");
            }
            if (!isReady()) {
                boolean asked = permissionAsked;
                // A prompt appears only when not signed in, not yet asked, and the mode is not 0,
                // 1, 7 or 200. Otherwise the call falls through to showScreen, which starts
                // sign-in itself for gated screens.
                if (!asked && mode != 0 && !(mode == 1 || mode == 0 || mode == 7 || mode == 200)) {
                    if (asked & false) {
                        Log.i("iX", "Asking Permission");
                    }
                    permissionAsked = true;
                    signInInProgress = true;

                    iXActivity.AnalyticsTrack("OnlinePermissionAsk", "Active", "Yes");

                    Runnable accept = new Runnable() {
                        public final void run() {
                            iXActivity.AnalyticsTrack("OnlinePermissionAccept", "Active", "Yes");
                            setOnlineRejected(false);
                            // Still signed out at this point, so showScreen posts launchSignIn and
                            // returns 0 for any gated mode.
                            showScreen(mode, sub);
                            signInInProgress = false;
                            permissionAsked = false;
                        }
                    };
                    Runnable reject = new Runnable() {
                        public final void run() {
                            iXActivity.AnalyticsTrack("OnlinePermissionReject", "Active", "Yes");
                            setOnlineRejected(true);
                            signInInProgress = false;
                            permissionAsked = false;
                        }
                    };
                    SignInPrompt prompt = new SignInPrompt(
                            "Sign in to Google Play Games to track your achievements and share your scores with your friends and use cloud save to keep your progress safe across all your devices.",
                            accept, reject);
                    activity.runOnUiThread(prompt);
                    // Returns 1 while the prompt is pending, before any screen has been shown.
                    return 1;
                }
            }
            return showScreen(mode, sub);
        } catch (Exception ex) {
        }
        // Returns 1 after an exception as well.
        return 1;
    }

    /**
     * Shows the saved-games info dialog.
     */
    public static void showSavedGamesInfo() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(tX.T("About Saved Games"));
        builder.setMessage(tX.T("Saved Games automatically keeps your progress safe across all your supported devices." +
                "\n" +
                "\nYou will need an active network connection and may need to wait a few minutes for the data to be synchronised." +
                "\n" +
                "\nIf there is a conflict, you'll be asked which data set you would like to keep."));
        builder.setIcon(com.jalmelia.supersoccerchampsfre.R.drawable.games_savedgames_green);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public final void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        Dialog dialog = builder.create();
        // Keeps the status bar hidden while the dialog shows.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.show();
    }

    /**
     * Hands the chosen snapshot to the service. The listener receives a fresh DataOrConflict,
     * which can itself be another conflict.
     */
    public static void resolveConflict(String conflictId, Snapshot snapshot,
            OnCompleteListener<SnapshotsClient.DataOrConflict<Snapshot>> listener) {

        Task<SnapshotsClient.DataOrConflict<Snapshot>> task =
                getSnapshotsClient().resolveConflict(conflictId, snapshot);
        task.addOnCompleteListener(listener);
    }

    /**
     * Resolves a snapshot conflict by the stored preference, by the newer
     * timestamp for the same owner, or by asking the user.
     */
    public static void resolveSnapshotConflict(String conflictId,
            Snapshot localSnapshot, Snapshot conflictingSnapshot,
            OnCompleteListener listener) {
        try {
            SnapshotContents localContents = localSnapshot.getSnapshotContents();
            SnapshotContents conflictingContents =
                    conflictingSnapshot.getSnapshotContents();
            // Both contents are read fully before any choice and stay open, as resolveConflict
            // hands the chosen Snapshot with its contents to the service.
            byte[] localBytes = localContents.readFully();
            // Both byte arrays are read before the stored preference is checked, so a corrupt
            // header throws and the whole resolution is skipped.
            byte[] conflictingBytes = conflictingContents.readFully();

            // Parse first header
            byte[] hdrLocal = SaveCodec.decode(localBytes);
            // Parsed as in onSnapshotLoaded, except that the header size is not forced to 64 here.
            ByteBuffer bbLocal = ByteBuffer.wrap(hdrLocal);
            short localSize = bbLocal.getShort();
            short localVer = bbLocal.getShort();
            bbLocal.getInt();
            long localTs = bbLocal.getLong();
            UUID localOwner = (localSize > 48)
                    ? new UUID(bbLocal.getLong(), bbLocal.getLong())
                    : null;
            byte[] localNameBytes = new byte[32];
            bbLocal.get(localNameBytes, 0, 32);
            String localDeviceName = new String(localNameBytes, "US-ASCII").trim();

            // Parse second header
            byte[] hdrCon = SaveCodec.decode(conflictingBytes);
            ByteBuffer bbCon = ByteBuffer.wrap(hdrCon);
            short cSize = bbCon.getShort();
            short cVer = bbCon.getShort();
            bbCon.getInt();
            long cTs = bbCon.getLong();
            UUID cOwner = (cSize > 48)
                    ? new UUID(bbCon.getLong(), bbCon.getLong())
                    : null;
            byte[] cNameBytes = new byte[32];
            bbCon.get(cNameBytes, 0, 32);
            String cDeviceName = new String(cNameBytes, "US-ASCII").trim();

            // When not signed in, the conflict is left unresolved.
            if (!isReady()) return;

            // Stored conflict resolution preference
            SharedPreferences prefs = SettingsManager.prefs;
            // Stored values 1 and 2 both keep the conflicting snapshot and 3 keeps the local one.
            // Any other value goes through the header rules below.
            int storedResolution = (prefs != null) ? prefs.getInt("CSResolution", 0) : 0;
            if (storedResolution == 1) {
                resolveConflict(conflictId, conflictingSnapshot, listener);
            }
            // A header with version below 1, or of 48 bytes or fewer, has no owner UUID, so the
            // other side wins. Local is tested first, so when both headers are like that the
            // conflicting snapshot is kept.
            else if (storedResolution == 2 || localVer < 1 || localSize <= 48) {
                resolveConflict(conflictId, conflictingSnapshot, listener);
            } else if (storedResolution == 3 || cVer < 1 || cSize <= 48) {
                resolveConflict(conflictId, localSnapshot, listener);
            } else if (localOwner != null
                    && localOwner.compareTo(cOwner) == 0) {
                // Same owner - choose newer timestamp
                if (localTs >= cTs) {
                    // Same owner: the newer timestamp wins, and a tie keeps local. For example,
                    // local 5000 against other 4000 keeps local.
                    resolveConflict(conflictId, localSnapshot, listener);
                } else {
                    resolveConflict(conflictId, conflictingSnapshot, listener);
                }
            } else {
                KeepSnapshotTask choiceLocal = new KeepSnapshotTask(
                        conflictId, localSnapshot, listener);
                KeepOtherSnapshotTask choiceRemote = new KeepOtherSnapshotTask(
                        conflictId, conflictingSnapshot, listener);

                // Forget an earlier choice after 15 seconds
                if (System.currentTimeMillis() - lastCollisionTime > 15000L) {
                    // lastCollisionTime changes only when the dialog is shown, so a remembered
                    // choice lasts 15 s from that dialog.
                    conflictChoice = 0;
                }

                if (conflictChoice == 0) {
                    // Any other non-zero conflictChoice value matches no branch, so the conflict
                    // is left unresolved.
                    lastCollisionTime = System.currentTimeMillis();
                    iXActivity.showYesNoDialog(
                            tX.T("Saved Games Data Collision"),
                            tX.T("A conflict has been detected between the data stored on your different devices. Would you like to keep the data saved on your ")
                                    + localDeviceName + tX.T(" from ") + DateUtils.formatDateTime(activity, localTs, 151)
                                    + tX.T(" or your ") + cDeviceName + tX.T(" from ")
                                    + DateUtils.formatDateTime(activity, cTs, 151) + "?",
                            localDeviceName, cDeviceName,
                            choiceLocal, choiceRemote);
                } else if (conflictChoice == 1) {
                    // A remembered choice is applied on a background thread without asking again.
                    iXActivity.runOnBackgroundThread(choiceLocal);
                } else if (conflictChoice == 2) {
                    iXActivity.runOnBackgroundThread(choiceRemote);
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Increments the Play Games event mapped to the key and records the stat.
     */
    public static void incrementEvent(String eventKey, int amount) {
        int index = -1;
        // A match on either the game name or the Play Games ID at an index selects that index.
        for (int i = 0; i < eventNames.length; i++) {
            if (eventKey.equals(eventNames[i]) || eventKey.equals(eventAliases[i])) {
                index = i;
                break;
            }
        }

        String gpgsId = (index >= 0 && index < eventAliases.length)
                ? eventAliases[index] : null;
        if (gpgsId != null) {
            EventsClient client = Games.getEventsClient(activity, account);
            if (client != null) {
                client.increment(gpgsId, amount);
            }
        }
        // Always forwarded, even without a Play Games ID. sendEvent then drops it unless online
        // and the amount is non-zero.
        sendEvent(amount, eventKey, false);
    }

    /**
     * Writes data into the slot's open snapshot and records its size, so that commitSnapshot
     * commits rather than discards. Without an open snapshot the data is dropped. Passing commit
     * true commits right away.
     */
    public static void saveSnapshot(boolean commit, int slot, byte[] data) {
        if (SettingsManager.gpgsTs && slot != 3) {
            String msg = "Saving " + data.length + " bytes to the cloud ";
            showMessage((commit ? StringHelper.concat(msg, "whilst terminating ") : msg) + " [" + slot + " ]");
        }
        try {
            Snapshot snapshot = (Snapshot) openSnapshots.get(slot);
            if (snapshot == null) return;

            SnapshotContents contents = snapshot.getSnapshotContents();
            contents.writeBytes(data);
            // The recorded size is what later makes commitSnapshot commit this snapshot instead of
            // discarding it.
            snapshotSizes.put(slot, data.length);

            if (commit) {
                commitSnapshot(slot);
            }
        } catch (Exception ex) {
        }
    }

    // =========================================================================
    // Achievement / event reporting
    // =========================================================================

    /**
     * Maps a game achievement key to its Play Games ID.
     *
     * @param name the game's achievement key or Play Games ID
     * @return the matching Play Games ID, or null if no match found
     */
    public static String mapAchievementId(String name) {
        int index = -1;
        for (int i = 0; i < achievementIds.length; i++) {
            // For example, the key at index 0 and the alias at index 0 both map to the alias at
            // index 0.
            if (name.equals(achievementIds[i]) || name.equals(achievementAliases[i])) {
                index = i;
                break;
            }
        }
        if (index >= 0 && index < achievementAliases.length) {
            return achievementAliases[index];
        }
        return null;
    }

    /**
     * Needs online use and a non-zero amount. The work, including the check flag, is handed to an
     * AchievementUpdater on a background thread.
     */
    public static void sendEvent(int amount, String nameKey, boolean check) {
        if (!canUseOnline()) return;
        if (amount == 0) return;
        if (!isReady()) return;

        iXActivity.runOnBackgroundThread(
                new AchievementUpdater(nameKey, amount, check));
    }

    /** Returns the step multiplier for a chained achievement, at least 1. */
    public static int getChainedSteps(String name) {
        for (int i = 0; i < chainedAchievementIds.length; i++) {
            String key = chainedAchievementIds[i];
            if (key != null && name.equals(key)) {
                int s = chainedSteps[i];
                // Values below 1 become 1, for example 0 becomes 1. This keeps the division by
                // nextSteps in syncLinkedAchievements from dividing by zero.
                return s >= 1 ? s : 1;
            }
        }
        return 1;
    }

    /**
     * Carries progress from an unlocked chained achievement over to the next one in the chain.
     */
    public static void syncLinkedAchievements() {
        AbstractDataBuffer buffer = achievementBuffer;
        if (buffer == null || buffer.isClosed()) return;

        // Each unlocked entry pushes progress into the entry after it. The last entry has no
        // successor, and with the chained table empty the body never runs.
        for (int i = 0; i < chainedAchievementIds.length; i++) {
            String key = chainedAchievementIds[i];
            if (key == null) continue;

            Achievement current = findAchievement(key);
            if (current == null || current.getState() != Achievement.STATE_UNLOCKED) continue;

            int nextIndex = i + 1;
            if (nextIndex >= chainedAchievementIds.length) continue;
            String nextKey = chainedAchievementIds[nextIndex];
            if (nextKey == null) continue;

            Achievement next = findAchievement(nextKey);
            if (next == null) continue;

            if (next.getState() == Achievement.STATE_HIDDEN) {
                // A hidden successor is revealed before its progress is raised.
                revealAchievement(chainedAchievementIds[nextIndex]);
            }
            int steps = getChainedSteps(current.getAchievementId());
            int nextSteps = getChainedSteps(next.getAchievementId());
            try {
                if (current.getType() == Achievement.TYPE_INCREMENTAL && next.getType() == Achievement.TYPE_INCREMENTAL
                        && next.getCurrentSteps() * nextSteps < current.getCurrentSteps() * steps) {
                    getAchievementsClient().setSteps(next.getAchievementId(),
                            current.getCurrentSteps() * steps / nextSteps);
                } else if (current.getType() != Achievement.TYPE_INCREMENTAL && next.getType() == Achievement.TYPE_INCREMENTAL
                        && next.getCurrentSteps() * nextSteps < steps) {
                    // An unlocked non-incremental achievement counts as its multiplier. For
                    // example, a multiplier of 10 against a next multiplier of 5 sets 2 steps.
                    getAchievementsClient().setSteps(next.getAchievementId(), steps / nextSteps);
                }
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Builds a save payload: 64-byte header (size, version, length, time, owner UUID, device model) followed by the data.
     */
    public static byte[] buildSnapshotPayload(int dataLength, byte[] data) {
        // getBytes uses the platform default charset. The readers decode the name as US-ASCII.
        byte[] modelBytes = Build.MODEL.getBytes();
        long safeTime = SettingsManager.getSafeTime();
        UUID userId = UUID.fromString(SettingsManager.userId);
        // Offsets: 0 header size 64, 2 version 1, 4 data length, 8 safe time, 16 owner UUID, 32
        // model name of 32 bytes, and 64 the data. dataLength must not exceed data.length.
        ByteBuffer byteBuffer = ByteBuffer.allocate(dataLength + 64);
        byteBuffer.putShort((short) 64); // Header size
        byteBuffer.putShort((short) 1);
        byteBuffer.putInt(dataLength);
        byteBuffer.putLong(safeTime);
        byteBuffer.putLong(userId.getMostSignificantBits());
        byteBuffer.putLong(userId.getLeastSignificantBits());
        int modelLength = modelBytes.length;
        // Short model names are zero-padded to 32 bytes, and longer ones are cut to 32. For
        // example, a 7-byte name gets 25 zero bytes.
        if (modelLength < 32) {
            byteBuffer.put(modelBytes, 0, modelLength);
            for (int j = 0; j < 32 - modelLength; j++) {
                byteBuffer.put((byte) 0);
            }
        } else {
            byteBuffer.put(modelBytes, 0, 32);
        }
        byteBuffer.put(data, 0, dataLength);
        return byteBuffer.array();
    }

    /**
     * Each call builds a client for the current account, so calls after account changes use the
     * new value.
     */
    public static AchievementsClient getAchievementsClient() {
        return Games.getAchievementsClient(activity, account);
    }

    public static LeaderboardsClient getLeaderboardsClient() {
        return Games.getLeaderboardsClient(activity, account);
    }

    public static SnapshotsClient getSnapshotsClient() {
        return Games.getSnapshotsClient(activity, account);
    }

    /**
     * Commits the open snapshot of a slot when data was written, otherwise discards it.
     */
    public static void commitSnapshot(int slot) {
        try {
            Snapshot s = (Snapshot) openSnapshots.get(slot);
            if (s == null) {
                return;
            }

            Object size = snapshotSizes.get(slot);
            // A snapshot that was opened but never written, or whose size was reset after a
            // commit, is discarded and forgotten.
            if (size == null || (Integer) size <= 0) {
                getSnapshotsClient().discardAndClose(s);
                openSnapshots.remove(slot);
                return;
            }

            // The description is the formatted current time followed by the slot in brackets.
            String desc = DateUtils.formatDateTime(activity,
                    System.currentTimeMillis(), 151) + " (" + slot + ")";
            SnapshotMetadataChange meta =
                    new SnapshotMetadataChange.Builder()
                            .setDescription(desc)
                            .setPlayedTimeMillis(playedSeconds * 1000L)
                            .build();

            getSnapshotsClient().commitAndClose(s, meta)
                    .addOnCompleteListener(new OnCompleteListener<SnapshotMetadata>() {
                        public final void onComplete(Task<SnapshotMetadata> task) {
                            // Only a successful commit removes the entry and resets the size.
                            // After a failure both stay, so a later commitSnapshot for the slot
                            // tries again.
                            if (task.isSuccessful()) {
                                openSnapshots.remove(slot);
                                snapshotSizes.put(slot, 0);
                            }
                        }
                    });
        } catch (Exception ex) {
        }
    }
}
