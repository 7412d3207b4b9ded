/*
 * Counts int values into buckets split at ascending boundaries, one Counters per bucket, while
 * keeping count, min, max and running sums of values, squares, logs and squared logs for summary
 * statistics. addValue and addSession find the bucket by binary search, then update the sums.
 * toString writes a meta line plus one range-and-counters line per bucket; the String constructor
 * parses it back, and merge adds a histogram with equal boundaries.
 */
package com.dalnonex.common.resultsservice.histogram;

import java.util.Arrays;

/**
 * Generic histogram for counting beacons, sessions, and their counters.
 */
public class Histogram
{
  int min = Integer.MAX_VALUE;
  int max = Integer.MIN_VALUE;
  long count = 0L;
  long sum = 0L;
  long sumSquares = 0L;
  double sumLogs = 0.0;
  double sumLogSquares = 0.0;
  int bounds[];
  Counters buckets[];

  /**
   * Creates a new Histogram with the given set of bucket boundaries.
   * @param bounds Int array of bucket boundaries.
   */
  public Histogram(int[] bounds) {
    this();
    this.bounds = bounds;
    // n boundaries give n+1 buckets: below the first bound, between each pair, and from the last
    // bound up.
    this.buckets = new Counters[bounds.length+1];
    for(int i=0;i<=bounds.length;i++) {
      this.buckets[i] = new Counters();
    }
  }

  public Histogram(byte[] bytes) {
    this(new String(bytes));
  }

  public Histogram(String s) {
    this();
    String lines[] = s.split("\n");
    // The meta line must come first, because bucket lines are stored at their line index minus
    // one; L lines hold L-1 buckets and L-2 boundaries.
    bounds = new int[lines.length-2];
    buckets = new Counters[lines.length-1];
    for(int i=0;i < lines.length;i++) {
      String both[] = lines[i].split(":");
      if(both[0].equals("meta")) {
        String m[] = both[1].split("\t");
        count = Long.parseLong(m[0]);
        min = Integer.parseInt(m[1]);
        max = Integer.parseInt(m[2]);
        sum = Long.parseLong(m[3]);
        sumSquares = Long.parseLong(m[4]);
        sumLogs = Double.parseDouble(m[5]);
        sumLogSquares = Double.parseDouble(m[6]);
      } else {
        String[] nums = both[0].split(",");
        // Only each range's upper end is read; the last bucket's upper end is the max, not a
        // boundary, so it is skipped.
        if((i-1) < bounds.length) {
          bounds[i-1] = Integer.parseInt(nums[1]);
        }
        buckets[i-1] = new Counters(both[1]);
      }
    }
  }

  private Histogram()  {
    sum = 0L;
    sumLogSquares = 0.0;
    sumLogs = 0.0;
  }

  /**
   * binarySearch returns a match's index or minus the insertion point minus one; adding one and
   * negating turns both into a bucket number. With bounds {10,20}: 5 gives 0, 10 and 15 give 1,
   * and 25 gives 2, so a value equal to a bound lands in the bucket above.
   */
  private int findBucket(int value) {
    int bucket = Arrays.binarySearch(this.bounds, value);
    bucket++;
    if(bucket < 0) {
      bucket = -bucket;
    }
    return(bucket);
  }

  /**
   * Bucket i spans bounds[i-1] to bounds[i]-1, with min and max at the outer ends. A 10..19 bucket
   * holding 4 beacons with remainder 2 gives 10 + 9*2/4 = 14.
   */
  private synchronized int interpolate(int bucket, int remainder) {
    int min = bucket > 0 ? bounds[bucket-1] : this.min;
    int max = (bucket < bounds.length) ? bounds[bucket]-1 : this.max;
    return(min+((max-min)*remainder)/(this.buckets[bucket].nbeacons));
  }

