/*
 * Groups summary rows by region or by country for a geographic widget, depending on the region
 * flag fixed at construction. Before grouping, preProcess gives region-mode rows that have a
 * country but no region a region key derived from the country, so they still form their own group.
 * After the base class builds each group row, postProcessGroupRow can replace the metric value
 * with its percentage of the group's beacon total.
 */
package com.dalnonex.common.resultsservice.rum.aggregate;

import com.dalnonex.common.resultsservice.rum.RumField;
import com.dalnonex.common.resultsservice.rum.RumMetricDefinition;
import com.dalnonex.common.resultsservice.rum.RumResultRow;
import com.dalnonex.common.resultsservice.rum.RumResultSet;
import com.dalnonex.common.resultsservice.rum.RumSummaryField;
import com.dalnonex.common.resultsservice.rum.RumTimerDefinition;

import java.util.Arrays;

public final class RumGeoWidgetAggregateFunction extends RumBaseDimensionWidgetAggregateFunction {
	private static final long serialVersionUID = 1L;
	private boolean m_region;
	private RumMetricDefinition m_metric;
	private boolean m_isPercent;

	public RumGeoWidgetAggregateFunction(RumTimerDefinition timer, String debugName, boolean region, RumMetricDefinition metric, boolean isPercent, int percentile) {
		super(Arrays.asList(timer), Arrays.asList(metric), debugName, null, null, null, percentile);
		// The percentile goes to the superclass constructor and is also applied through
		// setPercentile.
		setPercentile(percentile);
		m_region = region;
		m_metric = metric;
		m_isPercent = isPercent;
	}

	public RumGeoWidgetAggregateFunction() {
		// for serialization
	}

	@Override
	protected RumField getGroupbyField() {
		if (m_region) {
			return RumSummaryField.region;
		} else {
			return RumSummaryField.country;
		}
	}

	@Override
	protected void preProcess(RumResultSet resultSet) {
		if (m_region) {
			for (RumResultRow row : resultSet.getRows()) {
				if ((row.getValue(RumSummaryField.country) != null) && (row.getValue(RumSummaryField.region) == null)) {
					// Example: a row with country "US" and no region gets region "US.NONE", so
					// rows of one country without regions are grouped together. Rows with neither
					// value are left untouched.
					row.setValue(RumSummaryField.region, row.getValue(RumSummaryField.country) + ".NONE");
				}
			}
		}
	}
	
	@Override
	protected RumResultRow postProcessGroupRow(RumResultRow groupbyRow, int index, int numberOfGroupRows) {
		super.postProcessGroupRow(groupbyRow, index, numberOfGroupRows);
		
		// Percent mode needs both the flag and a metric. If the metric count or the beacon total
		// is missing, the value becomes the string "0.0". Otherwise both numbers are truncated to
		// long and passed as (metric count, beacon total) to getCustomMetricPercent.
		if (m_isPercent && (m_metric != null)) {
			Object val = groupbyRow.getValue(m_metric.summaryMetricField);
			Object total = groupbyRow.getValue(RumSummaryField.beaconTotal);
			if ((val == null) || (total == null)) {
				groupbyRow.setValue(m_metric.summaryMetricField, "0.0");
			} else {
				long v1 = ((Number)val).longValue();
				long v2 = ((Number)total).longValue();
				groupbyRow.setValue(m_metric.summaryMetricField, RumMetricDefinition.getCustomMetricPercent(v1, v2));
			}
		}
		return groupbyRow;
	}
}
