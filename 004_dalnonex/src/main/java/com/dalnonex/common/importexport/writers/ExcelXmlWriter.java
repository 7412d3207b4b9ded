/*
 * Streams repository objects and paged tabular results into an XML spreadsheet workbook through a
 * StAX writer. open() must run first: it writes the Workbook root and two shared cell styles, then
 * opens a Worksheet and its Table, which stay open until finish() closes all three and flushes. In
 * between, writeObject emits rows per object, while writeExcelResults and writeRows copy paged
 * string grids into rows. The headerPending flag is shared by these three methods, so a header row
 * is written at most once, by whichever of them first writes rows. Every cell goes through
 * writeCell, directly or by way of writeString, writeDate or writeInt.
 */
package com.dalnonex.common.importexport.writers;

import com.dalnonex.common.importexport.ExportOptions;
import com.dalnonex.common.importexport.data.ExportEvent;
import com.dalnonex.common.repository.webservice.RepositoryService;
import com.dalnonex.common.resultsservice.RSRepositoryInformation;
import com.dalnonex.common.resultsservice.ResultsServiceBinding;
import com.dalnonex.common.xml.NamespaceXmlStreamWriter;
import com.dalnonex.common.xml.XmlUtil;

import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.regex.Pattern;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

public class ExcelXmlWriter implements ExportWriter {

    protected static final String SPREADSHEET_NAMESPACE =
            "urn:schemas-microsoft-com:office:spreadsheet";

    /**
     * Matches a CR-LF or an LF-CR pair, so writeString can collapse either order to one LF before
     * LF_PATTERN rewrites line ends.
     */
    protected static final Pattern CRLF_PATTERN = Pattern.compile("\\r\\n|\\n\\r");
    protected static final Pattern LF_PATTERN = Pattern.compile("\\n");
    
    private static final String INTEGER_STYLE_ID = "sInteger";
    private static final String DATE_STYLE_ID = "sDate";

    /**
     * Formats DateTime cell text with no zone suffix, in the formatter's own time zone.
     * SimpleDateFormat keeps mutable state, so calls on one writer must not overlap across
     * threads.
     */
    protected final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");

    private OutputStream output;
    private XMLStreamWriter writer;

    /**
     * Text that replaces each line feed inside string cells; it is set once by the constructor.
     */
    private String lineSeparator;

    private boolean includeDetails;
    private String sheetName;
    /**
     * True until one of writeObject, writeExcelResults or writeRows finishes writing. While it is
     * set, the next of these puts a header row first.
     */
    private boolean headerPending;

    /**
     * sheetName must be non-null, because open() reads its length; it is shortened and sanitised
     * only there.
     */
    public ExcelXmlWriter(OutputStream output, boolean cr, String sheetName, boolean includeDetails) {
        this.output = output;

        // cr selects a bare CR separator; otherwise CRLF is used.
        this.lineSeparator = cr ? "\r" : "\r\n";

        this.sheetName = sheetName;
        this.includeDetails = includeDetails;
        this.headerPending = true;
    }


    // ----- Workbook Lifecycle Methods -----

