package unnamed;

/**
 * Delayed retry after a failed snapshot open.
 */
public final class RetryOpenRunnable implements Runnable {

	/** The handler whose open failed. */
	public final SnapshotResultHandler resultHandler;

	public RetryOpenRunnable(SnapshotResultHandler resultHandler) {
		this.resultHandler = resultHandler;
	}

	@Override
	public void run() {
		try {
			// Starts a fresh open of the same slot, so repeated failures keep retrying with
			// growing delays.
			PlayGamesManager.openSnapshot(resultHandler.openListener.slot);
		} catch (Exception e) {
		}
	}
}
