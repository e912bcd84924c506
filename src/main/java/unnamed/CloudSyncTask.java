package unnamed;

/**
 * Writes a slot's payload to its open snapshot; a terminating save commits it at once.
 */
public final class CloudSyncTask implements Runnable {
    public final byte[] payload;
    public final int slot;
    public final int terminating;

    public CloudSyncTask(byte[] payload, int slot, int terminating) {
        this.payload = payload;
        this.slot = slot;
        this.terminating = terminating;
    }

    @Override
    public final void run() {
        PlayGamesManager.saveSnapshot(terminating != 0, slot, payload);
    }
}
