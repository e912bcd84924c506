package unnamed;

import com.google.android.gms.games.leaderboard.LeaderboardScore;

/**
 * Like RankTask, but gives the engine the player's best score on the board as value 2.
 */
public final class TopScoreTask extends RankTask {
    public TopScoreTask(int board) {
        super(board);
    }

    @Override
    int type() {
        return 2;
    }

    @Override
    long value(LeaderboardScore score) {
        return score.getRawScore();
    }
}
