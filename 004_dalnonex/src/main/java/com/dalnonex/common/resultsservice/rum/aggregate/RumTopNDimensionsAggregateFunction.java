/*
 * Groups rows by a field, sums one integer field within each group, and keeps only rows whose
 * post-processing number is below topN. For top-level categories it also collects the distinct ids
 * of each group's rows into categoryIds, keyed by the group-by value. postProcessGroupRow writes
 * them into the id field as a comma-separated string. categoryIds is filled by aggregate and read
 * by postProcessGroupRow, so a group must be aggregated before its row is post-processed.
 */
package com.dalnonex.common.resultsservice.rum.aggregate;

import com.dalnonex.common.resultsservice.rum.RumActiveSessionField;
import com.dalnonex.common.resultsservice.rum.RumDomainQuery;
import com.dalnonex.common.resultsservice.rum.RumField;
import com.dalnonex.common.resultsservice.rum.RumQueryColumn;
import com.dalnonex.common.resultsservice.rum.RumResultRow;

import java.util.HashMap;
import java.util.HashSet;

public class RumTopNDimensionsAggregateFunction extends RumDomainQuery.AggregateFunction
{
	private static final long serialVersionUID = 1L;

	private RumField groupBy;
	private RumField idField;
	private RumField sumField;
	private int topN;
	private boolean isTopLevelCategory;
	private String signature;

	/**
	 * Maps each group-by value to the ids seen in that group; it is only used when
	 * isTopLevelCategory is true.
	 */
	private HashMap<Object, HashSet<Integer> > categoryIds = new HashMap<Object, HashSet<Integer> >();

	public RumTopNDimensionsAggregateFunction()
	{
	}

	public RumTopNDimensionsAggregateFunction( RumField groupBy, RumField sumField, RumField idField,
		int topN, boolean isTopLevelCategory )
	{
		this.groupBy = groupBy;
		this.sumField = sumField;
		this.idField = idField;
		this.topN = topN;
		this.isTopLevelCategory = isTopLevelCategory;
		// The signature leaves out idField and topN, so two instances that differ only in those
		// produce the same signature.
		this.signature = getClass().getSimpleName() + "|" + groupBy.name() + "|" + sumField.name()
			+ "|" + isTopLevelCategory;
	}

	@Override
	public String getSignature()
	{
		return signature;
	}

	@Override
	protected RumQueryColumn getGroupbyField()
	{
		return groupBy;
	}

	@Override
	protected RumResultRow aggregate( RumResultRow oldRow, RumResultRow newRow, Object groupByFieldValue )
	{
		/* First row isn't a match */
		if( oldRow == null )
		{
			if( isTopLevelCategory )
			{
				// The set starts with the first row's id; rows merged into the group later add theirs.
				HashSet<Integer> ids = new HashSet<Integer>();
				if( newRow != null )
				{
					ids.add( newRow.getIntValue( idField ) );
				}
				// The entry is created even when newRow is null, so the merge step can add to it
				// with get().
				categoryIds.put( groupByFieldValue, ids );
			}
			return newRow;
		}

		if( newRow != null )
		{
			if( isTopLevelCategory )
			{
				Integer id = newRow.getIntValue( idField );
				// Relies on the entry that the group's first row created; the set ignores
				// duplicate ids.
				categoryIds.get( groupByFieldValue ).add( id );
			}
			/* Aggregate the serial numbers */
			aggregateSerialNumbers( oldRow, newRow, RumActiveSessionField.serialNumber );

			/*
			 * Add up the summed field
			 */
			oldRow.setValue( sumField, oldRow.getIntValue( sumField ) + newRow.getIntValue( sumField ) );
		}

		return oldRow;

	}

	@Override
	protected RumResultRow postProcessGroupRow( RumResultRow resultRow,
		int rowNum, int resultRows )
	{
		if( isTopLevelCategory )
		{
			// The value read from the row must equal the key that aggregate received, or the
			// lookup finds no set.
			Object groupByValue = resultRow.getValue( getGroupbyField() );

			String commaSeparated= toCommaList( categoryIds.get( groupByValue ) );

			resultRow.setValue( idField, commaSeparated );
		}

		// Rows are kept only while rowNum is below topN; e.g. with topN 5, rowNum 4 is kept and
		// rowNum 5 is dropped.
		return rowNum < topN ? resultRow : null;
	}
	/**
	 * Joins the ids with ", " in the set's iteration order, which is not insertion order, so {3,
	 * 7} can come out as "3, 7" or "7, 3"; an empty set gives an empty string.
	 */
	private static String toCommaList( HashSet<Integer> idSet )
	{
		StringBuilder builder = new StringBuilder();
		String separator = "";

		for(Integer id : idSet )
		{
			builder.append( separator ).append( id );
			separator = ", ";
		}

		return builder.toString();
	}

}
