/*
 * Streams repository objects into an XML ObjectSet document in the repository namespace under the
 * prefix rp. The call order is fixed: startExport prepares the writer and opens the root, then
 * object, result, monitor, RUM domain and seed data writes append children, and finish closes the
 * root and flushes. Object metadata becomes attributes of the object element, while body, binary
 * data, attributes, references and tip text become child elements. Result, monitor and RUM domain
 * data are pulled from ResultsServiceBinding in numbered chunks until the service returns null,
 * and each chunk is parsed into a DOM and copied into the stream. On failure an ExportError
 * element is written into the open element before the exception is rethrown.
 */
package com.dalnonex.common.importexport.writers;

import com.dalnonex.common.importexport.ExportOptions;
import com.dalnonex.common.importexport.events.ExportEventListener;
import com.dalnonex.common.repository.webservice.Attribute;
import com.dalnonex.common.repository.webservice.Object;
import com.dalnonex.common.repository.webservice.Reference;
import com.dalnonex.common.repository.webservice.RepositoryService;
import com.dalnonex.common.resultsservice.RSRepositoryInformation;
import com.dalnonex.common.resultsservice.ResultInfo;
import com.dalnonex.common.resultsservice.ResultsServiceBinding;
import com.dalnonex.common.resultsservice.ResultsServiceFault;
import com.dalnonex.common.resultsservice.utilities.ReportUtils;
import com.dalnonex.common.xml2.StAXUtilities;
import com.dalnonex.common.xml2.XmlDocument;
import com.dalnonex.common.xml2.XmlStreamWriterFormatted;
import com.dalnonex.common.xml2.XmlUtilities;

import java.io.OutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.apache.commons.codec.binary.Base64;

public class XmlExportWriter implements ResultsExporter
{
	/**
	 * Set only by the stream constructor; when non-null, startExport builds the XML writer on it.
	 */
	private OutputStream out;
	private boolean writeDeclaration;
	private boolean fullMetadata;
	/**
	 * Defaults to true, so every object element carries schemaVersion unless a caller switches it
	 * off.
	 */
	private boolean writeSchemaVersion = true;
	/**
	 * Either supplied by the second constructor or created in startExport, and replaced there by a
	 * formatting wrapper around itself.
	 */
	private XMLStreamWriter writer;

	/**
	 * fullMetadata stays false with this constructor. No writer exists until startExport is
	 * called, so every write method depends on startExport having run.
	 */
	public XmlExportWriter(OutputStream os, boolean writeDeclaration)
	{
		this.out = os;
		this.writeDeclaration = writeDeclaration;
	}

	/**
	 * out stays null here, so startExport keeps this writer and only wraps it.
	 */
	public XmlExportWriter(XMLStreamWriter writer, boolean writeDeclaration, boolean fullMetadata)
	{
		this.writer = writer;
		this.writeDeclaration = writeDeclaration;
		this.fullMetadata = fullMetadata;
	}

	public boolean getWriteDeclaration()
	{
		return this.writeDeclaration;
	}

	public void setWriteDeclaration(final boolean writeDeclaration)
	{
		this.writeDeclaration = writeDeclaration;
	}

	public boolean getFullMetadata()
	{
		return this.fullMetadata;
	}

	public void setFullMetadata(final boolean fullMetadata)
	{
		this.fullMetadata = fullMetadata;
	}

	public boolean isWriteSchemaVersion()
   {
      return this.writeSchemaVersion;
   }

   public void setWriteSchemaVersion(final boolean writeSchemaVersion)
   {
      this.writeSchemaVersion = writeSchemaVersion;
   }

   @Override
   public void startExport() throws Exception 
	{
		// With an output stream present, a fresh writer is created and any writer held before is
		// discarded.
		if (this.out != null)
		{
			this.writer = XmlUtilities.getXMLStreamWriter(this.out);
		}
		// Both constructor paths end up here, so all later output goes through the formatting
		// wrapper.
		this.writer = new XmlStreamWriterFormatted(this.writer);
		
        if (this.writeDeclaration) 
        {
        	this.writer.writeStartDocument();
        }
        
        // The prefix is bound before the root element is started so the element is written as
        // rp:ObjectSet. writeNamespace then declares that binding on the root itself.
        this.writer.setPrefix("rp", "http://www.vendor.example/services/repository");
        this.writer.writeStartElement("http://www.vendor.example/services/repository", "ObjectSet");
        this.writer.writeNamespace("rp", "http://www.vendor.example/services/repository");
	}


