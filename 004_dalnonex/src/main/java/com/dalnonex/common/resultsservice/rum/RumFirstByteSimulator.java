/*
 * Accumulates two bucketed timing histograms under one key, navSt_to_boomr and fb_to_boomr, each
 * with its own min, max and count. Values enter through the add methods, which pick a bucket with
 * RumBucketUtilityBelt.getBucketIndex. The state round-trips through the protobuf
 * FirstByteSimulatorRecord via the record constructor and export. The guesstimate methods take the
 * 50f percentile of one or both histograms from getFastPercentile and add or subtract them.
 */
package com.dalnonex.common.resultsservice.rum;

import com.dalnonex.common.resultsservice.rum.proto.FirstByteSimulatorProto.FirstByteSimulatorList;

import java.io.Serializable;
import java.util.Arrays;

public class RumFirstByteSimulator implements Serializable {

	private static final long serialVersionUID = 1L;

	private String key;

    // nav start to boomerang histogram
	private int[] navSt_to_boomr;
	/**
	 * Starts at Integer.MAX_VALUE, so the first added value always becomes the minimum. An empty
	 * histogram keeps this sentinel, and export writes it unchanged.
	 */
	private int navSt_to_boomr_min;
	/**
	 * Starts at 0, so it stays 0 until a value above 0 is added.
	 */
	private int navSt_to_boomr_max;
	private int navSt_to_boomr_count;

	// first byte to boomerang histogram
	private int[] fb_to_boomr;
	private int fb_to_boomr_min;
	private int fb_to_boomr_max;
	private int fb_to_boomr_count;

	/**
	 * Sizes both histograms at NUM_BUCKETS. The other constructors call this first, so the arrays
	 * exist before they are filled.
	 */
	public RumFirstByteSimulator(){
		navSt_to_boomr = new int[RumBucketUtilityBelt.NUM_BUCKETS];
		navSt_to_boomr_min = Integer.MAX_VALUE;
		navSt_to_boomr_max = 0;
		navSt_to_boomr_count = 0;

		fb_to_boomr = new int[RumBucketUtilityBelt.NUM_BUCKETS];
		fb_to_boomr_min = Integer.MAX_VALUE;
		fb_to_boomr_max = 0;
		fb_to_boomr_count = 0;
	}
	public RumFirstByteSimulator(String _key){
		this();
		key = _key;
	}

	/**
	 * Each repeated bucket list in the record must hold at least NUM_BUCKETS entries, since the
	 * generated indexed getters throw IndexOutOfBoundsException past the end. Extra entries are
	 * ignored.
	 */
	public RumFirstByteSimulator(FirstByteSimulatorList.FirstByteSimulatorRecord simulatorRecord) {
		this();

		key = simulatorRecord.getKey();
		navSt_to_boomr_min = simulatorRecord.getNavStToBoomrMin();
		navSt_to_boomr_max = simulatorRecord.getNavStToBoomrMax();
		navSt_to_boomr_count = simulatorRecord.getNavStToBoomrCount();

		for (int i = 0; i < RumBucketUtilityBelt.NUM_BUCKETS; i++) {
			navSt_to_boomr[i] = simulatorRecord.getNavStToBoomrBucket(i);
		}

		fb_to_boomr_min = simulatorRecord.getFbToBoomrMin();
		fb_to_boomr_max = simulatorRecord.getFbToBoomrMax();
		fb_to_boomr_count = simulatorRecord.getFbToBoomrCount();

		for (int i = 0; i < RumBucketUtilityBelt.NUM_BUCKETS; i++) {
			fb_to_boomr[i] = simulatorRecord.getFbToBoomrBucket(i);
		}
	}

