package unnamed;

import android.view.WindowManager;

/**
 * Window attributes set before the launcher's content is created (API 28 and up).
 */
public final class WindowAttributesHelper {
    /**
     * Lets the window extend into a display cutout on the short edges.
     */
    public static void update(WindowManager.LayoutParams attributes) {
        attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
    }
}
