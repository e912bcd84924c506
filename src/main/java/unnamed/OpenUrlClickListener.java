/*
 * Dialog button handler that opens a fixed URL. It sets RESULT_OK on the shared
 * iXOrientableActivity instance, dismisses the dialog, finishes that activity, and then starts an
 * ACTION_VIEW intent for the URL from it.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.jalmelia.supersoccerchampsfre.iXOrientableActivity;

public final class OpenUrlClickListener implements DialogInterface.OnClickListener {
	public final String url;

	public OpenUrlClickListener(final String url) {
		this.url = url;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {
		iXOrientableActivity.instance.setResult(Activity.RESULT_OK);
		dialogInterface.dismiss();
		iXOrientableActivity.instance.finish();
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Uri.parse does not validate the text; if no app can handle the resulting intent,
		// startActivity throws ActivityNotFoundException.
		intent.setData(Uri.parse(this.url));
		iXOrientableActivity.instance.startActivity(intent);
	}
}
