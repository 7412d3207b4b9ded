package com.dalnonex.common.resultsservice.rum;

import com.google.protobuf.InvalidProtocolBufferException;
import com.dalnonex.common.resultsservice.rum.proto.RumActiveSessionProtos;
import com.dalnonex.common.resultsservice.rum.proto.RumDimensionsProtos;

import java.io.IOException;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicInteger;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;
import org.codehaus.xfire.aegis.type.java5.XmlType;

/**
 * Contains the checkpoint count of sessions active at the start of this bucket, the number of sessions created in this bucket and
 * the number of sessions expired in this bucket.
 * 
 * If the next bucket's expected active count does not match the active session total calculated for this bucket, the checkpoint
 * fails validation.
 */
@XmlType(namespace = "http://www.dalnonex.com/services/resultsservice", extensibleAttributes = false, extensibleElements = false)
public class RumActiveSessionValue extends RumTemplatableV2 implements Serializable {

	/**
	 * Represents "Session" Results operations.
	 */
	public static enum Op {
		created, expired, checkpoint;
	}

	/**
	 * serialVersionUID for Serializable
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Lock for the steps that read or write several counters together (combine,
	 * validateCheckpoint, clearIncrements, clone). increment and the setters do not take it; they
	 * rely only on each counter being atomic.
	 */
	private final Object MUTEX = new Object();

	// This is the start count; -1 when no checkpoint has been set.
	private AtomicInteger activeTotalCheckpoint = new AtomicInteger(-1);
	private AtomicInteger createdNowCount = new AtomicInteger();
	private AtomicInteger expiredNowCount = new AtomicInteger();

	/**
	 * The transient fields below are not written by toJSON or exportProto, and importProto and
	 * parseJSON leave them unchanged.
	 */
	private transient boolean forceCheckpoint;

	private transient volatile boolean previousCheckpointValid;
	private transient volatile boolean nextCheckpointValidating;

	/**
	 * Held weakly so this value does not keep the previous buffered value reachable; the getter
	 * can return null once that value is collected.
	 */
	private transient volatile WeakReference<RumActiveSessionValue> previousBufferedValue;

	// Calculated active totals below this value fail checkpoint validation.
	private transient int checkpointMinimumOverride = 0;

	private transient long firstForPeriod = -1;

	public RumActiveSessionValue() {
	}

	@Override
	public void parseJSON(JsonParser parser) throws IOException {
		// Reads name/value pairs until the closing brace. An opening brace at the current token is
		// stepped over first, so parsing works whether the parser starts before or on the object.
		// Fields missing from the input keep their current values.
		while (parser.nextToken() != JsonToken.END_OBJECT) {
			if (parser.getCurrentToken() == JsonToken.START_OBJECT) {
				parser.nextToken();
			}
			String token = parser.getCurrentName();
			parser.nextToken();

			if ("dimensions".equals(token)) {
				// The nested "dimensions" object goes to the superclass parser, matching the
				// object toJSON writes under the same name.
				super.parseJSON(parser);

			} else if ("activeTotal".equals(token)) {
				activeTotalCheckpoint.set(parser.getIntValue());

			} else if ("createdNow".equals(token)) {
				createdNowCount.set(parser.getIntValue());

			} else if ("expiredNow".equals(token)) {
				expiredNowCount.set(parser.getIntValue());
			}
		}
	}

	@Override
	public void toJSON(JsonGenerator jg) throws IOException {
		jg.writeStartObject();

		jg.writeObjectFieldStart("dimensions");
		super.toJSON(jg, true);
		jg.writeEndObject();

		jg.writeNumberField("activeTotal", activeTotalCheckpoint.get());
		jg.writeNumberField("createdNow", createdNowCount.get());
		jg.writeNumberField("expiredNow", expiredNowCount.get());

		jg.writeEndObject();
	}

