/*
 * Bridges native game code to Google Play Games and other platform features: the native side calls
 * these static entry points, and results go back through the notify wrappers, which call private
 * native callbacks. Most work is handed to PlayGamesManager. Its static flags (sign-in, UI shown,
 * save in progress) and its per-slot maps (requested loads, open snapshots, finished loads) are
 * the state shared between these methods. Init must run first to bind the activity and queue
 * background initialisation, and Terminate clears the guard so Init can run again. pauseSync and
 * resumeSync work as a pair around activity pauses: the first commits requested snapshots, and the
 * second reopens them.
 */
package com.jalmelia.ix;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPOutputStream;

import unnamed.CloudSyncTask;
import unnamed.DismissListener;
import unnamed.InitTask;
import unnamed.PendingScore;
import unnamed.PlayGamesManager;
import unnamed.RankTask;
import unnamed.ScoreSubmitTask;
import unnamed.ScoresTask;
import unnamed.SettingsManager;
import unnamed.SignInPrompt;
import unnamed.SnapshotDeleteListener;
import unnamed.StringHelper;
import unnamed.TopScoreTask;
import unnamed.UploadExistsListener;
import unnamed.UploadIfMissingListener;
import unnamed.io;
import unnamed.o30;
import unnamed.tc;
import unnamed.ub;
import unnamed.uo;

public class iXOnline
{
    /**
     * Set by the constructor to the most recently created object; Init publishes it to
     * iXActivity.onlineInstance.
     */
    public static iXOnline instance;
    /**
     * Makes a second Init return at once; Terminate resets it.
     */
    public static boolean initialized;

    public iXOnline() {
        instance = this;
    }

    /**
     * Public wrappers that let other classes reach the private native callbacks; the arguments are
     * passed through unchanged.
     */
    public static void notifyScores(final int type, final int[] ranks, final String[] names, final int[] scores) {
        jniNotifyScores(type, ranks, names, scores);
    }

    public static void notifyState(final int slot, final byte[] data, final int size, final int flags) {
        jniNotifyState(slot, data, size, flags);
    }

    public static void notifyValue(final int type, final int value) {
        jniNotifyValue(type, value);
    }

    private static native void jniNotifyMessage(final byte[] data);

    private static native void jniNotifyScores(final int type, final int[] ranks, final String[] names, final int[] scores);

    private static native void jniNotifyState(final int slot, final byte[] data, final int size, final int flags);

    private static native void jniNotifyValue(final int type, final int value);

    /**
     * Does nothing while a save, a sign-in or a Play Games UI is in progress, so a pause caused by
     * those overlays commits nothing. Otherwise it banks play time, commits each requested slot
     * and then sets saveInProgress, which resumeSync checks.
     */
    public static void pauseSync() {
        if (!PlayGamesManager.saveInProgress && !PlayGamesManager.signInInProgress && !PlayGamesManager.uiShown) {
            PlayGamesManager.accumulatePlayTime();
            try {
                // An exception stops the loop, leaving the remaining slots uncommitted, but
                // saveInProgress is still set below.
                for (Map.Entry entry : (Set<Map.Entry>) PlayGamesManager.loadRequested.entrySet()) {
                    PlayGamesManager.commitSnapshot((Integer) entry.getKey());
                }
            }
            catch (Exception ex) {}
            PlayGamesManager.saveInProgress = true;
        }
    }

    /**
     * Clears uiShown on every resume but does the rest only when pauseSync set saveInProgress.
     */
    public static void resumeSync() {
        PlayGamesManager.uiShown = false;
        if (!PlayGamesManager.saveInProgress) {
            return;
        }
        PlayGamesManager.saveInProgress = false;
        // Restarts the session clock, so the play time banked at the next pause is counted from
        // this resume.
        PlayGamesManager.sessionStartTime = System.currentTimeMillis();
        // Signs in silently again only when an account was obtained earlier.
        if (PlayGamesManager.account != null) {
            PlayGamesManager.silentSignIn();
        }
        try {
            for (Map.Entry entry : (Set<Map.Entry>) PlayGamesManager.loadRequested.entrySet()) {
                final Integer key = (Integer) entry.getKey();
                // Reopens only those requested slots that have no open snapshot held.
                if (PlayGamesManager.openSnapshots.get(key) == null) {
                    PlayGamesManager.openSnapshot(key);
                }
            }
        }
        catch (Exception ex) {}
    }

