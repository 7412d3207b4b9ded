/*
 * Turns the row's bandwidth block index into a readable range label and stores it in the computed
 * description column; a row without a block value gets All.
 */
package com.dalnonex.common.resultsservice.rum.function;

import com.dalnonex.common.resultsservice.rum.RumDomainQuery;
import com.dalnonex.common.resultsservice.rum.RumField;
import com.dalnonex.common.resultsservice.rum.RumQueryColumn;
import com.dalnonex.common.resultsservice.rum.RumResultRow;
import com.dalnonex.common.resultsservice.rum.RumSummaryField;

public final class RumQueryFunctionBandwidthBlockName extends RumDomainQuery.Function {
    private static final long serialVersionUID = 1L;
    
    /**
     * Order matters: the block value, parsed as an integer, indexes this array, so 0 maps to Less
     * than 64 Kbps and 3 to 2-6 Mbps.
     */
    public static final String[] BANDWIDTH_BLOCKS = {
        "Less than 64 Kbps",
        "64-512 Kbps",
        "512 Kbps - 2 Mbps",
        "2-6 Mbps",
        "6-10 Mbps",
        "10-100 Mbps",
        "100-1000 Mbps",
        "More than 1 Gbps"};

    public RumQueryFunctionBandwidthBlockName() {
    }

    @Override
    public String getSignature() {
        return getClass().getSimpleName();
    }

    @Override
    public void func(RumResultRow row) {
        String bwBlockSummaryField = (String) row.getValue(RumSummaryField.bandwidthBlock);
        String bandwidthBlockName = null;
        if (bwBlockSummaryField == null) {
            bandwidthBlockName = "All";
        } else {
            // The stored value is a decimal string and must lie between 0 and 7 to index the
            // array.
            bandwidthBlockName = BANDWIDTH_BLOCKS[Integer.valueOf(bwBlockSummaryField)];
        }

        row.setValue(RumDomainQuery.ComputedFields.bandwidthBlockDescription, bandwidthBlockName);
    }

    @Override
    public RumField[] getFields() {
        return new RumField[] {RumSummaryField.bandwidthBlock, };
    }

    @Override
    public RumQueryColumn getOutputField() {
        return RumDomainQuery.ComputedFields.bandwidthBlockDescription;
    }
}
