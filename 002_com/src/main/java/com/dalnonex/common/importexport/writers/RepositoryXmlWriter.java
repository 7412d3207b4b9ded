package com.dalnonex.common.importexport.writers;

import com.dalnonex.common.importexport.ExportOptions;
import com.dalnonex.common.importexport.tables.ResultTableExport;
import com.dalnonex.common.repository.webservice.Attribute;
import com.dalnonex.common.repository.webservice.Object;
import com.dalnonex.common.repository.webservice.Reference;
import com.dalnonex.common.repository.webservice.RepositoryService;
import com.dalnonex.common.resultsservice.RSRepositoryInformation;
import com.dalnonex.common.resultsservice.ResultInfo;
import com.dalnonex.common.resultsservice.ResultsServiceBinding;
import com.dalnonex.common.resultsservice.ResultsServiceFault;
import com.dalnonex.common.resultsservice.utilities.ResultsEventUtils;
import com.dalnonex.common.xml2.StAXUtilities;
import com.dalnonex.common.xml2.XmlDocument;
import com.dalnonex.common.xml2.XmlStreamWriterFormatted;
import com.dalnonex.common.xml2.XmlUtilities;

import java.io.OutputStream;
import java.util.Calendar;
import java.util.Date;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.apache.commons.codec.binary.Base64;

/**
 * Writes repository objects to an output stream as XML.
 */
public class RepositoryXmlWriter implements ExportWriter
{
	/**
	 * Returns true if the XML output contains the schemaVersion attribute.
	 * See setIncludeSchemaVersion.
	 */
	private boolean includeSchemaVersion = true;
	/**
	 * Stream to write XML.
	 */
	private OutputStream outputStream;
	/**
	 * XML stream writer.
	 */
	private XMLStreamWriter xmlWriter;
	/**
	 * Verbose export flag that is set during creation.
	 */
	private boolean verbose;
	/**
	 * XML Declaration flag that is set during creation.
	 */
	private boolean writeDeclaration;

	/**
	 * Creates the writer for the specified output stream.
	 * @param outputStream stream to write XML object.
	 * @param writeDeclaration if true, write the XML declaration
	 */
	public RepositoryXmlWriter( OutputStream outputStream, boolean writeDeclaration )
	{
		this.outputStream   = outputStream;
		this.writeDeclaration = writeDeclaration;
	}

	/**
	 * Creates the writer for an existing stream writer.
	 *
	 * @param xmlWriter Stream writer to use
	 * @param writeDeclaration true is the xml declaration should be output
	 * @param verbose true if verbose mode should be used
	 */
	public RepositoryXmlWriter(XMLStreamWriter xmlWriter, boolean writeDeclaration, boolean verbose)
	{
		this.xmlWriter = xmlWriter;
		this.writeDeclaration = writeDeclaration;
		this.verbose = verbose;
	}

	public boolean getWriteDeclaration()
	{
	    return this.writeDeclaration;
	}

	public void setWriteDeclaration(boolean value)
	{
	    this.writeDeclaration = value;
	}

	public boolean getVerbose()
	{
		return verbose;
	}

	/**
	 * If true, sends all object attributes to the XML output. Otherwise, only send object
	 * attributes that require non default values.
	 * @param verbose if true, sends all objects fields to the output. 
	 * If false only sends object that have non-default values.
	 */
	public void setVerbose( boolean verbose )
	{
	    this.verbose = verbose;
	}

	/**
	 * If true, the XML output contains the object's schemaVersion attribute. 
	 */
	public boolean getIncludeSchemaVersion()
	{
		return this.includeSchemaVersion;
	}
	
	/**
	 * If false, will not write the objects schemaVersion attribute
	 * in the XML output.
	 * @param includeSchemaVersion if true, write the schemaVersion. 
	 *        defaults to true;
	 */
	public void setIncludeSchemaVersion( boolean includeSchemaVersion )
	{
	    this.includeSchemaVersion = includeSchemaVersion;
	}

