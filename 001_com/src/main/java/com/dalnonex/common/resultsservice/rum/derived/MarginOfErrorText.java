/*
 * Turns the computed margin of error into HTML text in seconds, stored in a separate text column.
 */
package com.dalnonex.common.resultsservice.rum.derived;

import com.dalnonex.common.resultsservice.rum.ColumnKey;
import com.dalnonex.common.resultsservice.rum.RumDomainQuery;
import com.dalnonex.common.resultsservice.rum.RumResultRow;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class MarginOfErrorText
		extends MarginOfErrorMetric{
	private static final long serialVersionUID=1L;
	protected ColumnKey textMetric=RumDomainQuery.RumMetric.moeText;
	
	@Override
	protected void applyToRow(RumResultRow row){
		// The numeric margin is computed and stored first, then read back here as input.
		super.applyToRow(row);
		DecimalFormat df=new DecimalFormat("#.###");
		df.setRoundingMode(RoundingMode.HALF_UP);
		double moe=row.getDouble(outputMetric);
		// The value is converted from milliseconds to seconds with at most three decimals,
		// rounding half up. Example: 2500 becomes "2.5". NaN shows as "0".
		String sigFigs=Double.isNaN(moe)?"0":df.format(moe/1000);
		String rval="<br>Margin of Error: "+"<b>"+sigFigs+"s"+"</b>";
		row.put(getMetric(),rval);
	}
	
	public void setTextMetric(ColumnKey textMetric){
		this.textMetric=textMetric;
	}
	
	@Override
	public ColumnKey getMetric(){
		return textMetric;
	}
}