    @Override
    public void open() throws Exception {

        // All later writes go through the NamespaceXmlStreamWriter wrapper, not through the plain
        // writer it wraps.
        writer = XmlUtil.createStreamWriter(output);
        writer = new NamespaceXmlStreamWriter(writer);

        writer.writeStartDocument(null, "1.0");

        // The default namespace and the ss prefix are bound before the start tag so that Workbook
        // is written unprefixed. The two write calls after it emit the matching xmlns declarations
        // on Workbook, and every later element inherits them.
        writer.setDefaultNamespace(SPREADSHEET_NAMESPACE);
        writer.setPrefix("ss", SPREADSHEET_NAMESPACE);
        writer.writeStartElement(SPREADSHEET_NAMESPACE, "Workbook");
        writer.writeDefaultNamespace(SPREADSHEET_NAMESPACE);
        writer.writeNamespace("ss", SPREADSHEET_NAMESPACE);


        // cell styles: date/time (mm/dd/yy h:mm:ss AM/PM) and integer
        writer.writeStartElement(SPREADSHEET_NAMESPACE, "Styles");

        writer.writeStartElement(SPREADSHEET_NAMESPACE, "Style");
        writer.writeAttribute(SPREADSHEET_NAMESPACE, "ID", DATE_STYLE_ID);
        // Written by local name only, so it lands unprefixed in the default spreadsheet namespace
        // declared on Workbook.
        writer.writeStartElement("NumberFormat");
        // The doubled backslashes in the Java string put one literal backslash before each space,
        // which escapes the spaces in the number format.
        writer.writeAttribute(SPREADSHEET_NAMESPACE, "Format", "mm/dd/yy\\ h:mm:ss\\ AM/PM");
        writer.writeEndElement();
        writer.writeEndElement();

        writer.writeStartElement(SPREADSHEET_NAMESPACE, "Style");
        writer.writeAttribute(SPREADSHEET_NAMESPACE, "ID", INTEGER_STYLE_ID);
        writer.writeStartElement("NumberFormat");
        writer.writeAttribute(SPREADSHEET_NAMESPACE, "Format", "0");
        writer.writeEndElement();
        writer.writeEndElement();

        writer.writeEndElement();


        // sheet names are limited to 31 characters
        String name = (this.sheetName.length() > 31) ? this.sheetName.substring(0, 31) : this.sheetName;

        // replace every character other than letters, digits, '-', '_', '.' and space
        name = Pattern.compile("[^a-zA-Z0-9\\-_\\. ]").matcher(name).replaceAll("_");

        // Truncating before replacing keeps the 31-character cap, because each replaced character
        // becomes exactly one underscore. For example, "Sales/Returns: West" becomes
        // "Sales_Returns_ West".
        writer.writeStartElement(SPREADSHEET_NAMESPACE, "Worksheet");
        writer.writeAttribute(SPREADSHEET_NAMESPACE, "Name", name);

        // Worksheet and Table are left open here; finish() closes them together with Workbook.
        writer.writeStartElement(SPREADSHEET_NAMESPACE, "Table");
    }


    // ----- Object Writer Methods -----

    @Override
    public void beginObject(ResultsServiceBinding resultsServiceBinding,
        RSRepositoryInformation javaRepository,  com.dalnonex.common.repository.webservice.Object object,
        ExportOptions exportOptions) {
        /* NO-OP */
    }

    /**
     * Write a single Object element.
     * 
     * @param object The {@code Object} instance to write.
     * @throws Exception
     */
    @Override
    public void writeObject(com.dalnonex.common.repository.webservice.Object object) throws Exception {

        // When details are off, an object with no attributes writes nothing. headerPending stays
        // set, so a later object can still write the header.
        com.dalnonex.common.repository.webservice.Attribute[] attributes = object.getAttributes();
        if (attributes == null && !this.includeDetails) {
            return;
        }

        // When a header is pending, this Row first receives the header cells and is closed, then a
        // fresh Row is opened for the data. The first written object therefore yields two rows.
        writer.writeStartElement(SPREADSHEET_NAMESPACE, "Row");

        if (headerPending) {
            // if this is the first object, write out the header row first
            if (this.includeDetails) {
                // write out the header
                writeString("Name");
                writeString("Created");
                writeString("Last modified");
            }

            // Column names come from the first written object's attributes only. Later objects are
            // not checked against them, so their values line up only if they have the same
            // attributes in the same order.
            if (attributes != null) {
                for (int i = 0; i < attributes.length; i++) {
                    com.dalnonex.common.repository.webservice.Attribute attribute = attributes[i];

                    // write out the attribute name
                    writeString(attribute.getName());
                }
            }

            writer.writeEndElement();

            writer.writeStartElement(SPREADSHEET_NAMESPACE , "Row");
        }

        // Details fill the first three columns, matching Name, Created and Last modified in the
        // header.
        if (this.includeDetails) {
            writeString(object.getName());
            writeDate(object.getCreated());
            writeDate(object.getLastModified());
        }

        if (attributes != null) {
            for (int i = 0; i < attributes.length; i++) {
                com.dalnonex.common.repository.webservice.Attribute attribute = attributes[i];

                writeString(attribute.getValue());
            }
        }

        writer.writeEndElement();

        headerPending = false;
    }

