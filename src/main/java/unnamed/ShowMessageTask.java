package unnamed;

import android.widget.Toast;

import com.jalmelia.ix.iXActivity;

/**
 * Shows a message to the player as a toast. Runs on the UI thread.
 */
public final class ShowMessageTask implements Runnable {
    public final String message;

    public ShowMessageTask(String message) {
        this.message = message;
    }

    @Override
    public final void run() {
        Toast.makeText(iXActivity.m_Activity, message, Toast.LENGTH_LONG).show();
    }
}
