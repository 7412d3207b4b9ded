/*
 * Turns exported objects and paged result tables into comma-separated text encoded as UTF-8. Each
 * public write method builds rows through writeField and endRow, which share the lineStart flag to
 * decide where commas go. The firstRow flag is shared by writeObject, writeBindingResults and
 * writeResultTable, so only the first call that writes a header emits one. Open must run before
 * any write because it creates the PrintWriter the helpers print to, and close only flushes that
 * writer without closing the underlying stream.
 */
package com.dalnonex.common.importexport.writers;

import com.dalnonex.common.importexport.ExportOptions;
import com.dalnonex.common.importexport.tables.ResultTableExport;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CsvWriter implements ExportWriter {

	/**
	 * Matches a CR LF or LF CR pair so it can be collapsed to a single LF before line breaks are
	 * normalised.
	 */
	private static final Pattern crlfPattern = Pattern.compile("\\r\\n|\\n\\r");
	private static final Pattern lfPattern = Pattern.compile("\\n");
	/**
	 * A field needs quoting when it contains a double quote, comma, CR or LF, or when it starts or
	 * ends with whitespace; for example " x" and "a,b" are quoted, while "ab" is not.
	 */
	private static final Pattern specialCharPattern = Pattern.compile("[\",\\n\\r]|^[\\s]|[\\s]$");
	private static final Pattern quotePattern = Pattern.compile("[\"]");

	/**
	 * Formats Created, Last Modified and timestamp values as local time with milliseconds; the
	 * pattern has no zone, so the JVM default time zone applies.
	 */
	private final DateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd'T'HH:mm:ss.SSS");

	private OutputStream out;
	private PrintWriter writer;
	/**
	 * The line break written inside quoted fields in place of each LF; row ends use println
	 * instead.
	 */
	private String newline;
	private boolean includeMetadata;
	/**
	 * Stays true until the first write call finishes; header rows are emitted only while it is
	 * set.
	 */
	private boolean firstRow;
	/**
	 * True right after endRow, so the next field is written without a leading comma.
	 */
	private boolean lineStart;

	/**
	 * Constructs a new writer
	 * 
	 * @param out
	 * @param crlf
	 * @param includeMetadata
	 */
	public CsvWriter(OutputStream out, boolean crlf, boolean includeMetadata) {
		this.out = out;
		this.newline = crlf ? "\r" : "\r\n";
		this.includeMetadata = includeMetadata;
		this.firstRow = true;
		this.lineStart = true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.dalnonex.common.importexport.writers.ExportWriter#open()
	 */
	@Override
	public void open() {
		// Wraps the stream in UTF-8 encoding; until this runs, writer is null and any field write
		// would fail.
		this.writer = new PrintWriter(new OutputStreamWriter(this.out, Charset.forName("UTF-8")));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.dalnonex.common.importexport.writers.ExportWriter#close()
	 */
	@Override
	public void close() {
		// Pushes buffered text to the stream but leaves the stream open for the caller.
		this.writer.flush();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.dalnonex.common.importexport.writers.ExportWriter#writeObject(com.dalnonex.common.repository.webservice.Object)
	 */
	@Override
	public void writeObject(com.dalnonex.common.repository.webservice.Object object) throws Exception {
		// Objects of type result produce no row at all.
		if (object.getType().equals("result")) {
			return;
		}

		com.dalnonex.common.repository.webservice.Attribute[] attributes = object.getAttributes();
		// With no attributes and no metadata columns there is nothing to write, so the object is
		// skipped and firstRow stays set.
		if ((attributes == null) && (!this.includeMetadata)) {
			return;
		}

		// The header comes from the first written object only; later objects are not re-headed, so
		// columns line up only when all objects share the same attribute list.
		if (this.firstRow) {
			if (this.includeMetadata) {
				// Objects of type licenseformsubmit get no Name column, both here and in the data
				// row below, so the header and the data stay aligned.
				if (!object.getType().equals("licenseformsubmit")) {
					writeField("Name");
				}
				writeField("Created");
				writeField("Last Modified");
			}

			if (attributes != null) {
				for (int i = 0; i < attributes.length; i++) {
					writeField(attributes[i].getName());
				}
			}
			endRow();
		}

		if (this.includeMetadata) {
			if (!object.getType().equals("licenseformsubmit")) {
				writeField(object.getName());
			}
			writeCalendar(object.getCreated());
			writeCalendar(object.getLastModified());
		}

		if (attributes != null) {
			for (int i = 0; i < attributes.length; i++) {
				com.dalnonex.common.repository.webservice.Attribute attribute = attributes[i];
				// A timestamp attribute is parsed as an XML date and reformatted with dateFormat;
				// if parsing fails, the raw text is written instead.
				if (attribute.getName().equals("timestamp")) {
					try {
						Date date = XmlUtilities.getXmlDate(attribute.getValue());
						Calendar calendar = Calendar.getInstance();
						calendar.setTime(date);
						writeCalendar(calendar);
					} catch (ParseException ex) {
						writeField(attribute.getValue());
					}
				} else {
					writeField(attribute.getValue());
				}
			}
		}

		endRow();
		this.firstRow = false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.dalnonex.common.importexport.writers.ExportWriter#writeBindingResults
	 */
	@Override
	public void writeBindingResults(RepositoryService service, String token, ResultsServiceBinding resultsServiceBinding, RSRepositoryInformation repository,
			com.dalnonex.common.repository.webservice.Object objectInfo, Short sheetSelection, ExportOptions exportOptions) throws Exception {

		// should result set get paged, will go to next page now
		int pageNumber = 0;
		// Fetches one page after another from the results service until a page comes back with no
		// rows.
		while (true) {
			String[][] rows = resultsServiceBinding.exportResultForExcel(repository, objectInfo.getId(), pageNumber, sheetSelection);
			if (rows.length == 0) {
				break;
			}

			for (int i = 0; i < rows.length; i++) {
				// only write the first row (ie. column header) if this is the
				// first
				// row
				// of the first block
				if ((pageNumber == 0) && (i == 0)) {
					// On page 0, row 0 is the column header and is written only if no header has
					// been written yet. Row 1 of page 0 is always dropped, and every later row is
					// data, so a first page of 5 rows writes at most 4 lines.
					if (this.firstRow) {
						for (int j = 0; j < rows[i].length; j++) {
							writeField(rows[i][j]);
						}
						endRow();
					}
					// do NOT write 2nd row of first block
				} else if ((pageNumber == 0) && (i == 1)) {
					// ignore this row
				} else {

					for (int j = 0; j < rows[i].length; j++) {
						writeField(rows[i][j]);
					}
					endRow();
				}
			}// for rows in block
			++pageNumber;
		}// for blocks

		// This is set even when no page had rows, so a later call will not write a header either.
		this.firstRow = false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.dalnonex.common.importexport.writers.ExportWriter#writeResultTable(com.dalnonex.common.importexport.tables.ResultTableExport, com.dalnonex.common.importexport.ExportOptions)
	 */
	@Override
	public void writeResultTable(ResultTableExport resultTable, ExportOptions options) throws Exception {

		int pageNumber = 0;
		while (true) {
			// Same paging and header rules as writeBindingResults, but the pages come from the
			// result table itself.
			String[][] rows = resultTable.getRows(pageNumber);
			if (rows.length == 0) {
				break;
			}

			for (int i = 0; i < rows.length; i++) {
				// only write the first row if this is the first row of
				// the first block
				if ((pageNumber == 0) && (i == 0)) {
					if (this.firstRow) {
						for (int j = 0; j < rows[i].length; j++) {
							writeField(rows[i][j]);
						}
						endRow();
					}
					// do NOT write 2nd row of first block
				} else if ((pageNumber == 0) && (i == 1)) {
					// ignore this row
				} else {

					for (int j = 0; j < rows[i].length; j++) {
						writeField(rows[i][j]);
					}
					endRow();
				}
			}// for rows in block
			++pageNumber;
		}// for blocks

		this.firstRow = false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.dalnonex.common.importexport.writers.ExportWriter#writeBytes(byte[])
	 */
	@Override
	public void writeBytes(byte[] data) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.dalnonex.common.importexport.writers.ExportWriter#startObject
	 */
	@Override
	public void startObject(ResultsServiceBinding resultServiceBinding, RSRepositoryInformation rsRepository,
			com.dalnonex.common.repository.webservice.Object objectInfo, ExportOptions options) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.dalnonex.common.importexport.writers.ExportWriter#endObject
	 */
	@Override
	public void endObject(ResultsServiceBinding resultServiceBinding, RSRepositoryInformation rsRepository,
			com.dalnonex.common.repository.webservice.Object objectInfo, ExportOptions options) {
	}

	/**
	 * A null calendar becomes an empty field rather than being skipped, which keeps later columns
	 * in place.
	 */
	private void writeCalendar(Calendar calendar) {
		String value = null;
		if (calendar != null) {
			value = this.dateFormat.format(calendar.getTime());
		}
		writeField(value);
	}

	private void writeField(String field) {
		// Prints the separator before every field except the first on a line.
		if (!this.lineStart) {
			this.writer.print(",");
		}

		// A null field prints nothing, leaving an empty field between the commas.
		if (field != null) {
			Matcher matcher = specialCharPattern.matcher(field);

			if (matcher.find()) {
				this.writer.print("\"");
				// Quotes are doubled first and line breaks are normalised after that. For example,
				// a"b becomes "a""b", and a CR LF inside a value becomes one LF and then the
				// newline sequence.
				field = quotePattern.matcher(field).replaceAll("\"\"");
				field = crlfPattern.matcher(field).replaceAll("\n");
				field = lfPattern.matcher(field).replaceAll(this.newline);
				this.writer.print(field);
				this.writer.print("\"");
			} else {
				this.writer.print(field);
			}
		}

		this.lineStart = false;
	}

	private void endRow() {
		// println ends the row with the platform line separator, not the newline field, then
		// resets lineStart for the next row.
		this.writer.println();
		this.lineStart = true;
	}
}
