/*
 * Holds usage statistics for one composition run and converts them to and from XML. The string
 * constructor parses a document and reads named child elements of its root into the public fields.
 * writeXML emits the same element names under a CompositionInfo root, so its output can be fed
 * back into that constructor. The domain set travels as one comma-joined string, built by
 * joinDomains and split again by splitDomains. The other constructors fill only a few fields and
 * leave the rest null.
 */
package com.dalnonex.common.repository.webservice;

import com.dalnonex.common.xml2.XmlNode;
import com.dalnonex.common.xml2.XmlUtilities;

import java.util.HashSet;
import java.util.Set;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

public class CompositionInfo extends StatisticalInfo
{
   private static final long serialVersionUID = 1L;
   public String m_tenantName;
   public String m_userName;
   public String m_compositionName;
   public String m_ipAddress;
   public String m_build;
   public Long m_numberOfVUs;
   public Long m_numberOfMessages;
   public Integer m_numberOfMaestros;
   public Integer m_numberOfResultsServices;
   public Long m_bytesSent;
   public Long m_bytesReceived;
   public Long m_effectiveThroughput;
   public Boolean m_previewMode; // Is this composition stats for preview or run
                                 // mode.
   public Boolean m_hasResults;
   public String m_compositionStatus;
   /**
    * Starts as an empty set so callers can add to it without a null check; the XML constructor
    * replaces it with the set built from the Domains element.
    */
   public Set<String> m_domains = new HashSet<String>();
   public Long m_startTime;
   public Long m_endTime;

   public CompositionInfo(String tenantName, String userName, String compositionName, String compositionStatus, Long startTime)
   {
      m_tenantName = tenantName;
      m_userName = userName;
      m_compositionName = compositionName;
      m_compositionStatus = compositionStatus;
      m_startTime = startTime;
   }

   public CompositionInfo(long id)
   {
      m_id = id;
   }

   public CompositionInfo(String xml) throws Exception
   {
      // The document element is the parent for every lookup below, whatever its own name is.
      XmlNode node = new XmlNode(XmlUtilities.getXMLDocument(xml, true).getDocumentElement());
      m_id = parseLong(node, "Id");
      m_tenantName = getChildText(node, "TenantName");
      m_userName = getChildText(node, "UserName");
      m_compositionName = getChildText(node, "CompositionName");
      m_ipAddress = getChildText(node, "IpAddress");
      m_build = getChildText(node, "Build");
      m_numberOfVUs = parseLong(node, "NumberOfVUs");
      m_numberOfMessages = parseLong(node, "NumberOfMessages");
      m_numberOfMaestros = parseInteger(node,"NumberOfMaestros");
      m_numberOfResultsServices = parseInteger(node, "NumberOfResultsServices");
      m_bytesSent = parseLong(node, "BytesSent");
      m_bytesReceived = parseLong(node, "BytesReceived");
      m_effectiveThroughput = parseLong(node, "EffectiveThroughput");
      m_previewMode = parseBoolean(node, "PreviewMode", false);
      m_hasResults = parseBoolean(node, "HasResults", true);
      m_compositionStatus = getChildText(node, "CompositionStatus");
      m_startTime = parseLong(node, "StartTime");
      m_endTime = parseLong(node, "EndTime");
      m_domains = splitDomains(getChildText(node, "Domains"));
   }

   public CompositionInfo()
   {
   }

   @Override
   public void writeXML(XMLStreamWriter xmlsw) throws XMLStreamException
   {
      xmlsw.writeStartElement("CompositionInfo");
      writeElement(xmlsw, "Id", m_id);
      writeElement(xmlsw, "TenantName", m_tenantName);
      writeElement(xmlsw, "UserName", m_userName);
      writeElement(xmlsw, "CompositionName", m_compositionName);
      writeElement(xmlsw, "IpAddress", m_ipAddress);
      writeElement(xmlsw, "Build", m_build);
      writeElement(xmlsw, "NumberOfVUs", m_numberOfVUs);
      writeElement(xmlsw, "NumberOfMessages", m_numberOfMessages);
      writeElement(xmlsw, "NumberOfMaestros", m_numberOfMaestros);
      writeElement(xmlsw, "NumberOfResultsServices", m_numberOfResultsServices);
      writeElement(xmlsw, "BytesSent", m_bytesSent);
      writeElement(xmlsw, "BytesReceived", m_bytesReceived);
      writeElement(xmlsw, "EffectiveThroughput", m_effectiveThroughput);
      writeElement(xmlsw, "PreviewMode", m_previewMode);
      writeElement(xmlsw, "HasResults", m_hasResults);
      writeElement(xmlsw, "CompositionStatus", m_compositionStatus);
      writeElement(xmlsw, "StartTime", m_startTime);
      writeElement(xmlsw, "EndTime", m_endTime);
      writeElement(xmlsw, "Domains", joinDomains(m_domains));
      xmlsw.writeEndElement();
   }

   /**
    * Builds the Domains text: null or empty gives an empty string; otherwise each domain is
    * appended with a trailing comma and the last comma is cut, so {a, b} becomes "a,b," and then
    * "a,b". The order follows HashSet iteration, so it is not fixed from run to run.
    */
   private String joinDomains(Set<String> domains)
   {
      if (domains == null || domains.size() == 0)
         return "";
      String joined = "";
      for (String domain : domains)
         joined += domain + ",";
      return joined.substring(0, joined.length() - 1);
   }

   /**
    * Reverses joinDomains: null or empty text gives an empty set, and "a,b,a" gives {a, b} because
    * repeats collapse in the set. String.split drops trailing empty pieces, so "a,b," also gives
    * {a, b}.
    */
   private Set<String> splitDomains(String value)
   {
      Set<String> set = new HashSet<String>();
      if (value != null && value.length() > 0)
      {
         String[] parts = value.split(",");
         for (int i = 0; i < parts.length; i++)
            set.add(parts[i]);
      }
      return set;
   }
}