  /**
   * For 25, 50 and 75, this takes the rounded midpoint of the floor and ceiling of (count-1)*p, so
   * count 10 at 50 gives 4.5, which rounds to 5. Other values use floor(count*pct/100) in long
   * arithmetic.
   */
  public synchronized int percentile(int pct) {
    if(pct <= 0) {
      return(min);
    } else {
      int nth = 0;
      if(pct == 25) {
        nth = (int) Math.round((Math.floor((count-1)*0.25)+Math.ceil((count-1)*0.25))/2.0);
      } else
      if(pct == 50) {
        nth = (int) Math.round((Math.floor((count-1)*0.5)+Math.ceil((count-1)*0.5))/2.0);
      } else
      if(pct == 75) {
        nth = (int) Math.round((Math.floor((count-1)*0.75)+Math.ceil((count-1)*0.75))/2.0);
      } else
      if(pct >= 100) {
        return(this.max);
      } else {
        nth = (int) Math.floor((count*pct)/100);
      }

      // Start at zero to include minimum
      if(nth == 0) {
        return(this.min);
      } else if (nth >= (this.count-1)) {
        // And end at max-1 to include maximum
        return(max);
      } else {
        int remainder = nth;
        // A bucket is skipped only when it holds fewer beacons than remainder, so interpolate
        // never divides by zero.
        for(int i=0;i < buckets.length;i++) {
          if(remainder <= this.buckets[i].nbeacons) {
            return(interpolate(i, remainder));
          } else {
            remainder -= this.buckets[i].nbeacons;
          }
        }
        return(this.max);
      }
    }
  }

  public synchronized double mean() {
    if(this.count == 0L) {
      return(Double.NaN);
    } else {
      return((double) (this.sum) / (double) (this.count));
    }
  }

  /**
   * A NaN log sum, which comes from a negative value, is reported as 0.
   */
  public synchronized double geometricMean() {
    if(this.count == 0L) {
      return(Double.NaN);
    } else if (Double.isNaN(sumLogs)) {
      return(0.0);
    } else {
      return(Math.exp(this.sumLogs/this.count));
    }
  }

  public synchronized double standardDeviation() {
    if(this.count == 0L) {
      return(Double.NaN);
    } else {
      // Population form: sqrt((n*sum of squares - sum squared) / n squared).
      return(Math.sqrt((double) (this.count*sumSquares-sum*sum)/(this.count*this.count)));
    }
  }

  public synchronized double geometricStandardDeviation() {
    if(this.count == 0L) {
      return(Double.NaN);
    } else if (Double.isNaN(sumLogs)) {
      return(0.0);
    } else {
      return(Math.sqrt((this.count*sumLogSquares-sumLogs*sumLogs)/(this.count*this.count)));
    }
  }

  public synchronized double marginOfError() {
    if(this.count == 0L) {
      return(Double.NaN);
    } else {
      // 1.96 standard errors, the half-width of a 95% normal confidence interval for the mean.
      return(1.96*standardDeviation()/Math.sqrt(count));
    }
  }

  /**
   * Weights every sum by nbeacons; the long cast before multiplying keeps value*value from
   * overflowing int.
   */
  private synchronized Histogram accumulate(int value, int nbeacons) {
    this.count += nbeacons;
    this.min   = Math.min(this.min,value);
    this.max   = Math.max(this.max,value);
    this.sum   += ((long) value*nbeacons);
    this.sumSquares += ((long) value*value*nbeacons);
    this.sumLogs += (Math.log(value)*nbeacons);
    this.sumLogSquares += Math.pow(Math.log(value), 2)*nbeacons;
    return(this);
  }

  public synchronized Histogram addValue(int value) {
    int index = findBucket(value);
    buckets[index].incrementBeacons();
    return(accumulate(value, 1));
  }

  /**
   * Adds nbeacons to count, so percentiles rank over beacons. A null conversion throws
   * NullPointerException on unboxing.
   */
  public synchronized Histogram addSession(int sessionTotal, int nbeacons,
      int nsessions,
      int sessionLengthTotal,
      int sessionDuration,
      boolean abort,
      boolean bounce,
      int lengthError,
      int revenue,
      int items,
      Boolean conversion) {

    int index = findBucket(sessionTotal);
    this.buckets[index].addCounts(nbeacons,
        nsessions,
        sessionLengthTotal,
        sessionDuration,
        bounce,
        abort,
        lengthError,
        revenue,
        items,
        conversion);
    return(accumulate(sessionTotal, nbeacons));
  }

  /**
   * Returns the internal array itself, so changes through it alter this histogram.
   */
  public Counters[] getBuckets() {
    return(this.buckets);
  }

  public synchronized Histogram merge(byte[] bytes) throws RuntimeException {
    return(merge(new Histogram(bytes)));
  }

