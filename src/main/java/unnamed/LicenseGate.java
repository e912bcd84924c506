/*
 * Keeps a license verdict and its time limits in the "iX" preferences, stored through a PrefsStore
 * that uses the given cipher. The constructor reloads the saved values, resets any that lie
 * implausibly far in the future, and stamps a save time. applyState records each new verdict, and
 * computeExpiry and shouldBlock read the stored limits against the clock. Writes are batched in
 * the store's editor and applied at the end of the constructor and of applyState. Both paths also
 * clear LicenseFlags.cached.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;

public final class LicenseGate {
    public final PrefsStore prefs;
    public Context context = null;
    public long responseTime = 0;
    public final long aesTime;
    public long eotCount;
    public long enlTime;
    public long lockUntil;
    /**
     * Set to 1 through 5 by different paths: 1 when a licensed limit has already passed, 2 for
     * OVER_QUOTA, 3 for a forced NOT_LICENSED, 4 for a missing limit and 5 for an expiry that is
     * too far ahead.
     */
    public long pendingAction = 0;
    /**
     * Holds 1 LICENSED, 2 NOT_LICENSED or 3 RETRY, because applyState folds 4 OVER_QUOTA into 3.
     */
    public int state;
    public long nipTime = 0;
    /**
     * Static, so it is shared by every instance and stays true for the rest of the process once
     * set.
     */
    public static boolean counted = false;
    public long installTime = 0;
    public long lastChangeTime = 0L;

    public LicenseGate(Context context, PrefsCipher prefsCipher) {
        this.context = context;
        SharedPreferences sharedPreferences = context.getSharedPreferences("iX", 0);
        this.prefs = new PrefsStore(sharedPreferences, prefsCipher);
        // A stored name outside the four known names makes parseLicenseResponse throw here.
        this.state = LicenseUtil.parseLicenseResponse(this.prefs.getString("aee", "RETRY"));
        this.lockUntil = Long.parseLong(this.prefs.getString("aip", "0"));
        this.enlTime = Long.parseLong(this.prefs.getString("enl", "0"));
        this.aesTime = Long.parseLong(this.prefs.getString("aes", "0"));
        this.eotCount = Long.parseLong(this.prefs.getString("eot", "0"));
        this.installTime = Long.parseLong(this.prefs.getString("iie", "0"));
        this.nipTime = Long.parseLong(this.prefs.getString("nip", "0"));
        this.responseTime = Long.parseLong(this.prefs.getString("are", Long.toString(System.currentTimeMillis())));
        // 2592000000 ms is 30 days, so a lock limit more than 30 days ahead is discarded together
        // with its start time.
        if (this.lockUntil > System.currentTimeMillis() + 2592000000L) {
            this.lockUntil = 0L;
            this.nipTime = 0L;
        }
        if (this.enlTime > System.currentTimeMillis() + 2592000000L) {
            this.enlTime = 0L;
        }
        // An install time in the future, or a start time later than the lock limit, means the
        // stored limits are inconsistent, so all of them are reset.
        if (this.installTime > System.currentTimeMillis() || this.nipTime > this.lockUntil) {
            this.setAip("0");
            this.setEnl("0");
            this.setAes("0");
            this.lockUntil = 0L;
            this.nipTime = 0L;
            this.enlTime = 0L;
            this.installTime = 0L;
        }
        // The last stored save time lies in the future: reset the stored limits.
        if (this.responseTime > System.currentTimeMillis()) {
            this.setAip("0");
            this.setEnl("0");
            this.setAes("0");
            this.lockUntil = 0L;
            this.nipTime = 0L;
            this.enlTime = 0L;
            this.eotCount = 0L;
            this.responseTime = 0L;
        }
        long now = System.currentTimeMillis();
        // The new save time is the later of the saved and current times plus 500 ms, so the saved
        // time never moves backwards.
        now = this.responseTime > now ? this.responseTime : now;
        this.prefs.putString("are", Long.toString(now += 500L));
        SharedPreferences.Editor editor = this.prefs.editor;
        if (editor != null) {
            editor.apply();
            this.prefs.editor = null;
        }
        LicenseFlags.cached = false;
    }

    public static long clampElapsed(long expirationMillis, long elapsedMillis) {
        // Subtracts (elapsed / 86407592) % 7592 from the expiration and falls back to the
        // expiration when the result is not positive; for example, expiration 1000 with elapsed 0
        // gives 1000.
        elapsedMillis = expirationMillis - elapsedMillis / 86407592L % 7592L;
        if (elapsedMillis <= 0L) {
            elapsedMillis = expirationMillis;
        }
        return elapsedMillis;
    }

    public final boolean shouldBlock() {
        Context context = this.context;
        long now = System.currentTimeMillis();
        int currentState = this.state;
        // A NOT_LICENSED state returns false before any other check.
        if (currentState == 2) {
            return false;
        }
        if (currentState == 3 || now > this.lockUntil && this.lockUntil != 0L) {
            try {
                // In RETRY, or once a non-zero lock limit has passed, LicenseReceiver is enabled
                // (state 1, flag 1, i.e. enabled without killing the app); any failure here is
                // ignored.
                context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, LicenseReceiver.class), 1, 1);
            }
            catch (Exception exception) {
            }
        }
        currentState = this.state;
        long aesLimit = this.aesTime;
        // A LICENSED state with a current AppSession returns true while the clock is within
        // computeExpiry, or within enlTime while the RETRY count has not passed aesTime.
        if (currentState == 1 && AppSession.current() != null) {
            if (now <= this.computeExpiry() || now <= this.enlTime && this.eotCount <= aesLimit) {
                int latestState = this.state;
                return latestState == 1 && latestState != 2;
            }
        } else if (this.state == 3 && now < this.lastChangeTime + 60000L
                && (now <= this.computeExpiry() || now <= this.enlTime || this.eotCount <= aesLimit)
                && this.state == 3) {
            // A RETRY state returns true only within one minute of the last applyState call, and
            // only while one of the limits still holds.
            return true;
        }
        return false;
    }

    /**
     * Extends lockUntil by twice the span from nipTime to lockUntil, with the span capped at 45
     * days. For example, a nipTime 10 days before lockUntil gives lockUntil plus 20 days. An unset
     * start or a non-positive span returns lockUntil unchanged.
     */
    public final long computeExpiry() {
        long span = this.lockUntil;
        if (this.nipTime <= 0L) {
            return span;
        }
        span = this.lockUntil;
        span -= this.nipTime;
        if (span <= 0L) {
            return this.lockUntil;
        }
        long expiry = span;
        if (span > 3888000000L) {
            expiry = 3888000000L;
        }
        expiry = expiry * 2L + this.lockUntil;
        // A result more than 90 days ahead clears the start time, records action 5 and falls back
        // to lockUntil.
        if (expiry > System.currentTimeMillis() + 7776000000L) {
            this.nipTime = 0L;
            this.pendingAction = 5L;
            return this.lockUntil;
        }
        return expiry;
    }

    public final void applyState(int newState, LicenseResponse licenseResponse) {
        long value;
        if (newState == 4) {
            newState = 3;
            this.pendingAction = 2L;
        }
        PrefsStore store = this.prefs;
        // Any verdict other than RETRY resets the RETRY count; RETRY increments it at most once
        // per process because of the static flag.
        if (newState != 3) {
            this.eotCount = 0L;
            store.putString("eot", Long.toString(0L));
        } else if (!counted) {
            counted = true;
            value = this.eotCount + 1L;
            this.eotCount = value;
            store.putString("eot", Long.toString(value));
        }
        if (newState == 1) {
            String extras = licenseResponse.extras;
            HashMap<String, String> map = new HashMap<>();
            try {
                // The extras are parsed as a query string. A key that is missing leaves null,
                // which makes setAip default to 15 minutes ahead and makes setEnl and setAes store
                // "0".
                QueryDecoder.decodeQuery(new URI("?" + extras), map);
            }
            catch (URISyntaxException exception) {
                // malformed extras leave the map empty
            }
            this.state = newState;
            this.setAip(map.get("VT"));
            this.setEnl(map.get("GT"));
            this.setAes(map.get("GR"));
            if (this.installTime == 0L) {
                this.installTime = System.currentTimeMillis();
                store.putString("iie", Long.toString(this.installTime));
            }
            if (this.lockUntil < System.currentTimeMillis()) {
                this.pendingAction = 1L;
            }
        }
        // A NOT_LICENSED verdict, or a response whose code differs from its expected code, clears
        // every limit and the install time and is stored as NOT_LICENSED.
        if (newState == 2 || licenseResponse != null && licenseResponse.code != licenseResponse.expectedCode) {
            this.setAip("0");
            this.setEnl("0");
            this.setAes("0");
            store.putString("iie", "0");
            newState = 2;
            this.pendingAction = 3L;
        }
        // The change time is what lets shouldBlock's one-minute RETRY window work.
        this.lastChangeTime = System.currentTimeMillis();
        this.state = newState;
        store.putString("aee", LicenseUtil.licenseResponseName(newState));
        value = System.currentTimeMillis();
        value = this.responseTime > value ? this.responseTime : value;
        store.putString("are", Long.toString(value += 500L));
        SharedPreferences.Editor editor = store.editor;
        if (editor != null) {
            editor.apply();
            store.editor = null;
        }
        LicenseFlags.cached = false;
    }

    /**
     * Only numeric text is stored, otherwise "0". The final aesTime field is not updated, so the
     * new value is read only when a LicenseGate is next constructed.
     */
    public final void setAes(String string) {
        try {
            Long.parseLong(string);
        }
        catch (NumberFormatException numberFormatException) {
            string = "0";
        }
        this.prefs.putString("aes", string);
    }

    public final void setEnl(String string) {
        try {
            this.enlTime = Long.parseLong(string);
        }
        catch (NumberFormatException numberFormatException) {
            this.enlTime = 0L;
            string = "0";
        }
        this.prefs.putString("enl", string);
    }

    /**
     * Null or non-numeric text sets the limit to 15 minutes from now and records action 4.
     */
    public final void setAip(String string) {
        Long value;
        try {
            value = Long.parseLong(string);
        }
        catch (NumberFormatException numberFormatException) {
            value = System.currentTimeMillis() + 900000L;
            this.pendingAction = 4L;
            string = Long.toString(value);
        }
        this.lockUntil = value;
        PrefsStore store = this.prefs;
        store.putString("aip", string);
        // The start time takes the same value only when it is unset or the limit is "0", so it
        // marks where the current lock period began for computeExpiry.
        if (this.nipTime == 0L || string.equals("0")) {
            this.nipTime = value;
            store.putString("nip", string);
        }
    }
}
