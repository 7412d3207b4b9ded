/*
 * A placeholder function that writes null into the nil column and declares no dependencies.
 */
package com.dalnonex.common.resultsservice.rum.derived;

import com.dalnonex.common.resultsservice.rum.ColumnDefinition;
import com.dalnonex.common.resultsservice.rum.ColumnKey;
import com.dalnonex.common.resultsservice.rum.RumDomainQuery;
import com.dalnonex.common.resultsservice.rum.RumResultRow;

public class NilMetric
		extends RumDomainQuery.RumFunction{
	private static final long serialVersionUID=1L;
	
	public NilMetric(){}
	
	@Override
	public String getFunctionName(){
		return getClass().getSimpleName();
	}
	
	@Override
	protected void applyToRow(RumResultRow row){
		row.put(RumDomainQuery.RumMetric.nil,null);
	}
	
	@Override
	protected ColumnDefinition[] getMetricDependencies(){
		// Returns null rather than an empty array, so callers must handle a null dependency list.
		return null;
	}
	
	@Override
	public ColumnKey getMetric(){
		return RumDomainQuery.RumMetric.nil;
	}
}
