/*
 * Supplies the Context held by a ContextHolder as a ValueProvider value. The holder is read on
 * each call, and a NullPointerException is thrown while its context is null.
 */
package unnamed;

import android.content.Context;

public final class ContextProvider implements ValueProvider {
    public final ContextHolder holder;

    public ContextProvider(ContextHolder holder) {
        this.holder = holder;
    }

    @Override
    public final Object getValue() {
        Context context = (Context) this.holder.context;
        if (context != null) {
            return context;
        }
        throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
}
