package unnamed;

import androidx.annotation.RecentlyNonNull;

/**
 * Notified when a consent form fails to load.
 */
public interface ConsentFormListener {
    public abstract void onConsentFormLoadFailure(
            @RecentlyNonNull final ConsentFormError error);
}
