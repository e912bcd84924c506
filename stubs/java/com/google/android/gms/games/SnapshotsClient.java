package com.google.android.gms.games;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Play Games saved-games client. Each saved game keeps its committed contents and
 * version. A commit of a snapshot opened at an older version (another writer committed first)
 * is kept as a conflict, which the next open reports until it is resolved. Without a network an
 * open fails, as on a device.
 */
public final class SnapshotsClient {
    public static final Map<String, Saved> saved = new HashMap<>();
    private final Context context;

    public SnapshotsClient(Context context) {
        this.context = context;
    }

    public static final class Saved {
        public byte[] data = new byte[0];
        public int version;
        public SnapshotMetadata metadata;
        public Snapshot conflicting;
        public String conflictId;
    }

    /** The device has no connected network: a service call that needs one fails as on a device. */
    static boolean offline(Context context) {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return network == null || !network.isConnected();
    }

    public Task<DataOrConflict<Snapshot>> open(String name, boolean createIfNotFound) {
        if (offline(context)) {
            return Tasks.forException(new ApiException(7, "NETWORK_ERROR"));
        }
        synchronized (saved) {
            Saved s = saved.get(name);
            if (s == null && !createIfNotFound) {
                return Tasks.forException(new ApiException(26570, "Snapshot not found " + name));
            }
            if (s == null) {
                s = new Saved();
                saved.put(name, s);
            }
            return Tasks.forResult(current(name, s));
        }
    }

    private static DataOrConflict<Snapshot> current(String name, Saved s) {
        Snapshot server = new Snapshot(name, s.version, s.data);
        if (s.conflicting != null) {
            return new DataOrConflict<>(null, new SnapshotConflict(s.conflictId, server, s.conflicting));
        }
        return new DataOrConflict<>(server, null);
    }

    public Task<SnapshotMetadata> commitAndClose(Snapshot snapshot, SnapshotMetadataChange change) {
        synchronized (saved) {
            Saved s = saved.get(snapshot.name);
            SnapshotMetadata metadata = new SnapshotMetadata(change.description, change.playedTimeMillis);
            if (snapshot.version == s.version && s.conflicting == null) {
                s.data = snapshot.getSnapshotContents().readFully();
                s.version++;
                s.metadata = metadata;
            } else {
                s.conflicting = snapshot;
                s.conflictId = snapshot.name + ":" + s.version;
            }
            return Tasks.forResult(metadata);
        }
    }

    public Task<Void> discardAndClose(Snapshot snapshot) {
        return Tasks.forResult(null);
    }

    /** The chosen snapshot's contents become the saved game's; the answer is it opened anew. */
    public Task<DataOrConflict<Snapshot>> resolveConflict(String conflictId, Snapshot snapshot) {
        synchronized (saved) {
            Saved s = saved.get(snapshot.name);
            if (s == null || !conflictId.equals(s.conflictId)) {
                return Tasks.forException(new ApiException(26577, "No conflict " + conflictId));
            }
            s.data = snapshot.getSnapshotContents().readFully();
            s.version++;
            s.conflicting = null;
            s.conflictId = null;
            return Tasks.forResult(current(snapshot.name, s));
        }
    }

    public static final class DataOrConflict<T> {
        private final T data;
        private final SnapshotConflict conflict;

        DataOrConflict(T data, SnapshotConflict conflict) {
            this.data = data;
            this.conflict = conflict;
        }

        public boolean isConflict() {
            return conflict != null;
        }

        public T getData() {
            return data;
        }

        public SnapshotConflict getConflict() {
            return conflict;
        }
    }

    /** The saved game as stored (getSnapshot) and the commit that conflicted with it. */
    public static final class SnapshotConflict {
        private final String conflictId;
        private final Snapshot snapshot;
        private final Snapshot conflictingSnapshot;

        SnapshotConflict(String conflictId, Snapshot snapshot, Snapshot conflictingSnapshot) {
            this.conflictId = conflictId;
            this.snapshot = snapshot;
            this.conflictingSnapshot = conflictingSnapshot;
        }

        public String getConflictId() {
            return conflictId;
        }

        public Snapshot getSnapshot() {
            return snapshot;
        }

        public Snapshot getConflictingSnapshot() {
            return conflictingSnapshot;
        }
    }
}
