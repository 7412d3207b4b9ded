/*
 * Describes one query over a star schema of fields and post-processes its results. Each field maps
 * to an Arg that carries its match value and its select, order, group-by or aggregate flags.
 * addArg, addFunction and addComputedField hand out consecutive select indexes, kept in
 * m_selectIndexes, so getSelectFields returns output columns in the order they were added, with
 * hidden selections required to come last. Row and table Functions, an optional AggregateFunction
 * and a CustomSort are applied to a RumResultSet through the apply methods. getSignature renders
 * the query as a string, and clone copies args, select indexes and the time window so the copy can
 * change alone.
 */
package com.dalnonex.common.resultsservice.rum;

import com.google.common.collect.Sets;
import com.dalnonex.common.util.time.DateRange;
import com.dalnonex.common.util.time.Endpoint;
import com.dalnonex.common.util.time.Granularity;

import org.apache.commons.lang3.SerializationUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TimeZone;

public final class RumDomainQuery implements Serializable, Cloneable {
	/** Enumeration of available query operations for Fields. */
	public enum Flag {
		/** Use this to mark fields to include in the results of a query. */
		select,
		/** Ordering by field in ascending order. */
		asc,
		/** Ordering by field in descending order. */
		desc,
		/** Add this field to the groupby of the query. */
		groupBy,
		/** Count the number of non-null fields in the results of a query. */
		count,
		/** Count the number of distinct non-null values of the field in the results of a query. */
		countDistinct,
		/** Returns smallest values of the field in the results of a query. */
		min,
		/** Returns largest values of the field in the results of a query. */
		max,
		/** Computes sum of values of the field in the results of a query. */
		sum,
		/** Computes average of values of the field in the results of a query. */
		avg
	}

	/** Marker value recognised by {@link Arg}: the field must exist. */
	public static final String TRUE = ":true:";

	/** Marker value recognised by {@link Arg}. */
	public static final String FALSE = ":false:";

	public static final String NONE = ".NONE";

	public static final String ALL = ".ALL";

	/**
	 * addArg recognises this constant by identity and swaps in a fresh select Arg before storing
	 * it, so addArg does not write a select index into the shared instance.
	 */
	public static final Selection SELECT = new Selection(( String ) null); //shortcut for using selection without values
	/**
	 * Also swapped for a fresh select Arg in addArg, but only after addArg has noted that it is
	 * Hidden, so it still takes the hidden path and gets no select index.
	 */
	public static final Selection HIDDEN = new Hidden(( String ) null); //shortcut for using selection without values

	@SuppressWarnings("slow")
	private Map<RumField, Arg> m_args = new LinkedHashMap<>();
	@SuppressWarnings("slow")
	private List<Function> m_functions = new ArrayList<>();
	@SuppressWarnings("slow")
	private Map<Integer, RumQueryColumn> m_selectIndexes = new HashMap<>();
	private AggregateFunction m_aggregateFunction;
	/**
	 * Defaults to a UTC calendar; applyFunctions and applyTableFunctions hand this same instance
	 * to each function they run.
	 */
	private Calendar m_calendar = Calendar.getInstance( TimeZone.getTimeZone( "UTC" ) );
	/**
	 * Stays -1 until setLimit is called; it is part of the signature.
	 */
	private int m_limit = -1;
	private int m_nextSelectIndex; //For adding the next select fields index

	/**
	 * Select index at the time the first hidden selection was added, or -1 while there is none;
	 * once it is set, addArg rejects visible selections.
	 */
	private int m_hiddenMarker = -1;
	/**
	 * Bumped by incrementInvocationCount and incrementShardCount and copied into each Function
	 * before it runs.
	 */
	private int m_invocationCount;
	private int m_shardCount;
	private String m_cursor;
	private boolean m_selectAll;
	private boolean m_overrideIndexRequirement;
	private boolean m_hasGroupby;
	private boolean m_hasDimensions;
	private boolean m_hasDimensionOrder;
	private boolean m_skipApplyDefaults;
	private boolean m_l2Enabled = true;
	private String m_timeZone = "UTC";
	private boolean m_continuousQuery = false;
	private boolean m_deferredExecution = true;
	private String m_name;
	private int m_TopNLimit = -1;
	private RumField m_TopNColumn;
	private boolean m_IsTopN = true;
	private RumField m_idField;
	private ComputedFields m_rowOperationColumn;
	private ComputedFields m_rowOrderColumn;
	private boolean m_hasCustomTimersOrMetrics;
	private String m_compareTo;

	/**
	 * Holds the from and to timestamps; while it is null, getFromTimestamp and getToTimestamp
	 * return -1 and getSignature prints those instead of a window.
	 */
	private DateRange timeWindow;

	/**
	 * Class of the first fact table field added; addArg then rejects fact table fields of any
	 * other class. getSerialNumberField, getTimestampField and updateTimeWindow choose fields by
	 * it.
	 */
	private Class<?> m_starSchemaType;

	private static final long serialVersionUID = 1L;


	// query names that may be switched to continuous queries
	private static final Set<String> continuousQueryWhitelist = Sets.newHashSet("SummaryWidget",
			"TableWidget(Test Name)",
			"TableWidget(Page Group)",
			"TableWidget(Browser)",
			"TableWidget(Country)",
			"NavTiming(Timers)",
			"NavTiming(Metrics)",
			"NavTiming(Sessions)",
			"NavTiming(Beacons)",
			"GeoSessions",
			"GeoSummary",
			"MetricsByDimension(page_group)",
			"MetricsByDimension(browser)",
			"MetricsByDimension(country)",
			"MetricsByDimension(bw_block)",
			"MetricsByDimension(ab_test)",
			"MultiHistogram",
			"PerMinuteLoadTimes",
			"PerMinuteMetrics",
			"Bandwidth",
			"UserAgent",
			"Histogram",
			"BounceRate",
			"SessionsPerPageLoadTime",
			"MetricOverTime",
			"MeasurementsOverTime",
			"MedianLoadOverTime"
			);

	/**
	 * The end is one less than Granularity.DAY.ceiling(timestamp), so the range stops just short
	 * of that value.
	 */
	@Deprecated
	public void setDate(long timestamp) {
		setFromTimestamp(timestamp);
		setToTimestamp(Granularity.DAY.ceiling(timestamp)-1);
	}

	/**
	 * Start and end are stored as separate Endpoints in the time window, which is created on first
	 * use; the end endpoint is built with true and the start with false.
	 */
	public void setDateRange(long fromTimestamp, long toTimestamp) {
		setFromTimestamp(fromTimestamp);
		setToTimestamp(toTimestamp);
	}
	public String getCursor() {
		return m_cursor;
	}
	public void setCursor(String cursor) {
		m_cursor = cursor;
	}
	public int getLimit() {
		return m_limit;
	}
	public void setLimit(int limit) {
		m_limit = limit;
	}

	/**
	 * The count is copied into every Function by applyFunctions and applyTableFunctions.
	 */
	public void incrementInvocationCount() {
		++m_invocationCount;
	}

	public void incrementShardCount() {
		++m_shardCount;
	}

