/*
 * Static string helpers: small concatenation utilities, plus mappings between int codes and fixed
 * status names. Each code-to-name method has its own table. parseLicenseResponse is the inverse of
 * licenseResponseName for codes 1 to 4.
 */
package unnamed;

import java.util.HashMap;

public final class LicenseUtil {
    /**
     * Appends value after separator; an empty prefix takes the value alone.
     */
    public static String joinWithSeparator(String prefix, String value, String separator) {
        return prefix.isEmpty() ? value : prefix + separator + value;
    }

    /**
     * Plain concatenation of three strings; a null argument appears as the text "null".
     */
    public static String concat3(String a, String b, String c) {
        return a + b + c;
    }

    /**
     * Appends to the caller's builder and returns the whole builder content, so any text added
     * before the call is part of the result.
     */
    public static String appendLong(StringBuilder sb, long value, String suffix) {
        sb.append(value);
        sb.append(suffix);
        return sb.toString();
    }

    public static String appendStrings(StringBuilder sb, String prefix, String value) {
        sb.append(prefix);
        sb.append(value);
        return sb.toString();
    }

    /**
     * Returns the builder rather than a string, so callers can keep appending.
     */
    public static StringBuilder buildMessage(String prefix, int firstInt, String middle, int secondInt, String suffix) {
        return (new StringBuilder(prefix)).append(firstInt).append(middle).append(secondInt).append(suffix);
    }

    /**
     * Returns a new mutable raw HashMap holding the one entry.
     */
    public static HashMap singletonMap(String key, String value) {
        HashMap map = new HashMap();
        map.put(key, value);
        return map;
    }

    /**
     * Any code outside 1 to 4 ends in a NullPointerException from throw null, instead of a name.
     */
    public static String licenseResponseName(int code) {
        String fmt;
        switch (code) {
            case 1: {
                fmt = "LICENSED";
                break;
            }
            case 2: {
                fmt = "NOT_LICENSED";
                break;
            }
            case 3: {
                fmt = "RETRY";
                break;
            }
            case 4: {
                fmt = "OVER_QUOTA";
                break;
            }
            default: {
                throw null;
            }
        }
        return fmt;
    }

    /**
     * For this method and the ones after it, an unknown code yields the literal text "null" rather
     * than an exception.
     */
    public static String licenseStatusName(int code) {
        String fmt;
        switch (code) {
            case 1: {
                fmt = "OK";
                break;
            }
            case 2: {
                fmt = "TRANSIENT_ERROR";
                break;
            }
            case 3: {
                fmt = "FATAL_ERROR";
                break;
            }
            case 4: {
                fmt = "INVALID_PAYLOAD";
                break;
            }
            default: {
                fmt = "null";
                break;
            }
        }
        return fmt;
    }

    public static String statusName(int code) {
        String fmt;
        switch (code) {
            case 1: {
                fmt = "OK";
                break;
            }
            case 2: {
                fmt = "BAD_CONFIG";
                break;
            }
            default: {
                fmt = "null";
                break;
            }
        }
        return fmt;
    }

    public static String actionName(int code) {
        String fmt;
        switch (code) {
            case 1: {
                fmt = "RUN_AS_NON_EXPEDITED_WORK_REQUEST";
                break;
            }
            case 2: {
                fmt = "DROP_WORK_REQUEST";
                break;
            }
            default: {
                fmt = "null";
                break;
            }
        }
        return fmt;
    }

    /**
     * Same table as licenseResponseName, except that unknown codes return "null" instead of
     * throwing.
     */
    public static String policyName(int code) {
        String fmt;
        switch (code) {
            case 1: {
                fmt = "LICENSED";
                break;
            }
            case 2: {
                fmt = "NOT_LICENSED";
                break;
            }
            case 3: {
                fmt = "RETRY";
                break;
            }
            case 4: {
                fmt = "OVER_QUOTA";
                break;
            }
            default: {
                fmt = "null";
                break;
            }
        }
        return fmt;
    }

    public static String errorName(int code) {
        String fmt;
        switch (code) {
            case 1: {
                fmt = "OK";
                break;
            }
            case 2: {
                fmt = "BAD_CONFIG";
                break;
            }
            case 3: {
                fmt = "AUTH_ERROR";
                break;
            }
            default: {
                fmt = "null";
                break;
            }
        }
        return fmt;
    }

    /**
     * Matching is exact and case-sensitive; LicenseGate relies on this when it reloads the stored
     * verdict name.
     */
    public static int parseLicenseResponse(String name) {
        if (name == null) {
            throw new NullPointerException("Name is null");
        }
        if (name.equals("LICENSED")) {
            return 1;
        }
        if (name.equals("NOT_LICENSED")) {
            return 2;
        }
        if (name.equals("RETRY")) {
            return 3;
        }
        if (name.equals("OVER_QUOTA")) {
            return 4;
        }
        // The unknown name is appended to a fixed enum-style message in the
        // IllegalArgumentException.
        String detail = "No enum constant com.android.vending.licensing.Policy.LicenseResponse.";
        String combined = detail.concat(name);
        throw new IllegalArgumentException(combined);
    }
}
