/*
 * Holds an aggregated summary record on top of the dimensions kept by RumTemplatableV2: beacon,
 * install and crash deltas, per-timer count, sum, sum-of-squares, min and max statistics, optional
 * per-timer histograms, ten custom metrics and an array of beacon buckets. The same state moves
 * through three encodings: parseJSON and toJSON for a JSON object, exportProto and importProto
 * (with their byte-array wrappers) for protobuf, and copyMetrics and clone for in-memory copies.
 * JSON carries no beacon buckets, while protobuf carries them. combine adds another summary into
 * this one, using flag arrays shaped like those returned by determineChangedStatTimers and
 * determineChangedStatMetrics.
 */
package com.dalnonex.common.resultsservice.rum;

import com.google.protobuf.InvalidProtocolBufferException;
import com.dalnonex.common.resultsservice.rum.proto.BeaconBucketProtos.BeaconBucketProto;
import com.dalnonex.common.resultsservice.rum.proto.RumSummaryProtos.RumSummaryProto;

import java.io.IOException;
import java.io.Serializable;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;
import org.codehaus.xfire.aegis.type.java5.XmlType;

@XmlType(namespace = "http://www.dalnonex.com/services/resultsservice", extensibleAttributes = false, extensibleElements = false)
public class RumSummaryValue extends RumTemplatableV2 implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Indexes into the per-timer arrays and histogram rows. The standard timers come first and the
	 * custom timers follow, matching how parseJSON and toJSON offset custom names by
	 * RumTimer.NSTANDARD_TIMERS.
	 */
	public static final int TIME_DNS = 0;
	public static final int TIME_TCP = 1;
	public static final int TIME_SSL = 2;
	public static final int TIME_RESPONSE_FB = 3;
	public static final int T_PAGE_TIME = 4;
	public static final int TIME_DOM_LOADING = 5;
	public static final int TIME_DOM_READY = 6;
	public static final int PAGE_LOAD_TIME = 7;

	public static final int CUSTOM_TIMER0 = 8;
	public static final int CUSTOM_TIMER1 = 9;
	public static final int CUSTOM_TIMER2 = 10;
	public static final int CUSTOM_TIMER3 = 11;
	public static final int CUSTOM_TIMER4 = 12;

	public static final int CUSTOM_TIMER5 = 13;
	public static final int CUSTOM_TIMER6 = 14;
	public static final int CUSTOM_TIMER7 = 15;
	public static final int CUSTOM_TIMER8 = 16;

	public static final int CUSTOM_TIMER9 = 17;

	public static final short TIMER_COUNT = RumTimer.NTIMERS;

	/**
	 * Slots in the metric flag array that combine reads, placed after the ten custom-metric slots
	 * 0 to 9. determineChangedStatMetrics sizes that array as CHANGED_STAT_METRICS_CRASHES + 1,
	 * which is thirteen entries.
	 */
	public static final short CHANGED_STAT_METRICS_BEACONS = 10;
	public static final short CHANGED_STAT_METRICS_INSTALLS = 11;
	public static final short CHANGED_STAT_METRICS_CRASHES = 12;

	/**
	 * Exported to and imported from protobuf only. copyMetrics shares this array by reference
	 * rather than copying it.
	 */
	private RumBeaconBucket[] m_beaconBuckets;
	/**
	 * Per-timer histogram counts indexed [timer][bucket]. It stays null until a histogram is
	 * parsed, set, merged or imported, and individual rows may be null for timers without a
	 * histogram.
	 */
	private int[][] m_aBeaconTimerBuckets = null;

	private int m_totalBeaconsDelta;
	private int m_totalInstallsDelta;
	private int m_totalCrashesDelta;

	/**
	 * Parallel per-timer statistics, all indexed by timer index. A timer whose count is zero is
	 * treated as absent by toJSON.
	 */
	private int[] m_customTimersCount = new int[RumTimer.NTIMERS];
	private long[] m_customTimersSum = new long[RumTimer.NTIMERS];
	private long[] m_customTimersSumOfSquares = new long[RumTimer.NTIMERS];
	private int[] m_customTimersMin = new int[RumTimer.NTIMERS];
	private int[] m_customTimersMax = new int[RumTimer.NTIMERS];

	/**
	 * Fixed at ten slots. toJSON, copyMetrics, combine and clone all assume this length.
	 */
	private long[] m_customMetrics = new long[10];

	public RumSummaryValue() {
		super();
	}

	@Override
	public void parseJSON(JsonParser jp) throws IOException {
		while (jp.nextToken() != JsonToken.END_OBJECT) {
			if (jp.getCurrentToken() == JsonToken.START_OBJECT) {
				jp.nextToken();
			}
			String key = jp.getCurrentName();
			jp.nextToken();
			if ("dimensions".equals(key)) {
				// The parser is positioned at the start of the nested dimensions object, and the
				// superclass consumes that object.
				super.parseJSON(jp);
			} else if ("beacons".equals(key)) {
				m_totalBeaconsDelta = jp.getIntValue();
			} else if ("timers".equals(key)) {
				while (jp.nextToken() != JsonToken.END_OBJECT) {
					if (jp.getCurrentToken() == JsonToken.START_OBJECT) {
						jp.nextToken();
					}
					key = jp.getCurrentName();
					// A name such as "custom3" maps to index NSTANDARD_TIMERS + 3. Any other name
					// is resolved by RumTimer.getTimerIndex. A non-numeric custom suffix skips
					// that timer.
					int timerIndex = 0;
					try {
						if (key.startsWith("custom")) {
							timerIndex = RumTimer.NSTANDARD_TIMERS
									+ Integer.parseInt(key.substring("custom"
											.length()));
						} else {
							timerIndex = RumTimer.getTimerIndex(key);
						}
					} catch (NumberFormatException e) {
						continue;
					}
					while (jp.nextToken() != JsonToken.END_OBJECT) {
						if (jp.getCurrentToken() == JsonToken.START_OBJECT) {
							jp.nextToken();
						}
						key = jp.getCurrentName();
						jp.nextToken();
						if ("n".equals(key)) {
							m_customTimersCount[timerIndex] = jp.getIntValue();
						} else if ("sum".equals(key)) {
							m_customTimersSum[timerIndex] = jp.getLongValue();
						} else if ("sumsq".equals(key)) {
							m_customTimersSumOfSquares[timerIndex] = jp
									.getLongValue();
						} else if ("min".equals(key)) {
							m_customTimersMin[timerIndex] = jp.getIntValue();
						} else if ("max".equals(key)) {
							m_customTimersMax[timerIndex] = jp.getIntValue();
						} else if ("histogram".equals(key)) {
							// The outer histogram array is created lazily, sized TIMER_COUNT, the
							// first time any timer has a histogram key.
							if (m_aBeaconTimerBuckets == null) {
								m_aBeaconTimerBuckets = new int[TIMER_COUNT][];
							}

							// An explicit JSON null clears this timer's row. A non-null value
							// replaces the row with a fresh zero-filled array.
							if (jp.getCurrentToken() == JsonToken.VALUE_NULL) {
								m_aBeaconTimerBuckets[timerIndex] = null;
							} else {
								m_aBeaconTimerBuckets[timerIndex] = new int[RumBucketUtilityBelt.NUM_BUCKETS];
								while (jp.nextToken() != JsonToken.END_OBJECT) {
									if (jp.getCurrentToken() == JsonToken.START_OBJECT) {
										jp.nextToken();
									}
									// Histogram keys are bucket boundary values written as text,
									// as produced by toJSON. bucketIndexOf maps each boundary back
									// to its array slot, and buckets that are not listed stay
									// zero.
									int key2 = Integer.parseInt(jp.getText());
									jp.nextToken();
									int value = jp.getIntValue();
									int bucketIndex = RumBucketUtilityBelt
											.bucketIndexOf(key2);
									m_aBeaconTimerBuckets[timerIndex][bucketIndex] = value;
								}
							}
						}
					}
				}
			} else if ("metrics".equals(key)) {
				// Values fill m_customMetrics in array order starting from slot zero, so the JSON
				// array may hold at most ten numbers.
				int metricIndex = 0;
				while (jp.nextToken() != JsonToken.END_ARRAY) {
					if (jp.getCurrentToken() == JsonToken.START_ARRAY) {
						jp.nextToken();
					}
					long value = jp.getLongValue();
					m_customMetrics[metricIndex++] = value;
				}
			} else if ("installs".equals(key)) {
				m_totalInstallsDelta = jp.getIntValue();
			} else if ("crashes".equals(key)) {
				m_totalCrashesDelta = jp.getIntValue();
			}
		}
	}

	@Override
	public void toJSON(JsonGenerator jg, boolean verbose) throws IOException {
		jg.writeStartObject();
		jg.writeObjectFieldStart("dimensions");
		super.toJSON(jg, verbose);
		jg.writeEndObject();
		jg.writeNumberField("beacons", m_totalBeaconsDelta);

		// write out dense arrays into JSON objects
		jg.writeObjectFieldStart("timers");
		for (int i = 0; i < RumTimer.NTIMERS; i++) {
			if (m_customTimersCount[i] > 0) {
				// Standard timers are written under their RumTimer.STANDARD_TIMERS name. Custom
				// timers are written as "custom" plus their offset, for example index
				// NSTANDARD_TIMERS + 2 becomes "custom2", which parseJSON maps back.
				if (i < RumTimer.NSTANDARD_TIMERS) {
					jg.writeObjectFieldStart(RumTimer.STANDARD_TIMERS[i]);
				} else {
					jg.writeObjectFieldStart("custom"
							+ (i - RumTimer.NSTANDARD_TIMERS));
				}
				jg.writeNumberField("n", m_customTimersCount[i]);
				jg.writeNumberField("sum", m_customTimersSum[i]);
				jg.writeNumberField("sumsq", m_customTimersSumOfSquares[i]);
				jg.writeNumberField("min", m_customTimersMin[i]);
				jg.writeNumberField("max", m_customTimersMax[i]);

				if (m_aBeaconTimerBuckets != null && m_aBeaconTimerBuckets[i] != null) {
					jg.writeObjectFieldStart("histogram");
					for (int j = 0; j < RumBucketUtilityBelt.NUM_BUCKETS; j++) {
						// Only non-zero buckets are written, keyed by the bucket boundary.
						// parseJSON starts from a zero-filled row, so omitted buckets come back as
						// zero.
						if (m_aBeaconTimerBuckets[i][j] > 0) {
							jg.writeNumberField("" + RumBucketUtilityBelt.buckets[j],
									m_aBeaconTimerBuckets[i][j]);
						}
					}
					jg.writeEndObject();
				}
				jg.writeEndObject();
			}

		}
		jg.writeEndObject();

		jg.writeArrayFieldStart("metrics");
		// All ten custom metrics are always written, including zeros, so parseJSON refills every
		// slot in order.
		for (int i = 0; i < 10; i++) {
			jg.writeNumber(m_customMetrics[i]);
		}
		jg.writeEndArray();
		if (m_totalInstallsDelta > 0) {
			jg.writeNumberField("installs", m_totalInstallsDelta);
		}
		if (m_totalCrashesDelta > 0) {
			jg.writeNumberField("crashes", m_totalCrashesDelta);
		}
		jg.writeEndObject();
	}

	public RumBeaconBucket[] getBeaconBuckets() {
		return m_beaconBuckets;
	}

	public void setBeaconBuckets(RumBeaconBucket[] beaconsBuckets) {
		this.m_beaconBuckets = beaconsBuckets;
	}

	public int[][] getBeaconTimerBuckets() {
		return m_aBeaconTimerBuckets;
	}

	public void setBeaconTimerBuckets(int[][] beaconTimerBuckets) {
		this.m_aBeaconTimerBuckets = beaconTimerBuckets;
	}

	public int getTotalBeaconsDelta() {
		return m_totalBeaconsDelta;
	}

	public void setTotalBeaconsDelta(int beacons) {
		this.m_totalBeaconsDelta = beacons;
	}

	public int getTotalInstallsDelta() {
		return m_totalInstallsDelta;
	}

	public void setTotalInstallsDelta(int installs) {
		this.m_totalInstallsDelta = installs;
	}

	public int getTotalCrashesDelta() {
		return m_totalCrashesDelta;
	}

	public void setTotalCrashesDelta(int crashes) {
		this.m_totalCrashesDelta = crashes;
	}

	public int getTimerMax(int index) {
		return m_customTimersMax[index];
	}

	public int getTimerMin(int index) {
		return m_customTimersMin[index];
	}

	public long getTimerSum(int index) {
		return m_customTimersSum[index];
	}

	public long getTimerSumOfSquares(int index) {
		return m_customTimersSumOfSquares[index];
	}

	public int getTimerCount(int index) {
		return m_customTimersCount[index];
	}

	public long getCustomMetric(int index) {
		return m_customMetrics[index];
	}

	public void setTimerMax(int index, int max) {
		m_customTimersMax[index] = max;
	}

	public void setTimerMin(int index, int min) {
		m_customTimersMin[index] = min;
	}

	public void setTimerSum(int index, long sum) {
		m_customTimersSum[index] = sum;
	}

	public void setTimerSumOfSquares(int index, long sumOfSquares) {
		m_customTimersSumOfSquares[index] = sumOfSquares;
	}

	public void setTimerCount(int index, int count) {
		m_customTimersCount[index] = count;
	}

	public void setCustomMetric(int index, long value) {
		m_customMetrics[index] = value;
	}

	@Override
	public void copyMetrics(RumTemplatableV2 anotherObject) throws NullPointerException, IllegalArgumentException {
		super.copyMetricsPreCheck(anotherObject);

		RumSummaryValue anotherSummary = (RumSummaryValue) anotherObject;
		m_totalBeaconsDelta = anotherSummary.m_totalBeaconsDelta;
		m_totalInstallsDelta = anotherSummary.m_totalInstallsDelta;
		m_totalCrashesDelta = anotherSummary.m_totalCrashesDelta;

		this.m_beaconBuckets = anotherSummary.m_beaconBuckets;

		for (int i = 0; i < RumTimer.NTIMERS; ++i) {
			m_customTimersCount[i] = anotherSummary.m_customTimersCount[i];
			m_customTimersSum[i] = anotherSummary.m_customTimersSum[i];
			m_customTimersSumOfSquares[i] = anotherSummary.m_customTimersSumOfSquares[i];
			m_customTimersMin[i] = anotherSummary.m_customTimersMin[i];
			m_customTimersMax[i] = anotherSummary.m_customTimersMax[i];
		}

		for (int i = 0; i < 10; i++) {
			m_customMetrics[i] = anotherSummary.m_customMetrics[i];
		}

		if (anotherSummary.m_aBeaconTimerBuckets != null) {
			// Because the array elements may be NULL, do not allocate the
			// m_aBeaconTimerBuckets variable until we are absolutely certain
			int[][] newBuckets = new int[anotherSummary.m_aBeaconTimerBuckets.length][];
			// We have to go through the timer types and create an array for
			// each
			for (int i = 0; i < anotherSummary.m_aBeaconTimerBuckets.length; i++) {
				// A null array for 1-many timer types is valid. Check for it
				// and adjust accordingly.
				if (anotherSummary.m_aBeaconTimerBuckets[i] != null) {
					// creates a copy of the second dimension array:
					newBuckets[i] = anotherSummary.m_aBeaconTimerBuckets[i]
							.clone();
				}
			}
			// Finally assign the copied buckets to our field.
			m_aBeaconTimerBuckets = newBuckets;
		} else {
			// A source without histograms clears this side's histograms rather than leaving old
			// rows in place.
			m_aBeaconTimerBuckets = null;
		}
	}

   	@Override
    public RumSummaryValue clone() throws CloneNotSupportedException
    {
    	// super.clone leaves the clone pointing at this object's arrays. copyMetrics writes
    	// element by element into the clone's arrays, so those arrays are replaced first;
    	// otherwise the copy would overwrite the original's arrays. m_beaconBuckets remains shared
    	// with the original.
    	final RumSummaryValue clonedSummary = (RumSummaryValue) super.clone();
    	//Allocate a new array so we aren't pointing to the original.
        clonedSummary.m_customTimersCount = new int[RumTimer.NTIMERS];
        clonedSummary.m_customTimersSum = new long[RumTimer.NTIMERS];
        clonedSummary.m_customTimersSumOfSquares = new long[RumTimer.NTIMERS];
        clonedSummary.m_customTimersMin = new int[RumTimer.NTIMERS];
        clonedSummary.m_customTimersMax = new int[RumTimer.NTIMERS];
		clonedSummary.m_customMetrics = new long[10];
        clonedSummary.copyMetrics(this);
        return clonedSummary;
    }

    /**
     * IMPORTANT, this method modifies the current object it is called on. Every value that is marked as true
     * will be combined with the corresponding value of oStat. ONLY the "true" values are used!
     */
    public void combine(final RumSummaryValue oStat, final boolean[][] bChangedStatTimers, final boolean[] bChangedStatMetrics) {

    	// The second index of bChangedStatTimers selects the statistic: 0 count, 1 sum, 2 sum of
    	// squares, 3 min, 4 max. Counts and sums add, while min and max keep the smaller or larger
    	// value. For example, counts 3 and 2 become 5, and mins 40 and 25 become 25. The flag
    	// array needs at least CUSTOM_TIMER9 + 1 rows.
    	for (int t=0; t<=RumSummaryValue.CUSTOM_TIMER9; t++) {
        	if (bChangedStatTimers[t][0]) {
        		setTimerCount(t, getTimerCount(t) + oStat.getTimerCount(t));
        	}
        	if (bChangedStatTimers[t][1]) {
        		setTimerSum(t, getTimerSum(t) + oStat.getTimerSum(t));
        	}
        	if (bChangedStatTimers[t][2]) {
        		setTimerSumOfSquares(t, getTimerSumOfSquares(t) + oStat.getTimerSumOfSquares(t));
        	}
        	if (bChangedStatTimers[t][3]) {
        		setTimerMin(t, Math.min(getTimerMin(t), oStat.getTimerMin(t)));
        	}
        	if (bChangedStatTimers[t][4]) {
        		setTimerMax(t, Math.max(getTimerMax(t), oStat.getTimerMax(t)));
        	}
        }

        // Flags 0 to 9 select custom metrics to add. Flags 10 to 12 select the beacon, install and
        // crash totals, so bChangedStatMetrics needs at least thirteen entries.
        for (int j=0; j<10; j++) {
            if (bChangedStatMetrics[j]) {
                setCustomMetric(j, getCustomMetric(j) + oStat.getCustomMetric(j));
            }
        }

        if (bChangedStatMetrics[RumSummaryValue.CHANGED_STAT_METRICS_BEACONS]) {
            setTotalBeaconsDelta(this.getTotalBeaconsDelta() + oStat.getTotalBeaconsDelta());
        }

        if (bChangedStatMetrics[RumSummaryValue.CHANGED_STAT_METRICS_INSTALLS]) {
        	this.setTotalInstallsDelta(this.getTotalInstallsDelta() + oStat.getTotalInstallsDelta());
        }

        if (bChangedStatMetrics[RumSummaryValue.CHANGED_STAT_METRICS_CRASHES]) {
        	this.setTotalCrashesDelta(this.getTotalCrashesDelta() + oStat.getTotalCrashesDelta());
        }

        // add timerBuckets, if NULL this side takes a copy of oStat's values
        int[][] a = this.getBeaconTimerBuckets();
        int[][] b = oStat.getBeaconTimerBuckets();

        // When this side has no histogram it takes a row-by-row copy of oStat's array, so later
        // additions here never change oStat's rows. Null rows stay null.
        if (a == null) {
        	if (b != null) {
        		int[][] newBuckets = new int[b.length][];
        		for (int i=0; i<b.length; i++) {
        			if (b[i] != null) {
        				newBuckets[i] = b[i].clone();
        			}
        		}
        		this.setBeaconTimerBuckets(newBuckets);
        	}
        } else {
        	if (b != null) {
        		// Both sides have histograms, so rows are added bucket by bucket. oStat's array
        		// must be at least as long as this one, and each of its non-null rows at least as
        		// long as the matching row here. For example, rows [1,0,2] and [0,3,1] give
        		// [1,3,3]. A row missing here takes a copy of oStat's row, and a row missing in
        		// oStat leaves this row unchanged.
        		for (int i=0; i<a.length; i++) {
        			if (b[i] == null) {
        				continue;
        			}
        			if (a[i] == null) {
        				a[i] = b[i].clone();
        				continue;
        			}
        			for (int j=0; j<a[i].length; j++) {
        				a[i][j] += b[i][j];
        			}
        		}
        	}
        }

    }

	/**
	 * Marks a slot true only when its value is strictly positive, so zero and negative values are
	 * never combined. The result has the thirteen-slot layout that combine reads.
	 */
	public boolean[] determineChangedStatMetrics() {
        final boolean[] bChangedStatMetrics = new boolean[RumSummaryValue.CHANGED_STAT_METRICS_CRASHES + 1];
        for (int i = 0; i < 10; i++) {
            bChangedStatMetrics[i] = this.getCustomMetric(i) > 0;
        }

        bChangedStatMetrics[RumSummaryValue.CHANGED_STAT_METRICS_BEACONS] = this.getTotalBeaconsDelta() > 0;
        bChangedStatMetrics[RumSummaryValue.CHANGED_STAT_METRICS_INSTALLS] = this.getTotalInstallsDelta() > 0;
        bChangedStatMetrics[RumSummaryValue.CHANGED_STAT_METRICS_CRASHES] = this.getTotalCrashesDelta() > 0;
        return bChangedStatMetrics;
    }

    public boolean[][] determineChangedStatTimers() {
        // Builds TIMER_COUNT rows of five flags, laid out like the statistic indexes that combine
        // reads.
        final boolean[][] bChangedStatTimers = new boolean[TIMER_COUNT][5];
        for (int i = 0; i < TIMER_COUNT; i++) {
            determineChangedStatsForOneTimer(bChangedStatTimers, i);
        }
        return bChangedStatTimers;
    }

    /**
     * Fills one row of the flag array in place. Each flag is true when the statistic is positive,
     * and the same array is returned to the caller.
     */
    private boolean[][] determineChangedStatsForOneTimer(final boolean[][] bChangedStatTimers, final int i) {
        bChangedStatTimers[i][0] = getTimerCount(i) > 0;
        bChangedStatTimers[i][1] = getTimerSum(i) > 0;
        bChangedStatTimers[i][2] = getTimerSumOfSquares(i) > 0;
        bChangedStatTimers[i][3] = getTimerSum(i) > 0;
        bChangedStatTimers[i][4] = getTimerMax(i) > 0;
        return bChangedStatTimers;
    }

	public byte[] exportObjectBytes() {
		// Serialises the result of exportProto into protobuf wire bytes.
		RumSummaryProto rumSummaryProto = exportProto();
		return rumSummaryProto.toByteArray();
	}

	public RumSummaryProto exportProto() {
		// Each repeated field is filled by appending a placeholder and then setting that index, so
		// every value ends up appended in array order. The protobuf timer lists therefore always
		// hold the full length of the per-timer arrays.
		final RumSummaryProto.Builder rumSummaryProto = RumSummaryProto.newBuilder()
				.setTotalBeaconsDelta(this.m_totalBeaconsDelta)
				.setTotalInstallsDelta(this.m_totalInstallsDelta)
				.setTotalCrashesDelta(this.m_totalCrashesDelta);

		if (this.m_beaconBuckets != null) {
			for (int i = 0; i < this.m_beaconBuckets.length; i++) {
				final BeaconBucketProto.Builder rumBeaconBucketProto = BeaconBucketProto.newBuilder()
						.setId(this.m_beaconBuckets[i].getId())
						.setBucketStartTime(this.m_beaconBuckets[i].getBucketStartTime())
						.setBucketEndTime(this.m_beaconBuckets[i].getBucketEndTime())
						.setTotalBeaconsDelta(this.m_beaconBuckets[i].getTotalBeaconsDelta())
						.setNodesDelta(this.m_beaconBuckets[i].getNodesDelta())
						.setAbortsDelta(this.m_beaconBuckets[i].getAbortsDelta());

				// Copies getTimerDeltaCount timer deltas from the bucket, one entry per index, in
				// order.
				for (int j = 0; j < this.m_beaconBuckets[i].getTimerDeltaCount(); j++) {
					rumBeaconBucketProto.addTimersDelta(this.m_beaconBuckets[i].getTimerDelta(j));
					rumBeaconBucketProto.setTimersDelta(j, this.m_beaconBuckets[i].getTimerDelta(j));
				}

				rumSummaryProto.addBeaconBuckets(rumBeaconBucketProto.build());
			}
		}

		// One histogram message is written per row, so row positions keep their timer index when
		// imported.
		if (this.m_aBeaconTimerBuckets != null) {
			for (int j = 0; j < this.m_aBeaconTimerBuckets.length; j++) {
				final RumSummaryProto.TimerHistogramProto.Builder timerHistogramProto = RumSummaryProto.TimerHistogramProto.newBuilder();
				// A timer without a histogram is written as a row of empty buckets.
				final int[] row = this.m_aBeaconTimerBuckets[j] != null ? this.m_aBeaconTimerBuckets[j]
						: new int[RumBucketUtilityBelt.NUM_BUCKETS];
				for (int k = 0; k < row.length; k++) {
					timerHistogramProto.addBuckets(0);
					timerHistogramProto.setBuckets(k, row[k]);

				}
				rumSummaryProto.addTimerHistograms(timerHistogramProto.build());
			}
		}

		for (int i = 0; i < this.m_customTimersCount.length; i++) {
			rumSummaryProto.addTimerCounts(0);
			rumSummaryProto.setTimerCounts(i, this.m_customTimersCount[i]);
		}
		for (int i = 0; i < this.m_customTimersSum.length; i++) {
			rumSummaryProto.addTimerSums(0L);
			rumSummaryProto.setTimerSums(i, this.m_customTimersSum[i]);
		}
		for (int i = 0; i < this.m_customTimersSumOfSquares.length; i++) {
			rumSummaryProto.addTimerSumsOfSquares(0L);
			rumSummaryProto.setTimerSumsOfSquares(i, this.m_customTimersSumOfSquares[i]);
		}
		for (int i = 0; i < this.m_customTimersMin.length; i++) {
			rumSummaryProto.addTimerMins(0);
			rumSummaryProto.setTimerMins(i, this.m_customTimersMin[i]);
		}
		for (int i = 0; i < this.m_customTimersMax.length; i++) {
			rumSummaryProto.addTimerMaxes(0);
			rumSummaryProto.setTimerMaxes(i, this.m_customTimersMax[i]);
		}

		for (int i = 0; i < this.m_customMetrics.length; i++) {
			rumSummaryProto.addCustomMetrics(0L);
			rumSummaryProto.setCustomMetrics(i, this.m_customMetrics[i]);
		}

		// The superclass dimensions are stored as a nested message and restored by importProto
		// through setFromProtosRumTemplatable.
		rumSummaryProto.setTemplatable(this.buildRumTemplatable());

		return rumSummaryProto.build();
	}

	public void importObjectBytes(byte[] contents) {
		// A malformed byte array surfaces as an unchecked RuntimeException that wraps the protobuf
		// parse error.
		try {
			final RumSummaryProto proto = RumSummaryProto.parseFrom(contents);
			importProto(proto);
		} catch (final InvalidProtocolBufferException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Overwrites only what the message carries. Optional scalar totals are applied only when
	 * present, and repeated lists overwrite entries from index zero upward, so any slots beyond a
	 * list's length keep their current values. Each repeated list must be no longer than the
	 * matching array here.
	 */
	public void importProto(final RumSummaryProto rumSummaryProto) {
		if (rumSummaryProto.getBeaconBucketsCount() > 0) {
			// A present beacon-bucket list replaces the whole array with newly built buckets.
			// Optional bucket fields are set only when the message has them.
			m_beaconBuckets = new RumBeaconBucket[rumSummaryProto.getBeaconBucketsCount()];

			for (int i = 0; i < rumSummaryProto.getBeaconBucketsCount(); i++) {
				final BeaconBucketProto rumBeaconBucketProto = rumSummaryProto.getBeaconBuckets(i);

				if (rumBeaconBucketProto != null) {
					final RumBeaconBucket rumBeaconBucket = new RumBeaconBucket();
					rumBeaconBucket.setId(rumBeaconBucketProto.getId());
					if (rumBeaconBucketProto.hasBucketStartTime()) {
						rumBeaconBucket.setBucketStartTime(rumBeaconBucketProto.getBucketStartTime());
					}
					if (rumBeaconBucketProto.hasBucketEndTime()) {
						rumBeaconBucket.setBucketEndTime(rumBeaconBucketProto.getBucketEndTime());
					}
					if (rumBeaconBucketProto.hasTotalBeaconsDelta()) {
						rumBeaconBucket.setTotalBeaconsDelta(rumBeaconBucketProto.getTotalBeaconsDelta());
					}
					if (rumBeaconBucketProto.hasNodesDelta()) {
						rumBeaconBucket.setNodesDelta(rumBeaconBucketProto.getNodesDelta());
					}
					if (rumBeaconBucketProto.hasAbortsDelta()) {
						rumBeaconBucket.setAbortsDelta(rumBeaconBucketProto.getAbortsDelta());
					}
					for (int j = 0; j < rumBeaconBucketProto.getTimersDeltaCount(); j++) {
						rumBeaconBucket.setTimerDelta(j, rumBeaconBucketProto.getTimersDelta(j));
					}

					m_beaconBuckets[i] = rumBeaconBucket;
				}
			}
		}

		if (rumSummaryProto.getTimerHistogramsCount() > 0) {
			// Every row is allocated with the bucket count of the first histogram message. Rows
			// that were null when exported as zeros therefore come back as zero-filled arrays, not
			// null.
			m_aBeaconTimerBuckets = new int[rumSummaryProto.getTimerHistogramsCount()][rumSummaryProto.getTimerHistograms(0).getBucketsCount()];

			for (int i = 0; i < rumSummaryProto.getTimerHistogramsCount(); i++) {
				final RumSummaryProto.TimerHistogramProto thProto = rumSummaryProto.getTimerHistograms(i);
				for (int j = 0; j < thProto.getBucketsCount(); j++) {

					m_aBeaconTimerBuckets[i][j] = thProto.getBuckets(j);
				}
			}
		}

		if (rumSummaryProto.hasTotalBeaconsDelta()) {
			this.m_totalBeaconsDelta = rumSummaryProto.getTotalBeaconsDelta();
		}
		if (rumSummaryProto.hasTotalInstallsDelta()) {
			this.m_totalInstallsDelta = rumSummaryProto.getTotalInstallsDelta();
		}
		if (rumSummaryProto.hasTotalCrashesDelta()) {
			this.m_totalCrashesDelta = rumSummaryProto.getTotalCrashesDelta();
		}

		// Each per-timer list fills its array in index order, matching the append order used by
		// exportProto.
		for (int i = 0; i < rumSummaryProto.getTimerCountsCount(); i++) {
			m_customTimersCount[i] = rumSummaryProto.getTimerCounts(i);
		}
		for (int i = 0; i < rumSummaryProto.getTimerSumsCount(); i++) {
			m_customTimersSum[i] = rumSummaryProto.getTimerSums(i);
		}
		for (int i = 0; i < rumSummaryProto.getTimerSumsOfSquaresCount(); i++) {
			m_customTimersSumOfSquares[i] = rumSummaryProto.getTimerSumsOfSquares(i);
		}
		for (int i = 0; i < rumSummaryProto.getTimerMinsCount(); i++) {
			m_customTimersMin[i] = rumSummaryProto.getTimerMins(i);
		}
		for (int i = 0; i < rumSummaryProto.getTimerMaxesCount(); i++) {
			m_customTimersMax[i] = rumSummaryProto.getTimerMaxes(i);
		}
		for (int i = 0; i < rumSummaryProto.getCustomMetricsCount(); i++) {
			m_customMetrics[i] = rumSummaryProto.getCustomMetrics(i);
		}

		// The dimensions held by the superclass are restored only when the message includes them.
		if (rumSummaryProto.hasTemplatable()) {
			this.setFromProtosRumTemplatable(rumSummaryProto.getTemplatable());
		}
	}

}
