/*
 * Builds a per-interval table of five fixed statistics, combined over all given results, with each
 * statistic read from its own export sheet. collect computes each result's time offset the same
 * way TimeSliceExport does, then calls readStat once per statistic. readStat pages through that
 * sheet and sums the values into valuesByTime under the statistic's name. Header types are
 * gathered from the first result only. The VU column is reported as a running total through
 * isCumulative and accumulate, which the base getRows calls in time order.
 */
package com.dalnonex.common.importexport.tables;

import com.dalnonex.common.importexport.ExportOptions;
import com.dalnonex.common.repository.webservice.ObjectSet;
import com.dalnonex.common.repository.webservice.RepositoryService;
import com.dalnonex.common.resultsservice.RSRepositoryInformation;
import com.dalnonex.common.resultsservice.ResultInfo;
import com.dalnonex.common.resultsservice.ResultsServiceBinding;
import com.dalnonex.common.resultsservice.binding.ResultsServiceAccessor;

import java.util.ArrayList;
import java.util.HashMap;

public class VirtualUserExport extends ResultTableExport {

    /**
     * Running VU total kept across all getRows calls; it carries the last sum into intervals that
     * have no data.
     */
    private long vuTotal = 0;
    private static final String vuStatName = "VU";

    public VirtualUserExport(RepositoryService sc, String token, ResultsServiceBinding rsb, RSRepositoryInformation rsi, ExportOptions exportSettings) throws Exception {
        super(sc, token, rsb, rsi, exportSettings);
    }

    @Override
    protected void collect(ObjectSet results) throws Exception {
        boolean firstResult = true;
        HashMap<Long, ResultInfo> resultInfos = loadResults(results);
        ArrayList<String> headers = new ArrayList<>();
        ArrayList<String> headerTypes = new ArrayList<>();

        // Paired by position with statSheetAPI: each name is stored for the sheet id at the same
        // index, so the two arrays must keep the same length and order.
        statNames = new String[]{"Page Views", "ART(ms)", vuStatName, "Throughput (Mbit)", "Errors"};
        short[] statSheetAPI = new short[]{52, 55, 54, 53, 56};

        for (int r = 0; r < results.getObjects().length; r++) {
            Long objectId = results.getObjects()[r].getId();
            ResultsServiceAccessor rsa = ResultsServiceAccessor.forServiceWithBinding(repositoryService, resultsBinding, repositoryInfo, 1, -1, 2, serverList, objectId, 2);
            ResultsServiceBinding rsb = rsa.getDescription();
            if (rsb == null) {
                rsb = resultsBinding;
            }
            RSRepositoryInformation repositoryInformation = rsa.getRepositoryInfo();

            ResultInfo ri = resultInfos.get(objectId);

            // Offset from reference interval
            long referenceOffset = ri.getEffectiveStartTime() - (ri.getEffectiveStartTime() % intervalMillis);
            // Rounds the effective start down to a whole interval and adds one interval. For
            // example, 125000 with a 60000 ms interval becomes 180000, which is then added to each
            // row's time.
            referenceOffset += intervalMillis;

            readStat(objectId, statSheetAPI[0], statNames[0], rsb, repositoryInformation, referenceOffset, firstResult, headers, headerTypes);
            readStat(objectId, statSheetAPI[1], statNames[1], rsb, repositoryInformation, referenceOffset, firstResult, headers, headerTypes);
            readStat(objectId, statSheetAPI[2], statNames[2], rsb, repositoryInformation, referenceOffset, firstResult, headers, headerTypes);
            readStat(objectId, statSheetAPI[3], statNames[3], rsb, repositoryInformation, referenceOffset, firstResult, headers, headerTypes);
            readStat(objectId, statSheetAPI[4], statNames[4], rsb, repositoryInformation, referenceOffset, firstResult, headers, headerTypes);
            // Only the first result contributes header names and types, so the types from each of
            // the five sheets are appended once, in the order of the readStat calls.
            firstResult = false;
        }

        // columnTypes ends up with one entry per non-time column of each sheet's type row. The
        // base getHeaderTypes places these after its two fixed columns.
        this.columnTypes = new String[headerTypes.size()];
        headerTypes.toArray(this.columnTypes);
    }

    /**
     * Pages through one sheet until it gets an empty page. On page 0, rows 0 and 1 are the header
     * and type rows, and their columns from index 1 on are kept when firstResult is set. Every
     * other row is a time offset and a value, which is added to the Accumulator for statSheetName
     * at the shifted time.
     */
    protected void readStat(long objectId, Short statSheetAPI, String statSheetName, ResultsServiceBinding rsb, RSRepositoryInformation repositoryInformation, long referenceOffset, boolean firstResult, ArrayList<String> headers, ArrayList<String> headerTypes) throws Exception {
        int page = 0;
        while (true) {
            // Retrieve one page of the data-set
            String[][] rows = rsb.exportResultForExcel(repositoryInformation, objectId, page, statSheetAPI);
            if (rows.length == 0) {
                break;
            }

            // Build list of time slices
            for (int rownum = 0; rownum < rows.length; rownum++) {
                if (page == 0 && rownum == 0) {
                    if (firstResult) {
                        for (int col = 1; col < rows[rownum].length; col++) {
                            headers.add(rows[rownum][col]);
                        }
                    }
                } else if (page == 0 && rownum == 1) {
                    if (firstResult) {
                        for (int col = 1; col < rows[rownum].length; col++) {
                            headerTypes.add(rows[rownum][col]);
                        }
                    }
                } else {
                    // Export the result rows into the time grid.
                    Long timestamp = new Long(Long.parseLong(rows[rownum][0]) + referenceOffset);
                    long statValue = Long.parseLong(rows[rownum][1]);
                    HashMap<String, Accumulator> timeInstant;

                    timeInstant = valuesByTime.get(timestamp);
                    if (timeInstant == null) {
                        timeInstant = new HashMap<>();
                        valuesByTime.put(timestamp, timeInstant);
                    }

                    Accumulator a = timeInstant.get(statSheetName);
                    if (a == null) {
                        a = new ResultTableExport.Accumulator();
                        timeInstant.put(statSheetName, a);
                    }
                    // Summing merges results that share a time slot.
                    a.setValue(a.getValue() + statValue);
                }
            }
            page++;
        }
    }

    /* add vusers */
    @Override
    public boolean isCumulative(String stat) {
        // Only VU is cumulative, so the base getRows sends only that column through accumulate.
        return stat.equals(vuStatName);
    }

    @Override
    public long accumulate(String stat, long val) {
        // Adds the interval's VU value to the total and returns the total. The base getRows passes
        // 0 for back-filled intervals, so those repeat the last total. For example, values 5, 3, a
        // gap, then 2 give 5, 8, 8, 10.
        if (stat.equals(vuStatName)) {
            vuTotal += val;
        }
        return vuTotal;
    }
}
