/*
 * Singleton ObjectEncoder that writes a StorageSnapshot's data into an EncoderContext. The data
 * goes under one field descriptor named "storageMetrics", tagged with proto tag 1. The descriptor
 * is built once in the static initializer and shared by every encode call.
 */
package unnamed;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;

public final class StorageMetricsEncoder implements ObjectEncoder {
    public static final StorageMetricsEncoder INSTANCE = new StorageMetricsEncoder();
    public static final FieldDescriptor STORAGE_METRICS_DESCRIPTOR;

    static {
        ProtoTag protoTag = new ProtoTag(1);
        HashMap hashMap = new HashMap();
        hashMap.put(StorageMetrics.class, protoTag);
        // The property map is copied and wrapped as unmodifiable, so the descriptor's properties
        // cannot change after this point.
        STORAGE_METRICS_DESCRIPTOR = new FieldDescriptor("storageMetrics", Collections.unmodifiableMap(new HashMap(hashMap)));
    }

    @Override
    public final void encode(Object value, Object context) throws IOException {
        // Both casts throw ClassCastException if the arguments are not a StorageSnapshot and an
        // EncoderContext.
        StorageSnapshot storageSnapshot = (StorageSnapshot)value;
        EncoderContext encoderContext = (EncoderContext)context;
        encoderContext.add(STORAGE_METRICS_DESCRIPTOR, storageSnapshot.data);
    }
}
