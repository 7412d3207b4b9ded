/*
 * Merges the rows of a group field by field for alert evaluation. addObservable sorts each
 * requested column by kind into plain fields, computed fields or functions. aggregate then folds
 * every plain field of the next row into the first row according to that field's own aggregation
 * flag (sum, min or max). postProcessGroupRow runs the collected functions on the finished group
 * row. Values may be Integer, Long or int[], and the null-tolerant helpers let a value missing on
 * one side pass the other side through unchanged.
 */
package com.dalnonex.common.resultsservice.rum.aggregate;

import com.dalnonex.common.resultsservice.rum.RumDomainQuery;
import com.dalnonex.common.resultsservice.rum.RumField;
import com.dalnonex.common.resultsservice.rum.RumQueryColumn;
import com.dalnonex.common.resultsservice.rum.RumResultRow;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RumAlertAggregateFunction extends RumDomainQuery.AggregateFunction
{
    private static final long serialVersionUID = 1L;

    /**
     * Used only to report an aggregation flag other than sum, min or max.
     */
    private static Log s_log  = LogFactory.getLog( RumAlertAggregateFunction.class );

    private final List<RumQueryColumn> m_observables = new ArrayList<>();
    /**
     * Plain fields, merged in aggregate in the order they were added.
     */
    private final List<RumField> m_fields = new ArrayList<>();
    private final List<RumDomainQuery.ComputedFields> m_computedFields = new ArrayList<>();
    /**
     * Functions, applied to each group row in postProcessGroupRow in the order they were added.
     */
    private final List<RumDomainQuery.Function> m_functions = new ArrayList<>();

    public void addObservable( RumQueryColumn observable )
    {
        m_observables.add( observable );
        assignField( observable );
    }

    /**
     * Dispatches on the runtime kind of the column; any other kind throws IllegalArgumentException
     * naming its class.
     */
    private void assignField( RumQueryColumn observable )
    {
        if ( observable instanceof RumField )
        {
            m_fields.add( (RumField) observable );
        }
        else if ( observable instanceof RumDomainQuery.ComputedFields )
        {
            m_computedFields.add( (RumDomainQuery.ComputedFields) observable );
        }
        else if ( observable instanceof RumDomainQuery.Function )
        {
            m_functions.add( (RumDomainQuery.Function) observable );
        }
        else
        {
            throw new IllegalArgumentException( "Illegal column type while assigning fields: " + observable.getClass().getCanonicalName() );
        }
    }

    @Override
    public String getSignature()
    {
        return RumAlertAggregateFunction.class.getSimpleName();
    }

    /**
     * Null counts as absent: sum(null, 5) is 5 and sum(null, null) is null. Integer addition wraps
     * on overflow.
     */
    private Integer sum( Integer lhs, Integer rhs )
    {
        if ( lhs == null )
        {
            return rhs;
        }

        if ( rhs == null )
        {
            return lhs;
        }

        return lhs + rhs;
    }

    /**
     * Same null handling as the Integer form, with 64-bit wrapping addition.
     */
    private Long sum( Long lhs, Long rhs )
    {
        if ( lhs == null )
        {
            return rhs;
        }

        if ( rhs == null )
        {
            return lhs;
        }

        return lhs + rhs;
    }

    /**
     * Both inputs are cloned, so the result never shares an array with either row;
     * sum([1,2],[3,4]) is [4,6]. The result takes the length of lhs, so extra rhs entries are
     * ignored and a shorter rhs throws ArrayIndexOutOfBoundsException.
     */
    private int[] sum( int[] lhs, int[] rhs )
    {
        if ( lhs == null )
        {
            if ( rhs == null )
            {
                return null;
            }

            return rhs.clone();
        }

        if ( rhs == null )
        {
            return lhs.clone();
        }

        int[] result = lhs.clone();
        for ( int i = 0; i < result.length; ++i )
        {
            result[i] += rhs[i];
        }

        return result;
    }

    /**
     * Null yields the other operand, so a missing value never wins: min(null, 7) is 7.
     */
    private Integer min( Integer lhs, Integer rhs )
    {
        if ( lhs == null )
        {
            return rhs;
        }

        if ( rhs == null )
        {
            return lhs;
        }

        return Math.min( lhs, rhs );
    }

    private Long min( Long lhs, Long rhs )
    {
        if ( lhs == null )
        {
            return rhs;
        }

        if ( rhs == null )
        {
            return lhs;
        }

        return Math.min( lhs, rhs );
    }

    /**
     * Takes the element-wise minimum on a copy of lhs, with the same length rules as the array
     * sum: min([3,9],[5,2]) is [3,2].
     */
    private int[] min( int[] lhs, int[] rhs )
    {
        if ( lhs == null )
        {
            if ( rhs == null )
            {
                return null;
            }

            return rhs.clone();
        }

        if ( rhs == null )
        {
            return lhs.clone();
        }

        int[] result = lhs.clone();
        for ( int i = 0; i < result.length; ++i )
        {
            result[i] = Math.min( result[i], rhs[i] );
        }

        return result;
    }

    private Integer max( Integer lhs, Integer rhs )
    {
        if ( lhs == null )
        {
            return rhs;
        }

        if ( rhs == null )
        {
            return lhs;
        }

        return Math.max( lhs, rhs );
    }

    private Long max( Long lhs, Long rhs )
    {
        if ( lhs == null )
        {
            return rhs;
        }

        if ( rhs == null )
        {
            return lhs;
        }

        return Math.max( lhs, rhs );
    }

    /**
     * Takes the element-wise maximum with the same copy and length rules: max([3,9],[5,2]) is
     * [5,9].
     */
    private int[] max( int[] lhs, int[] rhs )
    {
        if ( lhs == null )
        {
            if ( rhs == null )
            {
                return null;
            }

            return rhs.clone();
        }

        if ( rhs == null )
        {
            return lhs.clone();
        }

        int[] result = lhs.clone();
        for ( int i = 0; i < result.length; ++i )
        {
            result[i] = Math.max( result[i], rhs[i] );
        }

        return result;
    }

    /**
     * Only plain fields are merged here; functions run once per group in postProcessGroupRow.
     */
    @Override
    protected RumResultRow aggregate( RumResultRow lastOutputRow, RumResultRow nextRow, Object group )
    {
        // first row is returned as is
        if ( lastOutputRow == null )
        {
            return nextRow;
        }

        for ( RumField observable : m_fields )
        {
            final Object next = nextRow.getValue( observable );
            final Object last = lastOutputRow.getValue( observable );
            Object result = null;

            Class<?> cls;
            // A field missing in both rows is skipped; otherwise cls comes from whichever value
            // exists and only feeds the error message.
            if ( next == null )
            {
                if ( last == null )
                {
                    continue;
                }

                cls = last.getClass();
            }
            else
            {
                cls = next.getClass();
            }

            final RumDomainQuery.Flag aggrType = observable.getAggregationType();
            // A field without an aggregation flag keeps the first row's value.
            if ( aggrType == null )
            {
                continue;
            }

            switch ( aggrType )
            {
                case sum:
                    // The type is chosen from whichever side matches first, and both sides are
                    // then cast to it, so an Integer on one side and a Long on the other throws
                    // ClassCastException.
                    if ( next instanceof Integer || last instanceof Integer )
                    {
                        lastOutputRow.setValue( observable, sum( (Integer) next, (Integer) last ) );
                    }
                    else if ( next instanceof Long || last instanceof Long )
                    {
                        lastOutputRow.setValue( observable, sum( (Long) next, (Long) last ) );
                    }
                    else if ( next instanceof int[] || last instanceof int[] )
                    {
                        lastOutputRow.setValue( observable, sum( (int[]) next, (int[]) last ) );
                    }
                    else
                    {
                        // Reached when neither value is an Integer, Long or int[], for example two
                        // Strings.
                        throw new IllegalArgumentException( "Unsupported operation for type: " + cls.getCanonicalName() );
                    }
                    break;

                case min:
                    if ( next instanceof Integer || last instanceof Integer )
                    {
                        lastOutputRow.setValue( observable, min( (Integer) next, (Integer) last ) );
                    }
                    else if ( next instanceof Long || last instanceof Long )
                    {
                        lastOutputRow.setValue( observable, min( (Long) next, (Long) last ) );
                    }
                    else if ( next instanceof int[] || last instanceof int[] )
                    {
                        lastOutputRow.setValue( observable, min( (int[]) next, (int[]) last ) );
                    }
                    else
                    {
                        throw new IllegalArgumentException( "Unsupported operation for type: " + cls.getCanonicalName() );
                    }
                    break;

                case max:
                    if ( next instanceof Integer || last instanceof Integer )
                    {
                        lastOutputRow.setValue( observable, max( (Integer) next, (Integer) last ) );
                    }
                    else if ( next instanceof Long || last instanceof Long )
                    {
                        lastOutputRow.setValue( observable, max( (Long) next, (Long) last ) );
                    }
                    else if ( next instanceof int[] || last instanceof int[] )
                    {
                        lastOutputRow.setValue( observable, max( (int[]) next, (int[]) last ) );
                    }
                    else
                    {
                        throw new IllegalArgumentException( "Unsupported operation for type: " + cls.getCanonicalName() );
                    }
                    break;

                default:
                    // The continue moves on to the next field, leaving this one at the first row's
                    // value.
                    s_log.error( "Illegal aggregation type: " + aggrType );
                    continue;
            }

        }

        return lastOutputRow;
    }

    @Override
    protected RumResultRow postProcessGroupRow( RumResultRow groupbyRow, int index, int numberOfGroupRows )
    {

        // Each collected Function is called on the group row in the order addObservable received
        // it.
        for ( RumDomainQuery.Function func : m_functions )
        {
            func.func( groupbyRow );
        }

        return groupbyRow;
    }

 }