    @Override
    public void skipObject(ResultsServiceBinding resultsServiceBinding,
        RSRepositoryInformation javaRepository,  com.dalnonex.common.repository.webservice.Object object,
        ExportOptions exportOptions) {
        /* NO-OP */
    }

    @Override
    public void endObject(ResultsServiceBinding resultsServiceBinding,
        RSRepositoryInformation javaRepository,  com.dalnonex.common.repository.webservice.Object object,
        ExportOptions exportOptions) {
        /* NO-OP */
    }

    @Override
    public void writeExcelResults(RepositoryService repositoryService, String rsObjectId,
        ResultsServiceBinding binding, RSRepositoryInformation javaRepository,
        com.dalnonex.common.repository.webservice.Object object, Short metricId, ExportOptions exportOptions) throws Exception {
        // Filled from the second row of page 0, then reused for every later page, which carries
        // only data rows.
        String[] columnTypes = null;

        // Page indexes start at 0, and the first empty page ends the loop, so the binding must
        // eventually return an empty array.
        for (int count=0;;count++) {  // fetch pages until no rows are returned
            String[][] cells;
            cells = binding.exportResultForExcel(javaRepository,
                    object.getId(), count, metricId);
        
            if (cells.length == 0) {
                break;
            }
            
            for (int i = 0; i < cells.length; i++) {
                String[] row = cells[i];
                
                // Our query exports:
                //   1. header row
                //   2. column data types
                //   3+ result rows
                if (count == 0 && i == 0) { // header row
                    // Skipped when a header was already written, for example by an earlier
                    // writeObject; the row is consumed either way.
                    if (headerPending) {
                        writer.writeStartElement(SPREADSHEET_NAMESPACE, "Row");
                        for (int j = 0; j < row.length; j++) {
                            writeString(row[j]);
                        }
                        writer.writeEndElement();    
                    }
                    continue;
                }  else if (count == 0 && i == 1) { // column data types
                    columnTypes = new String[row.length];
                    for (int j = 0; j < row.length; j++) {
                        columnTypes[j] = row[j];
                    }
                    continue;
                }
                
                writer.writeStartElement(SPREADSHEET_NAMESPACE, "Row");
                for (int j = 0; j < row.length; j++) {
                    // columnTypes is indexed by data column, so a data row must be no longer than
                    // the type row.
                    String columnTypeString = columnTypes[j];
                    String columnValueString = row[j];
        
                    // A null value becomes an empty String cell, whatever its column type.
                    if (columnValueString == null) {
                        writeString(columnValueString);
                        continue;
                    }
                    
                    if (columnTypeString.equals("STRING")) {
                        writeString(columnValueString);
                        continue;
                    }
        
                    // NUMBER values become Number cells with the integer style, whose format is
                    // "0". A type other than STRING or NUMBER writes no Cell for that column.
                    if (columnTypeString.equals("NUMBER")) {
                        writeCell(columnValueString, "Number", INTEGER_STYLE_ID);
                        continue;
                    }
                }
                writer.writeEndElement();
            } // rows of array
        } // repeat calls
        // Cleared even when page 0 was empty, so no later call writes a header.
        headerPending = false;
    }

