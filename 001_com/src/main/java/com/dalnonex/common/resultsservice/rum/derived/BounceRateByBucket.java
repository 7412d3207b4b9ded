/*
 * Computes a bounce rate per histogram bucket and joins the results into one string of
 * "lowerBound|rate" pairs separated by commas. The string is written to the bounce rate column.
 * Each bucket is divided by the matching bucket of the divisor minus the exclusion. Buckets whose
 * rate comes out 0 are left out. Processing stops past an optional maximum lower bound.
 */
package com.dalnonex.common.resultsservice.rum.derived;

import com.google.common.base.Joiner;
import com.dalnonex.common.resultsservice.rum.ColumnDefinition;
import com.dalnonex.common.resultsservice.rum.ColumnKey;
import com.dalnonex.common.resultsservice.rum.Percentiles;
import com.dalnonex.common.resultsservice.rum.RumDomainQuery;
import com.dalnonex.common.resultsservice.rum.RumResultRow;
import com.dalnonex.common.resultsservice.rum.SessionColumn;

import java.util.ArrayList;
import java.util.List;

public class BounceRateByBucket
		extends RumDomainQuery.RumFunction{
	private static final long serialVersionUID=1L;
	private SessionColumn metric;
	private SessionColumn excludeMetric;
	private SessionColumn divisorMetric;
	private int minimumDivisor;
	private boolean asPercent=false;
	/**
	 * Upper limit on a bucket's lower bound; null means every bucket is used.
	 */
	private Integer maxBucket;
	
	public BounceRateByBucket(SessionColumn metric,SessionColumn excludeMetric,SessionColumn divisorMetric,int minimumDivisor,boolean asPercent,Integer maxBucket){
		this.metric=metric;
		this.excludeMetric=excludeMetric;
		this.divisorMetric=divisorMetric;
		this.minimumDivisor=minimumDivisor;
		this.asPercent=asPercent;
		this.maxBucket=maxBucket;
	}
	
	public BounceRateByBucket(){}
	
	@Override
	public String getFunctionName(){
		List<String> names=new ArrayList<String>();
		names.add(getClass().getSimpleName());
		names.add("Metric:"+metric.name());
		if(excludeMetric!=null){
			names.add("Exclude:"+excludeMetric.name());
		}
		if(divisorMetric!=null){
			names.add("Divisor:"+divisorMetric.name());
		}
		return Joiner.on("|").skipNulls().join(names);
	}
	
	@Override
	protected void applyToRow(RumResultRow row){
		StringBuilder rval=new StringBuilder();
		// A missing metric leaves the result as an empty string.
		if(!row.isNull(metric)){
			int[] metricRow=row.get(metric);
			int[] divisorRow=row.get(divisorMetric);
			int[] excludeRow=row.get(excludeMetric);
			if(metricRow!=null){
				boolean comma=false;
				for(int b=0;b<metricRow.length;b++){
					double r=0;
					// Bucket 0 starts at 0, and bucket b starts at the previous bucket's limit.
					int bottomOfBucket=b==0?0:Percentiles.bucketLimits[b-1];
					// Buckets are in rising order, so the first one starting above maxBucket ends
					// the loop.
					if(maxBucket!=null&&bottomOfBucket>maxBucket){
						break;
					}
					int m=metricRow[b];
					if(m>0){
						double divisorValue=0;
						double excludeValue=0;
						if(divisorMetric==null){
							r=m;
						}else{
							// A missing divisor or exclude histogram counts as 0 for that bucket.
							// When present, it must be at least as long as the metric histogram.
							if(divisorRow!=null){
								divisorValue=divisorRow[b];
							}
							if(excludeMetric!=null&&excludeRow!=null){
								excludeValue=excludeRow[b];
							}
							double divisor=divisorValue-excludeValue;
							// Example: metric 5, divisor 20, exclude 10 and minimumDivisor 5 give
							// 5/10*100 = 50.0, appended as "<limit>|50.0".
							if((divisor>=minimumDivisor)&&(divisor>0)){
								r=m/divisor*(asPercent?100:1);
							}
						}
					}
					// Zero rates are skipped entirely, so the string has gaps rather than zero
					// entries.
					if(r>0){
						if(comma){
							rval.append(",");
						}else{
							comma=true;
						}
						rval.append((b==0?"0":Percentiles.bucketLimits[b-1]));
						rval.append("|");
						rval.append(r);
					}
				}
			}
		}
		row.put(RumDomainQuery.RumMetric.bounceRate,rval.toString());
	}
	
	@Override
	protected ColumnDefinition[] getMetricDependencies(){
		ArrayList<ColumnDefinition> columns=new ArrayList<ColumnDefinition>();
		columns.add(metric);
		if(excludeMetric!=null){
			columns.add(excludeMetric);
		}
		if(divisorMetric!=null){
			columns.add(divisorMetric);
		}
		return columns.toArray(new ColumnDefinition[columns.size()]);
	}
	
	@Override
	public ColumnKey getMetric(){
		return RumDomainQuery.RumMetric.bounceRate;
	}
}
