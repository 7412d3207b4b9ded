/*
 * Holds statistics for one grid and converts them to and from XML, in the same way as
 * CompositionInfo but with Date start and end times. The string constructor reads child elements
 * of the document root by name. writeXML writes the same names under a GridInfo root, so its
 * output can be parsed back.
 */
package com.dalnonex.common.repository.webservice;

import com.dalnonex.common.xml2.XmlNode;
import com.dalnonex.common.xml2.XmlUtilities;

import java.util.Date;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

public class GridInfo extends StatisticalInfo
{
   private static final long serialVersionUID = 1L;
   public String m_tenantName;
   public String m_userName;
   public String m_gridName;
   public String m_gridStatus;
   public Date m_startTime;
   public Date m_endTime;

   /**
    * Fills only the identifying fields and the start time; the end time stays null until it is
    * set.
    */
   public GridInfo(String tenantName, String userName, String gridName, String gridStatus, Date startTime)
   {
      m_tenantName = tenantName;
      m_userName = userName;
      m_gridName = gridName;
      m_gridStatus = gridStatus;
      m_startTime = startTime;
   }

   public GridInfo(long id)
   {
      m_id = id;
   }

   public GridInfo(String xml) throws Exception
   {
      XmlNode node = new XmlNode(XmlUtilities.getXMLDocument(xml, true).getDocumentElement());
      m_id = parseLong(node, "Id");
      m_tenantName = getChildText(node, "TenantName");
      m_userName = getChildText(node, "UserName");
      m_gridName = getChildText(node, "GridName");
      m_gridStatus = getChildText(node, "GridStatus");
      // Times go through parseDate rather than parseLong because these fields hold Date objects,
      // not numbers.
      m_startTime = parseDate(node, "StartTime");
      m_endTime = parseDate(node, "EndTime");
   }

   public GridInfo()
   {
   }

   @Override
   public void writeXML(XMLStreamWriter xmlsw) throws XMLStreamException
   {
      xmlsw.writeStartElement("GridInfo");
      writeElement(xmlsw, "Id", m_id);
      writeElement(xmlsw, "TenantName", m_tenantName);
      writeElement(xmlsw, "UserName", m_userName);
      writeElement(xmlsw, "GridName", m_gridName);
      writeElement(xmlsw, "GridStatus", m_gridStatus);
      writeElement(xmlsw, "StartTime", m_startTime);
      writeElement(xmlsw, "EndTime", m_endTime);
      xmlsw.writeEndElement();
   }
}
