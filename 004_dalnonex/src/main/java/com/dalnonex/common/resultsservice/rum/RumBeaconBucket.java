/*
 * Holds one bucket's deltas (beacon, node and abort counts plus one delta per timer) and turns
 * them into protocol-buffer bytes and back. The add methods change counts in place and return the
 * bucket so calls can be chained. getBeaconsTotal and getTimerTotal return these same deltas.
 * equals and hashCode ignore the id and start time, while fullEquals also compares them.
 */
package com.dalnonex.common.resultsservice.rum;

import com.google.protobuf.InvalidProtocolBufferException;
import com.dalnonex.common.resultsservice.rum.proto.BeaconBucketProtos;

import java.io.Serializable;
import java.util.Arrays;

public class RumBeaconBucket implements Cloneable, RumBucket, Serializable {

	/**
	 * serialVersionUID for Serializable
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The id and start time count in fullEquals and in the byte form, but not in equals or
	 * hashCode.
	 */
	protected long m_id;
	protected int m_bucketStartTime;
	protected int m_bucketEndTime;

	protected int m_totalBeaconsDelta;
	protected int m_nodesDelta;
	protected int m_abortsDelta;
	/**
	 * One delta per timer, indexed by timer number, sized RumTimer.NTIMERS by the constructors and
	 * replaced by a copy in clone.
	 */
	protected int[] m_timersDelta;

	public RumBeaconBucket() {

		m_totalBeaconsDelta = 0;
		m_nodesDelta = 0;
		m_abortsDelta = 0;
		m_timersDelta = new int[RumTimer.NTIMERS];
	}

	/**
	 * Calls the no-argument constructor first so the counts and timer array exist before the end
	 * time is set; the start time stays 0.
	 */
	public RumBeaconBucket(int endTime) {

		this();
		setBucketEndTime(endTime);
	}

