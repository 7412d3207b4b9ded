package com.dalnonex.common.importexport.writers;

import com.dalnonex.common.importexport.ExportOptions;
import com.dalnonex.common.importexport.tables.ResultTableExport;
import com.dalnonex.common.repository.webservice.Attribute;
import com.dalnonex.common.repository.webservice.Object;
import com.dalnonex.common.repository.webservice.RepositoryService;
import com.dalnonex.common.resultsservice.RSRepositoryInformation;
import com.dalnonex.common.resultsservice.ResultsServiceBinding;
import com.dalnonex.common.xml2.XmlStreamWriterFormatted;
import com.dalnonex.common.xml2.XmlUtilities;

import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

public class ExcelXmlWriter implements ExportWriter
{
	/**
	 * Namespace for the spreadsheet XML schema.
	 */
	protected static final String NAMESPACE = "urn:schemas-microsoft-com:office:spreadsheet";

	protected static final Pattern NEWLINE_PATTERN = Pattern.compile("\\r\\n|\\n\\r" );
	protected static final Pattern LF_PATTERN = Pattern.compile("\\n" );

	private static final String STYLE_INTEGER = "sInteger";
	private static final String STYLE_DATE = "sDate";

    /**
     * Format for date cell values.
     */
    protected final DateFormat dateFormat = new SimpleDateFormat( "yyyy-MM-dd'T'HH:mm:ss.SSS" );

    /**
     * Flag to indicate that that we are writing the first row.
     */
	private boolean firstRow;

	  /**
     * Parent output stream.
     */
	private OutputStream outputStream;

    /**
     * XML stream writer.
     */
	private XMLStreamWriter xmlWriter;

	/**
	 * Line break to use between lines.
	 */
	private String lineBreak;

	/**
	 * If true, include the object's information ( name, creation date, date last modified ).
	 */
	private boolean includeObjectInfo;

	/**
	 * Name of the worksheet.
	 */
	private String sheetName;

	public ExcelXmlWriter( OutputStream outputStream, boolean useCarriageReturn, String sheetName, boolean includeObjectInfo )
	{
		this.outputStream   		= outputStream;
		// true gives a lone CR and false gives CRLF.
		this.lineBreak				= useCarriageReturn ? "\r" : "\r\n";
		this.sheetName				= sheetName;
		this.includeObjectInfo   	= includeObjectInfo;
		this.firstRow 				= true;
	}

	@Override
	public void open() throws Exception
	{
        this.xmlWriter = XmlUtilities.getXMLStreamWriter( this.outputStream );
        this.xmlWriter = new XmlStreamWriterFormatted( this.xmlWriter );

        this.xmlWriter.writeStartDocument(null, "1.0");
        // Making NAMESPACE the default keeps unprefixed elements such as NumberFormat in it. The
        // ss prefix is still bound because attributes never take the default namespace, so ID,
        // Type and StyleID need it.
        this.xmlWriter.setDefaultNamespace(NAMESPACE);
        this.xmlWriter.setPrefix("ss", NAMESPACE);
        this.xmlWriter.writeStartElement( NAMESPACE, "Workbook" );
        this.xmlWriter.writeDefaultNamespace(NAMESPACE);
        this.xmlWriter.writeNamespace("ss", NAMESPACE);

        // Style for date format
        this.xmlWriter.writeStartElement( NAMESPACE, "Styles" );
        // The styles are declared ahead of the Worksheet, and cells refer to them by StyleID.
        // Backslash-escaped spaces keep the spaces literal in the number format.
        this.xmlWriter.writeStartElement( NAMESPACE, "Style" );
        this.xmlWriter.writeAttribute( NAMESPACE, "ID", STYLE_DATE );
        this.xmlWriter.writeStartElement( "NumberFormat" );
        this.xmlWriter.writeAttribute( NAMESPACE, "Format", "mm/dd/yy\\ h:mm:ss\\ AM/PM" );
        this.xmlWriter.writeEndElement();
        this.xmlWriter.writeEndElement();
        // Style for number format
        this.xmlWriter.writeStartElement( NAMESPACE, "Style" );
        this.xmlWriter.writeAttribute( NAMESPACE, "ID", STYLE_INTEGER );
        this.xmlWriter.writeStartElement( "NumberFormat" );
        this.xmlWriter.writeAttribute( NAMESPACE, "Format", "0" );
        this.xmlWriter.writeEndElement();
        this.xmlWriter.writeEndElement();
        this.xmlWriter.writeEndElement();

        String excelSheetName = this.sheetName;
        // Truncation to 31 characters comes first. The replacement below swaps one character for
        // one, so the length stays at most 31. For example, "Load/Test:1" becomes "Load_Test_1".
        if ( excelSheetName.length() > 31 ) excelSheetName = excelSheetName.substring(0, 31);
        Pattern p = Pattern.compile("[^a-zA-Z0-9\\-_\\. ]");
	    Matcher m = p.matcher(excelSheetName);
	    excelSheetName = m.replaceAll("_");
        this.xmlWriter.writeStartElement( NAMESPACE, "Worksheet" );
        this.xmlWriter.writeAttribute( NAMESPACE, "Name", excelSheetName );
        this.xmlWriter.writeStartElement( NAMESPACE, "Table" );
	}

