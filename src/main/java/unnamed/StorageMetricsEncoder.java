package unnamed;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;

public final class StorageMetricsEncoder implements ObjectEncoder {
    public static final StorageMetricsEncoder INSTANCE = new StorageMetricsEncoder();
    public static final FieldDescriptor STORAGE_METRICS_DESCRIPTOR;

    static {
        // Tags the single field as proto field 1.
        ProtoTag protoTag = new ProtoTag(1);
        HashMap hashMap = new HashMap();
        hashMap.put(StorageMetrics.class, protoTag);
        // The tag map is copied and wrapped, so it cannot change after this.
        FieldDescriptor fieldDescriptor = new FieldDescriptor("storageMetrics", Collections.unmodifiableMap(new HashMap(hashMap)));
        STORAGE_METRICS_DESCRIPTOR = fieldDescriptor;
    }

    @Override
    public final void encode(Object object, Object object2) throws IOException {
        // Throws ClassCastException for any other argument types.
        StorageSnapshot storageSnapshot = (StorageSnapshot)object;
        EncoderContext encoderContext = (EncoderContext)object2;
        Object data = storageSnapshot.data;
        encoderContext.add(STORAGE_METRICS_DESCRIPTOR, data);
    }
}