	@Override
	public void open() throws Exception
	{
		this.xmlWriter = XmlUtilities.getXMLStreamWriter( this.outputStream );
		this.xmlWriter = new XmlStreamWriterFormatted( this.xmlWriter );
		if ( this.writeDeclaration )
		{
			this.xmlWriter.writeStartDocument();
		}
		// Binding rp before the root start element makes the root rp:ObjectSet, and writeNamespace
		// then puts the xmlns:rp declaration on it. Child elements are written without a
		// namespace.
		this.xmlWriter.setPrefix("rp", "http://www.dalnonex.com/services/repository" );
		this.xmlWriter.writeStartElement( "http://www.dalnonex.com/services/repository", "ObjectSet" );
		this.xmlWriter.writeNamespace( "rp", "http://www.dalnonex.com/services/repository" );
	}

	/**
	 * Writes the object as a Object element in the output XML stream
	 * @param object object to write
	 */
	@Override
	public void writeObject( Object object ) throws Exception
	{
		writeObjectElement(object, "Object");
	}

	/**
	 * created, id, lastModified and type are always written, so created and lastModified must be
	 * non-null. The element name is the caller's choice; writeObject uses "Object".
	 */
	public void writeObjectElement( Object object, String elementName ) throws Exception
	{
		this.xmlWriter.writeStartElement( elementName );

		this.xmlWriter.writeAttribute("created", XmlUtilities.getDateXml( object.getCreated().getTime() ) );
		this.xmlWriter.writeAttribute("id", Long.toString( object.getId() ) );
		this.xmlWriter.writeAttribute("lastModified", XmlUtilities.getDateXml( object.getLastModified().getTime() ) );
		this.xmlWriter.writeAttribute("type", object.getType() );
		if ( includeSchemaVersion )
		{
			this.xmlWriter.writeAttribute("schemaVersion", Integer.toString( object.getSchemaVersion() ) );
		}
		if ( verbose )
		{
			this.xmlWriter.writeAttribute("owner", String.valueOf(object.getOwnerID()));
			this.xmlWriter.writeAttribute("draft", String.valueOf(object.isDraft()));
			this.xmlWriter.writeAttribute("parentID", String.valueOf(object.getParentID()));
		}
		// Non-verbose output carries embedded only when it is true.
		if( object.isEmbedded() || verbose )
		{
			this.xmlWriter.writeAttribute("embedded", String.valueOf(object.isEmbedded()));
		}
		if ( object.getName() != null ) this.xmlWriter.writeAttribute("name", object.getName() );
		if ( object.getPath() != null ) this.xmlWriter.writeAttribute("path", object.getPath() );
		if ( object.getParentType() != null ) this.xmlWriter.writeAttribute("parentType", object.getParentType() );
		// readOnly appears when verbose, where null is written as false, or when it is true.
		// Non-verbose output leaves out false and null alike.
		if (verbose || (object.getReadOnly() != null && object.getReadOnly()))
		{
			this.xmlWriter.writeAttribute("readOnly", String.valueOf(object.getReadOnly() != null ? object.getReadOnly() : false) );
		}
		if ( object.getUid() != null ) this.xmlWriter.writeAttribute("uid", object.getUid() );
		if ( object.getLicenseType() != null ) this.xmlWriter.writeAttribute("licenseType", object.getLicenseType() );

		// Write the body.
		if ( object.getBodyDOM() != null )
		{
			this.xmlWriter.writeStartElement( "Body" );
			StAXUtilities.writeElement( object.getBodyDOM(), this.xmlWriter, true );
			this.xmlWriter.writeEndElement();
		}

		// BinaryData and Description are always present, since null content becomes an empty
		// element rather than being left out. Binary bytes are Base64-encoded into a single text
		// node.
		writeElement( "BinaryData", object.getBinaryData() == null ? null : new String( Base64.encodeBase64(object.getBinaryData())) );
		writeElement( "Description", object.getDescription() );

		if ( object.getAttributes() != null && object.getAttributes().length > 0 )
		{
			this.xmlWriter.writeStartElement( "Attributes" );
			for( int i = 0 ; i < object.getAttributes().length ; i++ )
			{
				Attribute attrib = object.getAttributes()[i];
				this.xmlWriter.writeStartElement( "Attribute" );
				this.xmlWriter.writeAttribute( "name", attrib.getName() );
				// A null value gets an explicit null="true" marker. Otherwise writeElement would
				// write an empty Value, the same as for an empty string.
				if ( attrib.getValue() == null )
				{
					this.xmlWriter.writeStartElement( "Value" );
					this.xmlWriter.writeAttribute( "null", "true" );
					this.xmlWriter.writeEndElement();
				}
				else
				{
					writeElement( "Value", attrib.getValue() );
				}

				this.xmlWriter.writeEndElement();
			}
			this.xmlWriter.writeEndElement();
		}

		if ( object.getReferences() != null && object.getReferences().length > 0 )
		{
			this.xmlWriter.writeStartElement( "References" );
			for( int i = 0 ; i < object.getReferences().length ; i++ )
			{
				Reference ref = object.getReferences()[i];
				this.xmlWriter.writeStartElement( "Reference" );
				this.xmlWriter.writeAttribute("id", Long.toString(ref.getId()));
				this.xmlWriter.writeAttribute("internalID", ref.getInternalID());
				this.xmlWriter.writeAttribute("name", ref.getName());
				if ( ref.getPath() != null ) this.xmlWriter.writeAttribute("path", ref.getPath());
				this.xmlWriter.writeAttribute("type", ref.getType());
				// A Reference carries embedded only when it is true; false is never written.
				if ( ref.isEmbedded() ) this.xmlWriter.writeAttribute("embedded", "true");
			    this.xmlWriter.writeEndElement();
			}
			this.xmlWriter.writeEndElement();
		}

		writeElement( "TipText", object.getTipText() );

		this.xmlWriter.writeEndElement();
	}

