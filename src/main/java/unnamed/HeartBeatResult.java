/*
 * Immutable value pairing a user agent with a list of used dates, implementing HeartBeatInfo with
 * value equality. userAgent must be non-null or the constructor throws. usedDates is kept as the
 * given reference, with no copy or check.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class HeartBeatResult extends HeartBeatInfo {
    public final String userAgent;
    public final List<String> usedDates;

    public HeartBeatResult(String userAgent, ArrayList<String> usedDates) {
        if (userAgent != null) {
            this.userAgent = userAgent;
            this.usedDates = usedDates;
            return;
        }
        throw new NullPointerException("Null userAgent");
    }

    @Override
    public final List<String> getUsedDates() {
        return this.usedDates;
    }

    @Override
    public final String getUserAgent() {
        return this.userAgent;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Equality holds against any HeartBeatInfo, not only this class, and compares both fields
        // through their getters.
        if (o instanceof HeartBeatInfo) {
            HeartBeatInfo that = (HeartBeatInfo) o;
            return this.userAgent.equals(that.getUserAgent()) && this.usedDates.equals(that.getUsedDates());
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Mixes the two field hashes with the multiplier 1000003, so objects that are equal under
        // equals get the same hash.
        return ((this.userAgent.hashCode() ^ 1000003) * 1000003) ^ this.usedDates.hashCode();
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("HeartBeatResult{userAgent=");
        sb.append(this.userAgent);
        sb.append(", usedDates=");
        sb.append(this.usedDates);
        sb.append("}");
        return sb.toString();
    }
}
