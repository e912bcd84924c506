/*
 * IntentService worker that acts on a "command" extra. For "nc" with a stored, non-empty JUID it
 * starts a license check through LicenseChecker, with a LicenseGate policy built on PrefsCipher.
 * For an empty JUID or any other command it calls wakeWaiters at once. The worker then waits on
 * lock for up to 60 seconds for wakeWaiters, enables the LicenseReceiver component unless busy is
 * set, and ends by killing its own process.
 */
package com.jalmelia.supersoccerchampsfre;

import android.app.IntentService;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;

import com.android.vending.licensing.LicenseChecker;

import unnamed.PrefsCipher;
import unnamed.LicenseGate;
import unnamed.StringHelper;
import unnamed.LicenseReceiver;
import unnamed.LicenseCallback;

public class iXToolsService extends IntentService {

    // Placeholder salt; supply the app's own bytes.
    public static final byte[] salt = {
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0
    };

    public static final Object lock = new Object();
    public static boolean busy = false;
    // Set by wakeWaiters, so that a wake that comes before the wait still releases it.
    public static boolean woken = false;

    public static void wakeWaiters() {
        synchronized(lock) {
            woken = true;
            lock.notifyAll();
        }
    }

    public iXToolsService() {
        super("iXToolsService");
    }

    @Override
    public final void onHandleIntent(Intent intent) {
        String command = intent.getExtras().getString("command");
        if (busy) {
            return;
        }
        busy = false;
        woken = false;
        if (command.equals("nc")) {
            SharedPreferences prefs = getSharedPreferences("iX", MODE_PRIVATE);
            // A missing JUID reads as "", which skips the check. A missing JRI gives 1024, which
            // is passed to PrefsCipher.
            String juid = prefs.getString("JUID", "");
            int ri = prefs.getInt("JRI", 1024);
            if (TextUtils.isEmpty(juid)) {
                wakeWaiters();
            } else {
                // Construct the LicenseChecker with a Policy.
                String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                Object licensingState = LicenseChecker.j;
                new LicenseChecker(this,
                        new LicenseGate(this, new PrefsCipher(getPackageName(), StringHelper.combine(androidId, juid), ri, salt)),
                        "BASE64_PUBLIC_KEY_PLACEHOLDER"
                ).checkAccess(new LicenseCallback(this));
            }
        } else {
            wakeWaiters();
        }
        // woken is tested under the same lock that wakeWaiters uses, so a wake that came before
        // this point is not lost. wait returns on notifyAll, after 60000 ms, or on interrupt.
        synchronized(lock) {
            try {
                if (!woken)
                    lock.wait(60000L);
            } catch (InterruptedException ex) {
            }
        }
        if (!busy) {
            // Both arguments are 1: COMPONENT_ENABLED_STATE_ENABLED for the new state and
            // DONT_KILL_APP for the flags.
            getPackageManager().setComponentEnabledSetting(
                    new ComponentName(this, LicenseReceiver.class),
                    1, 1);
        }
        busy = false;
        // The process ends here, so no static state, including busy and woken, outlives this call.
        Process.killProcess(Process.myPid());
    }

}
