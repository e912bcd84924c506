package unnamed;

import android.app.Dialog;

/**
 * Keeps the game's full-screen look while a dialog shows: the dialog's window takes the
 * activity's system UI flags.
 */
public final class DialogHelper {
    public static void onDialogShown(Dialog dialog) {
        int flags = PlayGamesManager.activity.getWindow().getDecorView().getSystemUiVisibility();
        dialog.getWindow().getDecorView().setSystemUiVisibility(flags);
    }
}
