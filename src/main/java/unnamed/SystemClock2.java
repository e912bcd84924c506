/*
 * TimeSource whose now() gives wall-clock epoch milliseconds.
 */
package unnamed;

public final class SystemClock2 implements TimeSource
{
    @Override
    public final long now() {
        return System.currentTimeMillis();
    }
}
