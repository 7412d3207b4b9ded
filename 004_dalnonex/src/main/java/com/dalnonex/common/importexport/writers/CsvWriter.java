/*
 * Writes repository objects and paged result tables as UTF-8 CSV text. All output passes through
 * writeValue and endRecord, which share the atLineStart flag to put commas between fields and
 * lineEnd after each record. The firstRow flag lets only the first object or table written emit a
 * header row, so later calls are expected to produce the same columns. Open must run before any
 * write call because it creates the PrintWriter, and finish only flushes it, leaving the stream
 * with the caller.
 */
package com.dalnonex.common.importexport.writers;

import au.com.bytecode.opencsv.CSVReader;

import com.dalnonex.common.importexport.ExportOptions;
import com.dalnonex.common.importexport.events.ExportEvent;
import com.dalnonex.common.repository.webservice.Attribute;
import com.dalnonex.common.repository.webservice.Object;
import com.dalnonex.common.repository.webservice.RepositoryService;
import com.dalnonex.common.resultsservice.RSRepositoryInformation;
import com.dalnonex.common.resultsservice.ResultsServiceBinding;
import com.dalnonex.common.xml.XmlUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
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

public class CsvWriter implements ExportWriter
{
	/**
	 * Collapses CR LF or LF CR pairs to a single LF before every LF is replaced by lineEnd; a lone
	 * CR is left unchanged.
	 */
	private static final Pattern LINE_BREAK_PATTERN = Pattern.compile("\\r\\n|\\n\\r");
	private static final Pattern LF_PATTERN = Pattern.compile("\\n");
	/**
	 * A value is quoted if it holds a double quote, comma, LF or CR, or if it begins or ends with
	 * whitespace.
	 */
	private static final Pattern QUOTE_NEEDED_PATTERN = Pattern.compile("[\",\\n\\r]|^[\\s]|[\\s]$");
	private static final Pattern QUOTE_PATTERN = Pattern.compile("[\"]");
	
	/**
	 * Formats in the JVM default time zone to milliseconds, with no zone suffix.
	 */
	private final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
	private OutputStream out;
	private PrintWriter writer;
	private String lineEnd;
	private boolean withMetadata;
	private boolean firstRow;
	private boolean atLineStart;
	
	/**
	 * Creates a new CsvWriter that writes to the specified output stream
	 *
	 * @param out The stream to write to
	 * @param macLineEnd If true, use Mac-style line endings (CR). If false,
	 *                   use Windows-style line endings (CR/LF).
	 * @param withMetadata If true, write the name and the created and last
	 *                     modified dates before the attributes.
	 */
	public CsvWriter(OutputStream out, boolean macLineEnd, boolean withMetadata)
	{
		this.out = out;
		// Applies to line breaks inside quoted values and to the end of each record.
		this.lineEnd = macLineEnd ? "\r" : "\r\n";
		this.withMetadata = withMetadata;
		this.firstRow = true;
		this.atLineStart = true;
	}
	
	@Override
	public void open()
	{
		// Output is encoded as UTF-8, matching the decoding used for input.
		writer = new PrintWriter(new OutputStreamWriter(out, Charset.forName("UTF-8")));
	}
	
	@Override
	public void writeExcelResults(RepositoryService repositoryService, String token,
			ResultsServiceBinding binding, RSRepositoryInformation repoInfo,
			Object obj, Short resultType, ExportOptions options)
			throws Exception
	{
		// Pages are fetched from 0 upward until the binding returns an empty array; on page 0, row
		// 0 is written only while firstRow is true, and row 1 is always dropped.
		int page = 0;
		while(true) {
			String[][] rows = binding.exportResultForExcel(repoInfo, obj.getId(), page, resultType);
			
			if(rows.length == 0) {
				break;
			}
			
			for(int i = 0; i < rows.length; i++) {
				if(page == 0 && i == 0) {
					if(firstRow) {
						for(int c = 0; c < rows[i].length; c++) {
							writeValue(rows[i][c]);
						}

						endRecord();
					}
				} else if(page == 0 && i == 1) {
					// skip the second row of the first page
				} else { 
					for(int c = 0; c < rows[i].length; c++) {
						writeValue(rows[i][c]);
					}

					endRecord();
				}
			}
			
			page++;
		}
		
		firstRow = false;
	}
	
