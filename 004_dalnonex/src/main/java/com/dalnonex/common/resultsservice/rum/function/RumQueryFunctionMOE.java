/*
 * Fills a timer's margin-of-error column from its count, sum and sum-of-squares columns, using
 * RumFunctionUtilities.calculateMoE.
 */
package com.dalnonex.common.resultsservice.rum.function;

import com.dalnonex.common.resultsservice.rum.RumDomainQuery;
import com.dalnonex.common.resultsservice.rum.RumField;
import com.dalnonex.common.resultsservice.rum.RumQueryColumn;
import com.dalnonex.common.resultsservice.rum.RumResultRow;
import com.dalnonex.common.resultsservice.rum.RumTimerDefinition;

public class RumQueryFunctionMOE extends RumDomainQuery.Function {
    private static final long serialVersionUID = 1L;

    protected RumQueryColumn[] fields;
    protected RumQueryColumn moeField;
    private RumTimerDefinition m_timer;

    /**
     * A null timer leaves the columns unset, so setFields and setMoEField must supply them before
     * func runs.
     */
    public RumQueryFunctionMOE(RumTimerDefinition timer) {
        if (timer != null) {
            m_timer = timer;
            fields = new RumField[] { timer.summaryTotalField, timer.summarySumField, timer.summarySumSquaresField };
            moeField = timer.computedMoEField;
        }
    }

    @Override
    public String getSignature() {
        return this.getClass().getSimpleName();
    }

    @Override
    public void func(RumResultRow row) {
        // Columns must be in count, sum, sum-of-squares order. For example, count 4, sum 8 and sum
        // of squares 20 give sd = sqrt((80 - 64) / 16) = 1 and a margin of 1.96 * 1 / 2 = 0.98.
        final double moe = RumFunctionUtilities.calculateMoE(row, fields[0], fields[1], fields[2]);
        row.setValue(moeField, moe);
    }

    @Override
    public RumQueryColumn[] getFields() {
        return fields;
    }

    public void setFields(RumQueryColumn[] fields) {
        this.fields = fields;
    }

    @Override
    public RumQueryColumn getOutputField() {
        return moeField;
    }

    public final void setMoEField(RumQueryColumn field) {
        moeField = field;
    }

    @Override
    public String toString() {
        // Uses the timer, which only the constructor sets when it is non-null; otherwise the output column.
        return "moe(" + (m_timer != null ? m_timer.name() : String.valueOf(moeField)) + ")";
    }
}
