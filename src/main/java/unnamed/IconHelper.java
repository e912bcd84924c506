/*
 * Static wrappers around platform calls that build an Icon from a byte range, set an icon's tint
 * mode and fetch the AppOpsManager service.
 */
package unnamed;

import android.app.AppOpsManager;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Icon;

public final class IconHelper {
    /**
     * Argument order differs from Icon.createWithData: off comes first here.
     */
    public static Icon createIcon(int off, byte[] data, int len) {
        return Icon.createWithData(data, off, len);
    }

    public static void setIconTintMode(Icon icon, PorterDuff.Mode mode) {
        icon.setTintMode(mode);
    }

    public static Object getAppOpsManager(Context context) {
        return context.getSystemService(AppOpsManager.class);
    }
}
