package com.google.android.gms.games.snapshot;

/** Stand-in for the metadata written with a commit. */
public final class SnapshotMetadataChange {
    public final String description;
    public final long playedTimeMillis;

    private SnapshotMetadataChange(String description, long playedTimeMillis) {
        this.description = description;
        this.playedTimeMillis = playedTimeMillis;
    }

    /**
     * The library's builder also takes a cover image and a progress value; this builder does not.
     */
    public static final class Builder {
        private String description;
        private long playedTimeMillis;

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setPlayedTimeMillis(long playedTimeMillis) {
            this.playedTimeMillis = playedTimeMillis;
            return this;
        }

        public SnapshotMetadataChange build() {
            return new SnapshotMetadataChange(description, playedTimeMillis);
        }
    }
}
