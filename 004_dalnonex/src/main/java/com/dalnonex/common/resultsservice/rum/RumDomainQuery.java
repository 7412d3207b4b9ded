/*
 * Builds one query against a single fact-table enum plus its dimension fields, then post-processes
 * the rows that come back. Callers register filter, select, group-by and aggregate columns through
 * addArg, which gives each visible select a slot number in selectIndexes; addFunction and
 * addComputedField draw from the same counter, so getSelectFields lists the output columns in slot
 * order. After execution the caller runs row functions with applyFunctions, whole-set functions
 * with applyTableFunctions and the one AggregateFunction with applyAggregateFunction; each of
 * these first pushes the query's time window, calendar and counters into the functions. The nested
 * Arg subclasses encode operator and visibility, and clone copies args, functions and slots so
 * that a derived query, such as the one from createCompareToQuery, can be changed without touching
 * its source.
 */
package com.dalnonex.common.resultsservice.rum;

import com.dalnonex.common.core.data.query.QueryCommand;
import com.dalnonex.common.properties.PropertyRegistry;
import com.dalnonex.common.util.interval.TimeInterval;
import com.dalnonex.common.util.interval.TimePoint;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.apache.commons.lang3.SerializationUtils;
import org.hibernate.criterion.Projection;

/**
 * Serializable and Cloneable; the transient maps below are left out of serialized copies, while
 * clone copies every field and then replaces the collections that must not be shared.
 */
public final class RumDomainQuery implements Serializable, Cloneable
{
    /**
     * Arg constructors lower-case a value before comparing it with TRUE or FALSE, so any casing of
     * these markers turns the Arg into an exists or not-exists test with no stored value.
     */
    public static final String TRUE                 = ":true:";
    public static final String FALSE                = ":false:";
    public static final int    NONE_ID              = -1;
    public static final String NONE                 = ".NONE";
    public static final String ALL                  = ".ALL";
    /**
     * OTHER_CODE is Integer.MIN_VALUE and TOTAL_CODE is one above it, the two lowest int values.
     */
    public static final int    OTHER_CODE           = -2147483648;
    public static final int    TOTAL_CODE           = -2147483647;
    /**
     * Shared marker instances: addArg recognises them by identity and stores a fresh select Arg in
     * their place, so a per-query select index is never written into these constants. HIDDEN is
     * also a Hidden, so passing it marks the field as a hidden select.
     */
    public static final Selection SELECT    = new Selection(null);
    public static final Selection HIDDEN    = new Hidden(null);
    /**
     * Set by the first fact-table field passed to addArg, or by setStarSchemaType.
     * getTimestampField and getSerialNumberField read their constants from it, and addArg rejects
     * fact fields from any other enum class.
     */
    private Class<? extends Enum> starSchemaType;
    private static final long serialVersionUID = 1L;

    /**
     * constructFlagValues stores asc and desc in one order slot and count through custom in one
     * aggregate slot, so within a single Arg the last flag of each kind wins.
     */
    public enum Flag
    {
        select,asc,desc,groupBy,count,countDistinct,min,max,sum,avg,bool_or,custom
    }

    /**
     * Arg(String, Flag...) defaults to eq; Negate, IN, INHidden and NotINHidden overwrite it with
     * ne, in or not_in after construction.
     */
    public enum Operator
    {
        eq,ne,lt,le,gt,ge,in,not_in,like
    }
    
    /**
     * Only afterAggregationBeforePostProcessGroupRows is acted on in applyAggregateFunction, where
     * it sorts grouped rows before postProcessGroupRow sees them; afterAggregation is the default
     * value.
     */
    public enum SortPointcut
    {
        beforeAggregation,afterAggregationBeforePostProcessGroupRows,afterAggregation
    }
    
    /**
     * Output columns that are not stored fields. addComputedField gives each constant a select
     * slot at most once, and indexOf(ComputedFields) finds that slot by identity.
     */
    public static enum ComputedFields implements RumQueryColumn
    {
        placeHolder,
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
        url,
        
        average_session_duration,
        average_session_length,
        overall_beacon_total,
        overall_bounce_rate,
        overall_crashes_total,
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
        overall_installs_total,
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
        redBeaconPcntField_custom_timer9,
        networkErrorList
    }

    /**
     * Keyed by field in insertion order, which fixes the order in which printPretty and
     * getSignature list the args. Adding the same field again replaces its Arg in place without
     * changing its position.
     */
    private Map<RumField, Arg> args = new LinkedHashMap<RumField, Arg>();
    
    /**
     * Transient like the two lookup maps below: serialization skips them, so a deserialized copy
     * holds null here until the setter is called again.
     */
    private transient Map<RumField, Arg> originalArgs;
    
    private List<Function> functions = new ArrayList<Function>();
    
    /**
     * Maps slot number to output column. Slots run from 0 to nextSelectIndex - 1 and are filled by
     * addArg, addFunction and addComputedField; getSelectFields reads them back in order.
     */
    private Map<Integer, RumQueryColumn> selectIndexes = new HashMap<Integer, RumQueryColumn>();
    
    private transient  Map<RumField, RumField> dimensionWhereToInLookup;
    
    private transient Map<RumField, String[]> dimensionKeyValues;
    
    private AggregateFunction aggregateFunction;
    /**
     * Defaults to a UTC calendar. The same instance is handed to every function before it runs, so
     * a function that changes it changes it for the query.
     */
    private Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
    /**
     * -1 by default; the setter stores any value without checking it.
     */
    private int limit = -1;
    /**
     * Next free select slot, which is also the number of slots handed out so far. clearArgs resets
     * it to 0 but leaves selectIndexes as it is, so old entries stay until a new slot overwrites
     * them.
     */
    private int nextSelectIndex;
    /**
     * -1 until a hidden select is added; addArg describes how later visible selects move it.
     */
    private int hiddenMarker = -1;
    /**
     * invocationCount and shardCount are only counted here; the apply methods copy them into each
     * function just before it runs.
     */
    private int invocationCount;
    private int shardCount;
    private String cursor;
    private boolean selectAll;
    private boolean overrideIndexRequirement;
    /**
     * hasGroupby, hasDimensions, hasDimensionOrder and hasCustomTimersOrMetrics are set to true by
     * addArg; addArg and clearArgs never set them back to false, only the setters can.
     */
    private boolean hasGroupby;
    private boolean hasDimensions;
    private boolean hasDimensionOrder;
    private boolean hasOtherAndTotals;
    private boolean skipApplyDefaults;
    private boolean l2Enabled = false;
    private String timeZone = "UTC";
    private boolean continuousQuery = true;
    private boolean deferredExecution = true;
    private String name;
    private int topNLimit = -1;
    private RumField topNColumn;
    private boolean isTopN = true;
    private boolean noopsIncluded = false;
    private RumField idField;
    private RumField nameField;
    private ComputedFields rowOperationColumn;
    private ComputedFields rowOrderColumn;
    private boolean hasCustomTimersOrMetrics;
    private RumTimerDefinition timerDefinition;
    private int greenUpperLimit;
    private int yellowUpperLimit;
    private SortPointcut sortPointcut = SortPointcut.afterAggregation;
    private long keepExtraMilliseconds;
    
    private int m_percentile;
    
    private String compareTo;
    
    /**
     * Holds the from and to timestamps: the timestamp getters read it, the timestamp setters
     * create it on first use, and getSignature prints it in place of the timestamp arg.
     */
    private TimeInterval timeWindow;
    
    public RumDomainQuery()
    {
    }
        
    /**
     * The start is stored before the end; both go into the same time window, which is created
     * empty if none exists yet.
     */
    public void setDateRange(long fromTimestamp, long toTimestamp)
    {
        setFromTimestamp(fromTimestamp);
        setToTimestamp(toTimestamp);
    }

    public String getCursor()
    {
        return cursor;
    }

    public void setCursor(String cursor)
    {
        this.cursor = cursor;
    }

    public int getLimit()
    {
        return limit;
    }
    
    public void setDimensionWhereToInLookUp(Map<RumField, RumField> whereToInLookUp)
    {
        this.dimensionWhereToInLookup = whereToInLookUp;
    }

    public Map<RumField, RumField> getDimensionWhereToInLookUp()
    {
        return this.dimensionWhereToInLookup;
    }
    
    public void setDimensionKeyValues(Map<RumField, String[]> dimensionKeyValues)
    {
        this.dimensionKeyValues = dimensionKeyValues;
    }

    public Map<RumField, String[]> getDimensionKeyValues()
    {
        return this.dimensionKeyValues;
    }

    public void setOriginalArgs(Map<RumField, Arg> originalArgs)
    {
        this.originalArgs = originalArgs;
    }

    public Map<RumField, Arg> getOriginalArgs()
    {
        return this.originalArgs;
    }

