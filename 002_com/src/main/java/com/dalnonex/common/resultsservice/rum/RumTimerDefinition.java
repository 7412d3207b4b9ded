/*
 * Defines a fixed catalogue of timer definitions, each tying a string id to six summary fields and
 * six computed query fields, plus an all-null "None" entry. Every constructor call registers the
 * new instance in a static id-to-definition map, which getByID reads. This works because of the
 * order in which the static fields initialise: the map is created first, then the nineteen
 * constants, then the array that lists them. getCustomTimerDefinition relies on that array's
 * order, where custom timers 0 to 9 sit at slots 8 to 17. Equality and hashing look only at the
 * id.
 */
package com.dalnonex.common.resultsservice.rum;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Instances are used as shared constants. Because they are Serializable they can be passed by
 * value, and equals by id is what lets a received copy match its constant.
 */
public class RumTimerDefinition implements Serializable
{
    /**
     * Only id and the twelve instance fields are serialised. The static map and the static array
     * are not part of an instance's serialised form.
     */
    private static final long serialVersionUID = 1L;

    
    /**
     * Filled only by the constructor, one entry per id. A later instance built with an existing id
     * replaces the earlier one here. Static fields initialise in textual order, so this field must
     * stay above the constants. If it were moved below them it would still be null when the first
     * constant's constructor calls put, and class initialisation would fail. Once class
     * initialisation ends it holds 19 entries, one per constant.
     */
    private static final Map<String, RumTimerDefinition> s_definitionsByID = new HashMap<String, RumTimerDefinition>();
    
    /**
     * Key for the static map and the only input to hashCode and equals. It is public and
     * non-final, but the map keeps the key it was given at construction, so reassigning it later
     * leaves the old key pointing at this instance.
     */
    public String id;

    /**
     * Returns the definition registered under an exact, case-sensitive id, or null when none
     * matches. For example, getByID("DNS") gives DnsTimerDef but getByID("dns") gives null.
     * Calling it from outside first triggers class initialisation, so every constant is registered
     * before the lookup runs.
     */
    public static RumTimerDefinition getByID(String id)
    {
        return s_definitionsByID.get(id);
    }
    
    /**
     * Valid definitions for custom timers 0-9
     * @param index  from 0 to 9 
     */
    public static RumTimerDefinition getCustomTimerDefinition(int index)
    {
        // Rejects 10 and above. Without this check, index 10 would land on NoneDef at slot 18, and
        // 11 or more would run past the end of the 19-element array.
        if (index > 9)
        {
            throw new IllegalArgumentException("Illegal custom timer: "+index);
        }
        // The first eight array slots hold the built-in timers, so custom timer n sits at slot n +
        // 8. Index 0 gives slot 8, CustomTimer0Def, and index 9 gives slot 17, CustomTimer9Def.
        // Inserting or reordering entries ahead of the custom timers in s_timerDefinitions would
        // shift every result.
        return s_timerDefinitions[index + 8];
    }
    
    /**
     * Arguments follow the constructor's order: the id; then the total, min, max, sum,
     * sum-of-squares and histogram summary fields; then the median, moe, moeText, p95, p98 and
     * overall-median computed fields. Unlike the other timers, this one takes its total from the
     * shared beaconTotal field rather than a timer-specific total. It occupies slot 0 of
     * s_timerDefinitions.
     */
    public static final RumTimerDefinition PageLoadTimerDef = new RumTimerDefinition("PageLoad",
                                                            RumSummaryField.beaconTotal,
                                                            RumSummaryField.pageLoadTimeMin,
                                                            RumSummaryField.pageLoadTimeMax,
                                                            RumSummaryField.pageLoadTimeSum,
                                                            RumSummaryField.pageLoadTimeSumSq,
                                                            RumSummaryField.pageLoadTimeHistogram,
                                                            RumDomainQuery.ComputedFields.median,
                                                            RumDomainQuery.ComputedFields.moe,
                                                            RumDomainQuery.ComputedFields.moeText,
                                                            RumDomainQuery.ComputedFields.p95,
                                                            RumDomainQuery.ComputedFields.p98,
                                                            RumDomainQuery.ComputedFields.overall_median_page_load);

