/*
 * Declares no input fields and writes null into the nil computed column, which is also its output
 * field. Its signature is the class name alone.
 */
package com.dalnonex.common.resultsservice.rum.functions;

import com.dalnonex.common.resultsservice.rum.RumDomainQuery;
import com.dalnonex.common.resultsservice.rum.RumField;
import com.dalnonex.common.resultsservice.rum.RumQueryColumn;
import com.dalnonex.common.resultsservice.rum.RumResultRow;

/*
 * Takes no input fields and sets the nil column to null.
 */
public class NilFunction extends RumDomainQuery.Function {
	private static final long serialVersionUID = 1L;

	@Override
	public String getSignature() {
		return this.getClass().getSimpleName();
	}

	@Override
	protected void func(RumResultRow item) {
		item.setValue(RumDomainQuery.ComputedFields.nil, null);
	}

	@Override
	protected RumField[] getFields() {
		// Returns null, not an empty array, as the list of input fields.
		return null;
	}

	@Override
	public RumQueryColumn getOutputField() {
		return RumDomainQuery.ComputedFields.nil;
	}

}
