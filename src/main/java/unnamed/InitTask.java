package unnamed;

/**
 * What iXOnline.Init queues on the background thread: restores the play-time state, signs in
 * (silently for a returning player), marks the session active and releases cloudSyncing.
 */
public final class InitTask implements Runnable {
    @Override
    public final void run() {
        PlayGamesManager.loadPlayTimeState();
        PlayGamesManager.initialize();
        PlayGamesManager.sessionActive = true;
        PlayGamesManager.cloudSyncing = false;
    }
}
