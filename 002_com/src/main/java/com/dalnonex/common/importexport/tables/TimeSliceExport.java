/*
 * Merges time-slice data from one or more results into the base class's time grid. collect loads
 * each result's info, then pages through the chosen sheet of each result. It shifts every row's
 * time by an offset taken from that result's effective start, and sums values that fall on the
 * same time and stat name into valuesByTime. The type row comes from the first result that
 * supplies one. The sorted set of names seen becomes the column list, with every column's type
 * taken from that type row.
 */
package com.dalnonex.common.importexport.tables;

import com.dalnonex.common.importexport.ExportOptions;
import com.dalnonex.common.repository.webservice.ObjectSet;
import com.dalnonex.common.repository.webservice.RepositoryService;
import com.dalnonex.common.resultsservice.RSRepositoryInformation;
import com.dalnonex.common.resultsservice.ResultInfo;
import com.dalnonex.common.resultsservice.ResultsServiceBinding;
import com.dalnonex.common.resultsservice.binding.ResultsServiceAccessor;

import java.util.HashMap;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Reads time slice results from a set of results. If there is more than one
 * result, then this will produce a combined result.
 *
 */
public class TimeSliceExport extends ResultTableExport {

    /**
     * Every stat name found in any result, kept sorted and without duplicates. It defines the data
     * columns and their order.
     */
    private SortedSet<String> seenNames = new TreeSet<>();

    public TimeSliceExport(RepositoryService sc, String token, ResultsServiceBinding rsb, RSRepositoryInformation rsi, ExportOptions exportSettings) throws Exception {

        super(sc, token, rsb, rsi, exportSettings);
    }

    @Override
    protected void collect(ObjectSet results) throws Exception {
        HashMap<Long, ResultInfo> resultInfos = loadResults(results);

        // For all of the results, read the time-slice values into local memory so that
        // they can be exported.
        boolean needHeaders = true;
        String[] headers = null;
        String[] headerTypes = null;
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
            // Together with the line above, this rounds the effective start down to a whole
            // interval and then moves it one interval later. Example with 60000 ms: a start of
            // 125000 gives 120000, then 180000, so a row time of 0 maps to 180000.
            referenceOffset += intervalMillis;

            int page = 0;
            while (true) {

                // Retrieve one page of the data-set
                String[][] rows = rsb.exportResultForExcel(repositoryInformation, objectId, page, exportSettings.getSheetIndex());
                // An empty page ends this result. needHeaders becomes false once any result has
                // supplied a type row, so later results do not replace it.
                if (rows.length == 0) {
                    needHeaders = (headerTypes == null);
                    break;
                }

                // Build list of time slices
                for (int rownum = 0; rownum < rows.length; rownum++) {
                    // Only the first page carries the header row and the type row; all other rows
                    // are data.
                    if (page == 0 && rownum == 0) {
                        if (needHeaders) {
                            headers = rows[rownum];
                        }
                    } else if (page == 0 && rownum == 1) {
                        if (needHeaders) {
                            headerTypes = rows[rownum];
                        }
                    } else {
                        // Export the result rows into the time grid.
                        Long timestamp = new Long(Long.parseLong(rows[rownum][0]) + referenceOffset);
                        String statName = rows[rownum][1];
                        long statValue = Long.parseLong(rows[rownum][2]);
                        HashMap<String, Accumulator> timeInstant;

                        timeInstant = valuesByTime.get(timestamp);
                        if (timeInstant == null) {
                            timeInstant = new HashMap<>();
                            valuesByTime.put(timestamp, timeInstant);
                        }
                        Accumulator a = timeInstant.get(statName);
                        if (a == null) {
                            a = new ResultTableExport.Accumulator();
                            timeInstant.put(statName, a);
                        }
                        // Adding instead of setting is what merges the results: values from
                        // different results that land on the same time and name are summed.
                        a.setValue(a.getValue() + statValue);
                        seenNames.add(statName);
                    }
                }
                page++;

            }
        }
        // The stat names are the sorted set of names seen in the data.
        statNames = sortedNames(headers, seenNames);
        // Every stat column takes the type of the first value column.
        columnTypes = fillTypes(headerTypes, seenNames);
    }

    /**
     * Copies the sorted set into an array in ascending order.
     */
    private String[] sortedNames(String[] headers, SortedSet<String> seen) {
        String[] ret = new String[seen.size()];
        int k = 0;
        for (String str : seen) {
            ret[k++] = str;
        }
        return ret;
    }

    /**
     * Gives every column the type at index 2 of the type row, which is the value column in the
     * data layout. This needs a type row with at least three entries.
     */
    private String[] fillTypes(String[] headerTypes, SortedSet<String> seen) {
        String[] ret = new String[seen.size()];
        for (int c = 0; c < ret.length; c++) {
            ret[c] = headerTypes[2];
        }
        return ret;
    }

}
