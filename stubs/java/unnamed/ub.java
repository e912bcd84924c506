package unnamed;

import android.net.Uri;

import java.io.File;

/**
 * Stand-in for the cloud storage service (packed name as the app calls it). Objects are files
 * under a local folder: the system property "cloud.storage.dir", by default "cloud-storage" in the
 * temporary directory, read on each call. The bucket is a folder inside it.
 */
public final class ub {
    public final File root;

    private ub(File root) {
        this.root = root;
    }

    /** The default storage instance. */
    public static ub a() {
        return new ub(new File(System.getProperty("cloud.storage.dir",
                new File(System.getProperty("java.io.tmpdir"), "cloud-storage").getPath())));
    }

    /** The reference to the bucket's root. */
    public io c() {
        return new io(Uri.parse("gs://app-storage/"), this);
    }
}