   @Override
   public void writeObject(final Object obj) throws Exception 	
   { 
     this.writeObjectElement(obj, "Object"); 
   }
   
   /**
    * Lets callers choose the element name while keeping the same object layout.
    */
   public void writeObjectElement(final Object obj, final String objectElement) throws Exception 	
   { 
     this.writeObjectWithAttributes(obj, objectElement, null); 
   }

   /**
    * Every attribute is written before the first child element, as a stream writer requires. Extra
    * attributes come right after type, in Hashtable enumeration order, which is not the insertion
    * order.
    */
   public void writeObjectWithAttributes(final Object obj, final String objectElement, final Hashtable<String, String> attributes)
			throws Exception {
		this.writer.writeStartElement(objectElement);
        this.writer.writeAttribute("type", obj.getType());
        
        if (attributes != null)
        {
         
	         Enumeration<String> keys = attributes.keys();
	         while(keys.hasMoreElements())
	         {
	         	String key = keys.nextElement();
	         	this.writer.writeAttribute(key, attributes.get(key));
	         }
        }
        
        if (this.writeSchemaVersion)
        {
           this.writer.writeAttribute("schemaVersion", Integer.toString(obj.getSchemaVersion()));
        }

        // In full mode, created and lastModified are read without a null check, so both must be
        // set on the object.
        if (this.fullMetadata) {
             this.writer.writeAttribute("created", XmlUtilities.getDateXml(obj.getCreated().getTime()));
             this.writer.writeAttribute("id", Long.toString(obj.getId()));
             this.writer.writeAttribute("lastModified", XmlUtilities.getDateXml(obj.getLastModified().getTime()));
             this.writer.writeAttribute("owner", String.valueOf(obj.getOwnerID()));
             this.writer.writeAttribute("draft", String.valueOf(obj.isDraft()));
             this.writer.writeAttribute("parentID", String.valueOf(obj.getParentID()));
        }
        
        // embedded is written when true. In full mode it is always written, so only full mode ever
        // shows embedded="false".
        if (obj.isEmbedded() || this.fullMetadata) 
        {
        		this.writer.writeAttribute("embedded", String.valueOf(obj.isEmbedded()));
        }

        if (obj.getName() != null) 
        {
             this.writer.writeAttribute("name", obj.getName());
        }

        if (obj.getPath() != null) 
        {
             this.writer.writeAttribute("path", obj.getPath());
        }

        if (obj.getParentType() != null) 
        {
             this.writer.writeAttribute("parentType", obj.getParentType());
        }

        // A null readOnly counts as false. For example, null with fullMetadata on gives
        // readOnly="false", and null with it off gives no attribute.
        if (this.fullMetadata ||
                (obj.getReadOnly() != null && obj.getReadOnly()) ) 
        {
             this.writer.writeAttribute("readOnly",
                     String.valueOf(obj.getReadOnly() != null && obj.getReadOnly()));
        }

        if (obj.getUid() != null) 
        {
             this.writer.writeAttribute("uid", obj.getUid());
        }

        if (obj.getLicenseType() != null) 
        {
             this.writer.writeAttribute("licenseType", obj.getLicenseType());
        }

        // The body DOM is copied element by element inside a Body wrapper.
        if (obj.getBodyDOM() != null) 
	    {
	    	this.writer.writeStartElement("Body");
			StAXUtilities.writeElement(obj.getBodyDOM(), this.writer, false);
			this.writer.writeEndElement();
	    }

        // Binary data is Base64-encoded text. When absent, writeTextElement still emits an empty
        // BinaryData element, and the same holds for Description and TipText.
        writeTextElement("BinaryData", obj.getBinaryData() == null ? null : new String(Base64.encodeBase64(obj.getBinaryData() ) ) );
        writeTextElement("Description", obj.getDescription());

        // The Attributes block appears only for a non-empty array. A null value becomes a Value
        // element with null="true", which keeps it distinct from an empty string value.
        if (obj.getAttributes() != null && obj.getAttributes().length > 0) 
        {
             this.writer.writeStartElement("Attributes");
             for (int k = 0; k < obj.getAttributes().length; ++k) 
            {
                 Attribute a = obj.getAttributes()[k];
                 this.writer.writeStartElement("Attribute");
                 this.writer.writeAttribute("name", a.getName());
                 if (a.getValue() == null) {
                      this.writer.writeStartElement("Value");
                      this.writer.writeAttribute("null", "true");
                      this.writer.writeEndElement(); // Value
                 } else {
                      writeTextElement("Value", a.getValue());
                 }
                 this.writer.writeEndElement(); // Attribute
             }

             this.writer.writeEndElement(); // Attributes
        }

        // References appear only when present. Path is optional and embedded is written only when
        // true, while id, internalID, name and type are written unconditionally.
        if (obj.getReferences() != null && obj.getReferences().length > 0) 
        {
             this.writer.writeStartElement("References");
             for (int k = 0; k < obj.getReferences().length; ++k) {
                  Reference r = obj.getReferences()[k];
                  this.writer.writeStartElement("Reference");
                  this.writer.writeAttribute("id", Long.toString(r.getId()));
                  this.writer.writeAttribute("internalID", r.getInternalID());
                  this.writer.writeAttribute("name", r.getName());
                  if (r.getPath() != null) {
                       this.writer.writeAttribute("path", r.getPath());
                  }
                  this.writer.writeAttribute("type", r.getType());
                  if (r.isEmbedded()) {
                       this.writer.writeAttribute("embedded", "true");
                  }
                  this.writer.writeEndElement(); // Reference
             }

             this.writer.writeEndElement(); // References
        }

        writeTextElement("TipText", obj.getTipText());

        this.writer.writeEndElement(); // Object
   }


   
         
