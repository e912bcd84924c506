/*
 * Abstract background task that carries a private copy of a set of ids, a JSON payload and a
 * timestamp for its subclasses to use.
 */
package unnamed;

import java.util.HashSet;

import org.json.JSONObject;

public abstract class CachedJsonTask extends BackgroundTask {
    public final HashSet<String> ids;
    public final JSONObject payload;
    public final long timestamp;

    public CachedJsonTask(TaskContext context, HashSet ids, JSONObject payload, long timestamp) {
        super(context);
        // The ids are copied, so later changes to the caller's set do not affect this task.
        this.ids = new HashSet<String>(ids);
        this.payload = payload;
        this.timestamp = timestamp;
    }
}
