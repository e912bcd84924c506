/*
 * Plain value class here, unlike Play Games' LeaderboardScore interface.
 */
package com.google.android.gms.games.leaderboard;

/** Stand-in for one leaderboard entry. */
public final class LeaderboardScore {
    private final long rank;
    private final long rawScore;
    private final String holder;

    public LeaderboardScore(long rank, long rawScore, String holder) {
        this.rank = rank;
        this.rawScore = rawScore;
        this.holder = holder;
    }

    public long getRank() {
        return rank;
    }

    public long getRawScore() {
        return rawScore;
    }

    public String getScoreHolderDisplayName() {
        return holder;
    }
}
