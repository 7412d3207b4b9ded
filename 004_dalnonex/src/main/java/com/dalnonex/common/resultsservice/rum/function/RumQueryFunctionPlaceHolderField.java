/*
 * Bound to the placeHolder computed column. func reads that column's current value from the row
 * and writes it straight back, so the row keeps whatever was already there. getFields returns null
 * because no source columns are read, and the signature is the class name alone.
 */
package com.dalnonex.common.resultsservice.rum.function;

import com.dalnonex.common.resultsservice.rum.RumDomainQuery;
import com.dalnonex.common.resultsservice.rum.RumField;
import com.dalnonex.common.resultsservice.rum.RumQueryColumn;
import com.dalnonex.common.resultsservice.rum.RumResultRow;

public class RumQueryFunctionPlaceHolderField extends RumDomainQuery.Function
{
    private static final long serialVersionUID = 1L;

    @Override
    public String getSignature()
    {
        return getClass().getSimpleName();
    } // getSignature

    @Override
    public void func(RumResultRow row)
    {
        row.setValue(RumDomainQuery.ComputedFields.placeHolder, row.getValue(RumDomainQuery.ComputedFields.placeHolder));
    } // func

    @Override
    public RumField[] getFields()
    {
        return null;
    }

    @Override
    public RumQueryColumn getOutputField()
    {
        return RumDomainQuery.ComputedFields.placeHolder;
    }

} // class RumQueryFunctionPlaceHolderField
