/*
 * Reads the bandwidthBlock field and writes the matching entry of bandwidthLabels into the
 * computed description column, which is also the function's output field. The signature is the
 * class name alone.
 */
package com.dalnonex.common.resultsservice.rum.functions;

import com.dalnonex.common.resultsservice.rum.RumDomainQuery;
import com.dalnonex.common.resultsservice.rum.RumField;
import com.dalnonex.common.resultsservice.rum.RumQueryColumn;
import com.dalnonex.common.resultsservice.rum.RumResultRow;
import com.dalnonex.common.resultsservice.rum.RumSummaryField;

/*
 * Maps the bandwidth block index of a row to a readable description, "All" when there is no block.
 */
public final class BandwidthBlockFunction extends RumDomainQuery.Function {
	private static final long serialVersionUID = 1L;

	/**
	 * Indexed by the 0-based block number, e.g. block "3" maps to "2-6 Mbps"; only indices 0 to 7
	 * exist.
	 */
	public static final String[] bandwidthLabels = new String[]{
	    "Less than 64 Kbps",
	    "64-512 Kbps",
	    "512 Kbps - 2 Mbps",
	    "2-6 Mbps",
	    "6-10 Mbps",
	    "10-100 Mbps",
	    "100-1000 Mbps",
	    "More than 1 Gbps"
	            };  

	@Override
	public String getSignature() {
		return this.getClass().getSimpleName();
	}

	@Override
	protected void func(RumResultRow item) {
		String blockIndex = (String) item.getValue(RumSummaryField.bandwidthBlock);
		// The block index arrives as a String and is parsed before indexing. A non-numeric value
		// throws NumberFormatException, and a number outside 0 to 7 throws
		// ArrayIndexOutOfBoundsException.
		String bandwidthBlockDescription = blockIndex == null ? "All" : bandwidthLabels[Integer.valueOf(blockIndex)];
		
		item.setValue(RumDomainQuery.ComputedFields.bandwidthBlockDescription,bandwidthBlockDescription);
	}

	@Override
	public RumField[] getFields() {
		return new RumField[]{RumSummaryField.bandwidthBlock};
	}

	@Override
	public RumQueryColumn getOutputField() {
		return RumDomainQuery.ComputedFields.bandwidthBlockDescription;
	}
}
