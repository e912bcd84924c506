package unnamed;

import com.jalmelia.supersoccerchampsfre.iXToolsService;

/**
 * The licence checker's callback for iXToolsService. A refusal only wakes the waiting service, so
 * it stays not busy and enables LicenseReceiver.
 */
public final class LicenseCallback {
    public LicenseCallback(iXToolsService service) {
    }

    public final void dontAllow() {
        iXToolsService.wakeWaiters();
    }
}
