/*
 * Holds the parts of a REST message as public fields and serializes them into an XML Content
 * element. The copy constructor copies field by field, so the headers list is shared between the
 * two objects. toXml writes an optional HTTPCommon/Headers block, then a REST element carrying the
 * verb attribute and Params, Location and Document children, each only when non-empty.
 */
package com.dalnonex.common.messagehandling;

import com.dalnonex.common.exceptions.CommonException;
import com.dalnonex.common.http.RequestBody;
import com.dalnonex.common.xml2.XmlUtilities;

import java.io.StringWriter;
import java.util.List;

import javax.xml.stream.XMLStreamWriter;

public class RestMessageContents 
{
	public String params = null;
	public String location = null;
	public String document = null;
	public boolean documentBase64Encoded = false;
	public String verb = null;
	public boolean hasError = false;
	public List<RequestBody> headers = null;
	public String contentType = null;
	
	public RestMessageContents() {}

	public RestMessageContents(RestMessageContents contents) {
		params = contents.params;
		location = contents.location;
		document = contents.document;
		documentBase64Encoded = contents.documentBase64Encoded;
		verb = contents.verb;
		hasError = contents.hasError;
		headers = contents.headers;
		contentType = contents.contentType;
	}

	/**
	 * Example: with only verb "GET" and location "/items" set and httpHeaders null, the writer
	 * emits Content, then REST with verb="GET", then Location holding "/items".
	 */
	public String toXml( String httpHeaders ) throws Exception
	{
		// Contents flagged with an error are never serialized.
		if ( hasError ) {
			throw new CommonException("CommonException.RestMessageContents.InternalError.1");
		}
		
		StringWriter sw = new StringWriter();
		XMLStreamWriter writer = XmlUtilities.getXMLStreamWriter(sw);
		
		writer.writeStartElement("Content");
		
		if (httpHeaders != null) {
			writer.writeStartElement("HTTPCommon");
			writer.writeStartElement("Headers");
			// writeCharacters escapes markup characters, so the header block is written as text,
			// not as child elements.
			writer.writeCharacters(httpHeaders);
			writer.writeEndElement();
			writer.writeEndElement();
		}

		writer.writeStartElement("REST");
		if ( verb != null && !verb.isEmpty() ) {
			writer.writeAttribute("verb", verb);
		}
		
		if ( params != null && !params.isEmpty() ) {
			writer.writeStartElement("Params");
			writer.writeCharacters(params);
			writer.writeEndElement();
		}
		if ( location != null && !location.isEmpty() ) {
			writer.writeStartElement("Location");
			writer.writeCharacters(location);
			writer.writeEndElement();
		}
		if ( document != null && !document.isEmpty() ) {
			writer.writeStartElement("Document");
			if (documentBase64Encoded) {
				// Marks the Document text as base64 so a reader knows to decode it.
				writer.writeAttribute("base64Encoded", "true");
			}
			writer.writeCharacters(document);
			writer.writeEndElement();
		}

		// endtags
		writer.writeEndElement(); // rest
		writer.writeEndElement(); // content
		// Flushing before reading the StringWriter makes sure every buffered element is in the
		// returned text.
		writer.flush();
		String text = sw.toString();
		
		sw.close();
		writer.close();
		
		return text;
	}
}