	/**
	 * @return the id
	 */
	public long getId() {

		return m_id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(long id) {

		m_id = id;
	}

	public int getBucketStartTime() {

		return m_bucketStartTime;
	}

	public void setBucketStartTime(int startTime) {

		m_bucketStartTime = startTime;
	}

	public int getBucketEndTime() {

		return m_bucketEndTime;
	}

	public void setBucketEndTime(int endTime) {

		m_bucketEndTime = endTime;
	}

	public int getTotalBeaconsDelta() {

		return m_totalBeaconsDelta;
	}

	public void setTotalBeaconsDelta(int delta) {

		m_totalBeaconsDelta = delta;
	}

	/**
	 * Returns true as soon as any count is above zero, checking aborts, beacons, nodes and then
	 * each timer. Zero or negative deltas do not count, so a bucket whose only change is a nodes
	 * delta of -1 gives false.
	 */
	public boolean hasDeltas() {
		// aborts
		if (getAbortsDelta() > 0) {
			return true;
		}

		// beacons
		if (getTotalBeaconsDelta() > 0) {
			return true;
		}

		// nodes
		if (getNodesDelta() > 0) {
			return true;
		}

		// any positive timer
		for (int i = 0; i < RumTimer.NTIMERS; i++) {
			if (m_timersDelta[i] > 0) {
				return true;
			}
		}

		return false;
	}

	// /////////////////
	// beacons (total)

	@Override
	public int getBeaconsTotal() {

		return getTotalBeaconsDelta();
	}

	public RumBeaconBucket addBeacon() {

		m_totalBeaconsDelta++;
		return this;
	}

	// //////////////////
	// nodes

	public int getNodesDelta() {

		return m_nodesDelta;
	}

	public void setNodesDelta(int delta) {

		m_nodesDelta = delta;
	}

	/**
	 * Adds the given amount rather than one, so a negative value lowers the nodes delta.
	 */
	public RumBeaconBucket addNode(int visitorBounce) {

		m_nodesDelta += visitorBounce;
		return this;
	}

	// //////////////////
	// aborts

	public int getAbortsDelta() {

		return m_abortsDelta;
	}

	public void setAbortsDelta(int delta) {

		m_abortsDelta = delta;
	}

	public RumBeaconBucket addAbort() {

		m_abortsDelta++;
		return this;
	}

	// //////////////////
	// timers

	public void setTimerDelta(int index, int delta) {

		// index must be between 0 and getTimerDeltaCount() - 1, or the array access throws
		// ArrayIndexOutOfBoundsException.
		m_timersDelta[index] = delta;
	}

	public int getTimerDelta(int index) {

		return m_timersDelta[index];
	}

	public int getTimerDeltaCount() {

		return m_timersDelta.length;
	}

	// //////////////////
	// timers (total)

	@Override
	public int getTimerTotal(int index) {

		return getTimerDelta(index);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {

		if (!(obj instanceof RumBeaconBucket)) {
			return false;
		}

		RumBeaconBucket bb = (RumBeaconBucket)obj;
		// Timer arrays are compared element by element; id and start time are left out, as they
		// are in hashCode.
		return this.m_bucketEndTime == bb.m_bucketEndTime && this.m_totalBeaconsDelta == bb.m_totalBeaconsDelta && this.m_nodesDelta == bb.m_nodesDelta && this.m_abortsDelta == bb.m_abortsDelta
				&& Arrays.equals(this.m_timersDelta, bb.m_timersDelta);
	}

	@Override
	public int hashCode() {

		int result = m_bucketEndTime;
		result = 31 * result + m_totalBeaconsDelta;
		result = 31 * result + m_nodesDelta;
		result = 31 * result + m_abortsDelta;
		result = 31 * result + Arrays.hashCode(m_timersDelta);
		return result;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#clone()
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {

		// The clone gets its own timer array, so a timer change in one does not show in the other.
		RumBeaconBucket clone = (RumBeaconBucket)super.clone();
		clone.m_timersDelta = m_timersDelta.clone();
		return clone;
	}

	/*********************** ObjectStream METHODS ********************************/
	public byte[] exportObjectBytes() {

		// Timers are written in array order, so after importObjectBytes position i holds the same
		// timer again.
		BeaconBucketProtos.BeaconBucketProto.Builder beaconBucketBuilder = BeaconBucketProtos.BeaconBucketProto.newBuilder().setAbortsDelta(m_abortsDelta).setBucketEndTime(m_bucketEndTime).setBucketStartTime(m_bucketStartTime).setId(m_id)
				.setNodesDelta(m_nodesDelta).setTotalBeaconsDelta(m_totalBeaconsDelta);
		if (m_timersDelta != null) {
			for (int i = 0; i < m_timersDelta.length; i++) {
				// Append a slot, then fill it with the timer value
				beaconBucketBuilder.addTimersDelta(0);
				// Index i is the slot appended just above, since the list grows by one on each
				// pass.
				beaconBucketBuilder.setTimersDelta(i, m_timersDelta[i]);
			}
		}
		return beaconBucketBuilder.build().toByteArray();
	}

	public void importObjectBytes(byte[] bytes) {

		try {
			// A parse failure is rethrown as an unchecked RuntimeException that wraps
			// InvalidProtocolBufferException.
			BeaconBucketProtos.BeaconBucketProto beaconBucketProto = BeaconBucketProtos.BeaconBucketProto.parseFrom(bytes);
			m_id = beaconBucketProto.getId();
			m_bucketStartTime = beaconBucketProto.getBucketStartTime();
			m_bucketEndTime = beaconBucketProto.getBucketEndTime();
			m_totalBeaconsDelta = beaconBucketProto.getTotalBeaconsDelta();
			m_nodesDelta = beaconBucketProto.getNodesDelta();
			m_abortsDelta = beaconBucketProto.getAbortsDelta();
			// Timers are copied by position into the existing array; slots past the message's
			// timer count keep their current values and are not zeroed.
			for (int i = 0; i < beaconBucketProto.getTimersDeltaCount(); i++) {
				m_timersDelta[i] = beaconBucketProto.getTimersDelta(i);
			}
		} catch (InvalidProtocolBufferException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Stricter than equals because it also needs the same id and start time; it returns true at
	 * once for the same reference and false for null.
	 */
	public boolean fullEquals(Object obj) {

		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof RumBeaconBucket)) {
			return false;
		}
		RumBeaconBucket rhs = (RumBeaconBucket)obj;
		if (this.m_id != rhs.m_id) {
			return false;
		}
		if (this.m_bucketStartTime != rhs.m_bucketStartTime) {
			return false;
		}
		if (this.m_bucketEndTime != rhs.m_bucketEndTime) {
			return false;
		}
		if (this.m_totalBeaconsDelta != rhs.m_totalBeaconsDelta) {
			return false;
		}
		if (this.m_nodesDelta != rhs.m_nodesDelta) {
			return false;
		}
		if (this.m_abortsDelta != rhs.m_abortsDelta) {
			return false;
		}
		if (!Arrays.equals(this.m_timersDelta, rhs.m_timersDelta)) {
			return false;
		}
		return true;
	}

}