	/**
	 * Registers a field's Arg and updates the query-wide flags and select numbering. Example:
	 * adding select A, then select B, then Hidden C gives A index 0 and B index 1, sets the hidden
	 * marker to 2 and leaves C at -1; adding a visible select D after that throws.
	 */
	public void addArg(RumField column, Arg value) {
		// The first fact table field fixes the star schema type; a later fact table field of
		// another class throws before anything is stored. Fields that are not fact table fields
		// skip this check.
		if(m_starSchemaType == null && column instanceof RumFactTableField) {
			m_starSchemaType = column.getClass();
		} else if(column instanceof RumFactTableField && !column.getClass().equals( m_starSchemaType )) {
			throw new RuntimeException( "You cannot mix fields from different fact table enums. current type: " + m_starSchemaType.getName() + " added type: " + column.getClass().getName());
		}

		// addArg only sets these flags; it does not clear them, even when an arg for the same
		// field is replaced.
		if(column.isCustomTimerOrMetric())
			m_hasCustomTimersOrMetrics = true;

		if(value.getGroupBy())
			m_hasGroupby = true;

		// Dimension ordering is tracked for dimension table fields alone; an order flag on a fact
		// field leaves m_hasDimensionOrder unchanged.
		if(column.isDimensionTable()) {
			m_hasDimensions = true;
			if(value.getOrderByField() != null)
				m_hasDimensionOrder = true;
		}

		// Taken before the sentinel swap below, because the replacement is a plain Arg and would
		// no longer test as Hidden.
		boolean isHidden = value instanceof Hidden;

		if((value == SELECT) || (value == HIDDEN)) {
			value = new Arg((String)null, Flag.select);
		}

		// The map now holds the new Arg; prev is kept so its select index can be reused.
		Arg prev = m_args.put(column, value);

		// Only args that produce an output column take part in numbering: select, aggregate or
		// group-by. A filter-only arg gets no select index.
		if(value.isSelectField() || value.m_aggregateFunction != null || value.m_groupBy) {
			if(isHidden) {
				// any COLUMN fields *after* a hidden field, must be a hidden field
				if(m_hiddenMarker == -1) {
					// Records where hidden columns begin; later hidden fields leave the marker
					// unchanged.
					m_hiddenMarker = m_nextSelectIndex;
				}
			} else {
				// A visible column after any hidden one breaks the rule that hidden fields come
				// last.
				if(m_hiddenMarker != -1) {
					throw new RuntimeException( "All HIDDEN fields must be declared last after other selections." );
				}
			}
			if(!isHidden) {
				// Re-adding a field that already has a select index keeps its old column position
				// instead of taking a new one.
				if(prev != null && prev.getSelectFieldIndex() >= 0) {
					value.setSelectFieldIndex( prev.getSelectFieldIndex());
				} else {
					// Takes the next free index and records the column so getSelectFields can
					// place it.
					int selectIndex = m_nextSelectIndex++;
					m_selectIndexes.put( selectIndex, column );
					value.setSelectFieldIndex( selectIndex );
				}
			}
		}
	}
	/**
	 * Reuses the index of an equal Function already added; otherwise a visible function takes the
	 * next select index for its output field, and a hidden one, such as a TableFunction by
	 * default, keeps -1. The function is appended to m_functions in both cases, so an equal one
	 * added twice sits in the list twice.
	 */
	public void addFunction(Function function) {
		int i = indexOf(function);
		if(i >= 0) {
			function.setSelectFieldIndex( i );
		} else {
			if(!function.isHidden()) {
				int i2 = m_nextSelectIndex++;
				m_selectIndexes.put( i2, function.getOutputField() );
				function.setSelectFieldIndex(i2);
			}
		}
		m_functions.add(function);
	}
	/**
	 * Adds the computed column to the select list unless it already has an index; unlike addArg it
	 * stores no Arg, so the column does not appear in getArgs.
	 */
	public void addComputedField(ComputedFields field) {
		int i = indexOf(field);
		if(i == -1) {
			m_selectIndexes.put( m_nextSelectIndex++, field );
		}
	}

	/**
	 * Returns columns in select-index order; a slot whose index has no entry in m_selectIndexes
	 * comes back null.
	 */
	public RumQueryColumn[] getSelectFields() {
		RumQueryColumn[] ret = new RumQueryColumn[m_nextSelectIndex];
		for(int i=0; i<m_nextSelectIndex; ++i) {
            ret[i] = m_selectIndexes.get(i);
        }
		return ret;
	}

	/**
	 * Gives the function a back-reference to this query, readable through getQuery, then installs
	 * it in place of any earlier one.
	 */
	public void setAggregateFunction(AggregateFunction function) {
		function.setQuery(this);
		this.m_aggregateFunction = function;
	}

	/**
	 * Matches by equals, then returns the index held by the instance stored in the list rather
	 * than by the argument.
	 */
	public int indexOf(Function function) {
		int i = m_functions.indexOf(function);
		return (i == -1 ? -1 : m_functions.get(i).getSelectFieldIndex());
	}
	/**
	 * Compares by identity across all select slots; ComputedFields are enum constants, so identity
	 * matches equality.
	 */
	public int indexOf(ComputedFields field) {
		for(int i=0; i<m_nextSelectIndex; ++i) {
			if(m_selectIndexes.get(i) == field) {
				return i;
			}
		}
		return -1;
	}
	public boolean hasCustomTimersOrMetrics() {
		return m_hasCustomTimersOrMetrics;
	}
	/**
	 * Returns -1 for an unknown field and, normally, for a filter-only or hidden arg, whose index
	 * stays at the default -1.
	 */
	public int indexOf(RumField field) {
		Arg arg = m_args.get(field);
		if(arg == null) return -1;
		else return arg.getSelectFieldIndex();
	}
	public boolean hasArg(RumField field) {
		return m_args.containsKey(field);
	}
	public int getHiddenOffset() {
		return m_hiddenMarker;
	}

	/**
	 * Hands the set to the aggregate function if there is one; with none it is dropped.
	 */
	public void setAggregateFunctionDetachedRS(RumResultSet detachedRS) {
		if(m_aggregateFunction != null) {
			m_aggregateFunction.setDetachedRS(detachedRS);
		}
	}

	public RumDomainQuery getAggregateFunctionDetachedQuery() {
		return (m_aggregateFunction == null) ? null : m_aggregateFunction.m_detachedQuery;
	}

	/**
	 * Folds rows with the aggregate function. Without a group-by field all rows go into one
	 * accumulator and a one-row set is returned. With one, rows are folded per value of that
	 * field, keeping the order in which values first appear. Example: rows with group values a, b,
	 * a give two rows, a = aggregate(aggregate(null, r1), r3) and b = aggregate(null, r2).
	 * preProcess runs before folding and reset after.
	 */
	public RumResultSet applyAggregateFunction(RumResultSet rs, String domainSuffixId) {
		// No function, a null set or an empty set: the input is returned as is and none of the
		// function's hooks run.
		if(m_aggregateFunction == null || rs == null || rs.isEmpty()) return rs;

		m_aggregateFunction.setDomainSuffixId(domainSuffixId);
		m_aggregateFunction.preProcess();

		RumQueryColumn groupByField = null;
		if(m_aggregateFunction.getGroupbyField() != null) {
			groupByField = m_aggregateFunction.getGroupbyField();
		}
		Map<Object, RumResultRow> newRows = null;
		if(groupByField != null) {
			// LinkedHashMap keeps groups in first-seen order, which fixes the row index later
			// passed to postProcessGroupRow.
			newRows = new LinkedHashMap<>( rs.size() );
		}

		RumResultRow newRow = null;
		List<RumResultRow> oldRows = rs.getRows();
		//newRows don't need to be synchronized, they only live in this method until
		//they get put onto a new, separate RumResultSet object.
		synchronized(oldRows){
		// Iteration holds the lock of the rows list, so code that synchronizes on the same list
		// waits until the fold is done.
		for( RumResultRow oldRow : oldRows ) {
			Object groupByObj = null;

			if(newRows != null && oldRow.size() > 0) {
				groupByObj = oldRow.getValue( groupByField );
				// Null for the first row of a group, so aggregate receives existing = null and
				// starts a new accumulator.
				newRow = newRows.get( groupByObj );
			}

			// aggregate returns the accumulator to carry forward; it may be the same row updated
			// or a new one.
			newRow = m_aggregateFunction.aggregate( newRow, oldRow );

			if(newRows != null) {
				newRows.put( groupByObj, newRow );
			}
		}
		}

		RumResultSet ret;
		if(groupByField == null) {
			// Ungrouped result: one row, passed through postProcessGroupRow with index 0; a null
			// from that hook keeps the folded row.
			ret = RumResultSet.empty();
			RumResultRow newGroupRow = m_aggregateFunction.postProcessGroupRow( newRow, 0 );
			ret.addRow(newGroupRow != null ? newGroupRow : newRow);
		} else {
			ret = new RumResultSet (new ArrayList<>( newRows.values()));
			int size = ret.size();
			for( int i = 0; i < size; ++i ) {
				RumResultRow groupRow = ret.getRows().get( i );
				RumResultRow newGroupRow = m_aggregateFunction.postProcessGroupRow( groupRow, i );
				// A null from postProcessGroupRow keeps the folded row, as in the ungrouped branch
				// above.
				if(newGroupRow != null) {
					ret.setRow(i, newGroupRow );
				}
			}
		}

		// Called once per run after the result is built, so the function can drop state it held
		// for this run.
		m_aggregateFunction.reset();

		return ret;
	}

