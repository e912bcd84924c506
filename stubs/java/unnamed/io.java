package unnamed;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.File;
import java.nio.file.Files;

/**
 * Stand-in for a cloud storage reference (packed name as the app calls it): a gs:// address in
 * the storage instance b.
 */
public final class io {
    public final Uri a;
    public final ub b;

    public io(Uri uri, ub storage) {
        this.a = uri;
        this.b = storage;
    }

    /** The local file that holds the object. */
    File file() {
        return new File(new File(b.root, a.getAuthority()), a.getPath());
    }

    /** Uploads the bytes as this object, on the storage executor; the task answers its address. */
    public Task<Uri> putBytes(final byte[] bytes) {
        final TaskCompletionSource<Uri> source = new TaskCompletionSource<>();
        uo.a.execute(new Runnable() {
            public void run() {
                try {
                    File file = file();
                    file.getParentFile().mkdirs();
                    Files.write(file.toPath(), bytes);
                    source.setResult(a);
                } catch (Exception e) {
                    source.setException(e);
                }
            }
        });
        return source.getTask();
    }
}
