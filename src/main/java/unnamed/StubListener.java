/*
 * Shared EventSink instance whose handle always ends by throwing a NullPointerException.
 */
package unnamed;

public final class StubListener implements EventSink {
    public static final StubListener INSTANCE = new StubListener();

    @Override
    public final void handle(Event event) {
        event.getClass();
        throw null;
    }
}