	/**
	 * Sorts with the aggregate function's CustomSort when both are set and returns the same set
	 * object either way.
	 */
	public RumResultSet applyCustomSort(RumResultSet rs) {
		if(m_aggregateFunction != null) {
			if(m_aggregateFunction.m_customSort != null) {
				rs.sort(m_aggregateFunction.m_customSort);
			}
		}
		return rs;
	}
	/**
	 * Runs every function that answers true to applyToTable, in the order added, each receiving
	 * the previous function's output set. Such a function is cast to TableFunction, so it must be
	 * one. The time bounds, calendar and counters are copied into each before the chain starts.
	 */
	public RumResultSet applyTableFunctions(String domainSuffixId,  RumResultSet rs) {
		List<TableFunction> tableFunctions = new ArrayList<>( m_functions.size() );
		for(Function function : m_functions) {
			if(!function.applyToTable()) continue;
			function.setFromTimestamp( getFromTimestamp());
			function.setToTimestamp( getToTimestamp());
			function.setCalendar(m_calendar);
			function.setQueryInvocationCount(m_invocationCount);
			function.setShardCount(m_shardCount);
			tableFunctions.add( (TableFunction)function );
		}
		// No table functions: the input set is returned unchanged.
		if(tableFunctions.size() <= 0) return rs;
		for(TableFunction function : tableFunctions) {
			rs = function.func( domainSuffixId, rs );
		}
		return rs;
	}
	//Creates a new result set when any function applies
	//O(n * m)
	public RumResultSet applyFunctions(RumResultSet rs, boolean preProcess) {
		List<Function> activeFunctions = new ArrayList<>( m_functions.size() );

		for(Function function : m_functions) {
			if(function.preProcess() != preProcess) continue;
			function.setFromTimestamp( getFromTimestamp());
			function.setToTimestamp( getToTimestamp());
			function.setCalendar(m_calendar);
			function.setQueryInvocationCount(m_invocationCount);
			function.setShardCount(m_shardCount);
			activeFunctions.add( function );
		}

		// No matching functions: rs itself comes back, not a copy.
		if(activeFunctions.size() == 0) return rs;

		RumResultSet ret = new RumResultSet ( new ArrayList<>(rs.size()));
		if(rs.size() > 0) {
			for(RumResultRow row : rs.getRows() ) {
				RumResultRow newRow = applyRowFunctions( row, activeFunctions );
				ret.addRow(newRow);
			}
		} else {
			RumResultRow newRow = applyRowFunctions( null, activeFunctions );
			ret.addRow(newRow);
		}
		return ret;
	}
	//Creates a new row if there is no row
	private RumResultRow applyRowFunctions(RumResultRow row, List<Function> functions) {
		boolean isEmpty = false;
		if(row == null) {
			isEmpty = true;
			row = new RumResultRow();
		}

		for( Function function : functions ) {
			if(isEmpty && !function.applyToEmptyRow()) {
				continue;
			}

			function.func( row );
		}

		return row;
	}

	/**
	 * Resets args, functions, the select counter and the hidden marker, so the next addArg starts
	 * at select index 0 with no hidden section.
	 */
	public void clearArgs() {
		m_args.clear();
		m_functions.clear();
		m_nextSelectIndex = 0;
		m_hiddenMarker = -1;
	}

	@Override
	public String toString() {
		return "RumDomainQuery [starSchemaType=" + m_starSchemaType + ", args=" + m_args + ", functions=" + m_functions + ", fromTimestamp=" + getFromTimestamp() + ", toTimestamp=" + getToTimestamp() + ", limit=" + m_limit + ", selectCounter=" + m_nextSelectIndex
				+ ", hiddenMarker=" + m_hiddenMarker + ", invocationCount=" + m_invocationCount + ", selectAll=" + m_selectAll + ", overrideIndexRequirement=" + m_overrideIndexRequirement + ", hasGroupby=" + m_hasGroupby + ", hasDimensions=" + m_hasDimensions
				+ ", hasDimensionOrder=" + m_hasDimensionOrder + ", skipApplyDefaults=" + m_skipApplyDefaults + "]";
	}

	/**
	 * Only summary and session schemas have a serial number field here; other types give null, and
	 * getSignature then skips no arg on this account.
	 */
	private RumField getSerialNumberField(){
		if(getStarSchemaType() == RumSummaryField.class) {
			return RumSummaryField.serialNumber;
		} else if(getStarSchemaType() == RumSessionField.class) {
			return RumSessionField.serialNumber;
		}

		return null;
	}
	/**
	 * Null for other schema types, which makes filterCustomTimersAndMetrics zero a matched field
	 * in every row, since no row timestamp can be read.
	 */
	public RumField getTimestampField() {
		if(getStarSchemaType() == RumSummaryField.class) {
			return RumSummaryField.timestamp;
		} else if(getStarSchemaType() == RumSessionField.class) {
			return RumSessionField.timestamp;
		}

		return null;
	}
	/**
	 * Builds a string that identifies the query by content: star schema type, args in insertion
	 * order, function and aggregate signatures, time range, limit, select counter, hidden marker
	 * and the boolean flags. Fields left out, such as name, cursor, time zone, calendar and
	 * counters, do not affect it, so two queries differing only there share a signature.
	 */
	public String getSignature() {
		StringBuilder sb = new StringBuilder();

		boolean first = true;
		for( Entry<RumField, Arg> e : m_args.entrySet() ) {
			// the serial number, and the timestamp when a time window is set, are left out of the signature
			if(e.getKey() == getSerialNumberField()) {
				continue;
			}
			// The timestamp arg is rewritten from the window by updateTimeWindow, so the window's
			// raw string below stands for it.
			if(e.getKey() == getTimestampField() && timeWindow != null) {
				continue;
			}
			if(!first) {
				sb.append( ", " );
			}
			sb.append( e.getKey().getClass().getSimpleName() + "." + e.getKey().name() + "=" + e.getValue().toString() );
			first = false;
		}
		String time_args = "";
		// With a window its raw text is used; without one both timestamps print as -1.
		if(timeWindow != null) {
			time_args = ", timeWindow=" + timeWindow.toRawString();
		} else {
			time_args = ", fromTimestamp=" + getFromTimestamp() + ", toTimestamp=" + getToTimestamp();
		}
		return "RumDomainQuery [starSchemaType=" + m_starSchemaType + ", args=" + sb.toString() + ", functions=" + getFunctionSignature(m_functions) + ", aggregate=" + (m_aggregateFunction == null ? "null" : m_aggregateFunction.getSignature())
				+ time_args + ", limit=" + m_limit + ", selectCounter=" + m_nextSelectIndex + ", hiddenMarker=" + m_hiddenMarker + ", selectAll=" + m_selectAll + ", overrideIndexRequirement=" + m_overrideIndexRequirement + ", hasGroupby=" + m_hasGroupby + ", hasDimensions="
				+ m_hasDimensions + ", hasDimensionOrder=" + m_hasDimensionOrder + ", skipApplyDefaults=" + m_skipApplyDefaults + "]";
	}

