/*
 * Gates two AppOpsManager calls on API 23, where the calls used here were added, and gives a
 * fallback result on older devices.
 */
package unnamed;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Build;

public final class AppOpsHelper {
	public static int notePermissionOp(Context context, String opStr, String proxiedPackageName) {
		// Below API 23 this returns MODE_IGNORED without calling AppOpsManager.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? context.getSystemService(AppOpsManager.class).noteProxyOpNoThrow(opStr, proxiedPackageName) : AppOpsManager.MODE_IGNORED;
	}

	public static String getGservicesOpName() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// Returns null below API 23, and also when the platform has no app op tied to this
			// permission.
			return AppOpsManager.permissionToOp("com.google.android.providers.gsf.permission.READ_GSERVICES");
		}
		return null;
	}
}
