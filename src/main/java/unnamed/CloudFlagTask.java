/*
 * Acts as the Discard choice by setting cloudLoadSkip, so later prompt tasks skip their data.
 */
package unnamed;

public final class CloudFlagTask implements Runnable {
    public final int slot;

    @Override
    public final void run() {
        PlayGamesManager.cloudLoadSkip = true;
        // Marks this slot finished even though none of its data was applied.
        PlayGamesManager.loadFinished.put(this.slot, Boolean.TRUE);
    }

    public CloudFlagTask(int slot) {
        this.slot = slot;
    }
}
