/*
 * Small static helpers that read the backendName string from a PersistableBundle, test it for the
 * EXTRA_WORK_SPEC_ID key, and turn off outline clipping on a RelativeLayout.
 */
package unnamed;

import android.os.PersistableBundle;
import android.widget.RelativeLayout;

public final class AppUtils {
    public static String getBackendName(PersistableBundle persistableBundle){ return persistableBundle.getString("backendName");}

    public static void disableClipToOutline(RelativeLayout relativeLayout){ relativeLayout.setClipToOutline(false);}

    public static boolean hasWorkSpecId(PersistableBundle persistableBundle){ return persistableBundle.containsKey("EXTRA_WORK_SPEC_ID"); }
}
