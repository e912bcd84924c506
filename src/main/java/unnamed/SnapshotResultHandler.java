/*
 * Handles one completed snapshot open. A failure schedules a RetryOpenRunnable with a growing
 * delay. Plain data is stored in openSnapshots and, on a first sign-in with a non-empty payload,
 * goes through the use-or-discard prompt, otherwise straight to onSnapshotLoaded. A conflict is
 * resolved and its result returns through the listener into a new handler run.
 */
package unnamed;

import android.os.Handler;

import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotContents;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.jalmelia.ix.iXActivity;

/**
 * Handles the result of a Play Games snapshot open: retries on failure,
 * loads the data or resolves a conflict.
 */
public final class SnapshotResultHandler implements Runnable {

	public final SnapshotOpenListener openListener;
	public final Task               task;
	public final OnCompleteListener listener;

	public SnapshotResultHandler(
			SnapshotOpenListener openListener,
			Task task,
			OnCompleteListener listener) {
		this.openListener = openListener;
		this.task = task;
		this.listener = listener;
	}

	@Override
	public void run() {
		SnapshotsClient.DataOrConflict<Snapshot> docRes;
		boolean isConflict;
		try {
			if (!task.isSuccessful()) {
				// Retry later, doubling the delay each time
				RetryOpenRunnable retry = new RetryOpenRunnable(this);
				new Handler().postDelayed(retry, PlayGamesManager.retryDelayMs);
				// retryDelayMs is shared by all slots: 15000, then 30000, then 60000 ms.
				PlayGamesManager.retryDelayMs *= 2;
				return;
			}
			docRes = (SnapshotsClient.DataOrConflict<Snapshot>) task.getResult();
			isConflict = docRes.isConflict();
		} catch (Exception ex) {
			return;
		}
		try {
			if (!isConflict) {
				final Snapshot snap = docRes.getData();
				final int slot = openListener.slot;
				// The snapshot is stored before its contents are read, so saveSnapshot can write
				// to it even while the prompt is pending.
				PlayGamesManager.openSnapshots.put(slot, snap);
				final SnapshotContents contents = snap.getSnapshotContents();
				if (contents == null) return;

				final byte[] payload = contents.readFully();
				// Slot 3 and empty payloads skip the prompt.
				if (PlayGamesManager.firstSignIn && slot != 3 && payload.length > 0) {
					// First sign-in: ask before using existing cloud data
					LoadCloudDataRunnable loadAction = new LoadCloudDataRunnable(slot, payload);
					MarkCloudLoadRunnable markAction = new MarkCloudLoadRunnable(slot);

					iXActivity.runOnBackgroundThread(
							new CloudConflictDialogRunnable(
									loadAction, markAction,
									slot, payload));
					return;
				}
				PlayGamesManager.onSnapshotLoaded(slot, payload);
			} else {
				SnapshotsClient.SnapshotConflict conflict = docRes.getConflict();

				String conflictId = conflict.getConflictId();
				if (conflictId == null) return;

				int slot = openListener.slot;
				if (slot == 3) {
					// Slot 3 always takes the conflicting snapshot
					PlayGamesManager.resolveConflict(conflictId, conflict.getConflictingSnapshot(), listener);
				} else {
					// The resolution result comes back to the same SnapshotOpenListener, which
					// starts another handler run that may load the data or meet a further
					// conflict.
					PlayGamesManager.resolveSnapshotConflict(conflictId, conflict.getConflictingSnapshot(),
							conflict.getSnapshot(), listener);
				}
			}
		} catch (Exception ex) {
		}
	}
}
