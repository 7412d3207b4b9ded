/*
 * Maps each timing measurement to the column constants that hold its raw summary data and its
 * derived statistics, so a query can fetch every column for one timer from a single constant. Each
 * constant passes an id string, six RumSummaryField values and twelve ComputedFields values to the
 * constructor, which copies them by position into public fields. Lookups go by id through getByID,
 * which ignores case, or by number through getCustomTimerDefinition, which builds a constant name
 * and resolves it with valueOf. The toString override returns the id, so string output and getByID
 * agree: getByID(Dns.toString()) yields Dns.
 */
package com.dalnonex.common.resultsservice.rum;

import com.dalnonex.common.resultsservice.rum.RumDomainQuery.ComputedFields;

/**
 * A collection of fields associated with a particular timer.
 */
public enum RumTimerDefinition {
	/**
	 * Argument order here must follow the constructor's parameter order, not the order of the
	 * field declarations below: the overall median is passed last, after the six beacon fields. A
	 * swapped pair of ComputedFields values would still compile, because every computed parameter
	 * shares one type, and would silently route one statistic into another field.
	 */
	PageLoad("PageLoad",
			RumSummaryField.pageLoadTimeTotal,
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
			RumDomainQuery.ComputedFields.greenBeaconCountField,
			RumDomainQuery.ComputedFields.greenBeaconPcntField,
			RumDomainQuery.ComputedFields.yellowBeaconCountField,
			RumDomainQuery.ComputedFields.yellowBeaconPcntField,
			RumDomainQuery.ComputedFields.redBeaconCountField,
			RumDomainQuery.ComputedFields.redBeaconPcntField, 
			RumDomainQuery.ComputedFields.overall_median_page_load),
	/**
	 * The id is upper case "DNS" while the constant name is Dns, so name() and valueOf use "Dns"
	 * but toString and getByID use "DNS"; getByID still finds this constant for "dns" or "Dns"
	 * because its match ignores case.
	 */
	Dns("DNS",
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
			RumDomainQuery.ComputedFields.greenBeaconCountField_dns,
			RumDomainQuery.ComputedFields.greenBeaconPcntField_dns,
			RumDomainQuery.ComputedFields.yellowBeaconCountField_dns,
			RumDomainQuery.ComputedFields.yellowBeaconPcntField_dns,
			RumDomainQuery.ComputedFields.redBeaconCountField_dns,
			RumDomainQuery.ComputedFields.redBeaconPcntField_dns, 
			RumDomainQuery.ComputedFields.overall_median_dns),
	DomLoad("DomLoad",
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
			RumDomainQuery.ComputedFields.greenBeaconCountField_dom_load,
			RumDomainQuery.ComputedFields.greenBeaconPcntField_dom_load,
			RumDomainQuery.ComputedFields.yellowBeaconCountField_dom_load,
			RumDomainQuery.ComputedFields.yellowBeaconPcntField_dom_load,
			RumDomainQuery.ComputedFields.redBeaconCountField_dom_load,
			RumDomainQuery.ComputedFields.redBeaconPcntField_dom_load, 
			RumDomainQuery.ComputedFields.overall_median_dom_load),
	DomReady("DomReady",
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
			RumDomainQuery.ComputedFields.greenBeaconCountField_dom_ready,
			RumDomainQuery.ComputedFields.greenBeaconPcntField_dom_ready,
			RumDomainQuery.ComputedFields.yellowBeaconCountField_dom_ready,
			RumDomainQuery.ComputedFields.yellowBeaconPcntField_dom_ready,
			RumDomainQuery.ComputedFields.redBeaconCountField_dom_ready,
			RumDomainQuery.ComputedFields.redBeaconPcntField_dom_ready, 
			RumDomainQuery.ComputedFields.overall_median_dom_ready),
	FirstByte("FirstByte",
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
			RumDomainQuery.ComputedFields.greenBeaconCountField_first_byte,
			RumDomainQuery.ComputedFields.greenBeaconPcntField_first_byte,
			RumDomainQuery.ComputedFields.yellowBeaconCountField_first_byte,
			RumDomainQuery.ComputedFields.yellowBeaconPcntField_first_byte,
			RumDomainQuery.ComputedFields.redBeaconCountField_first_byte,
			RumDomainQuery.ComputedFields.redBeaconPcntField_first_byte, 
			RumDomainQuery.ComputedFields.overall_median_first_byte),
	/**
	 * Like Dns and Tcp, this id is all upper case, unlike its constant name; code that needs the
	 * stored string must read id or call toString, not name().
	 */
	Ssl("SSL",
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
			RumDomainQuery.ComputedFields.greenBeaconCountField_ssl,
			RumDomainQuery.ComputedFields.greenBeaconPcntField_ssl,
			RumDomainQuery.ComputedFields.yellowBeaconCountField_ssl,
			RumDomainQuery.ComputedFields.yellowBeaconPcntField_ssl,
			RumDomainQuery.ComputedFields.redBeaconCountField_ssl,
			RumDomainQuery.ComputedFields.redBeaconPcntField_ssl, 
			RumDomainQuery.ComputedFields.overall_median_ssl),
	FirstLastByte("FirstLastByte",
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
			RumDomainQuery.ComputedFields.greenBeaconCountField_first_last,
			RumDomainQuery.ComputedFields.greenBeaconPcntField_first_last,
			RumDomainQuery.ComputedFields.yellowBeaconCountField_first_last,
			RumDomainQuery.ComputedFields.yellowBeaconPcntField_first_last,
			RumDomainQuery.ComputedFields.redBeaconCountField_first_last,
			RumDomainQuery.ComputedFields.redBeaconPcntField_first_last, 
			RumDomainQuery.ComputedFields.overall_median_first_last),
	/**
	 * Tcp is the last of the eight fixed timers; the constants after it are the ten numbered
	 * custom timers and the None placeholder.
	 */
	Tcp("TCP",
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
			RumDomainQuery.ComputedFields.greenBeaconCountField_tcp,
			RumDomainQuery.ComputedFields.greenBeaconPcntField_tcp,
			RumDomainQuery.ComputedFields.yellowBeaconCountField_tcp,
			RumDomainQuery.ComputedFields.yellowBeaconPcntField_tcp,
			RumDomainQuery.ComputedFields.redBeaconCountField_tcp,
			RumDomainQuery.ComputedFields.redBeaconPcntField_tcp, 
			RumDomainQuery.ComputedFields.overall_median_tcp),
	/**
	 * CustomTimer0 to CustomTimer9 are the only constants getCustomTimerDefinition can return,
	 * because it resolves the name "CustomTimer" plus the number; renaming one of them would make
	 * valueOf throw for its number even though getByID would still find it through the unchanged
	 * id.
	 */
	CustomTimer0("CustomTimer0",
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
			RumDomainQuery.ComputedFields.greenBeaconCountField_custom_timer0,
			RumDomainQuery.ComputedFields.greenBeaconPcntField_custom_timer0,
			RumDomainQuery.ComputedFields.yellowBeaconCountField_custom_timer0,
			RumDomainQuery.ComputedFields.yellowBeaconPcntField_custom_timer0,
			RumDomainQuery.ComputedFields.redBeaconCountField_custom_timer0,
			RumDomainQuery.ComputedFields.redBeaconPcntField_custom_timer0, 
			RumDomainQuery.ComputedFields.overall_median_custom_timer0),
	CustomTimer1("CustomTimer1",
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
			RumDomainQuery.ComputedFields.greenBeaconCountField_custom_timer1,
			RumDomainQuery.ComputedFields.greenBeaconPcntField_custom_timer1,
			RumDomainQuery.ComputedFields.yellowBeaconCountField_custom_timer1,
			RumDomainQuery.ComputedFields.yellowBeaconPcntField_custom_timer1,
			RumDomainQuery.ComputedFields.redBeaconCountField_custom_timer1,
			RumDomainQuery.ComputedFields.redBeaconPcntField_custom_timer1, 
			RumDomainQuery.ComputedFields.overall_median_custom_timer1),
	CustomTimer2("CustomTimer2",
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
			RumDomainQuery.ComputedFields.greenBeaconCountField_custom_timer2,
			RumDomainQuery.ComputedFields.greenBeaconPcntField_custom_timer2,
			RumDomainQuery.ComputedFields.yellowBeaconCountField_custom_timer2,
			RumDomainQuery.ComputedFields.yellowBeaconPcntField_custom_timer2,
			RumDomainQuery.ComputedFields.redBeaconCountField_custom_timer2,
			RumDomainQuery.ComputedFields.redBeaconPcntField_custom_timer2, 
			RumDomainQuery.ComputedFields.overall_median_custom_timer2),
	CustomTimer3("CustomTimer3",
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
			RumDomainQuery.ComputedFields.greenBeaconCountField_custom_timer3,
			RumDomainQuery.ComputedFields.greenBeaconPcntField_custom_timer3,
			RumDomainQuery.ComputedFields.yellowBeaconCountField_custom_timer3,
			RumDomainQuery.ComputedFields.yellowBeaconPcntField_custom_timer3,
			RumDomainQuery.ComputedFields.redBeaconCountField_custom_timer3,
			RumDomainQuery.ComputedFields.redBeaconPcntField_custom_timer3, 
			RumDomainQuery.ComputedFields.overall_median_custom_timer3),
	CustomTimer4("CustomTimer4",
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
			RumDomainQuery.ComputedFields.greenBeaconCountField_custom_timer4,
			RumDomainQuery.ComputedFields.greenBeaconPcntField_custom_timer4,
			RumDomainQuery.ComputedFields.yellowBeaconCountField_custom_timer4,
			RumDomainQuery.ComputedFields.yellowBeaconPcntField_custom_timer4,
			RumDomainQuery.ComputedFields.redBeaconCountField_custom_timer4,
			RumDomainQuery.ComputedFields.redBeaconPcntField_custom_timer4, 
			RumDomainQuery.ComputedFields.overall_median_custom_timer4),
	CustomTimer5("CustomTimer5",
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
			RumDomainQuery.ComputedFields.greenBeaconCountField_custom_timer5,
			RumDomainQuery.ComputedFields.greenBeaconPcntField_custom_timer5,
			RumDomainQuery.ComputedFields.yellowBeaconCountField_custom_timer5,
			RumDomainQuery.ComputedFields.yellowBeaconPcntField_custom_timer5,
			RumDomainQuery.ComputedFields.redBeaconCountField_custom_timer5,
			RumDomainQuery.ComputedFields.redBeaconPcntField_custom_timer5, 
			RumDomainQuery.ComputedFields.overall_median_custom_timer5),
	CustomTimer6("CustomTimer6",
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
			RumDomainQuery.ComputedFields.greenBeaconCountField_custom_timer6,
			RumDomainQuery.ComputedFields.greenBeaconPcntField_custom_timer6,
			RumDomainQuery.ComputedFields.yellowBeaconCountField_custom_timer6,
			RumDomainQuery.ComputedFields.yellowBeaconPcntField_custom_timer6,
			RumDomainQuery.ComputedFields.redBeaconCountField_custom_timer6,
			RumDomainQuery.ComputedFields.redBeaconPcntField_custom_timer6, 
			RumDomainQuery.ComputedFields.overall_median_custom_timer6),
	CustomTimer7("CustomTimer7",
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
			RumDomainQuery.ComputedFields.greenBeaconCountField_custom_timer7,
			RumDomainQuery.ComputedFields.greenBeaconPcntField_custom_timer7,
			RumDomainQuery.ComputedFields.yellowBeaconCountField_custom_timer7,
			RumDomainQuery.ComputedFields.yellowBeaconPcntField_custom_timer7,
			RumDomainQuery.ComputedFields.redBeaconCountField_custom_timer7,
			RumDomainQuery.ComputedFields.redBeaconPcntField_custom_timer7, 
			RumDomainQuery.ComputedFields.overall_median_custom_timer7),
	CustomTimer8("CustomTimer8",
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
			RumDomainQuery.ComputedFields.greenBeaconCountField_custom_timer8,
			RumDomainQuery.ComputedFields.greenBeaconPcntField_custom_timer8,
			RumDomainQuery.ComputedFields.yellowBeaconCountField_custom_timer8,
			RumDomainQuery.ComputedFields.yellowBeaconPcntField_custom_timer8,
			RumDomainQuery.ComputedFields.redBeaconCountField_custom_timer8,
			RumDomainQuery.ComputedFields.redBeaconPcntField_custom_timer8, 
			RumDomainQuery.ComputedFields.overall_median_custom_timer8),
	/**
	 * Nine is the highest number the guard in getCustomTimerDefinition lets through; adding a
	 * CustomTimer10 constant would also need that bound raised, or a request for 10 would be
	 * rejected before valueOf is reached.
	 */
	CustomTimer9("CustomTimer9",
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
			RumDomainQuery.ComputedFields.greenBeaconCountField_custom_timer9,
			RumDomainQuery.ComputedFields.greenBeaconPcntField_custom_timer9,
			RumDomainQuery.ComputedFields.yellowBeaconCountField_custom_timer9,
			RumDomainQuery.ComputedFields.yellowBeaconPcntField_custom_timer9,
			RumDomainQuery.ComputedFields.redBeaconCountField_custom_timer9,
			RumDomainQuery.ComputedFields.redBeaconPcntField_custom_timer9, 
			RumDomainQuery.ComputedFields.overall_median_custom_timer9),
	/**
	 * Every column reference here is null, so code holding this constant gets null from each of
	 * its eighteen column fields and must check before using one. It is still an ordinary
	 * constant: getByID("none") returns it rather than null, and loops over values() include it.
	 */
	None("None",
			null,
			null,
			null,
			null,
			null,
			null,
			null,
			null,
			null,
			null,
			null,
			null,
			null,
			null,
			null,
			null,
			null,
			null);
	
