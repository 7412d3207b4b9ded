/*
 * Builds per-minute tooltip text. Because getOutputField() is overridden, the inherited
 * margin-of-error step writes its text into byMinuteToolTip, and func() then appends the beacon
 * count to it.
 */
package com.dalnonex.common.resultsservice.rum.functions;

import com.dalnonex.common.resultsservice.rum.RumDomainQuery;
import com.dalnonex.common.resultsservice.rum.RumField;
import com.dalnonex.common.resultsservice.rum.RumQueryColumn;
import com.dalnonex.common.resultsservice.rum.RumResultRow;
import com.dalnonex.common.resultsservice.rum.RumSummaryField;

/**
 * Adds a beacon count to the margin of error text, written to byMinuteToolTip.
 */
public class BeaconsTooltipFunction extends MarginOfErrorTextFunction {
	private static final long serialVersionUID = 1L;
	
	public BeaconsTooltipFunction() {
		// Order matters: index 0 is the count, read both for the beacons line and for the margin
		// of error, followed by the sum and the sum of squares.
		this(new RumField[]{RumSummaryField.beaconTotal, RumSummaryField.pageLoadTimeSum, RumSummaryField.pageLoadTimeSumSq});
	}

	public BeaconsTooltipFunction(RumField[] fields) {
		this.sourceFields = fields;
	}
	
	@Override
	protected void func(RumResultRow row) {
		super.func(row);
		// A missing count shows as 0, so the text ends with "<br>Beacons: <b>0</b>".
		int beacons = row.getValue(sourceFields[0]) == null ? 0 : row.getIntValue(sourceFields[0]);
		// Reads back the text the superclass just stored, so super.func must run first.
		String text = row.getValue(this.getOutputField())+"<br>Beacons: <b>"+ beacons +"</b>";
		row.setValue(this.getOutputField(), text);
	}
		
	@Override
	public RumQueryColumn getOutputField() {
		return RumDomainQuery.ComputedFields.byMinuteToolTip;
	}
}