	@Override
	public void writeObject(Object obj) throws Exception
	{
		if (obj.getType().equals("result") || obj.getType().equals("seeddata"))
		{
			// result and seed data objects are not written here.
		}
		else
		{
			Attribute attributes[] = obj.getAttributes();
			
			// Nothing is written, and firstRow stays true, so the next object still gets the
			// header.
			if(attributes == null && !withMetadata) {
				return;
			}
			
			if(firstRow) {
				if(withMetadata) {
					// Objects of type licenseformsubmit have no Name column; the matching test on
					// the data row keeps values aligned with the header.
					if(!obj.getType().equals("licenseformsubmit")) {
						writeValue("Name");
					}
					
					writeValue("Created");
					writeValue("Last Modified");
				} 
				
				// Column names come only from the attributes of the first object written; later
				// objects are written in their own attribute order.
				if(attributes != null) {
					for(int i = 0; i < attributes.length; i++) {
						writeValue(attributes[i].getName());
					}
				}
				
				endRecord();
			}
			
			if (withMetadata)
			{
				if(!obj.getType().equals("licenseformsubmit")) {
					writeValue(obj.getName());
				}
				
				writeDate(obj.getCreated());
				writeDate(obj.getLastModified());
			}
			
			if(attributes != null) {
				for(int i = 0; i < attributes.length; i++) {
					Attribute a = attributes[i];					
					
					// Handle XML encoding of timestamp
					if (a.getName().equals("timestamp")) {
						try {
							// An XML date is reformatted with dateFormat so that it matches the
							// Created and Last Modified columns.
							Date date = XmlUtil.parseDate(a.getValue());
							Calendar calendar = Calendar.getInstance();
							calendar.setTime(date);
							writeDate(calendar);
						} catch (ParseException e) {
							// Not a valid date, treat it like any other value
							writeValue(a.getValue());
						}
					} else {
						writeValue(a.getValue());
					}
				}
			}
			
			endRecord();
						
			firstRow = false;
		}
	}

	
	@Override
	public void beginObject(ResultsServiceBinding binding, RSRepositoryInformation rsInfo,
			Object obj, ExportOptions options) {	}
	
	@Override
	public void endObject(ResultsServiceBinding binding, RSRepositoryInformation rsInfo,
			Object obj, ExportOptions options) {  }
	
	@Override
	public void skipObject(ResultsServiceBinding binding,
			RSRepositoryInformation rsInfo, Object obj, ExportOptions options) { }
	
	private void writeDate(Calendar calendar)
	{
		String dateStr = null;
		if(calendar != null) {
			dateStr = dateFormat.format(calendar.getTime());
		}
		
		writeValue(dateStr);
	}
	
	private void writeValue(String value)
	{
		// A comma comes before every value except the first in a record, so a null value still
		// takes up an empty column.
		if(!atLineStart) {
			writer.print(",");
		}
		
		if(value != null) {
			Matcher m = QUOTE_NEEDED_PATTERN.matcher(value);
	    	if (m.find())
			{
	    		writer.print("\"");
	    		
	    		// Example: a value ab"c followed by a newline becomes a quoted field with the
	    		// inner quote doubled and the newline turned into CR LF, or into CR when
	    		// macLineEnd is true.
	    		m = QUOTE_PATTERN.matcher(value);
	    	    value = m.replaceAll("\"\"");
	    	    m = LINE_BREAK_PATTERN.matcher(value);
	    	    value = m.replaceAll("\n");
	    	    m = LF_PATTERN.matcher(value);
	    	    value = m.replaceAll(lineEnd);
	    	    
	    	    writer.print(value);
	    	    writer.print("\"");
			} else {
				writer.print(value);
			}
		}
		
		atLineStart = false;
	}
	
	private void endRecord()
	{
		writer.print(lineEnd);
		atLineStart = true;
	}
	
	
	@Override
	public void finish()
	{
		writer.flush();
	}

	@Override
	public void writeRows(ExportEvent e, ExportOptions options) throws Exception
	{
		int page = 0;
		while(true) {
			String[][] rows = e.getRows(page);
			
			if(rows.length == 0) {
				break;
			}
			
			for(int i = 0; i < rows.length; i++) {
				if(page == 0 && i == 0) {
					if(firstRow) {
						for(int c = 0; c < rows[i].length; c++) {
							writeValue(rows[i][c]);
						}

						endRecord();
					}
				} else if(page == 0 && i == 1) {
					// skip the second row of the first page
				} else { 
					// The all-null scan runs only when the first value is null. A row whose values
					// are all null is dropped. A row with any non-null value is written, and an
					// empty row is written as just a line end.
					if (rows[i].length > 0 && rows[i][0] == null) {
						// skip rows whose values are all null
						boolean flag = true;
						for(int c = 0; c < rows[i].length; c++) {
							if(rows[i][c] != null) {
								flag = false;
								break;
							}
						}
						if(flag)
							continue;
					} 
						
					for(int c = 0; c < rows[i].length; c++) {
						writeValue(rows[i][c]);
					}

					endRecord();
				}
			}
			
			page++;
		}
		
		firstRow = false;
	}

	@Override
	public void writeCsv(byte[] csv) {
		// Decodes the bytes as UTF-8 and re-emits each record through writeValue, so quoting and
		// line endings follow this writer's rules rather than the source's. Any exception ends the
		// copy without propagating, and records already written stay. firstRow is neither read nor
		// changed.
		try {
			ByteArrayInputStream bais = new ByteArrayInputStream(csv);
			InputStreamReader reader = new InputStreamReader(bais, "UTF-8");

			CSVReader csvReader = new CSVReader(reader);
			String[] nextLine;
			while ((nextLine = csvReader.readNext()) != null) {
				for(int i = 0; i < nextLine.length; i++) {
					writeValue(nextLine[i]);
				}
				
				endRecord();
			}
		} catch(Exception e) {
			
		}
	}
}
