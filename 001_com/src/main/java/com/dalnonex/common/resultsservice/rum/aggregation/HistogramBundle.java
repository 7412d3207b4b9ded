/*
 * Groups rows on one dimension column and merges several histograms per group: one for each metric
 * definition, plus the three session histograms (all sessions, bounce sessions and sessions
 * without bounces). combine merges row2's int arrays into row1 with mergeIntArrays. applyPerRow
 * then replaces each of those arrays with the single int that sumValue returns for it. After
 * applyPerRow a row no longer carries the arrays that combine works on, so all merging for a row
 * has to happen first.
 */
package com.dalnonex.common.resultsservice.rum.aggregation;

import com.google.common.base.Joiner;
import com.dalnonex.common.resultsservice.rum.ColumnDefinition;
import com.dalnonex.common.resultsservice.rum.MetricDefinition;
import com.dalnonex.common.resultsservice.rum.RumDomainQuery;
import com.dalnonex.common.resultsservice.rum.RumResultRow;
import com.dalnonex.common.resultsservice.rum.SessionColumn;

import java.util.ArrayList;
import java.util.List;

public final class HistogramBundle extends RumDomainQuery.Aggregation {

	private static final long serialVersionUID = 1L;
	/**
	 * This is the grouping column returned by getDefaultField. The no-arg constructor leaves it
	 * null and leaves metrics unset.
	 */
	ColumnDefinition dimension = null;
	List<MetricDefinition> metrics;
		
	public HistogramBundle(ColumnDefinition dimension, List<MetricDefinition> metrics) {
		super();
		this.dimension = dimension;
		this.metrics = metrics;
	}
	
	public HistogramBundle() {
		super();
	}

	@Override
	public String getName2() {
		final List<String> s = new ArrayList<String>();
		s.add(this.getClass().getSimpleName());
		// Only metric names go into the name, not the dimension, so two bundles with the same
		// metrics but different dimensions get equal names.
		for (MetricDefinition m : metrics) {
			s.add("Metric:"+m.metricName);
		}
		return Joiner.on("|").skipNulls().join(s);
	}

	@Override
	protected ColumnDefinition getDefaultField()
	{
		return dimension;
	}

	@Override
	protected RumResultRow combine(RumResultRow row1, RumResultRow row2)
	{
		if (row1 == null) return row2;
		if (row2 == null) return row1;
		// Null rows are handled above, so from here on both rows exist and row1 collects the
		// merged arrays.
		mergeMinMax(row1, row2, SessionColumn.serialNumber);

		for (int i = 0; i < metrics.size(); i++) {
			MetricDefinition m = metrics.get(i);
			// Each merged array is stored back on row1 straight away. The returned row1 therefore
			// carries every histogram merged so far.
			final int[] c1 = RumDomainQuery.mergeIntArrays(row1, row2, m.histogramColumn);
			row1.put(m.histogramColumn, c1);
		}
		final int[] merged = RumDomainQuery.mergeIntArrays(row1, row2, SessionColumn.sessionsHistogram);		
		final int[] bounceMerged = RumDomainQuery.mergeIntArrays(row1, row2, SessionColumn.bounceSessionsHistogram);		
		final int[] noBouncesMerged = RumDomainQuery.mergeIntArrays(row1, row2, SessionColumn.sessionsNoBouncesHistogram);
		row1.put(SessionColumn.sessionsHistogram, merged);
		row1.put(SessionColumn.bounceSessionsHistogram, bounceMerged);
		row1.put(SessionColumn.sessionsNoBouncesHistogram, noBouncesMerged);
			
		return row1;
	}
	
	@Override
	protected RumResultRow applyPerRow(final RumResultRow oldrow, final int index)
	{
		RumResultRow row = oldrow;
		int total;
		if (row == null)
			return null;
		
		for (int i = 0; i < metrics.size(); i++)
		{
			MetricDefinition m = metrics.get(i);
			// Replaces the metric's histogram array with the one total that sumValue derives from
			// it.
			total = RumDomainQuery.sumValue(row, m.histogramColumn);
			row.put(m.histogramColumn, total);

		}
		// The three session histograms are collapsed the same way, each into its own total in its
		// own column.
		total = RumDomainQuery.sumValue(row, SessionColumn.sessionsHistogram);
		int total2 = RumDomainQuery.sumValue(row, SessionColumn.bounceSessionsHistogram);
		int total3 = RumDomainQuery.sumValue(row, SessionColumn.sessionsNoBouncesHistogram);
		row.put(SessionColumn.sessionsHistogram, total);
		row.put(SessionColumn.bounceSessionsHistogram, total2);
		row.put(SessionColumn.sessionsNoBouncesHistogram, total3);

		return row;
	}
}
