package unnamed;

/**
 * Uses the found cloud data:
 * <pre>
 *   run() -> PlayGamesManager.onSnapshotLoaded(this.slot, this.data)
 * </pre>
 */
public final class LoadCloudDataRunnable implements Runnable {

	public final int slot;
	public final byte[] data;

	public LoadCloudDataRunnable(int slot, byte[] data) {
		this.slot = slot;
		this.data = data;
	}

	@Override
	public void run() {
		// Clearing the skip flag lets slots that arrive later load their data as well.
		PlayGamesManager.cloudLoadSkip = false;
		PlayGamesManager.onSnapshotLoaded(slot, data);
	}
}
