package com.google.android.gms.games.snapshot;

/** Stand-in for the contents of an open saved game; once closed they can no longer be read. */
public final class SnapshotContents {
    private byte[] bytes;
    private boolean closed;

    public SnapshotContents(byte[] bytes) {
        this.bytes = bytes.clone();
    }

    public byte[] readFully() {
        if (closed) {
            throw new IllegalStateException("Snapshot contents already closed");
        }
        return bytes.clone();
    }

    public boolean writeBytes(byte[] content) {
        bytes = content.clone();
        return true;
    }

    public void close() {
        closed = true;
    }
}
