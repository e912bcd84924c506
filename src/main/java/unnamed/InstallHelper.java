package unnamed;

/**
 * Marks that the install-time and UI-mode lookups are available; SettingsManager skips them while
 * no helper could be created.
 */
public final class InstallHelper {
}
