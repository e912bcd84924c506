package unnamed;

/**
 * Options the game was started with, such as "achievements" or "leaderboards" for the screen to
 * show once signed in. Null when there are none.
 */
public final class LaunchOptions {
    public static String[] params;

    public static boolean hasOption(String option) {
        for (String param : params) {
            if (option.equals(param)) {
                return true;
            }
        }
        return false;
    }
}
