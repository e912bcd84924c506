package unnamed;

import android.app.Activity;

/**
 * The negative button: the result is cancelled.
 */
public class DialogNegativeListener extends DialogPositiveListener {
	public DialogNegativeListener() {
		this.result = Activity.RESULT_CANCELED;
	}
}
