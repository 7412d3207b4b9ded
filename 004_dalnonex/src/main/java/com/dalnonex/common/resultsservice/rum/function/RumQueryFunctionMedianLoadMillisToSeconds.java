/*
 * Converts a millisecond value from the row's single input field into seconds and stores it in the
 * medianInSeconds computed column, writing 0 when the row lacks that value.
 */
package com.dalnonex.common.resultsservice.rum.function;

import com.google.common.base.Joiner;
import com.dalnonex.common.resultsservice.rum.RumDomainQuery;
import com.dalnonex.common.resultsservice.rum.RumField;
import com.dalnonex.common.resultsservice.rum.RumQueryColumn;
import com.dalnonex.common.resultsservice.rum.RumResultRow;

import java.util.ArrayList;
import java.util.List;

public class RumQueryFunctionMedianLoadMillisToSeconds extends RumDomainQuery.Function {
    private static final long serialVersionUID = 1L;

    /**
     * Only the first element is read by getSignature and func; getFields hands out this array
     * itself.
     */
    private RumField[] fields;

    public RumQueryFunctionMedianLoadMillisToSeconds(RumField field) {
        this.fields = new RumField[]{field};
    }

    public RumQueryFunctionMedianLoadMillisToSeconds() {
    }

    @Override
    public String getSignature() {
        List<String> funcIdentifiers = new ArrayList<>();
        funcIdentifiers.add(this.getClass().getSimpleName());
        funcIdentifiers.add(fields[0].name());
        return Joiner.on("|").skipNulls().join(funcIdentifiers);
    }

    @Override
    public void func(RumResultRow row) {

        double seconds;

        // A missing value becomes 0 seconds rather than being left unset.
        if (row.getValue(fields[0]) == null) {
            seconds = 0;
        } else {
            // Example: 1500 ms gives 1.5 seconds.
            seconds = row.getDoubleValue(fields[0]) / 1000;
        }

        row.setValue(RumDomainQuery.ComputedFields.medianInSeconds, seconds);
    }

    @Override
    public RumField[] getFields() {
        return this.fields;
    }

    /**
     * Replaces the whole array; a later func or getSignature reads whatever sits at index 0.
     */
    protected void setFields(RumField[] fields) {
        this.fields = fields;
    }

    @Override
    public RumQueryColumn getOutputField() {
        return RumDomainQuery.ComputedFields.medianInSeconds;
    }


}
