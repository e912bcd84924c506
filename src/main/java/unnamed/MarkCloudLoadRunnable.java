package unnamed;

/**
 * Discards the found cloud data: marks the slot as loaded and skips
 * later cloud loads.
 */
public final class MarkCloudLoadRunnable implements Runnable {

	public final int slot;

	public MarkCloudLoadRunnable(int slot) {
		this.slot = slot;
	}

	@Override
	public void run() {
		// Later slots drop their data, and this slot counts as finished without reaching the game.
		PlayGamesManager.cloudLoadSkip = true;
		PlayGamesManager.loadFinished.put(slot, Boolean.TRUE);
	}
}
