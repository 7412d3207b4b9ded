/*
 * Builds a query over star-schema columns and then post-processes the rows it returns. Callers
 * register columns with flag-carrying Arg objects through addField, computed columns through
 * addFunction and extra result columns through addMetric. Each newly selected, non-hidden entry
 * takes the next select index, and toMetricArray lists the columns in that index order. A
 * DateRange holds the time bounds; they are copied into the timestamp field's Arg and into every
 * function before it runs. After rows come back, applyDimensionFunctions, aggregateWithKey with
 * the attached Aggregation, applyAggregationDefaults and applyPostFunctions each take a
 * RumEntryList and return the list to use next.
 */
package com.dalnonex.common.resultsservice.rum;

import com.google.common.collect.Sets;
import com.dalnonex.common.util.range.DateRange;
import com.dalnonex.common.util.range.Endpoint;
import com.dalnonex.common.util.range.Granularity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.apache.commons.lang3.SerializationUtils;

/**
 * Serializable, so every field and nested type it carries must be serializable as well; clone
 * relies on this to deep-copy the DateRange through serialization.
 */
public final class RumDomainQuery implements Serializable, Cloneable {

    /**
     * Flags that control how a field takes part in a query.
     */
    public enum QueryFlag {
        /**
         * Select the field.
         */
        select,

        /**
         * Order the field ascending.
         */
        asc,

        /**
         * Order the field descending.
         */
        desc,

        /**
         * Group by the field.
         */
        groupBy,

        /**
         * Aggregate the field with count.
         */
        count,

        /**
         * Aggregate the field with count distinct.
         */
        countDistinct,

        /**
         * Aggregate the field with min.
         */
        min,

        /**
         * Aggregate the field with max.
         */
        max,

        /**
         * Aggregate the field with sum.
         */
        sum,

        /**
         * Aggregate the field with avg.
         */
        avg;
    }

    /**
     * Metric columns that a query can add to its result.
     */
    public enum RumMetric implements ColumnKey {
        /**
         * These constants are stored in the metrics-by-index map by addMetric and are matched by
         * identity in indexOfMetric, so two lookups of the same constant always find the same
         * select index.
         */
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

        greenBeaconCountField,
        greenBeaconCountField_dns,
        greenBeaconCountField_dom_load,
        greenBeaconCountField_dom_ready,
        greenBeaconCountField_first_byte,
        greenBeaconCountField_ssl,
        greenBeaconCountField_first_last,
        greenBeaconCountField_tcp,

        greenBeaconCountField_custom_timer0,
        greenBeaconCountField_custom_timer1,
        greenBeaconCountField_custom_timer2,
        greenBeaconCountField_custom_timer3,
        greenBeaconCountField_custom_timer4,
        greenBeaconCountField_custom_timer5,
        greenBeaconCountField_custom_timer6,
        greenBeaconCountField_custom_timer7,
        greenBeaconCountField_custom_timer8,
        greenBeaconCountField_custom_timer9,

        greenBeaconPcntField,
        greenBeaconPcntField_dns,
        greenBeaconPcntField_dom_load,
        greenBeaconPcntField_dom_ready,
        greenBeaconPcntField_first_byte,
        greenBeaconPcntField_ssl,
        greenBeaconPcntField_first_last,
        greenBeaconPcntField_tcp,

        greenBeaconPcntField_custom_timer0,
        greenBeaconPcntField_custom_timer1,
        greenBeaconPcntField_custom_timer2,
        greenBeaconPcntField_custom_timer3,
        greenBeaconPcntField_custom_timer4,
        greenBeaconPcntField_custom_timer5,
        greenBeaconPcntField_custom_timer6,
        greenBeaconPcntField_custom_timer7,
        greenBeaconPcntField_custom_timer8,
        greenBeaconPcntField_custom_timer9,

        yellowBeaconCountField,
        yellowBeaconCountField_dns,
        yellowBeaconCountField_dom_load,
        yellowBeaconCountField_dom_ready,
        yellowBeaconCountField_first_byte,
        yellowBeaconCountField_ssl,
        yellowBeaconCountField_first_last,
        yellowBeaconCountField_tcp,

        yellowBeaconCountField_custom_timer0,
        yellowBeaconCountField_custom_timer1,
        yellowBeaconCountField_custom_timer2,
        yellowBeaconCountField_custom_timer3,
        yellowBeaconCountField_custom_timer4,
        yellowBeaconCountField_custom_timer5,
        yellowBeaconCountField_custom_timer6,
        yellowBeaconCountField_custom_timer7,
        yellowBeaconCountField_custom_timer8,
        yellowBeaconCountField_custom_timer9,

        yellowBeaconPcntField,
        yellowBeaconPcntField_dns,
        yellowBeaconPcntField_dom_load,
        yellowBeaconPcntField_dom_ready,
        yellowBeaconPcntField_first_byte,
        yellowBeaconPcntField_ssl,
        yellowBeaconPcntField_first_last,
        yellowBeaconPcntField_tcp,

        yellowBeaconPcntField_custom_timer0,
        yellowBeaconPcntField_custom_timer1,
        yellowBeaconPcntField_custom_timer2,
        yellowBeaconPcntField_custom_timer3,
        yellowBeaconPcntField_custom_timer4,
        yellowBeaconPcntField_custom_timer5,
        yellowBeaconPcntField_custom_timer6,
        yellowBeaconPcntField_custom_timer7,
        yellowBeaconPcntField_custom_timer8,
        yellowBeaconPcntField_custom_timer9,

        redBeaconCountField,
        redBeaconCountField_dns,
        redBeaconCountField_dom_load,
        redBeaconCountField_dom_ready,
        redBeaconCountField_first_byte,
        redBeaconCountField_ssl,
        redBeaconCountField_first_last,
        redBeaconCountField_tcp,

        redBeaconCountField_custom_timer0,
        redBeaconCountField_custom_timer1,
        redBeaconCountField_custom_timer2,
        redBeaconCountField_custom_timer3,
        redBeaconCountField_custom_timer4,
        redBeaconCountField_custom_timer5,
        redBeaconCountField_custom_timer6,
        redBeaconCountField_custom_timer7,
        redBeaconCountField_custom_timer8,
        redBeaconCountField_custom_timer9,

        redBeaconPcntField,
        redBeaconPcntField_dns,
        redBeaconPcntField_dom_load,
        redBeaconPcntField_dom_ready,
        redBeaconPcntField_first_byte,
        redBeaconPcntField_ssl,
        redBeaconPcntField_first_last,
        redBeaconPcntField_tcp,

        redBeaconPcntField_custom_timer0,
        redBeaconPcntField_custom_timer1,
        redBeaconPcntField_custom_timer2,
        redBeaconPcntField_custom_timer3,
        redBeaconPcntField_custom_timer4,
        redBeaconPcntField_custom_timer5,
        redBeaconPcntField_custom_timer6,
        redBeaconPcntField_custom_timer7,
        redBeaconPcntField_custom_timer8,
        redBeaconPcntField_custom_timer9
    }

    /**
     * Marker values for argument values that test whether a field exists.
     */
    public static final String TRUE_MARKER = ":true:";
    public static final String FALSE_MARKER = ":false:";
    public static final String NONE_SUFFIX = ".NONE";
    public static final String ALL_SUFFIX = ".ALL";

    /**
     * These two instances are shared by every query; addField swaps either one for a fresh Arg
     * before storing it, so setSelectIndex never writes into the shared object.
     */
    public static final SelectAllArg DEFAULT_SELECT = new SelectAllArg(null);
    public static final SelectAllArg HIDDEN_SELECT = new HiddenArg(null);

    /**
     * Set by the first DimensionColumn passed to addField; later DimensionColumns of a different
     * class are rejected, and it also picks the serial number and timestamp fields.
     */
    private Class<?> m_starSchemaType;