    public void setLimit(int limit)
    {
        this.limit = limit;
    }

    /**
     * A new count reaches the functions only at their next run, when the apply methods copy it
     * into them.
     */
    public void incrementInvocationCount()
    {
        invocationCount++;
    }

    public void incrementShardCount()
    {
        shardCount++;
    }

    public void setPercentile(int percentile)
    {
        this.m_percentile = percentile;
    }

    public int getPercentile()
    {
        return m_percentile;
    }
    
    public void setKeepExtraMilliseconds(long keepExtraMilliseconds)
    {
        this.keepExtraMilliseconds = keepExtraMilliseconds;
    }
    
    /**
     * Validates the field, records query-wide flags, stores the Arg and, for any select, group-by
     * or aggregate Arg that is not hidden, gives the field a select slot. Example on a fresh
     * query: select A takes slot 0; hidden H takes none and sets hiddenMarker to 1; select B then
     * moves hiddenMarker to 2 and takes slot 1, leaving nextSelectIndex at 2.
     */
    public void addArg(RumField field, Arg arg)
    {
        // Only fact-table fields take part in the schema check: the first one fixes
        // starSchemaType, and a later one from a different enum class throws.
        if (starSchemaType == null && field instanceof RumFactTableField)
        {
            starSchemaType = (Class<? extends Enum>) field.getClass();
        }
        else if (field instanceof RumFactTableField && !field.getClass().equals(starSchemaType))
        {
            throw new RuntimeException("Cannot mix fields from different fact table enums. current type: " + starSchemaType.getName() + " added type: " + field.getClass().getName());
        }
        else if (field instanceof RumDimensionField && ((RumDimensionField)field).isDerived())
        {
            throw new RuntimeException("Cannot query against a derived field");
        }

        if (field.isCustomTimerOrMetric())
            hasCustomTimersOrMetrics = true;
        
        if (arg.getGroupBy())
            hasGroupby = true;

        if (field.isDimensionTable())
        {
            hasDimensions = true;
            if (arg.getOrderByField()!=null)
            {
                hasDimensionOrder = true;
            }   
        }
        
        // Captured before the swap below, because the replacement Arg is a plain Arg and would no
        // longer be recognised as Hidden.
        boolean hidden = arg instanceof Hidden;
        
        // Identity test against the shared constants. Their select index must never be set, so a
        // new Arg with only the select flag takes their place and is what gets stored.
        if (arg==SELECT || arg==HIDDEN)
        {
            arg = new Arg((String)null, Flag.select);
        }
        // put returns the Arg this field held before, if any; it is used below to carry over its
        // IN operator and its slot.
        Arg arg1 = args.put(field, arg);

        if (arg.isSelectField() || arg.m_aggregateFunction != null || arg.m_groupBy)
        {
            // Hidden selects never take a slot; the first one records the slot count at that
            // moment as the hidden marker.
            if (hidden)
            {
                if (hiddenMarker == -1)
                    hiddenMarker = nextSelectIndex;
            }
            else
            {
                // Once a hidden select has been seen, a visible one sets the marker to one past
                // the slot it is about to take, so after a new slot is taken the marker equals the
                // slot count.
                if (hiddenMarker != -1)
                    hiddenMarker = nextSelectIndex + 1;
            }
            
            if (!hidden)
            {
                // A visible re-add keeps an earlier IN operator even when the new Arg carries
                // another operator.
                if (arg1 != null && arg1.getOperator() != null && arg1.getOperator().equals(Operator.in))
                    arg.setOperator(Operator.in);
                // Re-adding a field that has a select index reuses its slot, so a field holds one
                // select index however often it is added.
                if (arg1 != null && arg1.getSelectFieldIndex() >= 0)
                {
                    arg.setSelectFieldIndex(arg1.getSelectFieldIndex());
                }
                else
                {
                    int i = nextSelectIndex++;
                    selectIndexes.put(i, field);
                    arg.setSelectFieldIndex(i);
                }
            }
        }
    }

    /**
     * A RumField whose lookup finds no slot is appended without one. Any other function reuses the
     * slot of an equal function already in the list (indexOf uses equals), or takes a new slot for
     * its output field unless it is hidden. Either way it is appended, so adding the same function
     * twice puts it in the list twice and every apply pass runs it twice.
     */
    public void addFunction(Function function)
    {
        int fInd = indexOf(function);
        if (function instanceof RumField && fInd == -1)
        {
            functions.add(function);
        } 
        else
        {
            if (fInd >= 0)
            {
                function.setSelectFieldIndex(fInd);
            } 
            else
            {
                if (!function.isHidden())
                {
                    int i = nextSelectIndex++;
                    selectIndexes.put(i, function.getOutputField());
                    function.setSelectFieldIndex(i);
                }
            }
            functions.add(function);
        }
    }

    /**
     * Repeated calls are ignored because the identity scan in indexOf finds the existing slot. The
     * field goes only into the slot map, not into args or functions.
     */
    public void addComputedField(ComputedFields field)
    {
        if (indexOf(field) == -1)
        {
            selectIndexes.put(nextSelectIndex++, field);
        }
    }

    /**
     * Builds a new array of nextSelectIndex entries from the slot map; a slot number with no entry
     * comes back as null. Hidden args and hidden functions never appear, since they never receive
     * a slot.
     */
    public RumQueryColumn[] getSelectFields()
    {
        RumQueryColumn[] list = new RumQueryColumn[nextSelectIndex];
        for (int i = 0; i < nextSelectIndex; i++)
        {
            list[i] = selectIndexes.get(i);
        }
        return list;
    }

    /**
     * Sets the function's back-reference to this query before storing it, so a null argument
     * throws NullPointerException. Only one aggregate function is kept; a second call replaces the
     * first.
     */
    public void setAggregateFunction(AggregateFunction aggregateFunction)
    {
        aggregateFunction.setQuery(this);
        this.aggregateFunction = aggregateFunction;
    }

    public AggregateFunction getAggregateFunction()
    {
        return aggregateFunction;
    }

    /**
     * Finds the function by equals and returns the slot of the stored instance, not of the
     * argument; -1 when it is absent or when the stored one has no slot.
     */
    public int indexOf(Function function)
    {
        int ind = functions.indexOf(function);
        if (ind == -1)
            return -1;
        return functions.get(ind).getSelectFieldIndex();
    }

    /**
     * Linear scan over slots 0 to nextSelectIndex - 1 comparing by identity, which is exact for
     * enum constants.
     */
    public int indexOf(ComputedFields field)
    {
        for (int i = 0; i < nextSelectIndex; i++)
        {
            if (selectIndexes.get(i) == field)
                return i;
        }
        return -1;
    }

    public boolean hasCustomTimersOrMetrics()
    {
        return hasCustomTimersOrMetrics;
    }
    
    /**
     * This is the total number of fields that might be selected.
     */
    public int getNextSelectIndex()
    {
        return nextSelectIndex;
    }

    /**
     * -1 both when the field has no Arg and when its Arg has no slot, as for a filter-only or
     * hidden arg.
     */
    public int indexOf(RumField field)
    {
        Arg arg = args.get(field);
        if (arg==null)
        {
            return -1;
        }
        return arg.getSelectFieldIndex();
    }

    public boolean hasArg(RumField field)
    {
        return args.containsKey(field);
    }

    public Arg getArg(RumField field)
    {
        return args.get(field);
    }

    public void setAggregateFunctionDetachedRS(RumResultSet detachedRS)
    {
        if (aggregateFunction != null)
            aggregateFunction.setDetachedRS(detachedRS);
    }
    
    /**
     * Reads the aggregate function's detached query field directly; null when no aggregate
     * function is set.
     */
    public RumDomainQuery getAggregateFunctionDetachedQuery()
    {
        return aggregateFunction == null ? null : aggregateFunction.m_detachedQuery;
    }
    
