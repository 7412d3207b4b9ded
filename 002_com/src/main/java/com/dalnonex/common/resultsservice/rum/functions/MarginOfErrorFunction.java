package com.dalnonex.common.resultsservice.rum.functions;

import com.dalnonex.common.resultsservice.rum.RumDomainQuery;
import com.dalnonex.common.resultsservice.rum.RumField;
import com.dalnonex.common.resultsservice.rum.RumQueryColumn;
import com.dalnonex.common.resultsservice.rum.RumResultRow;
import com.dalnonex.common.resultsservice.rum.RumSummaryField;

/**
 * Function that calculates the margin of error (MOE) for a set of data. To calculate MOE, we need the #of data points,  
 * standard deviation or variance and confidence level (we'll pick 95%). The equation is simple:
 * 
 * MOE = Z * (standard deviation / square root(n)) where Z corresponds to the confidence level.
 */
public class MarginOfErrorFunction extends RumDomainQuery.Function {
	private static final long serialVersionUID = 1L;

	/**
	 * Order matters: count, then sum, then sum of squares. setSourceFields must keep it.
	 */
	protected RumQueryColumn[] sourceFields = new RumField[]{RumSummaryField.beaconTotal, RumSummaryField.pageLoadTimeSum, RumSummaryField.pageLoadTimeSumSq};
    protected RumQueryColumn moeColumn = RumDomainQuery.ComputedFields.moe; 

	@Override
	public String getSignature() {
		return this.getClass().getSimpleName();
	}

	@Override
	protected void func(RumResultRow row) {

		double moe = 0;
		
		if (row.size() == 0) {
			// no values. We don't want Java putting NaN into the row data.
			// set to zero, as we won't have any values regardless			
			// which leads to a marginOfError of 0
		} else {
			double count = row.getValue(sourceFields[0]) == null ? 0 : (double) row.getDoubleValue(sourceFields[0]);         		
			// Despite the names, mean holds the sum and meanSq holds the sum of squares.
			double mean =  row.getValue(sourceFields[1]) == null ? 0 : (double) row.getDoubleValue(sourceFields[1]);         		
			double meanSq = row.getValue(sourceFields[2]) == null ? 0 : (double) row.getDoubleValue(sourceFields[2]);	

			// variance from the count, the sum and the sum of squares
			double variance = Math.abs(((count * meanSq) - (mean * mean)) / (count * count));
	
			// Example: values 1, 2 and 3 give count 3, sum 6 and sum of squares 14. Variance is
			// (42 - 36) / 9 = 0.667 and std is 0.816.
			double std = Math.sqrt(variance);
	
			// no data points gives a margin of error of 0
			moe = count == 0 ? 0 : 1.96 * std / Math.sqrt(count);
		}
	
		// Always written. 1.96 is the z value for 95%. For the example above, 1.96 * 0.816 / 1.732
		// = 0.924. A zero count would give NaN, which the count check replaces with 0.
		row.setValue(moeColumn,moe);
	}

	@Override
	public RumQueryColumn[] getFields() {
		return sourceFields;
	}

	/**
	 * Allow the function to be re-used for other fields, counts etc by allowing the input
	 * fields to be set instead of hard-coded. The order of fields should be identical though.
	 * @param sourceFields
	 */
	public void setSourceFields(RumQueryColumn[] sourceFields) {
		this.sourceFields = sourceFields;
	}

	@Override
	public RumQueryColumn getOutputField() {
		return moeColumn;
	}

	/**
	 * @param outputField the outputField to set
	 */
	public final void setMoeColumn(RumQueryColumn outputField) {
		this.moeColumn = outputField;
	}

}