	@Override
	public void writeBytes( byte[] bytes ) throws XMLStreamException
	{
		this.xmlWriter.writeStartElement("SeedDataChunk");
		this.xmlWriter.writeAttribute("encoding", "base64");
		// The whole array is encoded in one piece as the element's text.
		this.xmlWriter.writeCharacters(Base64.encodeBase64String( bytes ));
		this.xmlWriter.writeEndElement();
	}
	
	@Override
	public void close() throws Exception
	{
		// Close the root tag
		this.xmlWriter.writeEndElement();
		// Only the ObjectSet root is ended before this flush. The XMLStreamWriter itself is not
		// closed here, unlike in ExcelXmlWriter.close.
		this.xmlWriter.flush();
	}

	/**
	 * Write the element to the stream, or an empty element if there is no content
	 * @param elementName name of the element to write
	 * @param content content to write
	 */
	private void writeElement(String elementName, String content) throws XMLStreamException
	{
			if ( content == null )
			{
				this.xmlWriter.writeEmptyElement( elementName );
			}
			else
			{
			    this.xmlWriter.writeStartElement( elementName );
			    this.xmlWriter.writeCharacters(content);
			    this.xmlWriter.writeEndElement();
			}
	}

	/**
	 * Writes out the binding result in XML format
	 */
	@Override
	public void writeBindingResults(RepositoryService repService, String publicToken, ResultsServiceBinding resultsService, RSRepositoryInformation rsRepositoryInfo, Object testResultObjRef,
			Short edition, ExportOptions eopties) throws Exception
	{
    	// The test result goes out first as its own complete Object element. ResultObject follows
    	// as a sibling and is closed only at the end of this method, after the result tables and
    	// any monitor data.
    	this.writeObject(testResultObjRef);
		this.xmlWriter.writeStartElement( "ResultObject" );
		String resultXml = resultsService.exportResult(rsRepositoryInfo, testResultObjRef.getId());
		StAXUtilities.writeElement( new XmlDocument(resultXml, false).getDocumentElement(), this.xmlWriter, false);

		// Result data table types to export, in order
	    short[] typesArray = new short[] {
	    		1, 2, 27, 3, 5, 6, 7, 13, 15, 20, 16, 17, 23, 18, 29, 28, 21, 22, 10, 19, 11, 14, 25, 26, 24, 8,
	    		9, 12
	    };

    	/*
    	 * Calls exportChunk() on each type until it returns null. A fault saying that the
    	 * table of the type doesn't exist means the result has no data of that type.
    	 */
        for ( int t=0 ; t<typesArray.length ; t++ )
        {
            // Types go out in the order of typesArray. Within a type, chunks are numbered from 0
            // until exportChunk returns null, and each chunk's document element is copied in as a
            // child of ResultObject.
            short tableType = typesArray[t];
            int chunk = 0;
            while ( true )
            {
                // Progress goes to standard output every 100 chunks (100, 200, ...), never for
                // chunk 0.
                if ( chunk % 100 == 0 && chunk > 0 ) System.out.println("Exporting of results data, type: " + tableType + " chunk: " + chunk + " ...");
                String data = null;
                try
                {
                    data = resultsService.exportChunk(rsRepositoryInfo, testResultObjRef.getId(), tableType, chunk );
                }
                catch(ResultsServiceFault ex)
                {
                	// A fault that names an aggregate, errortype or messageuri table and says
                	// "doesn't exist" leaves data null. The break below then ends that type and
                	// the export moves on to the next one. Any other fault propagates and stops
                	// the export.
                	if(ex.getMessage() != null && (ex.getMessage().indexOf("aggregate") > -1 || ex.getMessage().indexOf("errortype") > -1 || ex.getMessage().indexOf("messageuri") > -1)
                			&& ex.getMessage().indexOf("doesn't exist") > -1)
                	{
                		// we don't have this type of data in the result
                	}
                	else
                	{
                		throw ex;
                	}
                }
                if ( data == null ) break;
        		StAXUtilities.writeElement( new XmlDocument(data, false).getDocumentElement(), this.xmlWriter, false);
                chunk++;
            }
        }
        //
		// Pull and write any monitor chart data
		//
    	ResultInfo resultInfo = resultsService.getResultInfo(rsRepositoryInfo, testResultObjRef.getId(), true, false, false);
    	long[] monitorSpecIDs = ResultsEventUtils.getMonitorSpecIds(resultInfo);
    	if(monitorSpecIDs != null && monitorSpecIDs.length > 0)
    	{
    		// The monitor data range is the result's start and end time, padded
            long additionalPaddingMilliseconds = 2000;
    		// The two-second pad widens the monitor window on both sides. A result running from
    		// 1,000,000 to 1,060,000 ms asks for monitor data from 998,000 to 1,062,000 ms.
    		Date startDate = new Date(resultInfo.getStartTime() - additionalPaddingMilliseconds);
    		Date endDate = new Date(resultInfo.getEndTime() + additionalPaddingMilliseconds);
    		for(int m = 0; m < monitorSpecIDs.length; m++)
    		{
    			// Each monitor spec is fetched by its ID. writeMonitorData writes nothing when the
    			// spec comes back null.
    			Object monitorSpec = repService.getObjectByID(publicToken, "monitorspec", monitorSpecIDs[m]);
    			writeMonitorData(resultsService, rsRepositoryInfo, monitorSpec, startDate, endDate, eopties);
    		}
    	}
		this.xmlWriter.writeEndElement();
	}