    /**
     * Folds the rows into aggregate rows and returns a new result set; with no aggregate function,
     * or a null or empty input, the input is returned as is. Without a group-by field every row
     * folds into one accumulated row, giving a one-row result. With one, rows fold per group value
     * into a LinkedHashMap, so groups keep the order of their first row: values a, b, a give two
     * rows, a then b.
     */
    public RumResultSet applyAggregateFunction(RumResultSet resultSet, String domainSuffixId)
    {
        if (aggregateFunction == null || resultSet == null || resultSet.isEmpty())
            return resultSet;
        
        // Both calls run before the loop, so the function can prepare from the whole input before
        // any row is folded.
        aggregateFunction.setDomainSuffixId(domainSuffixId);
        aggregateFunction.preProcess(resultSet);
        
        // With a group-by column, rows are aggregated per group value.
        RumQueryColumn field = null;
        if (aggregateFunction.getGroupbyField() != null)
        {
            field = aggregateFunction.getGroupbyField();
        }

        // Created only when grouping, sized to the input; its insertion order becomes the output
        // row order.
        Map<Object, RumResultRow> mapped = null;
        if (field != null)
        {
            mapped = new LinkedHashMap<Object, RumResultRow>(resultSet.size());
        }

        RumResultRow groupRow = null;
        RumResultRow row;

        // Aggregate rows into new set of group rows
        RumResultSet aggResults;
        Object groupValue;
        
        List<RumResultRow> resultRows = resultSet.getRows();
        // Locks on the row list itself for the whole fold and post-processing, so other code that
        // locks the same list cannot change it during iteration.
        synchronized (resultRows)
        {
            for (Iterator<RumResultRow> iter = resultRows.iterator(); iter.hasNext();)
            {
                row = iter.next();
                groupValue = null;
                if (mapped != null)
                {
                    // A row with no values skips the lookup: groupValue stays null and groupRow
                    // keeps whatever the previous iteration produced.
                    if (row.size() > 0)
                    {
                        groupValue = row.getValue(field); // null grouping is okay
                        groupRow = mapped.get(groupValue);
                    }
                }
                // groupRow is null for the first row of a group, or of the whole set without
                // grouping, so aggregate must start a new accumulated row in that case; its return
                // value becomes the group's row.
                groupRow = aggregateFunction.aggregate(groupRow, row, groupValue);
                if (mapped != null)
                {
                    mapped.put(groupValue, groupRow);
                }
            }
            
            // Post-process the aggregated rows
            if (field == null)
            {
                // One output row at index 0 of count 1: the post-processed row when
                // postProcessGroupRow returns one, otherwise the accumulated row itself.
                aggResults = RumResultSet.empty();
                RumResultRow newRow = aggregateFunction.postProcessGroupRow(groupRow, 0, 1);
                aggResults.addRow(newRow != null ? newRow : groupRow);
            }
            else
            {
                // The custom sort runs here only at this pointcut, so postProcessGroupRow then
                // sees rows in sorted order and the index it receives matches the sorted position.
                aggResults = new RumResultSet(new ArrayList<RumResultRow>(mapped.values()));
                if (SortPointcut.afterAggregationBeforePostProcessGroupRows.equals(sortPointcut))
                    applyCustomSort(aggResults);
                
                int count = aggResults.size();
                for (int i = 0; i < count; i++)
                {
                    row = aggResults.getRows().get(i);
                    // A null return keeps the accumulated row at that position.
                    RumResultRow newRow = aggregateFunction.postProcessGroupRow(row, i, count);
                    if (newRow != null)
                        aggResults.setRow(i, newRow);
                }
            }
        }

        // Gives the function a place to clear per-run state before its next use; the default reset
        // does nothing.
        aggregateFunction.reset();
        return aggResults;
    }

    /**
     * Sorts the given set in place and returns the same object; nothing happens when there is no
     * aggregate function or it has no custom sort.
     */
    public RumResultSet applyCustomSort(RumResultSet resultSet)
    {
        if (aggregateFunction != null && aggregateFunction.m_customSort != null)
        {
            resultSet.sort(aggregateFunction.m_customSort);
        }
        return resultSet;
    }
    
    public SortPointcut getCustomSortPointcut()
    {
        return sortPointcut;
    }
    
    public void setCustomSortPointcut(SortPointcut sortPointcut)
    {
        this.sortPointcut = sortPointcut;
    }
    
    /**
     * Runs every table function in list order, each receiving the previous one's output, after
     * giving each the query's time window, calendar, back-reference, invocation count and shard
     * count. This overload ignores preCache; the other two choose functions by it.
     */
    public RumResultSet applyTableFunctions(String dateSuffix, RumResultSet resultSet)
    {
        List<TableFunction> tf = new ArrayList<TableFunction>(functions.size());
        for (Function f : functions)
        {
            if (f.applyToTable())
            {
                f.setTimeWindow(getTimeWindow());
                f.setCalendar(calendar);
                f.setQuery(this);
                f.setQueryInvocationCount(invocationCount);
                f.setShardCount(shardCount);
                tf.add((TableFunction) f);
            }
        }

        if (tf.size() > 0)
            for (TableFunction f : tf)
            {
                resultSet = f.func(dateSuffix, resultSet);
            }
        return resultSet;
    }
    
    /**
     * Same chain, limited to table functions whose preCache equals the argument, so callers can
     * run the pre-cache and post-cache groups in separate passes.
     */
    public RumResultSet applyTableFunctions(RumResultSet resultSet, boolean preCache)
    {
        List<TableFunction> tf = new ArrayList<TableFunction>(functions.size());
        for (Function f : functions)
        {
            if (f.applyToTable() && ((TableFunction)f).preCache() == preCache)
            {
                f.setTimeWindow(getTimeWindow());
                f.setCalendar(calendar);
                f.setQuery(this);
                f.setQueryInvocationCount(invocationCount);
                f.setShardCount(shardCount);
                tf.add((TableFunction) f);
            }
        }

        if (tf.size() > 0)
            for (TableFunction f : tf)
                resultSet = f.func(resultSet);
        return resultSet;
    }
    
    /**
     * Same chain for table functions that are not preCache, with the query command passed through
     * to each one.
     */
    public RumResultSet applyTableFunctions(RumResultSet resultSet, QueryCommand queryCache)
    {
        List<TableFunction> tf = new ArrayList<TableFunction>(functions.size());
        for (Function f : functions)
        {
            if (f.applyToTable() && ! ((TableFunction)f).preCache())
            {
                f.setTimeWindow(getTimeWindow());
                f.setCalendar(calendar);
                f.setQuery(this);
                f.setQueryInvocationCount(invocationCount);
                f.setShardCount(shardCount);
                tf.add((TableFunction) f);
            }
        }

        if (tf.size() > 0)
            for (TableFunction f : tf)
            {
                resultSet = f.func(resultSet, queryCache);
            }
        return resultSet;
    }


    /**
     * Picks the functions whose preProcess and preTableFunctions both equal the arguments, so each
     * function belongs to exactly one of the four flag combinations, and applies them in list
     * order to every row. Rows are changed in place by func and collected into a new set. With no
     * matching function the input set itself is returned; with an empty input, one new row is made
     * only if some matching function applies to empty rows.
     */
    public RumResultSet applyFunctions(RumResultSet resultSet, boolean preProcess, boolean preTableFunctions)
    {
        List<Function> localFunctions = new ArrayList<Function>(functions.size());

        boolean needsAllRows = false;
        for (Function f : functions)
        {
            // Table functions whose flags match are included as well, but their row variant of
            // func does nothing.
            if (f.preProcess() == preProcess && f.preTableFunctions() == preTableFunctions)
            {
                f.setTimeWindow(getTimeWindow());
                f.setCalendar(calendar);
                f.setQuery(this);
                f.setQueryInvocationCount(invocationCount);
                f.setShardCount(shardCount);
                localFunctions.add(f);
                // Becomes true if any picked function runs on empty rows; it only matters when the
                // input has no rows.
                needsAllRows |= f.applyToEmptyRow();
            }
        }

        if (localFunctions.size() == 0)
        {
            return resultSet;
        }

        RumResultSet results = new RumResultSet(new ArrayList<RumResultRow>(resultSet.size()));
        if (resultSet.size() > 0)
        {
            for (RumResultRow resultRow : resultSet.getRows())
            {
                results.addRow(applyRowFunctions(resultRow, localFunctions));
            }
        }
        else if (needsAllRows)
            results.addRow(applyRowFunctions(null, localFunctions));

        return results;
    }

    /**
     * Given null, creates an empty row and runs only the functions that apply to empty rows; given
     * a row, runs all the functions on that same row and returns it.
     */
    private RumResultRow applyRowFunctions(RumResultRow resultRow, List<Function> localFunctions)
    {
        boolean emptyRow = false;
        if (resultRow == null)
        {
            resultRow = new RumResultRow();
            emptyRow = true;
        }

        // an empty row only gets the functions that apply to empty rows
        for (Function f : localFunctions)
        {
            if (!emptyRow || f.applyToEmptyRow())
            {
                f.func(resultRow);
            }
        }

        return resultRow;
    }

    /**
     * Resets args, functions, the slot counter and the hidden marker. The slot map, aggregate
     * function, starSchemaType and the has-flags keep their values.
     */
    public void clearArgs()
    {
        args.clear();
        functions.clear();
        nextSelectIndex = 0;
        hiddenMarker = -1;
    }

