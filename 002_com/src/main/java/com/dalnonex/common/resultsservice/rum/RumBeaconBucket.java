/*
 * Accumulates statistics for one bucket: counts of beacons, nodes and aborts plus one delta per
 * timer index, with integer start and end times. The add methods increment counts and return the
 * bucket for chaining. getTimerTotal lets a caller read either a timer slot or, with -1, the
 * beacon count. Equality and hashing cover the counters and end time but not the ID or start time.
 */
package com.dalnonex.common.resultsservice.rum;

import java.io.Serializable;
import java.util.Arrays;

public class RumBeaconBucket implements Cloneable, RumBucket, Serializable {

	private static final long serialVersionUID = 1L;

	protected long      m_id;
	protected int       m_bucketStartTime;
	protected int       m_bucketEndTime;
	protected int       m_totalBeaconsDelta;
	protected int       m_nodesDelta;
	protected int      	m_abortsDelta;
	protected int[]     m_timersDelta;

	public RumBeaconBucket(){
		m_totalBeaconsDelta = 0;
		m_nodesDelta = 0;
		m_abortsDelta = 0;
		// The array has RumTimer.NTIMERS slots, so valid timer indexes run from 0 to NTIMERS - 1;
		// setTimerDelta and getTimerDelta throw ArrayIndexOutOfBoundsException outside that range.
		m_timersDelta = new int[RumTimer.NTIMERS];
	}
	
	public RumBeaconBucket(int bucketEndTime){
		this();
		setBucketEndTime(bucketEndTime);
	}

	public long getId(){
		return m_id;
	}

	public void setId(long id){
		m_id = id;
	}
	
	public int getBucketStartTime(){
		return m_bucketStartTime;
	}

	public void setBucketStartTime(int startTime){
		m_bucketStartTime = startTime;
	}

	public int getBucketEndTime(){
		return m_bucketEndTime;
	}

	public void setBucketEndTime(int endTime){
		m_bucketEndTime = endTime;
	}

	public int getTotalBeaconsDelta() {
		return m_totalBeaconsDelta;
	}

	public void setTotalBeaconsDelta(int totalBeaconsDelta) {
		m_totalBeaconsDelta = totalBeaconsDelta;
	}

	/**
	 * Only strictly positive values count, so a bucket whose counters are all zero or negative
	 * reports no deltas.
	 */
	public boolean hasDeltas(){
		if (getAbortsDelta() > 0 || getTotalBeaconsDelta() > 0 || getNodesDelta() > 0){
			return true;
		} else {
			for (int i = 0; i < RumTimer.NTIMERS; i++){
				if (m_timersDelta[i] > 0){
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Returns the total number of beacons received for this bucket
	 *
	 * @return The number of beacons received for this bucket
	 */
	public int getBeaconsTotal() {
		return getTotalBeaconsDelta();
	}

	public RumBeaconBucket addBeacon() {
		m_totalBeaconsDelta++;
		return(this);
	}

	public int getNodesDelta() {
		return m_nodesDelta;
	}

	public void setNodesDelta(int m_nodesDelta) {
		this.m_nodesDelta = m_nodesDelta;
	}

	public RumBeaconBucket addNode(int iNodeCount) {
		// Adds the given count rather than one; a negative count lowers the total.
		m_nodesDelta += iNodeCount;
		return(this);
	}

	public int getAbortsDelta() {
		return m_abortsDelta;
	}

	public void setAbortsDelta(int m_abortsDelta) {
		this.m_abortsDelta = m_abortsDelta;
	}

	public RumBeaconBucket addAbort() {
		m_abortsDelta++;
		return(this);
	}

	public void setTimerDelta(int timer, int delta){
		m_timersDelta[timer] = delta;
	}

	public int getTimerDelta(int timer){
		return m_timersDelta[timer];
	}

	public int getTimerTotal(int timer){
		// -1 selects the beacon count instead of a timer
		if (timer == -1){
			return getBeaconsTotal();
		} else {
			return getTimerDelta(timer);
		}
	}

	public boolean equals(Object other){
		if (!(other instanceof RumBeaconBucket)){
			return false;
		}
		RumBeaconBucket otherBucket = (RumBeaconBucket)other;

		// Two buckets that differ only in ID or start time are equal, and hashCode below uses
		// exactly the same fields, so equal buckets hash alike.
		return this.m_bucketEndTime == otherBucket.m_bucketEndTime &&
				this.m_totalBeaconsDelta  == otherBucket.m_totalBeaconsDelta &&
				this.m_nodesDelta == otherBucket.m_nodesDelta &&
				this.m_abortsDelta == otherBucket.m_abortsDelta &&
				Arrays.equals(this.m_timersDelta, otherBucket.m_timersDelta);
	}

	public int hashCode(){
		// Combines the fields with the usual multiply-by-31 scheme; integer overflow simply wraps.
		int result = m_bucketEndTime;
		result = 31 * result + m_totalBeaconsDelta;
		result = 31 * result + m_nodesDelta;
		result = 31 * result + m_abortsDelta;
		result = 31 * result + Arrays.hashCode(m_timersDelta);
		return result;
	}

	/**
	 * The clone gets its own copy of m_timersDelta, so setTimerDelta on one does not change the
	 * other.
	 */
	public Object clone () throws CloneNotSupportedException 
	{
		RumBeaconBucket clone = (RumBeaconBucket)super.clone();
		clone.m_timersDelta = m_timersDelta.clone();
		return clone;
	}
}
