package unnamed;

/** Stand-in for the cloud storage path helper (packed name as the app calls it). */
public final class o30 {
    /** Drops empty segments, so the path has no leading, trailing or doubled slashes. */
    public static String H(String path) {
        StringBuilder normalized = new StringBuilder();
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) {
                normalized.append(normalized.length() > 0 ? "/" : "").append(segment);
            }
        }
        return normalized.toString();
    }
}
