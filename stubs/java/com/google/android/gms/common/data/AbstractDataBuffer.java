package com.google.android.gms.common.data;

import java.util.List;

/** Stand-in for the Play services data buffer: a closable list of entries. */
public abstract class AbstractDataBuffer<T> {
    private final List<T> entries;
    private boolean closed;

    protected AbstractDataBuffer(List<T> entries) {
        this.entries = entries;
    }

    public T get(int position) {
        return entries.get(position);
    }

    public int getCount() {
        return closed ? 0 : entries.size();
    }

    public boolean isClosed() {
        return closed;
    }

    public void close() {
        closed = true;
    }
}
