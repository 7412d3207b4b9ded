/*
 * Accumulates per-bucket integer totals for beacons, sessions, session length and duration,
 * bounces, aborts, length errors, revenue, items and conversions. Values arrive by adding one
 * session at a time, by overwriting selected fields, or by merging another instance. Every mutator
 * and reader is synchronized, so a shared instance can take concurrent updates. toString writes
 * the ten fields tab-separated, with length and duration turned into per-session averages. The
 * one-string constructor reads that layout back, multiplying the averages by the session count to
 * rebuild totals.
 */
package com.dalnonex.common.resultsservice.histogram;

import java.util.HashMap;

public class Counters 
{
    int nbeacons;
    int nsessions;
    int sessionLengthTotal;
    int sessionDurationTotal;
    int bounces;
    int aborts;
    int lengthErrors;
    int revenue;
    int items;
    int conversions;

    /**
     * Only a call with exactly one string parses; no arguments, or two or more, leave every field
     * zero. Fields are read in toString order, and any missing trailing fields stay zero; a
     * non-integer field throws NumberFormatException.
     */
    Counters(String ... s) {
        this.nbeacons = 0;
        this.nsessions = 0;
        this.sessionLengthTotal = 0;
        this.sessionDurationTotal = 0;
        this.bounces = 0;
        this.aborts = 0;
        this.lengthErrors = 0;
        this.revenue = 0;
        this.items = 0;
        this.conversions = 0;
        if(s.length == 1) {
            String[] lines = s[0].split("\t");
            if(lines.length > 0) {
                this.nbeacons = Integer.parseInt(lines[0]);
            }
            if(lines.length > 1) {
                this.nsessions = Integer.parseInt(lines[1]);
            }
            if(lines.length > 2) {
                // The stored value is an average, so the total is rebuilt from it, which relies on
                // nsessions being parsed first. For example, a length total of 10 over 3 sessions
                // is written as 3 and read back as 9.
                this.sessionLengthTotal = Integer.parseInt(lines[2]) * this.nsessions;
            }
            if(lines.length > 3) {
                this.sessionDurationTotal = Integer.parseInt(lines[3]) * this.nsessions;
            }
            if(lines.length > 4) {
                this.bounces = Integer.parseInt(lines[4]);
            }
            if(lines.length > 5) {
                this.aborts = Integer.parseInt(lines[5]);
            }
            if(lines.length > 6) {
                this.lengthErrors = Integer.parseInt(lines[6]);
            }
            if(lines.length > 7) {
                this.revenue = Integer.parseInt(lines[7]);
            }
            if(lines.length > 8) {
                this.items = Integer.parseInt(lines[8]);
            }
            if(lines.length > 9) {
                this.conversions = Integer.parseInt(lines[9]);
            }
        }         
    }

    synchronized void incrementBeacons() {
        this.nbeacons++;
    }

    /**
     * Adds one call's figures. Each of the three boolean flags adds 1 when true, and lengthErrors
     * adds 1 for any positive value rather than its amount, so that field counts calls with any
     * length error.
     */
    synchronized void addCounts(int nbeacons, 
            int nsessions, 
            int sessionLengthTotal,
            int sessionDurationTotal,
            boolean bounces,
            boolean aborts,
            int lengthErrors,
            int revenue,
            int items,
            boolean conversions) {
        this.nbeacons += nbeacons;
        this.nsessions += nsessions;
        this.sessionLengthTotal += sessionLengthTotal;
        this.sessionDurationTotal += sessionDurationTotal;
        this.bounces += bounces ? 1 : 0;
        this.aborts += aborts ? 1 : 0;
        this.lengthErrors += (lengthErrors > 0 ? 1 : 0);
        this.revenue += revenue;
        this.items += items;
        this.conversions += conversions ? 1 : 0;
    }

