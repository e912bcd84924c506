/*
 * Loads the top public entries of a leaderboard. It first checks that online use is allowed and
 * that board indexes leaderboardIds. It then asks for count scores over span. On success it copies
 * each entry's rank, display name and raw score into three parallel arrays, releases the buffer,
 * and adds the entry count to PlayGamesManager.scoresReceived. Finally it passes the arrays with
 * request to iXOnline.notifyScores. Only a successful load reaches the engine.
 */
package unnamed;

import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.tasks.OnSuccessListener;
import com.jalmelia.ix.iXOnline;

/**
 * Loads the top entries of a leaderboard for a GetScores request and hands them to the engine
 * under the request id. Boards outside leaderboardIds are skipped, as in ScoreSubmitTask.
 */
public final class ScoresTask implements Runnable {
    public final int board;
    public final int count;
    public final int span;
    /**
     * Passed back unchanged so the engine can match the answer to its request.
     */
    public final Integer request;

    public ScoresTask(int board, int count, int span, Integer request) {
        this.board = board;
        this.count = count;
        this.span = span;
        this.request = request;
    }

    @Override
    public final void run() {
        // Keeps leaderboardIds[board] in bounds; with three ids, board -1 or 3 returns at once.
        if (!PlayGamesManager.canUseOnline() || board < 0 || board >= PlayGamesManager.leaderboardIds.length) {
            return;
        }
        // Collection 0 is public.
        PlayGamesManager.getLeaderboardsClient().loadTopScores(PlayGamesManager.leaderboardIds[board], span, 0, count)
                .addOnSuccessListener(new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
                    public final void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> data) {
                        LeaderboardScoreBuffer buffer = data.get().getScores();
                        int n = buffer.getCount();
                        int[] ranks = new int[n];
                        String[] names = new String[n];
                        int[] scores = new int[n];
                        for (int i = 0; i < n; i++) {
                            LeaderboardScore score = buffer.get(i);
                            // Rank and raw score are longs narrowed to int, so values beyond int
                            // range wrap.
                            ranks[i] = (int) score.getRank();
                            names[i] = score.getScoreHolderDisplayName();
                            scores[i] = (int) score.getRawScore();
                        }
                        // Closed only after every entry has been copied out into the arrays.
                        buffer.close();
                        // A running total across loads; loads of 10 and 7 entries add 17.
                        PlayGamesManager.scoresReceived += n;
                        iXOnline.notifyScores(request, ranks, names, scores);
                    }
                });
    }
}
