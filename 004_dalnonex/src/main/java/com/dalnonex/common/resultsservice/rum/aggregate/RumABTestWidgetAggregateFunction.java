/*
 * Rolls up a widget's results grouped by A/B test key. All state and aggregation come from the
 * green/yellow/red histogram superclass. The only override is the group-by field, returned as the
 * A/B test key summary field.
 */
package com.dalnonex.common.resultsservice.rum.aggregate;

import com.dalnonex.common.resultsservice.rum.RumDomainQuery;
import com.dalnonex.common.resultsservice.rum.RumField;
import com.dalnonex.common.resultsservice.rum.RumSummaryField;
import com.dalnonex.common.resultsservice.rum.RumTimerDefinition;

/**
 * RumABTestWidgetAggregateFunction is an aggregate function to rollup a widget's results
 * with a group by A/B test key
 *
 */
public final class RumABTestWidgetAggregateFunction extends RumGreenYellowRedHistogramAggregateFunction
{
   private static final long serialVersionUID = 1L;

   /**
    * All seven arguments go to the superclass unchanged and in the same order, with no checks made
    * here.
    */
   public RumABTestWidgetAggregateFunction(RumTimerDefinition timerDefinition, String debugLabel, RumDomainQuery.ComputedFields percentField, RumField percentBasedField, int percentile, Integer greenUpperLimit, Integer yellowUpperLimit)
   {
      super(timerDefinition, debugLabel, percentField, percentBasedField, percentile, greenUpperLimit, yellowUpperLimit);
   }

   public RumABTestWidgetAggregateFunction()
   {
      super();
   }

   /**
    * This is the only behaviour that differs from the browser and country variants.
    */
   @Override
   protected RumField getGroupbyField()
   {
      return RumSummaryField.abTestKey;
   }
}
