package unnamed;

/**
 * Starts the diagnostics line of a support email.
 */
public final class DiagnosticsBuilder {
    public static StringBuilder buildVersionPrefix(String prefix, String version, String suffix) {
        return new StringBuilder(prefix).append(version).append(suffix);
    }
}