	/** The internal ID of the timer */
	public String id;
	/** The field in the summary data that holds the total */
	public RumSummaryField summaryTotalField;
	/** The field in the summary data that holds the minimum */
	public RumSummaryField summaryMinField;
	/** The field in the summary data that holds the maximum */
	public RumSummaryField summaryMaxField;
	/** The field in the summary data that holds the sum */
	public RumSummaryField summarySumField;
	/** The field in the summary data that holds the sum of squares */
	public RumSummaryField summarySumSquaresField;
	/** The field in the summary data that holds the histogram */
	public RumSummaryField summaryHistogramField;
	/** The field in the summary data that holds the median */
	public ComputedFields computedMedianField;
	/** The field in the summary data that holds the margin of error */
	public ComputedFields computedMoEField;
	/** The field in the summary data that holds the text for the margin of error */
	public RumQueryColumn computedMoETextField;
	/** The field in the summary data that holds the P95 */
	public ComputedFields computedP95Field;
	/** The field in the summary data that holds the P98 */
	public ComputedFields computedP98Field;
	/** The field in the summary data that holds the overall median */
	public ComputedFields computedOverallMedianField;
	
	/**
	 * The six beacon columns come in count and percentage pairs for green, yellow and red, taken
	 * from the twelfth through seventeenth constructor arguments after the id; for None all six
	 * are null.
	 */
	public ComputedFields computedGreenBeaconCountField;
	/**
	 * Holds the percentage column paired with computedGreenBeaconCountField; the two come from
	 * adjacent constructor arguments, and a swap between them would compile because both are
	 * ComputedFields.
	 */
	public ComputedFields computedGreenBeaconPcntField;
	public ComputedFields computedYellowBeaconCountField;
	public ComputedFields computedYellowBeaconPcntField;
	/**
	 * Red is the last pair among the beacon fields, both in every constant's argument list and in
	 * the constructor, placed just before the overall median.
	 */
	public ComputedFields computedRedBeaconCountField;
	public ComputedFields computedRedBeaconPcntField;
	
