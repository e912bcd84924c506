package unnamed;

import com.jalmelia.ix.iXActivity;
import com.jalmelia.tx.tX;

/**
 * Asks the player to sign in to Play Games; the answer's work runs on the background thread.
 * Runs on the UI thread.
 */
public final class SignInPrompt implements Runnable {
    public final String message;
    public final Runnable accept;
    public final Runnable reject;

    public SignInPrompt(String message, Runnable accept, Runnable reject) {
        this.message = message;
        this.accept = accept;
        this.reject = reject;
    }

    @Override
    public final void run() {
        iXActivity.showYesNoDialog(tX.T("Google Play Games"), tX.T(message), tX.T("Sign In"), tX.T("Not Now"), accept, reject);
    }

    /**
     * Accepted: like the screen prompt's accept, clears an earlier rejection and opens the
     * sign-in screen; the work runs once signed in. active is the analytics value of the ask.
     */
    public static void accepted(String active, Runnable work) {
        iXActivity.AnalyticsTrack("OnlinePermissionAccept", "Active", active);
        PlayGamesManager.setOnlineRejected(false);
        PlayGamesManager.pendingRunnable = work;
        PlayGamesManager.activity.runOnUiThread(new Runnable() {
            public final void run() {
                PlayGamesManager.launchSignIn();
            }
        });
        PlayGamesManager.signInInProgress = false;
        PlayGamesManager.permissionAsked = false;
    }

    /**
     * Rejected: like the screen prompt's reject, stores the rejection, so no more prompts.
     */
    public static void rejected(String active) {
        iXActivity.AnalyticsTrack("OnlinePermissionReject", "Active", active);
        PlayGamesManager.setOnlineRejected(true);
        PlayGamesManager.signInInProgress = false;
        PlayGamesManager.permissionAsked = false;
    }
}
