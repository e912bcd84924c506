package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Play Games leaderboards client. Each leaderboard keeps the best score per
 * player; ranks count from 1 by descending score. Time spans and collections are not told apart.
 */
public final class LeaderboardsClient {
    public static final Map<String, Map<String, Long>> boards = new HashMap<>();

    /**
     * Entries are keyed by display name, so two players with the same name share one entry, while
     * the library keys scores by player ID.
     */
    private final String player;

    LeaderboardsClient(GoogleSignInAccount account) {
        this.player = account == null ? null : account.getDisplayName();
    }

    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        return Tasks.forResult(new Intent("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES").putExtra("leaderboardId", leaderboardId));
    }

    public Task<Intent> getAllLeaderboardsIntent() {
        return Tasks.forResult(new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS"));
    }

    public void submitScore(String leaderboardId, long score) {
        synchronized (boards) {
            // A higher score always wins here, but a library leaderboard may be configured so that
            // lower scores rank better.
            boards.computeIfAbsent(leaderboardId, id -> new HashMap<>()).merge(player, score, Math::max);
        }
    }

    /** The player's entry, or null data when the player has no score there. */
    public Task<AnnotatedData<LeaderboardScore>> loadCurrentPlayerLeaderboardScore(String leaderboardId, int span, int collection) {
        for (LeaderboardScore score : ranked(leaderboardId)) {
            if (score.getScoreHolderDisplayName().equals(player)) {
                return Tasks.forResult(new AnnotatedData<>(score));
            }
        }
        return Tasks.forResult(new AnnotatedData<LeaderboardScore>(null));
    }

    /**
     * maxResults is not checked here, while the library accepts only 1 to 25 per page.
     */
    public Task<AnnotatedData<LeaderboardScores>> loadTopScores(String leaderboardId, int span, int collection, int maxResults) {
        List<LeaderboardScore> ranked = ranked(leaderboardId);
        List<LeaderboardScore> top = ranked.subList(0, Math.min(maxResults, ranked.size()));
        return Tasks.forResult(new AnnotatedData<>(new LeaderboardScores(new LeaderboardScoreBuffer(top))));
    }

    private static List<LeaderboardScore> ranked(String leaderboardId) {
        List<Map.Entry<String, Long>> entries;
        synchronized (boards) {
            entries = new ArrayList<>(boards.getOrDefault(leaderboardId, Collections.<String, Long>emptyMap()).entrySet());
        }
        entries.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        List<LeaderboardScore> ranked = new ArrayList<>();
        for (Map.Entry<String, Long> e : entries) {
            ranked.add(new LeaderboardScore(ranked.size() + 1, e.getValue(), e.getKey()));
        }
        return ranked;
    }

    public static final class LeaderboardScores {
        private final LeaderboardScoreBuffer scores;

        LeaderboardScores(LeaderboardScoreBuffer scores) {
            this.scores = scores;
        }

        public LeaderboardScoreBuffer getScores() {
            return scores;
        }
    }
}
