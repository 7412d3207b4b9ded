package com.dalnonex.common.importexport.tables;

import com.dalnonex.common.importexport.ExportOptions;
import com.dalnonex.common.importexport.writers.ExportWriter;
import com.dalnonex.common.repository.webservice.ObjectSet;
import com.dalnonex.common.repository.webservice.RepositoryService;
import com.dalnonex.common.resultsservice.RSRepositoryInformation;
import com.dalnonex.common.resultsservice.ResultInfo;
import com.dalnonex.common.resultsservice.ResultsServiceBinding;
import com.dalnonex.common.resultsservice.binding.ResultsServiceAccessor;
import com.dalnonex.common.serverlist.ServerList;

import java.text.DateFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This is a base class for creating a table of results, with the results 
 * in columns and some time interval in the rows.
 * 
 * Create a concrete class to for specifying the columns and collecting the
 * values. Call super() within the constructor, and then override collect()
 * to read the results. Default implementations of isCumulative() and 
 * accumulate() should be overridden. The columnTypes array should be filled
 * in during collect().
 */
public abstract class ResultTableExport {

    /**
     * The fields below are protected so that subclasses can pass them to ResultsServiceAccessor
     * and the results binding while collecting.
     */
    protected RepositoryService repositoryService;
    protected String token;
    protected ResultsServiceBinding resultsBinding;
    protected RSRepositoryInformation repositoryInfo;
    protected ExportOptions exportSettings;
    protected String errorMessage;
    protected ServerList serverList;

    /**
     * The values collected. The first key is the timestamp of the bucket, the
     * second key is the function name.
     */
    protected HashMap<Long, HashMap<String, Accumulator>> valuesByTime = new HashMap<>();
    /**
     * Only export() sets this, so getRows() in a detail mode must not be called before export().
     */
    private List<Long> timestamps;

    /**
     * Stays true until getRows() first returns a block that holds data. While true, a summary call
     * emits the header rows and a detail call restarts from the first timestamp.
     */
    protected boolean headersPending = true;

    /**
     * The names of the columns that are going to contain data, not counting the
     * standard columns like date.
     */
    protected String[] statNames;

    /**
     * The types of the columns that are going to contain data, not counting the
     * standard columns like date. "NUMBER" or "STRING"
     */
    protected String[] columnTypes;

    /**
     * The timestamp of the last row emitted, used as the resume position between getRows() calls.
     * Long.MIN_VALUE means no row has been emitted yet.
     */
    private long lastTime = Long.MIN_VALUE;
    protected DateFormat dateFormat;
    protected int columnCount;
    /**
     * Bucket width of one minute (60,000 ms). collect() must key valuesByTime by timestamps
     * aligned to this width.
     */
    protected long intervalMillis = 60 * 1000;

    public ResultTableExport(RepositoryService sc, String token, ResultsServiceBinding rsb, RSRepositoryInformation rsi, ExportOptions exportSettings) throws Exception {
        this.repositoryService = sc;
        this.token = token;
        this.resultsBinding = rsb;
        this.repositoryInfo = rsi;
        this.exportSettings = exportSettings;
        serverList = ServerList.loadList(repositoryService, token, ServerList.ServerIdentityMatch.OPTIONAL);

        headersPending = true;
        dateFormat = DateFormat.getDateTimeInstance();
    }

    /**
     * Collects values from all the given results. This method will fill in the
     * values in the <code>valuesByTime</code> field and fill in statNames.
     *
     * @param results The set of results to collect data from.
     * @throws java.lang.Exception
     */
    public void load(ObjectSet results) throws Exception {
        collect(results);
    }

    public void export(ExportWriter exportWriter) throws Exception {
        // The keys are copied and sorted ascending so that rows come out in time order.
        timestamps = Arrays.asList(valuesByTime.keySet().toArray(new Long[0]));
        Collections.sort(timestamps);
        // The writer calls back into getRows() to pull the header rows and the data blocks.
        exportWriter.writeResultTable(this, exportSettings);
    }

    /**
     * A mutable per-bucket, per-stat value. Collectors add into it, so values from several results
     * for the same bucket and stat are summed.
     */
    public class Accumulator {

        private long value = 0;

        public void setValue(long v) {
            value = v;
        }

