/*
 * Rolls up a widget's results grouped by country. Construction and aggregation are left to the
 * green/yellow/red histogram superclass. The only override is the group-by field, returned as the
 * country summary field.
 */
package com.dalnonex.common.resultsservice.rum.aggregate;

import com.dalnonex.common.resultsservice.rum.RumDomainQuery;
import com.dalnonex.common.resultsservice.rum.RumField;
import com.dalnonex.common.resultsservice.rum.RumSummaryField;
import com.dalnonex.common.resultsservice.rum.RumTimerDefinition;

/**
 * RumCountryWidgetAggregateFunction is an aggregate function to rollup a widget's results
 * with a group by Country
 *
 */
public final class RumCountryWidgetAggregateFunction extends RumGreenYellowRedHistogramAggregateFunction
{
   private static final long serialVersionUID = 1L;

   /**
    * Takes the same argument list as the sibling widget functions and forwards it unchanged to the
    * superclass.
    */
   public RumCountryWidgetAggregateFunction(RumTimerDefinition timerDefinition, String debugLabel, RumDomainQuery.ComputedFields percentField, RumField percentBasedField, int percentile, Integer greenUpperLimit, Integer yellowUpperLimit)
   {
      super(timerDefinition, debugLabel, percentField, percentBasedField, percentile, greenUpperLimit, yellowUpperLimit);
   }

   /**
    * Leaves every field at whatever the superclass no-argument constructor sets.
    */
   public RumCountryWidgetAggregateFunction()
   {
      super();
   }

   @Override
   protected RumField getGroupbyField()
   {
      return RumSummaryField.country;
   }
}