    /**
     * Insertion order is kept, so describe and toString list the fields in the order they were
     * added.
     */
    private Map<ColumnDefinition, Arg> m_args = new LinkedHashMap<>();
    private List<RumFunction> m_functions = new ArrayList<>();
    /**
     * Maps each select index to the column, function metric or RumMetric shown at that position;
     * toMetricArray reads indices 0 to m_selectCounter - 1 from it.
     */
    private Map<Integer, ColumnKey> m_metricsByIndex = new HashMap<>();
    private Aggregation m_aggregation;
    /**
     * Handed to every function before it runs; its UTC zone is set here and is not changed by
     * setTimeZone, which only stores a string.
     */
    private Calendar m_calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
    /**
     * -1 stands for no limit having been set.
     */
    private int m_limit = -1;
    /**
     * Next free select index; addField, addFunction and addMetric each increment it when they hand
     * out a new position.
     */
    private int m_selectCounter;
    /**
     * -1 until the first hidden selection; then it holds the select counter at that moment, which
     * is where hidden columns start.
     */
    private int m_hiddenMarker = -1;
    /**
     * Copied into each function as its row offset by applyPostFunctions and
     * applyDimensionFunctions.
     */
    private int m_invocationCount;
    /**
     * Copied into each function as its group index by the same two methods.
     */
    private int m_aggregateCount;
    private String m_label;
    private boolean m_selectAll;
    private boolean m_overrideIndexRequirement;
    private boolean m_hasGroupby;
    private boolean m_hasDimensions;
    private boolean m_hasDimensionOrder;
    private boolean m_hasOtherAndTotals;
    private boolean m_skipApplyDefaults;
    private boolean m_applyDefaults = true;

    /**
     * Kept apart from m_calendar; changing it does not change the calendar's zone.
     */
    private String m_timeZone = "UTC";

    private boolean m_skipDefault = false;
    private boolean m_includeNulls = true;

    private String m_widgetName;

    private int m_orderIndex = -1;

    private ColumnDefinition m_defaultField;

    private boolean m_sortEnabled = true;

    private boolean m_async = false;
    private ColumnDefinition m_primaryField;
    private ColumnDefinition m_secondaryField;

    private RumMetric m_primaryMetric;
    private RumMetric m_secondaryMetric;
    private boolean m_hasCustomTimerOrMetric;

    private MetricDef m_rollup;

    private int m_greenUpperLimit;
    private int m_yellowUpperLimit;

    private String m_locale;

    /**
     * Time window of the query; the from and to timestamps are read from it.
     */
    private DateRange m_timeWindow;

    private static final long serialVersionUID = 1L;

    /**
     * Matched exactly and case-sensitively by setSkipDefaultForWidget; a widget name missing from
     * this set leaves m_skipDefault unchanged.
     */
    private static final Set<String> KNOWN_WIDGETS = Sets.newHashSet(
            "SummaryWidget",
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
            "MedianLoadOverTime",
            "Breakdown(Browsers)",
            "Breakdown(Page Group)",
            "Breakdown(Country)",
            "Breakdown(OS)",
            "Breakdown(A/B Test)"
    );

    /**
     * Sets the start time and ends the time range just before the next
     * granularity boundary.
     * 
     * @param fromTimestamp timestamp in milliseconds.
     */
    @Deprecated
    public void setFromTimestamp(long fromTimestamp) {
        // If the next default-granularity boundary after fromTimestamp is B, the window ends at B
        // - 1, the last millisecond before that boundary.
        setStartTime(fromTimestamp);
        setEndTime(Granularity.DEFAULT.nextBoundary(fromTimestamp) - 1);
    }

    /**
     * No check is made that fromTimestamp is at most toTimestamp; the values go into the DateRange
     * as given.
     */
    public void setTimeRange(long fromTimestamp, long toTimestamp) {
        setStartTime(fromTimestamp);
        setEndTime(toTimestamp);
    }

    /**
     * Gets the label.
     * 
     * @return the label
     */
    public String getLabel() {
        return m_label;
    }

    /**
     * Sets the label.
     * 
     * @param label
     *        the label.
     */
    public void setLabel(String label) {
        m_label = label;
    }

    public int getLimit() {
        return m_limit;
    }

    public void setLimit(int limit) {
        m_limit = limit;
    }

    /**
     * The count becomes the row offset of every function the next time functions are applied.
     */
    public void incrementInvocationCount() {
        m_invocationCount++;
    }

    public void incrementAggregateCount() {
        m_aggregateCount++;
    }

    /**
     * Records a column with its Arg, updates the query-wide flags and, for a visible selection,
     * gives the Arg a select index. Re-adding a column replaces its Arg but keeps its earlier
     * index, so result positions stay stable.
     */
    public void addField(ColumnDefinition column, Arg arg) {
        // Only DimensionColumn instances take part in this check; other ColumnDefinition types can
        // be mixed freely.
        if (m_starSchemaType == null && column instanceof DimensionColumn) {
            m_starSchemaType = column.getClass();
        } else if (column instanceof DimensionColumn && !(column.getClass().equals(m_starSchemaType))) {
            throw new RuntimeException("You cannot mix fields from different fact table enums. current type: "
                    + m_starSchemaType.getName() + " added type: " + column.getClass().getName());
        }

        // These flags are only ever set to true here; removing the field later does not clear
        // them.
        if (column.isCustomTimerOrMetric()) {
            m_hasCustomTimerOrMetric = true;
        }

        if (arg.isGroupBy()) {
            m_hasGroupby = true;
        }

        if (column.isDimensionTable()) {
            m_hasDimensions = true;
            if (arg.getOrderBy() != null) {
                m_hasDimensionOrder = true;
            }
        }

        // Computed before the swap below, because the swap turns HIDDEN_SELECT into a plain Arg
        // that would no longer pass instanceof HiddenArg.
        boolean hidden = (arg instanceof HiddenArg);

        // The replacement is new Arg(null, select), so the stored Arg is marked nil and selected,
        // with no value.
        if (arg == DEFAULT_SELECT || arg == HIDDEN_SELECT) {
            arg = new Arg(null, QueryFlag.select);
        }

        // The map is updated before the ordering check below, so a rejected non-hidden field is
        // already stored when the exception is thrown.
        Arg previousArg = m_args.put(column, arg);

        // Only selected, aggregated or grouped fields count as selections; an Arg that just
        // filters on a value gets no select index and stays at -1.
        if (arg.isSelect() || arg.aggregateFunction != null || arg.groupBy) {

            if (hidden) {
                // Records how many visible columns precede the hidden block, for example 3 when A,
                // B and C were selected before the first hidden field.
                if (m_hiddenMarker == -1) {
                    m_hiddenMarker = m_selectCounter;
                }
            } else {
                // Hidden columns must form one trailing block, so a visible selection after any
                // hidden one is refused.
                if (m_hiddenMarker != -1) {
                    throw new RuntimeException("All HIDDEN fields must be declared last after other selections.");
                }
            }

            // Hidden fields get no select index and no entry in the metrics map, so they do not
            // lengthen toMetricArray.
            if (!hidden) {
                if (previousArg != null && previousArg.getSelectIndex() >= 0) {
                    // reuse the select index of the previous selection of this column
                    arg.setSelectIndex(previousArg.getSelectIndex());
                } else {
                    // For example, adding A then B gives them indices 0 and 1; adding A again
                    // keeps 0 and the counter stays at 2.
                    int index = m_selectCounter++;
                    m_metricsByIndex.put(index, column);
                    arg.setSelectIndex(index);
                }
            }
        }

    }

    /**
     * A function equal to one already registered takes that function's index instead of a new one.
     * Either way it is appended, so both instances are later applied.
     */
    public void addFunction(RumFunction function) {
        int index = indexOfFunction(function);
        if (index >= 0) {
            function.setIndex(index);
        } else {
            // Windowed functions, which include every RumPostFunction, get no select index unless
            // an equal function already had one, so their null metric never enters the map.
            if (function.isWindowed() == false) {
                int i = m_selectCounter++;
                m_metricsByIndex.put(i, function.getMetric());
                function.setIndex(i);
            }
        }

        m_functions.add(function);
    }

