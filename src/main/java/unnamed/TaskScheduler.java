/*
 * Pairs a TaskHost with its own single-thread scheduled executor, so tasks it runs never overlap.
 * It also holds two public ScheduledFuture slots that start out null.
 */
package unnamed;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;

public final class TaskScheduler {
    public final ScheduledExecutorService executor;
    public final TaskHost host;
    public ScheduledFuture<?> pollFuture;
    public ScheduledFuture<?> timeoutFuture;

    public TaskScheduler(TaskHost host) {
        this.host = host;
        this.executor = Executors.newSingleThreadScheduledExecutor();
    }
}
