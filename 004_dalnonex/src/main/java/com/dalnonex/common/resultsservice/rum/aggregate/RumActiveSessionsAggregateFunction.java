/*
 * Folds a group's rows into one output row, turning the active-session checkpoint into a running
 * total by adding each row's created count once a row flagged valid has been seen. The
 * hasCheckpoint flag lives on the instance, so the result depends on the order rows arrive in and
 * on earlier calls.
 */
package com.dalnonex.common.resultsservice.rum.aggregate;

import com.dalnonex.common.resultsservice.rum.RumActiveSessionField;
import com.dalnonex.common.resultsservice.rum.RumDomainQuery;
import com.dalnonex.common.resultsservice.rum.RumResultRow;

public class RumActiveSessionsAggregateFunction extends RumDomainQuery.AggregateFunction
{
    private static final long serialVersionUID = 1L;

    /**
     * Nothing in this class clears it, so once set it stays set for all later rows and groups.
     */
    boolean hasCheckpoint;

    @Override
    public String getSignature()
    {
        return this.getClass().getSimpleName();
    }

    @Override
    protected RumResultRow aggregate( RumResultRow lastOutputRow, RumResultRow row, Object groupByValue )
    {
        Boolean valid = (Boolean) row.getValue( RumActiveSessionField.valid );

        // The first row becomes the output row; if valid, a checkpoint of 40 with 5 created
        // becomes 45.
        if ( lastOutputRow == null )
        {
            if ( valid != null && valid )
            {
                row.setValue( RumActiveSessionField.activeTotalCheckpoint,
                        row.getIntValue( RumActiveSessionField.activeTotalCheckpoint ) + row.getIntValue( RumActiveSessionField.createdNowCount ) );
                hasCheckpoint = true;
            }

            return row;
        }

        if ( row != null )
        {
            aggregateSerialNumbers( lastOutputRow, row, RumActiveSessionField.serialNumber );
            // Before any checkpoint exists, a valid row replaces the output checkpoint with its
            // own checkpoint plus its created count.
            if ( hasCheckpoint )
            {
                lastOutputRow.setValue( RumActiveSessionField.activeTotalCheckpoint,
                        lastOutputRow.getIntValue( RumActiveSessionField.activeTotalCheckpoint ) + row.getIntValue( RumActiveSessionField.createdNowCount ) );
            }
            else if ( valid != null && valid )
            {
                lastOutputRow.setValue( RumActiveSessionField.activeTotalCheckpoint,
                        row.getIntValue( RumActiveSessionField.activeTotalCheckpoint ) + row.getIntValue( RumActiveSessionField.createdNowCount ) );
                hasCheckpoint = true;
            }
        }

        return lastOutputRow;
    }

}
