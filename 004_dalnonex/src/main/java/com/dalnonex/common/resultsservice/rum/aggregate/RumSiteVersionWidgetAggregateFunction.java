/*
 * Green/yellow/red histogram aggregate that always groups by the site version key. The timer,
 * axis, sort, output, row-limit and threshold settings all go straight to the parent constructor.
 */
package com.dalnonex.common.resultsservice.rum.aggregate;

import com.dalnonex.common.resultsservice.rum.RumDomainQuery;
import com.dalnonex.common.resultsservice.rum.RumField;
import com.dalnonex.common.resultsservice.rum.RumSummaryField;
import com.dalnonex.common.resultsservice.rum.RumTimerDefinition;

public final class RumSiteVersionWidgetAggregateFunction extends RumGreenYellowRedHistogramAggregateFunction
{
	private static final long serialVersionUID = 1L;

	public RumSiteVersionWidgetAggregateFunction( RumTimerDefinition i_timerDef, String i_yAxisName,
		RumDomainQuery.ComputedFields i_sortField, RumField i_outputField,
		int i_maxRows, Integer i_greenThreshold, Integer i_redThreshold )
	{
		super( i_timerDef, i_yAxisName, i_sortField, i_outputField, i_maxRows, i_greenThreshold, i_redThreshold );
	}

	public RumSiteVersionWidgetAggregateFunction()
	{
	}

	@Override
	protected RumField getGroupbyField()
	{
		// The group-by field is fixed, so it ignores any output or sort field passed to the
		// constructor.
		return RumSummaryField.siteVersionKey;
	}
	
}
