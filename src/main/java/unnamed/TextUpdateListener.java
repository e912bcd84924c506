/*
 * On each config response that its TextBinder accepts, reads the "text" value from the event data,
 * caches it in lastText and shows it through setText.
 */
package unnamed;

public final class TextUpdateListener implements ResponseListener {
    public final TextBinder binder;

    public TextUpdateListener(TextBinder textBinder) {
        this.binder = textBinder;
    }

    @Override
    public final void onResponse(ConfigEvent configEvent) {
        TextBinder textBinder = this.binder;
        if (textBinder.accepts(configEvent)) {
            String text = configEvent.data.getString("text");
            // The text is cached before it is shown, so lastText already holds the new value when
            // setText runs.
            textBinder.lastText = text;
            textBinder.setText(text);
        }
    }
}
