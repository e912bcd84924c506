package unnamed;

import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Once a slot's snapshot is committed as deleted, the slot is forgotten, so that pauseSync,
 * resumeSync and endSession no longer reopen or commit it.
 */
public final class SnapshotDeleteListener implements OnCompleteListener<SnapshotMetadata> {
    public final int slot;

    public SnapshotDeleteListener(int slot) {
        this.slot = slot;
    }

    @Override
    public final void onComplete(Task<SnapshotMetadata> task) {
        if (task.isSuccessful()) {
            PlayGamesManager.loadRequested.remove(slot);
        }
    }
}
