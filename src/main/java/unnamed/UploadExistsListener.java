package unnamed;

import android.net.Uri;

import com.google.android.gms.tasks.OnSuccessListener;

/**
 * The lookup of a cloud save found it: the same data is stored already, so nothing is uploaded.
 */
public final class UploadExistsListener implements OnSuccessListener<Uri> {
    @Override
    public final void onSuccess(Uri uri) {
    }
}
