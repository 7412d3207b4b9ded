package com.dalnonex.common.importexport.writers;

import com.dalnonex.common.importexport.ExportOptions;
import com.dalnonex.common.importexport.rows.ResultRowSource;
import com.dalnonex.common.repository.webservice.Attribute;
import com.dalnonex.common.repository.webservice.RepositoryService;
import com.dalnonex.common.resultsservice.RSRepositoryInformation;
import com.dalnonex.common.resultsservice.ResultsServiceBinding;
import com.dalnonex.common.xml2.XmlUtilities;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.Charset;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * Writes exported objects and results as CSV. Dates are written in the
 * yyyy-MM-dd'T'HH:mm:ss.SSS format.
 */
public class CsvResultWriter implements ExportWriter {
    private static final Pattern crlfPattern = Pattern.compile("\\r\\n|\\n\\r");
    private static final Pattern lfPattern = Pattern.compile("\\n");
    /**
     * Quoting is triggered by a quote, comma, CR or LF anywhere, or by whitespace at the very
     * start or end. " a" and "a,b" are quoted, but "a b" is not.
     */
    private static final Pattern quoteNeededPattern = Pattern.compile("[\",\\n\\r]|^[\\s]|[\\s]$");
    private static final Pattern quotePattern = Pattern.compile("[\"]");
    /**
     * SimpleDateFormat keeps mutable state while formatting, so one writer should not be used from
     * several threads at once.
     */
    private final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");

    private OutputStream out;
    private PrintWriter printer;
    private String lineSeparator;
    private boolean withHeader;
    /**
     * This stays true until the first writeObject, writeExcelResults or writeRows call finishes,
     * so later calls on the same writer never repeat the header row.
     */
    private boolean firstRow;
    /**
     * This is true only after construction or endRow, and writeValue uses it to decide whether a
     * separating comma is printed.
     */
    private boolean atLineStart;

    public CsvResultWriter(OutputStream out, boolean useCRLuS, boolean withHeader) {
        this.out = out;
        // true selects a bare "\r" and false selects "\r\n". This value only replaces newlines
        // inside quoted values.
        this.lineSeparator = useCRLuS ? "\r" : "\r\n";
        this.withHeader = withHeader;
        this.firstRow = true;
        this.atLineStart = true;
    }

    @Override
    public void open() {
        // This must run before any write or flush, because until then printer is null.
        printer = new PrintWriter(new OutputStreamWriter(out, Charset.forName("UTF-8")));
    }

    @Override
    public void writeObject(com.dalnonex.common.repository.webservice.Object object) throws Exception {
        // Don't output anything for results
        if (object.getType().equals("result")) {
            return;
        }

        Attribute[] attributes = object.getAttributes();

        // If no attributes, only output something when header is requested
        if (attributes == null && !withHeader) {
            return;
        }

        // Header
        if (firstRow) {
            // Without withHeader, the first row still lists the attribute names, just without the
            // Name, Created and Last Modified columns.
            if (withHeader) {
                // License form submissions get no "Name" column.
                if (!object.getType().equals("licenseformsubmit")){
                    writeValue("Name");
                }
                writeValue("Created");
                writeValue("Last Modified");
            }
            if (attributes != null) {
                for (int i = 0; i < attributes.length; i++) {
                    writeValue(attributes[i].getName());
                }
            }
            endRow();
        }

        // Object
        if (withHeader) {
            // No name for license form submissions, matching the header above.
            if (!object.getType().equals("licenseformsubmit")) {
                writeValue(object.getName());
            }
            writeDate(object.getCreated());
            writeDate(object.getLastModified());
        }
        if (attributes != null) {
            for (int i = 0; i < attributes.length; i++) {
                Attribute a = attributes[i];

                // Special case for the "timestamp" attribute
                if (a.getName().equals("timestamp")) {
                    try {
                        // Parse the value as an XML date and write it in our date format
                        Date d = XmlUtilities.getXmlDate(a.getValue());
                        Calendar c = Calendar.getInstance();
                        c.setTime(d);
                        writeDate(c);
                    } catch (ParseException e) {
                        // Fallback is to just write the value itself
                        writeValue(a.getValue());
                    }
                } else {
                    // Otherwise it's a String
                    writeValue(a.getValue());
                }
            }
        }
        endRow();

        firstRow = false;
    }

