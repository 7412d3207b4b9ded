/*
 * Orders rows by timestamp, newest first.
 */
package com.dalnonex.common.resultsservice.rum.aggregate;

import com.dalnonex.common.resultsservice.rum.RumActiveSessionField;
import com.dalnonex.common.resultsservice.rum.RumDomainQuery;
import com.dalnonex.common.resultsservice.rum.RumResultRow;

public class RumActiveSessionsNowCustomSort extends RumDomainQuery.CustomSort
{
    private static final long serialVersionUID = 1L;

    @Override
    public int compare( RumResultRow row1, RumResultRow row2 )
    {
        Long t1 = row1.getLongValue( RumActiveSessionField.timestamp );
        Long t2 = row2.getLongValue( RumActiveSessionField.timestamp );
        // Comparing t2 to t1 reverses the natural order, so a row stamped 200 sorts before one
        // stamped 100.
        return t2.compareTo( t1 );
    }

}
