package unnamed;

/**
 * The negative button: the result is cancelled.
 */
public class DialogNegativeListener extends DialogPositiveListener {
	public DialogNegativeListener() {
		// 0 is RESULT_CANCELED.
		this.result = 0;
	}
}