    @Override
    public void writeExcelResults(RepositoryService repositoryService, String testSessionId,
        ResultsServiceBinding resultsServiceBinding, RSRepositoryInformation rspi,
        com.dalnonex.common.repository.webservice.Object object, Short scriptOpIndex, ExportOptions pageOptions) throws Exception {
        int cursor = 0;
        // Pages are requested by index 0, 1, 2 and so on until an empty page comes back.
        while (true) {
            String[][] rows = resultsServiceBinding.exportResultForExcel(rspi, object.getId(), cursor, scriptOpIndex);

            if (rows.length == 0) {
                break;
            }

            for (int i = 0; i < rows.length; i++) {
                // Page 0 starts with a column header row and a second row that is never written. A
                // 5-row first page yields the header, if still owed, and 3 data rows.
                if (cursor == 0 && i == 0) {
                    // The first row of the first page is only written once
                    if (firstRow) {
                        for (int j = 0; j < rows[i].length; j++) {
                            writeValue(rows[i][j]);
                        }
                        endRow();
                    }
                    continue;
                } else if (cursor == 0 && i == 1) {
                    // The second row of the first page is skipped
                    continue;
                }

                // Write results data
                for (int j = 0; j < rows[i].length; j++) {
                    writeValue(rows[i][j]);
                }
                endRow();
            }

            cursor++;
        }
        firstRow = false;
    }

    @Override
    public void writeRows(ResultRowSource rowSource, ExportOptions pageOptions) throws Exception {
        int cursor = 0;
        while (true) {
            String[][] rows = rowSource.readPage(cursor);

            if (rows.length == 0) {
                break;
            }

            for (int i = 0; i < rows.length; i++) {
                if (cursor == 0 && i == 0) {
                    // The first row of the first page is only written once
                    if (firstRow) {
                        for (int j = 0; j < rows[i].length; j++) {
                            writeValue(rows[i][j]);
                        }
                        endRow();
                    }
                    continue;
                } else if (cursor == 0 && i == 1) {
                    // The second row of the first page is skipped
                    continue;
                }

                // A row starting with null is skipped if all its values are null
                if (rows[i].length > 0 && rows[i][0] == null) {
                    boolean allNull = true;
                    for (int j = 0; j < rows[i].length; j++) {
                        if (rows[i][j] != null) {
                            allNull = false;
                            break;
                        }
                    }
                    if (allNull) {
                        continue;
                    }
                }

                // Write result data
                for (int j = 0; j < rows[i].length; j++) {
                    writeValue(rows[i][j]);
                }
                endRow();
            }

            cursor++;
        }
        firstRow = false;
    }

    @Override
    public void writeBytes(byte[] bytes) {
        // Not used for CSV output
    }

    @Override
    public void flush() {
        printer.flush();
    }

    @Override
    public void beginResults(ResultsServiceBinding resultsServiceBinding, RSRepositoryInformation rspi,
        com.dalnonex.common.repository.webservice.Object object, ExportOptions pageOptions) {
        // Nothing is written around the result in CSV
    }

    @Override
    public void endResults(ResultsServiceBinding resultsServiceBinding, RSRepositoryInformation rspi,
        com.dalnonex.common.repository.webservice.Object object, ExportOptions pageOptions) {
        // Nothing is written around the result in CSV
    }

    /**
     * A null date becomes an empty field.
     */
    private void writeDate(Calendar c) {
        String v = null;
        if (c != null) {
            v = dateFormat.format(c.getTime());
        }
        writeValue(v);
    }

    private void writeValue(String v) {
        // A null value still takes its place: the comma is printed and the field is left empty.
        if (!atLineStart) {
            printer.print(",");
        }
        if (v != null) {
            if (quoteNeededPattern.matcher(v).find()) {
                // Quote values with quotes, commas, newlines or leading/trailing whitespace
                printer.print("\"");
                // Change all quotes within the string to double-quotes
                v = quotePattern.matcher(v).replaceAll("\"\"");
                // Update newlines to use the requested separator
                v = crlfPattern.matcher(v).replaceAll("\n");
                v = lfPattern.matcher(v).replaceAll(lineSeparator);
                printer.print(v);
                printer.print("\"");
            } else {
                printer.print(v);
            }
        }
        atLineStart = false;
    }

    private void endRow() {
        // println ends the row with the platform line separator, not with lineSeparator.
        printer.println();
        atLineStart = true;
    }
}