    /**
     * The from and to timestamps are read through the time window, so both print as -1 when it is
     * unset.
     */
    public String toString()
    {
        return "RumDomainQuery [starSchemaType=" + starSchemaType + ", args=" + args + ", functions=" + functions +
                ", fromTimestamp=" + getFromTimestamp() + ", toTimestamp=" + getToTimestamp() + ", limit=" + limit +
                ", selectCounter=" + nextSelectIndex + ", hiddenMarker=" + hiddenMarker + ", invocationCount=" + invocationCount +
                ", selectAll=" + selectAll + ", overrideIndexRequirement=" + overrideIndexRequirement + ", hasGroupby=" + hasGroupby + ", hasDimensions=" + hasDimensions + 
                ", hasDimensionOrder=" + hasDimensionOrder + ", hasOtherAndTotals="+hasOtherAndTotals+", greenUpperLimit="+greenUpperLimit+", yellowUpperLimit="+yellowUpperLimit+", skipApplyDefaults="+skipApplyDefaults+"]";
    }
    
    /**
     * Args with a null value are skipped; each line uses Arg.printPretty, which shows only select,
     * criteria, operator, order and group-by.
     */
    public String printPretty()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("--------------------------------------------------------------------------------");
        sb.append("\n\tcursor: "+cursor);
        sb.append("\n\tl2Enabled: "+l2Enabled);
        sb.append("\n\tCQ: "+continuousQuery);
        sb.append("\n\tshardCount: "+shardCount);
        sb.append("\n\tTimeWindow: "+timeWindow);
        sb.append("\n        args:");
        for (Map.Entry<RumField, Arg> entry : args.entrySet())
        {
            if(entry.getValue()==null)
                continue;
            sb.append("\n\t\t"+entry.getKey()+" - "+entry.getValue().printPretty());
        }
        sb.append("\n");
        return sb.toString();
    }
    
    /**
     * Only the summary and session field enums supply a serial number; any other schema, or none,
     * gives null.
     */
    public RumField getSerialNumberField()
    {
        if (getStarSchemaType() == RumSummaryField.class)
            return RumSummaryField.serialNumber;
        if (getStarSchemaType() == RumSessionField.class)
            return RumSessionField.serialNumber;
        return null;
    }
    
    /**
     * Looks up the constant named timestamp in the schema enum. Enum.valueOf throws
     * IllegalArgumentException when that enum has no such constant and NullPointerException when
     * starSchemaType is still null, so the schema must be set first.
     */
    public RumField getTimestampField()
    {
        return (RumField) Enum.valueOf(getStarSchemaType(), "timestamp");
    }

    /**
     * Builds text describing the query's content: args in insertion order without the serial
     * number field, functions and aggregate through their own signatures, then time and settings.
     * When a time window is set, the timestamp arg is left out and the window's raw string is
     * used, so two queries with the same window but different timestamp arg values give the same
     * text. Name, cursor and calendar are not included.
     */
    public String getSignature()
    {
        StringBuilder argsSig = new StringBuilder();
        boolean isFirst = true;
        for (Map.Entry<RumField, Arg> entry : args.entrySet())
        {
            if (entry.getKey() == getSerialNumberField())
                continue;
            if (entry.getKey() == getTimestampField() && timeWindow != null)
                continue;
            if (!isFirst)
                argsSig.append(", ");
            
            argsSig.append(entry.getKey().getClass().getSimpleName() + "." + entry.getKey().name() + "=" + entry.getValue().toString());
            isFirst = false;
        }
        
        String time = null;
        if (timeWindow != null)
            time = ", timeWindow=" + timeWindow.toRawString();
        else
            time = ", fromTimestamp=" + getFromTimestamp() + ", toTimestamp=" + getToTimestamp();
        
        return "RumDomainQuery [starSchemaType=" + starSchemaType + 
                ", args=" + argsSig.toString() + 
                ", functions=" + getFunctionSignature(functions) + 
                ", aggregate=" + (aggregateFunction == null ? "null" : aggregateFunction.getSignature()) +
                time +
                ", limit=" + limit +
                ", selectCounter=" + nextSelectIndex +
                ", hiddenMarker=" + hiddenMarker +
                ", selectAll=" + selectAll +
                ", overrideIndexRequirement=" + overrideIndexRequirement +
                ", hasGroupby=" + hasGroupby +
                ", hasDimensions=" + hasDimensions + 
                ", hasDimensionOrder=" + hasDimensionOrder + 
                ", hasOtherAndTotals="+hasOtherAndTotals+
                ", greenUpperLimit="+greenUpperLimit+
                ", yellowUpperLimit="+yellowUpperLimit+
                ", skipApplyDefaults="+skipApplyDefaults+"]";
    }
    
    /**
     * Comma-joins each function's signature in list order inside brackets; a null list gives the
     * text null.
     */
    private static String getFunctionSignature(List<Function> functions)
    {
        if (functions == null)
            return "null";
        StringBuilder s = new StringBuilder();
        s.append("[");
        boolean isFirst = true;
        for (Function f : functions)
        {
            if (!isFirst)
                s.append(",");
            s.append(f.getSignature());
            isFirst = false;
        }
        s.append("]");
        return s.toString();
    }


    public Map<RumField, Arg> getArgs()
    {
        return args;
    }

    public void setArgs(Map<RumField, Arg> args)
    {
        this.args = args;
    }

    public Map<Integer, RumQueryColumn> getSelectIndexes()
    {
        return selectIndexes;
    }

    public void setSelectIndexes(Map<Integer, RumQueryColumn> selectIndexes)
    {
        this.selectIndexes = selectIndexes;
    }

    /**
     * -1 when there is no window or the window has no start.
     */
    public long getFromTimestamp()
    {
        if (timeWindow != null && timeWindow.getStart() != null)
        {
            return timeWindow.getStart().getTime();
        }
        else
            return -1L;
    }

    /**
     * Replaces only the start point, so an existing end is kept; the window is created empty on
     * first use.
     */
    public void setFromTimestamp(long fromTimestamp)
    {
       if (timeWindow == null)
           timeWindow = new TimeInterval();
       timeWindow.setStart(new TimePoint(null, Long.valueOf(fromTimestamp), false));
    }

    /**
     * -1 when there is no window or the window has no end.
     */
    public long getToTimestamp()
    {
    	if (timeWindow != null && timeWindow.getEnd() != null)
    	{
    		return timeWindow.getEnd().getTime();
    	}
    	else
    		return -1L;
    }

    /**
     * Replaces only the end point, so an existing start is kept; the window is created empty on
     * first use.
     */
    public void setToTimestamp(long toTimestamp)
    {
       if (timeWindow == null)
           timeWindow = new TimeInterval();
       timeWindow.setEnd(new TimePoint(null, Long.valueOf(toTimestamp), true));
    }

    public void setCalendar(Calendar cal)
    {
        this.calendar = cal;
    }

    public Calendar getCalendar()
    {
        return calendar;
    }

    public String getTimeZone()
    {
        return timeZone;
    }

    public void setTimeZone(String timeZone)
    {
        this.timeZone = timeZone;
    }

    public Class<? extends Enum> getStarSchemaType()
    {
        return this.starSchemaType;
    }

    public void setStarSchemaType(Class<? extends Enum> enumType)
    {
        this.starSchemaType = enumType;
    }

    /**
     * Same counter as getNextSelectIndex; setting it directly changes how many slots
     * getSelectFields reads and where the next slot goes.
     */
    public int getSelectCounter()
    {
        return nextSelectIndex;
    }

    public void setSelectCounter(int selectCounter)
    {
        this.nextSelectIndex = selectCounter;
    }

    public List<Function> getFunctions()
    {
        return functions;
    }

    public void setFunctions(List<Function> functions)
    {
        this.functions = functions;
    }

    public int getHiddenMarker()
    {
        return hiddenMarker;
    }

    public void setHiddenMarker(int hiddenMarker)
    {
        this.hiddenMarker = hiddenMarker;
    }

    public int getInvocationCount()
    {
        return invocationCount;
    }

    public void setInvocationCount(int invocationCount)
    {
        this.invocationCount = invocationCount;
    }

    public int getShardCount()
    {
        return shardCount;
    }

    public void setShardCount(int shardCount)
    {
        this.shardCount = shardCount;
    }

    public boolean isSelectAll()
    {
        return selectAll;
    }

    public boolean isHasDimensionOrder() 
    {
        return hasDimensionOrder;
    }

    public void setHasDimensionOrder(boolean hasDimensionOrder) 
    {
        this.hasDimensionOrder = hasDimensionOrder;
    }
    
    public void setSelectAll(boolean selectAll)
    {
        this.selectAll = selectAll;
    }

    public boolean isOverrideIndexRequirement()
    {
        return overrideIndexRequirement;
    }

    public void setOverrideIndexRequirement(boolean overrideIndexRequirement)
    {
        this.overrideIndexRequirement = overrideIndexRequirement;
    }

    public boolean isHasGroupby()
    {
        return hasGroupby;
    }

    public void setHasGroupby(boolean hasGroupby)
    {
        this.hasGroupby = hasGroupby;
    }

    public boolean isHasDimensions()
    {
        return hasDimensions;
    }

    public void setHasDimensions(boolean hasDimensionTables)
    {
        this.hasDimensions = hasDimensionTables;
    }
    
    public boolean hasOtherAndTotals()
    {
    	return hasOtherAndTotals;
    }

    public void setHasOtherAndTotals(boolean hasOtherAndTotals)
    {
    	this.hasOtherAndTotals = hasOtherAndTotals;
    }
    
    public void setGreenUpperLimit(int greenUpperLimit)
    {
    	this.greenUpperLimit = greenUpperLimit;
    }
    
    public int getGreenUpperLimit()
    {
    	return greenUpperLimit;
    }
    
    public void setYellowUpperLimit(int yellowUpperLimit)
    {
    	this.yellowUpperLimit = yellowUpperLimit;
    }
    
    public int getYellowUpperLimit()
    {
    	return yellowUpperLimit;
    }

    public boolean isSkipApplyDefaults()
    {
        return skipApplyDefaults;
    }

    public void setSkipApplyDefaults(boolean skipApplyDefaults)
    {
        this.skipApplyDefaults = skipApplyDefaults;
    }

    /**
     * The stored flag counts only while the debug property, read with a default of false, is not
     * set.
     */
    public boolean isL2Enabled()
    {
        return l2Enabled && ! PropertyRegistry.getBoolean("rum.continuous.query.debug.disable", false);
    }

    public void setL2Enabled(boolean l2Enabled)
    {
        this.l2Enabled = l2Enabled;
    }
    
    /**
     * The clone gets its own args map with cloned Args, its own functions list, its own
     * selectIndexes map and its own copy of the time window. The Function objects, the aggregate
     * function, calendar and transient maps are shared, so changing one of them on the clone also
     * changes the original.
     */
    @Override
    public RumDomainQuery clone()
    {
        try
        {
            RumDomainQuery clone = (RumDomainQuery)super.clone();
            clone.args = new LinkedHashMap<RumField, RumDomainQuery.Arg>(clone.args);
            // Each Arg is cloned so that select indexes or values later set on the clone's args do
            // not reach this query's args.
            for (Map.Entry<RumField, Arg> e : clone.args.entrySet())
                e.setValue(e.getValue().clone());
            clone.functions = new ArrayList<RumDomainQuery.Function>(clone.functions);
            clone.selectIndexes = new HashMap<Integer, RumQueryColumn>(clone.selectIndexes);
            // A deep copy through serialization, so refreshing or editing the clone's window does
            // not move this query's window.
            clone.timeWindow = SerializationUtils.clone(timeWindow);

            return clone;
        }
        catch (CloneNotSupportedException e)
        {
            throw new RuntimeException(e);
        }
    }
    
    /**
     * Returns false as soon as any summary or session field arg has a name starting with
     * customMetric or customTimer; fields of other types are not checked, and an empty arg map
     * gives true.
     */
    public boolean isRollupComparable()
    {
        for (Map.Entry<RumField, Arg> e : args.entrySet())
        {
            if (e.getKey() instanceof RumSummaryField)
            {
                RumSummaryField f = (RumSummaryField)(e.getKey());
                if (f.name().startsWith("customMetric") || f.name().startsWith("customTimer"))
                {
                    return false;
                }
            }
            else if (e.getKey() instanceof RumSessionField)
            {
                RumSessionField f = (RumSessionField)e.getKey();
                if (f.name().startsWith("customMetric") || f.name().startsWith("customTimer"))
                {
                    return false;
                }
            }
        }
        return true;
    }
    
    /**
     * Works on a clone, whose args map is separate, so removing the AB test and page group args
     * leaves this query unchanged. A non-null compareTo becomes a hidden AB test name arg, which
     * filters without taking a select slot.
     */
    public RumDomainQuery createCompareToQuery(String compareTo) 
    {
        RumDomainQuery result = clone();
        
        result.args.remove(RumABTestField.name);
        result.args.remove(RumABTestField.id);
        result.args.remove(RumPageGroupField.name);
        result.args.remove(RumPageGroupField.id);
        if (compareTo != null)
            result.addArg(RumABTestField.name, new Hidden(compareTo));
        
        return result;
    }
    
    public boolean isContinuousQuery()
    {
        // the debug property forces continuous queries off
        if (PropertyRegistry.getBoolean("rum.continuous.query.debug.disable"))
            return false;
        return continuousQuery;
    }

    public void setContinuousQuery(boolean continuousQuery)
    {
        this.continuousQuery = continuousQuery;
    }
    
    /**
     * Ignored while the debug property disables continuous queries.
     */
    public void setWhitelistedContinuousQuery(boolean continuousQuery)
    {
        if (PropertyRegistry.getBoolean("rum.continuous.query.debug.disable"))
            return;
        this.continuousQuery = continuousQuery;
    }

    public boolean isDeferredExecution()
    {
        return deferredExecution;
    }

    public void setDeferredExecution(boolean deferredExecution)
    {
        this.deferredExecution = deferredExecution;
    }
    
    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }
    
    public boolean isTopN() {
        return isTopN;
    }

    public void setTopN(boolean isTopN) {
        this.isTopN = isTopN;
    }

    public int getTopNLimit()
    {
        return topNLimit;
    }

    public void setTopNLimit(int topN)
    {
        this.topNLimit = topN;
    }
    
    public RumField getTopNColumn()
    {
        return topNColumn;
    }
    
    public void setNoopsIncluded(boolean include)
    {
        noopsIncluded = include;
    }
    
    public boolean isNoopsIncluded()
    {
        return noopsIncluded;
    }

    public void setTopNColumn(RumField topNColumn) 
    {
        this.topNColumn = topNColumn;
    }
    
    public RumField getIdField()
    {
        return idField;
    }
    
    public void setIdField(RumField idField)
    {
        this.idField = idField;
    }
    
    public RumField getNameField()
    {
        return nameField;
    }
    
    public void setNameField(RumField nameField)
    {
        this.nameField = nameField;
    }

    public ComputedFields getRowOperationColumn()
    {
        return rowOperationColumn;
    }

    public void setRowOperationColumn(ComputedFields rowOperationColumn)
    {
        this.rowOperationColumn = rowOperationColumn;
    }

    public ComputedFields getRowOrderColumn()
    {
        return rowOrderColumn;
    }

    public void setRowOrderColumn(ComputedFields rowOrderColumn)
    {
        this.rowOrderColumn = rowOrderColumn;
    }

    public RumTimerDefinition getTimerDefinition()
    {
        return timerDefinition;
    }
    
    public void setTimerDefinition(RumTimerDefinition timerDefinition)
    {
        this.timerDefinition = timerDefinition;
    }
    
    private boolean isTimeSeries = false;
    
    public void setTimeSeries(boolean isTimeSeries) 
    {
        this.isTimeSeries = isTimeSeries;
    }

    public boolean isTimeSeries() {
        return isTimeSeries;
    }
    
    public String getCompareTo() 
    {
        return compareTo;
    }

    public void setCompareTo(String compareTo) 
    {
        this.compareTo = compareTo;
    }
    
    /**
     * Widens an int histogram into a new long array of the same length; null gives a zero-filled
     * array of NUM_BUCKETS entries.
     */
    public static long[] expandHistogram(int[] histogram)
    {
        if(histogram == null)
            return new long[RumBucketUtilityBelt.NUM_BUCKETS];
        long[] longHistogram = new long[histogram.length];
        for (int i = 0; i < longHistogram.length; i++)
            longHistogram[i] = histogram[i];
        return longHistogram;
    }

    /**
     * Adds the second row's histogram into the first one's, bucket by bucket. An int[] value is
     * widened into a new array first, while a long[] value is used directly and so changed in
     * place. Example: int[]{1,2} and long[]{3,4} give a new long[]{4,6}. When one side is null the
     * other is returned as is; the second array must be at least as long as the first.
     */
    public static long[] getAndExpandHistogramSum(RumResultRow result, RumResultRow result2, RumQueryColumn histo)
    {
        Object i1value = result.getValue(histo);
        Object i2value = result2.getValue(histo);
        long[] i1 = (i1value instanceof int[]) ? expandHistogram((int[])i1value) : (long[])i1value;
        long[] i2 = (i2value instanceof int[]) ? expandHistogram((int[])i2value) : (long[])i2value;
        if (i1 == null)
            return i2;
        if (i2 == null)
            return i1;
        for (int i = 0; i < i1.length; i++)
        {
            i1[i] += i2[i];
        }
        return i1;        
    }
    
    /**
     * Adds into the first row's int array in place and returns it: for {1,2} and {3,4} that array
     * becomes {4,6}. Either value being null returns the other; both values must be int[].
     */
    public static int[] getHistogramSum(RumResultRow result, RumResultRow result2, RumQueryColumn histo)
    {
        int[] i1 = (int[])result.getValue(histo);
        int[] i2 = (int[])result2.getValue(histo);
        if (i1==null)
            return i2;
        if (i2==null)
            return i1;
        for (int i=0; i<i1.length; i++)
        {
            i1[i] += i2[i];
        }
        return i1;
    }
    
    /**
     * Sums both rows' histograms into the first row's array, then totals it: {1,2} and {3,4} give
     * 10, and the first row now holds {4,6}.
     */
    public static int getHistogramSumTotal(RumResultRow result, RumResultRow result2,RumQueryColumn histo)
    {
        return getHistogramSum(getHistogramSum(result, result2, histo));
    }
    
    /**
     * Total of one row's int histogram; a null value gives 0.
     */
    public static int getHistogramSumTotal(RumResultRow result, RumQueryColumn histo)
    {
        return getHistogramSum((int[])result.getValue(histo));
    }
    /**
     * Accepts either int[] or long[] in the row; an int[] is widened first, and a null value
     * totals 0.
     */
    public static long getExpandedHistogramSumTotal(RumResultRow result, RumQueryColumn histo)
    {
        Object i1value = result.getValue(histo);
        long[] i1 = (i1value instanceof int[]) ? expandHistogram((int[])i1value) : (long[])i1value;
        return getHistogramSum(i1);
    }
    
    /**
     * Plain int sum of all buckets; null gives 0, and the total wraps around on overflow.
     */
    public static int getHistogramSum(int[] histogram)
    {
        int total = 0;

        if (histogram != null)
        {
            for (int index = 0; index < histogram.length; index++)
            {
                total += histogram[index];
            }
        }
        
        return total;
    }
    
    public static long getHistogramSum(long[] histogram)
    {
        long total = 0;
        
        if (histogram != null)
        {
            for (int i = 0; i < histogram.length; i++)
            {
                total += histogram[i];
            }
        }
        return total;
    }

    /**
     * null gives 0; an array is totalled as an int histogram, so it must be int[]; any other value
     * must be a Number and is truncated by intValue.
     */
    public static Integer getIntTotalFromField(RumResultRow row, RumQueryColumn field)
    {
        Object value = row.getValue(field);
        if (value == null)
            return 0;
        if (value.getClass().isArray())
            return getHistogramSumTotal(row, field);
        else
            return ((Number)value).intValue();
    }
    /**
     * Same rules as getIntTotalFromField with a long result, and arrays may be either int[] or
     * long[].
     */
    public static Long getLongTotalFromField(RumResultRow row, RumQueryColumn field)
    {
        Object value = row.getValue(field);
        if (value == null)
            return 0L;
        if (value.getClass().isArray())
            return getExpandedHistogramSumTotal(row, field);
        else
            return ((Number)value).longValue();
    }

    
    /**
     * One field's part of the query: a filter value with operator or range, an exists or nil
     * marker, and select, order, group-by and aggregate settings.
     */
    public static class Arg implements Serializable, Cloneable
    {
        private static final long serialVersionUID = 1L;
        protected boolean m_selectField;
        protected Flag m_aggregateFunction;
        protected Projection m_customAggregation;
        
        private String m_value;
        private String m_rangeValue;
        private boolean m_exists;
        private boolean m_nil;
        
        /**
         * Slot in the query's select list; -1 means none until addArg assigns one, and clone
         * copies it with the other fields.
         */
        private int m_selectFieldIndex = -1;

        private Flag m_orderByField;
        private boolean m_groupBy;
        private Operator m_operator;
        private String m_type;

        public Arg()
        {}

        /**
         * Range constructor, must have:
         * 
         * 1) Non-null String values
         * 2) Values not matching the magic enum values
         * 
         */
        public Arg(String value, String valueRange, Flag... flags)
        {
            // Lower-casing makes the marker check case-insensitive. Range Args store no operator
            // and no type, unlike single-value Args.
            if (value == null || valueRange == null || value.toLowerCase().equals(TRUE) || valueRange.toLowerCase().equals(TRUE) || value.toLowerCase().equals(FALSE) || valueRange.toLowerCase().equals(FALSE))
            {
                throw new IllegalArgumentException("Range constructor only supports matching values for equality");
            }
            m_value = value;
            m_rangeValue = valueRange;
            constructFlagValues(flags);
        }

        /**
         * Single value with the eq operator; the next constructor handles null and the TRUE and
         * FALSE markers.
         */
        public Arg(String value, Flag... flags)
        {
            this(value, Operator.eq, flags);
        }
        
        
        /**
         * Flags are applied first, so the early returns keep them. null makes a nil test, the TRUE
         * marker an exists test and the FALSE marker a not-exists test, each with no value and no
         * operator. Any other value is stored as its toString with its simple class name as type:
         * Integer 5 becomes value 5 with type Integer.
         */
        public Arg(Object value, Operator operator, Flag... flags)
        {
            if (flags != null)
                constructFlagValues(flags);
            
            if (value == null)
            {
                m_value = null;
                m_exists = false;
                m_nil = true;
                return;
            }

            if (value instanceof String && ((String)value).toLowerCase().equals(TRUE))
            {
                m_value = null;
                m_exists = true;
                m_nil = false;
                return;
            }

            if (value instanceof String && ((String)value).toLowerCase().equals(FALSE))
            {
                m_value = null;
                m_exists = false;
                m_nil = false;
                return;
            }

            m_value = value.toString();
            m_type = value.getClass().getSimpleName();
            m_exists = false;
            m_nil = false;
            m_operator = operator;
        }
        
        public String printPretty()
        {
            return "SELECT = "+m_selectField+" CRITERIA = "+m_value+" OPERATOR = "+m_operator+" ORDER_BY "+m_orderByField+" GROUP_BY "+m_groupBy;
        }
        
        /**
         * Null entries are skipped, and every Flag constant has a case, so the default branch is
         * reached only for a constant without one. Example: (asc, count, desc, sum) leaves desc as
         * the order and sum as the aggregate.
         */
        private void constructFlagValues(Flag[] flags)
        {
            if(flags==null)
                return;
            for (int i = 0; i < flags.length; i++)
            {
                if (flags[i] == null)
                    continue;

                switch (flags[i])
                {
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
                    case count:
                        m_aggregateFunction = Flag.count;
                        break;
                    case countDistinct:
                        m_aggregateFunction = Flag.countDistinct;
                        break;
                    case avg:
                        m_aggregateFunction = Flag.avg;
                        break;
                    case min:
                        m_aggregateFunction = Flag.min;
                        break;
                    case max:
                        m_aggregateFunction = Flag.max;
                        break;
                    case sum:
                        m_aggregateFunction = Flag.sum;
                        break;
                    case bool_or:
                        m_aggregateFunction = Flag.bool_or;
                        break;
                    case custom:
                        m_aggregateFunction = Flag.custom;
                        break;
                    default:
                        throw new IllegalArgumentException("Unsupported flag: "+flags[i].name());
                }

            }
        }

        public String getValue()
        {
            return m_value;
        }
        
        public String getRangeValue()
        {
            return m_rangeValue;
        }

        public Operator getOperator()
        {
            return m_operator;
        }
        
        public String getType()
        {
            return m_type;
        }

        public boolean getExists()
        {
            return m_exists;
        }

        public boolean isNil()
        {
            return m_nil;
        }

        public boolean isSelectField()
        {
            return m_selectField;
        }

        public Flag getOrderByField()
        {
            return m_orderByField;
        }

        public boolean getGroupBy()
        {
            return m_groupBy;
        }

        public void setGroupBy(boolean groupBy)
        {
            this.m_groupBy = groupBy;
        }

        public Flag getAggregateFunction()
        {
            return m_aggregateFunction;
        }

        public void setAggregateFunction(Flag aggregateFunction)
        {
            this.m_aggregateFunction = aggregateFunction;
        }

        public void setValue(String value)
        {
            this.m_value = value;
        }
        
        public void setRangeValue(String rangeValue)
        {
            this.m_rangeValue = rangeValue;
        }
        
        public void setOperator(Operator operator)
        {
            this.m_operator = operator;
        }
        
        public void setType(String type)
        {
            this.m_type = type;
        }

        public void setExists(boolean exists)
        {
            this.m_exists = exists;
        }

        public void setNil(boolean nil)
        {
            this.m_nil = nil;
        }

        public void setSelectField(boolean selectField)
        {
            this.m_selectField = selectField;
        }

        public void setOrderByField(Flag orderByField)
        {
            this.m_orderByField = orderByField;
        }
        
        public int getSelectFieldIndex()
        {
            return m_selectFieldIndex;
        }
        
        public void setSelectFieldIndex(int selectFieldIndex)
        {
            this.m_selectFieldIndex = selectFieldIndex;
        }


        /**
         * Shallow field copy: Strings and enums are immutable, while the custom aggregation object
         * is shared between the copies.
         */
        @Override
        protected Arg clone()
        {
            try
            {
                return (Arg)super.clone();
            }
            catch (CloneNotSupportedException e)
            {
                throw new RuntimeException(e);
            }
        }

        public String toString()
        {
            return "Arg [m_type=" + m_type + ", m_selectField=" + m_selectField + ", m_aggregateFunction=" + m_aggregateFunction
                    + (m_customAggregation == null ? "" : ", m_customAggregation=" + m_customAggregation)
                    + ", m_value=" + m_value + ", m_rangeValue=" + m_rangeValue + ", m_operator=" + m_operator + ", m_exists=" + m_exists + ", m_nil=" + m_nil
                    + ", m_selectFieldIndex=" + m_selectFieldIndex + ", m_orderByField=" + m_orderByField
                    + ", m_groupBy=" + m_groupBy + "]";
        }
    }

    /**
     * Sets ne after the superclass has stored the value, also for null or a TRUE or FALSE marker,
     * where Arg alone would leave no operator. Not a Hidden, so addArg treats it as visible.
     */
    public static class Negate extends Arg
    {
        private static final long serialVersionUID = 1L;

        public Negate(String value, Flag... flags)
        {
            super(value, flags);
            setOperator(Operator.ne);
        }
    }

    /**
     * Extends Negate rather than Hidden, so addArg's Hidden check does not match it and a selected
     * one still takes a slot.
     */
    public static class NegateHidden extends Negate
    {
        private static final long serialVersionUID = 1L;

        public NegateHidden(String value, Flag... flags)
        {
            super(value, flags);
        }
    }

    /**
     * Always a select Arg, since the flag is forced after construction, whatever flags were
     * passed.
     */
    public static class Selection extends Arg
    {
        private static final long serialVersionUID = 1L;

        public Selection(String from, String to, Flag... flags)
        {
            super(from, to, flags);
            this.m_selectField = true;
        }
        
        public Selection(String value, Flag... flags)
        {
            super(value, flags);
            this.m_selectField = true;
        }
    }

    /**
     * Still a select, but addArg gives it no slot and records it in the hidden marker instead.
     */
    public static class Hidden extends Selection
    {
        private static final long serialVersionUID = 1L;
        
        public Hidden(String from, String to, Flag... flags)
        {
            super(from, to, flags);
        }
        
        public Hidden(String value, Flag... flags)
        {
            super(value, flags);
        }
    }

    /**
     * IN filter that selects only when given the select flag; a later visible re-add of the same
     * field keeps the in operator.
     */
    public static class IN extends Arg
    {
        private static final long serialVersionUID = 1L;

        public IN(String value, Flag... flags)
        {
            super(value, flags);
            setOperator(Operator.in);
        }
    }

    /**
     * Hidden select with the in operator; forcing the operator after construction overrides the
     * default eq.
     */
    public static class INHidden extends Hidden
    {
        private static final long serialVersionUID = 1L;

        public INHidden(String value, Flag... flags)
        {
            super(value, flags);
            setOperator(Operator.in);
        }
    }

    /**
     * Hidden select with the not_in operator, forced after construction like INHidden.
     */
    public static class NotINHidden extends Hidden
    {
        private static final long serialVersionUID = 1L;

        public NotINHidden(String value, Flag... flags)
        {
            super(value, flags);
            setOperator(Operator.not_in);
        }
    }

    /**
     * Always runs in the pre-table-functions pass of applyFunctions; subclasses supply fields().
     */
    public static abstract class ContainerFunction extends Function
    {
        private static final long serialVersionUID = 1L;

        public abstract RumField[] fields();

        @Override
        protected boolean preTableFunctions()
        {
            return true; 
        }
    }

    /**
     * A computed column or row hook. The query fills in its time window, calendar, counters and
     * back-reference just before each run, so these are unset until the first apply call. The flag
     * methods choose the pass: applyToTable for table functions, otherwise the preProcess and
     * preTableFunctions pair checked by applyFunctions.
     */
    public static abstract class Function implements RumQueryColumn, Serializable
    {
        private static final long serialVersionUID = 1L;
        /**
         * -1 until addFunction gives the function a slot; hidden functions keep -1.
         */
        private int m_selectFieldIndex = -1;
        private TimeInterval m_timeWindow = null;
        private Calendar m_calendar;
        private int m_queryInvocationCount;
        private int m_shardCount;
        private RumDomainQuery m_query;

        protected abstract String getSignature();

        public abstract void func(RumResultRow row);
        
        /**
         * Hidden functions get no select index of their own.
         */
        protected boolean isHidden() { return false; } 
         
        public abstract RumQueryColumn[] getFields();
        
        
        /**
         * Selects the pass of applyFunctions in which this function runs.
         */
        protected boolean preProcess(){
            return false; 
        }

        /**
         * Selects the pass of applyFunctions in which this function runs.
         */
        protected boolean preTableFunctions()
        {
            return false;
        }

        /**
         * This controls whether the function gets invoked on null rows (happens when the rum query has no results).
         * The default will skip these.
         */
        protected boolean applyToEmptyRow(){
            return false ;
        }
       
        /**
         * This should return true when the function runs over a whole result set instead of row by row.
         */
        protected boolean applyToTable()
        {
            return false; 
        }


        public int getQueryInvocationCount()
        {
            return m_queryInvocationCount;
        }

        /**
         * Private, so only the enclosing query sets it, just before each run.
         */
        private void setQueryInvocationCount(int queryInvocationCount)
        {
            this.m_queryInvocationCount = queryInvocationCount;
        }
        
        public int getShardCount()
        {
            return m_shardCount;
        }

        public void setShardCount(int shardCount)
        {
            this.m_shardCount = shardCount;
        }

        public int getSelectFieldIndex()
        {
            return m_selectFieldIndex;
        }

        public void setSelectFieldIndex(int selectFieldIndex)
        {
            this.m_selectFieldIndex = selectFieldIndex;
        }

        public final void setTimeWindow(TimeInterval timeWindow) 
        {
            this.m_timeWindow = timeWindow;
        }

        public final TimeInterval getTimeWindow() 
        {
            return m_timeWindow;
        }
        
        /**
         * -1 when the query has not yet pushed a window into this function, or the window has no
         * start.
         */
        protected final long getFromTimestamp()
        {
            if (m_timeWindow != null && m_timeWindow.getStart() != null)
            {
                return m_timeWindow.getStart().getTime();
            }
            else
                return -1L;
        }

        protected final long getToTimestamp()
        {
            if (m_timeWindow != null && m_timeWindow.getEnd() != null)
            {
                return m_timeWindow.getEnd().getTime();
            }
            else
                return -1L;
        }
        
        private void setCalendar(Calendar calendar)
        {
            this.m_calendar = calendar;
        }

        protected final Calendar getCalendar()
        {
            return m_calendar;
        }
        
        protected final void setQuery(RumDomainQuery query) 
        {
            this.m_query = query;
        }

        protected final RumDomainQuery getQuery() 
        {
            return m_query;
        }


        public abstract RumQueryColumn getOutputField();
    }
    
    /**
     * Works on a whole result set. Hidden, so addFunction never gives it a slot, and it has no
     * output field. preCache decides which applyTableFunctions pass runs it; each func overload
     * returns its input unchanged unless a subclass overrides it.
     */
    public abstract static class TableFunction extends Function
    {
        private static final long serialVersionUID = 1L;

        /**
         * TableFunctions can only apply to a table.
         */
        @Override
        protected final boolean applyToTable()
        {
            return true; 
        }

        @Override
        protected boolean isHidden()
        {
            return true;
        }

        @Override
        public final RumQueryColumn getOutputField()
        {
            return null;
        }

        @Override
        public final RumQueryColumn[] getFields()
        {
            return null; 
        }
        
        
        protected boolean preCache()
        {
            return false;
        }
         
        protected RumResultSet func(String dateSuffix, RumResultSet resultSet)
        {
            return resultSet;
        }

        protected RumResultSet func(RumResultSet resultSet)
        {
            return resultSet;
        }

        protected RumResultSet func(RumResultSet resultSet, QueryCommand queryCache)
        {
            return resultSet;
        }
        
        // Table functions override the func methods above, so the row variant does nothing
        @Override
        public final void func(RumResultRow row)
        {
        }
        
    }

    
    /**
     * Folds rows into group rows for applyAggregateFunction. m_params holds the constructor
     * arguments, and the no-argument constructor stores null there. setAggregateFunction sets the
     * query back-reference.
     */
    public abstract static class AggregateFunction implements Serializable
    {
        private static final long serialVersionUID = 1L;
        private String m_domainSuffixId;
        private RumDomainQuery m_query;
        private RumDomainQuery m_detachedQuery;
        private RumResultSet m_detachedRS;
        private CustomSort m_customSort;
        protected Object[] m_params;
        
        public AggregateFunction()
        {
            this((Object[])null);
        }
        
        public AggregateFunction(Object... params)
        {
            this.m_params = params;
        }

        public abstract String getSignature();
        protected abstract RumResultRow aggregate(RumResultRow groupRow, RumResultRow row, Object groupField);


        /**
         * Merges the transaction ids and the serial number of inputRow into outputRow.
         * @param outputRow the aggregated result row
         * @param inputRow the 'next' result to be added
         */
        public static void aggregateSerialNumbers(RumResultRow outputRow, RumResultRow inputRow, RumField serialNumberColumn)
        {
            // Created ids keep the lower value, modified ids and serial numbers the higher one; a
            // null on the input side leaves the output unchanged, and a null on the output side
            // takes the input's value. Example: created 5 and 3 give 3, modified 7 and 9 give 9.
            // The serial value must be a Long.
            Long outcreated = outputRow.getCreatedTransactionId();
            Long outmodified = outputRow.getModifiedTransactionId();
            Long createdTransactionId = inputRow.getCreatedTransactionId();
            Long modifiedTransactionId = inputRow.getModifiedTransactionId();
            if (createdTransactionId != null)
            {
                if (outcreated != null)
                {
                    outputRow.setCreatedTransactionId(Math.min(createdTransactionId, outcreated));
                }
                else
                {
                    outputRow.setCreatedTransactionId(createdTransactionId);
                }
            }
            if (modifiedTransactionId != null)
            {
                if (outmodified != null)
                {
                    outputRow.setModifiedTransactionId(Math.max(modifiedTransactionId, outmodified));
                }
                else
                {
                    outputRow.setModifiedTransactionId(modifiedTransactionId);
                }
            }

            Long outSerial = (Long)outputRow.getValue(serialNumberColumn);
            Long inSerials = (Long)inputRow.getValue(serialNumberColumn);
            if (inSerials != null)
            {
                if (outSerial != null)
                {
                    outputRow.setValue(serialNumberColumn, Math.max(outSerial, inSerials));
                }
                else
                {
                    outputRow.setValue(serialNumberColumn, inSerials);
                }
            }
        }
        
        /**
         * Called once per output row with its position and the row count; returning null keeps the
         * accumulated row.
         */
        protected RumResultRow postProcessGroupRow(RumResultRow groupRow, int index, int count)
        {
            return groupRow;
        }

        protected void preProcess(RumResultSet resultSet)
        {
        }

        /**
         * null means no grouping: applyAggregateFunction then folds all rows into a single row.
         */
        protected RumQueryColumn getGroupbyField()
        {
            return null;
        }

        public RumDomainQuery getQuery()
        {
            return m_query;
        }

        public RumDomainQuery getDetachedQuery()
        {
            return m_detachedQuery;
        }
        
        public void setDetachedRS(RumResultSet detachedRS)
        {
            this.m_detachedRS = detachedRS;
        }
        
        public RumResultSet getDetachedRS()
        {
            return this.m_detachedRS;
        }
        
        public void setDetachedQuery(RumDomainQuery detachedQuery)
        {
            this.m_detachedQuery = detachedQuery;
        }

        public void setCustomSort(CustomSort customSort)
        {
            this.m_customSort = customSort;
        }
        

        private void setQuery(RumDomainQuery m_query)
        {
            this.m_query = m_query;
        }
        
        public String getDomainSuffixId()
        {
            return m_domainSuffixId;
        }

        public void setDomainSuffixId(String domainSuffixId)
        {
            this.m_domainSuffixId = domainSuffixId;
        }

        /**
         * Return the max of the field in the two rows
         */
        protected int getFieldsIntMax(RumResultRow row1, RumResultRow row2, RumQueryColumn field)
        {
            int val1 = row1.getIntValue(field);
            int val2 = row2.getIntValue(field);
            return Math.max(val1, val2);
        }
        
        protected long getFieldsLongMax(RumResultRow row1, RumResultRow row2, RumQueryColumn field)
        {
            long val1 = row1.getLongValue(field);
            long val2 = row2.getLongValue(field);
            return Math.max(val1, val2);
        }
        
        protected int getFieldsIntMin(RumResultRow row1, RumResultRow row2, RumQueryColumn field)
        {
            int val1 = row1.getIntValue(field);
            int val2 = row2.getIntValue(field);
            return Math.min(val1, val2);
        }
        
        protected long getFieldsLongMin(RumResultRow row1, RumResultRow row2, RumQueryColumn field)
        {
            long val1 = row1.getLongValue(field);
            long val2 = row2.getLongValue(field);
            return Math.min(val1, val2);
        }
        
        /**
         * Plain int addition, which wraps around on overflow; the long variant below has a wider
         * range.
         */
        protected int getFieldsIntSum(RumResultRow row1, RumResultRow row2, RumQueryColumn field)
        {
            int val1 = row1.getIntValue(field);
            int val2 = row2.getIntValue(field);
            return val1 + val2;
        }
        
        protected long getFieldsLongSum(RumResultRow row1, RumResultRow row2, RumQueryColumn field)
        {
            long val1 = row1.getLongValue(field);
            long val2 = row2.getLongValue(field);
            return val1 + val2;
        }
        
        /**
         * Called by applyAggregateFunction after each run; does nothing unless a subclass
         * overrides it.
         */
        public void reset(){};
        
    }
    
    /**
     * Comparator used by applyCustomSort; subclasses implement compare over the columns given at
     * construction.
     */
    public abstract static class CustomSort implements Comparator<RumResultRow>, Serializable
    {
        private static final long serialVersionUID = 1L;
        protected RumQueryColumn[] columns;
        
        public CustomSort(RumQueryColumn... columns)
        {
            this.columns = columns;
        }
       }

    /**
     * Replaces the window object itself; the timestamp getters and getSignature read from it.
     */
    public void setTimeWindow(TimeInterval timeWindow)
    {
        this.timeWindow = timeWindow;
        
    }

    public TimeInterval getTimeWindow()
    {
        return timeWindow;
    }

    /**
     * Calls refresh on the window, then writes its start and end times as decimal strings into the
     * timestamp arg's value and range, so the arg matches the window. Nothing changes without a
     * window, and only the window is refreshed when there is no timestamp arg.
     */
    public void updateTimeWindow()
    {
        if(timeWindow!=null){
            timeWindow.refresh();
            TimePoint fromPoint = timeWindow.getStart();
            TimePoint toPoint = timeWindow.getEnd();
            
            Map<RumField, Arg> args2 = getArgs();
            RumField tsField = null ;
            Arg  arg = args2.get(getTimestampField());
            if (arg!=null)
            {
                arg.setValue(fromPoint.getTime().toString());
                arg.setRangeValue(toPoint.getTime().toString());
            }
        }
    }

    /**
     * Zeroes the values of queried custom timers and metrics in rows that are not newer than the
     * timestamp paired with each field in the metadata map. Fields whose timestamp is before the
     * query's start, or that the query does not use, are left alone. Example: start 1000 and field
     * timestamp 5000: a row at 4000 is zeroed, a row at 6000 keeps its value. Rows change in place
     * and the same set is returned.
     */
    public RumResultSet filterCustomTimersAndMetrics(
            Map<? extends RumFactTableField, Long> customTimersAndMetricsMetadata,
            RumResultSet resultSet)
    {
        if (!hasCustomTimersOrMetrics || customTimersAndMetricsMetadata == null)
            return resultSet;

        RumField timestampField = getTimestampField();
        
        for (Map.Entry<? extends RumFactTableField, Long> metricData : customTimersAndMetricsMetadata.entrySet())
        {
           RumFactTableField customField = metricData.getKey();
           Long customFieldTimestamp = metricData.getValue();

           if (getFromTimestamp() > customFieldTimestamp)
               continue;

           if (!hasArg(customField))
           {
               continue;
           }
   
           // zero the values of rows that are not newer than the field's timestamp
           for(RumResultRow row : resultSet.getRows())
           {
               if(row.isNull(customField))
                   continue;
              
               if (timestampField != null)
               {
                   Object value = row.getValue(timestampField);
                   // A row without a timestamp counts as not newer and is zeroed.
                   if (value != null)
                   {
                       Long timestamp = (Long)value;
                       if (timestamp > customFieldTimestamp)
                           continue;
                   }
               }
                   
                   
               if (customField.isHistogram())
               {
                   // Histogram arrays are zeroed in place, so the value must be an int[].
                   Arrays.fill((int[])row.getValue(customField), 0);
               }
               else
               {
                   row.setValue(customField, 0);
               }
           }
       }
       
       return resultSet;
    }
}
