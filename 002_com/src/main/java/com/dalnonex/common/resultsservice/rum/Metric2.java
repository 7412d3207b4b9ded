/*
 * Declares the named metrics used by rum results, and ties each display name to a metric column, a
 * bucket column, a beacon metric and a result key. Every constructor call also registers the
 * instance in a static name map. That lets byName find the ten custom metrics and the bounce rate
 * once the class is loaded, because they are built during class initialization.
 */
package com.dalnonex.common.resultsservice.rum;

import com.dalnonex.common.resultsservice.rum.RumAggregationQuery.ResultMetric;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class Metric2 implements Serializable {

    private static final long serialVersionUID = 1L;
	/**
	 * Must stay declared before ALL and BOUNCE_RATE: static fields initialize in text order, and
	 * the constructor writes into this map.
	 */
	private static final Map<String, Metric2> BY_NAME = new HashMap<String, Metric2>();
    public static final Metric2[] ALL = {
		new Metric2("CustomMetric0", RumMetricColumn.customMetric0, BucketColumn2.customMetric0, BeaconMetric.customMetric0, ResultMetric.overall_custom_metric0),
		new Metric2("CustomMetric1", RumMetricColumn.customMetric1, BucketColumn2.customMetric1, BeaconMetric.customMetric1, ResultMetric.overall_custom_metric1),
		new Metric2("CustomMetric2", RumMetricColumn.customMetric2, BucketColumn2.customMetric2, BeaconMetric.customMetric2, ResultMetric.overall_custom_metric2),
		new Metric2("CustomMetric3", RumMetricColumn.customMetric3, BucketColumn2.customMetric3, BeaconMetric.customMetric3, ResultMetric.overall_custom_metric3),
		new Metric2("CustomMetric4", RumMetricColumn.customMetric4, BucketColumn2.customMetric4, BeaconMetric.customMetric4, ResultMetric.overall_custom_metric4),
		new Metric2("CustomMetric5", RumMetricColumn.customMetric5, BucketColumn2.customMetric5, BeaconMetric.customMetric5, ResultMetric.overall_custom_metric5),
		new Metric2("CustomMetric6", RumMetricColumn.customMetric6, BucketColumn2.customMetric6, BeaconMetric.customMetric6, ResultMetric.overall_custom_metric6),
		new Metric2("CustomMetric7", RumMetricColumn.customMetric7, BucketColumn2.customMetric7, BeaconMetric.customMetric7, ResultMetric.overall_custom_metric7),
		new Metric2("CustomMetric8", RumMetricColumn.customMetric8, BucketColumn2.customMetric8, BeaconMetric.customMetric8, ResultMetric.overall_custom_metric8),
		new Metric2("CustomMetric9", RumMetricColumn.customMetric9, BucketColumn2.customMetric9, BeaconMetric.customMetric9, ResultMetric.overall_custom_metric9)
    };

    /**
     * Has no metric column and no beacon metric; only its bucket column and result key are set.
     */
    public static final Metric2 BOUNCE_RATE = new Metric2 ("BounceRate", null, BucketColumn2.bounceSessionsTotal, null,
            ResultMetric.overall_bounce_rate);
    
    /**
     * Returns null for a name that was never constructed; a later instance with the same name
     * replaces the earlier one.
     */
    public static Metric2 byName(String name) {
        return BY_NAME.get(name);
    }
    
    public String name;
    public RumMetricColumn dimension;
    public BucketColumn2 bucketSource;
    public BeaconMetric dataSource;
    public ResultMetric metricKey;
    
    public Metric2( String name, RumMetricColumn dimension, BucketColumn2 bucketSource, 
                   BeaconMetric dataSource, ResultMetric metricKey) {
        super();
        this.name = name;
        this.dimension = dimension;
        this.bucketSource = bucketSource;
        this.dataSource = dataSource;
        this.metricKey = metricKey;
        BY_NAME.put(name, this);
    }
    
    /**
     * Returns "0" for a zero total, else the float percentage as text; part 1 of total 4 gives
     * 0.25 times 100, so "25.0".
     */
    public static String percentOf(long part, long total ) {
        if (0 == total) 
            return "0";
        return Float.toString((float) (100.0f * ((float) part / total)));
    }
}
