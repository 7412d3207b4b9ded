/*
 * Builds an in-memory description of a results query: each field (an Attribute2 key) carries a
 * QueryArg saying whether it is selected, grouped, aggregated, ordered or matched against a value
 * or range, and functions and result metrics can be added alongside. addField, addFunction and
 * addMetric share one running counter, selectCounter, and the indexedColumns map, so every visible
 * output column gets a dense index from 0 in the order it was added, while hidden fields must come
 * after all visible selections. Once results arrive as a BeaconList, aggregate folds buckets
 * together through a pluggable Aggregator, sortResult orders them with the aggregator's
 * comparator, and applyRowFunctions and applyMatchingFunctions run the registered functions over
 * the list or over each bucket. Each function first receives the query's time range, calendar and
 * invocation count.
 */
package com.dalnonex.common.resultsservice.rum;

import com.google.common.collect.Sets;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * An aggregation query used to fetch results in a specific format.  It consists of a star schema type and a collection of
 * arguments (fields in that type).  Each of the arguments can be selected, grouped by, matched against a value or a range,
 * and can additionally carry a sort order.
 */
public final class RumAggregationQuery implements Serializable, Cloneable {
    private static final long serialVersionUID = 1;
    /**
     * Compared against the lower-cased input in the QueryArg constructors, so the match ignores
     * case; a value equal to TRUE_TOKEN turns the arg into an existence check rather than an
     * equality match.
     */
    public static final String TRUE_TOKEN = ":true:";
    /**
     * A value equal to FALSE_TOKEN (any case) leaves value null with both exists and nil false.
     */
    public static final String FALSE_TOKEN = ":false:";
    public static final String NONE_SUFFIX = ".NONE";
    public static final String ALL_SUFFIX = ".ALL";

    /**
     * addField recognises these two placeholders by identity and swaps in a fresh selected
     * QueryArg, so a column index is never written into the shared static instance.
     */
    public static final SelectArg SELECT_PLACEHOLDER = new SelectArg(null);
    /**
     * Still counts as hidden in addField, because the instanceof check runs before the placeholder
     * is replaced.
     */
    public static final SelectArg HIDDEN_PLACEHOLDER = new HiddenArg(null);

    /**
     * Fixed by the first AttributeDef field passed to addField; any later AttributeDef field of a
     * different class is rejected there.
     */
    private Class<?> starSchemaType;

    /**
     * Enum that represents query flags.
     */
    public static enum QueryFlag {
        /**
         * QueryArg.applyFlags handles every constant here: asc and desc set the order direction,
         * select and groupBy set booleans, and the remaining six set the aggregate function, with
         * the last one given winning.
         */
        select, asc, desc, groupBy, count, countDistinct, min, max, sum, avg
    }

    /**
     * Metric keys used as result columns; addMetric gives each a column index, and getMetricIndex
     * finds it again by identity.
     */
    public enum ResultMetric implements FieldKey {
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
        moeText,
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
        p98_custom_timer9
    }

    /**
     * Insertion-ordered, and describe() prints in this order; re-adding an existing field replaces
     * its QueryArg but keeps its original position.
     */
    private Map<Attribute2, QueryArg> args = new LinkedHashMap<Attribute2, QueryArg>();
    /**
     * Every added function is appended here; the same list drives both applyRowFunctions and
     * applyMatchingFunctions.
     */
    private List<QueryFunction> functions = new ArrayList<QueryFunction>();
    /**
     * Maps column index to the key that fills it, shared by fields, functions and metrics; indexes
     * 0 to selectCounter - 1 are assigned densely, and hidden fields get no entry.
     */
    private Map<Integer, FieldKey> indexedColumns = new HashMap<Integer, FieldKey>();
    private Aggregator aggregator;
    /**
     * -1 means no time bound; these values are copied into every function before it runs.
     */
    private long fromTimestamp = -1;
    private long toTimestamp = -1;
    /**
     * Handed to every function before it runs; setTimeZone changes only the timeZone string and
     * leaves this calendar in UTC.
     */
    private Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
    private int limit = -1;
    /**
     * Next free column index, which also equals the number of visible columns assigned so far.
     */
    private int selectCounter;
    /**
     * Number of visible columns that existed when the first hidden field arrived, or -1 if no
     * hidden field has been added.
     */
    private int hiddenMarker = -1;
    /**
     * Copied into each function's position just before the function runs.
     */
    private int invocationCount; // number of times this query has been invoked

    private String label;

    /**
     * Detrmines whether this query should return all fields
     */
    private boolean selectAll;

    /**
     * Overrieds the index requirement for this query
     */
    private boolean overrideIndexRequirement;

    /**
     * Only addField sets these three, and nothing in this class clears them; clear() leaves them
     * and indexedColumns as they are.
     */
    private boolean hasGroupby;
    private boolean hasDimensions;
    private boolean hasDimensionOrder;

    private boolean skipApplyDefaults;

    /**
     * Kept apart from calendar; nothing here converts between them.
     */
    private String timeZone = "UTC";

    /**
     * updateWidgetFlag only changes this when widgetName is one of KNOWN_WIDGETS, whereas
     * setWidgetFlag changes it unconditionally.
     */
    private boolean widgetFlag = false;
    private boolean includeNulls = true;
    private String widgetName;


    private int sortIndex = -1;
    private Attribute2 sortField;
    private boolean autoSort = true;
    private Attribute2 secondarySortField;

    private ResultMetric primaryMetric;
    private ResultMetric secondaryMetric;