    /**
     * Slot 1. Its id "DNS" is uppercase, so lookups must use exactly that spelling.
     */
    public static final RumTimerDefinition DnsTimerDef = new RumTimerDefinition("DNS",
                                                            RumSummaryField.dnsTimerTotal,
                                                            RumSummaryField.dnsTimerMin,
                                                            RumSummaryField.dnsTimerMax,
                                                            RumSummaryField.dnsTimerSum,
                                                            RumSummaryField.dnsTimerSumSq,
                                                            RumSummaryField.dnsTimerHistogram,
                                                            RumDomainQuery.ComputedFields.median_dns,
                                                            RumDomainQuery.ComputedFields.moe_dns,
                                                            RumDomainQuery.ComputedFields.moeText_dns,
                                                            RumDomainQuery.ComputedFields.p95_dns,
                                                            RumDomainQuery.ComputedFields.p98_dns,
                                                            RumDomainQuery.ComputedFields.overall_median_dns);

    /**
     * Slot 2. Summary and computed fields follow the same six-plus-six order as PageLoadTimerDef,
     * each drawn from the matching dom_load fields.
     */
    public static final RumTimerDefinition DomLoadTimerDef = new RumTimerDefinition("DomLoad",
                                                            RumSummaryField.domLoadTimerTotal,
                                                            RumSummaryField.domLoadTimerMin,
                                                            RumSummaryField.domLoadTimerMax,
                                                            RumSummaryField.domLoadTimerSum,
                                                            RumSummaryField.domLoadTimerSumSq,
                                                            RumSummaryField.domLoadTimerHistogram,
                                                            RumDomainQuery.ComputedFields.median_dom_load,
                                                            RumDomainQuery.ComputedFields.moe_dom_load,
                                                            RumDomainQuery.ComputedFields.moeText_dom_load,
                                                            RumDomainQuery.ComputedFields.p95_dom_load,
                                                            RumDomainQuery.ComputedFields.p98_dom_load,
                                                            RumDomainQuery.ComputedFields.overall_median_dom_load);

    /**
     * Slot 3. Ids are matched case-sensitively, so this one must be looked up as "DomReady".
     */
    public static final RumTimerDefinition DomReadyTimerDef = new RumTimerDefinition("DomReady",
                                                            RumSummaryField.domReadyTimerTotal,
                                                            RumSummaryField.domReadyTimerMin,
                                                            RumSummaryField.domReadyTimerMax,
                                                            RumSummaryField.domReadyTimerSum,
                                                            RumSummaryField.domReadyTimerSumSq,
                                                            RumSummaryField.domReadyTimerHistogram,
                                                            RumDomainQuery.ComputedFields.median_dom_ready,
                                                            RumDomainQuery.ComputedFields.moe_dom_ready,
                                                            RumDomainQuery.ComputedFields.moeText_dom_ready,
                                                            RumDomainQuery.ComputedFields.p95_dom_ready,
                                                            RumDomainQuery.ComputedFields.p98_dom_ready,
                                                            RumDomainQuery.ComputedFields.overall_median_dom_ready);

    /**
     * Slot 4. FirstByte and FirstLastByte have distinct ids and distinct field sets, so neither
     * stands in for the other.
     */
    public static final RumTimerDefinition FirstByteTimerDef = new RumTimerDefinition("FirstByte",
                                                            RumSummaryField.firstByteTimerTotal,
                                                            RumSummaryField.firstByteTimerMin,
                                                            RumSummaryField.firstByteTimerMax,
                                                            RumSummaryField.firstByteTimerSum,
                                                            RumSummaryField.firstByteTimerSumSq,
                                                            RumSummaryField.firstByteTimerHistogram,
                                                            RumDomainQuery.ComputedFields.median_first_byte,
                                                            RumDomainQuery.ComputedFields.moe_first_byte,
                                                            RumDomainQuery.ComputedFields.moeText_first_byte,
                                                            RumDomainQuery.ComputedFields.p95_first_byte,
                                                            RumDomainQuery.ComputedFields.p98_first_byte,
                                                            RumDomainQuery.ComputedFields.overall_median_first_byte);

    /**
     * Slot 5. Its id "SSL" is uppercase, like "DNS" and "TCP".
     */
    public static final RumTimerDefinition SslTimerDef = new RumTimerDefinition("SSL",
                                                            RumSummaryField.sslTimerTotal,
                                                            RumSummaryField.sslTimerMin,
                                                            RumSummaryField.sslTimerMax,
                                                            RumSummaryField.sslTimerSum,
                                                            RumSummaryField.sslTimerSumSq,
                                                            RumSummaryField.sslTimerHistogram,
                                                            RumDomainQuery.ComputedFields.median_ssl,
                                                            RumDomainQuery.ComputedFields.moe_ssl,
                                                            RumDomainQuery.ComputedFields.moeText_ssl,
                                                            RumDomainQuery.ComputedFields.p95_ssl,
                                                            RumDomainQuery.ComputedFields.p98_ssl,
                                                            RumDomainQuery.ComputedFields.overall_median_ssl);