    /**
     * Overwrites only the fields whose argument is non-null and leaves the rest as they were; the
     * length and duration arguments are stored as totals, not averages.
     */
    synchronized void setCounts(Integer nbeacons, 
            Integer nsessions, 
            Integer sessionLengthTotal,
            Integer sessionDurationTotal,
            Integer bounces,
            Integer aborts,
            Integer lengthErrors,
            Integer revenue,
            Integer items,
            Integer conversions) {
        if(nbeacons != null) {
            this.nbeacons = nbeacons;
        }
        if(nsessions != null) {
            this.nsessions = nsessions;
        }
        if(sessionLengthTotal != null) {
            this.sessionLengthTotal = sessionLengthTotal;
        }
        if(sessionDurationTotal != null) {
            this.sessionDurationTotal = sessionDurationTotal;
        }
        if(bounces != null) {
            this.bounces = bounces;
        }
        if(aborts != null) {
            this.aborts = aborts;
        }
        if(lengthErrors != null) {
            this.lengthErrors = lengthErrors;
        }
        if(revenue != null) {            
            this.revenue = revenue;
        }
        if(items != null) {
            this.items = items;
        }
        if(conversions != null) {
            this.conversions = conversions;
        }
    }
    

    /**
     * session_length and session_duration hold integer per-session averages, or 0 when there are
     * no sessions; Histogram.computeBuckets reads counter values through these keys.
     */
    public synchronized HashMap<String, Integer> toMap() {
        HashMap<String, Integer> map = new HashMap<>();
        map.put("nbeacons", this.nbeacons);
        map.put("nsessions", this.nsessions);
        map.put("session_length", (this.nsessions > 0) ? (this.sessionLengthTotal / this.nsessions) : 0);
        map.put("session_duration", (this.nsessions > 0) ? (this.sessionDurationTotal / this.nsessions) : 0);
        map.put("bounces", this.bounces);
        map.put("aborts", this.aborts);
        map.put("length_error", this.lengthErrors);
        map.put("revenue", this.revenue);
        map.put("items", this.items);
        map.put("conversions", this.conversions);
        return(map);
    }

    /**
     * Adds every raw field of that, including the length and duration totals, so averages after a
     * merge are weighted by each side's session count.
     */
    synchronized void merge(Counters that) {
        this.nbeacons += that.nbeacons;
        this.nsessions += that.nsessions;
        this.sessionLengthTotal += that.sessionLengthTotal;
        this.sessionDurationTotal += that.sessionDurationTotal;
        this.bounces += that.bounces;
        this.aborts += that.aborts;
        this.lengthErrors += that.lengthErrors;
        this.revenue += that.revenue;
        this.items += that.items;
        this.conversions += that.conversions;
    }

    @Override
    public synchronized String toString() {
        StringBuilder s = new StringBuilder(50);
        s.append(this.nbeacons).append('\t');
        s.append(this.nsessions).append('\t');
        // Integer division truncates the average; with no sessions it writes 0 instead of dividing
        // by zero.
        s.append((this.nsessions > 0) ? (this.sessionLengthTotal / this.nsessions) : 0).append('\t');
        s.append((this.nsessions > 0) ? (this.sessionDurationTotal / this.nsessions) : 0).append('\t');
        s.append(this.bounces).append('\t');
        s.append(this.aborts).append('\t');
        s.append(this.lengthErrors).append('\t');
        s.append(this.revenue).append('\t');
        s.append(this.items).append('\t');
        s.append(this.conversions);
        return(s.toString());
    }

    @Override
    public synchronized boolean equals(Object obj) {
        if(!(obj instanceof Counters)) {
            return(false);
        }
        Counters count = (Counters) obj;
        return(this.nbeacons == count.nbeacons &&
                this.nsessions == count.nsessions &&
                this.sessionLengthTotal == count.sessionLengthTotal &&
                this.sessionDurationTotal == count.sessionDurationTotal &&
                this.bounces == count.bounces &&
                this.aborts == count.aborts &&
                this.lengthErrors == count.lengthErrors &&
                this.revenue == count.revenue &&
                this.items == count.items &&
                this.conversions == count.conversions);
    }
}