	@Override
	public void writeResultTable(ResultTableExport resultTableExport, ExportOptions options)
	{
	}

	@Override
	public void endObject(ResultsServiceBinding resultsServiceBinding, RSRepositoryInformation rsRepositoryInfo, Object object, ExportOptions options) throws Exception
	{
		// The monitor range comes from the export options rather than from a result's start and
		// end time.
		writeMonitorData(resultsServiceBinding, rsRepositoryInfo, object, options.getStartDate(), options.getEndDate(), options);
	}
	
	public void writeMonitorData(ResultsServiceBinding resultsService, RSRepositoryInformation rsRepositoryInfo, Object monitorSpecObj, Date startDate, Date endDate, ExportOptions options) throws Exception
	{
		if(monitorSpecObj == null)
			return;
		this.xmlWriter.writeStartElement( "MonitorData" );
		writeElement("Path", monitorSpecObj.getPath());
		writeElement("Name", monitorSpecObj.getName());
	    // A null date leaves its Calendar null, and that null is passed to exportMonitorData as it
	    // is.
	    Calendar startCalendar = null;
	    Calendar endCalendar = null;
	    if(startDate != null)
	    {
	    	startCalendar = Calendar.getInstance();
		    startCalendar.setTime(startDate);
	    }
	    if(endDate != null)
	    {
	    	endCalendar = Calendar.getInstance();
		    endCalendar.setTime(endDate);
	    }
		short[] chartTypes = new short[] {
				74,
				70,
				71,
				72,
				73
		}; 
	    try
	    {
		    for ( int t=0 ; t<chartTypes.length ; t++ )
		    {
		        short tableType = chartTypes[t];
		        int chunk = 0;
		        while ( true )
		        {
		            if ( chunk % 100 == 0 && chunk > 0 ) System.out.println("Exporting of Monitor data, chunk: " + chunk + " ...");
		            String data = resultsService.exportMonitorData(rsRepositoryInfo, monitorSpecObj.getId(), startCalendar, endCalendar, tableType, chunk );
		            if ( data == null ) break;
		    		StAXUtilities.writeElement( new XmlDocument(data, false).getDocumentElement(), this.xmlWriter, false);
		            chunk++;
		        }
		    }
	    }
	    finally
	    {
	    	// The finally block ends MonitorData even when an export call throws, so the element
	    	// nesting stays balanced.
	    	this.xmlWriter.writeEndElement();
	    }
	}

