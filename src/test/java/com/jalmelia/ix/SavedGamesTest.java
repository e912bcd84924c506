/*
 * Robolectric tests of cloud saves, where the static SnapshotsClient.saved map holds what the
 * cloud stores and upload commits into it as another device would. Payloads come from
 * buildSnapshotPayload, so each has a 64-byte header before its data, with the owner's id and a
 * time at offset 8. The tests drive LoadState, SaveState, Terminate, pause and resume, then check
 * stored bytes, metadata, dialogs, toasts and the jniNotifyState lines, covering owner
 * announcements, delayed saves, deletion, first sign-in choices, conflict handling, header checks,
 * retries, played time and the gzip upload for slots of a million and above.
 */
package com.jalmelia.ix;

import static android.app.AlertDialog.BUTTON_NEGATIVE;
import static android.app.AlertDialog.BUTTON_POSITIVE;
import static android.os.Looper.getMainLooper;
import static com.jalmelia.ix.PlayGames.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.jalmelia.supersoccerchampsfre.iX;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.Arrays;
import java.util.zip.GZIPInputStream;

import unnamed.PlayGamesManager;
import unnamed.SettingsManager;
import unnamed.uo;

@RunWith(RobolectricTestRunner.class)
public class SavedGamesTest {
    /**
     * An owner id differing from this install's, so payloads built with it count as another
     * player's.
     */
    private static final String OTHER = "0b7c6f0e-7f7d-4d4e-9a39-2f9b6c1c2a11";
    /**
     * Fixed time written into every header built by written.
     */
    private static final long T = 1000000000000L;
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();
    private ActivityController<iX> activity;
    private EngineLog engine;
    private String me;

    @Before
    public void setUp() {
        activity = start();
        // Cleared after start so no snapshot from an earlier test remains.
        SnapshotsClient.saved.clear();
        engine = new EngineLog();
        // This install's own id, used to build payloads this player owns.
        me = SettingsManager.userId;
    }

    /** What the game of the player with this id writes at this time: header and size data bytes. */
    private static byte[] written(String owner, long time, int size) {
        String own = SettingsManager.userId;
        // buildSnapshotPayload writes SettingsManager.userId as the owner, so it is swapped for
        // the call and restored afterwards.
        SettingsManager.userId = owner;
        byte[] payload = PlayGamesManager.buildSnapshotPayload(size, new byte[size]);
        SettingsManager.userId = own;
        // Overwrites the eight bytes at offset 8 with the time; for size 10 the result is 64 plus
        // 10, 74 bytes.
        ByteBuffer.wrap(payload).putLong(8, time);
        return payload;
    }

    /** Another device commits each payload to the slot, all opened at one version: the later ones conflict. */
    private void upload(int slot, byte[]... payloads) {
        SnapshotsClient device = new SnapshotsClient(activity.get());
        Snapshot[] opened = new Snapshot[payloads.length];
        for (int i = 0; i < payloads.length; i++) {
            // Snapshots are named "sk" plus the slot; passing true creates the snapshot when it
            // does not exist.
            opened[i] = device.open("sk" + slot, true).getResult().getData();
        }
        for (int i = 0; i < payloads.length; i++) {
            opened[i].getSnapshotContents().writeBytes(payloads[i]);
            device.commitAndClose(opened[i], new SnapshotMetadataChange.Builder().build());
        }
    }

    private static byte[] cloud(int slot) {
        // The bytes last committed under that name; a slot never committed makes this throw a
        // NullPointerException.
        return SnapshotsClient.saved.get("sk" + slot).data;
    }

    private boolean got(String state) {
        // The state line format is slot, byte count, header size, then a flag that is 0 for
        // another owner's data and 1 for this player's.
        return engine.received().contains("engine: iXOnline.jniNotifyState(" + state + ")");
    }

    private static void load(int... slots) throws InterruptedException {
        for (int slot : slots) {
            // LoadState answers 1 for each accepted request; settling once after all of them lets
            // the opens finish.
            assertEquals(1, iXOnline.LoadState(slot));
        }
        settle();
    }