    /**
     * Adds a RumMetric column only once; a second call with the same constant finds the existing
     * index and does nothing.
     */
    public void addMetric(RumMetric metric) {
        int index = indexOfMetric(metric);
        if (index == -1) {
            m_metricsByIndex.put(m_selectCounter++, metric);
        }
    }

    /**
     * The array length equals the select counter; an index with no map entry, possible after
     * setSelectCounter, yields null at that position.
     */
    public ColumnKey[] toMetricArray() {
        ColumnKey[] metrics = new ColumnKey[m_selectCounter];
        for (int i = 0; i < m_selectCounter; i++) {
            metrics[i] = m_metricsByIndex.get(i);
        }

        return metrics;
    }

    /**
     * Gives the aggregation a back reference to this query before storing it, so getQuery on the
     * aggregation returns this query.
     */
    public void setAggregation(Aggregation aggregation) {
        aggregation.setQuery(this);
        m_aggregation = aggregation;
    }

    /**
     * Matching uses equals through List.indexOf, then returns the index stored on the registered
     * function, not its list position.
     */
    public int indexOfFunction(RumFunction function) {
        int index = m_functions.indexOf(function);
        if (index == -1) {
            return -1;
        }
        return m_functions.get(index).getIndex();
    }

    /**
     * Linear scan over the used indices, comparing by identity; returns -1 when the metric has not
     * been added.
     */
    public int indexOfMetric(RumMetric metric) {
        for (int i = 0; i < m_selectCounter; i++) {
            if (m_metricsByIndex.get(i) == metric) {
                return i;
            }
        }
        return -1;
    }

    public boolean hasCustomTimerOrMetricSet() {
        return m_hasCustomTimerOrMetric;
    }

    /**
     * Returns -1 both for an absent column and for a present one with no select index, such as a
     * hidden or filter-only field.
     */
    public int indexOfField(ColumnDefinition column) {
        Arg arg = m_args.get(column);
        if (arg == null) {
            return -1;
        }
        return arg.getSelectIndex();
    }

    public boolean containsField(ColumnDefinition column) {
        return m_args.containsKey(column);
    }

    /**
     * -1 when no hidden field has been added.
     */
    public int getHiddenStart() {
        return m_hiddenMarker;
    }

    /**
     * Only stores the list on the aggregation; no rows are combined here.
     */
    public void applyAggregation(RumEntryList entries) {
        if (m_aggregation != null) {
            m_aggregation.setResult(entries);
        }
    }

    /**
     * Reads the aggregation's parent directly; null when no aggregation is attached.
     */
    public RumDomainQuery getParentQuery() {
        return m_aggregation == null ? null : m_aggregation.m_parentQuery;
    }

    /**
     * Combines the rows into one row, or into one row per value of the aggregation's default
     * field, then lets applyPerRow adjust each result row. The hooks run in this order: onStart,
     * combine per input row, applyPerRow per output row, onFinish.
     */
    public RumEntryList aggregateWithKey(RumEntryList entries, String aggregateKey) {
        // With nothing to combine the same list is returned unchanged and neither onStart nor
        // onFinish is called.
        if (m_aggregation == null || entries == null || entries.isEmpty()) {
            return entries;
        }

        // The name is set before onStart so the aggregation can read it there.
        m_aggregation.setAggregationName(aggregateKey);
        m_aggregation.onStart();
        RumResultRow groupedRow = null;
        ColumnKey defaultCol = null;
        if (m_aggregation.getDefaultField() != null) {
            defaultCol = m_aggregation.getDefaultField();
        }
        Map<Object, RumResultRow> groupedRows = null;
        // A LinkedHashMap keeps groups in the order their first row appeared, which fixes the
        // rowIndex passed to applyPerRow.
        if (defaultCol != null) {
            groupedRows = new LinkedHashMap<Object, RumResultRow>(entries.size());
        }

        List<RumResultRow> rows = entries.getRows();
        // Holds the list's monitor while iterating, so code that locks the same list cannot change
        // it mid-loop.
        synchronized (rows) {
            for (RumResultRow row : rows) {
                Object colValue = null;
                // Rows are keyed by their default-column value; for a row with no values colValue
                // stays null, and null is a valid map key.
                if (groupedRows != null && row.size() > 0) {
                    colValue = row.getValue(defaultCol);
                    groupedRow = groupedRows.get(colValue);
                }
                // The first row of a group is combined with null, later rows with the group's
                // running result; for Chrome, Firefox, Chrome the Chrome group becomes
                // combine(combine(null, r1), r3).
                groupedRow = m_aggregation.combine(groupedRow, row);
                if (groupedRows != null) {
                    groupedRows.put(colValue, groupedRow);
                }
            }
        }

        RumEntryList aggregatedEntries;
        // With no default field, every row was folded into one running row, which becomes the
        // single result row with index 0.
        if (defaultCol == null) {
            aggregatedEntries = RumEntryList.empty();
            aggregatedEntries.addRow(m_aggregation.applyPerRow(groupedRow, 0));
        } else {
            // In the example above, Chrome gets rowIndex 0 and Firefox rowIndex 1 in applyPerRow.
            aggregatedEntries = new RumEntryList(new ArrayList<RumResultRow>(groupedRows.values()));
            int count = aggregatedEntries.size();
            for (int i = 0; i < count; i++) {
                RumResultRow row = aggregatedEntries.getRows().get(i);
                row = m_aggregation.applyPerRow(row, i);
                // A null from applyPerRow keeps the combined row rather than removing it.
                if (row != null) {
                    aggregatedEntries.setRow(i, row);
                }
            }
        }
        m_aggregation.onFinish();
        return aggregatedEntries;
    }

    /**
     * Sorts the list with the aggregation's comparator when one is set and returns the same list
     * object; without an aggregation or comparator it does nothing.
     */
    public RumEntryList applyAggregationDefaults(RumEntryList entries) {
        if (m_aggregation != null) {
            ColumnComparator sortOrder = m_aggregation.sortOrder;
            if (sortOrder != null) {
                entries.sort(sortOrder);
            }
        }
        return entries;
    }

    /**
     * Runs only functions marked as post-functions, each over the whole list, in registration
     * order.
     */
    public RumEntryList applyPostFunctions(String label, RumEntryList entries) {
        List<RumPostFunction> postFunctions = new ArrayList<RumPostFunction>(m_functions.size());
        for (RumFunction function : m_functions) {
            if (function.isPostFunction()) {
                // Each function receives the current time bounds, calendar and counters right
                // before running, so values set on the query after addFunction are still seen.
                function.setStartTime(getFromTimestamp());
                function.setEndTime(getToTimestamp());
                function.setCalendar(m_calendar);
                function.setRowOffset(m_invocationCount);
                function.setGroupIndex(m_aggregateCount);
                postFunctions.add((RumPostFunction) function);
            }
        }

        if (postFunctions.size() > 0) {
            for (RumPostFunction function : postFunctions) {
                // Each function's output list is the next function's input, so later
                // post-functions see earlier changes.
                entries = function.applyPost(label, entries);
            }
        }
        return entries;
    }

    /**
     * Applies the per-row functions whose isPreAggregate matches the argument. With false this
     * also picks up post-functions, whose applyToRow does nothing.
     */
    public RumEntryList applyDimensionFunctions(RumEntryList entries, boolean preAggregate) {
        List<RumFunction> functions = new ArrayList<RumFunction>(m_functions.size());
        for (RumFunction function : m_functions) {
            if (function.isPreAggregate() == preAggregate) {
                function.setStartTime(getFromTimestamp());
                function.setEndTime(getToTimestamp());
                function.setCalendar(m_calendar);
                function.setRowOffset(m_invocationCount);
                function.setGroupIndex(m_aggregateCount);
                functions.add(function);
            }
        }
        // With no matching function the input list itself is returned, not a copy.
        if (functions.size() == 0) {
            return entries;
        }

        // Rows are updated in place, but a new list holds them, so the returned list differs from
        // the input whenever any function matched.
        RumEntryList newEntries = new RumEntryList(new ArrayList<RumResultRow>(entries.size()));

        if (entries.size() > 0) {
            for (RumResultRow row : entries.getRows()) {
                newEntries.addRow(applyFunctionsToRow(row, functions));
            }
        } else {
            // An empty input still yields one row, so a query with no matches can show values from
            // deferred functions; for example zero input rows become a result of one row.
            newEntries.addRow(applyFunctionsToRow(null, functions));
        }
        return newEntries;
    }

