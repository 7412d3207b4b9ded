/*
 * Builds the per-minute tooltip HTML: the margin-of-error text followed by the beacon count.
 */
package com.dalnonex.common.resultsservice.rum.derived;

import com.dalnonex.common.resultsservice.rum.ColumnDefinition;
import com.dalnonex.common.resultsservice.rum.ColumnKey;
import com.dalnonex.common.resultsservice.rum.RumColumn;
import com.dalnonex.common.resultsservice.rum.RumDomainQuery;
import com.dalnonex.common.resultsservice.rum.RumResultRow;

public class BeaconTooltip
		extends MarginOfErrorText{
	private static final long serialVersionUID=1L;
	
	public BeaconTooltip(){
		// Inputs must keep the order count, sum, sum of squares, because the parent class reads
		// them by position.
		this(new ColumnDefinition[]{
				RumColumn.beaconTotal,
				RumColumn.pageLoadTimeSum,
				RumColumn.pageLoadTimeSumSq});
	}
	
	public BeaconTooltip(ColumnDefinition[] cols){
		super();
		this.inputs=cols;
	}
	
	@Override
	protected void applyToRow(RumResultRow row){
		// The parent writes the margin-of-error text into getMetric(). Here that column is the
		// tooltip column, so this line appends to it. Example: "<br>Margin of Error:
		// <b>2.5s</b><br>Beacons: <b>42</b>".
		super.applyToRow(row);
		// A missing beacon count is shown as 0.
		int beaconCount=row.get(inputs[0])==null?0:row.getInt(inputs[0]);
		String abbreviatedN=row.get(getMetric())+"<br>Beacons: "+"<b>"+beaconCount+"</b>";
		row.put(getMetric(),abbreviatedN);
	}
	
	@Override
	public ColumnKey getMetric(){
		return RumDomainQuery.RumMetric.byMinuteToolTip;
	}
}
