/*
 * Contract for a player that accepts a listener, reports readiness and an int state, and can be
 * started and stopped.
 */
package unnamed;

public interface PlayerController {
    public void setListener(PlayerListener listener);

    public boolean isReady();

    public void start();

    public void stop();

    public int getState();
}
