package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

import com.jalmelia.supersoccerchampsfre.iXOrientableActivity;

/**
 * A dialog button of iXOrientableActivity: sets the activity's result, closes the dialog and
 * finishes the activity. Needs iXOrientableActivity.instance to be non-null.
 */
public class DialogPositiveListener implements DialogInterface.OnClickListener {
	public int result = Activity.RESULT_OK;

	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {
		iXOrientableActivity.instance.setResult(this.result);
		dialogInterface.dismiss();
		iXOrientableActivity.instance.finish();
	}
}