	@Override
	public void startObject(ResultsServiceBinding resultsServiceBinding, RSRepositoryInformation rsRepositoryInfo, Object rumObject, ExportOptions options) throws Exception
	{
		// A null object writes nothing, neither Object nor RumDomainData.
		if(rumObject == null)
			return;
		writeObject(rumObject);
		this.xmlWriter.writeStartElement( "RumDomainData" );
		writeElement("Name", rumObject.getName());
	    Calendar startCalendar = null;
	    Calendar endCalendar = null;
	    if(options.getStartDate() != null)
	    {
	    	startCalendar = Calendar.getInstance();
		    startCalendar.setTime(options.getStartDate());
	    }
	    if(options.getEndDate() != null)
	    {
	    	endCalendar = Calendar.getInstance();
		    endCalendar.setTime(options.getEndDate());
	    }
	    // These chartTypes are dimensional data
		short[] chartTypes = new short[] {
				88,
				80,
				81,
				82,
				83
		}; 
		// These are data chartEvent based data
	    short[] chartTypes1 = new short[] {
	    		87,
	    		86,
	    		85
	    };
	    try
	    {
	    	// export dimension data
		    for ( int t=0 ; t<chartTypes.length ; t++ )
		    {
		        short tableType = chartTypes[t];
		        int chunk = 0;
		        while ( true )
		        {
		            if ( chunk % 100 == 0 && chunk > 0 ) System.out.println("Exporting of Rum Domain dimension data, chunk: " + chunk + " ...");
		            String data = resultsServiceBinding.exportRumDomainData(rsRepositoryInfo, rumObject.getId(), startCalendar, tableType, chunk );
		            if ( data == null ) break;
		    		StAXUtilities.writeElement( new XmlDocument(data, false).getDocumentElement(), this.xmlWriter, false);
		            chunk++;
		        }
		    }
		    // export rum event data for each day
		    Calendar dayCalendar = startCalendar;
		    // dayCalendar is the same Calendar object as startCalendar, not a copy. Each added day
		    // also moves the date passed to exportRumDomainData below, which is why the dimension
		    // export above has to run first, while startCalendar still holds the start date. An
		    // end 2.5 days after the start gives three passes over the event types.
		    while(dayCalendar != null && endCalendar != null && dayCalendar.compareTo(endCalendar) < 0)
		    {
			    for ( int t=0 ; t<chartTypes1.length ; t++ )
			    {
			        short tableType = chartTypes1[t];
			        int chunk = 0;
			        while ( true )
			        {
			            if ( chunk % 100 == 0 && chunk > 0 ) System.out.println("Exporting of Rum Domain data for type:" + t + ", chunk: " + chunk + " ...");
			            String data = resultsServiceBinding.exportRumDomainData(rsRepositoryInfo, rumObject.getId(), startCalendar, tableType, chunk );
			            if ( data == null ) break;
			    		StAXUtilities.writeElement( new XmlDocument(data, false).getDocumentElement(), this.xmlWriter, false);
			            chunk++;
			        }
			    }
				dayCalendar.add(Calendar.DATE, 1);
		    }
	    }
	    finally
	    {
	    	// The finally block ends RumDomainData even on a failed export. The Object element
	    	// from writeObject is already closed by then, so RumDomainData is its sibling.
	    	this.xmlWriter.writeEndElement();
	    }
	}
}
