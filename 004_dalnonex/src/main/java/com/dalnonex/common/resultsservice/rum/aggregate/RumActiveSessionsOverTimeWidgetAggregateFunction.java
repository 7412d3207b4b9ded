/*
 * Builds an active-sessions-over-time series. Rows are merged per time unit: each unit takes its
 * checkpoint from its first valid row and sums created and expired counts after that.
 * postProcessGroupRow then turns each group into an active count. Between group rows the instance
 * keeps lastTotal and a gap counter, so groups must be post-processed in index order on a fresh
 * instance. A sudden drop to under a tenth of the last total is smoothed by repeating that total
 * for a configurable number of rows.
 */
package com.dalnonex.common.resultsservice.rum.aggregate;

import com.google.common.base.Joiner;
import com.dalnonex.common.properties.PropertyRegistry;
import com.dalnonex.common.resultsservice.rum.RumActiveSessionField;
import com.dalnonex.common.resultsservice.rum.RumDomainQuery;
import com.dalnonex.common.resultsservice.rum.RumField;
import com.dalnonex.common.resultsservice.rum.RumQueryColumn;
import com.dalnonex.common.resultsservice.rum.RumResultRow;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class RumActiveSessionsOverTimeWidgetAggregateFunction extends RumDomainQuery.AggregateFunction
{
    private static final long serialVersionUID = 1L;

    private RumField serialNumberField;
    private RumField timestampField;

    /**
     * Holds the group values that already have a valid checkpoint; it spans every group of the
     * query, not just the current one.
     */
    private Set<Object> perTimeUnitCheckpoint = new HashSet<Object>();

    private RumQueryColumn dayGrouping;

    private int lastTotal;

    /**
     * Read from the property rum.activesession.widget.overtime.gap.compensation, default 3;
     * gapCompensation counts down from it during a run of low values.
     */
    private int originalGapCompensation;

    private int gapCompensation;

    private String debugLabel;

    public RumActiveSessionsOverTimeWidgetAggregateFunction( RumQueryColumn dayGrouping, String debugLabel, RumField serialNumberField, RumField timestampField )
    {
        super( debugLabel );
        this.debugLabel = debugLabel;
        this.serialNumberField = serialNumberField;
        this.timestampField = timestampField;

        // A Function column groups by its output field, not by the function itself.
        if ( dayGrouping instanceof RumDomainQuery.Function )
        {
            this.dayGrouping = ( (RumDomainQuery.Function) dayGrouping ).getOutputField();
        }
        else
        {
            this.dayGrouping = dayGrouping;
        }

        if ( this.dayGrouping.equals( RumDomainQuery.ComputedFields.timestampDate ) )
        {
            this.setCustomSort( new RumDayCustomSort( getGroupbyField() ) );
        }

        originalGapCompensation = PropertyRegistry.getInteger( "rum.activesession.widget.overtime.gap.compensation", 3 );
        gapCompensation = originalGapCompensation;
    }

    /**
     * Leaves every field null or zero, including the grouping and timestamp fields.
     */
    public RumActiveSessionsOverTimeWidgetAggregateFunction()
    {
    }

    @Override
    public String getSignature()
    {
        List<String> components = new ArrayList<>();

        components.add( this.debugLabel );

        // A null label is dropped by skipNulls, so the signature becomes an empty string.
        return Joiner.on( "|" ).skipNulls().join( components );
    }

    @Override
    protected RumQueryColumn getGroupbyField()
    {
        return this.dayGrouping;
    }

    @Override
    protected RumResultRow aggregate( RumResultRow lastOutputRow, RumResultRow row, Object groupByValue )
    {
        // rows without a timestamp are not processed
        if ( row != null && row.isNull( timestampField ) )
        {
            return null;
        }

        // first row is returned as is
        if ( lastOutputRow == null )
        {
            return row;
        }

        aggregateSerialNumbers( lastOutputRow, row, this.serialNumberField );

        // Until this group has a checkpoint, a row contributes only its checkpoint, and only when
        // valid. Its created and expired counts are not added, including those of the row that
        // sets the checkpoint.
        if ( !perTimeUnitCheckpoint.contains( groupByValue ) )
        {
            int activeCheckpoint = RumDomainQuery.getIntTotalFromField( row, RumActiveSessionField.activeTotalCheckpoint );

            Boolean valid = (Boolean) row.getValue( RumActiveSessionField.valid );

            if ( valid != null && valid )
            {
                lastOutputRow.setValue( RumActiveSessionField.activeTotalCheckpoint, activeCheckpoint );

                // remember that this group has a valid checkpoint
                lastOutputRow.setValue( RumActiveSessionField.valid, true );

                perTimeUnitCheckpoint.add( groupByValue );
            }

        }
        else
        {
            // Once the group has a checkpoint, each row's created and expired counts add onto the
            // output row.
            int createdLast = RumDomainQuery.getIntTotalFromField( lastOutputRow, RumActiveSessionField.createdNowCount );
            int createdRow = RumDomainQuery.getIntTotalFromField( row, RumActiveSessionField.createdNowCount );
            lastOutputRow.setValue( RumActiveSessionField.createdNowCount, createdLast + createdRow );

            int expiredLast = RumDomainQuery.getIntTotalFromField( lastOutputRow, RumActiveSessionField.expiredNowCount );
            int expiredRow = RumDomainQuery.getIntTotalFromField( row, RumActiveSessionField.expiredNowCount );
            lastOutputRow.setValue( RumActiveSessionField.expiredNowCount, expiredLast + expiredRow );
        }

        return lastOutputRow;
    }


    @Override
    protected RumResultRow postProcessGroupRow( RumResultRow row, int index, int numberOfGroupRows )
    {
        int activesession = RumDomainQuery.getIntTotalFromField( row, RumActiveSessionField.activeTotalCheckpoint );
        int createdSessions =  RumDomainQuery.getIntTotalFromField( row, RumActiveSessionField.createdNowCount );
        int removedSessions =  RumDomainQuery.getIntTotalFromField( row, RumActiveSessionField.expiredNowCount );

        // Only the second- and third-to-last rows fall back to lastTotal, and only when valid is
        // explicitly false, not null.
        if ( index == numberOfGroupRows - 2 || index == numberOfGroupRows - 3 )
        {
            Boolean valid = (Boolean) row.getValue( RumActiveSessionField.valid );
            // invalid checkpoint near the end: fall back to the last total
            if ( valid != null && !valid )
            {
                activesession = lastTotal;
            }
        }

        // Example: a checkpoint of 100 with 12 created and 7 expired gives 105.
        int active = activesession + ( createdSessions - removedSessions );


        // 1. no active sessions: keep the last total
        if ( active == 0 )
        {
            active = lastTotal;

            // reset compensation
            gapCompensation =  originalGapCompensation;

        }
        // 2. less than 10% of the last total and not the last row: use up gap compensation
        else if ( ( active < ( lastTotal * .1f ) && index != numberOfGroupRows - 1 ) )
        {
            // With lastTotal 200 the threshold is 20; starting from 3, the first two dips in a row
            // to 15 show 200 and the third is accepted, making lastTotal 15. While lastTotal is 0,
            // only negative values land here. A configured value of 1 accepts a dip at once.
            --gapCompensation;

            if ( gapCompensation == 0 )
            {
                // remember new checkpoint
                lastTotal = active;
                //reset compensation
                gapCompensation = originalGapCompensation;
            }
            else
            {
                active = lastTotal;
            }

        }
        // 3. otherwise remember the total and reset compensation
        else
        {
            // remember new checkpoint
            lastTotal = active;
            //reset compensation
            gapCompensation = originalGapCompensation;
        }

        // Clamping happens after lastTotal is updated, so lastTotal itself can hold a negative
        // value.
        if ( active < 0 )
        {
            active = 0;
        }

        row.setValue( RumActiveSessionField.activeTotalCheckpoint, active );

        return row;
    }

}