	/**
	 * Writes the object's attributes as a spreadsheet row. Before the first object
	 * a header row with the column names is written.
	 * @param object object to write.
	 */
	@Override
	public void writeObject( Object object ) throws Exception
	{
		Attribute[] attributes = object.getAttributes();
		if ( attributes == null )
		{
			// Without attributes and without object info there is nothing to show, so no row is
			// written at all.
			if ( !this.includeObjectInfo ) return;
		}
        this.xmlWriter.writeStartElement( NAMESPACE, "Row" );
		// The header comes from the first object's attributes only. Later rows line up with it
		// only if every object lists the same attributes in the same order.
		if ( this.firstRow )
		{
			if ( this.includeObjectInfo )
			{
				writeStringCell("Name");
				writeStringCell("Created");
				writeStringCell("Last modified");
			}
			if ( attributes!= null )
			{
		       	for(int i = 0; i < attributes.length; i++)
		       	{
					writeStringCell(attributes[i].getName());
		       	}
	        }
	       	this.xmlWriter.writeEndElement();
	        this.xmlWriter.writeStartElement( NAMESPACE, "Row" );
		}
        
        if ( this.includeObjectInfo )
        {
	        writeStringCell(object.getName());
	        writeDateCell(object.getCreated());
	        writeDateCell(object.getLastModified());
        }
        if (attributes != null)
        {
            for(int i = 0; i < attributes.length; i++)
            {
				writeStringCell(attributes[i].getValue());
            }
        }
       	this.xmlWriter.writeEndElement();
		this.firstRow = false;
	}

	/**
	 * Writes the result data as rows. The first chunk starts with a header row
	 * and a row with the column data types.
	 */
	@Override
	public void writeBindingResults(RepositoryService repService, String publicToken, ResultsServiceBinding resultsService, RSRepositoryInformation rsRepositoryInfo, Object object,
			Short edition, ExportOptions eopties) throws Exception
	{
		String[][] dataValues;
		String[] dataTypes = null;
		// row is the chunk index passed to exportResultForExcel, not a row number, and an empty
		// chunk ends the loop. In chunk 0, row 0 holds column names and row 1 holds column types.
		// Every row after that is data.
		for ( int row = 0; ; row++ )
		{
		    // Pull the data down in chunks.
			dataValues = resultsService.exportResultForExcel(rsRepositoryInfo, object.getId(), row, edition );
			if ( dataValues.length == 0 ) break;
			for ( int chunkRow = 0; chunkRow < dataValues.length; chunkRow++ )
			{
				String[] curRow = dataValues[chunkRow];
				if ( row == 0 && chunkRow == 0 )
		        {
					// The header is skipped when rows were already written, but the type row below
					// is still read, because data rows need it.
					if ( this.firstRow )
					{
				        // Write header row
				        this.xmlWriter.writeStartElement( NAMESPACE, "Row" );
				        for ( int col = 0; col < curRow.length; col++ )
				        {
				        	writeStringCell( curRow[col] );
				        }
				        this.xmlWriter.writeEndElement();
					}
		        }
				else if ( row == 0 && chunkRow == 1 )
				{
					// Row with data types
					dataTypes = new String[curRow.length];
					for ( int col = 0; col < curRow.length; col++ )
					{
						dataTypes[col] = curRow[col];
					}
				}
				else
				{
					// Data row
	                this.xmlWriter.writeStartElement( NAMESPACE, "Row" );
	                for ( int col = 0; col < curRow.length; col++ )
	                {
	                	// dataTypes is filled from the type row of chunk 0, so it must have been
	                	// read first and must have at least as many columns as each data row.
	                	String dataType = dataTypes[col];
	                	String value = curRow[col];
	                	if(value == null)
	                	{
	                		writeStringCell(value);
	                	}
	                	else if(dataType.equals("STRING"))
	                	{
	                		writeStringCell(value);
	                	}
	                	else if(dataType.equals("NUMBER"))
	                	{
	   						writeStyledCell(value, "Number", STYLE_INTEGER);
	                	}
	                }
	                this.xmlWriter.writeEndElement();
				}
			}
		}
		// Later writes on this writer skip the header row.
		this.firstRow = false;
	}

