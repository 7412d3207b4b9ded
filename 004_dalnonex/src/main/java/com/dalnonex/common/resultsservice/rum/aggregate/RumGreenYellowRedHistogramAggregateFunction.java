/*
 * Splits each group's timer histogram into green, yellow and red zones at two upper limits and
 * records the beacon count and percentage of each zone on the group row. The constructor turns the
 * limits into bucket indices once. After the base class has built each group row,
 * postProcessGroupRow reads each timer's histogram and total and writes the six zone fields for
 * that timer. The zones share boundaries: green ends at the index where yellow starts, and yellow
 * ends where red starts. Null limits default to 3000 and 5000, and a limit of zero or less turns
 * off the zone fields.
 */
package com.dalnonex.common.resultsservice.rum.aggregate;

import com.dalnonex.common.resultsservice.rum.RumBucketUtilityBelt;
import com.dalnonex.common.resultsservice.rum.RumDomainQuery;
import com.dalnonex.common.resultsservice.rum.RumField;
import com.dalnonex.common.resultsservice.rum.RumMetricDefinition;
import com.dalnonex.common.resultsservice.rum.RumResultRow;
import com.dalnonex.common.resultsservice.rum.RumTimerDefinition;

import java.util.Arrays;
import java.util.List;

public class RumGreenYellowRedHistogramAggregateFunction extends RumBaseDimensionWidgetAggregateFunction {
	private static final long serialVersionUID = 1L;
	private Integer m_greenUpperLimit;
	private Integer m_yellowUpperLimit;	

	/**
	 * Green always starts at bucket 0. Red's upper index is Integer.MAX_VALUE, an open end for the
	 * last range. The other four indices are set in the constructor.
	 */
	private int m_iLowerGreenIndex = 0;
	private int m_iUpperGreenIndex;

	private int m_iLowerYellowIndex;
	private int m_iUpperYellowIndex;

	private int m_iLowerRedIndex;
	private int m_iUpperRedIndex = Integer.MAX_VALUE;

	public RumGreenYellowRedHistogramAggregateFunction(RumTimerDefinition timer, String description, RumDomainQuery.ComputedFields field1, 
		RumField totalField, int percentile, Integer greenUpperLimit, Integer yellowUpperLimit)
	{
		this(Arrays.asList(timer), null, description, field1, null, totalField, percentile, greenUpperLimit, yellowUpperLimit);
	}
	
	 public RumGreenYellowRedHistogramAggregateFunction(List<RumTimerDefinition> timers, List<RumMetricDefinition> metrics, 
		 String description, RumDomainQuery.ComputedFields field1, RumDomainQuery.ComputedFields field2, 
		 RumField totalField, int percentile, Integer greenUpperLimit, Integer yellowUpperLimit) 
	 {
		super(timers, metrics, description, field1, field2, totalField, percentile);
		setPercentile(percentile);
		
		// Upper limits for the green and yellow zones, with defaults
		if (greenUpperLimit == null) {
			m_greenUpperLimit = 3000;
		} else {
			m_greenUpperLimit = greenUpperLimit;
		}
		
		if (yellowUpperLimit == null) {
			m_yellowUpperLimit = 5000;
		} else {
			m_yellowUpperLimit = yellowUpperLimit;
		}

		if (m_greenUpperLimit != null && m_yellowUpperLimit != null) {
			// Each boundary index is passed to the range on both sides of it. The limit values are
			// passed too, so getBeaconCountInBucketRange can tell the two zones apart inside the
			// shared bucket. Indices are computed even for non-positive limits, but
			// postProcessGroupRow then skips the zones.
			m_iUpperGreenIndex = RumBucketUtilityBelt.getBucketIndex(m_greenUpperLimit);
			m_iLowerYellowIndex = m_iUpperGreenIndex;
			m_iUpperYellowIndex = RumBucketUtilityBelt.getBucketIndex(m_yellowUpperLimit);
			m_iLowerRedIndex = m_iUpperYellowIndex;
		}
	}

	// Leave public for serialization
	public RumGreenYellowRedHistogramAggregateFunction() {
	}
	
	
	@Override
	protected RumResultRow postProcessGroupRow(RumResultRow groupbyRow, int index, int numberOfGroupRows) {
		super.postProcessGroupRow(groupbyRow, index, numberOfGroupRows);
		
		// The timers list is inherited from the base class. When it is null, the row is returned
		// with only the base processing applied.
		if (timers != null) {
			for (RumTimerDefinition timer : timers) {
				
				// A timer with no total is skipped. If either limit is zero or less, as with the
				// -1 limits passed by RumMetricWidgetAggregateFunction, no timer gets zone fields.
				Integer total = (Integer)groupbyRow.getValue(timer.summaryTotalField);
				if (total != null && m_greenUpperLimit > 0 && m_yellowUpperLimit > 0) {
					int[] buckets = (int[])groupbyRow.getValue(timer.summaryHistogramField);
								
					// Calc green/yellow/red zone beacon count and beacon percentage
					String[] greenBeaconCountAndPcnt = new String[]{null, null}, 
					yellowBeaconCountAndPcnt = new String[]{null, null}, 
					redBeaconCountAndPcnt = new String[]{null, null};
					
					// Without a histogram, the zone fields for this timer stay unset. Each result
					// array holds the count as text at [0] and the percentage as text at [1], and
					// these are parsed into Integer and Double values.
					if (buckets != null) {
						greenBeaconCountAndPcnt = RumBucketUtilityBelt.getBeaconCountInBucketRange(buckets, m_iLowerGreenIndex, m_iUpperGreenIndex, 0, m_greenUpperLimit, total); 
						yellowBeaconCountAndPcnt = RumBucketUtilityBelt.getBeaconCountInBucketRange(buckets, m_iLowerYellowIndex, m_iUpperYellowIndex, m_greenUpperLimit, m_yellowUpperLimit, total);
						// The red zone's upper value is the last entry of the bucket bounds table,
						// so red covers everything above the yellow limit.
						redBeaconCountAndPcnt = RumBucketUtilityBelt.getBeaconCountInBucketRange(buckets, m_iLowerRedIndex, m_iUpperRedIndex, m_yellowUpperLimit,
								RumBucketUtilityBelt.buckets[RumBucketUtilityBelt.buckets.length - 1], total);
						groupbyRow.setValue(timer.computedGreenBeaconCountField, new Integer(Integer.parseInt(greenBeaconCountAndPcnt[0])));
						groupbyRow.setValue(timer.computedGreenBeaconPcntField, new Double(Double.parseDouble(greenBeaconCountAndPcnt[1])));
						
						groupbyRow.setValue(timer.computedYellowBeaconCountField, new Integer(Integer.parseInt(yellowBeaconCountAndPcnt[0])));
						groupbyRow.setValue(timer.computedYellowBeaconPcntField, new Double(Double.parseDouble(yellowBeaconCountAndPcnt[1])));
						
						groupbyRow.setValue(timer.computedRedBeaconCountField, new Integer(Integer.parseInt(redBeaconCountAndPcnt[0])));
						groupbyRow.setValue(timer.computedRedBeaconPcntField, new Double(Double.parseDouble(redBeaconCountAndPcnt[1])));
						
					}
				}
			}
		}

		return groupbyRow;
	}
}