	/**
	 * Return the RumTimerDefinition instance that matches the given id
	 * @param id The ID to look up
	 * @return The matching RumTimerDefinition, or null if none
	 */
	public static RumTimerDefinition getByID(String id) {
		// values() returns a new array of all constants in declaration order, PageLoad first and
		// None last, so each call walks up to nineteen entries; because every id is distinct even
		// when case is ignored, the first match is the only one.
		for (RumTimerDefinition timerDef : RumTimerDefinition.values()) {
			// The stored id is the receiver, so a null argument makes equalsIgnoreCase return
			// false for every constant and the method ends with null rather than throwing.
			// Example: "ssl" matches Ssl, whose id is "SSL", on the sixth comparison.
			if (timerDef.id.equalsIgnoreCase(id)) {
				return timerDef;
			}
		}
		
		// Since every constant's name equals its id when case is ignored, passing name() also
		// finds the constant; only text matching no id, such as an empty string, reaches this
		// line, so callers must check the result for null.
		return null;
	}
	
	/**
	 * Return the definition for a custom timer
	 * @param customTimerNumber The numeric ID of the custom timer being looked up
	 * @return The timer definition
	 */
	public static RumTimerDefinition getCustomTimerDefinition(int customTimerNumber) {
		// Only the upper bound is checked here. A negative number passes and reaches valueOf with
		// a name such as "CustomTimer-1", which Enum.valueOf rejects with its own
		// IllegalArgumentException, so every number outside 0 to 9 ends in the same exception
		// type, though with different messages.
		if (customTimerNumber > 9) {
			throw new IllegalArgumentException("Illegal custom timer: " + customTimerNumber);			
		}
		
		// valueOf matches the constant name exactly, case included, not the id; it works here
		// because each custom constant's name equals its id. Example: 4 builds "CustomTimer4" and
		// returns CustomTimer4.
		return RumTimerDefinition.valueOf("CustomTimer" + customTimerNumber);
	}
	
