package unnamed;

/**
 * "No, thanks" of the link dialog: the result is cancelled and the activity closes.
 */
public final class LinkDialogNegativeListener extends DialogNegativeListener {
}
