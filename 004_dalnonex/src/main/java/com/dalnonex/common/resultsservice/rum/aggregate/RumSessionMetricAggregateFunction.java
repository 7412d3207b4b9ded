/*
 * Merges session-metric rows that share a grouping value by adding their histograms, then
 * collapses each summed histogram into one total per group. When a group's first row arrives,
 * aggregate turns each requested metric histogram and the sessions histogram from int[] into
 * long[] in place. Later rows are added into that first row through getAndExpandHistogramSum,
 * together with any default and negative metric fields. postProcessGroupRow then replaces each of
 * those long[] values with a single long, so a field's value changes type between the two phases
 * and they must run in that order.
 */
package com.dalnonex.common.resultsservice.rum.aggregate;

import com.google.common.base.Joiner;
import com.dalnonex.common.resultsservice.rum.RumDomainQuery;
import com.dalnonex.common.resultsservice.rum.RumField;
import com.dalnonex.common.resultsservice.rum.RumMetricDefinition;
import com.dalnonex.common.resultsservice.rum.RumResultRow;
import com.dalnonex.common.resultsservice.rum.RumSessionField;

import java.util.ArrayList;
import java.util.List;

public final class RumSessionMetricAggregateFunction extends RumDomainQuery.AggregateFunction
{
	private static final long serialVersionUID = 1L;

	/**
	 * Returned as the group-by field; stays null when the no-argument constructor is used.
	 */
	RumField m_grouping = null;
	List<RumMetricDefinition> m_requestedMetrics;
	/**
	 * Optional extra fields that are summed during merging and totalled during post-processing; a
	 * null array means they are skipped.
	 */
	RumSessionField[] m_defaultMetric;
	RumSessionField[] m_negativeMetric;

	/**
	 * The list and arrays are stored as given, so changes made to them later by the caller show up
	 * here.
	 */
	public RumSessionMetricAggregateFunction( RumField i_grouping, List<RumMetricDefinition> i_requestedMetrics, RumSessionField[] i_defaultMetric, RumSessionField[] i_negativeMetric )
	{
		m_grouping = i_grouping;
		m_requestedMetrics = i_requestedMetrics;
		m_defaultMetric = i_defaultMetric;
		m_negativeMetric = i_negativeMetric;
	}

	/**
	 * Leaves every field null, including m_requestedMetrics, which getSignature, aggregate and
	 * postProcessGroupRow all iterate over.
	 */
	public RumSessionMetricAggregateFunction()
	{
	}

	@Override
	public String getSignature()
	{
		// The signature is the class name followed by one "Metric:<id>" entry per requested
		// metric, joined with "|", e.g. "RumSessionMetricAggregateFunction|Metric:7|Metric:9"; the
		// grouping and the default and negative metrics do not change it.
		List<String> keys = new ArrayList<String>();
		keys.add( getClass().getSimpleName() );

		for( RumMetricDefinition metric : m_requestedMetrics )
		{
			keys.add( "Metric:" + metric.id );
		}

		return Joiner.on( "|" ).skipNulls().join( keys );
	}

	@Override
	protected RumField getGroupbyField()
	{
		return m_grouping;
	}

	@Override
	protected RumResultRow aggregate( RumResultRow oldRow, RumResultRow newRow, Object groupByFieldValue )
	{
		/* First row isn't a match */
		if( oldRow == null )
		{
			/* Expand the histogram before returning this row */
			for( int i = 0; i < m_requestedMetrics.size(); ++i )
			{
				RumMetricDefinition rmd = m_requestedMetrics.get( i );
				// The incoming value must be an int[]; after this step the field holds a long[],
				// which is the form the merge step expects.
				long[] expandedHisto = RumDomainQuery.expandHistogram( (int[]) newRow.getValue( rmd.sessionsMetricField ) );
				newRow.setValue( rmd.sessionsMetricField, expandedHisto );
			}
			long[] expandedHisto = RumDomainQuery.expandHistogram( (int[]) newRow.getValue( RumSessionField.sessionsHistogram ) );
			newRow.setValue( RumSessionField.sessionsHistogram, expandedHisto );
			
			// This row becomes the group's accumulator, and later rows are merged into it.
			return newRow;
		}

		/* Merge the histograms */
		if( newRow != null )
		{
			/*
			 * Aggregate the serial numbers
			 */
			aggregateSerialNumbers( oldRow, newRow, RumSessionField.serialNumber );

			for( int i = 0; i < m_requestedMetrics.size(); ++i )
			{
				RumMetricDefinition rmd = m_requestedMetrics.get( i );
				// Adds the accumulator's long[] to the new row's histogram and writes the sum
				// back, so oldRow always holds the running long[] total.
				long[] histosum = RumDomainQuery.getAndExpandHistogramSum( oldRow, newRow, rmd.sessionsMetricField );
				oldRow.setValue( rmd.sessionsMetricField, histosum );
				
			}
			long[] histosum = RumDomainQuery.getAndExpandHistogramSum( oldRow, newRow, RumSessionField.sessionsHistogram );
			oldRow.setValue( RumSessionField.sessionsHistogram, histosum );

			/*
			 * Sum the default metrics as well
			 */
			if( m_defaultMetric != null )
			{
				// Default metrics are not expanded when the group's first row arrives; they are
				// only summed here.
				for( int i = 0; i < m_defaultMetric.length; ++i )
				{
					long[] dMetSum = RumDomainQuery.getAndExpandHistogramSum( oldRow, newRow, m_defaultMetric[i] );
					oldRow.setValue( m_defaultMetric[i], dMetSum );
				}
			}

			/*
			 * Sum the negative metrics as well
			 */
			if( m_negativeMetric != null )
			{
				for( int i = 0; i < m_negativeMetric.length; ++i )
				{
					long[] dMetSum = RumDomainQuery.getAndExpandHistogramSum( oldRow, newRow, m_negativeMetric[i] );
					oldRow.setValue( m_negativeMetric[i], dMetSum );
				}
			}
		}
		// When newRow is null, the accumulator is returned unchanged.
		return oldRow;
	}

	@Override
	protected RumResultRow postProcessGroupRow( RumResultRow groupRow, int groupbyRowNum, int totalGroupbyRows )
	{
		if( groupRow == null ) return null;

		for( int i = 0; i < m_requestedMetrics.size(); ++i )
		{
			RumMetricDefinition rmd = m_requestedMetrics.get( i );
			// Replaces the accumulated long[] with the single long that
			// getExpandedHistogramSumTotal derives from it.
			long histosum = RumDomainQuery.getExpandedHistogramSumTotal( groupRow, rmd.sessionsMetricField );
			groupRow.setValue( rmd.sessionsMetricField, histosum );
		}
		
		long histosum = RumDomainQuery.getExpandedHistogramSumTotal( groupRow, RumSessionField.sessionsHistogram );
		groupRow.setValue( RumSessionField.sessionsHistogram, histosum );

		if( m_defaultMetric != null )
		{
			for( int i = 0; i < m_defaultMetric.length; ++i )
			{
				long dMetSum = RumDomainQuery.getExpandedHistogramSumTotal( groupRow, m_defaultMetric[i] );
				groupRow.setValue( m_defaultMetric[i], dMetSum );
			}
		}

		if( m_negativeMetric != null )
		{
			for( int i = 0; i < m_negativeMetric.length; ++i )
			{
				long dMetSum = RumDomainQuery.getExpandedHistogramSumTotal( groupRow, m_negativeMetric[i] );
				groupRow.setValue( m_negativeMetric[i], dMetSum );
			}
		}
		return groupRow;
	}

}