		/**
		 * Writes the object element, then a sibling ResultObject holding the non-chunked result
		 * XML, every chunk of each listed chunk type, and monitor data around the result's time
		 * window. If anything fails, an ExportError is written inside the still-open ResultObject,
		 * the exception is rethrown, and the closing tag is not written.
		 */
		@Override
		public void writeResultObject (RepositoryService repositoryService, String token, ResultsServiceBinding resultsService, RSRepositoryInformation info, Object obj, Short typeID, ExportOptions options) throws Exception   
		{
		
			  this.writeObject(obj); 
		    
             // if this object happens to be a result then also write it's data in <ResultObject children element
			   this.writer.writeStartElement("ResultObject");
			   
	            try
				{
	            	
	            	// export non-chunked result data
					String xmlResultData = resultsService.exportResult(info, obj.getId());
					org.w3c.dom.Document doc = new XmlDocument(xmlResultData, false);
					org.w3c.dom.Element docElement = doc.getDocumentElement();
					StAXUtilities.writeElement(docElement, this.writer, false);

					// export chunked result data
					short allResultChunks[] =
					{
							1, 2, 27, 3, 5, 6, 7, 13, 15, 20, 16, 17, 23, 18, 29, 28, 21, 22, 10, 19, 11, 14, 25, 26, 24,
							8, 9, 12
					};

					// Chunk types are taken in the listed order, and for each one the index counts
					// up from 0 until the service returns null.
					for (final short resultChunk1 : allResultChunks) {
						int resultChunk = 0;
						while (true) {

							// For debug?
							if (resultChunk % 100 == 0 && resultChunk > 0) {
								System.out.println("Exporting of results data, type: " + resultChunk1 + " chunk: " + resultChunk + " ...");
							}

						    xmlResultData = null;

						    // Some monitors might fail causing the corresponding exportChunk to fail with an "Exception"
						    try
						    {
						    	xmlResultData =
						    			resultsService.exportChunk(
						    					info,
						    					obj.getId(),
						    					resultChunk1,
						    					resultChunk);
						    }
						    // So we will catch the exception and log it and continue writing all other objects in the ObjectSet
						    catch (ResultsServiceFault resultsServiceFault)
						    {
						    	// A fault is skipped only when its message mentions aggregate,
						    	// errortype or messageuri and also contains "doesn't exist". Then
						    	// the break moves on to the next chunk type, and any other fault
						    	// goes to the outer catch.
						    	if ( (
						    			(resultsServiceFault.getMessage() != null)
						    			&&
						    			( (resultsServiceFault.getMessage().indexOf("aggregate") > -1)
						    					||
						    					(resultsServiceFault.getMessage().indexOf("errortype") > -1)
						    					||
						    			(resultsServiceFault.getMessage().indexOf("messageuri") > -1)
						    					)
	    					)
						    			&&
						    			(resultsServiceFault.getMessage().indexOf("doesn't exist") > -1)
						    				)
						    {
						    	//If aggregate does not exist, do not export anything for that aggregate.
						    	// We have seen errortype, messageuri, and aggregate referenced.
						    	break;
						    }
						    else
						    {
								throw resultsServiceFault;
						    }
						    }

							// A null chunk marks the end of this chunk type.
							if (xmlResultData == null) {
								break;
							}

							doc = new XmlDocument(xmlResultData, false);
							docElement = doc.getDocumentElement();
							StAXUtilities.writeElement(docElement, this.writer, false);

							resultChunk++;
						}
					}

					// export monitor data for this result's time window

					ResultInfo resultInfo = resultsService.getResultInfo(info, null,
							obj.getId(), true, false, false);

					long [] monitorIDs = ReportUtils.getCompositionMonitorIds(resultInfo);// this can return null

					// A null or empty ID array skips monitor data entirely.
					if (monitorIDs != null) {
						if (monitorIDs.length > 0) {
							// Intentional 2s of monitor data before and after the result
							long prefix = 2000;
							// The window is widened by 2000 ms on each side. For example, a result
							// running from 10000 to 50000 ms gives a monitor window of 8000 to
							// 52000.
							Date startTime = new Date(resultInfo.getStartTime().longValue() - prefix);
							Date endTime = new Date(resultInfo.getEndTime().longValue() + prefix);

							for (int i = 0; i < monitorIDs.length; i++) {
								// Each monitor spec is fetched by ID. writeMonitorData writes
								// nothing if the service returns no object.
								Object monitorObject = repositoryService.getObjectByID(token, "monitorspec", monitorIDs[i]);
								this.writeMonitorData(resultsService, info, monitorObject, startTime, endTime, options);
							}
						}
					}

					this.writer.writeEndElement(); // ResultObject
				} 
	            catch (Exception e) 
	            {
					writeExportError(this.writer, e );
					throw e;
				} 
				finally 
				{
					// For debug?
					System.out.println("Exporting of Result data complete");
				}
	    }
	    