        public long getValue() {
            return value;
        }
    }

    private static final int MODE_SUMMARY = 0;
    private static final int MODE_DETAIL = 1;
    private static final int MODE_TOTAL = 2;

    /**
     * In summary mode returns the header names and types; otherwise returns the
     * next block of up to 500 rows, one per interval.
     */
    public String[][] getRows(int mode) {
        // After an error, a summary call returns only the message, and any other mode returns no
        // rows, which ends the data.
        if (errorMessage != null) {
            if (mode == MODE_SUMMARY) {
                String[][] ret = new String[1][1];
                ret[0][0] = errorMessage;
                return ret;
            } else {
                return new String[0][];
            }
        }
        String[][] ret;
        int r = 0;

        if (mode == MODE_SUMMARY) {
            String[] headerValues = getHeaders();
            // Detail blocks are sized from columnCount, so a summary call must come before the
            // first detail call.
            columnCount = headerValues.length;
            String[] headerTypes = getHeaderTypes();
            ret = new String[2][columnCount];

            // Once headers have been written, a summary call returns two rows of nulls.
            if (headersPending) {
                ret[r++] = headerValues;
                ret[r++] = headerTypes;
            }
            return ret;
        }

        int rowCount = 500;
        // Always 500 row arrays. Rows after the last one filled, and the stat cells of a timestamp
        // without values, stay null.
        ret = new String[rowCount][columnCount];

        long timeFromTestStart = headersPending ? 0 : lastTime + intervalMillis - timestamps.get(0);
        // If we're starting a new sheet, then don't backfill up to 0.
        if (headersPending && timestamps.size() > 0) {
            // Example: if the first timestamp is 120000, lastTime becomes 60000. That first
            // timestamp is then neither skipped nor treated as a gap.
            lastTime = timestamps.get(0) - intervalMillis;
        }
        boolean hasData = false;
        for (long abs : timestamps) {
            // Skip items before a 'resume' position.
            if (abs <= lastTime) {
                continue;
            }

            // Invent entries for minutes skipped in the original data, starting one interval after the last row.
            if (abs > lastTime + intervalMillis) {
                // Example: with lastTime 60000 and abs 300000, rows are made for 120000, 180000
                // and 240000.
                long start = lastTime + intervalMillis;
                for (long backfill = start; backfill < abs; backfill += intervalMillis, timeFromTestStart += intervalMillis) {
                    if (backfill < lastTime) {
                        continue;
                    }
                    Date ts = new Date(backfill);
                    ret[r][1] = dateFormat.format(ts);
                    ret[r][0] = (timeFromTestStart / intervalMillis) + "";
                    int c = 2;
                    for (String stat : statNames) {
                        // Cumulative values should be set to the carried forward value, which is guaranteed to the 
                        // accumulated value (since all these timestamps have no real data)
                        long value = 0;
                        if (isCumulative(stat)) {
                            // Passing 0 returns the running total unchanged, so cumulative stats
                            // carry their last value through the gap.
                            value = accumulate(stat, 0);
                        }
                        ret[r][c] = value + "";
                        c++;
                    }
                    hasData = true;
                    lastTime = backfill;
                    r++;
                    // When the block is full inside the gap, abs is not written. Because lastTime
                    // is still below abs, the next call fills the rest of the gap and then writes
                    // abs.
                    if (r >= rowCount) {
                        break;
                    }
                }
            }
            if (r >= rowCount) {
                break;
            }

            Date ts = new Date(abs);
            ret[r][1] = dateFormat.format(ts);
            ret[r][0] = (timeFromTestStart / intervalMillis) + "";
            HashMap<String, Accumulator> values = valuesByTime.get(abs);
            if (values != null) {
                int c = 2;
                for (String stat : statNames) {
                    long value = 0;
                    Accumulator a = values.get(stat);
                    // A stat missing from the bucket gives 0 and does not advance the cumulative
                    // total.
                    if (a != null) {
                        value = a.getValue();
                        if (isCumulative(stat)) {
                            value = accumulate(stat, value);
                        }
                    }
                    ret[r][c] = value + "";
                    c++;
                }
            }

            hasData = true;
            timeFromTestStart += intervalMillis;
            lastTime = abs;

            r++;
            if (r >= rowCount) {
                break;
            }
        }
        // An empty array tells the writer there are no more rows. headersPending is left as it
        // was.
        if (!hasData) {
            return new String[0][];
        }

        // Later summary calls return no headers, and later detail calls resume after lastTime
        // instead of restarting.
        headersPending = false;

        return ret;
    }

