/*
 * Applies a font family from a configuration event to its FontTextView. When the view accepts the
 * event, the integer font_family is stored on the view and mapped to one of four platform
 * typefaces.
 */
package unnamed;

import android.graphics.Typeface;

public final class FontFamilyListener implements ResponseListener {
    public final FontTextView textView;

    public FontFamilyListener(FontTextView textView) {
        this.textView = textView;
    }

    @Override
    public final void onResponse(ConfigEvent event) {
        if (this.textView.isApplicable(event)) {
            int fontFamily = event.values.getInt("font_family");
            this.textView.fontFamily = fontFamily;
            FontTextView fontTextView = this.textView;
            // Values outside 0 to 3 are still stored on the view but leave its current typeface
            // unchanged.
            if (fontFamily == 0) {
                fontTextView.setTypeface(Typeface.DEFAULT);
            } else if (fontFamily == 1) {
                fontTextView.setTypeface(Typeface.SERIF);
            } else if (fontFamily == 2) {
                fontTextView.setTypeface(Typeface.SANS_SERIF);
            } else if (fontFamily == 3) {
                fontTextView.setTypeface(Typeface.MONOSPACE);
            }
        }
    }
}
