/*
 * Maps a row's raw timestamp either to its truncated start within a date range or to that range's
 * unit index, depending on the grouped flag. The result goes into the matching column.
 * TimerAggregation uses the date range here to size its per-unit arrays and uses getMetric as its
 * default field.
 */
package com.dalnonex.common.resultsservice.rum.derived;

import com.dalnonex.common.resultsservice.rum.ColumnDefinition;
import com.dalnonex.common.resultsservice.rum.ColumnKey;
import com.dalnonex.common.resultsservice.rum.RumColumn;
import com.dalnonex.common.resultsservice.rum.RumDomainQuery;
import com.dalnonex.common.resultsservice.rum.RumResultRow;
import com.dalnonex.common.util.range.DateRange;

/**
 * <p>
 * Truncate a timestamp to the {@link DateRange} granularity,
 * or map it to the range's unit index when grouped.
 * </p>
 */
public class TimestampMetric
		extends RumDomainQuery.RumFunction{
	private static final long serialVersionUID=1L;
	/**
	 * Column read for the raw timestamp; it defaults to the base timestamp column.
	 */
	private ColumnDefinition timestampInput=RumColumn.timestamp;
	/**
	 * Date range that sets the truncation granularity and the unit indexes; it is required by
	 * applyToRow and by getHistogramSource users.
	 */
	private DateRange histogramSource;
	/**
	 * When true the output is a unit index in the time group column, otherwise a truncated
	 * timestamp in the timestamp date column.
	 */
	private boolean grouped=false;
	
	public TimestampMetric(){}
	
	public TimestampMetric(DateRange histogramSource,ColumnDefinition timestampInput){
		this(histogramSource,timestampInput,false);
	}
	
	public TimestampMetric(DateRange histogramSource,ColumnDefinition timestampInput,boolean grouped){
		this.histogramSource=histogramSource;
		this.timestampInput=timestampInput;
		this.grouped=grouped;
	}
	
	public DateRange getHistogramSource(){
		return histogramSource;
	}
	
	@Override
	public String getFunctionName(){
		return getClass().getSimpleName();
	}
	
	public void setTimestampInput(ColumnDefinition timestampInput){
		this.timestampInput=timestampInput;
	}
	
	public ColumnDefinition getTimestampInput(){
		return timestampInput;
	}
	
	@Override
	protected void applyToRow(RumResultRow row){
		// Rows without the input timestamp are left unchanged, with no output column written.
		if((row!=null)&&(row.get(timestampInput)!=null)){
			long timestamp=row.getLong(timestampInput);
			row.put(getMetric(),grouped?histogramSource.unitIndexOf(timestamp):histogramSource.truncate(timestamp));
		}
	}
	
	@Override
	protected ColumnDefinition[] getMetricDependencies(){
		return new ColumnDefinition[]{timestampInput};
	}
	
	@Override
	protected boolean isPreAggregate(){
		return true;
	}
	
	@Override
	protected boolean isDeferred(){
		return true;
	}
	
	@Override
	public ColumnKey getMetric(){
		// The output column depends on grouped, so it must match the column the query reads.
		return grouped?RumDomainQuery.RumMetric.timeGroup:RumDomainQuery.RumMetric.timestampDate;
	}
}
