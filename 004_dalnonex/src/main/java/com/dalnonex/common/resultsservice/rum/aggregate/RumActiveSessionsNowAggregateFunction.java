/*
 * Merges a group's rows into the first row by summing created and expired counts. Once a valid row
 * appears, it also recomputes the active total from the highest checkpoint seen so far. Both
 * pieces of state live on the instance: hasCheckpoint is cleared whenever a new first row arrives,
 * while highestCheckpoint is never reset here.
 */
package com.dalnonex.common.resultsservice.rum.aggregate;

import com.dalnonex.common.resultsservice.rum.RumActiveSessionField;
import com.dalnonex.common.resultsservice.rum.RumDomainQuery;
import com.dalnonex.common.resultsservice.rum.RumResultRow;

public class RumActiveSessionsNowAggregateFunction extends RumDomainQuery.AggregateFunction
{
    private static final long serialVersionUID = 1L;

    private boolean hasCheckpoint;

    /**
     * Starts at zero; once the checkpoint phase has begun, a row whose checkpoint is below this
     * value is skipped entirely, counts included.
     */
    private long highestCheckpoint;


    @Override
    public String getSignature()
    {
        return this.getClass().getSimpleName();
    }


    @Override
    protected RumResultRow aggregate( RumResultRow lastOutputRow, RumResultRow row, Object groupByValue )
    {
        int activeTotalCheckpoint = row.getIntValue( RumActiveSessionField.activeTotalCheckpoint );
        Boolean valid = (Boolean) row.getValue( RumActiveSessionField.valid );
        if ( valid != null && valid )
        {
            hasCheckpoint = true;
        }
        // The first row's own valid flag is discarded here, so only a later row can start the
        // checkpoint phase.
        if ( lastOutputRow == null )
        {
            hasCheckpoint = false;
            return row;
        }

        aggregateSerialNumbers( lastOutputRow, row, RumActiveSessionField.serialNumber );

        if ( !hasCheckpoint )
        {
            lastOutputRow.setValue( RumActiveSessionField.createdNowCount, lastOutputRow.getIntValue( RumActiveSessionField.createdNowCount )
                    + row.getIntValue( RumActiveSessionField.createdNowCount ) );

            lastOutputRow.setValue( RumActiveSessionField.expiredNowCount, lastOutputRow.getIntValue( RumActiveSessionField.expiredNowCount )
                    + row.getIntValue( RumActiveSessionField.expiredNowCount ) );

        }
        else if ( hasCheckpoint && activeTotalCheckpoint >= highestCheckpoint )
        {
            // Example: with 10 created and 4 expired so far and a row checkpoint of 50, the total
            // is 56; a negative result is stored as 0.
            int activeSessionCount = activeTotalCheckpoint + ( lastOutputRow.getIntValue( RumActiveSessionField.createdNowCount )
                    - lastOutputRow.getIntValue( RumActiveSessionField.expiredNowCount ) );

            lastOutputRow.setValue( RumActiveSessionField.activeTotalCheckpoint, ( activeSessionCount > 0 ? activeSessionCount : 0 ) );
            highestCheckpoint = activeTotalCheckpoint;

            // The row's counts are added after the active total is computed, so they only affect
            // later rows.
            lastOutputRow.setValue( RumActiveSessionField.createdNowCount, lastOutputRow.getIntValue( RumActiveSessionField.createdNowCount )
                    + row.getIntValue( RumActiveSessionField.createdNowCount ) );

            lastOutputRow.setValue( RumActiveSessionField.expiredNowCount, lastOutputRow.getIntValue( RumActiveSessionField.expiredNowCount )
                    + row.getIntValue( RumActiveSessionField.expiredNowCount ) );

        }

        return lastOutputRow;
    }

}
