/*
 * Mutes or restores the music stream according to the settings, the ringer mode and whether a
 * headset is plugged in. Static fields are shared by the instance and its broadcast receiver. The
 * constructor looks up the AudioManager, applies the mute rule once, reports the music option and
 * registers for headset plug broadcasts. On each plug change the receiver applies the rule again
 * and reports the headset state 2.5 seconds later.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Handler;

import com.jalmelia.ix.iXActivity;

public final class HeadsetAudioMuter {
	public static AudioManager audioManager;
	public static int savedVolume;
	public static boolean volumeMuted;
	public static boolean headsetPlugged;
	public static boolean ignoreRinger;
	public HeadsetPlugReceiver headsetReceiver;
	public boolean receiverRegistered;

	public static void muteVolume() {
		if (!volumeMuted) {
			// The volumeMuted guard stops a second call from overwriting the saved volume with 0.
			savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
			volumeMuted = true;
		}
	}

	/**
	 * Returns true for a silent ringer (unless sound is allowed in silent or the ringer is
	 * ignored), for a global mute, or for no headset when muting without headphones is on.
	 */
	public static boolean shouldMuteVolume() {
		// A silent ringer does not force muting while other music is already playing.
		if (!SettingsManager.audioAllowInSilent && audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT && !ignoreRinger && (null == audioManager || !audioManager.isMusicActive())) {
			return true;
		} else if (SettingsManager.audioMute) {
			return true;
		} else {
			return !headsetPlugged && SettingsManager.audioMuteOnNoHeadphones;
		}
	}

	/**
	 * The saved level is written back only if the stream is still at 0. A level the user set while
	 * muted is kept.
	 */
	public static void restoreVolume() {
		if (volumeMuted) {
			volumeMuted = false;
			if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
			}
		}
	}

	public static void updateMusicOption() {
		if (null != audioManager) {
			// Sends 0 when no other music plays and music is not disabled in the settings,
			// otherwise 1.
			iXActivity.NotifyOption(2000, !audioManager.isMusicActive() && !SettingsManager.musicDisable ? 0 : 1);
		}
	}

	public HeadsetAudioMuter() {
		this.receiverRegistered = false;
		this.headsetReceiver = new HeadsetPlugReceiver();
		audioManager = (AudioManager) iXActivity.m_Activity.getSystemService(Context.AUDIO_SERVICE);

		// A failure while muting is swallowed, so the option report and the receiver registration
		// still run.
		try {
			if (shouldMuteVolume()) {
				muteVolume();
			}
		} catch (Exception e) { }

		updateMusicOption();
		registerReceiver();
	}

	public final void registerReceiver() {
		try {
			if (!receiverRegistered) {
				receiverRegistered = true;
				IntentFilter filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
				iXActivity.m_Activity.registerReceiver(headsetReceiver, filter);
			}
		} catch (Exception ex) { }

	}

	public final void unregisterReceiver() {
		try {
			if (receiverRegistered) {
				iXActivity.m_Activity.unregisterReceiver(headsetReceiver);
				receiverRegistered = false;
			}
		} catch (Exception ex) { }

	}

	public static final class HeadsetPlugReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) { // plugged or unplugged
				// A missing "state" extra defaults to 0 and counts as unplugged.
				int state = intent.getIntExtra("state", 0);
				if (state != 0) { // headphone is plugged
					headsetPlugged = true;
				} else {
					headsetPlugged = false;
				}

				// If already muted, only a restore is possible; if not muted, only a mute. This
				// keeps savedVolume from being overwritten.
				if (volumeMuted) {
					if (!shouldMuteVolume()) {
						restoreVolume();
					}
				} else if (shouldMuteVolume()) {
					muteVolume();
				}

				// The runnable reads headsetPlugged when it runs, so it reports the latest state
				// after 2500 ms, not the state at posting.
				new Handler().postDelayed(new DelayedOptionNotifier(), 2500L);
			}
		}

		public static final class DelayedOptionNotifier implements Runnable {
			@Override
			public final void run(){
				iXActivity.NotifyOption(2002, headsetPlugged ? 1 : 0);
			}
		}
	}
}
