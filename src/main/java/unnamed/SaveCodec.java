package unnamed;

/**
 * Saved-game payloads as read back from a snapshot. They are stored as buildSnapshotPayload
 * builds them, so decoding hands them back as they are.
 */
public final class SaveCodec {
    public static byte[] decode(byte[] data) {
        return data;
    }
}
