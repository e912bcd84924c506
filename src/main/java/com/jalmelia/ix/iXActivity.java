package com.jalmelia.ix;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.Settings;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;

import com.jalmelia.supersoccerchampsfre.iXToolsService;
import com.jalmelia.tx.tX;

import java.util.UUID;

import unnamed.CorruptInstallReporter;
import unnamed.HeadsetAudioMuter;
import unnamed.PrefsCipher;
import unnamed.SettingsManager;
import unnamed.StringHelper;

/**
 * Main activity and the Java side of the engine: it loads the engine's libraries, hands the
 * settings to the engine as options, and offers the engine's Java calls (background work, dialogs,
 * analytics) to the rest of the app.
 */
public class iXActivity extends Activity {
    public static iXActivity m_Activity;
    public static View contentView;
    // 1 when the activity runs in landscape, 0 in portrait
    public static int isLandscape;
    // UI hint the engine reports for its current screen; 1 and 4 allow messages at once
    public static int uiHint;
    // The engine libraries, loaded in this order; a failed load leaves its error beside its name.
    public static String[] libraryNames = {"ix", "quanorix"};
    public static String[] libraryErrors = new String[libraryNames.length];
    public static HandlerThread backgroundThread;
    public static Handler backgroundHandler;
    // Held here: preferences keep their change listeners only weakly.
    public SettingsManager settingsManager;
    public HeadsetAudioMuter headsetMuter;
    public static iXOnline onlineInstance;

    public static native void NotifyOption(int option, int value);

    /**
     * Sends a string to the engine, such as the language after option 87654.
     */
    public static native void NotifyString(String text);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_Activity = this;
        int failed = 0;
        for (int i = 0; i < libraryNames.length; i++) {
            try {
                System.loadLibrary(libraryNames[i]);
                libraryErrors[i] = null;
            } catch (Throwable e) {
                libraryErrors[i] = e.toString();
                failed++;
            }
        }
        if (failed > 0) {
            // Without the engine nothing else can run: report and close.
            new CorruptInstallReporter(libraryNames.length, this).run();
            finish();
            return;
        }
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        contentView = new SurfaceView(this);
        setContentView(contentView);
        isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 1 : 0;
        SharedPreferences prefs = getSharedPreferences("iX", Context.MODE_PRIVATE);
        String juid = prefs.getString("JUID", "");
        if (juid.isEmpty()) {
            juid = UUID.randomUUID().toString();
            prefs.edit().putString("JUID", juid).commit();
        }
        String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        SettingsManager.cipher = new PrefsCipher(getPackageName(), StringHelper.combine(androidId, juid),
                prefs.getInt("JRI", 1024), iXToolsService.salt);
        settingsManager = new SettingsManager();
        headsetMuter = new HeadsetAudioMuter();
        tX.Init();
        tX.onStartup();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        iXOnline.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        iXOnline.pauseSync();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        iXOnline.resumeSync();
    }

    @Override
    public void onDestroy() {
        if (headsetMuter != null) {
            headsetMuter.unregisterReceiver();
        }
        if (m_Activity == this) {
            m_Activity = null;
        }
        super.onDestroy();
    }

    public static int getUIHint() {
        return uiHint;
    }

    public static String getVersionCode() {
        try {
            return Integer.toString(m_Activity.getPackageManager().getPackageInfo(m_Activity.getPackageName(), 0).versionCode);
        } catch (Exception e) {
            return "0";
        }
    }

    /**
     * True on a low-RAM device.
     */
    public static boolean isLPD() {
        ActivityManager am = (ActivityManager) m_Activity.getSystemService(Context.ACTIVITY_SERVICE);
        return am.isLowRamDevice();
    }

    public static void AnalyticsTrack(String event, String key, String value) {
        Log.i("iX", "Analytics: " + event + " " + key + "=" + value);
    }

    /**
     * Runs work on the one background thread. It has a Looper, so the work may create Handlers.
     */
    public static synchronized void runOnBackgroundThread(Runnable runnable) {
        if (backgroundThread == null) {
            backgroundThread = new HandlerThread("iXBackground");
            backgroundThread.start();
            backgroundHandler = new Handler(backgroundThread.getLooper());
        }
        backgroundHandler.post(runnable);
    }

    /**
     * Shows a two-button dialog on the UI thread; the chosen button's work runs on the background
     * thread.
     */
    public static void showYesNoDialog(final String title, final String message, final String yes, final String no,
                                       final Runnable onYes, final Runnable onNo) {
        final Activity activity = m_Activity;
        activity.runOnUiThread(new Runnable() {
            public void run() {
                new AlertDialog.Builder(activity)
                        .setTitle(title)
                        .setMessage(message)
                        .setCancelable(false)
                        .setPositiveButton(yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                runOnBackgroundThread(onYes);
                            }
                        })
                        .setNegativeButton(no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                runOnBackgroundThread(onNo);
                            }
                        })
                        .show();
            }
        });
    }
}