	/**
	 * Writes the rows of the result table. The first chunk starts with a header row
	 * and a row with the column data types.
	 */
	@Override
	public void writeResultTable(ResultTableExport resultTableExport, ExportOptions options) throws XMLStreamException
	{
		String[][] dataValues;
		String[] dataTypes = null;
		// row is the chunk index passed to getRows, with the same layout as in
		// writeBindingResults: names, then types, then data.
		for ( int row = 0; ; row++ )
		{
		    // Pull the data down in chunks.
			dataValues = resultTableExport.getRows( row );
			if ( dataValues.length == 0 ) break;
			for ( int chunkRow = 0; chunkRow < dataValues.length; chunkRow++ )
			{
				String[] curRow = dataValues[chunkRow];
				if ( row == 0 && chunkRow == 0 )
		        {
					if ( this.firstRow )
					{
				        // Write header row
				        this.xmlWriter.writeStartElement( NAMESPACE, "Row" );
				        for ( int col = 0; col < curRow.length; col++ )
				        {
				        	writeStringCell( curRow[col] );
				        }
				        this.xmlWriter.writeEndElement();
					}
		        }
				else if ( row == 0 && chunkRow == 1 )
				{
					// Row with data types
					dataTypes = new String[curRow.length];
					for ( int col = 0; col < curRow.length; col++ )
					{
						dataTypes[col] = curRow[col];
					}
				}
				else
				{
					// Data row
	                this.xmlWriter.writeStartElement( NAMESPACE, "Row" );
	                for ( int col = 0; col < curRow.length; col++ )
	                {
	                	String dataType = dataTypes[col];
	                	String value = curRow[col];
	                	if(value == null)
	                	{
	                		writeStringCell(value);
	                	}
	                	else if(dataType.equals("STRING"))
	                	{
	                		writeStringCell(value);
	                	}
	                	else if(dataType.equals("NUMBER"))
	                	{
	                		writeStyledCell(value, "Number", STYLE_INTEGER);
	                	}
	                }
	                this.xmlWriter.writeEndElement();
				}
			}
		}
		this.firstRow = false;
	}

	@Override
	public void writeBytes( byte[] bytes )
	{

	}

	/**
	 * Write a string cell value.
	 * @param value string data.
	 */
	protected void writeStringCell( String value ) throws XMLStreamException
	{
		if ( value != null )
		{
			// Replace embedded line breaks with the configured line break
			Matcher m = NEWLINE_PATTERN.matcher(value);
			// CRLF and LFCR pairs become a lone LF before LFs are replaced, so each pair becomes
			// one break, not two. With lineBreak "\r", "a\r\nb\nc" becomes "a\rb\rc". A lone CR is
			// left as it is.
			value = m.replaceAll("\n");
			m = LF_PATTERN.matcher(value);
			value = m.replaceAll(this.lineBreak);
		}
		writeCell(value, "String");
	}

	/**
	 * Write a date cell.
	 * @param calendar date to write.
	 */
	protected void writeDateCell( Calendar calendar ) throws XMLStreamException
	{
		String value = null;
		if ( calendar != null )
		{
			// Dates are formatted as yyyy-MM-ddTHH:mm:ss.SSS in the JVM default time zone.
			// SimpleDateFormat is not thread-safe, and this instance belongs to the writer.
			value = this.dateFormat.format(calendar.getTime());
		}
		writeStyledCell(value, "DateTime", STYLE_DATE);
	}

	/**
	 * Write a number cell.
	 * @param number number to write.
	 */
	@SuppressWarnings("unused")
	protected void writeNumberCell( int number ) throws XMLStreamException
	{
		writeStyledCell(Integer.toString(number), "Number", STYLE_INTEGER);
	}

	/**
	 * Write a cell.
	 * @param value value to write.
	 * @param type type of the cell.
	 */
	protected void writeCell( String value, String type ) throws XMLStreamException
	{
		writeStyledCell(value, type, null);
	}

	/**
	 * Write a cell.
	 * @param value value to write.
	 * @param type type of the cell.
	 * @param styleId style of the cell, or null for none.
	 */
	protected void writeStyledCell( String value, String type, String styleId ) throws XMLStreamException
	{
        // A null value still gives a Data element carrying its Type, just with no text.
        this.xmlWriter.writeStartElement( NAMESPACE, "Cell" );
        if ( styleId != null )
        {
        	this.xmlWriter.writeAttribute( NAMESPACE, "StyleID", styleId );
        }
        this.xmlWriter.writeStartElement( NAMESPACE, "Data" );
        this.xmlWriter.writeAttribute( NAMESPACE, "Type", type );
        if ( value != null ) this.xmlWriter.writeCharacters(value);
        this.xmlWriter.writeEndElement();
        this.xmlWriter.writeEndElement();
	}

	/**
	 * Closes the writer.
	 */
	@Override
	public void close() throws XMLStreamException
	{
        // These end Table, Worksheet and Workbook as opened in open(), innermost first, and then
        // the writer is closed.
        this.xmlWriter.writeEndElement();
        this.xmlWriter.writeEndElement();
        this.xmlWriter.writeEndElement();
        this.xmlWriter.flush();
        this.xmlWriter.close();
	}

	@Override
	public void startObject(ResultsServiceBinding resultsServiceBinding, RSRepositoryInformation rsRepositoryInfo, Object object, ExportOptions options) throws Exception
	{
		//nothing to do
	}

	@Override
	public void endObject(ResultsServiceBinding resultsServiceBinding, RSRepositoryInformation rsRepositoryInfo, Object object, ExportOptions options) throws Exception
	{
		//nothing to do
	}
}
