package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.jalmelia.supersoccerchampsfre.iXOrientableActivity;

/**
 * Needs iXOrientableActivity.instance to be non-null.
 */
public final class OpenUrlClickListener implements DialogInterface.OnClickListener {
	public final String url;

	public OpenUrlClickListener(final String url) {
		this.url = url;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {
		// -1 is RESULT_OK.
		iXOrientableActivity.instance.setResult(-1);
		dialogInterface.dismiss();
		iXOrientableActivity.instance.finish();
		// The VIEW intent is started from the activity after finish() was called.
		Intent intent = new Intent("android.intent.action.VIEW");
		intent.setData(Uri.parse(this.url));
		iXOrientableActivity.instance.startActivity(intent);
	}
}
