package unnamed;

/**
 * String joins shared by the settings, licence and Play Games code.
 */
public final class StringHelper {
    public static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    public static String concat(String a, String b) {
        return a + b;
    }

    public static String combine(String a, String b) {
        return a + b;
    }
}