    /**
     * Changes the given row in place and returns it; a null row is replaced by a new empty row
     * first.
     */
    private RumResultRow applyFunctionsToRow(RumResultRow row, List<RumFunction> functions) {
        boolean emptyRow = false;
        if (row == null) {
            emptyRow = true;
            row = new RumResultRow();
        }

        for (RumFunction function : functions) {
            // On the synthetic empty row only deferred functions run; the others are skipped
            // because they would have no data to work on.
            if (emptyRow && !function.isDeferred()) {
                continue;
            }

            function.applyToRow(row);
        }
        return row;
    }

    /**
     * This method is to clear the fields for reuse.
     */
    public void reset() {
        // Clears only args, functions, the select counter and the hidden marker; flags, time
        // window, aggregation and the metrics map are kept. Stale metrics entries are overwritten
        // as indices are handed out again.
        m_args.clear();
        m_functions.clear();
        m_selectCounter = 0;
        m_hiddenMarker = -1;
    }

    @Override
    public String toString() {
        // Lists every arg, including serial number and timestamp fields, unlike describe.
        return "RumDomainQuery [starSchemaType=" + m_starSchemaType + ", args=" + m_args + ", functions=" + m_functions
                + ", fromTimestamp=" + getFromTimestamp() + ", toTimestamp=" + getToTimestamp() + ", limit=" + m_limit
                + ", selectCounter=" + m_selectCounter + ", hiddenMarker=" + m_hiddenMarker + ", invocationCount="
                + m_invocationCount + ", selectAll=" + m_selectAll + ", overrideIndexRequirement="
                + m_overrideIndexRequirement + ", hasGroupby=" + m_hasGroupby + ", hasDimensions=" + m_hasDimensions
                + ", hasDimensionOrder=" + m_hasDimensionOrder + ", hasOtherAndTotals=" + m_hasOtherAndTotals
                + ", greenUpperLimit=" + m_greenUpperLimit + ", yellowUpperLimit=" + m_yellowUpperLimit
                + ", skipApplyDefaults=" + m_skipApplyDefaults + "]";
    }

    /**
     * Returns the serial number field based on the star schema table.
     * 
     * @return the serialnumber field, or null if it doesn't return one (i.e.
     *         not a fact table)
     */
    private ColumnDefinition getSerialNumberField() {
        // Only RumColumn and SessionColumn star schemas have a serial number field; any other type
        // gives null.
        if (this.getStarSchemaType() == RumColumn.class) {
            return RumColumn.serialNumber;
        } else if (this.getStarSchemaType() == SessionColumn.class) {
            return SessionColumn.serialNumber;
        }
        return null;
    }

    /**
     * Returns the timestamp field based on the star schema table.
     * 
     * @return the timestamp field, or null if it doesn't return one (i.e. not a
     *         fact table)
     */
    public ColumnDefinition getTimestampField() {
        // Chosen by star schema type in the same way as the serial number field; null for other
        // types.
        if (this.getStarSchemaType() == RumColumn.class) {
            return RumColumn.timestamp;
        } else if (this.getStarSchemaType() == SessionColumn.class) {
            return SessionColumn.timestamp;
        }
        return null;
    }

    /**
     * A shorter description than toString: serial number fields are left out, and the timestamp
     * field is left out when a time window is set because the window is printed instead.
     */
    public String describe() {
        StringBuilder argsSb = new StringBuilder();
        boolean first = true;
        for (Map.Entry<ColumnDefinition, Arg> entry : m_args.entrySet()) {
            // Compared by identity, which is sufficient since the returned fields are enum
            // constants.
            if (entry.getKey() == getSerialNumberField()) {
                continue;
            }
            if (entry.getKey() == getTimestampField() && m_timeWindow != null) {
                continue;
            }
            // Puts ", " before every entry except the first one that is printed, so skipped
            // entries do not leave extra separators.
            if (first == false) {
                argsSb.append(", ");
            }
            first = false;
            argsSb.append(entry.getKey().getClass().getSimpleName() + "." + entry.getKey().name() + "="
                    + entry.getValue().toString());
        }

        String timeString;
        if (m_timeWindow != null) {
            timeString = ", timeWindow=" + m_timeWindow.toMillisString();
        } else {
            timeString = ", fromTimestamp=" + getFromTimestamp() + ", toTimestamp=" + getToTimestamp();
        }

        return "RumDomainQuery [starSchemaType=" + m_starSchemaType + ", args=" + argsSb.toString() + ", functions="
                + formatFunctions(m_functions) + ", aggregate=" + (m_aggregation == null ? "null" : m_aggregation.getName())
                + timeString + ", limit=" + m_limit + ", selectCounter=" + m_selectCounter + ", hiddenMarker="
                + m_hiddenMarker + ", selectAll=" + m_selectAll + ", overrideIndexRequirement="
                + m_overrideIndexRequirement + ", hasGroupby=" + m_hasGroupby + ", hasDimensions=" + m_hasDimensions
                + ", hasDimensionOrder=" + m_hasDimensionOrder + ", hasOtherAndTotals=" + m_hasOtherAndTotals
                + ", greenUpperLimit=" + m_greenUpperLimit + ", yellowUpperLimit=" + m_yellowUpperLimit
                + ", skipApplyDefaults=" + m_skipApplyDefaults + "]";
    }

