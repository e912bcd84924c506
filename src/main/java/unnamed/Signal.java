/*
 * Immutable value holding a signal's name, code and address. It compares equal to any
 * implementation of the Crashlytics Signal type whose three getters match.
 */
package unnamed;

public final class Signal
extends CrashlyticsReport.Session.Event.Application.Execution.Signal {
    public final String name;
    public final String code;
    public final long address;

    public Signal(String name, String code, long address) {
        this.name = name;
        this.code = code;
        this.address = address;
    }

    @Override
    public final long getAddress() {
        return this.address;
    }

    @Override
    public final String getCode() {
        return this.code;
    }

    @Override
    public final String getName() {
        return this.name;
    }

    @Override
    public final boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        // Compares against the abstract type, not this class, so equality also holds with other
        // implementations of the same type.
        if (!(object instanceof CrashlyticsReport.Session.Event.Application.Execution.Signal)) {
            return false;
        }
        CrashlyticsReport.Session.Event.Application.Execution.Signal other = (CrashlyticsReport.Session.Event.Application.Execution.Signal)object;
        return this.name.equals(other.getName()) && this.code.equals(other.getCode()) && this.address == other.getAddress();
    }

    @Override
    public final int hashCode() {
        int nameHash = this.name.hashCode();
        // 0xF4243 equals the multiplier 1000003. Name, code and address are mixed by alternating
        // multiply and XOR.
        int result = 0xF4243 ^ nameHash;
        int multiplier = 1000003;
        result = result * multiplier ^ this.code.hashCode();
        long address = this.address;
        int shifted = result * multiplier;
        // The address is folded to 32 bits by XOR-ing its high and low halves; for example,
        // 0x100000002 becomes 3.
        address = address >>> 32 ^ address;
        return shifted ^ (int)address;
    }

    @Override
    public final String toString() {
        // The output reads Signal{name=..., code=..., address=...}.
        StringBuilder stringBuilder = new StringBuilder();
        LicenseUtil.appendStrings(stringBuilder, "Signal{name=", this.name);
        stringBuilder.append(", code=");
        stringBuilder.append(this.code);
        stringBuilder.append(", address=");
        return LicenseUtil.appendLong(stringBuilder, this.address, "}");
    }
}