    /**
     * Slot 6. Its summary fields carry the firstLastByteTimer prefix, while its computed fields
     * carry the shorter first_last suffix.
     */
    public static final RumTimerDefinition FirstLastByteTimerDef = new RumTimerDefinition("FirstLastByte",
                                                            RumSummaryField.firstLastByteTimerTotal,
                                                            RumSummaryField.firstLastByteTimerMin,
                                                            RumSummaryField.firstLastByteTimerMax,
                                                            RumSummaryField.firstLastByteTimerSum,
                                                            RumSummaryField.firstLastByteTimerSumSq,
                                                            RumSummaryField.firstLastByteTimerHistogram,
                                                            RumDomainQuery.ComputedFields.median_first_last,
                                                            RumDomainQuery.ComputedFields.moe_first_last,
                                                            RumDomainQuery.ComputedFields.moeText_first_last,
                                                            RumDomainQuery.ComputedFields.p95_first_last,
                                                            RumDomainQuery.ComputedFields.p98_first_last,
                                                            RumDomainQuery.ComputedFields.overall_median_first_last);

    /**
     * Slot 7, the last built-in timer. The + 8 offset in getCustomTimerDefinition counts the eight
     * entries from PageLoadTimerDef up to this one.
     */
    public static final RumTimerDefinition TcpTimerDef = new RumTimerDefinition("TCP",
                                                            RumSummaryField.tcpTimerTotal,
                                                            RumSummaryField.tcpTimerMin,
                                                            RumSummaryField.tcpTimerMax,
                                                            RumSummaryField.tcpTimerSum,
                                                            RumSummaryField.tcpTimerSumSq,
                                                            RumSummaryField.tcpTimerHistogram,
                                                            RumDomainQuery.ComputedFields.median_tcp,
                                                            RumDomainQuery.ComputedFields.moe_tcp,
                                                            RumDomainQuery.ComputedFields.moeText_tcp,
                                                            RumDomainQuery.ComputedFields.p95_tcp,
                                                            RumDomainQuery.ComputedFields.p98_tcp,
                                                            RumDomainQuery.ComputedFields.overall_median_tcp);

    /**
     * Slot 8, returned by getCustomTimerDefinition(0). CustomTimer1Def to CustomTimer9Def follow
     * the same pattern, with their digit in every field name.
     */
    public static final RumTimerDefinition CustomTimer0Def = new RumTimerDefinition("CustomTimer0",
                                                            RumSummaryField.customTimer0Total,
                                                            RumSummaryField.customTimer0Min,
                                                            RumSummaryField.customTimer0Max,
                                                            RumSummaryField.customTimer0Sum,
                                                            RumSummaryField.customTimer0SumSq,
                                                            RumSummaryField.customTimer0Histogram,
                                                            RumDomainQuery.ComputedFields.median_custom_timer0,
                                                            RumDomainQuery.ComputedFields.moe_custom_timer0,
                                                            RumDomainQuery.ComputedFields.moeText_custom_timer0,
                                                            RumDomainQuery.ComputedFields.p95_custom_timer0,
                                                            RumDomainQuery.ComputedFields.p98_custom_timer0,
                                                            RumDomainQuery.ComputedFields.overall_median_custom_timer0);

    public static final RumTimerDefinition CustomTimer1Def = new RumTimerDefinition("CustomTimer1",
                                                            RumSummaryField.customTimer1Total,
                                                            RumSummaryField.customTimer1Min,
                                                            RumSummaryField.customTimer1Max,
                                                            RumSummaryField.customTimer1Sum,
                                                            RumSummaryField.customTimer1SumSq,
                                                            RumSummaryField.customTimer1Histogram,
                                                            RumDomainQuery.ComputedFields.median_custom_timer1,
                                                            RumDomainQuery.ComputedFields.moe_custom_timer1,
                                                            RumDomainQuery.ComputedFields.moeText_custom_timer1,
                                                            RumDomainQuery.ComputedFields.p95_custom_timer1,
                                                            RumDomainQuery.ComputedFields.p98_custom_timer1,
                                                            RumDomainQuery.ComputedFields.overall_median_custom_timer1);

