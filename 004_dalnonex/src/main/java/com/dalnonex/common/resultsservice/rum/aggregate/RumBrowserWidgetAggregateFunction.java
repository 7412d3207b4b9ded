/*
 * Rolls up a widget's results grouped by browser. Construction and aggregation are left to the
 * green/yellow/red histogram superclass. The only override is the group-by field, returned as the
 * user agent key summary field.
 */
package com.dalnonex.common.resultsservice.rum.aggregate;

import com.dalnonex.common.resultsservice.rum.RumDomainQuery;
import com.dalnonex.common.resultsservice.rum.RumField;
import com.dalnonex.common.resultsservice.rum.RumSummaryField;
import com.dalnonex.common.resultsservice.rum.RumTimerDefinition;

/**
 * RumBrowserWidgetAggregateFunction is an aggregate function to rollup a widget's results
 * with a group by Browser
 *
 */
public final class RumBrowserWidgetAggregateFunction extends RumGreenYellowRedHistogramAggregateFunction
{
   private static final long serialVersionUID = 1L;

   /**
    * Arguments are forwarded unchanged, so any range or null rules for the percentile and limits
    * are the superclass's.
    */
   public RumBrowserWidgetAggregateFunction(RumTimerDefinition timerDefinition, String debugLabel, RumDomainQuery.ComputedFields percentField, RumField percentBasedField, int percentile, Integer greenUpperLimit, Integer yellowUpperLimit)
   {
      super(timerDefinition, debugLabel, percentField, percentBasedField, percentile, greenUpperLimit, yellowUpperLimit);
   }

   public RumBrowserWidgetAggregateFunction()
   {
      super();
   }

   /**
    * The browser grouping uses the user agent key, not a field named for the browser.
    */
   @Override
   protected RumField getGroupbyField()
   {
      return RumSummaryField.userAgentKey;
   }
}
