/*
 * On a normal launch, the launcher activity forwards to iX after 10 ms of main-looper time and
 * finishes. When Android brings the task to the front, it only finishes and starts nothing.
 */
package com.jalmelia.supersoccerchampsfre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    /**
     * The intent the home screen sends, with no component; buildActivity supplies the class.
     */
    private static Intent launch() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    @Test
    public void forwardsToMainActivityAfterTenMillisecondsAndFinishes() {
        supersoccerchampsfre launcher = Robolectric.buildActivity(supersoccerchampsfre.class, launch()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals("com.jalmelia.supersoccerchampsfre.iX", next.getComponent().getClassName());
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void broughtToFrontOnlyFinishes() {
        Intent intent = launch().addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        supersoccerchampsfre launcher = Robolectric.buildActivity(supersoccerchampsfre.class, intent).setup().get();
        // A full second of idling shows that the start is not merely late.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(launcher.isFinishing());
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }
}