    /**
     * The actual collector method. This sub class should gather the data from
     * each result in turn, setting it into valuesByTime. The statNames field
     * should also get filled in. The timestamps in the valuesByTime must be
     * reference timestamps, having the interval aligned on 0 unix time.
     *
     * @param results
     * @throws java.lang.Exception
     */
    protected abstract void collect(ObjectSet results) throws Exception;

    /**
     * Tests the results for where all results overlap with at least one other
     * result.
     *
     * @param results The set of results to be exported.
     * @return true if all of the results overlap, false if not.
     */
    private boolean checkNoOverlap(ObjectSet results) throws Exception {
        HashMap<Long, ResultInfo> resultInfos = loadResults(results);
        long earliestStart = findEarliestStart(resultInfos);
        Collection<ResultInfo> infos = resultInfos.values();

        // Examine each result and compare to each other.
        for (ResultInfo ri1 : infos) {
            // The earliest wont overlap anything, so skip that one
            if (ri1.getEffectiveStartTime() == earliestStart) {
                continue;
            }
            boolean overlap = false;
            for (ResultInfo ri2 : infos) {
                if (!ri1.getName().equals(ri2.getName())) {
                    if (ri1.getEffectiveStartTime() >= ri2.getEffectiveStartTime() && ri1.getEffectiveStartTime() <= ri2.getEndTime()) {
                        overlap = true;
                        break;
                    }
                }
            }
            if (!overlap) {
                errorMessage = "Result does not overlap other results: " + ri1.getName();
                return false;
            }
        }

        return true;
    }

    private static long findEarliestStart(HashMap<Long, ResultInfo> ris) throws Exception {
        long e = Long.MAX_VALUE;
        for (ResultInfo ri : ris.values()) {
            e = Math.min(e, ri.getEffectiveStartTime());
        }
        return e;
    }

    /**
     * Builds a ResultInfo for each result, keyed by object id. A duplicate id keeps only the last
     * entry. When the accessor has no description, the table's own binding is used.
     */
    protected HashMap<Long, ResultInfo> loadResults(ObjectSet results) throws Exception {
        HashMap<Long, ResultInfo> ret = new HashMap<>();
        for (int r = 0; r < results.getObjects().length; r++) {
            Long objectId = results.getObjects()[r].getId();
            ResultsServiceAccessor rsa = ResultsServiceAccessor.forServiceWithBinding(repositoryService, resultsBinding, repositoryInfo, 1, -1, 2, serverList, objectId, 2);
            ResultsServiceBinding rsb = rsa.getDescription();
            if (rsb == null) {
                rsb = resultsBinding;
            }
            RSRepositoryInformation repositoryInformation = rsa.getRepositoryInfo();
            ResultInfo ri = rsb.getResultInfo(repositoryInformation, objectId, false, false, false);
            ret.put(objectId, ri);
        }
        return ret;
    }

    private String[] getHeaders() {
        // Columns 0 and 1 here match the minute and time cells written by getRows().
        String[] ret = new String[statNames.length + 2];
        ret[0] = "Minute of Test";
        ret[1] = "Time";
        int i = 2;
        for (int c = 0; c < statNames.length; c++) {
            ret[i++] = statNames[c];
        }
        return ret;
    }

    /**
     * @return "NUMBER" or "STRING" for each column
     */
    private String[] getHeaderTypes() {
        // columnTypes must be the same length as statNames, or the type row will not line up with
        // the header row.
        String[] ret = new String[columnTypes.length + 2];
        ret[0] = "NUMBER";
        ret[1] = "STRING";

        int i = 2;
        for (int c = 0; c < columnTypes.length; c++) {
            ret[i++] = columnTypes[c];
        }
        return ret;
    }

    /**
     * Default: no stat is cumulative, so accumulate() is never called.
     */
    public boolean isCumulative(String stat) {
        return false;
    }

    public long accumulate(String stat, long val) {
        return 0;
    }

    final protected Log log = LogFactory.getLog(getClass());
}