    /**
     * Builds a send intent with the text. When imageName is given, the file of that name in the
     * public Pictures directory is inserted into the media store, and the MIME type comes from the
     * content resolver for the returned URI. If the insertion returns null or throws, no type is
     * set, yet the chooser still opens. Afterwards it reports value type 7 as 1 to native code and
     * returns 1; n and n2 are not read.
     */
    public static int Share(final String chooserTitle, final String extraText, final String imageName, final String type, final int n, final int n2) {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Intent.EXTRA_TEXT, extraText);
        try {
            if (imageName != null) {
                final String imageUrl = MediaStore.Images.Media.insertImage(PlayGamesManager.activity.getContentResolver(), Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString() + "/" + imageName, null, null);
                if (imageUrl != null) {
                    final Uri imageUri = Uri.parse(imageUrl);
                    intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                    intent.setType(PlayGamesManager.activity.getContentResolver().getType(imageUri));
                }
            }
            else {
                intent.setType("text/plain");
            }
        }
        catch (Exception ex) {}
        PlayGamesManager.activity.startActivity(Intent.createChooser(intent, chooserTitle));
        notifyValue(7, 1);
        return 1;
    }

    public static void ResetAchievements()
    {
    }

    public static int DoItemOperation(String item, int operation) {
        return 0;
    }

    public static String GetAchievement(String name, int index) {
        return null;
    }

    /**
     * Reports PlayGamesManager.pendingLoads, which Init restores from secure settings and the int
     * overload of SetAchievementPercent overwrites.
     */
    public static int GetAchievementPercent() {
        return PlayGamesManager.pendingLoads;
    }

    /**
     * Accepts only 1 through 99999. For example, 0 or 100000 leaves the stored value unchanged.
     * The current value is returned either way.
     */
    public static int SetAchievementPercent(int percent) {
        if (percent > 0 && percent < 100000) {
            PlayGamesManager.pendingLoads = percent;
        }
        return PlayGamesManager.pendingLoads;
    }

    public static int GetAchievementValue(String name, int index) {
        return 0;
    }

    public static int GetBalance() {
        return 0;
    }

    /**
     * Queues a RankTask when ready and returns 0 at once, whatever the task's outcome.
     */
    public static int GetRank(int board) {
        if (PlayGamesManager.isReady()) {
            iXActivity.runOnBackgroundThread(new RankTask(board));
        }
        return 0;
    }

    /**
     * Each ready call raises the shared request counter and resets the expected count and the
     * received tally, so a newer request replaces the counters of an older one. Integer.hashCode
     * equals its value, so if the counter was 2 this returns 3. When not ready it returns 0.
     */
    public static int GetScores(int board, int span, int collection, int count) {
        int requestId = 0;
        if (PlayGamesManager.isReady()) {
            Integer request = ++PlayGamesManager.scoreRequestId;
            PlayGamesManager.scoreRequestCount = count;
            PlayGamesManager.scoresReceived = 0;
            iXActivity.runOnBackgroundThread(new ScoresTask(board, count, span, request));
            requestId = request.hashCode();
        }
        return requestId;
    }

    public static int GetTopScore(int board) {
        if (PlayGamesManager.isReady()) {
            iXActivity.runOnBackgroundThread(new TopScoreTask(board));
        }
        return 0;
    }

    public static String GetUserName() {
        return "";
    }

    /**
     * Forwards to incrementEvent and echoes the amount, whatever the outcome.
     */
    public static int IncAchievement(String name, int amount) {
        PlayGamesManager.incrementEvent(name, amount);
        return amount;
    }

    /**
     * Binds the activity and starts the session clock. It then restores pendingLoads from a stored
     * value only while that value's stored expiry time is still in the future.
     */
    public static void Init(int mode) {
        if (initialized) {
            return;
        }
        PlayGamesManager.activity = iXActivity.m_Activity;
        PlayGamesManager.sessionStartTime = System.currentTimeMillis();
        long validUntil = SettingsManager.getSecureLong("VGPGSPC");
        int percent;
        // Example: if the stored expiry is earlier than now, a 0 is written to a separate secure
        // key and 0 is used.
        if (System.currentTimeMillis() < validUntil) {
            percent = SettingsManager.getSecureInt("GPGSPC");
        } else {
            SettingsManager.setSecureString("IGPGSPC", Integer.valueOf(0).toString());
            percent = 0;
        }

        PlayGamesManager.pendingLoads = percent;

        // Automatic network time is off: restore the stored time-check values
        if (Integer.parseInt(Settings.Global.getString(iXActivity.m_Activity.getContentResolver(),
                "auto_time")) == 0) {
            PlayGamesManager.delaySeconds = SettingsManager.getPrefLong("LNSDTOT");
            PlayGamesManager.minTime = SettingsManager.getPrefLong("LNSFCTM");
            PlayGamesManager.checkAutoTime = SettingsManager.getPrefBoolean("LNSDTCM");
        }

        // isGooglePlayServicesAvailable returns 0 (ConnectionResult.SUCCESS) when the services are
        // usable.
        PlayGamesManager.gamesEnabled = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(PlayGamesManager.activity) == 0;
        // cloudSyncing is set before the InitTask is queued, so a later Init cannot queue a second
        // one while it is set. The rejection and sign-in preferences are loaded before the task is
        // queued.
        if (!PlayGamesManager.sessionActive && !PlayGamesManager.cloudSyncing) {
            PlayGamesManager.cloudSyncing = true;
            PlayGamesManager.onlineRejected = SettingsManager.getPrefBoolean("OnlineRejected");
            PlayGamesManager.gpgsSignedIn = SettingsManager.getPrefBoolean("GPGSSignedIn");
            iXActivity.runOnBackgroundThread(new InitTask());
        }
        // Set only at the end, so an exception thrown above leaves initialized false and Init can
        // be called again.
        initialized = true;
        iXActivity.onlineInstance = iXOnline.instance;
    }

    public static int IsAchievementComplete(String name) {
        Achievement achievement = PlayGamesManager.findAchievement(name);
        // Returns 1 only for an unlocked achievement; a name the lookup doesn't find gives 0.
        return achievement != null && achievement.getState() == Achievement.STATE_UNLOCKED ? 1 : 0;
    }

    public static int IsAvailable() {
        return 1;
    }

    public static int IsInUse() {
        if(!PlayGamesManager.isReady()) {
            return 0;
        }
        return 1;
    }

    public static int LoadState(int slot) {
        return PlayGamesManager.openSnapshot(slot);
    }

    public static void DisconnectMP() {
    }

    /**
     * Takes one of three paths. Null data or zero size deletes the slot's open snapshot. A slot of
     * 1000000 or more is gzipped and uploaded under a path built from the content hash. Any other
     * slot is saved as a snapshot once its cloud copy has loaded, or when terminating.
     */
    public static int SaveState(int slot, byte[] data, int size, int terminating) {
        String encodedPath = "";
        if (data != null && size != 0) {
            // Slots from 1000000 upward are uploaded compressed to cloud storage
            if (slot >= 1000000) {
                // Example: slot 1000005 becomes storage slot 5.
                int storageSlot = slot - 1000000;
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                // A labelled block: if compression throws, the break skips the reassignment, so
                // the uncompressed bytes are hashed and uploaded instead.
                compress:
                {
                    try {
                        OutputStream gzipOutputStream = new GZIPOutputStream(outputStream);
                        gzipOutputStream.write(data);
                        gzipOutputStream.close();
                    }
                    catch(Exception e) {break compress;}

                    data = outputStream.toByteArray();
                }
                String hash;
                try {
                    // The SHA-1 digest becomes 40 lowercase hex characters, two per byte through
                    // %02x, so identical content gives the same object name.
                    byte[] digest = MessageDigest.getInstance("SHA-1").digest(data);
                    Formatter formatter = new Formatter();
                    for (byte b : digest) {
                        formatter.format("%02x", b);
                    }
                    hash = formatter.toString();
                } catch (Exception e) {
                    try {
                        // Used when SHA-1 is unavailable: the decimal Arrays.hashCode, which can
                        // be negative.
                        hash = "" + Arrays.hashCode(data);
                    } catch (Exception e2) {
                        return 1;
                    }
                }
                try {
                    String versionCode = iXActivity.getVersionCode();
                    // size is the length passed in, taken before compression. Example: version
                    // code 42, storage slot 5 and size 2048 give cs/42/5/<hash>-2048.gz.
                    String childLocation = "cs/" + versionCode + "/" + storageSlot + "/" + hash + "-" + size + ".gz";
                    io reference = ub.a().c();
                    Preconditions.checkArgument(!TextUtils.isEmpty(childLocation), "childName cannot be null or empty");
                    String normalized = o30.H(childLocation);
                    Uri.Builder buildUpon = reference.a.buildUpon();
                    // When the normalized path is empty, encodedPath stays empty and nothing is
                    // appended to the base URI.
                    if (!TextUtils.isEmpty(normalized)) {
                        String encoded = Uri.encode(normalized);
                        Preconditions.checkNotNull(encoded);
                        // Uri.encode escapes slashes as %2F, and putting them back lets
                        // appendEncodedPath add nested segments instead of a single escaped name.
                        encodedPath = encoded.replace("%2F", "/");
                    }
                    Uri uri = buildUpon.appendEncodedPath(encodedPath).build();
                    io storageReference = new io(uri, reference.b);
                    TaskCompletionSource<Uri> completionSource = new TaskCompletionSource<>();
                    uo.a.execute(new tc(storageReference, completionSource));
                    // On failure, the listener is given the version code, the built reference and
                    // the bytes; the success listener takes no arguments. The method returns 1
                    // before either of them runs.
                    completionSource.getTask()
                            .addOnFailureListener(new UploadIfMissingListener(versionCode, storageReference, data))
                            .addOnSuccessListener(new UploadExistsListener());
                    return 1;
                } catch (Exception e) {
                }
                return 1;
            }
            // Status messages appear only when SettingsManager.gpgsTs is set, and never for slot
            // 3.
            if (SettingsManager.gpgsTs && slot != 3) {
                String message = "Updated State of " + size + " bytes [" + slot + "]";
                PlayGamesManager.showMessage((terminating != 0 ? StringHelper.concat(message, "whilst terminating ") : message) + "[" + slot + "]");
            }
            HashMap loadFinished = PlayGamesManager.loadFinished;
            // Saves when the slot's loadFinished entry is true, or always when terminating; a
            // missing entry counts as not loaded.
            if (loadFinished.get(slot) != null && (Boolean) loadFinished.get(slot) || terminating != 0) {
                try {
                    // When not ready, the data is not queued and the method falls through to
                    // return 0.
                    if (PlayGamesManager.isReady()) {
                        byte[] payload = PlayGamesManager.buildSnapshotPayload(size, data);
                        iXActivity.runOnBackgroundThread(new CloudSyncTask(payload, slot, terminating));
                        return 1;
                    }
                } catch (Exception e) {
                }
            } else if (SettingsManager.gpgsTs && slot != 3) {
                PlayGamesManager.showMessage("Data not received from cloud yet. Sync delayed.[" + slot + "]");
            }
        } else {
            // Commits the open snapshot with the description DELETED and zero played time. It
            // returns 1 even when the slot had no open snapshot, and 0 only if something throws.
            try {
                HashMap openSnapshots = PlayGamesManager.openSnapshots;
                if (openSnapshots.get(slot) != null) {

                    SnapshotDeleteListener deleteListener = new SnapshotDeleteListener(slot);

                    SnapshotMetadataChange metadataChange = new SnapshotMetadataChange.Builder()
                                    .setDescription("DELETED")
                                    .setPlayedTimeMillis(0L)
                                    .build();

                    PlayGamesManager.getSnapshotsClient()
                         .commitAndClose((Snapshot) openSnapshots.get(slot), metadataChange)
                         .addOnCompleteListener(deleteListener);

                    // The slot is removed as soon as the commit starts, not in the completion
                    // listener, so it counts as closed at once and resumeSync may reopen it.
                    openSnapshots.remove(slot);
                    PlayGamesManager.snapshotSizes.put(slot, 0);
                }
                return 1;
            }
            catch(Exception ex) {
            }
        }
        return 0;
    }

    public static int SendMessage(int target, byte[] message, int size) {
        return 1;
    }

    /**
     * Hands the value to sendEvent and echoes it back.
     */
    public static int SetAchievement(String name, int value) {
        PlayGamesManager.sendEvent(value, name, true);
        return value;
    }

    /**
     * Unlike the int-only overload, this one reports progress for the named achievement through
     * reportAchievement.
     */
    public static int SetAchievementPercent(String name, int percent) {
        PlayGamesManager.reportAchievement(percent, name);
        return percent;
    }

    public static int Show(int screen, int board) {
        return PlayGamesManager.requestScreen(screen, board);
    }

    /**
     * Does nothing if the player declined online play. When not ready and not yet asked, it marks
     * the question as asked and shows a sign-in prompt carrying the pending score. When ready and
     * not yet asked, it submits in the background. A ready player with permissionAsked still set
     * gets neither branch.
     */
    public static void SubmitScore(int board, long score) {
        boolean rejected = PlayGamesManager.onlineRejected;
        if(!rejected) {
            if(!PlayGamesManager.isReady() && !PlayGamesManager.permissionAsked && !rejected) {
                PlayGamesManager.permissionAsked = true;
                iXActivity.AnalyticsTrack("OnlinePermissionAsk", "Active", "No");
                PendingScore pendingScore = new PendingScore(board, score);

                DismissListener dismissListener = new DismissListener();
                PlayGamesManager.activity.runOnUiThread(new SignInPrompt(
                        "Sign in now to Google Play Games to upload this score, save your achievements and share your progress with friends and across your devices.",
                        pendingScore, dismissListener));
            } else if (!rejected && !PlayGamesManager.permissionAsked && PlayGamesManager.isReady()) {
                iXActivity.runOnBackgroundThread(new ScoreSubmitTask(board, score));
            }
        }
    }

    public static void Terminate() {
        if (!initialized) {
            return;
        }
        // Cleared before endSession, so Init can run again even when endSession throws.
        initialized = false;
        try {
            PlayGamesManager.endSession();
        }
        catch(Exception e) {
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Result of the Google sign-in activity
        if (requestCode == 9008) {
            try {
                GoogleSignInResult signInResult = Auth.GoogleSignInApi.getSignInResultFromIntent(intent);
                // Cleared once the result is parsed. On failure permissionAsked is reset too, so
                // the next SubmitScore can show the prompt again.
                PlayGamesManager.signInInProgress = false;
                if (signInResult.isSuccess()) {
                    PlayGamesManager.account = signInResult.getSignInAccount();
                    PlayGamesManager.onSignInSuccess();
                } else {
                    PlayGamesManager.signInInProgress = false;
                    PlayGamesManager.permissionAsked = false;
                }
            } catch (Exception e) {}
        }
    }
}
