package unnamed;

import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.tasks.OnCompleteListener;

/**
 * Answer to a saved-games collision: keeps the local snapshot and remembers the choice (1), so
 * that collisions within the next 15 s are resolved the same way.
 */
public class KeepSnapshotTask implements Runnable {
    public final String conflictId;
    public final Snapshot snapshot;
    public final OnCompleteListener listener;
    public final int choice;

    public KeepSnapshotTask(String conflictId, Snapshot snapshot, OnCompleteListener listener) {
        this(conflictId, snapshot, listener, 1);
    }

    KeepSnapshotTask(String conflictId, Snapshot snapshot, OnCompleteListener listener, int choice) {
        this.conflictId = conflictId;
        this.snapshot = snapshot;
        this.listener = listener;
        this.choice = choice;
    }

    @Override
    public final void run() {
        PlayGamesManager.conflictChoice = choice;
        PlayGamesManager.resolveConflict(conflictId, snapshot, listener);
    }
}
