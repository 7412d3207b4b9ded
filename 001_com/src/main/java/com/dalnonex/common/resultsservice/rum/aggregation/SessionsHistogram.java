/*
 * Merges the three session histograms and a list of metric histograms when rows share the source's
 * metric value, then collapses each one to a single total per row. combine adds row2's arrays into
 * row1 with mergeIntArrays, session histograms first and metric histograms after. applyPerRow then
 * replaces every one of those arrays with the int that sumValue returns. This matches
 * HistogramBundle's work, but the grouping column comes from the MetricSource rather than from a
 * fixed dimension.
 */
package com.dalnonex.common.resultsservice.rum.aggregation;

import com.dalnonex.common.resultsservice.rum.ColumnKey;
import com.dalnonex.common.resultsservice.rum.MetricDefinition;
import com.dalnonex.common.resultsservice.rum.QueryContext;
import com.dalnonex.common.resultsservice.rum.RumDomainQuery;
import com.dalnonex.common.resultsservice.rum.RumResultRow;
import com.dalnonex.common.resultsservice.rum.SessionColumn;
import com.dalnonex.common.resultsservice.rum.source.MetricSource;

import java.util.ArrayList;

public class SessionsHistogram extends RumDomainQuery.Aggregation {

	private static final long serialVersionUID = 1L;
	private MetricSource source;
	/**
	 * combine and applyPerRow both loop over this list, so it must be set; only the three-argument
	 * constructor sets it.
	 */
	ArrayList<MetricDefinition> histogramList;

	public SessionsHistogram(MetricSource source, ArrayList<MetricDefinition> histogramList, QueryContext context) {
		this.source = source;
		this.histogramList = histogramList;
	}
	
	public SessionsHistogram() {
		super();
	}

	@Override
	public String getName2() {
		return this.getClass().getSimpleName();
	}

	/**
	 * Left empty because every total here lives in the rows themselves, and nothing is carried
	 * over from one group to the next.
	 */
	@Override
	public void reset()
	{
	}

	@Override
	protected ColumnKey getDefaultField() {
		// Grouping follows the column the source names as its metric, so source must be set before
		// grouping.
		return source.getMetric();
	}

	@Override
	protected RumResultRow combine( RumResultRow row1, RumResultRow row2)
	{
		if (row1 == null) return row2;
		// If either side is null, the other row is returned as it is, with no merging.
		if (row2 == null) return row1;

		mergeMinMax(row1, row2, SessionColumn.serialNumber);
		final int[] merged = RumDomainQuery.mergeIntArrays(row1, row2, SessionColumn.sessionsHistogram);		
		final int[] bounceMerged = RumDomainQuery.mergeIntArrays(row1, row2, SessionColumn.bounceSessionsHistogram);		
		final int[] noBouncesMerged = RumDomainQuery.mergeIntArrays(row1, row2, SessionColumn.sessionsNoBouncesHistogram);
		row1.put(SessionColumn.sessionsHistogram, merged);
		row1.put(SessionColumn.bounceSessionsHistogram, bounceMerged);
		row1.put(SessionColumn.sessionsNoBouncesHistogram, noBouncesMerged);
		
		for (MetricDefinition m : histogramList)
		{
			final int[] mergedMetric = RumDomainQuery.mergeIntArrays(row1, row2, m.histogramColumn);		
			row1.put(m.histogramColumn, mergedMetric);
		}
		return row1;
	}
	
	@Override
	protected RumResultRow applyPerRow(final RumResultRow oldrow, final int index) {
		RumResultRow row = oldrow;
		int total;
		if (row == null)
			return null;
		// Once these totals are written, the columns hold ints rather than arrays, so this must
		// follow all combine calls for the row.
		total = RumDomainQuery.sumValue(row, SessionColumn.sessionsHistogram);
		int total2 = RumDomainQuery.sumValue(row, SessionColumn.bounceSessionsHistogram);
		int total3 = RumDomainQuery.sumValue(row, SessionColumn.sessionsNoBouncesHistogram);
		row.put(SessionColumn.sessionsHistogram, total);
		row.put(SessionColumn.bounceSessionsHistogram, total2);
		row.put(SessionColumn.sessionsNoBouncesHistogram, total3);
		
		for (MetricDefinition m : histogramList)
		{
			// Each metric histogram collapses to its own total, just like the session histograms
			// above.
			total = RumDomainQuery.sumValue(row, m.histogramColumn);
			row.put(m.histogramColumn, total);
		}

		return row;
	}	

}
