/*
 * Work request holding a final id, WorkSpec and tag set, produced by a generic Builder. The
 * Builder starts with a random UUID, a WorkSpec naming the worker class, and that class name as a
 * tag. build rejects expedited specs that carry constraints it does not allow.
 */
package unnamed;

import android.os.Build;

import androidx.work.ListenableWorker;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public abstract class WorkRequest
{
    public final UUID id;
    public final WorkSpec workSpec;
    public final Set<String> tags;
    
    public WorkRequest(final UUID id, final WorkSpec workSpec, final HashSet<String> tags) {
        this.id = id;
        this.workSpec = workSpec;
        this.tags = tags;
    }
    
    public abstract static class Builder<B extends Builder<?, ?>, W extends WorkRequest>
    {
        public UUID id;
        public WorkSpec workSpec;
        public final HashSet<String> tags;
        
        public Builder(final Class<? extends ListenableWorker> cls) {
            this.tags = new HashSet<String>();
            this.id = UUID.randomUUID();
            this.workSpec = new WorkSpec(this.id.toString(), cls.getName());
            this.tags.add(cls.getName());
        }
        
        public final SimpleWorkRequest build() {
            final SimpleWorkRequest workRequest = new SimpleWorkRequest((SimpleWorkRequest.Builder)this);
            final Constraints constraints = this.workSpec.constraints;
            final int sdkInt = Build.VERSION.SDK_INT;
            // unsupported is 1 when any constraint other than network or storage applies: content
            // URI triggers on API 24+, battery-not-low, charging, or device idle on API 23+;
            // requiresCharging alone gives 1.
            final int unsupported = (sdkInt < Build.VERSION_CODES.N || constraints.contentUriTriggers.triggers.size() <= 0) && !constraints.requiresBatteryNotLow && !constraints.requiresCharging && (sdkInt < Build.VERSION_CODES.M || !constraints.requiresDeviceIdle) ? 0 : 1;
            if (this.workSpec.expedited && unsupported != 0) {
                throw new IllegalArgumentException("Expedited jobs only support network and storage constraints");
            }
            // fresh id and spec copy so the builder can be reused
            this.id = UUID.randomUUID();
            this.workSpec = new WorkSpec(this.workSpec);
            this.workSpec.id = this.id.toString();
            return workRequest;
        }
    }
}