    /**
     * Joins function names with commas and no spaces, for example "[a,b]"; an empty list gives
     * "[]".
     */
    private static String formatFunctions(List<RumFunction> functions) {
        if (functions == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        boolean first = true;
        for (RumFunction function : functions) {
            if (first == false) {
                sb.append(",");
            }
            first = false;
            sb.append(function.getFunctionName());
        }
        sb.append("]");
        return sb.toString();
    }

    /**
     * Returns the live map, so changes made by the caller change this query.
     */
    public Map<ColumnDefinition, Arg> getArgs() {
        return m_args;
    }

    public void setArgs(Map<ColumnDefinition, Arg> m_args) {
        this.m_args = m_args;
    }

    public Map<Integer, ColumnKey> getMetricsByIndex() {
        return m_metricsByIndex;
    }

    /**
     * Replaces the map without adjusting the select counter; the two must be kept consistent by
     * the caller.
     */
    public void setMetricsByIndex(Map<Integer, ColumnKey> m_metricsByIndex) {
        this.m_metricsByIndex = m_metricsByIndex;
    }

    /**
     * -1 stands for no window or no start endpoint.
     */
    public long getFromTimestamp() {
        if (m_timeWindow != null && m_timeWindow.getStart() != null) {
            return m_timeWindow.getStart().getTime();
        }
        return -1;
    }

    /**
     * Creates the window lazily, so start and end can be set in either order.
     */
    public void setStartTime(final long startTime) {
        if (m_timeWindow == null) {
            m_timeWindow = new DateRange();
        }
        m_timeWindow.setStart(new Endpoint(null, startTime, false));
    }

    /**
     * -1 stands for no window or no end endpoint.
     */
    public long getToTimestamp() {
        if (m_timeWindow != null && m_timeWindow.getEnd() != null) {
            return m_timeWindow.getEnd().getTime();
        }
        return -1;
    }

    /**
     * Each call replaces the whole end endpoint with a new one; the start endpoint is left as it
     * is.
     */
    public void setEndTime(long endTime) {
        if (m_timeWindow == null) {
            m_timeWindow = new DateRange();
        }
        m_timeWindow.setEnd(new Endpoint(null, endTime, true));
    }

    public void setCalendar(Calendar calendar) {
        m_calendar = calendar;
    }

    public Calendar getCalendar() {
        return m_calendar;
    }

    public String getTimeZone() {
        return m_timeZone;
    }

    public void setTimeZone(String tz) {
        m_timeZone = tz;
    }

    public Class<?> getStarSchemaType() {
        return m_starSchemaType;
    }

    public void setStarSchemaType(Class<?> starSchemaType) {
        m_starSchemaType = starSchemaType;
    }

    public int getSelectCounter() {
        return m_selectCounter;
    }

    /**
     * toMetricArray and later index assignment use this value directly, so indices at or past it
     * are ignored or overwritten.
     */
    public void setSelectCounter(int selectCounter) {
        this.m_selectCounter = selectCounter;
    }

    public List<RumFunction> getFunctions() {
        return m_functions;
    }

    public void setFunctions(List<RumFunction> functions) {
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

    public int getAggregateCount() {
        return m_aggregateCount;
    }

    public void setAggregateCount(int aggregateCount) {
        this.m_aggregateCount = aggregateCount;
    }

    public boolean isSelectAll() {
        return m_selectAll;
    }

    public boolean hasDimensionOrderSet() {
        return m_hasDimensionOrder;
    }

    public void setDimensionOrder(boolean hasDimensionOrder) {
        m_hasDimensionOrder = hasDimensionOrder;
    }

    public void setSelectAllFlag(boolean value) {
        m_selectAll = value;
    }

    public boolean isOverrideIndexRequirement() {
        return m_overrideIndexRequirement;
    }

    public void setOverrideIndexRequirement(boolean overrideIndexRequirement) {
        m_overrideIndexRequirement = overrideIndexRequirement;
    }

    public boolean hasGroupbySet() {
        return m_hasGroupby;
    }

    public void setGroupby(boolean hasGroupby) {
        this.m_hasGroupby = hasGroupby;
    }

    public boolean hasDimensionsSet() {
        return m_hasDimensions;
    }

    public void setDimensions(boolean hasDimensions) {
        m_hasDimensions = hasDimensions;
    }

    public boolean hasOtherAndTotals() {
        return m_hasOtherAndTotals;
    }

    public void setOtherAndTotals(boolean hasOtherAndTotals) {
        m_hasOtherAndTotals = hasOtherAndTotals;
    }

    public void setGreenUpperLimit(int limit) {
        m_greenUpperLimit = limit;
    }

    public int getGreenUpperLimit() {
        return m_greenUpperLimit;
    }

    public void setYellowUpperLimit(int limit) {
        m_yellowUpperLimit = limit;
    }

    public int getYellowUpperLimit() {
        return m_yellowUpperLimit;
    }

    public boolean isSkipApplyDefaults() {
        return m_skipApplyDefaults;
    }

    public void setSkipApplyDefaults(boolean skipApplyDefaults) {
        m_skipApplyDefaults = skipApplyDefaults;
    }

    public boolean isApplyDefaults() {
        return m_applyDefaults;
    }

    public void setApplyDefaults(boolean applyDefaults) {
        m_applyDefaults = applyDefaults;
    }

    @Override
    public RumDomainQuery clone() {
        try {
            // super.clone copies every field as is; the lines below then give the clone its own
            // copies of selected containers.
            RumDomainQuery clone = (RumDomainQuery) super.clone();

            // Each Arg is copied too, so setSelectIndex or applyTimeWindowToFields on the clone
            // does not change this query's args.
            clone.m_args = new LinkedHashMap<ColumnDefinition, Arg>(clone.m_args);
            for (Map.Entry<ColumnDefinition, Arg> entry : clone.m_args.entrySet()) {
                entry.setValue(entry.getValue().clone());
            }

            // The functions list and the metrics map are new containers, but they hold the same
            // RumFunction and ColumnKey instances, so function state such as index or start time
            // is shared. The calendar and the aggregation are shared as well. The time window is
            // copied, so setStartTime on the clone leaves this query's DateRange alone.
            clone.m_functions = new ArrayList<RumFunction>(clone.m_functions);

            clone.m_metricsByIndex = new HashMap<Integer, ColumnKey>(clone.m_metricsByIndex);
            // A serialization round trip gives a deep copy; a null window stays null.
            clone.m_timeWindow = SerializationUtils.clone(m_timeWindow);
            return clone;
        } catch (CloneNotSupportedException ex) {
            // should never happen
            throw new RuntimeException(ex);
        }
    }

    /**
     * Decides by name prefix on RumColumn and SessionColumn keys only, independently of the flag
     * that addField sets; columns of any other type never make it return false.
     */
    public boolean hasOnlyStandardMetrics() {
        for (Map.Entry<ColumnDefinition, Arg> entry : m_args.entrySet()) {
            ColumnDefinition column = entry.getKey();
            if (column instanceof RumColumn) {
                RumColumn rumColumn = (RumColumn) column;
                if (rumColumn.name().startsWith("customMetric") || rumColumn.name().startsWith("customTimer")) {
                    return false;
                }
            } else if (column instanceof SessionColumn) {
                SessionColumn sessionColumn = (SessionColumn) column;
                if (sessionColumn.name().startsWith("customMetric") || sessionColumn.name().startsWith("customTimer")) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns a clone whose name filter is replaced; this query is left unchanged.
     */
    public RumDomainQuery withNameFilter(String dimension) {
        RumDomainQuery newQuery = this.clone();
        // Removing these args leaves any select index they held in the metrics map and counter.
        newQuery.m_args.remove(DimensionKeyColumn.name);
        newQuery.m_args.remove(DimensionKeyColumn.id);
        newQuery.m_args.remove(NameKeyColumn.name);
        newQuery.m_args.remove(NameKeyColumn.id);

        if (dimension != null) {
            // Added as a hidden field holding the dimension as its value, so it filters without
            // taking a select index; a null dimension only removes the old filter.
            newQuery.addField(DimensionKeyColumn.name, new HiddenArg(dimension));
        }
        return newQuery;
    }

    public boolean isSkipDefault() {
        return m_skipDefault;
    }

    public void setSkipDefault(boolean skipDefault) {
        m_skipDefault = skipDefault;
    }

    /**
     * A null or unlisted widget name makes this call do nothing.
     */
    public void setSkipDefaultForWidget(boolean skipDefault) {
        if (KNOWN_WIDGETS.contains(m_widgetName)) {
            m_skipDefault = skipDefault;
        }
    }

    public boolean isIncludeNulls() {
        return m_includeNulls;
    }

    public void setIncludeNulls(boolean includeNulls) {
        this.m_includeNulls = includeNulls;
    }

    public String getWidgetName() {
        return m_widgetName;
    }

    public void setWidgetName(String widgetName) {
        this.m_widgetName = widgetName;
    }

    public boolean isSortEnabled() {
        return m_sortEnabled;
    }

    public void setSortEnabled(boolean sortEnabled) {
        m_sortEnabled = sortEnabled;
    }

    public int getOrderIndex() {
        return m_orderIndex;
    }

    public void setOrderIndex(int orderIndex) {
        m_orderIndex = orderIndex;
    }

    public ColumnDefinition getDefaultField() {
        return m_defaultField;
    }

    public void setAsync(boolean async) {
        this.m_async = async;
    }

    public boolean isAsync() {
        return m_async;
    }

    public void setDefaultField(ColumnDefinition defaultField) {
        m_defaultField = defaultField;
    }

    public ColumnDefinition getPrimaryField() {
        return m_primaryField;
    }

    public void setPrimaryField(ColumnDefinition primaryField) {
        m_primaryField = primaryField;
    }

    public ColumnDefinition getSecondaryField() {
        return m_secondaryField;
    }

    public void setSecondaryField(ColumnDefinition secondaryField) {
        m_secondaryField = secondaryField;
    }

    public RumMetric getPrimaryMetric() {
        return m_primaryMetric;
    }

    public void setPrimaryMetric(RumMetric primaryMetric) {
        m_primaryMetric = primaryMetric;
    }

    public RumMetric getSecondaryMetric() {
        return m_secondaryMetric;
    }

    public void setSecondaryMetric(RumMetric secondaryMetric) {
        m_secondaryMetric = secondaryMetric;
    }

    public MetricDef getRollup() {
        return m_rollup;
    }

    public void setRollup(MetricDef rollup) {
        m_rollup = rollup;
    }

    public void setCollapseRows(boolean collapseRows) {
        m_collapseRows = collapseRows;
    }

    public boolean isCollapseRows() {
        return m_collapseRows;
    }

    public String getLocale() {
        return m_locale;
    }

    public void setLocale(String m_locale) {
        this.m_locale = m_locale;
    }

    /*------------------------------------------------------------------------*
     * A series of static utility methods handling array values.
     *------------------------------------------------------------------------*/
    public static int[] mergeIntArrays(RumResultRow row1, RumResultRow row2, ColumnKey metric) {
        // Adds row2's array into row1's array element by element, changing row1's array in place;
        // for [1,2] and [3,4] both rows' values end as [4,6] in row1. If one array is null the
        // other is returned as the same instance.
        int[] arr1 = (int[]) row1.getValue(metric);
        int[] arr2 = (int[]) row2.getValue(metric);

        if (arr1 == null) {
            return arr2;
        }
        if (arr2 == null) {
            return arr1;
        }

        // Loops over arr1's length, so arr2 must be at least as long or an
        // ArrayIndexOutOfBoundsException is thrown.
        for (int i = 0; i < arr1.length; i++) {
            arr1[i] = arr1[i] + arr2[i];
        }
        return arr1;
    }

    public static int sumMerged(RumResultRow row1, RumResultRow row2, ColumnKey metric) {
        // Has the same side effect as mergeIntArrays on row1's array; for [1,2] and [3,4] it
        // returns 10.
        int[] merged = mergeIntArrays(row1, row2, metric);
        int sum = 0;
        if (merged != null) {
            for (int i = 0; i < merged.length; i++) {
                sum += merged[i];
            }
        }
        return sum;
    }

    public static int sumValue(RumResultRow row, ColumnKey metric) {
        int[] arr = (int[]) row.getValue(metric);
        return sumArray(arr);
    }

    /**
     * A null array sums to 0; the sum uses int arithmetic and wraps on overflow.
     */
    public static int sumArray(int[] arr) {
        int sum = 0;
        if (arr != null) {
            for (int i = 0; i < arr.length; i++) {
                sum += arr[i];
            }
        }
        return sum;
    }

    /**
     * Returns the value of the field if it is numeric, or the sum of its values
     * if it is an array. A missing value gives 0.
     */
    public static Integer valueOrSum(RumResultRow row, ColumnKey metric) {
        // The value must be null, an int array or a Number; any other array type fails the cast in
        // sumValue.
        Object obj = row.getValue(metric);
        if (obj == null) {
            return 0;
        } else if (obj.getClass().isArray()) {
            return sumValue(row, metric);
        } else {
            // intValue drops any fractional part, so 2.7 gives 2.
            return ((Number) obj).intValue();
        }
    }

    /*------------------------------------------------------------------------*
     * Query fields and flags that indicate their behavior in a query.
     *------------------------------------------------------------------------*/

    /**
     * A query argument for a field, with its value and flags.
     */
    public static class Arg implements Serializable, Cloneable {
        /**
         * Set by the select flag or forced on by SelectAllArg and its subclasses.
         */
        protected boolean selectFlag;
        protected QueryFlag aggregateFunction;

        /**
         * The value to match; null when the constructor marked the field nil or used one of the
         * markers.
         */
        private String m_value;
        /**
         * Upper bound paired with the value when the range constructor is used.
         */
        private String m_rangeValue;
        private boolean m_exists;
        private boolean m_nil;
        /**
         * -1 until addField gives the field a position in the result.
         */
        private int m_selectFieldIndex = -1;
        private QueryFlag m_orderByField;
        private boolean groupBy;

        private static final long serialVersionUID = 1L;

        /**
         * Default constructor that takes no arguments.
         */
        public Arg() {
        }

        public Arg(String value, String rangeValue, QueryFlag... flags) {
            // Both ends must be plain values, and the marker strings are compared lowercased, so
            // ":TRUE:" is rejected like ":true:".
            if (value == null || rangeValue == null || value.toLowerCase().equals(TRUE_MARKER)
                    || rangeValue.toLowerCase().equals(TRUE_MARKER) || rangeValue.toLowerCase().equals(FALSE_MARKER)
                    || rangeValue.toLowerCase().equals(FALSE_MARKER)) {
                throw new IllegalArgumentException("Range constructor only supports matching values for equality");
            }
            this.m_value = value;
            this.m_rangeValue = rangeValue;
            applyFlags(flags);
        }

        /**
         * Arguments can be any of:
         * 
         * null: the field is marked as nil<br>
         * ":true:": the field is marked as existing<br>
         * ":false:": the field is marked as neither<br>
         * any other value is kept as the value.
         *
         * @param aValue
         *        argument value
         * @param flags
         *        QueryFlag values
         */
        public Arg(String aValue, QueryFlag... flags) {
            // An explicit null array means no flags, rather than a NullPointerException in
            // applyFlags.
            if (flags != null) {
                applyFlags(flags);
            }

            // Exactly one outcome applies: null sets nil, ":true:" in any case sets exists,
            // ":false:" in any case leaves both false, and any other string is kept as the value.
            if (aValue == null) {
                m_value = null;
                m_exists = false;
                m_nil = true;
            } else if (aValue.toLowerCase().equals(TRUE_MARKER)) {
                m_value = null;
                m_exists = true;
                m_nil = false;
            } else if (aValue.toLowerCase().equals(FALSE_MARKER)) {
                m_value = null;
                m_exists = false;
                m_nil = false;
            } else {
                m_value = aValue;
                m_exists = false;
                m_nil = false;
            }
        }

        /**
         * Order and aggregate flags overwrite each other, so (asc, desc) ends as desc and (count,
         * sum) ends as sum.
         */
        private void applyFlags(QueryFlag[] flags) {
            for (int i = 0; i < flags.length; i++) {
                switch (flags[i]) {
                case asc:
                    m_orderByField = QueryFlag.asc;
                    break;
                case desc:
                    m_orderByField = QueryFlag.desc;
                    break;
                case select:
                    selectFlag = true;
                    break;
                case groupBy:
                    groupBy = true;
                    break;
                case count:
                    aggregateFunction = QueryFlag.count;
                    break;
                case countDistinct:
                    aggregateFunction = QueryFlag.countDistinct;
                    break;
                case avg:
                    aggregateFunction = QueryFlag.avg;
                    break;
                case min:
                    aggregateFunction = QueryFlag.min;
                    break;
                case max:
                    aggregateFunction = QueryFlag.max;
                    break;
                case sum:
                    aggregateFunction = QueryFlag.sum;
                    break;
                // Reached only by a QueryFlag constant without a case above.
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

        public boolean isExists() {
            return m_exists;
        }

        public boolean isNil() {
            return m_nil;
        }

        public boolean isSelect() {
            return selectFlag;
        }

        public QueryFlag getOrderBy() {
            return m_orderByField;
        }

        public boolean isGroupBy() {
            return groupBy;
        }

        public void setGroupBy(boolean groupBy) {
            this.groupBy = groupBy;
        }

        public QueryFlag getAggregateFunction() {
            return aggregateFunction;
        }

        public void setAggregateFunction(QueryFlag aggFunction) {
            this.aggregateFunction = aggFunction;
        }

        public void setOrderBy(QueryFlag orderBy) {
            this.m_orderByField = orderBy;
        }

        public void setValue(String value) {
            this.m_value = value;
        }

        public void setRangeValue(String rangeValue) {
            this.m_rangeValue = rangeValue;
        }

        public void setExists(boolean exists) {
            this.m_exists = exists;
        }

        public void setNil(boolean nil) {
            this.m_nil = nil;
        }

        public void setSelect(boolean select) {
            this.selectFlag = select;
        }

        public int getSelectIndex() {
            return m_selectFieldIndex;
        }

        public void setSelectIndex(int value) {
            m_selectFieldIndex = value;
        }

        /**
         * A field-by-field copy is enough because every field is a primitive, String or enum.
         */
        @Override
        protected Arg clone() {
            try {
                return (Arg) super.clone();
            } catch (CloneNotSupportedException ex) {
                throw new RuntimeException(ex);
            }
        }

        @Override
        public String toString() {
            return "Arg [m_selectField=" + selectFlag + ", m_aggregateFunction=" + aggregateFunction + ", m_value=" + m_value + ", m_rangeValue=" + m_rangeValue
                    + ", m_exists="
                    + m_exists + ", m_nil=" + m_nil + ", m_selectFieldIndex=" + m_selectFieldIndex + ", m_orderByField=" + m_orderByField + ", m_groupBy=" + groupBy + "]";
        }
    }

    /**
     * An argument whose value is a literal.
     */
    public static class LiteralArg extends Arg {
        private static final long serialVersionUID = 1L;

        public LiteralArg(String value, QueryFlag... flags) {
            super(value, flags);
        }
    }

    /**
     * Same as LiteralArg but the value is a field in the schema.
     */
    public static class LiteralFieldArg extends LiteralArg {
        private static final long serialVersionUID = 1L;

        public LiteralFieldArg(String string, QueryFlag... flags) {
            super(string, flags);
        }
    }

    /**
     * Sets the field's select flag to true.
     */
    public static class SelectAllArg extends Arg {
        private static final long serialVersionUID = 1L;

        public SelectAllArg(String value, String rangeValue, QueryFlag... flags) {
            super(value, rangeValue, flags);
            // Set after the super constructor, so the field is selected even when no select flag
            // was given.
            selectFlag = true;
        }

        public SelectAllArg(String value, QueryFlag... flags) {
            super(value, flags);
            selectFlag = true;
        }
    }

    /**
     * A selected field that must be declared after all other selections and
     * gets no select index.
     */
    public static class HiddenArg extends SelectAllArg {
        private static final long serialVersionUID = 1L;

        public HiddenArg(String value, String rangeValue, QueryFlag... flags) {
            super(value, rangeValue, flags);
        }

        /**
         * addField tests instanceof HiddenArg, so this class and HiddenFieldArg are both treated
         * as hidden.
         */
        public HiddenArg(String value, QueryFlag... flags) {
            super(value, flags);
        }
    }

    /**
     * An argument that tests whether a field exists.
     */
    public static class ExistsArg extends Arg {
        private static final long serialVersionUID = 1L;

        /**
         * Adds no behaviour; exists, nil and value come from the value string as in Arg.
         */
        public ExistsArg(String value, QueryFlag... flags) {
            super(value, flags);
        }
    }

    /**
     * A hidden argument whose value is a field.
     */
    public static class HiddenFieldArg extends HiddenArg {
        private static final long serialVersionUID = 1L;

        public HiddenFieldArg(String string, QueryFlag... flags) {
            super(string, flags);
        }
    }

    /*------------------------------------------------------------------------*
     * Definition for serializable functions and aggregations.
     *------------------------------------------------------------------------*/

    /**
     * A function applied to the query's result rows.
     */
    public abstract static class RumFunction implements ColumnKey, Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * -1 until addFunction gives the function a select index, and it stays -1 for windowed
         * functions with no equal predecessor.
         */
        private int m_index = -1;
        /**
         * Start and end stay -1 until the query pushes its window in just before applying
         * functions.
         */
        private long m_startTime = -1;
        private long m_endTime = -1;
        private Calendar m_calendar;
        private int m_rowOffset;
        private int m_groupIndex;

        /**
         * Name of the function, used when describing the query.
         * 
         * @return A name for the function
         */
        protected abstract String getFunctionName();

        /**
         * Applies the function to a single result row.
         * 
         * @param row
         *        The current result row.
         */
        protected abstract void applyToRow(RumResultRow row);

        /**
         * Return true if the function gets no select index of its own.
         */
        protected boolean isWindowed() {
            return false;
        }

        /**
         * The metrics this function depends on.
         */
        protected abstract ColumnKey[] getMetricDependencies();

        /**
         * Whether the function should be applied before results are aggregated.
         */
        protected boolean isPreAggregate() {
            return false;
        }

        /**
         * Whether the function is also applied to the empty row that is created
         * when there are no entries.
         */
        protected boolean isDeferred() {
            return false;
        }

        /**
         * Check whether the function is a post-function.
         * 
         * @return True for post-functions
         */
        protected boolean isPostFunction() {
            return false;
        }

        /**
         * Gets the row offset, set from the query's invocation count.
         */
        public int getRowOffset() {
            return m_rowOffset;
        }

        /**
         * Private, so only the enclosing query sets it, from its invocation count.
         */
        private void setRowOffset(int rowOffset) {
            this.m_rowOffset = rowOffset;
        }

        /**
         * Gets the group index, set from the query's aggregate count.
         */
        public int getGroupIndex() {
            return m_groupIndex;
        }

        /**
         * Sets the group index.
         */
        public void setGroupIndex(int groupIndex) {
            this.m_groupIndex = groupIndex;
        }

        /**
         * Gets the select index of this function's column, or -1 if it has
         * none.
         */
        public int getIndex() {
            return m_index;
        }

        /**
         * Public because addFunction assigns it; changing it afterwards does not update the
         * query's metrics map.
         */
        public void setIndex(int index) {
            m_index = index;
        }

        /**
         * The query is the only caller, setting these right before the function runs.
         */
        private void setStartTime(long fromTimestamp) {
            m_startTime = fromTimestamp;
        }

        protected final long getStartTime() {
            return m_startTime;
        }

        private void setEndTime(long toTimestamp) {
            m_endTime = toTimestamp;
        }

        protected final long getEndTime() {
            return m_endTime;
        }

        private void setCalendar(Calendar calendar) {
            m_calendar = calendar;
        }

        protected final Calendar getCalendar() {
            return m_calendar;
        }

        /**
         * Gets the main metric column for this function.
         * 
         * @return The metric column of the function.
         */
        public abstract ColumnKey getMetric();
    }

    /**
     * A post-function is a function that is applied to the whole entry list.
     */
    public abstract static class RumPostFunction extends RumFunction {

        private static final long serialVersionUID = 1L;

        /**
         * Final, so every subclass is run by applyPostFunctions over the whole list.
         */
        @Override
        protected final boolean isPostFunction() {
            return true;
        }

        /**
         * Windowed, so addFunction gives no select index and never stores the null metric below.
         */
        @Override
        protected boolean isWindowed() {
            return true;
        }

        protected abstract RumEntryList applyPost(String label, RumEntryList entries);

        @Override
        protected void applyToRow(RumResultRow row) {
            // NOOP. Applied post-function
        }

        @Override
        protected ColumnKey[] getMetricDependencies() {
            return null;
        }

        /**
         * null because a post-function has no column of its own in the result.
         */
        @Override
        public ColumnKey getMetric() {
            return null;
        }
    }

    /**
     * An aggregation combines all input rows into one row, or into one row per
     * value of its default field.
     */
    public abstract static class Aggregation implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * Name set by aggregateWithKey before onStart is called.
         */
        private String m_aggregationName;
        /**
         * Set by setAggregation on the owning query.
         */
        private RumDomainQuery m_query;

        /**
         * Read by the query's getParentQuery; set only through setParentQuery.
         */
        private RumDomainQuery m_parentQuery;
        private RumEntryList result;
        /**
         * Used by applyAggregationDefaults to sort result lists; null means no sorting.
         */
        private ColumnComparator sortOrder;
        /**
         * Whatever values were passed to the varargs constructor; null with the no-argument
         * constructor.
         */
        protected Object[] args;

        public Aggregation() {
        }

        public Aggregation(Object... args) {
            this.args = args;
        }

        public void onFinish() {
            // do nothing
        }

        public abstract String getName();

        /**
         * Combines a row into the current aggregated row. The current row is
         * null for the first row of a group.
         * 
         * @param parent
         *        The current aggregated row, or null.
         * @param row
         *        The current row being combined
         * 
         * @return The new combined value.
         */
        protected abstract RumResultRow combine(RumResultRow parent, RumResultRow row);

        /**
         * Merges the min and max of both rows into the current row and keeps
         * the larger value of the given field.
         */
        public static void mergeMinMax(RumResultRow current, RumResultRow child, ColumnDefinition field) {
            // Null child bounds leave current's unchanged; with current min 5 max 9 and child min
            // 3 max 7, current becomes min 3 max 9.
            Long masterMin = current.getMin();
            Long masterMax = current.getMax();

            Long minValue = child.getMin();
            Long maxValue = child.getMax();
            if (minValue != null) {
                if (masterMin != null) {
                    current.setMin(Math.min(minValue, masterMin));
                } else {
                    current.setMin(minValue);
                }
            }
            if (maxValue != null) {
                if (masterMax != null) {
                    current.setMax(Math.max(maxValue, masterMax));
                } else {
                    current.setMax(maxValue);
                }
            }

            // Both values must be Long or null, otherwise the cast throws ClassCastException; the
            // larger one is kept.
            Long currentValue = (Long) current.getValue(field);
            Long childValue = (Long) child.getValue(field);
            if (childValue != null) {
                if (currentValue != null) {
                    current.setValue(field, Math.max(currentValue.longValue(), childValue.longValue()));
                } else {
                    current.setValue(field, childValue);
                }
            }
        }

        /**
         * Allow modifications to individual rows after all values have been
         * combined.
         *
         * @param row
         *        Aggregated row
         * @param rowIndex
         *        Row index within the grouping set
         * 
         * @return The new result row to replace, or null to ignore.
         */
        protected RumResultRow applyPerRow(RumResultRow row, int rowIndex) {
            // Returning row unchanged keeps the combined result as it is.
            return row;
        }

        /**
         * Called at the start of every aggregation.
         */
        protected void onStart() {
            // do nothing
        }

        /**
         * The field to group rows on, or null to combine all rows into one.
         */
        protected ColumnKey getDefaultField() {
            // The default of null makes aggregateWithKey fold all rows into one.
            return null;
        }

        public RumDomainQuery getQuery() {
            return m_query;
        }

        public RumDomainQuery getParentQueryValue() {
            return m_parentQuery;
        }

        public void setResult(RumEntryList result) {
            this.result = result;
        }

        public RumEntryList getResult() {
            return result;
        }

        public void setParentQuery(RumDomainQuery parentQuery) {
            this.m_parentQuery = parentQuery;
        }

        public void setSortOrder(ColumnComparator sortOrder) {
            this.sortOrder = sortOrder;
        }

        /**
         * Private so the back reference is only set through setAggregation.
         */
        private void setQuery(RumDomainQuery query) {
            this.m_query = query;
        }

        public String getAggregationName() {
            return m_aggregationName;
        }

        public void setAggregationName(String aggregationName) {
            m_aggregationName = aggregationName;
        }

        /**
         * Reads the field from both rows through getInt and keeps the larger one.
         */
        protected int maxInt(RumResultRow a, RumResultRow b, ColumnKey field) {
            return Math.max(a.getInt(field), b.getInt(field));
        }

        protected long maxLong(RumResultRow a, RumResultRow b, ColumnKey field) {
            return Math.max(a.getLong(field), b.getLong(field));
        }

        protected int maxIntMerge(RumResultRow a, RumResultRow b, ColumnKey field) {
            return Math.max(a.getInt(field), b.getInt(field));
        }

        protected long maxLongMerge(RumResultRow a, RumResultRow b, ColumnKey field) {
            return Math.max(a.getLong(field), b.getLong(field));
        }

        /**
         * Uses int arithmetic, so sums beyond Integer.MAX_VALUE wrap around.
         */
        protected int sumInt(RumResultRow a, RumResultRow b, ColumnKey field) {
            return a.getInt(field) + b.getInt(field);
        }

        protected long sumLong(RumResultRow a, RumResultRow b, ColumnKey field) {
            return a.getLong(field) + b.getLong(field);
        }
    }

    /**
     * A serializable row comparator over the given columns.
     */
    public abstract static class ColumnComparator implements Comparator<RumResultRow>, Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * The columns a subclass compares on, in the order given to the constructor.
         */
        protected ColumnKey[] columns;

        public ColumnComparator(ColumnKey... columns) {
            this.columns = columns;
        }
    }

    /**
     * Stored and returned only; nothing in the query's own processing reads it.
     */
    private boolean m_collapseRows = false;

    /*
     * Set a new {@code DateRange} for the time window of the query to replace
     * the existing {@code fromTimestamp} and {@code toTimestamp}.
     */
    public void setTimeWindow(DateRange timeWindow) {
        // Replaces the window object itself, so later setStartTime or setEndTime calls change the
        // range passed in.
        this.m_timeWindow = timeWindow;
    }

    /*
     * Returns the query's time window, which could be {@code null}.
     */
    public DateRange getTimeWindow() {
        return this.m_timeWindow;
    }

    /*
     * Apply the query's time window to the timestamp field, e.g., rum.timestamp
     * and session.timestamp field.
     */
    public void applyTimeWindowToFields() {
        // Copies the window into the timestamp field's Arg, so the time filter reaches the query
        // as a value and range value; without a window nothing changes.
        if (m_timeWindow == null) {
            return;
        }

        // Runs before the endpoints are read, so the values written are those after it.
        m_timeWindow.updateBounds();

        Endpoint start = m_timeWindow.getStart();
        Endpoint end = m_timeWindow.getEnd();

        Map<ColumnDefinition, Arg> m_args = this.getArgs();

        Arg arg = null;
        // A RumColumn schema uses the RumColumn timestamp; for any other schema the SessionColumn
        // timestamp is used when present.
        if (this.getStarSchemaType() == RumColumn.class) {
            arg = m_args.get(RumColumn.timestamp);
        } else if (m_args.containsKey(SessionColumn.timestamp)) {
            arg = m_args.get(SessionColumn.timestamp);
        }

        if (arg != null) {
            // Start and end are written as decimal millisecond strings; both endpoints must be set
            // when a timestamp arg exists, otherwise reading them throws NullPointerException.
            arg.setValue(start.getTime().toString());
            arg.setRangeValue(end.getTime().toString());
        }
    }

    /**
     * Zeroes columns in rows whose timestamp is not after that column's given time. It only runs
     * when the query has custom timers or metrics and the map is non-null, and it returns the same
     * list.
     */
    public RumEntryList resetFieldsAfter(Map<DimensionColumn, Long> timestampFields, RumEntryList entries) {
        if (m_hasCustomTimerOrMetric && timestampFields != null) {
            ColumnDefinition timestampField = getTimestampField();

            for (Map.Entry<DimensionColumn, Long> entry : timestampFields.entrySet()) {
                DimensionColumn column = entry.getKey();
                long fromDate = entry.getValue();

                // Skipped when the query starts after fromDate or does not contain the column; a
                // query with no window has -1 as start and is processed.
                if (this.getFromTimestamp() > fromDate || !this.containsField(column)) {
                    continue;
                }

                for (RumResultRow resultRow : entries.getRows()) {
                    if (resultRow.isNull(column)) {
                        continue;
                    }
                    boolean reset = true;
                    // Without a timestamp field every row with a value is reset; with one, for
                    // fromDate 1000 a row at 800 is zeroed and a row at 1200 is kept.
                    if (timestampField != null) {
                        Object value = resultRow.getValue(timestampField);
                        if (value != null && (Long) value > fromDate) {
                            reset = false;
                        }
                    }

                    if (reset) {
                        // Histogram columns hold int arrays, which are zeroed in place; other
                        // columns are set to 0.
                        if (column.isHistogram()) {
                            int[] buckets = (int[]) resultRow.getValue(column);
                            Arrays.fill(buckets, 0);
                        } else {
                            resultRow.setValue(column, 0);
                        }
                    }
                }
            }
        }

        return entries;
    }

    public void setMaxRows(int maxRows) {
        this.m_maxRows = maxRows;
    }

    public int getMaxRows() {
        return m_maxRows;
    }

    /**
     * Stored and returned only; 0 until setMaxRows is called.
     */
    private int m_maxRows;
}
