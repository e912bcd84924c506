/*
 * Carries the slot of one openSnapshot request, and when the open task completes, moves its
 * handling onto a background SnapshotResultHandler. It is passed as both source and listener, so
 * conflict resolutions come back here.
 */
package unnamed;

import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.jalmelia.ix.iXActivity;

/**
 * Per-slot snapshot-open completion listener.
 *
 * <p>Hands the result to {@link SnapshotResultHandler} on a background thread.</p>
 */
public final class SnapshotOpenListener implements OnCompleteListener<SnapshotsClient.DataOrConflict<Snapshot>> {

	public final int slot;

	public SnapshotOpenListener(int slot) {
		this.slot = slot;
	}

	@Override
	public void onComplete(Task<SnapshotsClient.DataOrConflict<Snapshot>> task) {
		iXActivity.runOnBackgroundThread(new SnapshotResultHandler(this, task, this));
	}
}
