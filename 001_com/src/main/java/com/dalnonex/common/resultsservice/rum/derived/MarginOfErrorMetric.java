/*
 * Wraps the margin-of-error formula as a row function that writes its result to a settable output
 * column (moe by default).
 */
package com.dalnonex.common.resultsservice.rum.derived;

import com.dalnonex.common.resultsservice.rum.ColumnDefinition;
import com.dalnonex.common.resultsservice.rum.ColumnKey;
import com.dalnonex.common.resultsservice.rum.RumColumn;
import com.dalnonex.common.resultsservice.rum.RumDomainQuery;
import com.dalnonex.common.resultsservice.rum.RumResultRow;

public class MarginOfErrorMetric
		extends RumDomainQuery.RumFunction{
	private static final long serialVersionUID=1L;
	/**
	 * Order matters: count, then sum, then sum of squares, as they are passed to marginOfError by
	 * position.
	 */
	protected ColumnKey[] inputs=new ColumnDefinition[]{
			RumColumn.beaconTotal,
			RumColumn.pageLoadTimeSum,
			RumColumn.pageLoadTimeSumSq};
	protected ColumnKey outputMetric=RumDomainQuery.RumMetric.moe;
	
	@Override
	public String getFunctionName(){
		return getClass().getSimpleName();
	}
	
	@Override
	protected void applyToRow(RumResultRow row){
		double rval=MarginOfError.marginOfError(row,inputs[0],inputs[1],inputs[2]);
		row.put(outputMetric,rval);
	}
	
	@Override
	public ColumnKey[] getMetricDependencies(){
		return inputs;
	}
	
	/**
	 * Replacements need at least three entries in that same order; they also become the declared
	 * dependencies.
	 */
	public void setInputs(ColumnKey[] inputs){
		this.inputs=inputs;
	}
	
	@Override
	public ColumnKey getMetric(){
		return outputMetric;
	}
	
	public final void setOutputMetric(ColumnKey outputMetric){
		this.outputMetric=outputMetric;
	}
}
