package unnamed;

import android.app.Activity;

import com.jalmelia.ix.iXActivity;

public final class AppSession {
    /**
     * The game's running main activity, or null when the game is not running.
     */
    public static Activity current() {
        return iXActivity.m_Activity;
    }
}
