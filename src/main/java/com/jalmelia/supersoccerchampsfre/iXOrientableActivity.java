/*
 * Runs one command per launch: onCreate reads the "command" and "orient" extras, locks the screen
 * orientation, and after 100 ms sends an email, launches an intent, or shows a yes/no, link or OK
 * dialog. If either extra is missing or the command throws, it calls iXActivity.NotifyOption and
 * finishes. The static instance and intentExtras let the delayed Runnable and the static dialog
 * builders reach the running activity. The done flag makes onResume finish the screen once the
 * command has run, and onDestroy resets this state only for the tracked instance.
 */
package com.jalmelia.supersoccerchampsfre;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.jalmelia.ix.iXActivity;

import unnamed.DialogNegativeListener;
import unnamed.OpenUrlClickListener;
import unnamed.LinkDialogNegativeListener;
import unnamed.DialogPositiveListener;

/**
 * Activity driven by the "command" and "orient" extras. Its state is static, so only one instance
 * is tracked at a time, and its onDestroy clears that state.
 */
public class iXOrientableActivity extends Activity {

    public static Bundle intentExtras;
    public static iXOrientableActivity instance = null;
    // 1 when started in landscape, 0 for portrait
    public static int orientation;
    public static boolean done = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        String command = null, orient = null;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            orient = extras.getString("orient");
            command = extras.getString("command");
        }
        // The command only runs when both extras are present, and extras is null when the intent
        // carries none.
        if (command != null && orient != null) {
            // Cleared before anything else so that a flag left by an earlier run cannot make the
            // first onResume finish this new instance before its command runs.
            done = false;
            instance = this;
            intentExtras = extras;
            this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
            this.setContentView(new SurfaceView(this));
            super.onCreate(savedInstanceState);
            if (orient.equals("landscape")) {
                orientation = 1;
            } else {
                orientation = 0;
            }
            // Only the exact, case-sensitive "landscape" gives 1 and a landscape lock;
            // "Landscape", "portrait" or any other value gives 0 and portrait.
            setRequestedOrientation(orientation != 0 ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // Copied into a final local so that the anonymous Runnable can capture it.
            final String commandName = command;
            Handler handler = new Handler();
            Runnable runnable = new Runnable() {
                public final void run() {
                    try {
                        // An exception, such as no activity to handle the intent or a null extra,
                        // is reported as missing extras are and closes this activity. An unknown
                        // command does nothing but set done.
                        if (commandName.equals("email")) {
                            final String to = intentExtras.getString("to");
                            final String subject = intentExtras.getString("subject");
                            final String body = intentExtras.getString("body");
                            Intent emailIntent = new Intent(Intent.ACTION_SEND);
                            // EXTRA_EMAIL expects an array of addresses, so the single "to" value
                            // is wrapped in a one-element array.
                            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
                            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                            emailIntent.setType("plain/text");
                            emailIntent.putExtra(Intent.EXTRA_TEXT, body);
                            iXOrientableActivity.this.startActivity(emailIntent);
                        } else if (commandName.equals("launch")) {
                            final String action = intentExtras.getString("action");
                            final String url = intentExtras.getString("url");
                            // The "action" extra is used as the intent action string, for example
                            // android.intent.action.VIEW, and "url" is parsed as its data URI.
                            Intent launchIntent = new Intent(action);
                            launchIntent.setData(Uri.parse(url));
                            iXOrientableActivity.this.startActivity(launchIntent);
                        } else if (commandName.equals("yesnodialog")) {
                            final String title = intentExtras.getString("title");
                            final String message = intentExtras.getString("message");
                            final String positive = intentExtras.getString("positivebutton");
                            final String negative = intentExtras.getString("negativebutton");
                            showDialog(title, message, positive, negative);
                        } else if (commandName.equals("linkdialog")) {
                            final String title = intentExtras.getString("title");
                            final String message = intentExtras.getString("message");
                            final String url = intentExtras.getString("url");
                            showLinkDialog(title, message, url);
                        } else if (commandName.equals("okdialog")) {
                            final String title = intentExtras.getString("title");
                            final String message = intentExtras.getString("message");
                            // Passing null as the negative label makes showDialog add only the
                            // "Ok" button.
                            showDialog(title, message, "Ok", null);
                        } else if (commandName.equals("null")) {
                            if (instance != null)
                                instance.finish();
                        }
                        // Set once the command is started or its dialog is shown, so the next
                        // onResume finishes this screen, for example on return from the email
                        // composer.
                        done = true;
                    } catch (Exception e) {
                        if (iXActivity.m_Activity != null)
                            iXActivity.NotifyOption(65123, 1);
                        iXOrientableActivity.this.finish();
                    }
                }
            };
            // The Handler belongs to the main thread's looper, so run executes on the UI thread,
            // where dialogs and startActivity may be called.
            handler.postDelayed(runnable, 100);
        } else {
            if (iXActivity.m_Activity != null)
                iXActivity.NotifyOption(65123, 1);

            // onCreate must still call super before finishing, or Android raises
            // SuperNotCalledException.
            super.onCreate(savedInstanceState);
            this.finish();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Closes the screen when it resumes after a command has already run.
        if (done)
            this.finish();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public final void onDestroy() {
        // Requests the orientation recorded at start, 1 meaning landscape, before the static
        // references are cleared. Only the tracked instance clears them, so a copy that finished
        // at once leaves the live one's state alone.
        if (instance == this) {
            if (orientation != 0) {
                instance.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                instance.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            done = false;
            instance = null;
            intentExtras = null;
        }
        super.onDestroy();
    }

    public static void showDialog(String title, String message, String positive, String negative) {
        // Uses the static instance as the dialog context, so it must be called while an instance
        // is tracked: after onCreate sets it and before onDestroy clears it.
        AlertDialog.Builder builder = new AlertDialog.Builder(instance);
        // The dialog cannot be cancelled with Back. The user has to press a button, and that
        // button's listener decides what happens next.
        builder.setCancelable(false);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setIcon(R.mipmap.icon);
        builder.setPositiveButton(positive, new DialogPositiveListener());
        if (negative != null) {
            builder.setNegativeButton(negative, new DialogNegativeListener());
        }
        Dialog dialog = builder.create();
        // The flag is set on the dialog's own window, which exists only after create().
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.show();
    }

    public static void showLinkDialog(String title, String message, String url) {
        AlertDialog.Builder builder = new AlertDialog.Builder(instance);
        builder.setCancelable(false);
        builder.setTitle(title);
        builder.setIcon(R.mipmap.icon);
        builder.setMessage(message);
        // The button labels are fixed. Only the URL comes from the caller and is passed to the
        // positive button's listener.
        builder.setPositiveButton("Yes, please", new OpenUrlClickListener(url));
        builder.setNegativeButton("No, thanks", new LinkDialogNegativeListener());
        Dialog dialog = builder.create();
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.show();
    }

}