	/**
	 * Gives "null" for a null list and otherwise the functions' signatures in list order, comma
	 * separated inside brackets.
	 */
	private static String getFunctionSignature(List<Function> functions) {
		if(functions == null) return "null";
		StringBuilder sb = new StringBuilder();
		sb.append( "[" );
		boolean first = true;
		for(Function function : functions) {
			if(!first) {
				sb.append( "," );
			}
			sb.append( function.getSignature() );
			first = false;
		}
		sb.append( "]" );
		return sb.toString();
	}

	/**
	 * Returns the live map; changing it directly bypasses addArg's numbering and flag updates.
	 */
	public Map<RumField, Arg> getArgs() {
		return m_args;
	}
	/**
	 * Replaces the map reference without renumbering; the select counter and select indexes must
	 * be set to match.
	 */
	public void setArgs(Map<RumField, Arg> args) {
		m_args = args;
	}
	public Map<Integer, RumQueryColumn> getSelectIndexes() {
		return m_selectIndexes;
	}
	public void setSelectIndexes(Map<Integer, RumQueryColumn> selectIndexes) {
		this.m_selectIndexes = selectIndexes;
	}
	/**
	 * -1 when there is no window or no start endpoint.
	 */
	public long getFromTimestamp() {
		if(timeWindow!=null && timeWindow.getStart() != null){
			return timeWindow.getStart().getValue();
		} else {
			return -1;
		}
	}
	/**
	 * Creates the window on first use and replaces only its start endpoint, leaving any end in
	 * place.
	 */
	public void setFromTimestamp(long fromDate) {
		if( timeWindow == null ) {
			timeWindow = new DateRange();
		}
		timeWindow.setStart( new Endpoint( null, fromDate, false ) );
	}
	/**
	 * -1 when there is no window or no end endpoint.
	 */
	public long getToTimestamp() {
		if(timeWindow!=null && timeWindow.getEnd() != null){
			return timeWindow.getEnd().getValue();
		} else {
			return -1;
		}
	}
	/**
	 * Like setFromTimestamp but for the end endpoint, built with true where the start uses false.
	 */
	public void setToTimestamp(long toDate) {
		if( timeWindow == null ) {
			timeWindow = new DateRange();
		}
		timeWindow.setEnd( new Endpoint( null, toDate, true ) );

	}
	public void setCalendar(Calendar calendar) {
		this.m_calendar = calendar;
	}
	public Calendar getCalendar() {
		return m_calendar;
	}
	public String getTimeZone() {
		return m_timeZone;
	}
	public void setTimeZone(String timezone) {
		this.m_timeZone = timezone;
	}
	public Class<?> getStarSchemaType() {
		return m_starSchemaType;
	}
	public void setStarSchemaType(Class<?> starSchemaType) {
		this.m_starSchemaType = starSchemaType;
	}
	/**
	 * The next select index, which is also the number of slots getSelectFields returns.
	 */
	public int getSelectCounter() {
		return m_nextSelectIndex;
	}
	public void setSelectCounter(int selectCounter) {
		this.m_nextSelectIndex = selectCounter;
	}
	public List<Function> getFunctions() {
		return m_functions;
	}
	public void setFunctions(List<Function> functions) {
		this.m_functions = functions;
	}
	public int getHiddenMarker() {
		return m_hiddenMarker;
	}
	public void setHiddenMarker(int hiddenMarker) {
		this.m_hiddenMarker = hiddenMarker;
	}
	public int getInvocationCount() {
		return m_invocationCount;
	}
	public void setInvocationCount(int invocationCount) {
		this.m_invocationCount = invocationCount;
	}

	public int getShardCount() {
		return m_shardCount;
	}
	public void setShardCount(int shardCount) {
		this.m_shardCount = shardCount;
	}
	public boolean isSelectAll() {
		return m_selectAll;
	}
	public boolean isHasDimensionOrder() {
		return m_hasDimensionOrder;
	}
	public void setHasDimensionOrder(boolean hasDimensionOrder) {
		this.m_hasDimensionOrder = hasDimensionOrder;
	}
	public void setSelectAll(boolean selectAll) {
		this.m_selectAll = selectAll;
	}
	public boolean isOverrideIndexRequirement() {
		return m_overrideIndexRequirement;
	}
	public void setOverrideIndexRequirement(boolean overrideIndexRequirement) {
		this.m_overrideIndexRequirement = overrideIndexRequirement;
	}
	public boolean isHasGroupby() {
		return m_hasGroupby;
	}
	public void setHasGroupby(boolean hasGroupby) {
		this.m_hasGroupby = hasGroupby;
	}
	public boolean isHasDimensions() {
		return m_hasDimensions;
	}
	public void setHasDimensions(boolean hasDimensions) {
		this.m_hasDimensions = hasDimensions;
	}
	public boolean isSkipApplyDefaults() {
		return m_skipApplyDefaults;
	}
	public void setSkipApplyDefaults(boolean skipApplyDefaults) {
		this.m_skipApplyDefaults = skipApplyDefaults;
	}
	public boolean isL2Enabled() {
		return m_l2Enabled;
	}

	public void setL2Enabled(boolean enabled) {
		m_l2Enabled = enabled;
	}
	/**
	 * Copies the args map with each Arg cloned, so select indexes and values can change in the
	 * copy alone. The function list and select index map are new containers holding the same
	 * Function and column objects, the time window is deep-copied through serialization, and the
	 * calendar, aggregate function and other references are shared with the original.
	 */
	@Override
	public RumDomainQuery clone() {
		RumDomainQuery clone;
		try {
			clone = (RumDomainQuery)super.clone();
			clone.m_args = new LinkedHashMap<>(clone.m_args);
			// Writing through this entry changes only the new map, so the original query keeps its
			// Arg objects.
			for(Entry<RumField, Arg> e : clone.m_args.entrySet()) {
				e.setValue( e.getValue().clone() );
			}
			clone.m_functions = new ArrayList<>(clone.m_functions);
			clone.m_selectIndexes = new HashMap<>(clone.m_selectIndexes);
			clone.timeWindow = SerializationUtils.clone(clone.timeWindow);
		} catch( CloneNotSupportedException e ) {
			throw new RuntimeException(e);
		}
		return clone;
	}

