/*
 * Holds the counters of one bucket: a minimum and maximum, totals of values, bounces, sessions,
 * page views and a DNS total, and ten long sub-counts. Instances are serializable and cloneable
 * and compare by value without the row id. merge adds another instance's counters as a boolean
 * mask selects them. isConsistent checks the range and how total, sessions and bounces relate.
 */
package com.dalnonex.common.resultsservice.rum;

import java.io.Serializable;
import java.util.Arrays;

import org.codehaus.xfire.aegis.type.java5.XmlType;

@XmlType(namespace="http://www.dalnonex.com/services/resultsservice", extensibleAttributes=false, extensibleElements=false)
public class
	BucketStats
	implements Serializable, Cloneable {

	private static final long serialVersionUID = 1l;

	private Long rowId;

	private int minimum;
	private int maximum;
	private int total = 0;
	private int bounces = 0;
	private int sessions = 0;
	private int pageViews = 0;
	private int dnsTotal = 0;
	/**
	 * Always ten entries; getBucket and setBucket throw ArrayIndexOutOfBoundsException outside 0
	 * to 9, and a null index fails on unboxing.
	 */
	private long buckets [] = new long [ 10 ];

	public BucketStats() {}

	@Override
	public String toString() {
		return "["+minimum+": S="+total+", N="+sessions+", B="+bounces+", P="+pageViews+", D="+dnsTotal+", M=["+Arrays.toString(buckets)+"]";
	}

	public Long getRowId() { return this.rowId; }
	public void setRowId( Long v ) { this.rowId = v; }

	public int getMinimum() { return minimum; }
	public void setMinimum(int minimum) { this.minimum = minimum; }

	public int getMaximum() { return maximum; }
	public void setMaximum(int maximum) { this.maximum = maximum; }

	public int getTotal() { return total; }
	public void setTotal(int v) { this.total = v; }

	/**
	 * Ignores minimum, maximum and rowId, so a bucket with only its range set reports no data.
	 */
	public boolean hasData() {
		if (total != 0) return true;
		if (bounces != 0) return true;
		if (sessions != 0) return true;
		if (pageViews != 0) return true;
		if (dnsTotal != 0) return true;
		for( long v : buckets )
			if( v != 0l )
				return true;
		return false;
	}

	public boolean isConsistent() {
		int totalValues = total;
		int totalSessions = sessions;
		int bouncedSessions = bounces;
		// The range must be non-empty; equal minimum and maximum already fail.
		if (maximum <= minimum) return false;
		// For total >= 0, e.g. total 10 with 4 sessions, sessions must lie in 0..10 and bounces in
		// 0..6. A negative total flips every sign, so total -10 with -4 sessions allows bounces
		// from -6 to 0.
		if (totalValues >= 0) {
			if ((totalSessions < 0) || (totalSessions > totalValues))
				return false;
			if ((bouncedSessions < 0) || (bouncedSessions > (totalValues - totalSessions)))
				return false;
		}
		else {
			if ((totalSessions > 0) || (totalSessions < totalValues))
				return false;
			if ((bouncedSessions > 0) || (bouncedSessions < (totalValues - totalSessions)))
				return false;
		}
		return true;
	}

	public BucketStats addTotal(int v) { this.total += v; return this; }

	public int getBounces() { return this.bounces; }
	public void setBounces(int v) { this.bounces = v; }
	public BucketStats addBounces(int v) { this.bounces += v; return this; }

	public int getSessions() { return sessions; }
	public void setSessions(int v) { this.sessions = v; }
	public BucketStats addSessions(int v) { this.sessions += v; return this; }

	public int getPageViews() { return this.pageViews; }
	public void setPageViews(int v) { this.pageViews = v; }
	public BucketStats addPageViews(int v) { this.pageViews += v; return this; }

	public int getDnsTotal() { return this.dnsTotal; }
	public void setDnsTotal(int v) { this.dnsTotal = v; }
	public BucketStats addDnsTotal(int v) { this.dnsTotal += v; return this; }

	public void setBucket( Integer i, long v ) throws ArrayIndexOutOfBoundsException { buckets[i] = v; }
	public long getBucket( Integer i ) throws ArrayIndexOutOfBoundsException { return buckets[i]; }

	/**
	 * mask needs at least 15 entries; minimum, maximum and rowId are never merged, and int sums
	 * past the int range wrap.
	 */
	public void merge( BucketStats other, boolean [] mask ) {
		mergeSelected( this, other, mask );
	}

	// mask slots 0-9 select buckets, 10-14 select total, bounces, sessions, page views and DNS total
	private static void
	mergeSelected( BucketStats dst, BucketStats src, boolean [] mask ) {
		if( mask[10] )
			dst.setTotal( dst.getTotal() + src.getTotal() );
		if( mask[11] )
			dst.setBounces( dst.getBounces() + src.getBounces() );
		if( mask[12] )
			dst.setSessions( dst.getSessions() + src.getSessions() );
		if( mask[13] )
			dst.setPageViews( dst.getPageViews() + src.getPageViews() );
		if( mask[14] )
			dst.setDnsTotal( dst.getDnsTotal() + src.getDnsTotal() );
		for( int i = 0; i < 10; i++ )
			if( mask[i] )
				dst.setBucket( i, dst.getBucket(i) + src.getBucket(i) );
	}

	/**
	 * rowId is not compared, so rows stored under different ids can be equal; hashCode uses the
	 * same fields.
	 */
	public boolean equals( Object obj ) {
		if( !(obj instanceof BucketStats) )
			return false;
		final BucketStats other = (BucketStats)obj;
		return this.maximum == other.maximum &&
			this.minimum == other.minimum &&
			this.total == other.total &&
			this.dnsTotal == other.dnsTotal &&
			this.bounces == other.bounces &&
			this.pageViews == other.pageViews &&
			this.sessions == other.sessions &&
			Arrays.equals( this.buckets, other.buckets );
	}

	public int hashCode() {
		int h = minimum;
		h = 31 * h + maximum;
		h = 31 * h + total;
		h = 31 * h + dnsTotal;
		h = 31 * h + bounces;
		h = 31 * h + pageViews;
		h = 31 * h + sessions;
		h = 31 * h + Arrays.hashCode( buckets );
		return h;
	}

	public Object clone() throws CloneNotSupportedException {
		final BucketStats copy = (BucketStats)super.clone();
		// super.clone copies only the array reference, so the array is cloned here to keep the
		// copy's counts independent.
		copy.buckets = buckets.clone();
		return copy;
	}
}
