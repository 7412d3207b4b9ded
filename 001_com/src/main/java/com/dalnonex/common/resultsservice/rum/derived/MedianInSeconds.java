/*
 * Divides one input column by 1000 and writes the result to the median-in-seconds column; a
 * missing input gives 0.
 */
package com.dalnonex.common.resultsservice.rum.derived;

import com.dalnonex.common.resultsservice.rum.ColumnDefinition;
import com.dalnonex.common.resultsservice.rum.ColumnKey;
import com.dalnonex.common.resultsservice.rum.RumDomainQuery;
import com.dalnonex.common.resultsservice.rum.RumResultRow;

import com.google.common.base.Joiner;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Convert the first input metric value from milliseconds(expected) to seconds.
 * </p>
 */
public class MedianInSeconds
		extends RumDomainQuery.RumFunction{
	private static final long serialVersionUID=1L;
	
	/**
	 * Holds one column; the no-argument constructor leaves this null until setInputs is called,
	 * and then getFunctionName and applyToRow would fail.
	 */
	private ColumnDefinition[] inputs;
	
	public MedianInSeconds(ColumnDefinition input){
		this.inputs=new ColumnDefinition[]{input};
	}
	
	public MedianInSeconds(){}
	
	@Override
	public String getFunctionName(){
		List<String> names=new ArrayList<String>();
		names.add(getClass().getSimpleName());
		names.add(inputs[0].name());
		return Joiner.on("|").skipNulls().join(names);
	}
	
	@Override
	protected void applyToRow(RumResultRow row){
		double rval=0;
		if(row.get(inputs[0])==null){
			rval=0;
		}else{
			// Example: 1500 gives 1.5.
			rval=row.getDouble(inputs[0])/1000;
		}
		row.put(RumDomainQuery.RumMetric.medianInSeconds,rval);
	}
	
	@Override
	protected ColumnDefinition[] getMetricDependencies(){
		return inputs;
	}
	
	protected void setInputs(ColumnDefinition[] inputs){
		this.inputs=inputs;
	}
	
	@Override
	public ColumnKey getMetric(){
		return RumDomainQuery.RumMetric.medianInSeconds;
	}
}