    public static final RumTimerDefinition CustomTimer2Def = new RumTimerDefinition("CustomTimer2",
                                                            RumSummaryField.customTimer2Total,
                                                            RumSummaryField.customTimer2Min,
                                                            RumSummaryField.customTimer2Max,
                                                            RumSummaryField.customTimer2Sum,
                                                            RumSummaryField.customTimer2SumSq,
                                                            RumSummaryField.customTimer2Histogram,
                                                            RumDomainQuery.ComputedFields.median_custom_timer2,
                                                            RumDomainQuery.ComputedFields.moe_custom_timer2,
                                                            RumDomainQuery.ComputedFields.moeText_custom_timer2,
                                                            RumDomainQuery.ComputedFields.p95_custom_timer2,
                                                            RumDomainQuery.ComputedFields.p98_custom_timer2,
                                                            RumDomainQuery.ComputedFields.overall_median_custom_timer2);

    public static final RumTimerDefinition CustomTimer3Def = new RumTimerDefinition("CustomTimer3",
                                                            RumSummaryField.customTimer3Total,
                                                            RumSummaryField.customTimer3Min,
                                                            RumSummaryField.customTimer3Max,
                                                            RumSummaryField.customTimer3Sum,
                                                            RumSummaryField.customTimer3SumSq,
                                                            RumSummaryField.customTimer3Histogram,
                                                            RumDomainQuery.ComputedFields.median_custom_timer3,
                                                            RumDomainQuery.ComputedFields.moe_custom_timer3,
                                                            RumDomainQuery.ComputedFields.moeText_custom_timer3,
                                                            RumDomainQuery.ComputedFields.p95_custom_timer3,
                                                            RumDomainQuery.ComputedFields.p98_custom_timer3,
                                                            RumDomainQuery.ComputedFields.overall_median_custom_timer3);

    public static final RumTimerDefinition CustomTimer4Def = new RumTimerDefinition("CustomTimer4",
                                                            RumSummaryField.customTimer4Total,
                                                            RumSummaryField.customTimer4Min,
                                                            RumSummaryField.customTimer4Max,
                                                            RumSummaryField.customTimer4Sum,
                                                            RumSummaryField.customTimer4SumSq,
                                                            RumSummaryField.customTimer4Histogram,
                                                            RumDomainQuery.ComputedFields.median_custom_timer4,
                                                            RumDomainQuery.ComputedFields.moe_custom_timer4,
                                                            RumDomainQuery.ComputedFields.moeText_custom_timer4,
                                                            RumDomainQuery.ComputedFields.p95_custom_timer4,
                                                            RumDomainQuery.ComputedFields.p98_custom_timer4,
                                                            RumDomainQuery.ComputedFields.overall_median_custom_timer4);

    public static final RumTimerDefinition CustomTimer5Def = new RumTimerDefinition("CustomTimer5",
                                                            RumSummaryField.customTimer5Total,
                                                            RumSummaryField.customTimer5Min,
                                                            RumSummaryField.customTimer5Max,
                                                            RumSummaryField.customTimer5Sum,
                                                            RumSummaryField.customTimer5SumSq,
                                                            RumSummaryField.customTimer5Histogram,
                                                            RumDomainQuery.ComputedFields.median_custom_timer5,
                                                            RumDomainQuery.ComputedFields.moe_custom_timer5,
                                                            RumDomainQuery.ComputedFields.moeText_custom_timer5,
                                                            RumDomainQuery.ComputedFields.p95_custom_timer5,
                                                            RumDomainQuery.ComputedFields.p98_custom_timer5,
                                                            RumDomainQuery.ComputedFields.overall_median_custom_timer5);

    public static final RumTimerDefinition CustomTimer6Def = new RumTimerDefinition("CustomTimer6",
                                                            RumSummaryField.customTimer6Total,
                                                            RumSummaryField.customTimer6Min,
                                                            RumSummaryField.customTimer6Max,
                                                            RumSummaryField.customTimer6Sum,
                                                            RumSummaryField.customTimer6SumSq,
                                                            RumSummaryField.customTimer6Histogram,
                                                            RumDomainQuery.ComputedFields.median_custom_timer6,
                                                            RumDomainQuery.ComputedFields.moe_custom_timer6,
                                                            RumDomainQuery.ComputedFields.moeText_custom_timer6,
                                                            RumDomainQuery.ComputedFields.p95_custom_timer6,
                                                            RumDomainQuery.ComputedFields.p98_custom_timer6,
                                                            RumDomainQuery.ComputedFields.overall_median_custom_timer6);

