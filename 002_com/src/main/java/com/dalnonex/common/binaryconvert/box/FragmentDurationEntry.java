package com.dalnonex.common.binaryconvert.box;

/**
 * One entry of a fragment run table: from firstFragment on, fragments last duration (in the
 * table's time scale); accumulatedDuration is the time stamp of firstFragment. A zero duration
 * carries a discontinuity indicator.
 */
public class FragmentDurationEntry {
	private long firstFragment;
	private Number accumulatedDuration;
	private long duration;
	private long discontinuityIndicator;

	public long getFirstFragment() {
		return firstFragment;
	}
	public void setFirstFragment(long firstFragment) {
		this.firstFragment = firstFragment;
	}
	public Number getAccumulatedDuration() {
		return accumulatedDuration;
	}
	public void setAccumulatedDuration(Number accumulatedDuration) {
		this.accumulatedDuration = accumulatedDuration;
	}
	public long getDuration() {
		return duration;
	}
	public void setDuration(long duration) {
		this.duration = duration;
	}
	public long getDiscontinuityIndicator() {
		return discontinuityIndicator;
	}
	public void setDiscontinuityIndicator(long discontinuityIndicator) {
		this.discontinuityIndicator = discontinuityIndicator;
	}
}
