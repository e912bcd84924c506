package unnamed;

import com.google.android.gms.tasks.OnFailureListener;

/**
 * The lookup of a cloud save failed, so the object is not stored yet: uploads the data to it.
 */
public final class UploadIfMissingListener implements OnFailureListener {
    public final String versionCode;
    public final io reference;
    public final byte[] data;

    public UploadIfMissingListener(String versionCode, io reference, byte[] data) {
        this.versionCode = versionCode;
        this.reference = reference;
        this.data = data;
    }

    @Override
    public final void onFailure(Exception e) {
        reference.putBytes(data);
    }
}
