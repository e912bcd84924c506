/*
 * Runnable that submits one leaderboard score through PlayGamesManager, returning early when
 * online use is unavailable or the index falls outside leaderboardIds. The leaderboard id is
 * looked up by index, and ids also listed in extraIds get a scaled value. After submission, if
 * achievementIds contains the key "Score" plus the index (index 2 gives "Score2"), the score is
 * also sent through sendEvent.
 */
package unnamed;

public final class ScoreSubmitTask implements Runnable {

    private final int leaderboardIndex;
    private final long score;

    public ScoreSubmitTask(final int leaderboardIndex, final long score) {
        this.leaderboardIndex = leaderboardIndex;
        this.score = score;
    }

    @Override
    public final void run() {
        if (!PlayGamesManager.canUseOnline() || this.leaderboardIndex < 0 || this.leaderboardIndex >= PlayGamesManager.leaderboardIds.length) {
            return;
        }
        try {
            long value = this.score;
            int index = 0;
            while (true) {
                final String[] extraIds = PlayGamesManager.extraIds;
                if (index >= extraIds.length) {
                    break;
                }
                final String extraIdName = extraIds[index];
                if (extraIdName != null && extraIdName.equals(PlayGamesManager.leaderboardIds[this.leaderboardIndex])) {
                    // these leaderboards take the score scaled by a million
                    value = 1000000L * this.score;
                    break;
                }
                ++index;
            }
            // An exception from submitScore or later skips the event step and is swallowed.
            PlayGamesManager.getLeaderboardsClient().submitScore(PlayGamesManager.leaderboardIds[this.leaderboardIndex], value);
            final String eventKey = "Score" + this.leaderboardIndex;
            // The cast keeps only the low 32 bits, so scores beyond the int range wrap.
            final int intScore = (int) this.score;
            boolean found = false;
            int i = 0;
            while (true) {
                if (i >= PlayGamesManager.achievementIds.length) {
                    break;
                }
                if (eventKey.equals(PlayGamesManager.achievementIds[i])) {
                    found = true;
                    break;
                }
                ++i;
            }
            if (found) {
                PlayGamesManager.sendEvent(intScore, eventKey, true);
            }
        }
        catch (Exception ex) {
            // submission failures are ignored
        }
    }
}