   /**
    * Writes the message, or the exception's toString() when there is no localized message,
    * followed by the stack trace. It is written into whatever element is currently open.
    */
   private static void writeExportError ( XMLStreamWriter writer, Exception e ) throws XMLStreamException
    {
       writer.writeStartElement("ExportError");

       writer.writeStartElement("ExportErrorMessage");
       writer.writeCharacters(e.getLocalizedMessage() != null ? e.getLocalizedMessage() : e.toString());
       writer.writeEndElement();
       writer.writeStartElement("ExportErrorStackTrace");
       writer.writeCharacters(stackTraceToString( e ));
       writer.writeEndElement();

       writer.writeEndElement();
    }

	/**
	 * Produces one line per stack frame, each ending in a newline character, and an empty string
	 * when there are no frames.
	 */
	private static String stackTraceToString ( Exception e )
	{
      StringBuilder sb = new StringBuilder();
      StackTraceElement elems[] = e.getStackTrace();
      if ( elems != null )
      {
          for ( StackTraceElement elem : elems )
          {
        	  sb.append(elem.toString() + "\n" );
          }
      }
      return sb.toString();
	}
	
	/**
	 * Event notification has no effect on this writer.
	 */
	@Override
	public void onExportEvent(ExportEventListener listener, ExportOptions options )
	{
	}
	
