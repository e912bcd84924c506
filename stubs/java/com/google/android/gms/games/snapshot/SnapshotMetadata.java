package com.google.android.gms.games.snapshot;

/** Stand-in for a committed saved game's metadata. */
public final class SnapshotMetadata {
    public final String description;
    public final long playedTime;

    public SnapshotMetadata(String description, long playedTime) {
        this.description = description;
        this.playedTime = playedTime;
    }
}