	/**
	 * Creates a value with the given dimensions.
	 */
	public RumActiveSessionValue(RumSessionValueV2 dimensions) {

		super(dimensions);
	}

	/**
	 * Adds another value's counts into this one. A -1 checkpoint means none is set. It is turned
	 * into 0 before adding, so that, for example, -1 combined with 5 gives 5 rather than 4. If the
	 * other value has no checkpoint, this checkpoint is left as it is, including -1.
	 */
	public void combine(RumActiveSessionValue value) {

		// Only this instance's lock is held; the other value's counters are read without its lock.
		synchronized (MUTEX) {
			if (value.activeTotalCheckpoint.get() != -1) {
				if (activeTotalCheckpoint.get() == -1) {
					activeTotalCheckpoint.set(0);
				}

				// Apply checkpoint additions
				activeTotalCheckpoint.getAndAdd(value.activeTotalCheckpoint.get());
			}

			createdNowCount.getAndAdd(value.createdNowCount.get());
			expiredNowCount.getAndAdd(value.expiredNowCount.get());
		}
	}

	/**
	 * Compares the given count with the result set, and indicates if it was valid.
	 * 
	 * Entry is BLOCKED
	 * 
	 * @param nextPeriodActiveCheckpoint
	 *            The active count expected for the next period, or -1 if none was supplied.
	 * @return true if the checkpoint matched the calculated number of active sessions in this period, false if there is a problem with the
	 *         resultset
	 */
	public boolean validateCheckpoint(int nextPeriodActiveCheckpoint) {

		synchronized (MUTEX) {

			// Example: start 10, created 4, expired 3 gives 11, which is valid only if the next
			// period's checkpoint is 11.
			final int startTotal = activeTotalCheckpoint.get();
			final int created = createdNowCount.get();
			final int expired = expiredNowCount.get();

			int calculatedActive;
			if (startTotal == -1) {
				calculatedActive = created - expired;
				if (nextPeriodActiveCheckpoint == calculatedActive) {
					// Reached only when no start checkpoint was set and the counts already match.
					// The checkpoint minimum is not applied on this path.
					activeTotalCheckpoint.set(0); // Set this for the next check.
					return true;
				}
			} else {
				// Now find the calculated number of active sessions during this bucket
				calculatedActive = startTotal + (created - expired);
			}

			// Example: start unset, 3 created and 3 expired, with no next checkpoint, gives 0 and
			// passes here.
			if (calculatedActive == 0 && nextPeriodActiveCheckpoint == -1) {
				return true; // No checkpoint was supplied and no sessions are active.
			}

			if (nextPeriodActiveCheckpoint == -1) {
				return false; // A checkpoint was not supplied although sessions are active.
			}

			// The minimum defaults to 0, so by default only a negative total fails here. For
			// example, an unset start with 2 created and 5 expired gives -3.
			if (calculatedActive < checkpointMinimumOverride) {
				return false; // The calculated active total is lower than the checkpoint minimum.
			}

			return nextPeriodActiveCheckpoint == calculatedActive;
		}
	}

	/**
	 * Reset the activity increments for a new bucket, retaining checkpoint totals.
	 */
	public void clearIncrements() {

		// The checkpoint total is kept, so the next bucket starts from it.
		synchronized (MUTEX) {

			createdNowCount.set(0);
			expiredNowCount.set(0);
		}
	}

	/**
	 * Increment the checkpoint or a counter
	 */
	public void increment(Op operation) {

		switch (operation) {
		case created:
			createdNowCount.incrementAndGet();
			break;
		case expired:
			expiredNowCount.incrementAndGet();
			break;
		// Increments from the current value, so on an unset checkpoint the first increment moves
		// -1 to 0.
		case checkpoint:
			activeTotalCheckpoint.incrementAndGet();
			break;
		}
	}

	@Override
	public void copyMetrics(RumTemplatableV2 other) throws NullPointerException, IllegalArgumentException {

		// Adds rather than replaces, through combine. An argument of another type throws
		// ClassCastException.
		combine((RumActiveSessionValue)other);
	}

