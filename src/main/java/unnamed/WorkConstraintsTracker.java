/*
 * Decides whether pieces of work, identified by work spec ids, are free of constraints. It uses
 * seven controllers: network with variants 0 and 1, battery, storage, charging, idle and
 * connectivity. Every public method holds one lock. replaceWork must give the controllers their
 * work ids and register this tracker before isEligible can report a constraint. filterEligible
 * passes the ids that are not constrained to the callback, and reset clears all ids.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;

public final class WorkConstraintsTracker implements ConstraintController.Listener {
    public static final String LOG_TAG = Logger.createTag("WorkConstraintsTracker");
    public final WorkConstraintsCallback callback;
    public final ConstraintController<?>[] trackers;
    public final Object lock;

    public WorkConstraintsTracker(Context context, TaskExecutor taskExecutor, WorkConstraintsCallback callback) {
        Context applicationContext = context.getApplicationContext();
        this.callback = callback;
        // The application context is passed to the controllers rather than the given context, so
        // they do not hold on to a shorter-lived context.
        this.trackers = new ConstraintController[]{new NetworkController(applicationContext, taskExecutor, 0), new BatteryController(applicationContext, taskExecutor), new NetworkController(applicationContext, taskExecutor, 1), new StorageController(applicationContext, taskExecutor), new ChargingController(applicationContext, taskExecutor), new IdleController(applicationContext, taskExecutor), new ConnectivityController(applicationContext, taskExecutor)};
        this.lock = new Object();
    }

    /**
     * Returns false as soon as a controller that tracks this id reports its current value as
     * constrained. A controller whose value is still null is skipped. For example, an id tracked
     * by a battery controller whose value is constrained returns false and logs the battery
     * controller's class name.
     */
    public final boolean isEligible(String workSpecId) {
        synchronized (this.lock) {
            for (ConstraintController constraintController : this.trackers) {
                Object value = constraintController.value;
                if (value != null && constraintController.isConstrained(value) && constraintController.workSpecIds.contains(workSpecId)) {
                    Logger.get().log(LOG_TAG, String.format("Work %s constrained by %s", workSpecId, constraintController.getClass().getSimpleName()));
                    return false;
                }
            }
            return true;
        }
    }

    public final void filterEligible(ArrayList workSpecIds) {
        // The lock is reentrant, so the isEligible calls inside this block take it again without
        // blocking.
        synchronized (this.lock) {
            ArrayList<String> results = new ArrayList<String>();
            for (String workSpecId : (ArrayList<String>) workSpecIds) {
                if (!this.isEligible(workSpecId)) continue;
                Logger.get().log(LOG_TAG, String.format("Constraints met for %s", workSpecId));
                results.add(workSpecId);
            }
            WorkConstraintsCallback workConstraintsCallback = this.callback;
            // With no callback the filtered list is discarded; an empty input still delivers an
            // empty list.
            if (workConstraintsCallback != null) {
                workConstraintsCallback.onAllConstraintsMet(results);
            }
        }
    }

    /**
     * Three passes: first clear each controller's tracker, then replace every controller's work
     * ids, then register this object as tracker with the controller's current value. The ids
     * therefore change while no controller has this tracker set.
     */
    public final void replaceWork(Collection collection) {
        synchronized (this.lock) {
            for (ConstraintController constraintController : this.trackers) {
                if (constraintController.tracker == null) continue;
                constraintController.tracker = null;
                constraintController.setTracker(null, constraintController.value);
            }
            for (ConstraintController constraintController : this.trackers) {
                constraintController.replaceWorkSpecIds(collection);
            }
            for (ConstraintController constraintController : this.trackers) {
                if (constraintController.tracker == this) continue;
                constraintController.tracker = this;
                constraintController.setTracker(this, constraintController.value);
            }
        }
    }

    public final void reset() {
        synchronized (this.lock) {
            for (ConstraintController constraintController : this.trackers) {
                ArrayList workSpecIds = constraintController.workSpecIds;
                // Controllers with no ids are skipped, so a listener is notified only when ids
                // were actually removed.
                if (workSpecIds.isEmpty()) continue;
                workSpecIds.clear();
                constraintController.listener.onConstraintChanged(constraintController);
            }
        }
    }
}
