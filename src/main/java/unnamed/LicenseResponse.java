package unnamed;

/**
 * The licence server's answer as the policy gets it: the code it answered with, the code the
 * request expected, and its extras as a query string ("VT=...&GT=...&GR=...").
 */
public final class LicenseResponse {
    public final int code;
    public final int expectedCode;
    public final String extras;

    public LicenseResponse(int code, int expectedCode, String extras) {
        this.code = code;
        this.expectedCode = expectedCode;
        this.extras = extras;
    }
}