	@Override
	public RumActiveSessionValue clone() throws CloneNotSupportedException {

		synchronized (MUTEX) {

			RumActiveSessionValue cloned = (RumActiveSessionValue)super.clone();
			// Fresh counters, so the clone and this value do not change each other's counts.
			cloned.activeTotalCheckpoint = new AtomicInteger(activeTotalCheckpoint.get());
			cloned.createdNowCount = new AtomicInteger(createdNowCount.get());
			cloned.expiredNowCount = new AtomicInteger(expiredNowCount.get());
			cloned.forceCheckpoint = forceCheckpoint;
			return cloned;
		}
	}

	public int getActiveTotalCheckpoint() {

		return activeTotalCheckpoint.get();
	}

	public void setActiveTotalCheckpoint(int activeTotalCheckpoint) {

		this.activeTotalCheckpoint.getAndSet(activeTotalCheckpoint);
	}

	public int getCreatedNowCount() {

		return createdNowCount.get();
	}

	public void setCreatedNowCount(int createdNowCount) {

		this.createdNowCount.getAndSet(createdNowCount);
	}

	public int getExpiredNowCount() {

		return expiredNowCount.get();
	}

	public void setExpiredNowCount(int expiredNowCount) {

		this.expiredNowCount.getAndSet(expiredNowCount);
	}

	public boolean isForceCheckpoint() {

		return forceCheckpoint;
	}

	public void setForceCheckpoint(boolean forceCheckpoint) {

		this.forceCheckpoint = forceCheckpoint;
	}

	public boolean isPreviousCheckpointValid() {

		return previousCheckpointValid;
	}

	public void setPreviousCheckpointValid(boolean previousCheckpointValid) {

		this.previousCheckpointValid = previousCheckpointValid;
	}

	public boolean isNextCheckpointValidating() {

		return nextCheckpointValidating;
	}

	public void setNextCheckpointValidating(boolean nextCheckpointValidating) {

		if (this.nextCheckpointValidating == nextCheckpointValidating) {
			return;
		}

		this.nextCheckpointValidating = nextCheckpointValidating;
	}

	public RumActiveSessionValue getPreviousBufferedValue() {

		// Null before the setter is first called, after null is set, or once the referent has been
		// collected.
		return previousBufferedValue == null ? null : previousBufferedValue.get();
	}

	public void setPreviousBufferedValue(RumActiveSessionValue peviousBufferedValue) {

		this.previousBufferedValue = new WeakReference<RumActiveSessionValue>(peviousBufferedValue);
	}

	public int getCheckpointMinimumOverride() {

		return checkpointMinimumOverride;
	}

	public void setCheckpointMinimumOverride(int checkpointMinimumOverride) {

		this.checkpointMinimumOverride = checkpointMinimumOverride;
	}

	/**
	 * @return the firstForPeriod
	 */
	public long getFirstForPeriod() {

		return firstForPeriod;
	}

	/**
	 * @param firstForPeriod
	 *            the firstForPeriod to set
	 */
	public void setFirstForPeriod(long firstForPeriod) {

		this.firstForPeriod = firstForPeriod;
	}

	@Override
	public String toString() {

		return "RumActiveSessionValue [activeTotalCheckpoint=" + activeTotalCheckpoint + ", createdNowCount=" + createdNowCount + ", expiredNowCount=" + expiredNowCount + ", forceCheckpoint="
				+ forceCheckpoint + ", previousCheckpointValid=" + previousCheckpointValid + ", firstForPeriod=" + firstForPeriod + ", toString()=" + super.toString() + "]";
	}

	public byte[] exportObjectBytes() {

		return exportProto().toByteArray();
	}

	/*********************** PROTOCOL BUFFER METHODS ********************************/

