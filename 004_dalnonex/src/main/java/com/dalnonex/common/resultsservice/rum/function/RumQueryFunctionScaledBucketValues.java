/*
 * Turns the sessions histogram on a row into a display string stored in scaledBucketValue. func
 * copies the raw counts into a new array and optionally normalises wide buckets. It then passes
 * the array, with the optional min/max bucket start bounds, to
 * RumHistogramWidgetAggregateFunction.getHistogramString, which builds the string.
 */
package com.dalnonex.common.resultsservice.rum.function;

import com.dalnonex.common.resultsservice.rum.RumBucketUtilityBelt;
import com.dalnonex.common.resultsservice.rum.RumDomainQuery;
import com.dalnonex.common.resultsservice.rum.RumField;
import com.dalnonex.common.resultsservice.rum.RumQueryColumn;
import com.dalnonex.common.resultsservice.rum.RumResultRow;
import com.dalnonex.common.resultsservice.rum.RumSessionField;
import com.dalnonex.common.resultsservice.rum.aggregate.RumHistogramWidgetAggregateFunction;

public class RumQueryFunctionScaledBucketValues extends RumDomainQuery.Function
{
    private static final long serialVersionUID = 1L;

    private Integer m_minBucketStart;
    private Integer m_maxBucketStart;
    /**
     * When true, counts are copied as they are instead of being scaled by bucket width.
     */
    private boolean m_useUnscaledValues = false;

    public RumQueryFunctionScaledBucketValues()
    {
    } // constructor

    public RumQueryFunctionScaledBucketValues(Integer minBucketStart, Integer maxBucketStart)
    {
        m_minBucketStart = minBucketStart;
        m_maxBucketStart = maxBucketStart;
    } // constructor

    public RumQueryFunctionScaledBucketValues(Integer minBucketStart, Integer maxBucketStart, boolean useUnscaledValues)
    {
        m_minBucketStart = minBucketStart;
        m_maxBucketStart = maxBucketStart;
        m_useUnscaledValues = useUnscaledValues;
    } // constructor

    @Override
    public String getSignature()
    {
        // The bounds go into the signature, giving "RumQueryFunctionScaledBucketValues.null.null"
        // when unbounded, while the unscaled flag does not.
        return getClass().getSimpleName() + "." + m_minBucketStart + "." + m_maxBucketStart;
    } // getSignature

    /**
     * Scales each bucket count wider than 150 down to a width of 150, so that wide buckets are comparable,
     * unless unscaled values were requested.
     */
    @Override
    public void func(RumResultRow row)
    {
        int[] rawHistogram = (int[]) row.getValue(RumSessionField.sessionsHistogram);
        // Rows without a histogram are left unchanged, and no output value is set.
        if(rawHistogram==null) return;
        int[] histogram = new int[rawHistogram.length];
        // Runs NUM_BUCKETS times, so the raw histogram must hold at least that many entries.
        for (int i = 0; i < RumBucketUtilityBelt.NUM_BUCKETS; ++i)
        {
            int bucketValue = rawHistogram[i];
            int startTime = (i == 0) ? 0 : RumBucketUtilityBelt.buckets[i - 1];
            int endTime = RumBucketUtilityBelt.buckets[i];
            if ((endTime - startTime) > 150 && !m_useUnscaledValues)
            {
                // Integer arithmetic: a count of 40 in a bucket from 1000 to 1500 (width 500)
                // becomes 40*150/500 = 12, rounding toward zero. Multiplying first keeps small
                // counts from truncating to 0 before the division.
                histogram[i] = (bucketValue * 150) / (endTime - startTime);
            }
            else 
            {
                histogram[i] = bucketValue;
            }
        }
        String bucketString = "";
        if(histogram != null)
            bucketString = RumHistogramWidgetAggregateFunction.getHistogramString(histogram, m_minBucketStart, m_maxBucketStart);
        row.setValue(RumDomainQuery.ComputedFields.scaledBucketValue, bucketString);

    } // func

    @Override
    public RumField[] getFields()
    {
        return new RumField[]
        { RumSessionField.sessionsHistogram };
    }

    @Override
    public RumQueryColumn getOutputField()
    {
        return RumDomainQuery.ComputedFields.scaledBucketValue;
    }

} // class RumQueryFunctionScaledBucketValues
