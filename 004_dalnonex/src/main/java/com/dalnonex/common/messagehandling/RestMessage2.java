/*
 * Holds the parts of a REST message in public fields and writes them as XML. The output is a
 * Content root with optional HTTPCommon/Headers text, followed by a REST element carrying the
 * verb, params, location and document.
 */
package com.dalnonex.common.messagehandling;

import com.dalnonex.common.exceptions.CommonException;
import com.dalnonex.common.http.HttpPart;
import com.dalnonex.common.xml.XmlUtil;

import java.io.StringWriter;
import java.util.List;

import javax.xml.stream.XMLStreamWriter;

public class RestMessage2
{
  /**
   * Constructor
   */
  public RestMessage2() {}

  /**
   * Copy constructor
   */
  public RestMessage2(RestMessage2 rm)
  {
    // Field values are assigned, so the httpHeaders list is shared with the source message.
    this.params=rm.params;
    this.location=rm.location;
    this.document=rm.document;
    this.base64Encoded=rm.base64Encoded;
    this.verb=rm.verb;
    this.failed=rm.failed;
    this.httpHeaders=rm.httpHeaders;
    this.description=rm.description;
  }
  
  /**
   * Writes the message as a Content/REST XML document.
   * @param headerString
   * @return String
   * @throws Exception
   */
  public String toXml(String headerString) throws Exception
  {
    // A failed message is refused before any output is built.
    if (failed) throw new CommonException("CommonException.RestMessageContents.InternalError.1");
    
    StringWriter sw=new StringWriter();

    XMLStreamWriter xw=XmlUtil.createXmlWriter(sw);
    xw.writeStartElement("Content");
    
    // Only null skips the header block; an empty string still writes an empty Headers element.
    if (headerString!=null)
    {
      xw.writeStartElement("HTTPCommon");
      xw.writeStartElement("Headers");
      xw.writeCharacters(headerString);
      xw.writeEndElement();
      xw.writeEndElement();
    }
    xw.writeStartElement("REST");
    // Written straight after the REST start tag, as a stream writer accepts attributes only before
    // any child content.
    if (verb!=null && !verb.isEmpty()) xw.writeAttribute("verb",verb);
    
    // Null or empty params, location and document are left out. With verb "GET" and only location
    // "/a" set, REST holds the verb attribute and a single Location element.
    if (params!=null && !params.isEmpty())
    {
      xw.writeStartElement("Params");
      xw.writeCharacters(params);
      xw.writeEndElement();
    }

    if (location!=null && !location.isEmpty())
    {
      xw.writeStartElement("Location");
      xw.writeCharacters(location);
      xw.writeEndElement();
    }

    if (document!=null && !document.isEmpty())
    {
      xw.writeStartElement("Document");
      // The flag only marks the text; document is written exactly as held, with no encoding done
      // here.
      if (base64Encoded) xw.writeAttribute("base64Encoded","true");
      xw.writeCharacters(document);
      xw.writeEndElement();
    }

    xw.writeEndElement();  // /REST
    xw.writeEndElement();  // /Content
    // Flushing before reading the StringWriter puts all buffered events into the returned text.
    xw.flush();
    
    String xml=sw.toString();
    sw.close();
    xw.close();
    return xml;
  }

  public String params=null;
  public String location=null;
  public String document=null;
  public boolean base64Encoded=false;
  public String verb=null;
  public boolean failed=false;
  public List<HttpPart> httpHeaders=null;
  public String description=null;
}