    public static final RumTimerDefinition CustomTimer7Def = new RumTimerDefinition("CustomTimer7",
                                                            RumSummaryField.customTimer7Total,
                                                            RumSummaryField.customTimer7Min,
                                                            RumSummaryField.customTimer7Max,
                                                            RumSummaryField.customTimer7Sum,
                                                            RumSummaryField.customTimer7SumSq,
                                                            RumSummaryField.customTimer7Histogram,
                                                            RumDomainQuery.ComputedFields.median_custom_timer7,
                                                            RumDomainQuery.ComputedFields.moe_custom_timer7,
                                                            RumDomainQuery.ComputedFields.moeText_custom_timer7,
                                                            RumDomainQuery.ComputedFields.p95_custom_timer7,
                                                            RumDomainQuery.ComputedFields.p98_custom_timer7,
                                                            RumDomainQuery.ComputedFields.overall_median_custom_timer7);

    public static final RumTimerDefinition CustomTimer8Def = new RumTimerDefinition("CustomTimer8",
                                                            RumSummaryField.customTimer8Total,
                                                            RumSummaryField.customTimer8Min,
                                                            RumSummaryField.customTimer8Max,
                                                            RumSummaryField.customTimer8Sum,
                                                            RumSummaryField.customTimer8SumSq,
                                                            RumSummaryField.customTimer8Histogram,
                                                            RumDomainQuery.ComputedFields.median_custom_timer8,
                                                            RumDomainQuery.ComputedFields.moe_custom_timer8,
                                                            RumDomainQuery.ComputedFields.moeText_custom_timer8,
                                                            RumDomainQuery.ComputedFields.p95_custom_timer8,
                                                            RumDomainQuery.ComputedFields.p98_custom_timer8,
                                                            RumDomainQuery.ComputedFields.overall_median_custom_timer8);

    /**
     * Slot 17, the highest slot getCustomTimerDefinition can return, reached with index 9.
     */
    public static final RumTimerDefinition CustomTimer9Def = new RumTimerDefinition("CustomTimer9",
                                                            RumSummaryField.customTimer9Total,
                                                            RumSummaryField.customTimer9Min,
                                                            RumSummaryField.customTimer9Max,
                                                            RumSummaryField.customTimer9Sum,
                                                            RumSummaryField.customTimer9SumSq,
                                                            RumSummaryField.customTimer9Histogram,
                                                            RumDomainQuery.ComputedFields.median_custom_timer9,
                                                            RumDomainQuery.ComputedFields.moe_custom_timer9,
                                                            RumDomainQuery.ComputedFields.moeText_custom_timer9,
                                                            RumDomainQuery.ComputedFields.p95_custom_timer9,
                                                            RumDomainQuery.ComputedFields.p98_custom_timer9,
                                                            RumDomainQuery.ComputedFields.overall_median_custom_timer9);

    /**
     * Slot 18, registered as "None". Every field is null, so code reading a field from this
     * definition gets null rather than a summary or computed field. getCustomTimerDefinition never
     * returns it because of its index check.
     */
    public static final RumTimerDefinition NoneDef = new RumTimerDefinition("None",
                                                            null, null,
                                                            null, null, null, null, null, null, null, null, null, null);

    /**
     * Set from the second constructor argument. For PageLoadTimerDef this is beaconTotal, for the
     * other timers a timer-specific total, and it is null only on NoneDef.
     */
    public RumSummaryField              summaryTotalField;
    
    /**
     * Like every public field here it is non-final, so any caller can reassign it, and the change
     * is seen by every user of the shared definition.
     */
    public RumSummaryField              summaryMinField;

    public RumSummaryField              summaryMaxField;

    public RumSummaryField              summarySumField;

    /**
     * Every definition except NoneDef passes its own timer's SumSq summary field here.
     */
    public RumSummaryField              summarySumSquaresField;
    
    /**
     * Comes from the seventh constructor argument and is null only on NoneDef.
     */
    public RumSummaryField              summaryHistogramField;
    
    /**
     * Each of the six computed fields, this one included, is null only on NoneDef.
     */
    public RumDomainQuery.ComputedFields computedMedianField;

    public RumDomainQuery.ComputedFields computedMoEField;