    private static void returningPlayer() throws InterruptedException {
        // With GPGSSignedIn true, found cloud data loads without the Cloud Save Data Found dialog
        // that a first sign-in shows.
        SettingsManager.setPrefBoolean("GPGSSignedIn", true);
        signIn();
    }

    private static void idleFor(int seconds) throws InterruptedException {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        settle();
    }

    @Test
    public void loadStateHandsTheDataOverAndAnnouncesAnotherPlayersWriteOnce() throws Exception {
        upload(5, written(OTHER, T, 100));
        upload(6, written(me, T, 10));
        returningPlayer();
        load(5, 6);
        // 100 data bytes give 164, with flag 0 for the other owner; 10 give 74, with flag 1 for
        // this player.
        assertTrue(got("5, 164 bytes, 64, 0") && got("6, 74 bytes, 64, 1"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Game State Loaded From Cloud (robolectric - "));
        PlayGamesManager.lastCloudLoadTime -= 60001; // past the app's one-minute pause, on the wall clock
        load(5);
        // Only one toast in total: loading the other player's slot again after the minute does not
        // announce it again.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void saveWaitsForTheDataUnlessTerminatingAndPauseCommitsResumeReopens() throws Exception {
        upload(2000, written(OTHER, T, 10));
        signIn(); // first sign-in: the found data waits for the player's answer
        // With these two set, the test expects the delay to be shown as a toast.
        SettingsManager.gpgsTs = true;
        iXActivity.uiHint = 1;
        byte[] data = {1, 2, 3};
        // With the last argument 0 the save answers 0 while the slot's cloud data waits for the
        // player's answer; with 1 it is written anyway, as 64 plus 3, 67 bytes.
        assertEquals(0, iXOnline.SaveState(2000, data, 3, 0));
        settle();
        assertEquals("Data not received from cloud yet. Sync delayed.[2000]", ShadowToast.getTextOfLatestToast());
        assertEquals(1, iXOnline.SaveState(2000, data, 3, 1));
        settle();
        assertEquals(67, cloud(2000).length);

        load(7);
        assertEquals(1, iXOnline.SaveState(7, data, 3, 0));
        settle();
        // The save answers 1, but the empty slot stays at 0 bytes until the activity pauses.
        assertEquals(0, cloud(7).length);
        activity.pause();
        settle();
        // Pausing commits: the three data bytes sit right after the 64-byte header.
        assertArrayEquals(data, Arrays.copyOfRange(cloud(7), 64, 67));
        activity.resume();
        settle();
        // Resuming reopens the slot and sends it again, 67 bytes with this player's flag.
        assertTrue(got("7, 67 bytes, 64, 1"));
    }

    @Test
    public void emptySaveCommitsDeletedAndForgetsTheSlot() throws Exception {
        upload(5, written(me, T, 10));
        returningPlayer();
        load(5);
        assertEquals(1, iXOnline.SaveState(5, null, 0, 0));
        settle();
        SnapshotsClient.Saved saved = SnapshotsClient.saved.get("sk5");
        // An empty save commits the snapshot with description DELETED and played time 0.
        assertEquals("DELETED 0", saved.metadata.description + " " + saved.metadata.playedTime);
        // SnapshotDeleteListener removes the slot from loadRequested once the deleting commit
        // succeeds.
        assertFalse(PlayGamesManager.loadRequested.containsKey(5));
    }

    @Test
    public void foundCloudDataIsUsedOrDiscardedForThisAndLaterSlots() throws Exception {
        upload(2000, written(OTHER, T, 10));
        upload(5, written(OTHER, T, 20));
        signIn();
        assertEquals("Cloud Save Data Found", shadowOf(dialog()).getTitle().toString());
        // Nothing is sent for slot 2000 until the player answers the dialog.
        assertFalse(got("2000, 74 bytes, 64, 0"));
        click(BUTTON_POSITIVE);
        load(5);
        // After the positive answer slot 2000 is sent with 74 bytes and slot 5 loads its 20 data
        // bytes as 84.
        assertTrue(got("2000, 74 bytes, 64, 0") && got("5, 84 bytes, 64, 0"));

        newProcess();
        PlayGamesManager.signInClient.signOut();
        // A signed-out player with GPGSSignedIn false gets the first sign-in again in the new
        // process.
        SettingsManager.setPrefBoolean("GPGSSignedIn", false);
        engine = new EngineLog();
        signIn();
        click(BUTTON_NEGATIVE);
        load(5);
        // Discarding means no state line for slot 2000 or any later slot loaded.
        assertFalse(engine.received().toString().contains("jniNotifyState"));
        // After discarding, a save to slot 2000 answers 1 at once instead of waiting.
        assertEquals(1, iXOnline.SaveState(2000, new byte[1], 1, 0));
    }

    @Test
    public void conflictsGoByPreferenceByTimeForOneOwnerOrByOneAnswerFor15Seconds() throws Exception {
        // Sizes: old is 65 bytes, mine 66 with a later time, others 67 from another owner.
        byte[] old = written(me, T, 1), mine = written(me, T + 1, 2), others = written(OTHER, T, 3);
        returningPlayer();
        upload(5, old, mine);
        upload(6, mine, old);
        upload(3, others, old); // slot 3 takes the conflicting snapshot
        // Same owner: the later time wins in either commit order, so slots 5 and 6 both keep 66;
        // slot 3, with no preference stored, keeps the conflicting 65.
        load(5, 6, 3);
        SettingsManager.prefs.edit().putInt("CSResolution", 2).commit();
        upload(8, mine, others);
        load(8);
        // With CSResolution 2 slot 8 kept the first commit, 66 bytes; with 3 slot 9 takes the
        // conflicting one, 67.
        SettingsManager.prefs.edit().putInt("CSResolution", 3).commit();
        upload(9, mine, others);
        load(9);
        assertEquals("66 66 65 66 67", cloud(5).length + " " + cloud(6).length + " " + cloud(3).length + " "
                + cloud(8).length + " " + cloud(9).length);
        assertNull(dialog());

        SettingsManager.prefs.edit().putInt("CSResolution", 0).commit();
        upload(10, mine, others);
        upload(11, mine, others);
        upload(12, mine, others);
        // With CSResolution 0 the first conflict between owners asks the player.
        load(10);
        assertEquals("Saved Games Data Collision", shadowOf(dialog()).getTitle().toString());
        click(BUTTON_NEGATIVE); // keeps the other device's
        AlertDialog asked = dialog();
        load(11);
        // Within the 15-second window the earlier answer is reused for slot 11 and no new dialog
        // appears.
        assertSame(asked, dialog());
        PlayGamesManager.lastCollisionTime -= 15001; // the app's window runs on the wall clock
        load(12);
        // Once the window has passed, slot 12 raises a new dialog.
        assertFalse(asked == dialog());
        assertEquals("66 66", cloud(10).length + " " + cloud(11).length);
    }

    @Test
    public void headerRulesDropALengthMismatchLetAShortHeaderLoseAndEqualTimesKeepLocal() throws Exception {
        byte[] shortHeader = written(me, T + 1, 1);
        // Writes 40 into the 16-bit field at offset 0, giving the short header the test name
        // refers to.
        ByteBuffer.wrap(shortHeader).putShort(0, (short) 40);
        returningPlayer();
        // The 74-byte payload cut to 69 no longer matches its length, so slot 5 is dropped and
        // never sent.
        upload(5, Arrays.copyOf(written(OTHER, T, 10), 69));
        upload(6, written(OTHER, T, 2), shortHeader);
        upload(7, written(me, T, 2), written(me, T, 3));
        load(5, 6, 7);
        assertFalse(engine.received().toString().contains("jniNotifyState(5,"));
        // Slot 6: the short-header payload loses to the other owner's 66 bytes; slot 7: with equal
        // times 67 bytes are kept.
        assertEquals("66 67", cloud(6).length + " " + cloud(7).length);
        assertNull(dialog());
    }

    @Test
    public void failedOpenIsRetriedAfter15Then30Then60Seconds() throws Exception {
        upload(5, written(me, T, 10));
        returningPlayer();
        ConnectivityManager network = activity.get().getSystemService(ConnectivityManager.class);
        NetworkInfo online = network.getActiveNetworkInfo();
        // With no network every open fails and is retried after a delay that doubles.
        shadowOf(network).setActiveNetworkInfo(null);
        load(5);
        idleFor(15);
        idleFor(30);
        shadowOf(network).setActiveNetworkInfo(online);
        // Retries come at 15 s and then 30 s more; with the network back, the third comes 60 s
        // after that, so 59 s is not enough and one more second is.
        idleFor(59);
        assertFalse(got("5, 74 bytes, 64, 1"));
        idleFor(1);
        assertTrue(got("5, 74 bytes, 64, 1"));
    }

    /** The engine's session: Init, the given seconds of play, a save to slot 2000, Terminate. */
    private static long playedTimeOfASession(int seconds) throws InterruptedException {
        init();
        // Moving the session start back by the given seconds counts them as played.
        PlayGamesManager.sessionStartTime -= seconds * 1000L;
        load(2000);
        assertEquals(1, iXOnline.SaveState(2000, new byte[1], 1, 0));
        settle();
        iXOnline.Terminate();
        settle();
        // Played time is read from the slot 2000 metadata committed at Terminate.
        return SnapshotsClient.saved.get("sk2000").metadata.playedTime;
    }

    @Test
    public void playedTimeAndStreakGoOnAtTheNextInitAndInANewProcess() throws Exception {
        returningPlayer();
        PlayGamesManager.consecutiveDays = 2;
        assertEquals(5000, playedTimeOfASession(5));
        assertEquals(8000, playedTimeOfASession(3));
        newProcess();
        // 5 seconds give 5000 ms, 3 more give 8000, and after a new process 2 more give 10000, so
        // the total is kept across processes.
        assertEquals(10000, playedTimeOfASession(2));
        // newProcess set the streak to 0; Init loads the stored 2 back.
        assertEquals(2, PlayGamesManager.consecutiveDays);
    }

    @Test
    public void slotsFromAMillionAreGzippedAndUploadedOnceUnderTheirHash() throws Exception {
        // The test points this property at the temporary folder and expects the uploaded file
        // under app-storage/cs/1/2 there.
        System.setProperty("cloud.storage.dir", storage.getRoot().getPath());
        returningPlayer();
        byte[] data = "the game's state".getBytes();
        for (int i = 0; i < 2; i++) {
            assertEquals(1, iXOnline.SaveState(1000002, data, data.length, 0));
            for (int step = 0; step < 2; step++) {
                // Each round waits for an empty task on uo.a and then runs the main looper; two
                // rounds let the upload finish.
                uo.a.submit(() -> { }).get();
                shadowOf(getMainLooper()).idle();
            }
            File[] stored = new File(storage.getRoot(), "app-storage/cs/1/2").listFiles();
            assertEquals(1, stored.length);
            byte[] gz = Files.readAllBytes(stored[0].toPath());
            String sha1 = String.format("%040x", new BigInteger(1, MessageDigest.getInstance("SHA-1").digest(gz)));
            // The name is the SHA-1 of the gzip bytes as 40 hex digits, then "-16.gz", 16 being
            // the length of the saved text.
            assertEquals(sha1 + "-16.gz", stored[0].getName());
            assertArrayEquals(data, new GZIPInputStream(new ByteArrayInputStream(gz)).readAllBytes());
            // The first pass sets the file time to 1000; the second save must leave the only file
            // untouched, so its time is still 1000.
            assertEquals(1000L, i == 0 && stored[0].setLastModified(1000L) ? 1000L : stored[0].lastModified());
        }
        // Cleared so later tests do not write into this folder.
        System.clearProperty("cloud.storage.dir");
    }
}
