/*
 * Contract for describing Android views as JSONObject data; Callback is an empty nested interface.
 */
package unnamed;

import android.view.View;

import org.json.JSONObject;

public interface ViewTracker {
    void collectViewInfo(View view, JSONObject viewsArray, Callback callback, boolean recursive);

    JSONObject getViewInfo(View view);

    interface Callback {
    }

}