	public RumActiveSessionProtos.RumActiveSessionProto exportProto() {

		// A checkpoint of -1 is exported as-is. The transient fields are not part of the message.
		RumActiveSessionProtos.RumActiveSessionProto.Builder arsValueBuilder = RumActiveSessionProtos.RumActiveSessionProto.newBuilder().setActiveTotal((activeTotalCheckpoint.get())).setCreatedNow(
				(createdNowCount.get())).setExpiredNow((expiredNowCount.get()));

		arsValueBuilder.setDimensions(buildRumTemplatable());
		return arsValueBuilder.build();
	}

	public void importObjectBytes(byte[] bytes) {

		try {
			importProto(RumActiveSessionProtos.RumActiveSessionProto.parseFrom(bytes));
		} catch (InvalidProtocolBufferException e) {
			// Malformed bytes surface as an unchecked exception that wraps the parse error.
			throw new RuntimeException(e);
		}
	}

	/**
	 * Only fields present in the message overwrite this value. Absent ones keep their current
	 * values, so importing into a used instance does not reset it.
	 */
	public void importProto(RumActiveSessionProtos.RumActiveSessionProto proto) {

		if (proto.hasActiveTotal()) {
			activeTotalCheckpoint.set(proto.getActiveTotal());
		}
		if (proto.hasCreatedNow()) {
			createdNowCount.set(proto.getCreatedNow());
		}
		if (proto.hasExpiredNow()) {
			expiredNowCount.set(proto.getExpiredNow());
		}
		if (proto.hasDimensions()) {
			RumDimensionsProtos.RumTemplatableMessage rt = proto.getDimensions();
			if (rt.hasDate()) {
				this.setDate(rt.getDate());
			}
			if (rt.hasKey()) {
				this.setKey(rt.getKey());
			}
			if (rt.hasKeyNonTemporal()) {
				this.setKeyNonTemporal(rt.getKeyNonTemporal());
			}
			if (rt.hasAbTest()) {
				this.setAbTest(rt.getAbTest());
			}
			if (rt.hasPageGroup()) {
				this.setPageGroup(rt.getPageGroup());
			}
			if (rt.hasUserAgentName()) {
				this.setUserAgentName(rt.getUserAgentName());
			}
			if (rt.hasUserAgentVersion()) {
				this.setUserAgentVersion(rt.getUserAgentVersion());
			}
			if (rt.hasOsName()) {
				this.setOSName(rt.getOsName());
			}
			if (rt.hasOsVersion()) {
				this.setOSVersion(rt.getOsVersion());
			}
			if (rt.hasDevice()) {
				this.setDevice(rt.getDevice());
			}
			if (rt.hasCountry()) {
				this.setCountry(rt.getCountry());
			}
			if (rt.hasRegion()) {
				this.setRegion(rt.getRegion());
			}
			if (rt.hasBandwidth()) {
				this.setBandwidth(rt.getBandwidth());
			}
			if (rt.hasIsp()) {
				this.setISP(rt.getIsp());
			}
			if (rt.hasConnectionType()) {
				this.setConnectionType(rt.getConnectionType());
			}
			if (rt.hasUrlScheme()) {
				this.setURLScheme(rt.getUrlScheme());
			}
			if (rt.hasUrlDomain()) {
				this.setURLDomain(rt.getUrlDomain());
			}
			if (rt.hasUrlSubdomain()) {
				this.setURLSubdomain(rt.getUrlSubdomain());
			}
			if (rt.hasUrlPath()) {
				this.setURLPath(rt.getUrlPath());
			}
			if (rt.hasNetworkErrorCode()) {
				// The narrowing cast wraps values outside the short range, for example 70000
				// becomes 4464.
				this.setNetworkErrorCode((short)rt.getNetworkErrorCode());
			}
			if (rt.hasSiteVersion()) {
				this.setSiteVersion(rt.getSiteVersion());
			}
			if (rt.hasTransactionId()) {
				this.setTransactionId(rt.getTransactionId());
			}
		}
	}
}