  /**
   * that needs at least as many boundaries as this histogram. Each bucket merges as soon as its
   * bound matches, so a mismatch at index k throws with buckets 0 to k-1 already merged. The last
   * bucket merges after the loop.
   */
  public synchronized Histogram merge(Histogram that) throws RuntimeException {
    int bidx = 0;
    for(;bidx<bounds.length;bidx++) {
      if(this.bounds[bidx] != that.bounds[bidx]) {
        throw new RuntimeException("this and that buckets don't match, oh my!");
      } 
      this.buckets[bidx].merge(that.buckets[bidx]);
    }
    this.buckets[bidx].merge(that.buckets[bidx]);
    this.min = Math.min(this.min, that.min);
    this.max = Math.max(this.max, that.max);
    this.count += that.count;
    this.sum += that.sum;
    this.sumSquares += that.sumSquares;
    this.sumLogs += that.sumLogs;
    this.sumLogSquares += that.sumLogSquares;
    return(this);
  }

  @Override
  public synchronized String toString() {
    StringBuilder s = new StringBuilder(bounds.length*50);
    // Needs at least one boundary. With bounds {10,20}, min 3 and max 25, the lines read 3,10,
    // then 10,20, then 20,25; with no values, min is Integer.MAX_VALUE, so the first range starts
    // at 10.
    int curr = Math.min(this.min, bounds[0]);
    s.append("meta:").append(this.count);
    s.append('\t').append(this.min);
    s.append('\t').append(this.max);
    s.append('\t').append(this.sum);
    s.append('\t').append(this.sumSquares);
    s.append('\t').append(this.sumLogs);
    s.append('\t').append(this.sumLogSquares);
    s.append('\n');
    for(int i = 0;i < this.buckets.length;i++) {
      s.append(curr).append(',');
      curr  = (i < bounds.length) ? bounds[i] : this.max;
      s.append(curr).append(':');
      s.append(this.buckets[i].toString());
      if(i != (this.buckets.length-1)) {
        s.append('\n');
        curr = bounds[i];
      }
    }
    return(s.toString());
  }

  public synchronized byte[] toBytes() {
    // Uses the platform default charset, as does the byte constructor that reads it back.
    return(this.toString().getBytes());
  }

  @Override
  public synchronized boolean equals(Object obj) {
    if(!(obj instanceof Histogram)) {
      return(false);
    }
    Histogram hist = (Histogram) obj;
    // sumLogs and sumLogSquares are not compared.
    if(this.getMin()   != hist.getMin()   ||
        this.getMax()   != hist.getMax()   ||
        this.getCount() != hist.getCount() ||
        this.bounds.length  != hist.bounds.length   ||
        this.buckets.length != hist.buckets.length  ||
        this.sum != hist.sum   || 
        this.sumSquares != hist.sumSquares) { 
      return(false);
    }

    for(int i=0;i < this.bounds.length;i++) {
      if(this.bounds[i] != hist.bounds[i]) {
        return(false);
      }
    }

    for(int i=0;i < this.buckets.length;i++) {
      if(!this.buckets[i].equals(hist.buckets[i])) {
        return(false);
      }
    }

    return(true);
  }

  public long getMin() {
    return(this.min);
  }

  public long getMax() {
    return(this.max);
  }

  public long getCount() {
    return(this.count);
  }

  /**
   * Get the 'bucketed' histogram data for one counter, in bucket order
   * @return an array of Bucket objects
   */
  protected Bucket[] computeBuckets(String counter, int smoothingFactor, boolean cumulative) {
    Bucket[] counterBuckets = new Bucket[this.buckets.length];
    int runningTotal = 0;

    if (counter == null) {
      counter = "nbeacons";
    }

    for (int i = 0; i < this.buckets.length; i++) {
      int min = (i == 0) ? this.min : bounds[i-1];
      int max = (i < bounds.length) ? bounds[i] : this.max;
      // An unknown counter name makes get return null, and unboxing that throws
      // NullPointerException. Density divides by the total beacon count whatever the counter; in
      // cumulative mode, counts 2, 3, 5 become 2, 5, 10.
      runningTotal += this.buckets[i].toMap().get(counter);
      counterBuckets[i] = new Bucket(min, max, runningTotal, this.count);
      if (!cumulative) {
        runningTotal = 0;
      }
    }

    return counterBuckets;
  }

  public Bucket[] bucketsByCounter(String counter, int smoothingFactor) {
    return(computeBuckets(counter, smoothingFactor, false));
  }

  public Bucket[] cumulativeBuckets(String counter, int smoothingFactor) {
    return(computeBuckets(counter, smoothingFactor, true));
  }

}
