package unnamed;

import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.tasks.OnCompleteListener;

/**
 * Answer to a saved-games collision: keeps the other device's snapshot (choice 2).
 */
public final class KeepOtherSnapshotTask extends KeepSnapshotTask {
    public KeepOtherSnapshotTask(String conflictId, Snapshot snapshot, OnCompleteListener listener) {
        super(conflictId, snapshot, listener, 2);
    }
}
