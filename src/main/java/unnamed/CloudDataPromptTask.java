package unnamed;

import com.jalmelia.ix.iXActivity;

/**
 * Only the first call shows the Use/Discard dialog. Later calls apply their slot's data directly
 * unless the Discard choice has set cloudLoadSkip.
 */
public final class CloudDataPromptTask implements Runnable {
    public final Runnable onUse;
    public final Runnable onDiscard;
    public final int slot;
    public final byte[] data;

    @Override
    public final void run() {
        if (!PlayGamesManager.cloudDialogShown) {
            PlayGamesManager.cloudDialogShown = true;
            iXActivity.showYesNoDialog("Cloud Save Data Found", "Cloud data either from a previous use of this app or of a related app has been found. Would you like to use it or discard it?", "Use", "Discard", this.onUse, this.onDiscard);
        } else if (!PlayGamesManager.cloudLoadSkip) {
            PlayGamesManager.onSnapshotLoaded(this.slot, this.data);
        }
    }

    public CloudDataPromptTask(Runnable onUse, Runnable onDiscard, int slot, byte[] data) {
        this.onUse = onUse;
        this.onDiscard = onDiscard;
        this.slot = slot;
        this.data = data;
    }
}