	/**
	 * Uses the date range from the options, and either date may be null.
	 */
	@Override
	public void writeMonitorDataFor(ResultsServiceBinding resultsService, RSRepositoryInformation info, Object obj, ExportOptions options ) throws Exception
	{
			writeMonitorData( resultsService, info, obj, options.getStartDate(), options.getEndDate(), options  );
	}

	/**
	 * A null object produces no output. Otherwise a MonitorData element with Path and Name is
	 * followed by every chunk of five chunk types. Dates are turned into Calendars in the default
	 * time zone, and a null date is passed on to the service as null.
	 */
	public void writeMonitorData(ResultsServiceBinding resultsService, RSRepositoryInformation info, Object obj, Date startTime, Date endTime, ExportOptions options ) throws Exception
	{
		if ( obj == null )
		{
			return;
		}
			
			// export monitor data for this result's time window
			this.writer.writeStartElement("MonitorData");

			writeTextElement("Path", obj.getPath() );
			writeTextElement("Name", obj.getName()  );
			
			Calendar fromDate = null;
			Calendar toDate = null;
			
			if( startTime != null )
			{
				fromDate = Calendar.getInstance();
				fromDate.setTime( startTime );	
			}
			if(endTime != null)
			{
				toDate = Calendar.getInstance();
				toDate.setTime( endTime );	
			}

			String xmlMonitorData = null;

			short allMonitorChunks[] = { 74, 70, 71, 72, 73 };

			try {
				// For each chunk type the index runs from 0 until the service returns null.
				for (final short monitorChunk : allMonitorChunks) {
					int monitorChunkIndex = 0;
					while (true) {

						// For debug?
						if (monitorChunkIndex % 100 == 0 && monitorChunkIndex > 0) {
							System.out.println("Exporting of Monitor data, chunk: " + monitorChunkIndex + " ...");
						}

						xmlMonitorData = resultsService.exportMonitorData(info,
								obj.getId(), fromDate, toDate, monitorChunk, monitorChunkIndex);

						if (xmlMonitorData == null) {
							break;
						}

						org.w3c.dom.Document doc = new XmlDocument(xmlMonitorData, false);
						org.w3c.dom.Element docElement = doc.getDocumentElement();
						StAXUtilities.writeElement(docElement, this.writer, false);

						monitorChunkIndex++;
					}
				}

			} catch (Exception e) {
				// The finally block closes MonitorData after the error element, so on failure the
				// error ends up inside MonitorData.
				writeExportError(this.writer, e);
				throw e;
			} finally {
				this.writer.writeEndElement();// MonitorData
				// For debug?
				System.out.println("Exporting of Monitor data complete");
			}
	}

