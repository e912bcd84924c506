package unnamed;

public final class LicenseFlags {
    // Cleared whenever LicenseGate saves its state.
    public static boolean cached = false;
}