	/**
	 * The inverse of the record constructor. key must be non-null here, because generated protobuf
	 * setters throw NullPointerException on null.
	 */
	public FirstByteSimulatorList.FirstByteSimulatorRecord export(){
		FirstByteSimulatorList.FirstByteSimulatorRecord.Builder record = FirstByteSimulatorList.FirstByteSimulatorRecord.newBuilder();

		record.setKey(key);

		record.setNavStToBoomrMin(navSt_to_boomr_min);
		record.setNavStToBoomrMax(navSt_to_boomr_max);
		record.setNavStToBoomrCount(navSt_to_boomr_count);

		for (int i = 0; i < RumBucketUtilityBelt.NUM_BUCKETS; i++) {
			record.addNavStToBoomrBucket(navSt_to_boomr[i]);
		}

		record.setFbToBoomrMin(fb_to_boomr_min);
		record.setFbToBoomrMax(fb_to_boomr_max);
		record.setFbToBoomrCount(fb_to_boomr_count);

		for (int i = 0; i < RumBucketUtilityBelt.NUM_BUCKETS; i++) {
			record.addFbToBoomrBucket(fb_to_boomr[i]);
		}

		return record.build();
	}

	public String getKey(){
		return key;
	}

	/**
	 * Null is ignored. A value whose bucket index falls outside 0..NUM_BUCKETS-1 is dropped
	 * entirely, so it changes neither the count nor min and max.
	 */
	public void addNavStToBoomr(Integer _navStToBoomr){
		if(_navStToBoomr == null) return;
		
        int index = RumBucketUtilityBelt.getBucketIndex(_navStToBoomr);
        if(index >= 0 && index < RumBucketUtilityBelt.NUM_BUCKETS) {
            // Locking on the array keeps bucket, min, max and count in step under concurrent adds.
            // fb_to_boomr uses its own lock, so the two histograms can be fed in parallel.
            synchronized (navSt_to_boomr) {
            	navSt_to_boomr[index]++;
            	navSt_to_boomr_min = Math.min(navSt_to_boomr_min, _navStToBoomr);
            	navSt_to_boomr_max = Math.max(navSt_to_boomr_max, _navStToBoomr);
            	navSt_to_boomr_count++;
            }
        }

	}

	public void addFbToBoomr(Integer _fbToBoomr){
		if(_fbToBoomr == null) return;
		
        int index = RumBucketUtilityBelt.getBucketIndex(_fbToBoomr);
        if(index >= 0 && index < RumBucketUtilityBelt.NUM_BUCKETS) {
            synchronized (fb_to_boomr) {
            	fb_to_boomr[index]++;
            	fb_to_boomr_min = Math.min(fb_to_boomr_min, _fbToBoomr);
            	fb_to_boomr_max = Math.max(fb_to_boomr_max, _fbToBoomr);
            	fb_to_boomr_count++;
            }
        }
	}

	/**
	 * The smaller count wins: 10 navSt_to_boomr values and 7 fb_to_boomr values give 7.
	 */
	public int getBeaconCount(){
		return Math.min(navSt_to_boomr_count, fb_to_boomr_count);
	}

	/**
	 * A navSt_to_boomr percentile of 800 with boomr2Done 200 returns 1000.
	 */
	public int guesstimateT_DONE(int boomr2Done){
		return RumBucketUtilityBelt.getFastPercentile("", 50f, navSt_to_boomr, navSt_to_boomr_count, navSt_to_boomr_min, navSt_to_boomr_max) + boomr2Done;
	}

	/**
	 * Percentiles of 800 and 500 give 300. The result is negative when the fb_to_boomr percentile
	 * is larger.
	 */
	public int guesstimateT_RESP(){
		return RumBucketUtilityBelt.getFastPercentile("", 50f, navSt_to_boomr, navSt_to_boomr_count, navSt_to_boomr_min, navSt_to_boomr_max) -
		       RumBucketUtilityBelt.getFastPercentile("", 50f, fb_to_boomr, fb_to_boomr_count, fb_to_boomr_min, fb_to_boomr_max);
	}

	/**
	 * Like guesstimateT_DONE, but starting from the fb_to_boomr percentile.
	 */
	public int guesstimateT_PAGE(int boomr2Done){
		return RumBucketUtilityBelt.getFastPercentile("", 50f, fb_to_boomr, fb_to_boomr_count, fb_to_boomr_min, fb_to_boomr_max) + boomr2Done;
	}