	/**
	 * A null object produces no output. Otherwise the object element is written, then a
	 * RumDomainData sibling holding dimension chunks for the start date and per-day domain chunks
	 * from the start date up to the end date.
	 */
	@Override
	public void writeRumDomainData(ResultsServiceBinding resultsService, RSRepositoryInformation info, Object obj, ExportOptions options ) throws Exception
	{
		if ( obj == null )
		{
			return;
		}
			
			writeObject( obj );
			this.writer.writeStartElement("RumDomainData");

			writeTextElement("Name", obj.getName()  );
			
			Calendar fromDate = null;
			Calendar toDate = null;
			
			// Calendars are copied from the option dates, so the day-by-day advance below leaves
			// the options unchanged.
			if( options.getStartDate() != null )
			{
				fromDate = Calendar.getInstance();
				fromDate.setTime( options.getStartDate() );
			}
			if(options.getEndDate() != null)
			{
				toDate = Calendar.getInstance();
				toDate.setTime( options.getEndDate() );	
			}
			
			String xmlRumDomainDimData = null;
			String xmlRumDomainData = null;
			
			short allRumDomainDimChunks[] = { 88, 80, 81, 82, 83 };
			short allRumDomainChunks[] = { 87, 86 };

			try{
			// Dimension chunks are requested with fromDate before the daily loop moves it forward,
			// so they always use the original start date.
			for( int chunkTypeIndex = 0; chunkTypeIndex < allRumDomainDimChunks.length; chunkTypeIndex++ )
			{		

				int domainDimensionChunkIndex = 0;
				while (true) {

					// For debug?
					if (domainDimensionChunkIndex % 100 == 0 && domainDimensionChunkIndex > 0) {
						System.out.println("Exporting of Rum Domain dimension data, chunk: " + domainDimensionChunkIndex + " ...");
					}

					xmlRumDomainDimData = resultsService.exportRumDomainData(info,
							obj.getId(), fromDate, allRumDomainDimChunks[chunkTypeIndex], domainDimensionChunkIndex);
					if (xmlRumDomainDimData == null)
						break;

					org.w3c.dom.Document doc = new XmlDocument(xmlRumDomainDimData, false);
					org.w3c.dom.Element docElement = doc.getDocumentElement();
					StAXUtilities.writeElement(docElement, this.writer, false);

					domainDimensionChunkIndex++;
				}
			}

			// one pass per day from the start date up to the end date
			while( fromDate != null && toDate != null && fromDate.compareTo( toDate ) < 0 )
			{
				// Runs once per day while fromDate is before toDate, and not at all if either date
				// is null. For example, a start at midnight of day D and an end at midnight of D+2
				// give passes for D and D+1.
				for( int chunkTypeIndex = 0; chunkTypeIndex < allRumDomainChunks.length; chunkTypeIndex++ )
				{	
					int domainChunkIndex = 0;
					while (true) {

						// For debug?
						if (domainChunkIndex % 100 == 0 && domainChunkIndex > 0) {
							// The value printed is the position in the chunk array, not the chunk
							// type number.
							System.out.println("Exporting of Rum Domain data for type:" + chunkTypeIndex + ", chunk: " + domainChunkIndex + " ...");
						}

						xmlRumDomainData = resultsService.exportRumDomainData(info,
								obj.getId(), fromDate, allRumDomainChunks[chunkTypeIndex], domainChunkIndex);
						if (xmlRumDomainData == null)
							break;
						org.w3c.dom.Document doc = new XmlDocument(xmlRumDomainData, false);
						org.w3c.dom.Element docElement = doc.getDocumentElement();
						StAXUtilities.writeElement(docElement, this.writer, false);

						domainChunkIndex++;
					}
				}
				// Moving one calendar day forward changes fromDate in place, and that change is
				// what ends the loop.
				fromDate.add( Calendar.DATE, 1 );
			}
			} catch (Exception e) {
	            // The finally block closes RumDomainData after the error element. The object
	            // element written earlier is already complete.
	            writeExportError(this.writer, e );
				throw e;
			} finally {
				this.writer.writeEndElement();// RumDomainData
				System.out.println("Exporting of Rum Domain data complete");
			}
	}

	/**
	 * Each chunk becomes its own Base64 text element with an encoding attribute. The reader
	 * returns the chunks one by one in this order.
	 */
	@Override
	public void writeSeedDataChunk(final byte[] theChunk) throws XMLStreamException
	{
		this.writer.writeStartElement("SeedDataChunk");
		this.writer.writeAttribute("encoding", "base64");
		this.writer.writeCharacters(Base64.encodeBase64String(theChunk));
		this.writer.writeEndElement();
	}
	
   /**
    * Closes only the ObjectSet root and flushes the writer, leaving the output stream open for the
    * caller.
    */
   @Override
   public void finish() throws Exception 
   {
        this.writer.writeEndElement();  // ObjectSet
        this.writer.flush();
   }


    /**
     * A null value yields an empty element rather than no element, so the element is present
     * whether or not a value exists.
     */
    private void writeTextElement(final String name, final String value) throws XMLStreamException 
    {
	    	
	    	if (value == null) {
         this.writer.writeEmptyElement(name);
    } 
	    else 
	    {
         this.writer.writeStartElement(name);
         this.writer.writeCharacters(value);
         this.writer.writeEndElement();
    }
	}
}
