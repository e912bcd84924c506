/*
 * Forwards each config response to its ReadyChecker, which refreshes only when the static
 * isAccepted check passes for that event.
 */
package unnamed;

public final class ReadyCheckListener implements ResponseListener {
    public final ReadyChecker owner;

    public ReadyCheckListener(ReadyChecker readyChecker) {
        this.owner = readyChecker;
    }

    @Override
    public final void onResponse(ConfigEvent event) {
        ReadyChecker readyChecker = this.owner;
        if (ReadyChecker.isAccepted(readyChecker, event)) {
            readyChecker.refresh();
        }
    }
}
