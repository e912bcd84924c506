/*
 * Runs queued BackgroundTasks one after another on a single-thread pool. scheduleNext takes the
 * head of the deque, records it as the active task and starts it on the pool. An empty deque
 * leaves active null and starts nothing.
 */
package unnamed;

import java.util.ArrayDeque;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class SerialExecutor implements BackgroundTask.Callback {
    public final ArrayDeque<BackgroundTask> tasks = new ArrayDeque<>();
    public final ThreadPoolExecutor executor;
    public BackgroundTask active = null;

    public SerialExecutor() {
        // One core and one maximum thread on an unbounded queue, so tasks handed to the pool run
        // one at a time in submission order.
        this.executor = new ThreadPoolExecutor(1, 1, 1L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    }

    public final void scheduleNext() {
        BackgroundTask backgroundTask = this.tasks.poll();
        this.active = backgroundTask;
        if (backgroundTask != null) {
            backgroundTask.executeOnExecutor(this.executor);
        }
    }
}
