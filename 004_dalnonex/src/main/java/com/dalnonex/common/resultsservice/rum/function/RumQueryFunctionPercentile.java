/*
 * Computes a percentile of a timer's distribution for each row from four summary columns:
 * histogram, total, min and max. It stores the result in the timer's computedMedianField whatever
 * percentile was requested. RumBucketUtilityBelt.getFastPercentile does the work, and this class
 * only gathers the inputs and handles missing data.
 */
package com.dalnonex.common.resultsservice.rum.function;

import com.dalnonex.common.resultsservice.rum.RumBucketUtilityBelt;
import com.dalnonex.common.resultsservice.rum.RumDomainQuery;
import com.dalnonex.common.resultsservice.rum.RumQueryColumn;
import com.dalnonex.common.resultsservice.rum.RumResultRow;
import com.dalnonex.common.resultsservice.rum.RumTimerDefinition;

public class RumQueryFunctionPercentile extends RumDomainQuery.Function
{
    private static final long serialVersionUID = 1L;
    private final RumTimerDefinition m_timer;
    private final float m_percentile;


    public RumQueryFunctionPercentile(RumTimerDefinition timer, float percentile)
    {
        m_timer = timer;
        m_percentile = percentile;
    } // constructor

    @Override
    protected String getSignature()
    {
        // The signature leaves out the timer and the percentile, so it is the same for every
        // instance.
        return getClass().getSimpleName();
    } // getSignature

    @Override
    public void func(RumResultRow row)
    {
        Object histogram = row.getValue(m_timer.summaryHistogramField);
        Object total = row.getValue(m_timer.summaryTotalField);
        Object min = row.getValue(m_timer.summaryMinField);
        Object max = row.getValue(m_timer.summaryMaxField);

        int result = 0;

        // If any of the four summary values is missing, the row gets 0 rather than null.
        if (histogram != null && total != null && min != null && max != null)
        {
            // The casts need the histogram stored as int[] and total, min and max as Integer; any
            // other type throws ClassCastException.
            result = RumBucketUtilityBelt.getFastPercentile("1", m_percentile, (int[]) histogram, (Integer) total, (Integer) min, (Integer) max);
        }

        row.setValue(m_timer.computedMedianField, result);
    } // func

    @Override
    public RumQueryColumn[] getFields()
    {
        return new RumQueryColumn[]
        {
            m_timer.summaryTotalField,
            m_timer.summaryMinField,
            m_timer.summaryMaxField,
            m_timer.summaryHistogramField,
        };
    } // getFields

    @Override
    public RumQueryColumn getOutputField()
    {
        return m_timer.computedMedianField;
    } // getOutputField

    @Override
    public String toString()
    {
        return "percentile(" + m_timer.name() + ", " + m_percentile + ")";
    }

} // class
