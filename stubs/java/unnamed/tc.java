package unnamed;

import android.net.Uri;

import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.FileNotFoundException;

/**
 * Stand-in for the cloud storage download-address lookup (packed name as the app calls it): the
 * object's address when it exists, otherwise a failure, as the service answers for a missing object.
 */
public final class tc implements Runnable {
    private final io reference;
    private final TaskCompletionSource<Uri> source;

    public tc(io reference, TaskCompletionSource<Uri> source) {
        this.reference = reference;
        this.source = source;
    }

    @Override
    public void run() {
        if (reference.file().isFile()) {
            source.setResult(Uri.fromFile(reference.file()));
        } else {
            source.setException(new FileNotFoundException("Object does not exist at location: " + reference.a));
        }
    }
}