    /**
     * Declared as RumQueryColumn, although the constructor receives a
     * RumDomainQuery.ComputedFields value. The assignment compiles only because ComputedFields is
     * a RumQueryColumn, so code reading this field sees the wider type and needs a cast to use it
     * as ComputedFields.
     */
    public RumQueryColumn               computedMoETextField;

    /**
     * Set from the eleventh constructor argument; computedP98Field comes from the twelfth.
     */
    public RumDomainQuery.ComputedFields computedP95Field;
    
    public RumDomainQuery.ComputedFields computedP98Field;

    /**
     * Filled from the last of the thirteen constructor arguments, the parameter spelled
     * computedOveralMedianField.
     */
    public RumDomainQuery.ComputedFields computedOverallMedianField;
    
    /**
     * The order is load-bearing: built-in timers at slots 0 to 7, custom timers 0 to 9 at slots 8
     * to 17, and NoneDef at 18, which getCustomTimerDefinition's index + 8 depends on. The array
     * is declared after all the constants so each element is already assigned when it is built;
     * declared earlier, it would be filled with nulls. Only the reference is final, so any caller
     * can replace its elements.
     */
    public static final RumTimerDefinition[] s_timerDefinitions =
    {
        PageLoadTimerDef,
        DnsTimerDef,
        DomLoadTimerDef,
        DomReadyTimerDef,
        FirstByteTimerDef,
        SslTimerDef,
        FirstLastByteTimerDef,
        TcpTimerDef,
        CustomTimer0Def,
        CustomTimer1Def,
        CustomTimer2Def,
        CustomTimer3Def,
        CustomTimer4Def,
        CustomTimer5Def,
        CustomTimer6Def,
        CustomTimer7Def,
        CustomTimer8Def,
        CustomTimer9Def,
        NoneDef
    };

    /**
     * Copies the thirteen arguments into the public fields, then registers the instance in
     * s_definitionsByID under id. Any definition becomes reachable through getByID once
     * construction finishes, including one built outside this class. A duplicate id replaces the
     * earlier map entry but leaves the earlier instance itself unchanged, and equals treats the
     * two as equal.
     */
    public RumTimerDefinition(String id,
                            RumSummaryField summaryTotalField,
                            RumSummaryField summaryMinField,
                            RumSummaryField summaryMaxField,
                            RumSummaryField summarySumField,
                            RumSummaryField summarySumSquaresField,
                            RumSummaryField summaryHistogramField,
                            RumDomainQuery.ComputedFields computedMedianField,
                            RumDomainQuery.ComputedFields computedMoEField,
                            RumDomainQuery.ComputedFields computedMoETextField,
                            RumDomainQuery.ComputedFields computedP95Field,
                            RumDomainQuery.ComputedFields computedP98Field,
                            RumDomainQuery.ComputedFields computedOveralMedianField)
    {
        this.id = id;
        this.summaryTotalField = summaryTotalField;
        this.summaryMinField = summaryMinField;
        this.summaryMaxField = summaryMaxField;
        this.summarySumField = summarySumField;
        this.summarySumSquaresField = summarySumSquaresField;
        this.summaryHistogramField = summaryHistogramField;
        this.computedMedianField = computedMedianField;
        this.computedMoEField = computedMoEField;
        this.computedMoETextField = computedMoETextField;
        this.computedP95Field = computedP95Field;
        this.computedP98Field = computedP98Field;
        this.computedOverallMedianField = computedOveralMedianField;

        // Registration comes last, after every field is set, so an instance fetched from the map
        // is fully populated. Deserialisation of this class does not run this constructor, so a
        // deserialised copy is never added, and the map keeps the instance created during class
        // initialisation.
        s_definitionsByID.put(id, this);
    }

    /**
     * Hashes the id alone, matching equals, so a deserialised copy and the constant with the same
     * id share a hash code and compare equal. It assumes a non-null id.
     */
    @Override
    public int hashCode()
    {
        return id.hashCode();
    }

    /**
     * Two definitions are equal when their ids are equal, whatever their field values. For
     * example, a deserialised copy of DnsTimerDef equals DnsTimerDef even though it is a separate
     * object. Identity is checked first as a shortcut, and a null or non-definition argument gives
     * false.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        if (!(obj instanceof RumTimerDefinition))
        {
            return false;
        }
        RumTimerDefinition def = (RumTimerDefinition) obj;
        if (this.id == null && def.id != null)
        {
            return false;
        }
        // String.equals is case-sensitive, so ids "DNS" and "Dns" would count as different
        // definitions.
        return this.id.equals(def.id);
    }
}
