/*
 * Shows the use-or-discard prompt for the first slot whose cloud data arrives on a first sign-in.
 * Use runs loadAction and Discard runs markAction. cloudDialogShown is set before the dialog, so
 * later slots never show a second one. Instead they hand their data to onSnapshotLoaded, unless
 * Discard has set cloudLoadSkip.
 */
package unnamed;

import com.jalmelia.ix.iXActivity;

/**
 * Asks once whether to use or discard found cloud data; later slots follow
 * the answer.
 */
public final class CloudConflictDialogRunnable implements Runnable {

	public final Runnable loadAction;
	public final Runnable markAction;
	public final int slot;
	public final byte[] data;

	public CloudConflictDialogRunnable(
			LoadCloudDataRunnable loadAction, MarkCloudLoadRunnable markAction, int slot, byte[] data) {
		this.loadAction = loadAction;
		this.markAction = markAction;
		this.slot = slot;
		this.data = data;
	}

	@Override
	public void run() {
		if (!PlayGamesManager.cloudDialogShown) {
			PlayGamesManager.cloudDialogShown = true;
			iXActivity.showYesNoDialog(
					"Cloud Save Data Found",
					"Cloud data either from a previous use of this app or of a related app has been " +
					"found. Would you like to use it or discard it?",
					"Use", "Discard",
					loadAction, markAction);
		} else {
			// A slot that arrives while the dialog is still unanswered sees cloudLoadSkip at its
			// default false and loads at once.
			if (!PlayGamesManager.cloudLoadSkip) {
				PlayGamesManager.onSnapshotLoaded(slot, data);
			}
		}
	}
}