    /**
     * Same row layout and cell handling as writeExcelResults, except that pages come from the
     * event instead of a results-service binding.
     */
    @Override
    public void writeRows (ExportEvent event, ExportOptions exportOptions) throws XMLStreamException {
        String[] columnTypes = null;

        for (int count=0;;count++) {  // fetch pages until no rows are returned
            String[][] cells;
            // Pages are requested by index from 0 until the event returns an empty array.
            cells = event.getRows(count);
        
            if (cells.length == 0) {
                break;
            }
            
            for (int i = 0; i < cells.length; i++) {
                String[] row = cells[i];
                
                // Our query exports:
                //   1. header row
                //   2. column data types
                //   3+ result rows
                if (count == 0 && i == 0) { // header row
                    if (headerPending) {
                        writer.writeStartElement(SPREADSHEET_NAMESPACE, "Row");
                        for (int j = 0; j < row.length; j++) {
                            writeString(row[j]);
                        }
                        writer.writeEndElement();    
                    }
                    continue;
                }  else if (count == 0 && i == 1) { // column data types
                    columnTypes = new String[row.length];
                    for (int j = 0; j < row.length; j++) {
                        columnTypes[j] = row[j];
                    }
                    continue;
                }
                
                writer.writeStartElement(SPREADSHEET_NAMESPACE, "Row");
                for (int j = 0; j < row.length; j++) {
                    String columnTypeString = columnTypes[j];
                    String columnValueString = row[j];
        
                    if (columnValueString == null) {
                        writeString(columnValueString);
                        continue;
                    }
                    
                    if (columnTypeString.equals("STRING")) {
                        writeString(columnValueString);
                        continue;
                    }
        
                    if (columnTypeString.equals("NUMBER")) {
                        writeCell(columnValueString, "Number", INTEGER_STYLE_ID);
                        continue;
                    }
                }
                writer.writeEndElement();
            } // rows of array
        } // repeat calls
        headerPending = false;
    }

    
    @Override
    public void writeCsv(byte[] data) {
        /* NO-OP */
    }
    
    
    // ----- Workbook Termination Methods -----

    /**
     * Complete the Excel XML file.
     * 
     * @throws XMLStreamException
     */
    @Override
    public void finish() throws XMLStreamException {

        // Closes Table, Worksheet and Workbook in that order, matching what open() left open; all
        // row writes must come before this.
        writer.writeEndElement();

        writer.writeEndElement();

        writer.writeEndElement();


        // Flushing before close pushes buffered markup out to the output stream.
        writer.flush();
        writer.close();
    }

    // ----- Utility Methods -----

    protected void writeString(String data) throws XMLStreamException {

        // extract unix newline characters and substitute with the appropriate end-of-line
        if (data != null) {
            // Pairs are reduced to a lone LF before LFs are converted. With the bare-CR separator,
            // "a\r\nb\nc" becomes "a\nb\nc" and then "a\rb\rc"; without this pass "\r\n" would end up as "\r\r".
            data = CRLF_PATTERN.matcher(data).replaceAll("\n");
            data = LF_PATTERN.matcher(data).replaceAll(lineSeparator);
        }

        // A null value still produces a String cell, with an empty Data element.
        writeData(data, "String");
    }
    
    protected void writeDate(Calendar date) throws XMLStreamException {
        String dateString = null;

        if (date != null) {
            // Only the instant is taken from the Calendar, so the text is formatted in
            // dateFormat's zone, not in the Calendar's own zone.
            dateString = dateFormat.format(date.getTime());
        }

        // A null date gives an empty DateTime cell that still carries the date style.
        writeCell(dateString, "DateTime", DATE_STYLE_ID);
    }
    
    protected void writeInt(int number) throws XMLStreamException {
        // Writes the decimal form as a Number cell with the integer style; for example, -42
        // becomes "-42".
        writeCell(Integer.toString(number), "Number", INTEGER_STYLE_ID);
    }

    protected void writeData(String data, String type) throws XMLStreamException {
        // The cell gets no StyleID attribute at all.
        writeCell(data, type, null);
    }

    protected void writeCell(String data, String type, String styleId) throws XMLStreamException {
        writer.writeStartElement(SPREADSHEET_NAMESPACE, "Cell");

        // A non-null styleId must name one of the two styles declared in open().
        if (styleId != null) {
            writer.writeAttribute(SPREADSHEET_NAMESPACE, "StyleID", styleId);
        }

        writer.writeStartElement(SPREADSHEET_NAMESPACE, "Data");
        writer.writeAttribute(SPREADSHEET_NAMESPACE, "Type", type);

        // Null data leaves Data empty. writeCharacters escapes markup characters in the text.
        if (data != null) {
            writer.writeCharacters(data);
        }

        // Closes Data first, then Cell.
        writer.writeEndElement();
        writer.writeEndElement();
    }
}
