package unnamed;

/**
 * One queued translation: the target language and the English text.
 */
public final class TranslationRequest {
    public final String language;
    public final String text;

    public TranslationRequest(String language, String text) {
        this.language = language;
        this.text = text;
    }
}