	/**
	 * Returns the live array rather than a copy, so changes by the caller alter the buckets.
	 */
	public int[] getNavSt_to_boomr() {
		return navSt_to_boomr;
	}
	/**
	 * The replacement needs at least NUM_BUCKETS entries, because add and export index up to
	 * NUM_BUCKETS-1. Min, max and count are not recomputed from it.
	 */
	public void setNavSt_to_boomr(int[] navSt_to_boomr) {
		this.navSt_to_boomr = navSt_to_boomr;
	}
	public int getNavSt_to_boomr_min() {
		return navSt_to_boomr_min;
	}
	public void setNavSt_to_boomr_min(int navSt_to_boomr_min) {
		this.navSt_to_boomr_min = navSt_to_boomr_min;
	}
	public int getNavSt_to_boomr_max() {
		return navSt_to_boomr_max;
	}
	public void setNavSt_to_boomr_max(int navSt_to_boomr_max) {
		this.navSt_to_boomr_max = navSt_to_boomr_max;
	}
	public int getNavSt_to_boomr_count() {
		return navSt_to_boomr_count;
	}
	public void setNavSt_to_boomr_count(int navSt_to_boomr_count) {
		this.navSt_to_boomr_count = navSt_to_boomr_count;
	}
	public int[] getFb_to_boomr() {
		return fb_to_boomr;
	}
	public void setFb_to_boomr(int[] fb_to_boomr) {
		this.fb_to_boomr = fb_to_boomr;
	}
	public int getFb_to_boomr_min() {
		return fb_to_boomr_min;
	}
	public void setFb_to_boomr_min(int fb_to_boomr_min) {
		this.fb_to_boomr_min = fb_to_boomr_min;
	}
	public int getFb_to_boomr_max() {
		return fb_to_boomr_max;
	}
	public void setFb_to_boomr_max(int fb_to_boomr_max) {
		this.fb_to_boomr_max = fb_to_boomr_max;
	}
	public int getFb_to_boomr_count() {
		return fb_to_boomr_count;
	}
	public void setFb_to_boomr_count(int fb_to_boomr_count) {
		this.fb_to_boomr_count = fb_to_boomr_count;
	}
	public void setKey(String key) {
		this.key = key;
	}
	/**
	 * Covers all nine fields, including array contents, which are the same fields equals compares.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + Arrays.hashCode(fb_to_boomr);
		result = prime * result + fb_to_boomr_count;
		result = prime * result + fb_to_boomr_max;
		result = prime * result + fb_to_boomr_min;
		result = prime * result + ((key == null) ? 0 : key.hashCode());
		result = prime * result + Arrays.hashCode(navSt_to_boomr);
		result = prime * result + navSt_to_boomr_count;
		result = prime * result + navSt_to_boomr_max;
		result = prime * result + navSt_to_boomr_min;
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof RumFirstByteSimulator))
			return false;
		RumFirstByteSimulator other = (RumFirstByteSimulator) obj;
		if (!Arrays.equals(fb_to_boomr, other.fb_to_boomr))
			return false;
		if (fb_to_boomr_count != other.fb_to_boomr_count)
			return false;
		if (fb_to_boomr_max != other.fb_to_boomr_max)
			return false;
		if (fb_to_boomr_min != other.fb_to_boomr_min)
			return false;
		if (key == null) {
			if (other.key != null)
				return false;
		} else if (!key.equals(other.key))
			return false;
		if (!Arrays.equals(navSt_to_boomr, other.navSt_to_boomr))
			return false;
		if (navSt_to_boomr_count != other.navSt_to_boomr_count)
			return false;
		if (navSt_to_boomr_max != other.navSt_to_boomr_max)
			return false;
		if (navSt_to_boomr_min != other.navSt_to_boomr_min)
			return false;
		return true;
	}

	/**
	 * Key and the two counts joined by colons, e.g. "home:10:7".
	 */
	@Override
	public String toString(){
		return key + ":" + navSt_to_boomr_count + ":" + fb_to_boomr_count;

	}
}
