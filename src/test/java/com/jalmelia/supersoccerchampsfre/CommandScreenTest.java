/*
 * Starts iXOrientableActivity with a command and its arguments as string extras and checks what it
 * does with them. Email and launch start another activity. The three dialog commands show an
 * AlertDialog whose buttons set the result and finish the screen. "null" finishes at once, and an
 * unknown command only sets done. Screens that stay open finish when resumed after a pause, as on
 * coming back from the started app. A missing command or orient extra finishes the screen and
 * tells the engine only while a main activity exists.
 */
package com.jalmelia.supersoccerchampsfre;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;

import com.jalmelia.ix.EngineLog;
import com.jalmelia.ix.iXActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CommandScreenTest {
    @Before
    public void setUp() {
        // instance, done and m_Activity are static, so each test clears them to start with no
        // screen and no main activity; tests that start a second screen call setUp again for the
        // same reason.
        iXOrientableActivity.instance = null;
        iXOrientableActivity.done = false;
        iXActivity.m_Activity = null;
    }

    /** Starts the screen with the given extras (name, value, ...) and lets the posted command run. */
    private static ActivityController<iXOrientableActivity> start(String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), iXOrientableActivity.class);
        // Extras go in name and value pairs; an odd count throws on the missing value.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        ActivityController<iXOrientableActivity> screen = Robolectric.buildActivity(iXOrientableActivity.class, intent).setup();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return screen;
    }

    private static void click(int button) {
        // Clicks a button on the most recent dialog, then idles the main looper so the click's
        // handler has set the result and finished before the asserts run.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void emailSendsTheMessageAndComingBackClosesInTheRecordedOrientation() {
        // "to" becomes a one-element EXTRA_EMAIL array, and subject and body become EXTRA_SUBJECT
        // and EXTRA_TEXT.
        ActivityController<iXOrientableActivity> screen = start("command", "email", "orient", "landscape",
                "to", "help@example.com", "subject", "Hi", "body", "Text");
        Intent sent = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertArrayEquals(new String[]{"help@example.com"}, sent.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Hi", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Text", sent.getStringExtra(Intent.EXTRA_TEXT));
        // The screen stays while the mail app is in front.
        assertFalse(screen.get().isFinishing());
        // Pausing and resuming stands for coming back from the mail app, which finishes the
        // screen.
        screen.pause().resume();
        assertTrue(screen.get().isFinishing());
        screen.destroy();
        // The orientation requested from "orient" still holds after destroy.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.get().getRequestedOrientation());
    }

    @Test
    public void launchStartsTheActionOnTheUrl() {
        // The action extra is started with the url as its data.
        iXOrientableActivity screen = start("command", "launch", "orient", "portrait",
                "action", Intent.ACTION_VIEW, "url", "https://example.com/page").get();
        Intent sent = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sent.getAction());
        assertEquals("https://example.com/page", sent.getDataString());
    }

    @Test
    public void dialogButtonsSetTheResultAndClose() {
        iXOrientableActivity screen = start("command", "yesnodialog", "orient", "portrait", "title", "Quit?",
                "message", "Sure?", "positivebutton", "Yes", "negativebutton", "No").get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Quit?", shadowOf(dialog).getTitle().toString());
        assertEquals("Sure?", shadowOf(dialog).getMessage().toString());
        assertEquals("Yes", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("No", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // No dismisses the dialog, sets RESULT_CANCELED and finishes.
        click(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());

        setUp();
        screen = start("command", "okdialog", "orient", "portrait", "title", "T", "message", "M").get();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        // okdialog labels its positive button Ok and hides the negative one; Ok sets RESULT_OK.
        assertEquals("Ok", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals(android.view.View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        click(AlertDialog.BUTTON_POSITIVE);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void linkDialogOpensTheUrlOnlyOnYes() {
        iXOrientableActivity screen = start("command", "linkdialog", "orient", "portrait",
                "title", "Rate", "message", "Rate us?", "url", "https://example.com/rate").get();
        // Yes sets RESULT_OK and opens the url; No, below, sets RESULT_CANCELED and starts
        // nothing.
        click(AlertDialog.BUTTON_POSITIVE);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("https://example.com/rate", shadowOf(screen).getNextStartedActivity().getDataString());

        setUp();
        screen = start("command", "linkdialog", "orient", "portrait",
                "title", "Rate", "message", "Rate us?", "url", "https://example.com/rate").get();
        click(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void nullClosesAndAnUnknownCommandOnlyMarksItDone() {
        assertTrue(start("command", "null", "orient", "portrait").get().isFinishing());
        setUp();
        // An unknown command sets done and leaves the screen open until it resumes after a pause.
        ActivityController<iXOrientableActivity> screen = start("command", "other", "orient", "portrait");
        assertFalse(screen.get().isFinishing());
        assertTrue(iXOrientableActivity.done);
        screen.pause().resume();
        assertTrue(screen.get().isFinishing());
    }

    @Test
    public void missingExtrasTellTheEngineOnlyWhileTheMainActivityExistsAndClose() {
        EngineLog engine = new EngineLog();
        // Without a command the screen finishes, but with no main activity option 65123 receives
        // nothing.
        assertTrue(start("orient", "portrait").get().isFinishing());
        assertNull(engine.lastOption(65123));
        // Setting up iX gives a main activity, so a start missing orient now sets option 65123 to
        // 1.
        Robolectric.buildActivity(iX.class).setup();
        assertTrue(start("command", "email").get().isFinishing());
        assertEquals(Integer.valueOf(1), engine.lastOption(65123));
    }
}
