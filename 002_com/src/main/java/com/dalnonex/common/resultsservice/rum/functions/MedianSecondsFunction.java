/*
 * Divides a single input field by 1000 and writes the result to the medianInSeconds column, which
 * is also the function's output field.
 */
package com.dalnonex.common.resultsservice.rum.functions;

import com.google.common.base.Joiner;
import com.dalnonex.common.resultsservice.rum.RumDomainQuery;
import com.dalnonex.common.resultsservice.rum.RumField;
import com.dalnonex.common.resultsservice.rum.RumQueryColumn;
import com.dalnonex.common.resultsservice.rum.RumResultRow;

import java.util.ArrayList;
import java.util.List;

public class MedianSecondsFunction extends RumDomainQuery.Function {
	private static final long serialVersionUID = 1L;

    /**
     * Only the first element is read by func and getSignature.
     */
    private RumField[] fields;
    
    public MedianSecondsFunction(RumField medianField) {
    	this.fields = new RumField[]{medianField};
    }

	/**
	 * Leaves fields null, so setFields must supply at least one field before getSignature or func
	 * run.
	 */
	public MedianSecondsFunction() { }

	@Override
	public String getSignature() {
		List<String> signatureTokens = new ArrayList<String>();

		signatureTokens.add(this.getClass().getSimpleName()); 
		
		// Gives e.g. MedianSecondsFunction|<field name>, so instances over different fields have
		// different signatures.
		signatureTokens.add(fields[0].name());

		return Joiner.on("|").skipNulls().join(signatureTokens);
	}

	@Override
	protected void func(RumResultRow item) {
		double  computedResult = 0.0;
        // A missing value writes 0.0; otherwise 2350 becomes 2.35.
        if (item.getValue(fields[0]) != null){
        	computedResult = item.getDoubleValue(fields[0])/1000.0;		
        }
		item.setValue(RumDomainQuery.ComputedFields.medianInSeconds,computedResult);
	}

	@Override
	protected RumField[] getFields() {
		return fields;
	}
	
	protected void setFields(RumField[] fields){
		this.fields = fields;
	}

	@Override
	public RumQueryColumn getOutputField() {
		return RumDomainQuery.ComputedFields.medianInSeconds;
	}

}
