/*
 * Abstract base for serializable statistics records that read typed values from child elements of
 * an XmlNode and write themselves back out as XML. Each typed getter calls getSetting, which
 * returns the text of a named child or null. toXML runs the subclass's writeXML over a
 * StringWriter and returns the text.
 */
package com.dalnonex.common.repository.webservice;

import com.dalnonex.common.xml.XmlNode;
import com.dalnonex.common.xml.XmlUtil;

import java.io.Serializable;
import java.io.StringWriter;
import java.util.Date;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

public abstract class StatisticalInfo implements Serializable
{
	private static final long serialVersionUID = 1L;

	
	public Long m_id;
	
	
	protected Date getDateSetting( XmlNode node, String key ) throws Exception
	{
		String val = getSetting( node, key );
		
		return val != null ? XmlUtil.parseDate( val ) : null;
	}
	
	protected Long getLongSetting( XmlNode node, String key )
	{
		String val = getSetting( node, key );
		
		// Non-numeric text such as "12a" throws NumberFormatException. A missing child gives null.
		return val != null ? Long.parseLong( val ) : null;
	}
	
	protected Integer getIntSetting( XmlNode node, String key )
	{
		String val = getSetting( node, key );
		
		return val != null ? Integer.parseInt( val ) : null;
	}
	
	protected boolean getBoolSetting( XmlNode node, String key, boolean defaultValue )
	{
		String val = getSetting( node, key );
		
		// The default applies only when the child is missing. Any text other than "true" in any
		// letter case, such as "yes", gives false.
		return val == null ? defaultValue : Boolean.parseBoolean( val );
	}
	
	protected String getSetting( XmlNode node, String key )
	{
		if( node != null )
		{
			XmlNode keyNode = node.getChild( key );
			
			if( keyNode != null )
			{
				return keyNode.getTextContent();
			}
		}
		
		return null;
	}
	
	
	public final String toXML() throws Exception
	{
		StringWriter sw = new StringWriter();
		
		XMLStreamWriter xmlsw = XmlUtil.createXmlWriter( sw );
		
		writeXML( xmlsw );
		
		// writeEndDocument closes any start tags that writeXML left open. flush then pushes
		// buffered output into the StringWriter before its text is read.
		xmlsw.writeEndDocument();
		
		xmlsw.flush();
		
		return sw.toString();
	}
	
	
	public abstract void writeXML( XMLStreamWriter xmlsw ) throws XMLStreamException;
	
	
	protected void writeTextElement( XMLStreamWriter xmlsw, String tag, java.lang.Object value ) throws XMLStreamException
	{
		// Null values write no element at all, so a missing element on input maps back to null.
		if( value != null )
		{
			xmlsw.writeStartElement( tag );
			xmlsw.writeCharacters( value.toString() );
			xmlsw.writeEndElement();
		}
	}
	
	protected void writeDateElement( XMLStreamWriter xmlsw, String tag, Date date ) throws XMLStreamException
	{
		writeTextElement( xmlsw, tag, date == null ? null : XmlUtil.formatDate( date ) );
	}
	
}
