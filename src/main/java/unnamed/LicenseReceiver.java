package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalmelia.supersoccerchampsfre.iXToolsService;

/**
 * Disabled in the manifest until the licence gate or iXToolsService enables it. Each broadcast it
 * receives runs the service's "nc" licence check again.
 */
public final class LicenseReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, iXToolsService.class).putExtra("command", "nc"));
    }
}