	/**
	 * False as soon as any summary or session arg's field name starts with customMetric or
	 * customTimer; fields of other types are not checked, and a query with no args gives true.
	 */
	public boolean isRollupComparable() {
		for(Entry<RumField, Arg> e : m_args.entrySet()) {
			RumField field = e.getKey();
			if(field instanceof RumSummaryField) {
				RumSummaryField summaryField = (RumSummaryField)field;
				if(summaryField.name().startsWith( "customMetric" ) || summaryField.name().startsWith( "customTimer" )) {
					return false;
				}
			} else if(field instanceof RumSessionField) {
				RumSessionField sessionField = (RumSessionField)field;
				if(sessionField.name().startsWith( "customMetric" ) || sessionField.name().startsWith( "customTimer" )) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Clones the query, drops the RumABTestField and RumPageGroupField name and id args, then adds
	 * a hidden RumABTestField name filter for compareTo when it is not null. The removal goes
	 * straight to the map, so select slots those args held stay in the clone's select indexes.
	 */
	public RumDomainQuery createCompareToQuery(String compareTo) {
		RumDomainQuery compareToQuery = clone();
		compareToQuery.m_args.remove(RumABTestField.name);
		compareToQuery.m_args.remove(RumABTestField.id);
		compareToQuery.m_args.remove(RumPageGroupField.name);
		compareToQuery.m_args.remove(RumPageGroupField.id);
		if ( compareTo != null){
			// Goes through addArg, so it takes the hidden path: it sets the hidden marker if none
			// is set and gets no select index.
			compareToQuery.addArg(RumABTestField.name, new Hidden( compareTo));
		}
		return compareToQuery;
	}

	public boolean isContinuousQuery() {
		return this.m_continuousQuery;
	}

	/**
	 * Marks the query as a continuous query.
	 *
	 * @param isContinous  Is the query a continuous query
	 */
	public void setContinuousQuery(boolean isContinous) {
		this.m_continuousQuery = isContinous;
	}

	/** Like {@link #setContinuousQuery(boolean)}, but only takes effect when the query's name
	 *  is in the continuous query whitelist.
	 */
	public void setWhitelistedContinuousQuery(boolean isContinuous) {
		// A name not in the whitelist, including a null name, leaves the flag unchanged.
		if(continuousQueryWhitelist.contains(this.m_name)) {
			this.m_continuousQuery = isContinuous;
		}
	}

	public boolean isDeferredExecution() {
		return m_deferredExecution;
	}

	public void setDeferredExecution(boolean deferredExecution) {
		this.m_deferredExecution = deferredExecution;
	}

	public String getName() {
		return m_name;
	}

	public void setName( String name) {
		m_name = name;
	}

	public boolean isTopN(){
		return m_IsTopN;
	}

	public void setTopN(boolean IsTopN){
		m_IsTopN = IsTopN;
	}


	public int getTopNLimit() {
		return m_TopNLimit;
	}

	public void setTopNLimit( int topN) {
		m_TopNLimit = topN;
	}
	public RumField getTopNColumn() {
		return m_TopNColumn;
	}

	public void setTopNColumn(RumField TopNColumn) {
		m_TopNColumn = TopNColumn;
	}

	public RumField getIdField() {
		return m_idField;
	}
	public void setIdField(RumField field) {
		m_idField = field;
	}
	public ComputedFields getRowOperationColumn() {
		return m_rowOperationColumn;
	}
	public void setRowOperationColumn(ComputedFields rowOperationColumn) {
		m_rowOperationColumn = rowOperationColumn;
	}
	public ComputedFields getRowOrderColumn() {
		return m_rowOrderColumn;
	}
	public void setRowOrderColumn(ComputedFields rowOrderColumn) {
		m_rowOrderColumn = rowOrderColumn;
	}

	private boolean m_isTimeSeries = false;

	public void setTimeSeries(boolean isTimeSeries){
		m_isTimeSeries = isTimeSeries;
	}

	public boolean isTimeSeries(){
		return m_isTimeSeries;
	}

	public String getCompareTo() {
		return m_compareTo;
	}

	public void setCompareTo( String compareToABTest) {
		m_compareTo = compareToABTest;
	}

	/**
	 * Adds row2's histogram into row1's array in place and returns that array, so row1's value
	 * changes. If one side is null the other is returned as is, and both null gives null. row2's
	 * array must be at least as long as row1's. Example: [1, 2] and [3, 4] leave row1 holding [4,
	 * 6].
	 */
	public static int[] getHistogramSum(RumResultRow row1, RumResultRow row2, RumQueryColumn column) {
		int[] hist1 = row1.getValue(column);
		int[] hist2 = row2.getValue(column);
		if(hist1 == null) {
            return hist2;
        }
		if(hist2 == null) {
            return hist1;
        }
		for( int index = 0; index < hist1.length; ++index ) {
			hist1[index] += hist2[index];
		}
		return hist1;
	}
	/**
	 * Totals the merged histogram: [1, 2] and [3, 4] give 10, with row1's array changed as in
	 * getHistogramSum. Both null gives 0.
	 */
	public static int getHistogramSumTotal(RumResultRow row1, RumResultRow row2, RumQueryColumn column) {
		int[] sum = getHistogramSum( row1, row2, column );
		int ret = 0;
		if(sum != null) {
			for( int index = 0; index < sum.length; ++index ) {
				ret += sum[index];
			}
		}
		return ret;
	}
	public static int getHistogramSumTotal(RumResultRow row, RumQueryColumn column) {
		int[] hist = row.getValue(column);
		int ret = getHistgramSum(hist);
		return ret;
	}

	/**
	 * Sums the buckets; null gives 0, and the int total wraps on overflow.
	 */
	public static int getHistgramSum(int[] hist) {
		int ret = 0;
		if(hist != null) {
			for( int index = 0; index < hist.length; ++index ) {
				ret += hist[index];
			}
		}
		return ret;
	}

	/**
	 * Null gives 0; an array value is summed as an int histogram; any other value must be a Number
	 * and is truncated by intValue, so 7.9 gives 7.
	 */
	public static Integer getIntTotalFromField(RumResultRow row, RumQueryColumn column) {
		Object val = row.getValue( column );
		if(val == null) {
            return 0;
        }
		if(val.getClass().isArray()) {
            return getHistogramSumTotal( row, column );
        }
		return ((Number)val).intValue();
	}



	/**
	 * Output columns that are not schema fields; addComputedField gives them select slots and
	 * indexOf(ComputedFields) finds them by identity.
	 */
	public enum ComputedFields implements RumQueryColumn {
		median,
		percent,
		p95,
		p98,
		buckets,
		bandwidthBlockDescription,
		bounceRate,
		bucketStartTimeInSeconds,
		bucketEndTimeInSeconds,
		byMinuteToolTip,
		day,
		total,
		timeGroup,
		medianInSeconds,
		moe,
		moeText,
		nil,
		row_operation,
		row_order,
		timestampDate,
		scaledBucketValue,
		overall_beacon_total,
		overall_bounce_rate,
		overall_custom_metric0,
		overall_custom_metric1,
		overall_custom_metric2,
		overall_custom_metric3,
		overall_custom_metric4,
		overall_custom_metric5,
		overall_custom_metric6,
		overall_custom_metric7,
		overall_custom_metric8,
		overall_custom_metric9,
		overall_median_page_load,
		overall_median_dns,
		overall_median_dom_load,
		overall_median_dom_ready,
		overall_median_first_byte,
		overall_median_ssl,
		overall_median_first_last,
		overall_median_tcp,
		overall_median_custom_timer0,
		overall_median_custom_timer1,
		overall_median_custom_timer2,
		overall_median_custom_timer3,
		overall_median_custom_timer4,
		overall_median_custom_timer5,
		overall_median_custom_timer6,
		overall_median_custom_timer7,
		overall_median_custom_timer8,
		overall_median_custom_timer9,
		median_dns,
		median_dom_load,
		median_dom_ready,
		median_first_byte,
		median_ssl,
		median_first_last,
		median_tcp,
		median_custom_timer0,
		median_custom_timer1,
		median_custom_timer2,
		median_custom_timer3,
		median_custom_timer4,
		median_custom_timer5,
		median_custom_timer6,
		median_custom_timer7,
		median_custom_timer8,
		median_custom_timer9,
		moe_dns,
		moe_dom_load,
		moe_dom_ready,
		moe_first_byte,
		moe_ssl,
		moe_first_last,
		moe_tcp,
		moe_custom_timer0,
		moe_custom_timer1,
		moe_custom_timer2,
		moe_custom_timer3,
		moe_custom_timer4,
		moe_custom_timer5,
		moe_custom_timer6,
		moe_custom_timer7,
		moe_custom_timer8,
		moe_custom_timer9,
		moeText_dns,
		moeText_dom_load,
		moeText_dom_ready,
		moeText_first_byte,
		moeText_ssl,
		moeText_first_last,
		moeText_tcp,
		moeText_custom_timer0,
		moeText_custom_timer1,
		moeText_custom_timer2,
		moeText_custom_timer3,
		moeText_custom_timer4,
		moeText_custom_timer5,
		moeText_custom_timer6,
		moeText_custom_timer7,
		moeText_custom_timer8,
		moeText_custom_timer9,
		p95_dns,
		p95_dom_load,
		p95_dom_ready,
		p95_first_byte,
		p95_ssl,
		p95_first_last,
		p95_tcp,
		p95_custom_timer0,
		p95_custom_timer1,
		p95_custom_timer2,
		p95_custom_timer3,
		p95_custom_timer4,
		p95_custom_timer5,
		p95_custom_timer6,
		p95_custom_timer7,
		p95_custom_timer8,
		p95_custom_timer9,
		p98_dns,
		p98_dom_load,
		p98_dom_ready,
		p98_first_byte,
		p98_ssl,
		p98_first_last,
		p98_tcp,
		p98_custom_timer0,
		p98_custom_timer1,
		p98_custom_timer2,
		p98_custom_timer3,
		p98_custom_timer4,
		p98_custom_timer5,
		p98_custom_timer6,
		p98_custom_timer7,
		p98_custom_timer8,
		p98_custom_timer9,
}
	/**
	 * One field's settings in a query: an optional match value or range, existence and nil
	 * markers, the select, order, group-by and aggregate flags, and the select index addArg
	 * assigns.
	 */
	public static class Arg implements Serializable, Cloneable {
		protected boolean m_selectField;
		protected Flag m_aggregateFunction;
		private String m_value;
		// used to implement queries with range filters, assumes == for now
		private String m_rangeValue;
		private boolean m_exists;
		private boolean m_nil;
		/**
		 * -1 until addArg assigns a slot; hidden and filter-only args keep -1.
		 */
		private int m_selectFieldIndex = -1;
		private Flag m_orderByField;
		private boolean m_groupBy;
		private static final long serialVersionUID = 1L;

		public Arg() {}
		/**
		 * Range form: both ends must be real values; null or either marker, compared
		 * case-insensitively, throws. Neither m_exists nor m_nil is set, so both stay false.
		 */
		public Arg(String value, String rangeValue, Flag... flags) {
			if(value == null || rangeValue == null
					|| value.toLowerCase().equals(RumDomainQuery.TRUE)
					|| rangeValue.toLowerCase().equals(RumDomainQuery.TRUE)
					|| rangeValue.toLowerCase().equals(RumDomainQuery.FALSE)
					|| value.toLowerCase().equals(RumDomainQuery.FALSE)) {
				throw new IllegalArgumentException( "Range constructor only supports matching values for equality" );
			}
			m_value=value;
			m_rangeValue=rangeValue;
			constructFlagValues(flags);
		}
		/**
		 * The value picks one of four states: null makes a nil arg, TRUE in any case an exists
		 * arg, FALSE in any case an arg with neither, and anything else an equality match.
		 * Example: new Arg(":True:", Flag.select) gives m_exists true, no value and a select
		 * field. Flags are applied first and may be null.
		 */
		public Arg(String value, Flag... flags) {
			if(flags != null) constructFlagValues(flags);
			if( value == null ) {
				m_value = null;
				m_exists = false;
				m_nil = true;
			} else if( value.toLowerCase().equals( RumDomainQuery.TRUE ) ) {
				m_value = null;
				m_exists = true;
				m_nil = false;
			} else if( value.toLowerCase().equals( RumDomainQuery.FALSE ) ) {
				m_value = null;
				m_exists = false;
				m_nil = false;
			} else {
				m_value = value;
				m_exists = false;
				m_nil = false;
			}
		}

		/**
		 * Order and aggregate flags overwrite earlier ones, so (asc, desc) ends as desc and (min,
		 * sum) as sum. All current Flag constants have a case, so the default throws only for a
		 * constant added later.
		 */
		private void constructFlagValues(Flag[] flags) {
			for(int i=0; i<flags.length; ++i) {
				switch(flags[i]) {
					case asc:
						m_orderByField = Flag.asc;
						break;
					case desc:
						m_orderByField = Flag.desc;
						break;
					case select:
						m_selectField = true;
						break;
					case groupBy:
						m_groupBy = true;
						break;
					case count :
						this.m_aggregateFunction = Flag.count;
						break;
					case countDistinct :
						this.m_aggregateFunction = Flag.countDistinct;
						break;
					case avg :
						this.m_aggregateFunction = Flag.avg;
						break;
					case min :
						this.m_aggregateFunction = Flag.min;
						break;
					case max :
						this.m_aggregateFunction = Flag.max;
						break;
					case sum :
						this.m_aggregateFunction = Flag.sum;
						break;
					default:
						throw new IllegalArgumentException("Unsupported flag: " + flags[i].name());
				}
			}

		}

		public String getValue() {
			return m_value;
		}
		public String getRangeValue() {
			return m_rangeValue;
		}
		public boolean getExists() {
			return m_exists;
		}
		public boolean isNil() {
			return m_nil;
		}
		public boolean isSelectField() {
			return m_selectField;
		}
		public Flag getOrderByField() {
			return m_orderByField;
		}

		public boolean getGroupBy() {
			return m_groupBy;
		}

		public void setGroupBy(boolean m_groupBy) {
			this.m_groupBy = m_groupBy;
		}

		public Flag getAggregateFunction() {
			return m_aggregateFunction;
		}

		public void setAggregateFunction(Flag m_aggregateFunction) {
			this.m_aggregateFunction = m_aggregateFunction;
		}

		public void setValue(String m_value) {
			this.m_value = m_value;
		}
		public void setRangeValue(String m_rangeValue) {
			this.m_rangeValue = m_rangeValue;
		}
		public void setExists(boolean m_exists) {
			this.m_exists = m_exists;
		}
		public void setNil(boolean m_nil) {
			this.m_nil = m_nil;
		}
		public void setSelectField(boolean selectField) {
			this.m_selectField = selectField;
		}
		public void setOrderByField(Flag orderByField) {
			this.m_orderByField = orderByField;
		}
		public int getSelectFieldIndex() {
			return m_selectFieldIndex;
		}
		public void setSelectFieldIndex(int selectFieldIndex) {
			this.m_selectFieldIndex = selectFieldIndex;
		}
		/**
		 * A shallow copy is enough because every field is a primitive, a String or an enum.
		 */
		@Override
		protected Arg clone() {
			try {
				return (Arg)super.clone();
			} catch( CloneNotSupportedException e ) {
				throw new RuntimeException( e );
			}
		}
		@Override
		public String toString() {
			return "Arg [m_selectField=" + m_selectField + ", m_aggregateFunction=" + m_aggregateFunction + ", m_value=" + m_value + ", m_rangeValue=" + m_rangeValue + ", m_exists=" + m_exists + ", m_nil=" + m_nil + ", m_selectFieldIndex=" + m_selectFieldIndex
					+ ", m_orderByField=" + m_orderByField + ", m_groupBy=" + m_groupBy + "]";
		}
	}
	/**
	 * Built exactly as Arg; it differs from Arg only in its class.
	 */
	public static class Negate extends Arg {

		private static final long serialVersionUID = 1L;
		public Negate(String value, Flag... flags) {
			super(value, flags);
		}
	}
	/**
	 * Extends Negate, not Hidden, so addArg does not treat it as hidden: with a select flag it
	 * takes a normal select index.
	 */
	public static class NegateHidden extends Negate {

		private static final long serialVersionUID = 1L;
		public NegateHidden(String value, Flag... flags) {
			super(value, flags);
		}
	}

	/**
	 * Forces the select flag after the Arg constructor, whatever flags were passed.
	 */
	public static class Selection extends Arg {

		private static final long serialVersionUID = 1L;
		public Selection(String value, String rangeValue, Flag... flags) {
			super(value, rangeValue, flags);
			this.m_selectField = true;
		}
		public Selection(String value, Flag... flags) {
			super(value, flags);
			this.m_selectField = true;
		}
	}

	// A selection that gets no select index of its own; hidden fields must be added after all other selections.
	public static class Hidden extends Selection {

		private static final long serialVersionUID = 1L;
		public Hidden(String value, String rangeValue, Flag... flags) {
			super(value, rangeValue, flags);
		}
		public Hidden(String value, Flag... flags) {
			super(value, flags);
		}
	}
	/**
	 * Built exactly as Arg, so addArg handles it like a plain Arg.
	 */
	@SuppressWarnings("ucd")
	public static class IN extends Arg {

		private static final long serialVersionUID = 1L;
		public IN(String value, Flag... flags) {
			super(value, flags);
		}
	}
	/**
	 * A Hidden subclass, so addArg handles it as a hidden selection with no select index.
	 */
	@SuppressWarnings("ucd")
	public static class INHidden extends Hidden {

		private static final long serialVersionUID = 1L;
		public INHidden(String value, Flag... flags) {
			super(value, flags);
		}
	}
	/**
	 * A per-row computation whose result goes into getOutputField. The owning query pushes the
	 * time bounds, calendar, invocation and shard counts through the private setters just before
	 * each run; until then the bounds are -1 and the calendar is null. The three boolean hooks
	 * choose which apply pass runs it.
	 */
	public static abstract class Function implements RumQueryColumn, Serializable {

		private static final long serialVersionUID = 1L;
		private int m_selectFieldIndex = -1;
		private long m_fromTimestamp = -1;
		private long m_toTimestamp = -1;
		private Calendar m_calendar;
		private int m_queryInvocationCount;
		private int m_shardCount;

		public Function() {}

		/**
		 * Becomes part of the query signature through getFunctionSignature.
		 */
		protected abstract String getSignature();

		/**
		 * Changes the row in place; applyRowFunctions keeps the same row object.
		 */
		protected abstract void func(RumResultRow row);

		/**
		 * Hidden functions get no select index from addFunction.
		 */
		protected boolean isHidden() {
			return false;
		}

		protected abstract RumQueryColumn[] getFields();

		public abstract RumQueryColumn getOutputField();

		/**
		 * Picks the applyFunctions pass: the function runs when this equals the preProcess
		 * argument.
		 */
		protected boolean preProcess() {
			return false;
		}

		/**
		 * When false, the function is skipped on the row applyFunctions makes for an empty result.
		 */
		protected boolean applyToEmptyRow() {
			return false;
		}

		/**
		 * True makes applyTableFunctions cast the function to TableFunction and run it on the
		 * whole set.
		 */
		protected boolean applyToTable() {
			return false;
		}

		public int getQueryInvocationCount() {
			return m_queryInvocationCount;
		}

		private void setQueryInvocationCount(int invocationCount) {
			this.m_queryInvocationCount = invocationCount;
		}

		public int getShardCount() {
			return m_shardCount;
		}

		public void setShardCount(int shardCount) {
			this.m_shardCount = shardCount;
		}

		public int getSelectFieldIndex() {
			return m_selectFieldIndex;
		}

		public void setSelectFieldIndex(int selectFieldIndex) {
			this.m_selectFieldIndex = selectFieldIndex;
		}

		private void setFromTimestamp(long fromTimestamp) {
			m_fromTimestamp = fromTimestamp;
		}

		protected final long getFromTimestamp() {
			return this.m_fromTimestamp;
		}

		private void setToTimestamp(long toTimestamp) {
			m_toTimestamp = toTimestamp;
		}

		protected final long getToTimestamp() {
			return this.m_toTimestamp;
		}

		private void setCalendar(Calendar calendar) {
			this.m_calendar = calendar;
		}

		protected final Calendar getCalendar() {
			return this.m_calendar;
		}

	}
	/**
	 * Works on a whole result set rather than a row. By default it is hidden, so it takes no
	 * select index, and its row func does nothing, so running it in an applyFunctions pass has no
	 * effect.
	 */
	public static abstract class TableFunction extends Function {

		private static final long serialVersionUID = 1L;
		@Override
		protected final boolean applyToTable() {
			return true;
		}
		@Override
		protected boolean isHidden() {
			return true;
		}
		/**
		 * Returns the set handed to the next table function; it may be rs itself or a new set.
		 */
		protected abstract RumResultSet func(String domainSuffixId, RumResultSet rs);
		@Override
		protected void func(RumResultRow row) {
		}
		@Override
		protected RumQueryColumn[] getFields() {
			return null;
		}

		@Override
		public RumQueryColumn getOutputField() {
			return null;
		}
	}
	/**
	 * Folds result rows for applyAggregateFunction: aggregate merges each incoming row into the
	 * accumulator of its group, starting from null, and the hooks run around the fold.
	 * setAggregateFunction sets the back-reference to the query; the detached query, result set
	 * and custom sort are holders set from outside.
	 */
	public static abstract class AggregateFunction implements Serializable {

		private static final long serialVersionUID = 1L;
		private String m_domainSuffixId;
		private RumDomainQuery m_query;
		private RumDomainQuery m_detachedQuery;
		private RumResultSet m_detachedRS;
		private CustomSort m_customSort;

		protected Object[] m_params;

		public AggregateFunction() {}
		/**
		 * Keeps the varargs array as given for subclasses.
		 */
		public AggregateFunction(Object... params) {
			m_params = params;
		}

		public void reset() {}

		public abstract String getSignature();
		/**
		 * existing is null for the first row of a group; the returned row is carried forward.
		 */
		protected abstract RumResultRow aggregate(RumResultRow existing, RumResultRow newRow);

		/**
		 * Merges bookkeeping from newRow into existing: the smaller created transaction id and the
		 * larger modified id and serial number win, and a null on newRow's side leaves existing's
		 * value. Example: created ids 5 and 3 give 3, modified ids 7 and 9 give 9.
		 */
		public static void aggregateSerialNumbers(RumResultRow existing, RumResultRow newRow, RumField serialNumberField) {
			// get the transaction data
			Long leftModifiedTransaction = existing.getModifiedTransactionId();
			Long leftCreatedTransaction = existing.getCreatedTransactionId();
			Long rightModifiedTransaction = newRow.getModifiedTransactionId();
			Long rightCreatedTransaction = newRow.getCreatedTransactionId();
			if(rightCreatedTransaction != null) {
				if(leftCreatedTransaction != null) {
					long value = Math.min( rightCreatedTransaction.longValue(), leftCreatedTransaction.longValue() );
					existing.setCreatedTransactionId( value );
				} else {
					existing.setCreatedTransactionId( rightCreatedTransaction );
				}
			}

			if(rightModifiedTransaction != null) {
				if(leftModifiedTransaction != null) {
					long value = Math.max( rightModifiedTransaction.longValue(), leftModifiedTransaction.longValue() );
					existing.setModifiedTransactionId( value );
				} else {
					existing.setModifiedTransactionId( rightModifiedTransaction );
				}
			}

			// get the serial number
			Long leftSerialNumeber = (Long)existing.getValue( serialNumberField );
			// Both serial values must be Long or null, or the casts throw.
			Long rightSerialNumber = (Long)newRow.getValue( serialNumberField );

			if(rightSerialNumber != null) {
				if(leftSerialNumeber != null) {
					long value = Math.max( rightSerialNumber.longValue(), leftSerialNumeber.longValue() );
					existing.setValue( serialNumberField, value );
				} else {
					existing.setValue( serialNumberField, rightSerialNumber );
				}
			}
		}
		/**
		 * The default keeps the row; a null return also keeps the folded row in
		 * applyAggregateFunction.
		 */
		protected RumResultRow postProcessGroupRow(RumResultRow row, int index) {
			return row;
		}
		protected void preProcess() {
		}
		/**
		 * Null yields a one-row result; a column makes rows fold per value of that column.
		 */
		protected RumQueryColumn getGroupbyField() {
			return null;
		}

		public RumDomainQuery getQuery() {
			return m_query;
		}
		public RumDomainQuery getDetachedQuery() {
			return m_detachedQuery;
		}
		public void setDetachedRS(RumResultSet rs) {
			m_detachedRS = rs;
		}
		public RumResultSet getDetachedRS() {
			return m_detachedRS;
		}

		public void setDetachedQuery(RumDomainQuery query) {
			m_detachedQuery = query;
		}
		public void setCustomSort(CustomSort sort) {
			m_customSort = sort;
		}
		private void setQuery(RumDomainQuery query) {
			m_query = query;
		}
		public String getDomainSuffixId() {
			return m_domainSuffixId;
		}
		public void setDomainSuffixId(String domainSuffixId) {
			m_domainSuffixId = domainSuffixId;
		}

		/**
		 * Reads both rows through getIntValue; these helpers and the ones below use plain Math and
		 * addition, so the sums wrap on overflow.
		 */
		protected int getFieldsIntMax(RumResultRow row1, RumResultRow row2, RumQueryColumn field) {
			int val1 = row1.getIntValue(field);
			int val2 = row2.getIntValue(field);
			return Math.max(val1, val2);
		}

		protected long getFieldsLongMax(RumResultRow row1, RumResultRow row2, RumQueryColumn field) {
			long val1 = row1.getLongValue(field);
			long val2 = row2.getLongValue(field);
			return Math.max(val1, val2);
		}

		protected int getFieldsIntMin(RumResultRow row1, RumResultRow row2, RumQueryColumn field) {
			int val1 = row1.getIntValue(field);
			int val2 = row2.getIntValue(field);
			return Math.min(val1, val2);
		}

		protected long getFieldsLongMin(RumResultRow row1, RumResultRow row2, RumQueryColumn field) {
			long val1 = row1.getLongValue(field);
			long val2 = row2.getLongValue(field);
			return Math.min(val1, val2);
		}

		protected int getFieldsIntSum(RumResultRow row1, RumResultRow row2, RumQueryColumn field) {
			int val1 = row1.getIntValue(field);
			int val2 = row2.getIntValue(field);
			return val1 + val2;
		}

		protected long getFieldsLongSum(RumResultRow row1, RumResultRow row2, RumQueryColumn field) {
			long val1 = row1.getLongValue(field);
			long val2 = row2.getLongValue(field);
			return val1 + val2;
		}
	}
	/**
	 * Comparator that applyCustomSort passes to RumResultSet.sort; subclasses compare rows on the
	 * columns given here.
	 */
	public static abstract class CustomSort implements Comparator<RumResultRow>, Serializable {

		private static final long serialVersionUID = 1L;
		protected RumQueryColumn[] columns;
		public CustomSort(RumQueryColumn... columns) {
			this.columns = columns;
		}
	}

	/**
	 * @return timeWindow, might be null
	 */
	public DateRange getTimeWindow() {
		return timeWindow;
	}

	/**
	 * @param timeWindow The timeWindow to set.
	 */
	public void setTimeWindow(DateRange timeWindow) {
		this.timeWindow = timeWindow;
	}

	/**
	 * Calls roll on the window and then writes its start and end values, as strings, into the
	 * timestamp arg's value and range value, so the filter follows the window. Example: a window
	 * from 1000 to 2000 leaves the timestamp arg with value "1000" and range value "2000". Nothing
	 * happens without a window or a timestamp arg.
	 */
	public void updateTimeWindow() {
		if (timeWindow != null) {
			timeWindow.roll();
			Endpoint startDate = timeWindow.getStart();
			Endpoint endDate = timeWindow.getEnd();
			Map<RumField, Arg> m_args = getArgs();

			@SuppressWarnings("unlikely-arg-type")
			Arg timeStampArg = null;
			// The summary schema uses its own timestamp field; any other type falls back to the
			// session timestamp when that arg is present.
			if(getStarSchemaType() == RumSummaryField.class) {
				timeStampArg = m_args.get(RumSummaryField.timestamp);
			} else if(m_args.containsKey(RumSessionField.timestamp)) {
				timeStampArg = m_args.get(RumSessionField.timestamp);
			}
			if(timeStampArg != null) {
				timeStampArg.setValue(startDate.getValue().toString());
				timeStampArg.setRangeValue(endDate.getValue().toString());
			}
		}
	}

	/**
	 * Each map entry gives a custom field and a cutoff timestamp. When the query starts at or
	 * before the cutoff and includes that field, every row with a non-null value for it is zeroed
	 * unless its own timestamp is later than the cutoff. Example: cutoff 5000, query from 1000: a
	 * row at 6000 keeps its value, while one at 4000 or with no timestamp is zeroed. Nothing runs
	 * unless addArg saw a custom field and the map is not null.
	 */
	public RumResultSet filterCustomTimersAndMetrics(Map<RumFactTableField, Long> customFieldsMetadata, RumResultSet rs) {
		if(m_hasCustomTimersOrMetrics && customFieldsMetadata != null) {
			RumField timestampField = getTimestampField();
			for( Entry<RumFactTableField, Long> entry : customFieldsMetadata.entrySet() ) {
				RumField field = entry.getKey();
				long emptyAfterTimeStamp = entry.getValue().longValue();
				if(getFromTimestamp() <= emptyAfterTimeStamp && hasArg(field)){
					for(RumResultRow row : rs.getRows()) {
						//if the row does't have the field at all, leave as null
						if(!row.isNull(field)){
							boolean shouldZero = true;
							if(timestampField != null) {
								Object timestampO = row.getValue(timestampField);
								if(timestampO != null) {
									// The row timestamp must be a Long, or the cast throws.
									long fieldTimestamp = (Long)timestampO;
									if(fieldTimestamp > emptyAfterTimeStamp) {
										shouldZero = false;
									}
								}
							}
							if( shouldZero) {
								if(field.isHistogram()){
									//for histogram timer/metric fields, we can just zero out the
									//values in the existing array
									int [] array = row.getValue(field);
									// Fills the existing array, so anything else holding it sees
									// zeros too.
									Arrays.fill( array, 0 );
								}else{
									row.setValue(field, 0);
								}
							}
						}
					}
				}
			}
		}
		// The same set is returned, changed in place.
		return rs;
	}
}
