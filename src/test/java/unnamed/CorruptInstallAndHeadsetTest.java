/*
 * Starts the iX activity under Robolectric to check two things: the notification posted when a
 * native library will not load, and how music volume is muted and restored by headset plugs,
 * ringer mode and preferences. Preferences go into the "iX" file before the activity is built, and
 * what reaches the engine is read as EngineLog options. Static fields of SettingsManager and
 * HeadsetAudioMuter are reset in setUp along with the volume and ringer, so each test starts from
 * the same state.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;

import com.jalmelia.ix.EngineLog;
import com.jalmelia.ix.iXActivity;
import com.jalmelia.supersoccerchampsfre.iX;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CorruptInstallAndHeadsetTest {
    private Context app;
    private AudioManager audio;

    @Before
    public void setUp() {
        SettingsManager.needsReload = true;
        HeadsetAudioMuter.volumeMuted = false;
        HeadsetAudioMuter.headsetPlugged = false;
        app = RuntimeEnvironment.getApplication();
        audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Volume 7 is the baseline the tests expect back when audio is restored and in
        // savedVolume.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
    }

    private void setPref(String key, boolean value) {
        // commit writes synchronously, so the value is stored before the activity is built and
        // reads it.
        app.getSharedPreferences("iX", Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
    }

    @Test
    public void missingEngineLibraryPostsCorruptInstallNotificationWithSupportEmail() {
        String[] names = iXActivity.libraryNames;
        // A library name that does not exist makes startup fail; the finally restores the real
        // names so later tests load normally even if an assert fails.
        iXActivity.libraryNames = new String[] {"engine_missing"};
        try {
            iX activity = Robolectric.buildActivity(iX.class).setup().get();
            assertTrue(activity.isFinishing());
        } finally {
            iXActivity.libraryNames = names;
        }
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Error: Corrupt Installation", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        Intent email = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("support@studio.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        String body = email.getStringExtra(Intent.EXTRA_TEXT);
        // The email body names the failed library in parentheses, the UnsatisfiedLinkError and the
        // ABI.
        assertTrue(body.contains("(engine_missing)"));
        assertTrue(body.contains("UnsatisfiedLinkError"));
        assertTrue(body.contains(" ABI: "));
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("iX")) {
            logged |= item.msg.equals("Error: Corrupt Installation");
        }
        assertTrue(logged);
    }

    @Test
    public void muteOnNoHeadphonesFollowsPlugEventsAndReportsThemLater() {
        // This is set before the activity starts, with no headset plugged in since setUp, so
        // startup mutes music and sends option 2000 as 0.
        setPref("AudioMuteOnNoHeadphones", true);
        EngineLog engine = new EngineLog();
        ActivityController<iX> controller = Robolectric.buildActivity(iX.class).setup();
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(Integer.valueOf(0), engine.lastOption(2000));
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // Option 2002 is not sent at the plug itself; it arrives only after 2.5 seconds of looper
        // time pass.
        assertEquals(null, engine.lastOption(2002));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(Integer.valueOf(1), engine.lastOption(2002));
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // After destroy, a plug event leaves the volume at 0, so the activity no longer reacts to
        // it.
        controller.destroy();
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void muteRules() {
        setPref("MusicDisable", true);
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        EngineLog engine = new EngineLog();
        Robolectric.buildActivity(iX.class).setup();
        // A silent ringer mutes unless AudioAllowInSilent; MusicDisable sets option 2000.
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // savedVolume keeps the baseline 7 from before muting.
        assertEquals(7, HeadsetAudioMuter.savedVolume);
        assertEquals(Integer.valueOf(1), engine.lastOption(2000));
        // Preference changes take effect on the next shouldMuteVolume call with no new activity,
        // and AudioMute mutes even when AudioAllowInSilent is set.
        setPref("AudioAllowInSilent", true);
        assertTrue(!HeadsetAudioMuter.shouldMuteVolume());
        setPref("AudioMute", true);
        assertTrue(HeadsetAudioMuter.shouldMuteVolume());
    }
}
