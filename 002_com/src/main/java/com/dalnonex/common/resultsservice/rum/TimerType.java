/*
 * Defines named timers. Each one bundles BeaconStat entries for its total, min, max, sum, sum of
 * squares and histogram with ResultMetric entries for its median, p95, p98 and overall median.
 * Every constructor call registers the new instance by name in a static map, so forName finds any
 * timer created so far, including ones made after class initialization. The built-in constants are
 * created in declaration order during class initialization. allTypes lists only those constants,
 * so later-created timers are reachable through forName but not through the array.
 */
package com.dalnonex.common.resultsservice.rum;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A named timer with the stats and result metrics that belong to it.
 */
public class TimerType implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Must stay declared above the constants, because static initializers run top to bottom. If it
     * came later, the constructors called by those initializers would find a null registry and
     * class initialization would fail. It is a plain HashMap with no locking, filled during class
     * initialization and written again by any later constructor call.
     */
    private static final Map<String, TimerType> registry = new HashMap<String, TimerType>();
    /**
     * Lookup is exact and case-sensitive on the constructor name, e.g. "DNS" finds dns but "Dns"
     * returns null; unknown names return null.
     */
    public static TimerType forName(String _name) {
        return registry.get(_name);
    }


    /**
     * The fields are public and not final, so any holder of a shared constant can reassign them,
     * and every other user of that instance sees the change.
     */
    public String name;
    public BeaconStat totalStats;
    public BeaconStat minStats;
    public BeaconStat maxStats;
    public BeaconStat sumStats;
    public BeaconStat sumSqStats;
    public BeaconStat histogramStats;
    public RumAggregationQuery.ResultMetric medianMetric;
    public RumAggregationQuery.ResultMetric p95Metric;
    public RumAggregationQuery.ResultMetric p98Metric;
    public RumAggregationQuery.ResultMetric overallMedianMetric;


    /**
     * Registration comes last, after every field is assigned. A later timer with an existing name
     * replaces the earlier registry entry, so forName then returns the newer instance.
     */
    public TimerType(String _name, BeaconStat _totalStats, BeaconStat _minStats, BeaconStat _maxStats, BeaconStat _sumStats, BeaconStat _sumSqStats, BeaconStat _histogramStats, RumAggregationQuery.ResultMetric _medianMetric, RumAggregationQuery.ResultMetric _p95Metric, RumAggregationQuery.ResultMetric _p98Metric, RumAggregationQuery.ResultMetric _overallMedianMetric) {
        this.name = _name;
        this.totalStats = _totalStats;
        this.minStats = _minStats;
        this.maxStats = _maxStats;
        this.sumStats = _sumStats;
        this.sumSqStats = _sumSqStats;
        this.histogramStats = _histogramStats;
        this.medianMetric = _medianMetric;
        this.p95Metric = _p95Metric;
        this.p98Metric = _p98Metric;
        this.overallMedianMetric = _overallMedianMetric;

        registry.put(_name, this);
    }

    /**
     * Page load is the only built-in timer whose total stat is beaconTotal rather than a
     * timer-specific total. Its median, p95 and p98 metrics are the unsuffixed ones, while its
     * overall median carries the page_load suffix.
     */
    public static final TimerType pageLoad = new TimerType("PageLoad", BeaconStat.beaconTotal, BeaconStat.pageLoadTimeMin, BeaconStat.pageLoadTimeMax, BeaconStat.pageLoadTimeSum, BeaconStat.pageLoadTimeSumSq, BeaconStat.pageLoadTimeHistogram, RumAggregationQuery.ResultMetric.median, RumAggregationQuery.ResultMetric.p95, RumAggregationQuery.ResultMetric.p98, RumAggregationQuery.ResultMetric.overall_median_page_load);
    /**
     * Each built-in timer passes its stats in the constructor's order: total, min, max, sum, sum
     * of squares, histogram, then median, p95, p98 and overall median metrics. Swapping two
     * arguments of the same type would still compile but pair a timer with the wrong stat or
     * metric.
     */
    public static final TimerType dns = new TimerType("DNS", BeaconStat.dnsTimerTotal, BeaconStat.dnsTimerMin, BeaconStat.dnsTimerMax, BeaconStat.dnsTimerSum, BeaconStat.dnsTimerSumSq, BeaconStat.dnsTimerHistogram, RumAggregationQuery.ResultMetric.median_dns, RumAggregationQuery.ResultMetric.p95_dns, RumAggregationQuery.ResultMetric.p98_dns, RumAggregationQuery.ResultMetric.overall_median_dns);
    public static final TimerType domLoad = new TimerType("DomLoad", BeaconStat.domLoadTimerTotal, BeaconStat.domLoadTimerMin, BeaconStat.domLoadTimerMax, BeaconStat.domLoadTimerSum, BeaconStat.domLoadTimerSumSq, BeaconStat.domLoadTimerHistogram, RumAggregationQuery.ResultMetric.median_dom_load, RumAggregationQuery.ResultMetric.p95_dom_load, RumAggregationQuery.ResultMetric.p98_dom_load, RumAggregationQuery.ResultMetric.overall_median_dom_load);
    public static final TimerType domReady = new TimerType("DomReady", BeaconStat.domReadyTimerTotal, BeaconStat.domReadyTimerMin, BeaconStat.domReadyTimerMax, BeaconStat.domReadyTimerSum, BeaconStat.domReadyTimerSumSq, BeaconStat.domReadyTimerHistogram, RumAggregationQuery.ResultMetric.median_dom_ready, RumAggregationQuery.ResultMetric.p95_dom_ready, RumAggregationQuery.ResultMetric.p98_dom_ready, RumAggregationQuery.ResultMetric.overall_median_dom_ready);
    public static final TimerType firstByte = new TimerType("FirstByte", BeaconStat.firstByteTimerTotal, BeaconStat.firstByteTimerMin, BeaconStat.firstByteTimerMax, BeaconStat.firstByteTimerSum, BeaconStat.firstByteTimerSumSq, BeaconStat.firstByteTimerHistogram, RumAggregationQuery.ResultMetric.median_first_byte, RumAggregationQuery.ResultMetric.p95_first_byte, RumAggregationQuery.ResultMetric.p98_first_byte, RumAggregationQuery.ResultMetric.overall_median_first_byte);
    public static final TimerType ssl = new TimerType("SSL", BeaconStat.sslTimerTotal, BeaconStat.sslTimerMin, BeaconStat.sslTimerMax, BeaconStat.sslTimerSum, BeaconStat.sslTimerSumSq, BeaconStat.sslTimerHistogram, RumAggregationQuery.ResultMetric.median_ssl, RumAggregationQuery.ResultMetric.p95_ssl, RumAggregationQuery.ResultMetric.p98_ssl, RumAggregationQuery.ResultMetric.overall_median_ssl);
    /**
     * Its metrics use the shorter first_last suffix rather than one matching the registered name
     * FirstLastByte.
     */
    public static final TimerType firstLastByte = new TimerType("FirstLastByte", BeaconStat.firstLastByteTimerTotal, BeaconStat.firstLastByteTimerMin, BeaconStat.firstLastByteTimerMax, BeaconStat.firstLastByteTimerSum, BeaconStat.firstLastByteTimerSumSq, BeaconStat.firstLastByteTimerHistogram, RumAggregationQuery.ResultMetric.median_first_last, RumAggregationQuery.ResultMetric.p95_first_last, RumAggregationQuery.ResultMetric.p98_first_last, RumAggregationQuery.ResultMetric.overall_median_first_last);
    /**
     * allTypes lists the constants in this same declaration order, so tcp follows firstLastByte
     * there as well, and inserting a constant shifts later positions in that array.
     */
    public static final TimerType tcp = new TimerType("TCP", BeaconStat.tcpTimerTotal, BeaconStat.tcpTimerMin, BeaconStat.tcpTimerMax, BeaconStat.tcpTimerSum, BeaconStat.tcpTimerSumSq, BeaconStat.tcpTimerHistogram, RumAggregationQuery.ResultMetric.median_tcp, RumAggregationQuery.ResultMetric.p95_tcp, RumAggregationQuery.ResultMetric.p98_tcp, RumAggregationQuery.ResultMetric.overall_median_tcp);
    /**
     * CustomTimer0 through CustomTimer9 share this layout with index-numbered stats and metrics.
     * Adding another needs matching BeaconStat and ResultMetric entries and an explicit entry in
     * allTypes.
     */
    public static final TimerType customTimer0 = new TimerType("CustomTimer0", BeaconStat.customTimer0Total, BeaconStat.customTimer0Min, BeaconStat.customTimer0Max, BeaconStat.customTimer0Sum, BeaconStat.customTimer0SumSq, BeaconStat.customTimer0Histogram, RumAggregationQuery.ResultMetric.median_custom_timer0, RumAggregationQuery.ResultMetric.p95_custom_timer0, RumAggregationQuery.ResultMetric.p98_custom_timer0, RumAggregationQuery.ResultMetric.overall_median_custom_timer0);
    public static final TimerType customTimer1 = new TimerType("CustomTimer1", BeaconStat.customTimer1Total, BeaconStat.customTimer1Min, BeaconStat.customTimer1Max, BeaconStat.customTimer1Sum, BeaconStat.customTimer1SumSq, BeaconStat.customTimer1Histogram, RumAggregationQuery.ResultMetric.median_custom_timer1, RumAggregationQuery.ResultMetric.p95_custom_timer1, RumAggregationQuery.ResultMetric.p98_custom_timer1, RumAggregationQuery.ResultMetric.overall_median_custom_timer1);
    public static final TimerType customTimer2 = new TimerType("CustomTimer2", BeaconStat.customTimer2Total, BeaconStat.customTimer2Min, BeaconStat.customTimer2Max, BeaconStat.customTimer2Sum, BeaconStat.customTimer2SumSq, BeaconStat.customTimer2Histogram, RumAggregationQuery.ResultMetric.median_custom_timer2, RumAggregationQuery.ResultMetric.p95_custom_timer2, RumAggregationQuery.ResultMetric.p98_custom_timer2, RumAggregationQuery.ResultMetric.overall_median_custom_timer2);
    public static final TimerType customTimer3 = new TimerType("CustomTimer3", BeaconStat.customTimer3Total, BeaconStat.customTimer3Min, BeaconStat.customTimer3Max, BeaconStat.customTimer3Sum, BeaconStat.customTimer3SumSq, BeaconStat.customTimer3Histogram, RumAggregationQuery.ResultMetric.median_custom_timer3, RumAggregationQuery.ResultMetric.p95_custom_timer3, RumAggregationQuery.ResultMetric.p98_custom_timer3, RumAggregationQuery.ResultMetric.overall_median_custom_timer3);
    public static final TimerType customTimer4 = new TimerType("CustomTimer4", BeaconStat.customTimer4Total, BeaconStat.customTimer4Min, BeaconStat.customTimer4Max, BeaconStat.customTimer4Sum, BeaconStat.customTimer4SumSq, BeaconStat.customTimer4Histogram, RumAggregationQuery.ResultMetric.median_custom_timer4, RumAggregationQuery.ResultMetric.p95_custom_timer4, RumAggregationQuery.ResultMetric.p98_custom_timer4, RumAggregationQuery.ResultMetric.overall_median_custom_timer4);
    public static final TimerType customTimer5 = new TimerType("CustomTimer5", BeaconStat.customTimer5Total, BeaconStat.customTimer5Min, BeaconStat.customTimer5Max, BeaconStat.customTimer5Sum, BeaconStat.customTimer5SumSq, BeaconStat.customTimer5Histogram, RumAggregationQuery.ResultMetric.median_custom_timer5, RumAggregationQuery.ResultMetric.p95_custom_timer5, RumAggregationQuery.ResultMetric.p98_custom_timer5, RumAggregationQuery.ResultMetric.overall_median_custom_timer5);
    public static final TimerType customTimer6 = new TimerType("CustomTimer6", BeaconStat.customTimer6Total, BeaconStat.customTimer6Min, BeaconStat.customTimer6Max, BeaconStat.customTimer6Sum, BeaconStat.customTimer6SumSq, BeaconStat.customTimer6Histogram, RumAggregationQuery.ResultMetric.median_custom_timer6, RumAggregationQuery.ResultMetric.p95_custom_timer6, RumAggregationQuery.ResultMetric.p98_custom_timer6, RumAggregationQuery.ResultMetric.overall_median_custom_timer6);
    public static final TimerType customTimer7 = new TimerType("CustomTimer7", BeaconStat.customTimer7Total, BeaconStat.customTimer7Min, BeaconStat.customTimer7Max, BeaconStat.customTimer7Sum, BeaconStat.customTimer7SumSq, BeaconStat.customTimer7Histogram, RumAggregationQuery.ResultMetric.median_custom_timer7, RumAggregationQuery.ResultMetric.p95_custom_timer7, RumAggregationQuery.ResultMetric.p98_custom_timer7, RumAggregationQuery.ResultMetric.overall_median_custom_timer7);
    public static final TimerType customTimer8 = new TimerType("CustomTimer8", BeaconStat.customTimer8Total, BeaconStat.customTimer8Min, BeaconStat.customTimer8Max, BeaconStat.customTimer8Sum, BeaconStat.customTimer8SumSq, BeaconStat.customTimer8Histogram, RumAggregationQuery.ResultMetric.median_custom_timer8, RumAggregationQuery.ResultMetric.p95_custom_timer8, RumAggregationQuery.ResultMetric.p98_custom_timer8, RumAggregationQuery.ResultMetric.overall_median_custom_timer8);
    public static final TimerType customTimer9 = new TimerType("CustomTimer9", BeaconStat.customTimer9Total, BeaconStat.customTimer9Min, BeaconStat.customTimer9Max, BeaconStat.customTimer9Sum, BeaconStat.customTimer9SumSq, BeaconStat.customTimer9Histogram, RumAggregationQuery.ResultMetric.median_custom_timer9, RumAggregationQuery.ResultMetric.p95_custom_timer9, RumAggregationQuery.ResultMetric.p98_custom_timer9, RumAggregationQuery.ResultMetric.overall_median_custom_timer9);
    /**
     * The "None" timer has every stat and metric null, so code reading its fields must check for
     * null. It is still registered, so forName("None") returns it, and it is the last of the 19
     * entries in allTypes.
     */
    public static final TimerType none = new TimerType("None", null, null, null, null, null, null, null, null, null, null);

    // Included "none".
    public static final TimerType[] allTypes = new TimerType[]{pageLoad, dns, domLoad, domReady, firstByte, ssl, firstLastByte, tcp, customTimer0, customTimer1, customTimer2, customTimer3, customTimer4, customTimer5, customTimer6, customTimer7, customTimer8, customTimer9, none};


}
