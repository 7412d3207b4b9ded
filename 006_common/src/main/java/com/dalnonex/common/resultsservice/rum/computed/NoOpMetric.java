/*
 * Declares no inputs (getInputs returns null rather than an array) and, for each row, writes a
 * null value under the nil output key. It adds that key to the row without reading or computing
 * anything.
 */
package com.dalnonex.common.resultsservice.rum.computed;

import com.dalnonex.common.resultsservice.rum.DerivedMetrics;
import com.dalnonex.common.resultsservice.rum.InputMetric;
import com.dalnonex.common.resultsservice.rum.MetricKey;
import com.dalnonex.common.resultsservice.rum.Row;

public class NoOpMetric extends DerivedMetrics.RowMetric {
  private static final long serialVersionUID = 1L;

  @Override
  public String getDisplayName() {
    return getClass().getSimpleName();
  }

  @Override
  protected void computeValue(final Row rm) {
    rm.put(DerivedMetrics.Output.nil, null);
  }   

  @Override
  protected InputMetric[] getInputs() {
    return null;
  }

  @Override
  public MetricKey getOutputMetric() {
    return DerivedMetrics.Output.nil;
  }
}
