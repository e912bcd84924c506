/*
 * Immutable log-event value: a timestamp and uptime, an optional code, payload bytes or JSON, a
 * timezone offset and network info. equals accepts any AbstractLogEvent and compares it field by
 * field through its getters. hashCode and toString cover the same seven fields, so equal events
 * hash alike.
 */
package unnamed;

import java.util.Arrays;

public final class LogEvent extends AbstractLogEvent {
	public final long eventTimeMs;
	public final Integer eventCode;
	public final long eventUptimeMs;
	/**
	 * The constructor stores this array as given and the getter returns the same reference.
	 * Changing its bytes changes equals and hashCode.
	 */
	public final byte[] sourceExtension;
	public final String sourceExtensionJsonProto3;
	public final long timezoneOffsetSeconds;
	public final NetworkConnectionInfo networkConnectionInfo;

	@Override
	public final Integer getEventCode() {
		return eventCode;
	}

	@Override
	public final long getEventTimeMs() {
		return eventTimeMs;
	}

	@Override
	public final long getEventUptimeMs() {
		return eventUptimeMs;
	}

	@Override
	public final NetworkConnectionInfo getNetworkConnectionInfo() {
		return networkConnectionInfo;
	}

	@Override
	public final byte[] getSourceExtension() {
		return sourceExtension;
	}

	@Override
	public final String getSourceExtensionJsonProto3() {
		return sourceExtensionJsonProto3;
	}

	@Override
	public final long getTimezoneOffsetSeconds() {
		return timezoneOffsetSeconds;
	}


	public LogEvent(
			long eventTimeMs,
			Integer eventCode,
			long eventUptimeMs,
			byte[] sourceExtension,
			String sourceExtensionJsonProto3,
			long timezoneOffsetSeconds,
			NetworkConnectionInfo networkConnectionInfo) {
		this.eventTimeMs = eventTimeMs;
		this.eventCode = eventCode;
		this.eventUptimeMs = eventUptimeMs;
		this.sourceExtension = sourceExtension;
		this.sourceExtensionJsonProto3 = sourceExtensionJsonProto3;
		this.timezoneOffsetSeconds = timezoneOffsetSeconds;
		this.networkConnectionInfo = networkConnectionInfo;
	}

	@Override
	public final boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (o instanceof AbstractLogEvent) {
			AbstractLogEvent that = (AbstractLogEvent) o;
			// Integer and reference fields compare null-safely. Arrays.equals compares the byte
			// contents, and two null arrays are equal.
			return this.eventTimeMs == that.getEventTimeMs()
					&& (this.eventCode == null ? that.getEventCode() == null : this.eventCode.equals(that.getEventCode()))
					&& this.eventUptimeMs == that.getEventUptimeMs()
					&& Arrays.equals(this.sourceExtension,
					(that instanceof LogEvent) ? ((LogEvent) that).sourceExtension : that.getSourceExtension())
					&& (this.sourceExtensionJsonProto3 == null ? that.getSourceExtensionJsonProto3() == null : this.sourceExtensionJsonProto3.equals(that.getSourceExtensionJsonProto3()))
					&& this.timezoneOffsetSeconds == that.getTimezoneOffsetSeconds()
					&& (this.networkConnectionInfo == null ? that.getNetworkConnectionInfo() == null : this.networkConnectionInfo.equals(that.getNetworkConnectionInfo()));
		}
		return false;
	}

	@Override
	public final int hashCode() {
		// Each step multiplies by 1000003 and then XORs in one field, so both the values and their
		// order affect the hash.
		int hash = 1;
		hash *= 1000003;
		// Folds the long into 32 bits by XORing its high and low halves. 0x100000002 gives 1 ^
		// 0x100000002, whose low 32 bits are 3.
		hash ^= (int) ((this.eventTimeMs >>> 32) ^ this.eventTimeMs);
		hash *= 1000003;
		hash ^= (this.eventCode == null) ? 0 : this.eventCode.hashCode();
		hash *= 1000003;
		hash ^= (int) ((this.eventUptimeMs >>> 32) ^ this.eventUptimeMs);
		hash *= 1000003;
		// Arrays.hashCode hashes the contents and gives 0 for null, matching Arrays.equals above.
		hash ^= Arrays.hashCode(this.sourceExtension);
		hash *= 1000003;
		hash ^= (this.sourceExtensionJsonProto3 == null) ? 0 : this.sourceExtensionJsonProto3.hashCode();
		hash *= 1000003;
		hash ^= (int) ((this.timezoneOffsetSeconds >>> 32) ^ this.timezoneOffsetSeconds);
		hash *= 1000003;
		hash ^= (this.networkConnectionInfo == null) ? 0 : this.networkConnectionInfo.hashCode();
		return hash;
	}

	@Override
	public final String toString() {
		return StringHelper.newBuilder("LogEvent{eventTimeMs=").append(this.eventTimeMs)
				.append(", eventCode=").append(this.eventCode)
				.append(", eventUptimeMs=").append(this.eventUptimeMs)
				.append(", sourceExtension=").append(Arrays.toString(this.sourceExtension))
				.append(", sourceExtensionJsonProto3=").append(this.sourceExtensionJsonProto3)
				.append(", timezoneOffsetSeconds=").append(this.timezoneOffsetSeconds)
				.append(", networkConnectionInfo=").append(this.networkConnectionInfo)
				.append("}").toString();
	}

	/**
	 * Boxed fields let each value stay null until it is set.
	 */
	public static final class Builder extends AbstractLogEvent.Builder {
		public Long eventTimeMs;
		public Integer eventCode;
		public Long eventUptimeMs;
		public byte[] sourceExtension;
		public String sourceExtensionJsonProto3;
		public Long timezoneOffsetSeconds;
		public NetworkConnectionInfo networkConnectionInfo;
	}
}
