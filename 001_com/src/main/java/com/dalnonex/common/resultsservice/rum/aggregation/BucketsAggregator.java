/*
 * Single-timer aggregation that, besides the base percentage and percentile fields, writes the
 * timer's histogram into the buckets column as text. encodeBuckets turns the int[] histogram into
 * "from&to&count" entries joined by "!", taking each non-empty bucket's edges from
 * Percentiles.bucketLimits, and parseBuckets reads that text back into an int[] of
 * Percentiles.bucketCount entries.
 */
package com.dalnonex.common.resultsservice.rum.aggregation;

import com.dalnonex.common.resultsservice.rum.ColumnKey;
import com.dalnonex.common.resultsservice.rum.MetricDef;
import com.dalnonex.common.resultsservice.rum.Percentiles;
import com.dalnonex.common.resultsservice.rum.RumDomainQuery;
import com.dalnonex.common.resultsservice.rum.RumResultRow;

public final class BucketsAggregator extends BaseAggregator
{
	private static final long	serialVersionUID	= 1L;
	protected RumDomainQuery computed2;
	public static final String	BUCKET_SEPARATOR	= "!";
	public static final String	FIELD_SEPARATOR		= "&";
	MetricDef timer;

	public BucketsAggregator(MetricDef timer,String name,int percentile)
	{
		super(timer,name);
		setPercentile(percentile);
		this.timer = timer;
	}

	public BucketsAggregator()
	{
		
	}
	/**
	 * No grouping column is given, so rows are not split by any key here.
	 */
	@Override
	protected ColumnKey getDefaultField()
	{
		return null;
	}

	/**
	 * Overrides the base onStart, so the query goes into computed2 and the base computed field is
	 * not set.
	 */
	@Override
	protected void onStart()
	{
		computed2 = getQuery();
	}

	@Override
	protected RumResultRow applyPerRow(RumResultRow row,int rowNumber)
	{
		// super writes into the same row object, so newRow and row are one row; a row with no
		// histogram gets an empty buckets string.
		RumResultRow newRow = super.applyPerRow(row,rowNumber);
		int[] bucketData = (int[])row.getValue(timer.histogram);
		String bucketStr = "";
		if(bucketData != null)
		{
			bucketStr = encodeBuckets(bucketData);
		}
		row.setValue(RumDomainQuery.RumMetric.buckets,bucketStr);
		return newRow;
	}

	public static String encodeBuckets(int[] bucketData)
	{
		return encodeBuckets(bucketData,null);
	}

	/**
	 * For counts {0,3,0,2} the result is L0&L1&3!L2&L3&2, where Ln is bucketLimits[n] and bucket 0
	 * starts at 0. With rangeMax, output stops at the first non-empty bucket whose lower edge is
	 * above it, so a bucket straddling rangeMax is still written; all-zero counts give "".
	 */
	public static String encodeBuckets(int[] bucketData,Integer rangeMax)
	{
		if(bucketData == null)
		{
			return null;
		}
		boolean dataWasWritten = false;
		int bucketFrom, bucketTo;
		StringBuilder bucketBuilder = new StringBuilder();
		for(int j = 0;j < bucketData.length;j++)
		{
			if(bucketData[j] > 0)
			{
				bucketTo = Percentiles.bucketLimits[j];
				bucketFrom = (j == 0) ? 0 : Percentiles.bucketLimits[j - 1];
				// stop once buckets start above the requested maximum
				if((rangeMax != null) && (bucketFrom > rangeMax))
				{
					break;
				}
				if(dataWasWritten)
				{
					bucketBuilder.append(BUCKET_SEPARATOR);
				}
				else
				{
					dataWasWritten = true;
				}
				bucketBuilder.append("" + bucketFrom + FIELD_SEPARATOR + bucketTo + FIELD_SEPARATOR + bucketData[j]);
			}
		}
		return bucketBuilder.toString();
	}

	/**
	 * Null or empty text returns null. Only the upper edge is used, via getBucketIndex, to place
	 * each count; entries without exactly three fields are skipped, repeated buckets add up, and a
	 * non-numeric field throws NumberFormatException.
	 */
	public static int[] parseBuckets(String bucketStr)
	{
		if((bucketStr == null) || bucketStr.isEmpty())
		{
			return null;
		}
		int[] bucketData = new int[Percentiles.bucketCount];
		//parse 
		String[] buckets = bucketStr.split(BUCKET_SEPARATOR);
		for(String bucket : buckets)
		{
			String[] bucketValues = bucket.split(FIELD_SEPARATOR);
			if(bucketValues.length != 3)
			{
				continue;
			}
			int from = Integer.parseInt(bucketValues[0]);
			int to = Integer.parseInt(bucketValues[1]);
			int count = Integer.parseInt(bucketValues[2]);
			int index = Percentiles.getBucketIndex(to);
			bucketData[index] += count;
		}
		return bucketData;
	}

}