	/**
	 * Parameters are taken purely by position, and the twelve computed parameters all share one
	 * type, so the compiler cannot catch arguments given in the wrong order. The overall median
	 * parameter comes last even though its field is declared before the beacon fields. Enum
	 * constructors are implicitly private, so the nineteen constants above are the only instances.
	 */
	RumTimerDefinition(String id,
			RumSummaryField summaryTotalField,
			RumSummaryField summaryMinField,
			RumSummaryField summaryMaxField,
			RumSummaryField summarySumField,
			RumSummaryField summarySumSquaresField,
			RumSummaryField summaryHistogramField,
			ComputedFields computedMedianField,
			ComputedFields computedMoEField,
			ComputedFields computedMoETextField,
			ComputedFields computedP95Field,
			ComputedFields computedP98Field,
			ComputedFields computedGreenBeaconCountField,
			ComputedFields computedGreenBeaconPcntField,
			ComputedFields computedYellowBeaconCountField,
			ComputedFields computedYellowBeaconPcntField,
			ComputedFields computedRedBeaconCountField,
			ComputedFields computedRedBeaconPcntField,
			ComputedFields computedOverallMedianField) {
		// Every field set here is public and not final, and each enum constant exists once per
		// class loader, so an assignment from any caller changes the value for every other user of
		// that constant.
		this.id = id;
		this.summaryTotalField = summaryTotalField;
		this.summaryMinField = summaryMinField;
		this.summaryMaxField = summaryMaxField;
		this.summarySumField = summarySumField;
		this.summarySumSquaresField = summarySumSquaresField;
		this.summaryHistogramField = summaryHistogramField;
		this.computedMedianField = computedMedianField;
		this.computedMoEField = computedMoEField;
		// The parameter is a ComputedFields while the field is declared as RumQueryColumn, so this
		// assignment compiles only because ComputedFields is a subtype of RumQueryColumn; readers
		// of the field see the wider type and need a cast to use it as ComputedFields.
		this.computedMoETextField = computedMoETextField;
		this.computedP95Field = computedP95Field;
		this.computedP98Field = computedP98Field;
		this.computedGreenBeaconCountField = computedGreenBeaconCountField;
		this.computedGreenBeaconPcntField = computedGreenBeaconPcntField;
		this.computedYellowBeaconCountField = computedYellowBeaconCountField;
		this.computedYellowBeaconPcntField = computedYellowBeaconPcntField;
		this.computedRedBeaconCountField = computedRedBeaconCountField;
		this.computedRedBeaconPcntField = computedRedBeaconPcntField;		
		// Assigned last to match its place at the end of the parameter list; for None, this and
		// every other column field stays null.
		this.computedOverallMedianField = computedOverallMedianField; 
	}
	
	
	/**
	 * The ToString method returns the internal ID
	 */
	@Override
	public String toString() {
		// String concatenation and logging call toString, so they show the id, "DNS" rather than
		// Dns; use name() when the Java constant name is needed, for example to feed valueOf, and
		// pass this value to getByID for the reverse lookup.
		return id;
	}
}
