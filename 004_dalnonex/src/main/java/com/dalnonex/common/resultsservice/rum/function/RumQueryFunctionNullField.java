/*
 * Writes null into the nil computed column for each row and reads no input columns, since
 * getFields returns null rather than an empty array. Its signature is just the class name, so
 * every instance shares it.
 */
package com.dalnonex.common.resultsservice.rum.function;

import com.dalnonex.common.resultsservice.rum.RumDomainQuery;
import com.dalnonex.common.resultsservice.rum.RumField;
import com.dalnonex.common.resultsservice.rum.RumQueryColumn;
import com.dalnonex.common.resultsservice.rum.RumResultRow;

public class RumQueryFunctionNullField extends RumDomainQuery.Function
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
        row.setValue(RumDomainQuery.ComputedFields.nil, null);
    } // func

    @Override
    public RumField[] getFields()
    {
        return null;
    }

    @Override
    public RumQueryColumn getOutputField()
    {
        return RumDomainQuery.ComputedFields.nil;
    }

} // class RumQueryFunctionNullField
