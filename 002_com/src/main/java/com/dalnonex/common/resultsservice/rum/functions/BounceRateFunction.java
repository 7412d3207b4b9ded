/*
 * Computes one rate from session fields and writes it as a double into bounceRate. Each field is
 * reduced to an int total. The metric total is divided by the divisor total minus the exclude
 * total, scaled to a percent when asPercent is set, or used as is when there is no divisor. The
 * result stays 0.0 when the metric is missing or not positive, or when the denominator is below
 * the threshold.
 */
package com.dalnonex.common.resultsservice.rum.functions;

import com.google.common.base.Joiner;
import com.dalnonex.common.resultsservice.rum.RumDomainQuery;
import com.dalnonex.common.resultsservice.rum.RumField;
import com.dalnonex.common.resultsservice.rum.RumQueryColumn;
import com.dalnonex.common.resultsservice.rum.RumResultRow;
import com.dalnonex.common.resultsservice.rum.RumSessionField;

import java.util.ArrayList;
import java.util.List;

/**
 * Function to compute the bounce rate.
 */
public class BounceRateFunction extends RumDomainQuery.Function {
	private static final long serialVersionUID = 1L;

    private RumSessionField metric;
    private RumSessionField exclude;
    // if the divisor field is specified, the it will be total session count. otherwise, bounce count will be total
    private RumSessionField divisor;
    /**
     * Minimum value of divisor minus exclude for a rate to be computed.
     */
    private int threshold;
    private boolean asPercent=false;
    
    /**
     * Default setup: bounce sessions divided by all sessions minus sessions without bounces,
     * expressed as a percent.
     */
    public BounceRateFunction(int threshold) {
    	this(RumSessionField.bounceSessionsHistogram,RumSessionField.sessionsNoBouncesHistogram,
    			RumSessionField.sessionsHistogram, threshold, true);
    }

    public BounceRateFunction(RumSessionField metric, RumSessionField exclude, RumSessionField divisor, int threshold, boolean asPercent) {
    	this.metric = metric;
    	this.exclude = exclude;
    	this.divisor = divisor;
    	this.threshold = threshold;
    	this.asPercent = asPercent;
	}

	public BounceRateFunction() { }

	@Override
	public String getSignature() {
		List<String> signatureTokens = new ArrayList<String>();

		signatureTokens.add(this.getClass().getSimpleName()); 
		
		signatureTokens.add("Metric:"+metric.name());

		if (exclude != null){
			signatureTokens.add("Exclude:"+exclude.name());
		}
		if (divisor != null){
			signatureTokens.add("Divisor:"+divisor.name());
		}

		return Joiner.on("|").skipNulls().join(signatureTokens);
	}

	@Override
	protected void func(RumResultRow item) {
		
		double computedResult = 0.0;
		if (item.getValue(metric) != null){
			// The int total is widened to double, so the division below is floating-point, e.g. 1
			// over 3 gives 0.333 rather than 0.
			double metricValue = RumDomainQuery.getIntTotalFromField(item, metric).intValue();
	
			if (metricValue > 0) {	
				double exlcudeValue = 0; /* all bounces by default */
				double divisorResult;
				
				if (divisor == null) {
					computedResult = metricValue;
				} else {
					divisorResult = RumDomainQuery.getIntTotalFromField(item, divisor).intValue();
					if (exclude != null){
						exlcudeValue = RumDomainQuery.getIntTotalFromField(item, exclude).intValue();
					}
												
					// For example, with metric 30, divisor 200, exclude 50 and threshold 100, 150
					// meets 100 and the rate is 30/150*100 = 20.0; with threshold 200 it stays
					// 0.0.
					if (divisorResult - exlcudeValue >= threshold)
						computedResult = (( metricValue / (divisorResult - exlcudeValue)) * (this.asPercent? 100.0 : 1));
				}
			}
		}
		// Written unconditionally, so a skipped computation stores 0.0 rather than leaving the
		// column unset.
		item.setValue(RumDomainQuery.ComputedFields.bounceRate,computedResult);
	}

	@Override
	protected RumField[] getFields() {
		ArrayList<RumField> fields = new ArrayList<RumField>();

		fields.add(metric);
		if (exclude != null) {
			fields.add(exclude);
		}
		if (divisor != null){
			fields.add(divisor);
		}

		RumField[] fieldArray = new RumField[fields.size()];
		return fields.toArray(fieldArray);		
	}

	@Override
	public RumQueryColumn getOutputField() {
		return RumDomainQuery.ComputedFields.bounceRate;
	}

}
