package com.jalmelia.supersoccerchampsfre;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/**
 * The start command (see README): plays Android's part in starting the app. It launches the
 * launcher activity as the home screen does, lets it hand over to ".iX", and starts that as
 * Android would. The app's log and the engine stand-in's lines go to standard output.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() {
        ShadowLog.stream = System.out;
        Settings.Global.putInt(RuntimeEnvironment.getApplication().getContentResolver(), "auto_time", 1);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.jalmelia.supersoccerchampsfre", "com.jalmelia.supersoccerchampsfre.supersoccerchampsfre")
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        supersoccerchampsfre launcher = Robolectric.buildActivity(supersoccerchampsfre.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        Intent next = shadowOf(launcher).getNextStartedActivity();
        System.out.println("host: launcher started " + next.getComponent().getClassName() + ", finishing " + launcher.isFinishing());
        iX main = Robolectric.buildActivity(iX.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        System.out.println("host: main activity running, finishing " + main.isFinishing());
    }
}
