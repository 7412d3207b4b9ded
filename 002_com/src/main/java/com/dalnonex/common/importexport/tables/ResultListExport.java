/*
 * Exports one table row per selected result, holding its name, composition, status, times and
 * counts, instead of the per-interval grid that the base class builds. collect fetches a
 * ResultInfo for each object in the set and keeps the results in set order. getRows in mode 0
 * returns the header names and types. Every other call to getRows returns the next block of up to
 * 500 data rows: resumeIndex carries the position from one call to the next, and an empty array
 * comes back once all results are written.
 */
package com.dalnonex.common.importexport.tables;

import com.dalnonex.common.importexport.ExportOptions;
import com.dalnonex.common.importexport.writers.ExportWriter;
import com.dalnonex.common.repository.webservice.ObjectSet;
import com.dalnonex.common.repository.webservice.RepositoryService;
import com.dalnonex.common.resultsservice.Counts;
import com.dalnonex.common.resultsservice.RSRepositoryInformation;
import com.dalnonex.common.resultsservice.ResultInfo;
import com.dalnonex.common.resultsservice.ResultsServiceBinding;
import com.dalnonex.common.resultsservice.binding.ResultsServiceAccessor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

public class ResultListExport extends ResultTableExport {

    /**
     * Results in the order of the object set. collect fills this list and getRows reads it by
     * index, so collect must run before any data rows are requested.
     */
    ArrayList<ResultInfo> results;

    public ResultListExport(RepositoryService sc, String token, ResultsServiceBinding rsb, RSRepositoryInformation rsi, ExportOptions exportSettings) throws Exception {
        super(sc, token, rsb, rsi, exportSettings);
    }

    /**
     * Fills statNames and columnTypes from the same header methods that getRows uses. It then asks
     * each result's own binding for its ResultInfo and appends it, so each list index matches the
     * object's position in the set.
     */
    @Override
    protected void collect(ObjectSet results1) throws Exception {
        results = new ArrayList<>();

        statNames = getHeaders2();
        columnTypes = getHeaderTypes2();

        for (int r = 0; r < results1.getObjects().length; r++) {
            Long objectId = results1.getObjects()[r].getId();
            ResultsServiceAccessor rsa = ResultsServiceAccessor.forServiceWithBinding(repositoryService, resultsBinding, repositoryInfo, 1, -1, 2, serverList, objectId, 2);
            ResultsServiceBinding rsb = rsa.getDescription();
            // The accessor may supply no binding, in which case the binding passed to the
            // constructor is used.
            if (rsb == null) {
                rsb = resultsBinding;
            }
            RSRepositoryInformation repositoryInformation = rsa.getRepositoryInfo();

            ResultInfo ri = rsb.getResultInfo(repositoryInformation, objectId, false, false, true);
            results.add(ri);
        }
    }

    /**
     * Unlike the base export, this sorts no timestamps, because the table is built from the result
     * list and not from valuesByTime.
     */
    @Override
    public void export(ExportWriter exportWriter) throws Exception {
        exportWriter.writeResultTable(this, exportSettings);
    }

