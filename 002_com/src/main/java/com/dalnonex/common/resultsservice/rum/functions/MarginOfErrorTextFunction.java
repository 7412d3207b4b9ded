/*
 * Runs the inherited margin-of-error calculation, which stores its value in moeColumn, then
 * formats that value as seconds in tooltip text.
 */
package com.dalnonex.common.resultsservice.rum.functions;

import com.dalnonex.common.resultsservice.rum.RumDomainQuery;
import com.dalnonex.common.resultsservice.rum.RumQueryColumn;
import com.dalnonex.common.resultsservice.rum.RumResultRow;

import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * Calculates moe and formats it in seconds as tooltip text.
 */
public class MarginOfErrorTextFunction extends MarginOfErrorFunction {
	private static final long serialVersionUID = 1L;

    protected RumQueryColumn moeTextColumn = RumDomainQuery.ComputedFields.moeText; 
	
	@Override
	protected void func(RumResultRow row) {
		super.func(row);
		
		DecimalFormat format = new DecimalFormat("#.###");
		format.setRoundingMode(RoundingMode.HALF_UP);
		double moe = row.getDoubleValue(moeColumn);
		// The value is divided by 1000 and printed with up to three decimals, rounding half up;
		// NaN prints "0".
		String formatted = (Double.isNaN(moe) ? "0" : format.format(moe/1000.0));        
		// For example, 2500 gives "<br>Margin of Error: <b>2.5s</b>". The text is written through
		// getOutputField(), so a subclass that overrides it, as BeaconsTooltipFunction does, sends
		// the text elsewhere than moeTextColumn.
		row.setValue(this.getOutputField(), "<br>Margin of Error: <b>"+ formatted +"s</b>");
	}
	
	/**
	 * Override to set your own text column.
	 * @param moeTextColumn
	 */
	public void setMoeTextColumn(RumQueryColumn moeTextColumn) {
		this.moeTextColumn = moeTextColumn;
	}

	@Override
	public RumQueryColumn getOutputField() {
		return moeTextColumn;
	}
}
