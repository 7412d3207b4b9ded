/*
 * Turns per-bucket arrays on a result row into a comma-separated string of bucketStart|value pairs
 * and writes it to the bounceRate computed column. func walks the metric array index by index and
 * maps each index to its bucket start through RumBucketUtilityBelt.buckets. It skips buckets
 * outside the optional min/max range and emits only buckets whose computed value is positive.
 * getFields reports the metric plus the optional exclude and divisor columns that func reads.
 */
package com.dalnonex.common.resultsservice.rum.function;

import com.google.common.base.Joiner;
import com.dalnonex.common.resultsservice.rum.RumBucketUtilityBelt;
import com.dalnonex.common.resultsservice.rum.RumDomainQuery;
import com.dalnonex.common.resultsservice.rum.RumField;
import com.dalnonex.common.resultsservice.rum.RumQueryColumn;
import com.dalnonex.common.resultsservice.rum.RumResultRow;
import com.dalnonex.common.resultsservice.rum.RumSessionField;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

/*
 * Builds a "bucketStart|value" list from a per-bucket metric, optionally divided by a divisor field
 * (less an excluded metric) and scaled to a percentage.
*/
public class RumQueryFunctionMetricOverTimer extends RumDomainQuery.Function
{
    private static final long serialVersionUID = 1L;
    private RumSessionField metricField;
    private RumSessionField negativeMetricField;
    private RumSessionField divisorField;
    /**
     * A bucket gets a ratio only when divisor minus excluded metric reaches this value and is also
     * above zero.
     */
    private int minimumDivisorFieldValue;
    private boolean isPercent = false;
    /**
     * Inclusive bounds on bucket start times; null means no bound on that side.
     */
    private Integer minBucketStart;
    private Integer maxBucketStart;

    public RumQueryFunctionMetricOverTimer(RumSessionField metricField, RumSessionField negativeMetricField, RumSessionField divisorField, int minimumDivisorFieldValue, boolean isPercent, Integer minBucketStart, Integer maxBucketStart)
    {
        this.metricField = metricField;
        this.negativeMetricField = negativeMetricField;
        this.divisorField = divisorField;
        this.minimumDivisorFieldValue = minimumDivisorFieldValue;
        this.isPercent = isPercent;
        this.minBucketStart = minBucketStart;
        this.maxBucketStart = maxBucketStart;
    } // constructor

    public RumQueryFunctionMetricOverTimer()
    {
    }

    @Override
    public String getSignature()
    {
        List<String> parts = new ArrayList<String>();
        parts.add(getClass().getSimpleName());
        parts.add("Metric:" + metricField.name());
        if (negativeMetricField != null) parts.add("Exclude:" + negativeMetricField.name());
        if (divisorField != null) parts.add("Divisor:" + divisorField.name());
        parts.add("min:" + minBucketStart);
        parts.add("max:" + maxBucketStart);
        // skipNulls drops only null parts, and none of these parts is ever null, so an unset bound
        // still appears as "min:null" because concatenation happens before the join.
        return Joiner.on("|").skipNulls().join(parts);
    } // getSignature

    @Override
    public void func(RumResultRow row)
    {
        StringBuilder sb = new StringBuilder();
        if (!row.isNull(metricField))
        {
            boolean firstMetric = true;
            Object metricValue = row.getValue(metricField); 
            Object divisorFieldValue = row.getValue(divisorField); 
            Object negativeMetricValue = row.getValue(negativeMetricField); 
            if (metricValue != null)
            {
                for(int i = 0; i < Array.getLength(metricValue); i++)
                {
                    // Index 0 starts at time 0, and index i starts where bucket i-1 ends, so i=2
                    // starts at buckets[1].
                    int bucketStartTime = (i == 0) ? 0 : RumBucketUtilityBelt.buckets[i-1];
                    if(minBucketStart!= null && bucketStartTime < minBucketStart) continue;
                    // Breaking here relies on bucket starts rising with the index, so every later
                    // bucket would also be past the maximum.
                    if(maxBucketStart!=null && bucketStartTime> maxBucketStart)
                        break;
                    double result = 0;
                    long metricValueInBucket = Array.getLong(metricValue,i);
                    // Zero or negative counts leave result at 0, so the bucket is not emitted.
                    if (metricValueInBucket > 0)
                    {
                        double divisorFieldValueInBucket = 0;
                        double negativeMetricValueInBucket = 0;
                        if (divisorField == null)
                        {
                            result = metricValueInBucket;
                        }
                        else
                        {
                            // A missing divisor array leaves the divisor at 0, which fails the
                            // diff > 0 test when nothing is excluded.
                            if(divisorFieldValue != null)
                                divisorFieldValueInBucket =  Array.getLong(divisorFieldValue,i);
                            if(negativeMetricField != null && negativeMetricValue != null)
                                negativeMetricValueInBucket = Array.getLong(negativeMetricValue,i);
                            double diff = divisorFieldValueInBucket-negativeMetricValueInBucket;
                            // Example: metric 30, divisor 200, excluded 50 and isPercent true give
                            // diff 150 and result 30/150*100 = 20.0. With minimumDivisorFieldValue
                            // 200 the same bucket is dropped.
                            if (diff >= minimumDivisorFieldValue && diff > 0)
                            {
                                result = ( ((double) metricValueInBucket) / diff ) * (isPercent?100:1);
                            }
                        }

                    }
                    // firstMetric puts commas between entries but not before the first one.
                    if(result > 0){
                        if (firstMetric)
                            firstMetric = false;
                         else
                           sb.append(",");
                        sb.append((i==0)?0:RumBucketUtilityBelt.buckets[i-1]);
                        sb.append("|");
                        // append(double) writes Java's double form, so 20 becomes "20.0".
                        sb.append(result);
                    }
                }
            }
        }
        // Also runs when the metric is null, so such rows get an empty string.
        row.setValue(RumDomainQuery.ComputedFields.bounceRate, sb.toString());

    } // func

    @Override
    public RumField[] getFields()
    {
        ArrayList<RumField> fields = new ArrayList<RumField>();
        fields.add(metricField);
        if(negativeMetricField != null) fields.add(negativeMetricField);
        if(divisorField != null) fields.add(divisorField);
        return fields.toArray(new RumField[fields.size()]);
    }

    @Override
    public RumQueryColumn getOutputField()
    {
        return RumDomainQuery.ComputedFields.bounceRate;
    }

} // class RumQueryFunctionMetricOverTimer