    /**
     * Mode 0 returns a two-row array. While headersPending is set, those rows hold the header
     * names and types; otherwise they are rows of null cells. Any other mode returns the next data
     * block.
     */
    @Override
    public String[][] getRows(int mode) {
        String[][] ret;
        int r = 0;

        if (mode == 0) {
            // getHeaders2 must run before getHeaderTypes2, because it sets columnCount, which
            // sizes the types array.
            String[] headers = getHeaders2();
            columnCount = headers.length;
            String[] headerTypes = getHeaderTypes2();
            ret = new String[2][columnCount];

            if (headersPending) {
                ret[r++] = headers;
                ret[r++] = headerTypes;
            }
            return ret;
        }

        // Example with 1200 results: three calls return 500, 500 and 200 rows, leaving resumeIndex
        // at 499, 999 and 1199. The fourth call sizes the array to 0, the loop skips every result
        // and an empty array is returned.
        int rowCount = 500;
        // Sized on the results not yet written, so every row is filled.
        ret = new String[Math.min(rowCount, results.size() - (int) (resumeIndex + 1))][columnCount];

        boolean hasData = false;
        for (int t = 0; t < results.size(); t++) {
            // Rows up to resumeIndex were returned by earlier calls. resumeIndex starts at -1, so
            // the first call begins at index 0.
            if (t <= resumeIndex) {
                continue;
            }
            ResultInfo i = results.get(t);
            int col = 0;
            // The column order here must match getHeaders2 and getHeaderTypes2: seven text
            // columns, then 33 numeric ones, then the summary last.
            ret[r][col++] = i.getName();
            ret[r][col++] = i.getCompositionName();
            ret[r][col++] = i.getCompositionPath();
            ret[r][col++] = i.getStatus();
            // Each of the three times passes through java.util.Date, which reads the long as
            // milliseconds since the epoch, and is formatted with the base class's default
            // date-time format.
            Date date = new Date(i.getStartTime());
            ret[r][col++] = dateFormat.format(date);
            date = new Date(i.getEndTime());
            ret[r][col++] = dateFormat.format(date);
            date = new Date(i.getEffectiveStartTime());
            ret[r][col++] = dateFormat.format(date);
            ret[r][col++] = Long.toString(i.getTotalTime());
            Counts c = i.getCounts();
            ret[r][col++] = Long.toString(c.getTotalTracks());
            ret[r][col++] = Long.toString(c.getTotalClips());
            ret[r][col++] = Long.toString(c.getTotalErrorClips());
            ret[r][col++] = Long.toString(c.getTotalTransactions());
            ret[r][col++] = Long.toString(c.getTotalPages());
            ret[r][col++] = Long.toString(c.getTotalGroups());
            ret[r][col++] = Long.toString(c.getTotalChains());
            ret[r][col++] = Long.toString(c.getTotalMessages());
            ret[r][col++] = Long.toString(c.getTotalMessageSendCount());
            ret[r][col++] = Long.toString(c.getTotalErrorMessages());
            ret[r][col++] = Long.toString(c.getTotalResponseTime());
            ret[r][col++] = Long.toString(c.getMaxResponseTime());
            ret[r][col++] = Long.toString(c.getMinResponseTime());
            ret[r][col++] = Long.toString(c.getTotalTtfb());
            ret[r][col++] = Long.toString(c.getTotalTtlb());
            ret[r][col++] = Long.toString(c.getTotalBytesReceived());
            ret[r][col++] = Long.toString(c.getTotalBytesSent());
            ret[r][col++] = Long.toString(c.getTotalAppActions());
            ret[r][col++] = Long.toString(c.getTotalErrorAppActions());
            ret[r][col++] = Long.toString(c.getTotalDatabaseActions());
            ret[r][col++] = Long.toString(c.getTotalErrorDatabaseActions());
            ret[r][col++] = Long.toString(c.getTotalBrowserActions());
            ret[r][col++] = Long.toString(c.getTotalErrorBrowserActions());
            ret[r][col++] = Long.toString(c.getTotalCheckpoints());
            ret[r][col++] = Long.toString(c.getTotalControls());
            ret[r][col++] = Long.toString(c.getTotalDelays());
            ret[r][col++] = Long.toString(c.getTotalIfs());
            ret[r][col++] = Long.toString(c.getTotalNops());
            ret[r][col++] = Long.toString(c.getTotalScripts());
            ret[r][col++] = Long.toString(c.getTotalErrorScripts());
            ret[r][col++] = Long.toString(c.getTotalSwitches());
            ret[r][col++] = Long.toString(c.getTotalEvents());
            ret[r][col++] = i.getSummary();

            hasData = true;

            // Recorded after each row, so a block cut off at 500 rows resumes right after the last
            // row written.
            resumeIndex = t;
            r++;
            if (r >= rowCount) {
                break;
            }
        }
        // An empty array tells the caller that no rows remain.
        if (!hasData) {
            return new String[0][];
        }

        // After the first non-empty data block, mode 0 no longer fills in the header rows.
        headersPending = false;

        return ret;
    }

    /**
     * Sets columnCount to 41 as a side effect, and exactly 41 names follow.
     */
    private String[] getHeaders2() {
        columnCount = 41;
        String[] ret = new String[columnCount];
        int i = 0;
        ret[i++] = "Result Name";
        ret[i++] = "Composition name at execution time";
        ret[i++] = "Path";
        ret[i++] = "Status";
        ret[i++] = "Start";
        ret[i++] = "End";
        ret[i++] = "Effective Start";
        ret[i++] = "Total Time";
        ret[i++] = "Virtual Users";
        ret[i++] = "Clips";
        ret[i++] = "Error Clips";
        ret[i++] = "Transactions";
        ret[i++] = "Pages";
        ret[i++] = "Groups";
        ret[i++] = "Chains";
        ret[i++] = "Messages";
        ret[i++] = "Sent Count";
        ret[i++] = "Error Messages";
        ret[i++] = "Total Response Time";
        ret[i++] = "Max Response Time";
        ret[i++] = "Min Response Time";
        ret[i++] = "Total TTFB";
        ret[i++] = "Total TTLB";
        ret[i++] = "Bytes Received";
        ret[i++] = "Bytes Sent";
        ret[i++] = "App Actions";
        ret[i++] = "Error App Actions";
        ret[i++] = "Database Actions";
        ret[i++] = "Error Database Actions";
        ret[i++] = "Browser Actions";
        ret[i++] = "Error Browser Actions";
        ret[i++] = "Checkpoints";
        ret[i++] = "Controls";
        ret[i++] = "Delays";
        ret[i++] = "Ifs";
        ret[i++] = "Nops";
        ret[i++] = "Scripts";
        ret[i++] = "Error Scripts";
        ret[i++] = "Switches";
        ret[i++] = "Events";
        ret[i++] = "Summary";
        return ret;
    }

    /**
     * Follows getHeaders2: the first seven columns (names, path, status and the three formatted
     * times) and the last column (summary) are STRING, and the rest are NUMBER. Relies on
     * getHeaders2 having set columnCount.
     */
    private String[] getHeaderTypes2() {
        String[] ret = new String[columnCount];
        Arrays.fill(ret, "NUMBER");
        for (int t = 0; t < 7; t++) {
            ret[t] = "STRING";
        }
        ret[columnCount - 1] = "STRING";
        return ret;
    }

    long resumeIndex = -1;
}
