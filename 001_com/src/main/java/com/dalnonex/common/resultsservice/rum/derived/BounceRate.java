/*
 * Computes a bounce rate: a metric divided by a divisor minus an optional exclusion, as a percent
 * or a plain ratio. The result is written to the bounce rate column. The one-argument constructor
 * uses bounced sessions over all sessions minus sessions with no bounces, as a percent.
 */
package com.dalnonex.common.resultsservice.rum.derived;

import com.google.common.base.Joiner;
import com.dalnonex.common.resultsservice.rum.ColumnDefinition;
import com.dalnonex.common.resultsservice.rum.ColumnKey;
import com.dalnonex.common.resultsservice.rum.RumDomainQuery;
import com.dalnonex.common.resultsservice.rum.RumResultRow;
import com.dalnonex.common.resultsservice.rum.SessionColumn;

import java.util.ArrayList;
import java.util.List;

public class BounceRate
		extends RumDomainQuery.RumFunction{
	private static final long serialVersionUID=1L;
	private SessionColumn metric;
	private SessionColumn excludeMetric;
	private SessionColumn divisorMetric;
	/**
	 * The net divisor must reach this value, or the rate stays 0, which keeps tiny samples from
	 * giving extreme rates.
	 */
	private int minimumDivisor;
	/**
	 * When true the ratio is multiplied by 100.
	 */
	private boolean asPercent=false;
	
	public BounceRate(int minimumDivisor){
		this(SessionColumn.bounceSessionsHistogram,SessionColumn.sessionsNoBouncesHistogram,SessionColumn.sessionsHistogram,minimumDivisor,true);
	}
	
	public BounceRate(SessionColumn metric,SessionColumn excludeMetric,SessionColumn divisorMetric,int minimumDivisor,boolean asPercent){
		this.metric=metric;
		this.excludeMetric=excludeMetric;
		this.divisorMetric=divisorMetric;
		this.minimumDivisor=minimumDivisor;
		this.asPercent=asPercent;
	}
	
	public BounceRate(){}
	
	@Override
	public String getFunctionName(){
		// The name lists the class, the metric, and the exclude and divisor columns only when they
		// are set.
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
		// The rate is 0 when the metric is missing or not positive, or when the net divisor is too
		// small or zero.
		double rval=0;
		Object m=row.get(metric);
		if(m!=null){
			// intValue drops any fraction from the value valueOrSum returns before dividing.
			double metricValue=RumDomainQuery.valueOrSum(row,metric).intValue();
			if(metricValue>0){
				double divisorValue=0;
				double excludeValue=0;
				// With no divisor column, the raw metric value is written as the result.
				if(divisorMetric==null){
					rval=metricValue;
				}else{
					divisorValue=RumDomainQuery.valueOrSum(row,divisorMetric).intValue();
					if(excludeMetric!=null){
						excludeValue=RumDomainQuery.valueOrSum(row,excludeMetric).intValue();
					}
					// Example: metric 30, divisor 200, exclude 50 and minimumDivisor 100 give a
					// net of 150, so 30/150*100 = 20.0.
					if(divisorValue-excludeValue>=minimumDivisor&&divisorValue-excludeValue!=0){
						rval=metricValue/(divisorValue-excludeValue)*(asPercent?100:1);
					}
				}
			}
		}
		row.put(RumDomainQuery.RumMetric.bounceRate,rval);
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
