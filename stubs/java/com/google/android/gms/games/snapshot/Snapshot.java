package com.google.android.gms.games.snapshot;

/** Stand-in for an open saved game: its name, the version it was opened at, and its contents. */
public final class Snapshot {
    public final String name;
    public final int version;
    private final SnapshotContents contents;

    public Snapshot(String name, int version, byte[] data) {
        this.name = name;
        this.version = version;
        this.contents = new SnapshotContents(data);
    }

    public SnapshotContents getSnapshotContents() {
        return contents;
    }
}
