package unnamed;

import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.tasks.OnSuccessListener;
import com.jalmelia.ix.iXOnline;

/**
 * Loads the player's all-time public entry on a leaderboard and gives the engine its rank as
 * value 1. Boards outside leaderboardIds are skipped, as in ScoreSubmitTask.
 */
public class RankTask implements Runnable {
    public final int board;

    public RankTask(int board) {
        this.board = board;
    }

    /** The value type the engine gets and the entry's value for it. */
    int type() {
        return 1;
    }

    long value(LeaderboardScore score) {
        return score.getRank();
    }

    @Override
    public final void run() {
        if (!PlayGamesManager.canUseOnline() || board < 0 || board >= PlayGamesManager.leaderboardIds.length) {
            return;
        }
        // Span 2 is all time, collection 0 is public.
        PlayGamesManager.getLeaderboardsClient().loadCurrentPlayerLeaderboardScore(PlayGamesManager.leaderboardIds[board], 2, 0)
                .addOnSuccessListener(new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
                    public final void onSuccess(AnnotatedData<LeaderboardScore> data) {
                        if (data.get() != null) {
                            iXOnline.notifyValue(type(), (int) value(data.get()));
                        }
                    }
                });
    }
}
