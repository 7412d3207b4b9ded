package com.dalnonex.common.binaryconvert.box;

/**
 * One entry of a segment run table: from firstSegment on, each segment holds fragmentsPerSegment
 * fragments. fragmentAccumulator counts the fragments of the runs before this one.
 */
public class FragmentSpec {
	private long firstSegment;
	private long fragmentsPerSegment;
	private long fragmentAccumulator;

	public long getFirstSegment() {
		return firstSegment;
	}
	public void setFirstSegment(long firstSegment) {
		this.firstSegment = firstSegment;
	}
	public long getFragmentsPerSegment() {
		return fragmentsPerSegment;
	}
	public void setFragmentsPerSegment(long fragmentsPerSegment) {
		this.fragmentsPerSegment = fragmentsPerSegment;
	}
	public long getFragmentAccumulator() {
		return fragmentAccumulator;
	}
	public void setFragmentAccumulator(long fragmentAccumulator) {
		this.fragmentAccumulator = fragmentAccumulator;
	}
}