    /**
     * Matched exactly and case-sensitively against widgetName; a null widgetName is simply not
     * contained.
     */
    private final static Set<String> KNOWN_WIDGETS = Sets.newHashSet("SummaryWidget", "TableWidget(Test Name)", "TableWidget(Page Group)", "TableWidget(Browser)",
            "NavTiming(Timers)", "NavTiming(Metrics)", "NavTiming(Sessions)", "NavTiming(Beacons)", "GeoSessions", "GeoSummary",
            "MetricsByDimension(page_group)", "MetricsByDimension(browser)",
            "MetricsByDimension(country)", "MetricsByDimension(bw_block)", "MetricsByDimension(ab_test)", "MultiHistogram",
            "PerMinuteLoadTimes", "PerMinuteMetrics", "Bandwidth", "UserAgent", "Histogram", "BounceRate",
            "SessionsPerPageLoadTime", "MetricOverTime", "MeasurementsOverTime", "MedianLoadOverTime");

    public void setFromTimestampResetEnd(long fromTimestampArg) {
        // Setting the start clears the end back to -1, so the range becomes open-ended until
        // setTimeRange or setToTimestamp is called.
        fromTimestamp = fromTimestampArg;
        toTimestamp = -1;
    }

    public void setTimeRange(long fromTimestampArg, long toTimestampArg) {
        // Neither value is checked, so from may be later than to.
        fromTimestamp = fromTimestampArg;
        toTimestamp = toTimestampArg;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void incrementInvocationCount() {
        invocationCount++;
    }

    /**
     * Adds the given field to the query.
     *
     * @param field the field
     * @param arg   the QeuryArg in which the field is configured
     */
    public void addField(Attribute2 field, QueryArg arg) {
        // A non-AttributeDef key neither sets nor checks starSchemaType; only AttributeDef fields
        // are held to the single star schema class, compared by exact runtime class.
        if (starSchemaType == null && field instanceof AttributeDef) {
            starSchemaType = field.getClass();
        } else if (field instanceof AttributeDef && !field.getClass().equals(starSchemaType)) {
            throw new RuntimeException("You cannot mix fields from different fact table enums. current type: " + starSchemaType
                    .getName() + " added type: " + field.getClass().getName());
        }

        // Once set, these flags stay true even if the field is later re-added with a different
        // arg.
        if (arg.isGroupBy()) {
            hasGroupby = true;
        }
        // hasDimensionOrder needs both a dimension-table field and an order direction on its arg.
        if (field.isDimensionTable()) {
            hasDimensions = true;
            if (arg.getOrderDirection() != null) {
                hasDimensionOrder = true;
            }
        }

        // Evaluated before the placeholder swap below, so HIDDEN_PLACEHOLDER is still treated as
        // hidden after it becomes a plain QueryArg.
        boolean isHiddenArg = (arg instanceof HiddenArg);

        // This supports SELECT_PLACEHOLDER
        if (arg == SELECT_PLACEHOLDER || arg == HIDDEN_PLACEHOLDER) {
            // The replacement has a null value, which the constructor turns into nil = true, and
            // it carries the select flag.
            arg = new QueryArg(null, QueryFlag.select);
        }

        // The previous arg, if any, is kept so a field that was already selected can keep its
        // column index.
        QueryArg old = args.put(field, arg);
        // Only selected, aggregated or grouped args take part in column numbering; a pure filter
        // arg is stored but keeps selectFieldIndex -1 and can follow hidden fields without error.
        if (arg.isSelected() || arg.aggregateFunction != null || arg.groupBy) {
            if (isHiddenArg) {
                // For example, three visible selections followed by a hidden one give hiddenMarker
                // 3; later hidden fields leave it unchanged.
                if (hiddenMarker == -1) {
                    hiddenMarker = selectCounter;
                }
            } else {
                // Any visible selection after the first hidden one is rejected, keeping hidden
                // columns at the end.
                if (hiddenMarker != -1) {
                    throw new RuntimeException("All HIDDEN fields must be declared last after other selections.");
                }
            }

            if (!isHiddenArg) {
                // Re-adding a field whose old arg was flagged selected reuses its index and does
                // not advance selectCounter. An old arg that was only aggregated or grouped is not
                // flagged selected, so it gets a fresh index instead. Hidden args skip this block
                // and keep whatever selectFieldIndex they already had, -1 for a new one.
                if (old != null && old.isSelected()) // if this field was already selected, keep its old index
                {
                    arg.setSelectFieldIndex(old.getSelectFieldIndex());
                } else {
                    // Post-increment: with selectCounter at 2 the field gets index 2 and the
                    // counter becomes 3.
                    int index = selectCounter++;
                    indexedColumns.put(index, field);
                    arg.setSelectFieldIndex(index);
                }
            }
        }
    }

    public void addFunction(QueryFunction function) {
        // An equal function already in the list (per its equals) shares that function's index;
        // otherwise a function that is not self-contained takes the next column under the key from
        // getColumn(). A self-contained new function keeps index -1. The function is appended to
        // the list in every case.
        int index = getFunctionIndex(function);
        if (index >= 0) {
            function.setIndex(index);
        } else {
            if (!function.isSelfContained()) {
                index = selectCounter++;
                indexedColumns.put(index, function.getColumn());
                function.setIndex(index);
            }
        }

        functions.add(function);
    }

    public void addMetric(ResultMetric metric) {
        // Adding a metric that already has a column does nothing, so each metric takes at most one
        // index.
        int index = getMetricIndex(metric);
        if (index == -1) {
            indexedColumns.put(selectCounter++, metric);
        }
    }

    public FieldKey[] getOrderedColumns() {
        // The array has selectCounter slots in index order; any index without an entry in
        // indexedColumns yields null.
        FieldKey[] columns = new FieldKey[selectCounter];
        for (int i = 0; i < columns.length; i++) {
            columns[i] = indexedColumns.get(i);
        }
        return columns;
    }

    public void setAggregator(Aggregator aggregator) {
        // The aggregator is linked back to this query before it is stored; a null argument fails
        // on this call.
        aggregator.setOwningQuery(this);
        this.aggregator = aggregator;
    }

    public int getFunctionIndex(QueryFunction function) {
        // Lookup goes through equals and returns the stored index of the first equal function,
        // which is -1 for a self-contained one.
        int i = functions.indexOf(function);
        if (i == -1) {
            return -1;
        }
        return functions.get(i).getIndex();
    }

    public int getMetricIndex(ResultMetric metric) {
        // Linear scan comparing by identity over indexes 0 to selectCounter - 1.
        int index = -1;
        for (int i = 0; i < selectCounter; i++) {
            if (indexedColumns.get(i) == metric) {
                index = i;
                break;
            }
        }

        return index;
    }

    public int getFieldIndex(Attribute2 field) {
        // Returns -1 for a field never added and also for a filter-only arg, whose index was never
        // assigned.
        QueryArg query = args.get(field);
        if (query == null) {
            return -1;
        }
        return query.getSelectFieldIndex();
    }

    public boolean hasField(Attribute2 field) {
        return args.containsKey(field);
    }

    public int getHiddenIndex() {
        return hiddenMarker;
    }

    public void applyAggregation(BeaconList result) {
        // Only stores the list on the aggregator for it to read later; aggregate does not consult
        // it.
        if (aggregator != null) {
            aggregator.setResult(result);
        }
    }

    public RumAggregationQuery getSourceQuery() {
        // Reads the aggregator's private field directly, which the enclosing class may do.
        return (aggregator == null) ? null
                : aggregator.sourceQuery;
    }

    public BeaconList aggregate(BeaconList result, String phaseName) {
        // Null or empty input comes back unchanged, and begin and end are not called.
        if (aggregator == null || result == null || result.isEmpty()) {
            return result;
        }

        aggregator.setName(phaseName);
        aggregator.begin();

        FieldKey groupColumn = null;
        // The grouping column chooses the mode: with none, every bucket folds into one grand-total
        // row; with one, each distinct value gets its own merged bucket, kept in the order its key
        // first appears.
        groupColumn = aggregator.getGroupingColumn() != null ? (FieldKey) aggregator.getGroupingColumn() : null;
        Map<Object, RecordMap> groups = groupColumn != null ? new LinkedHashMap<Object, RecordMap>(result.size()) : null;

        RecordMap aggregateBucket = null;

        for (RecordMap bucket : result.getBuckets()) {
            final Object groupKey;
            // For a grouped, non-empty bucket the running accumulator for its key is looked up,
            // which is null the first time a key is seen. For an empty bucket the key is null and
            // aggregateBucket is left as it was from the previous iteration.
            if (groups != null && bucket.size() > 0) {
                groupKey = bucket.get(groupColumn);
                aggregateBucket = groups.get(groupKey);
            } else {
                groupKey = null;
            }

            // merge receives a null target for the first bucket of each group, or for the first
            // bucket overall in grand-total mode, and whatever it returns becomes the accumulator.
            // For keys A, B, A, group A is merge(merge(null, b1), b3) and group B is merge(null,
            // b2).
            aggregateBucket = aggregator.merge(aggregateBucket, bucket);

            if (groups != null) {
                groups.put(groupKey, aggregateBucket);
            }
        }

        if (groupColumn == null) // for "grand total row" we use index of 0 only
        {
            // Grand-total mode always produces a single-row list, post-processed with row index 0.
            BeaconList finalResult = BeaconList.createEmpty();
            finalResult.addBucket(aggregator.postProcess(aggregateBucket, 0));
            result = finalResult;
        } else {
            // post process all groups
            result = new BeaconList(new ArrayList<RecordMap>(groups.values()));
            int i = 0;
            for (int count = result.size(); i < count; i++) {
                RecordMap bucket = result.getBuckets().get(i);
                bucket = aggregator.postProcess(bucket, i);
                if (bucket != null) {
                    result.setBucket(i, bucket);
                }
            }
        }

        // end runs only after every row is post-processed; an exception before this point skips
        // it.
        aggregator.end();

        return result;
    }

    public BeaconList sortResult(BeaconList result) {
        // Without an aggregator or comparator the list is returned untouched; otherwise it is
        // sorted in place and the same list is returned.
        if (aggregator == null || aggregator.sortComparator == null) {
            return result;
        }

        result.sort(aggregator.sortComparator);
        return result;
    }

    public BeaconList applyRowFunctions(String phaseName, BeaconList result) {
        // Row functions run in the order they were added, each receiving the list the previous one
        // returned. The time range, calendar and invocation count are copied into each one first.
        List<RowFunction> rowFunctions = new ArrayList<RowFunction>(functions.size());
        for (QueryFunction function : functions) {
            if (function.isRowFunction()) {
                function.setFromTimestamp(fromTimestamp);
                function.setToTimestamp(toTimestamp);
                function.setCalendar(calendar);
                function.setPosition(invocationCount);

                rowFunctions.add((RowFunction) function);
            }
        }

        if (rowFunctions.size() > 0) {
            for (RowFunction function : rowFunctions) {
                result = function.applyRowFunction(phaseName, result);
            }
        }

        return result;
    }

    /**
     * Filter the query functions based on flag.  This will only apply postAggregate functions to aggregate results and other functions to
     * non-aggregate results.
     */
    public BeaconList applyMatchingFunctions(BeaconList beaconList, boolean isAggregate) {
        // Selects functions whose isPostAggregate equals the flag. Row functions default to false
        // and are therefore matched on the non-aggregate pass, where their applyToBucket does
        // nothing.
        List<QueryFunction> filteredFunctions = new ArrayList<QueryFunction>(functions.size());
        for (QueryFunction function : functions) {
            if (function.isPostAggregate() == isAggregate) {
                function.setFromTimestamp(fromTimestamp);
                function.setToTimestamp(toTimestamp);
                function.setCalendar(calendar);
                function.setPosition(invocationCount);

                filteredFunctions.add(function);
            }
        }

        // With nothing to apply, the caller gets the same list object back.
        if (filteredFunctions.size() == 0) {
            return beaconList;
        }

        // The returned list is new, but applyFunctionsToBucket changes each bucket in place, so
        // the input list's buckets are modified too.
        BeaconList formattedBeaconList = new BeaconList(new ArrayList<RecordMap>(beaconList.size()));
        if (beaconList.size() > 0) {
            for (RecordMap bucket : beaconList.getBuckets()) {
                bucket = applyFunctionsToBucket(bucket, filteredFunctions);

                formattedBeaconList.addBucket(bucket);
            }
            // if we have functions to apply but NO results, add one, so the function result is returned
        } else {
            // An empty input still yields one bucket, in which only functions whose
            // appliesToNewBucket is true run. If none qualifies, that bucket stays empty.
            formattedBeaconList.addBucket(applyFunctionsToBucket(null, filteredFunctions));
        }

        return formattedBeaconList;
    }

    private RecordMap applyFunctionsToBucket(RecordMap bucket, List<QueryFunction> functions) {
        // A null bucket is replaced with a new RecordMap, and functions that do not apply to new
        // buckets are skipped for it.
        boolean isNewBucket = false;
        if (bucket == null) {
            isNewBucket = true;
            bucket = new RecordMap();
        }

        for (QueryFunction function : functions) {
            if (isNewBucket && !function.appliesToNewBucket()) {
                continue;
            }

            function.applyToBucket(bucket);
        }

        return bucket;
    }

    public void clear() {
        // Resets the field args, functions and both counters; indexedColumns, the aggregator, the
        // time range and the has* flags are kept, and new columns start again at index 0,
        // overwriting old entries.
        args.clear();
        functions.clear();
        selectCounter = 0;
        hiddenMarker = -1;
    }

    @Override
    public String toString() {
        return "RumAggregationQuery [starSchemaType=" + starSchemaType + ", args=" + args + ", functions=" + functions +
                ", fromTimestamp=" + fromTimestamp + ", toTimestamp=" + toTimestamp + ", limit=" + limit +
                ", selectCounter=" + selectCounter +
                ", hiddenMarker=" + hiddenMarker + ", invocationCount=" + invocationCount + ", selectAll=" + selectAll +
                ", overrideIndexRequirement=" + overrideIndexRequirement + ", hasGroupby=" + hasGroupby + ", hasDimensions=" + hasDimensions +
                ", hasDimensionOrder=" + hasDimensionOrder + ", skipApplyDefaults=" + skipApplyDefaults + "]";
    }

    public String describe() {
        StringBuilder openArgs = new StringBuilder();
        // added is true while nothing has been appended yet, so no separator is written before the
        // first entry.
        boolean added = true;
        for (Map.Entry<Attribute2, QueryArg> entry : args.entrySet()) {
            //special case the common entry
            if ((starSchemaType == RumMetricColumn.class && entry.getKey() == RumMetricColumn.serialNumber) ||
                    (starSchemaType == BucketColumn2.class && entry.getKey() == BucketColumn2.serialNumber) ||
                    (starSchemaType == BeaconMetric.class && entry.getKey() == BeaconMetric.serialNumber)) {
                continue;
            }
            if (!added) {
                openArgs.append(", ");
            }
            // Each entry prints as simple class name, then the key name, then the arg's toString,
            // for example RumMetricColumn.someField=Arg [...].
            openArgs.append(
                    entry.getKey().getClass().getSimpleName() + "." + entry.getKey().name() + "=" + entry.getValue().toString());
            added = false;
        }
        // Unlike toString, this lists functions by class name only and omits invocationCount.
        return "RumAggregationQuery [starSchemaType=" + starSchemaType + ", args=" + openArgs.toString() + ", functions=" + describeFunctions(
                functions) +
                ", fromTimestamp=" + fromTimestamp + ", toTimestamp=" + toTimestamp + ", limit=" + limit +
                ", selectCounter=" + selectCounter +
                ", hiddenMarker=" + hiddenMarker + ", selectAll=" + selectAll +
                ", overrideIndexRequirement=" + overrideIndexRequirement + ", hasGroupby=" + hasGroupby + ", hasDimensions=" + hasDimensions +
                ", hasDimensionOrder=" + hasDimensionOrder + ", skipApplyDefaults=" + skipApplyDefaults + "]";
    }

    private static String describeFunctions(List<QueryFunction> functions) {
        // A null list gives an empty string; two functions of classes A and B give [A,B].
        if (functions == null) {
            return "";
        }
        final StringBuilder sb = new StringBuilder();
        sb.append("[");
        boolean added = true;
        for (QueryFunction function : functions) {
            if (!added) {
                sb.append(",");
            }
            sb.append(function.getClass().getSimpleName());
            added = false;
        }
        sb.append("]");
        return sb.toString();
    }


    // Getters and setters

    public Map<Attribute2, QueryArg> getArgs() {
        return args;
    }

    public void setArgs(Map<Attribute2, QueryArg> args) {
        this.args = args;
    }

    public Map<Integer, FieldKey> getIndexedColumns() {
        return indexedColumns;
    }

    public void setIndexedColumns(Map<Integer, FieldKey> indexedColumns) {
        this.indexedColumns = indexedColumns;
    }

    public long getFromTimestamp() {
        return fromTimestamp;
    }

    public void setFromTimestamp(long fromTimestamp) {
        this.fromTimestamp = fromTimestamp;
    }

    public long getToTimestamp() {
        return toTimestamp;
    }

    public void setToTimestamp(long toTimestamp) {
        this.toTimestamp = toTimestamp;
    }

    public void setCalendar(Calendar calendar) {
        this.calendar = calendar;
    }

    public Calendar getCalendar() {
        return calendar;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public Class<?> getStarSchemaType() {
        return starSchemaType;
    }

    public void setStarSchemaType(Class<?> starSchemaType) {
        this.starSchemaType = starSchemaType;
    }

    public int getSelectCounter() {
        return selectCounter;
    }

    public void setSelectCounter(int selectCounter) {
        this.selectCounter = selectCounter;
    }

    public List<QueryFunction> getFunctions() {
        return functions;
    }

    public void setFunctions(List<QueryFunction> functions) {
        this.functions = functions;
    }

    public int getHiddenMarker() {
        return hiddenMarker;
    }

    public void setHiddenMarker(int hiddenMarker) {
        this.hiddenMarker = hiddenMarker;
    }

    public int getInvocationCount() {
        return invocationCount;
    }

    public void setInvocationCount(int invocationCount) {
        this.invocationCount = invocationCount;
    }

    public boolean isSelectAll() {
        return selectAll;
    }

    public boolean isHasDimensionOrder() {
        return hasDimensionOrder;
    }

    public void setHasDimensionOrder(boolean hasDimensionOrder) {
        this.hasDimensionOrder = hasDimensionOrder;
    }

    public void setSelectAll(boolean selectAll) {
        this.selectAll = selectAll;
    }

    public boolean isOverrideIndexRequirement() {
        return overrideIndexRequirement;
    }

    public void setOverrideIndexRequirement(boolean overrideIndexRequirement) {
        this.overrideIndexRequirement = overrideIndexRequirement;
    }

    public boolean isHasGroupby() {
        return hasGroupby;
    }

    public void setHasGroupby(boolean hasGroupby) {
        this.hasGroupby = hasGroupby;
    }

    public boolean isHasDimensions() {
        return hasDimensions;
    }

    public void setHasDimensions(boolean hasDimensions) {
        this.hasDimensions = hasDimensions;
    }

    public boolean isSkipApplyDefaults() {
        return skipApplyDefaults;
    }

    public void setSkipApplyDefaults(boolean skipApplyDefaults) {
        this.skipApplyDefaults = skipApplyDefaults;
    }

    @Override
    public RumAggregationQuery clone() {
        RumAggregationQuery extQuery;
        try {
            // super.clone copies every field as is, so the clone shares the aggregator, the
            // calendar and all other references with the original until the lines below replace
            // some of them.
            extQuery = (RumAggregationQuery) super.clone();

            // Each QueryArg is cloned, so changing a flag or index on the copy leaves the
            // original's args alone.
            extQuery.args = new LinkedHashMap<Attribute2, QueryArg>(extQuery.args);
            for (Map.Entry<Attribute2, QueryArg> entry : extQuery.args.entrySet()) {
                entry.setValue(entry.getValue().clone());
            }
            // New containers only: both queries still hold the same QueryFunction objects, and
            // addFunction on either can reset a shared function's index.
            extQuery.functions = new ArrayList<QueryFunction>(extQuery.functions);
            extQuery.indexedColumns = new HashMap<Integer, FieldKey>(extQuery.indexedColumns);

        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
        return extQuery;
    }

    public boolean isWidgetFlag() {
        return widgetFlag;
    }

    public void setWidgetFlag(boolean widgetFlag) {
        this.widgetFlag = widgetFlag;
    }

    /**
     * Updates the widget flag, only for known widgets.
     */
    public void updateWidgetFlag(boolean widgetFlag) {
        // A widgetName outside KNOWN_WIDGETS leaves widgetFlag unchanged.
        if (KNOWN_WIDGETS.contains(widgetName)) {
            this.widgetFlag = widgetFlag;
        }
    }

    public boolean isIncludeNulls() {
        return includeNulls;
    }

    public void setIncludeNulls(boolean includeNulls) {
        this.includeNulls = includeNulls;
    }

    public String getWidgetName() {
        return widgetName;
    }

    public void setWidgetName(String widgetName) {
        this.widgetName = widgetName;
    }

    public boolean isAutoSort() {
        return autoSort;
    }

    public void setAutoSort(boolean autoSort) {
        this.autoSort = autoSort;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public Attribute2 getSortField() {
        return sortField;
    }

    public void setSortField(Attribute2 sortedBy) {
        this.sortField = sortedBy;
    }

    public Attribute2 getSecondarySortField() {
        return secondarySortField;
    }

    public void setSecondarySortField(Attribute2 secondarySortField) {
        this.secondarySortField = secondarySortField;
    }

    public ResultMetric getPrimaryMetric() {
        return primaryMetric;
    }

    public void setPrimaryMetric(ResultMetric primaryMetric) {
        this.primaryMetric = primaryMetric;
    }

    public ResultMetric getSecondaryMetric() {
        return secondaryMetric;
    }

    public void setSecondaryMetric(ResultMetric secondaryMetric) {
        this.secondaryMetric = secondaryMetric;
    }

    /**
     * Default QueryArg that treats the argument as an exact value, a range value, or as a TRUE or FALSE check if it is wrapped in tokens (e.g.
     * ":true:").
     */
    public static class QueryArg implements Serializable, Cloneable {
        private static final long serialVersionUID = 1L;

        /**
         * Protected so SelectArg can force it on after the superclass constructor runs.
         */
        protected boolean selected;
        /**
         * When several aggregate flags are given, the last one wins.
         */
        protected QueryFlag aggregateFunction;

        private String value;
        private String rangeValue;
        /**
         * The constructors produce four states: a null value gives nil; TRUE_TOKEN gives exists;
         * FALSE_TOKEN gives neither with a null value; any other string is kept as the value to
         * match.
         */
        private boolean exists; // value is checked for existence
        private boolean nil; // value is checked for being null

        /**
         * Stays -1 until addField assigns a column, and stays -1 for filter-only args.
         */
        private int selectFieldIndex = -1;

        private QueryFlag orderDirection;
        private boolean groupBy;

        public QueryArg() {
        }

        public QueryArg(String valueArg, String rangeValueArg, QueryFlag... flags) {
            // Both bounds are required, and neither may be a true or false token in any case;
            // exists and nil stay false for a range.
            if ((valueArg == null || rangeValueArg == null)
                    || (valueArg.toLowerCase().equals(TRUE_TOKEN) || rangeValueArg.toLowerCase().equals(TRUE_TOKEN))
                    || (valueArg.toLowerCase().equals(FALSE_TOKEN) || rangeValueArg.toLowerCase().equals(FALSE_TOKEN))) {
                throw new IllegalArgumentException("Range constructor only supports matching values for equality");
            }

            value = valueArg;
            rangeValue = rangeValueArg;

            // This constructor passes flags straight through, so unlike the single-value
            // constructor it does not tolerate a null array.
            applyFlags(flags);
        }

        public QueryArg(String valueArg, QueryFlag... flags) {
            // Flags are applied before the value is examined; the value branches set only value,
            // exists and nil, so the two do not interfere.
            if (flags != null) {
                applyFlags(flags);
            }

            if (valueArg == null) {
                value = null;
                exists = false;
                nil = true;
            } else if (valueArg.toLowerCase().equals(TRUE_TOKEN)) {
                value = null;
                exists = true;
                nil = false;
            } else if (valueArg.toLowerCase().equals(FALSE_TOKEN)) {
                value = null;
                exists = false;
                nil = false;
            } else {
                value = valueArg;
                exists = false;
                nil = false;
            }
        }

        private void applyFlags(QueryFlag[] flags) {
            // Later flags override earlier ones of the same kind, so passing asc then desc leaves
            // desc.
            for (int i = 0; i < flags.length; i++) {
                switch (flags[i]) {
                    case asc:
                        orderDirection = QueryFlag.asc;
                        break;
                    case desc:
                        orderDirection = QueryFlag.desc;
                        break;
                    case select:
                        selected = true;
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
                    default:
                        // Every current QueryFlag constant has a case above, so this is reached
                        // only by constants not listed.
                        throw new IllegalArgumentException("Unsupported flag: " + flags[i].name());
                }
            }
        }

        public String getValue() {
            return value;
        }

        public String getRangeValue() {
            return rangeValue;
        }

        public boolean isExists() {
            return exists;
        }

        public boolean isNil() {
            return nil;
        }

        /**
         * Returns whether or not this field should be selected in the result set.
         *
         * @return true if this field should be in the result set, otherwise false
         */
        public boolean isSelected() {
            return selected;
        }

        public QueryFlag getOrderDirection() {
            return orderDirection;
        }

        public boolean isGroupBy() {
            return groupBy;
        }

        public void setGroupBy(boolean b) {
            groupBy = b;
        }

        public QueryFlag getAggregateFunction() {
            return aggregateFunction;
        }

        public void setAggregateFunction(QueryFlag aggregateFunction) {
            this.aggregateFunction = aggregateFunction;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public void setRangeValue(String rangeValue) {
            this.rangeValue = rangeValue;
        }

        public void setExists(boolean exists) {
            this.exists = exists;
        }

        public void setOrderDirection(QueryFlag orderByField) {
            this.orderDirection = orderByField;
        }

        public void setNil(boolean nil) {
            this.nil = nil;
        }

        /**
         * Sets whether or not this field should be selected in the result set.
         */
        public void setSelected(boolean isPrimary) {
            this.selected = isPrimary;
        }

        public int getSelectFieldIndex() {
            return selectFieldIndex;
        }

        public void setSelectFieldIndex(int selectFieldIndex) {
            this.selectFieldIndex = selectFieldIndex;
        }

        @Override
        protected QueryArg clone() {
            try {
                // A shallow copy is enough because every field holds a String, an enum, a boolean
                // or an int.
                return (QueryArg) super.clone();
            } catch (CloneNotSupportedException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public String toString() {
            // The labels use an m_ prefix that differs from the field names, so match them by
            // position when reading logs.
            return "Arg [m_selectField=" + selected + ", m_aggregateFunction=" + aggregateFunction + ", m_value=" + value + ", m_rangeValue=" +
                    rangeValue + ", m_exists=" + exists + ", m_nil=" + nil + ", m_selectFieldIndex=" + selectFieldIndex + ", m_orderByField=" +
                    orderDirection + ", m_groupBy=" + groupBy + "]";
        }
    }

    public static class ValueArg extends QueryArg {
        private static final long serialVersionUID = 1L;

        /**
         * Within this class nothing treats it differently from QueryArg.
         */
        public ValueArg(String value, QueryFlag... flags) {
            super(value, flags);
        }
    }

    public static class NamedValueArg extends ValueArg {
        private static final long serialVersionUID = 1L;

        /**
         * Behaves exactly as ValueArg in the code here.
         */
        public NamedValueArg(String value, QueryFlag... flags) {
            super(value, flags);
        }
    }

    /**
     * Argument that is always selected.
     */
    public static class SelectArg extends QueryArg {
        private static final long serialVersionUID = 1L;

        public SelectArg(String value, String rangeValue, QueryFlag... flags) {
            super(value, rangeValue, flags);
            // Set after super so the range checks and flags still apply; the select flag is on
            // regardless of the flags passed.
            selected = true;
        }

        public SelectArg(String value, QueryFlag... flags) {
            super(value, flags);
            // Even a null value, which means a nil check, is still selected.
            selected = true;
        }
    }

    /**
     * Selected argument that is not given a column index.  Note: A "HIDDEN" select MUST appear at the end of the list AFTER any other
     * fields that should be visible.
     */
    public static class HiddenArg extends SelectArg {
        private static final long serialVersionUID = 1L;

        public HiddenArg(String value, String rangeValue, QueryFlag... flags) {
            // addField detects this class and its subclasses with instanceof; they get no column
            // index and no indexedColumns entry.
            super(value, rangeValue, flags);
        }

        public HiddenArg(String value, QueryFlag... flags) {
            super(value, flags);
        }
    }

    public static class PlainArg extends QueryArg {
        private static final long serialVersionUID = 1L;

        public PlainArg(String value, QueryFlag... flags) {
            // Nothing in this class treats it differently from QueryArg.
            super(value, flags);
        }
    }

    public static class DerivedHiddenArg extends HiddenArg {
        private static final long serialVersionUID = 1L;

        public DerivedHiddenArg(String value, QueryFlag... flags) {
            // As a HiddenArg subclass it follows the same hidden rules in addField, including the
            // last-position requirement.
            super(value, flags);
        }
    }

    /**
     * Base class for query functions.
     * Implementations should specify one or more of the following method overrides:
     * <br><ul>
     * <br><li>isSelfContained() - If the function doesn't require or return results to/from a column.
     * <br><li>getRequiredColumns() - Required columns will be made available in the result bucket.
     * <br><li>isPostAggregate() - Whether the function should be applied before or after the query is aggregated for a given time frame.
     * (pre- vs post-)
     * <br><li>appliesToNewBucket() - This function should be defined if the post aggregation function allows its result to apply to a new
     * bucket.
     * <p>
     * A new bucket is only created when there are no records (otherwise the records themselves create the bucket).
     * <li>applyToBucket(bucket) - Method that performs the function
     * </ul>
     */
    public abstract static class QueryFunction implements FieldKey, Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * For a function that is not self-contained, addFunction registers this key in
         * indexedColumns under the function's index.
         */
        public abstract FieldKey getColumn();

        /**
         * -1 until addFunction assigns a column or copies the index of an equal function already
         * added.
         */
        private int index = -1;
        /**
         * Holds the owning query's invocationCount as of the most recent run.
         */
        private int position;

        protected boolean isRowFunction() {
            return false;
        }

        protected boolean isSelfContained() {
            // true means addFunction assigns no column, leaving the index at -1.
            return false;
        }

        protected abstract FieldKey[] getRequiredColumns();

        protected abstract void applyToBucket(RecordMap bucket);

        protected boolean isPostAggregate() {
            // Decides which applyMatchingFunctions pass runs this function: false for the raw
            // pass, true for the aggregated pass.
            return false;
        }

        /**
         * If this function should be applied to brand new buckets or only ones that have data.
         */
        protected boolean appliesToNewBucket() {
            // Consulted only for the bucket that applyMatchingFunctions creates when the result
            // list is empty.
            return false;
        }

        // Housekeeping
        private long fromTimestamp = -1;
        /**
         * Set through private setters, so only the enclosing query can set them, just before each
         * run; they stay -1 when the query has no range.
         */
        private long toTimestamp = -1;
        private Calendar calendar;

        public int getPosition() {
            return position;
        }

        private void setPosition(int position) {
            this.position = position;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        private void setFromTimestamp(long newFromTimestamp) {
            fromTimestamp = newFromTimestamp;
        }

        protected final long getFromTimestamp() {
            return fromTimestamp;
        }

        private void setToTimestamp(long newToTimestamp) {
            toTimestamp = newToTimestamp;
        }

        protected final long getToTimestamp() {
            return toTimestamp;
        }

        private void setCalendar(Calendar calendar) {
            this.calendar = calendar;
        }

        protected final Calendar getCalendar() {
            // Null until the function is first run by the owning query.
            return calendar;
        }
    }

    /**
     * Base class for functions that must manipulate multiple buckets.
     */
    public abstract static class RowFunction extends QueryFunction {
        private static final long serialVersionUID = 1L;

        @Override
        protected final boolean isRowFunction() {
            // final so every subclass is routed through applyRowFunctions rather than per-bucket
            // application.
            return true;
        }

        @Override
        protected boolean isSelfContained() {
            // Self-contained by default, so addFunction assigns row functions no column.
            return true;
        }

        @Override
        protected FieldKey[] getRequiredColumns() {
            return null;
        }

        @Override
        /**
         * Not used by row functions, so NOP
         */
        protected void applyToBucket(RecordMap bucket) {
        }

        @Override
        public FieldKey getColumn() {
            // Returning null is harmless here because a self-contained function's column is never
            // registered.
            return null;
        }

        /**
         * Receives the whole list and returns the list passed on to the next row function; it may
         * return a different list than it received.
         */
        protected abstract BeaconList applyRowFunction(String phaseNme, BeaconList result);

    }

    /**
     * Base class to produce a RecordMap from a BeaconList based on some aggregation top criteria defined by the base class and specific
     * merge logic defined by extended classes.
     */
    public abstract static class Aggregator implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * Set to the phase name on each aggregate call and read through getName2.
         */
        private String name;
        /**
         * Set only by RumAggregationQuery.setAggregator, because the setter is private.
         */
        private RumAggregationQuery owningQuery;
        /**
         * Read by the owning query's getSourceQuery.
         */
        private RumAggregationQuery sourceQuery;
        /**
         * Filled by applyAggregation for subclasses to read; aggregate itself does not use it.
         */
        private BeaconList result;
        /**
         * Read by sortResult; when null, results keep their order.
         */
        private BucketComparator sortComparator;

        protected Object[] args; // Arguments for aggregator

        public Aggregator() {
        }

        public Aggregator(Object... args) {
            this.args = args;
        }

        public void end() {
            // Do nothing
        }

        /**
         * The target is null for the first bucket of each group, and the returned map becomes the
         * accumulator for the next call.
         */
        protected abstract RecordMap merge(RecordMap target, RecordMap source);

        public static void mergeBuckets(RecordMap target, RecordMap source, Attribute2 blockingField) {
            // Set Start and End timestamps
            Long targetStartTimestamp = target.getStartTimestamp();
            Long targetEndTimestamp = target.getEndTimestamp();
            Long sourceStartTimestamp = source.getStartTimestamp();
            Long sourceEndTimestamp = source.getEndTimestamp();

            if (sourceStartTimestamp != null) {
                if (targetStartTimestamp != null) {
                    target.setStartTimestamp(Math.min(sourceStartTimestamp, targetStartTimestamp));
                } else {
                    target.setStartTimestamp(sourceStartTimestamp);
                }
            }

            if (sourceEndTimestamp != null) {
                if (targetEndTimestamp != null) {
                    target.setEndTimestamp(Math.max(sourceEndTimestamp, targetEndTimestamp));
                } else {
                    target.setEndTimestamp(sourceEndTimestamp);
                }
            }

            // Set blocking field
            Long targetBlockTimestamp = (Long) target.get(blockingField);
            Long sourceBlockTimestamp = (Long) source.get(blockingField);
            if (sourceBlockTimestamp != null) {
                if (targetBlockTimestamp != null) {
                    target.put(blockingField, Math.max(targetBlockTimestamp, sourceBlockTimestamp));
                } else {
                    target.put(blockingField, sourceBlockTimestamp);
                }
            }
        }

        protected RecordMap postProcess(RecordMap bucket, int rowIndex) {
            // rowIndex is the output row position. In grouped mode a null return keeps the merged
            // bucket; in grand-total mode the returned value is added to the list directly.
            return bucket;
        }

        protected void begin() {
            // Do nothing
        }

        protected FieldKey getGroupingColumn() {
            // Returning null makes aggregate collapse everything into one grand-total row.
            return null;
        }

        public RumAggregationQuery getOwningQuery() {
            return owningQuery;
        }

        public RumAggregationQuery getSourceQuery() {
            return sourceQuery;
        }

        public void setResult(BeaconList result) {
            this.result = result;
        }

        public BeaconList getResult() {
            return result;
        }

        public void setSourceQuery(RumAggregationQuery sourceQuery) {
            this.sourceQuery = sourceQuery;
        }

        public void setSortComparator(BucketComparator sortComparator) {
            this.sortComparator = sortComparator;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * Returns the name set by setName, which aggregate sets to the phase name.
         */
        public String getName2() {
            return name;
        }

        private void setOwningQuery(RumAggregationQuery owningQuery) {
            this.owningQuery = owningQuery;
        }

        protected int maxInt(RecordMap target, RecordMap source, FieldKey field) {
            return Math.max(target.getInt(field), source.getInt(field));
        }

        protected long maxLong(RecordMap target, RecordMap source, FieldKey field) {
            return Math.max(target.getLong(field), source.getLong(field));
        }

        protected int maxIntValue(RecordMap target, RecordMap source, FieldKey field) {
            return Math.max(target.getInt(field), source.getInt(field));
        }

        protected long maxLongValue(RecordMap target, RecordMap source, FieldKey field) {
            return Math.max(target.getLong(field), source.getLong(field));
        }

        protected int sumInt(RecordMap target, RecordMap source, FieldKey field) {
            // int addition, so a sum past Integer.MAX_VALUE wraps as Java arithmetic does.
            return target.getInt(field) + source.getInt(field);
        }

        protected long sumLong(RecordMap target, RecordMap source, FieldKey field) {
            return target.getLong(field) + source.getLong(field);
        }

        protected static int[] sumIntArrays(RecordMap target, RecordMap source, FieldKey field) {
            // sourceResultAsArray holds target's array and destResultAsArray holds source's. If
            // either is null the other array itself is returned. The result length is taken from
            // target's array, so source's array must be at least as long. For example, [1,2] plus
            // [3,4] gives [4,6].
            int[] sourceResultAsArray = (int[]) target.get(field);
            int[] destResultAsArray = (int[]) source.get(field);
            if (sourceResultAsArray == null) {
                return destResultAsArray;
            }
            if (destResultAsArray == null) {
                return sourceResultAsArray;
            }
            int[] resultArray = new int[sourceResultAsArray.length];
            for (int i = 0; i < resultArray.length; i++) {
                resultArray[i] = sourceResultAsArray[i] + destResultAsArray[i];
            }
            return resultArray;
        }

    }

    /**
     * Comparator to sort a list of RecordMap by the specified fields.
     */
    public abstract static class BucketComparator implements Comparator<RecordMap>, Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * The columns subclasses compare by; the comparison itself is left to subclasses.
         */
        protected FieldKey[] sortColumns;

        public BucketComparator(FieldKey... sortColumns) {
            // Keeps the varargs array as given, and subclasses may read it directly.
            this.sortColumns = sortColumns;
        }

    }

}
