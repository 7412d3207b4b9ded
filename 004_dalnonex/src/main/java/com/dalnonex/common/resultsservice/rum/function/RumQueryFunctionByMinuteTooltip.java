/*
 * Adds a bold beacon count line to the inherited text and writes the result to the by-minute
 * tooltip column.
 */
package com.dalnonex.common.resultsservice.rum.function;

import com.dalnonex.common.resultsservice.rum.RumDomainQuery;
import com.dalnonex.common.resultsservice.rum.RumQueryColumn;
import com.dalnonex.common.resultsservice.rum.RumResultRow;
import com.dalnonex.common.resultsservice.rum.RumTimerDefinition;

public class RumQueryFunctionByMinuteTooltip extends RumQueryFunctionTextMOE {
    private static final long serialVersionUID = 1L;

    public RumQueryFunctionByMinuteTooltip(RumTimerDefinition timer) {
        super(timer);
    }

    @Override
    public void func(RumResultRow row) {
        // Runs first, so whatever the parent step leaves in the output column is read back below.
        super.func(row);

        // The first inherited column is read as the count; a missing value shows as 0.
        final int count = row.getValue(fields[0]) != null ? row.getIntValue(fields[0]) : 0;

        StringBuilder builder = new StringBuilder();
        builder.append(row.getValue(getOutputField()));
        builder.append("<br>Beacons: <b>").append(count).append("</b>");

        row.setValue(getOutputField(), builder.toString());
    }

    @Override
    public RumQueryColumn getOutputField() {
        return RumDomainQuery.ComputedFields.byMinuteToolTip;
    }
}
