/*
 * Turns session histogram fields into a per-bucket rate string stored in bounceRate. With no
 * divisor, each bin's metric count is the rate. Otherwise the count is divided by the divisor
 * count minus the exclude count, optionally as a percent, when that denominator meets the
 * threshold. Bins with a positive rate are written as lowerBound|rate pairs joined by commas. The
 * loop stops at the first bin whose lower bound exceeds maxBucket.
 */
package com.dalnonex.common.resultsservice.rum.functions;

import com.google.common.base.Joiner;
import com.dalnonex.common.resultsservice.rum.RumBucketUtilityBelt;
import com.dalnonex.common.resultsservice.rum.RumDomainQuery;
import com.dalnonex.common.resultsservice.rum.RumField;
import com.dalnonex.common.resultsservice.rum.RumQueryColumn;
import com.dalnonex.common.resultsservice.rum.RumResultRow;
import com.dalnonex.common.resultsservice.rum.RumSessionField;

import java.util.ArrayList;
import java.util.List;

/**
 * Function to compute the bounce rate per histogram bucket.
 */
public class BounceHistogramFunction extends RumDomainQuery.Function {
	private static final long serialVersionUID = 1L;

    private RumSessionField metric;
    private RumSessionField exclude;
    // if the divisor field is specified, the it will be total session count. otherwise, bounce count will be total
    private RumSessionField divisor;
    /**
     * Minimum denominator (divisor minus exclude) a bin needs for its rate to be computed; bins
     * below it keep a rate of 0 and are left out.
     */
    private int threshold;
    private boolean asPercent = false;
	/**
	 * Upper limit on a bin's lower bound; null processes every bin.
	 */
	private Integer maxBucket;
    
    public BounceHistogramFunction(RumSessionField metric, RumSessionField exclude, RumSessionField divisor, int threshold, boolean asPercent, Integer maxBucket) {
    	this.metric = metric;
    	this.exclude = exclude;
    	this.divisor = divisor;
    	this.threshold = threshold;
    	this.asPercent = asPercent;
    	this.maxBucket = maxBucket;
	}

	public BounceHistogramFunction() { }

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
		
		StringBuilder bounceRateHistogram = new StringBuilder("");
		// A row without the metric field gets an empty string.
		if (!item.isNull(metric)){
			int[] metricHistogram = (int[]) item.getValue(metric);
			int[] divisorHistogram = (int[]) item.getValue(divisor);
			// The divisor and exclude histograms are read at the metric's bin index, so they must
			// be at least as long as the metric histogram.
			int[] excludeHistogram = (int[]) item.getValue(exclude);

			if (metricHistogram != null) {	
				double exlcudeValue = 0; /* all bounces by default */
				double divisorResult;
				double bounceRate;
				
				int startBin;
				boolean found = false;
				for (int bin=0; bin < metricHistogram.length; bin++){
					bounceRate = 0d;       	
					// Bin 0 starts at 0; bin n starts at the boundary buckets[n-1] from
					// RumBucketUtilityBelt.
					startBin = (bin == 0 ? 0 : RumBucketUtilityBelt.buckets[bin-1]);

					if (maxBucket != null){ 
						if (startBin > maxBucket){
							break;
						}
					}

					if (metricHistogram[bin] > 0){	
						if (divisor == null) {
							// Without a divisor the raw count is the rate, so asPercent and
							// threshold play no part.
							bounceRate = metricHistogram[bin];
						} else {
							divisorResult = 0d;
							if (divisorHistogram != null)
								divisorResult = divisorHistogram[bin];
							
							// Without an exclude histogram the value stays 0, and the full divisor
							// count is the denominator.
							if (exclude != null && excludeHistogram != null){
								exlcudeValue = excludeHistogram[bin];
							}

							// For example, with metric 3, divisor 10, exclude 4, threshold 5 and
							// asPercent set, 6 meets 5 and the rate is 3/6*100 = 50.0; with
							// threshold 7 the bin is skipped.
							if (divisorResult - exlcudeValue >= threshold)
								bounceRate = (( metricHistogram[bin]/ (divisorResult - exlcudeValue)) * (this.asPercent? 100.0 : 1));
						}
					}
					if (bounceRate > 0d){
						if (found){
							bounceRateHistogram.append(",");
						}else{
							found = true;
						}
						// Each entry is the bin's lower bound, then the rate, e.g. 0|50.0 for bin
						// 0, with a comma before every entry but the first.
						bounceRateHistogram.append((bin == 0 ? "0" : RumBucketUtilityBelt.buckets[bin-1]));
						bounceRateHistogram.append("|");
						bounceRateHistogram.append(bounceRate);
					}
				}
			}
		}
		item.setValue(RumDomainQuery.ComputedFields.bounceRate,bounceRateHistogram.toString());
	}

	@Override
	protected RumField[] getFields() {
		ArrayList<RumField> fields = new ArrayList<RumField>();

		// Only configured fields are requested, in the order metric, exclude, divisor.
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
