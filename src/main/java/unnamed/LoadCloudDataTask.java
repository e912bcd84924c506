package unnamed;

/**
 * "Use" choice: clears cloudLoadSkip so later slots load too, then applies this slot.
 */
public final class LoadCloudDataTask implements Runnable {
    public final int slot;
    public final byte[] data;

    @Override
    public final void run() {
        PlayGamesManager.cloudLoadSkip = false;
        PlayGamesManager.onSnapshotLoaded(this.slot, this.data);
    }

    public LoadCloudDataTask(int slot, byte[] data) {
        this.slot = slot;
        this.data = data;
    }
}
