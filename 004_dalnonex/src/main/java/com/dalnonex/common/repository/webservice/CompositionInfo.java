/*
 * Records one composition run: tenant, user, build, counts, throughput, status, start and end
 * times, and the set of domains involved. It converts the record to and from XML under a
 * CompositionInfo root element, using read and write helpers inherited from StatisticalInfo. XML
 * elements hold flat text, so the domain set is joined into one comma-separated string by
 * setToString on write and split back by stringToSet on read.
 */
package com.dalnonex.common.repository.webservice;

import com.dalnonex.common.xml.XmlNode;
import com.dalnonex.common.xml.XmlUtil;

import java.util.LinkedHashSet;
import java.util.Set;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.w3c.dom.Document;

public class CompositionInfo extends StatisticalInfo {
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
	public Boolean m_previewMode;
	public Boolean m_hasResults;
	public String m_compositionStatus;
	
	/**
	 * Starts as an empty LinkedHashSet, so insertion order is kept and a new object serializes
	 * Domains as an empty string. The XML constructor replaces it with a fresh set.
	 */
	public Set<String> m_domains = new LinkedHashSet<String>();
	
	public Long m_startTime;
	public Long m_endTime;

	/**
	 * Sets only these five fields. m_id and every count stay null until assigned.
	 */
	public CompositionInfo(String tenantName, String userName,
			String compositionName, String compositionStatus, Long startTime) {
		this.m_tenantName = tenantName;
		this.m_userName = userName;
		this.m_compositionName = compositionName;
		this.m_compositionStatus = compositionStatus;
		this.m_startTime = startTime;
	}

	/**
	 * Sets only the id; every other object field is null, except m_domains, which is empty.
	 */
	public CompositionInfo( long id )
	{
		this.m_id = id;
	}
	
	/**
	 * Reads each child element of the root by name. Domains is read as one string and split by
	 * stringToSet, so the field is never left null here.
	 */
	public CompositionInfo(String xml) throws Exception {
		Document document = XmlUtil.parseDocument( xml, true);
		XmlNode xmlNode = new XmlNode( document.getDocumentElement() );

		this.m_id = getLongSetting( xmlNode, "Id" );
		this.m_tenantName = getSetting( xmlNode, "TenantName" );
		this.m_userName = getSetting( xmlNode, "UserName" );
		this.m_compositionName = getSetting( xmlNode, "CompositionName" );
		this.m_ipAddress = getSetting( xmlNode, "IpAddress" );
		this.m_build = getSetting( xmlNode, "Build" );
		this.m_numberOfVUs = getLongSetting( xmlNode, "NumberOfVUs" );
		this.m_numberOfMessages = getLongSetting( xmlNode, "NumberOfMessages" );
		this.m_numberOfMaestros = getIntSetting( xmlNode, "NumberOfMaestros" );
		this.m_numberOfResultsServices = getIntSetting( xmlNode, "NumberOfResultsServices" );
		this.m_bytesSent = getLongSetting( xmlNode, "BytesSent" );
		this.m_bytesReceived = getLongSetting( xmlNode, "BytesReceived" );
		this.m_effectiveThroughput = getLongSetting( xmlNode, "EffectiveThroughput" );
		this.m_previewMode = getBoolSetting( xmlNode, "PreviewMode", false );
		this.m_hasResults = getBoolSetting( xmlNode, "HasResults", true );
		this.m_compositionStatus = getSetting( xmlNode, "CompositionStatus" );
		this.m_startTime = getLongSetting( xmlNode, "StartTime" );
		this.m_endTime = getLongSetting( xmlNode, "EndTime" );
		this.m_domains = stringToSet( getSetting( xmlNode, "Domains" ) );
	}
	
	public CompositionInfo()
	{
		
	}

	@Override
	public void writeXML(XMLStreamWriter xmlsw) throws XMLStreamException {
		

		xmlsw.writeStartElement( "CompositionInfo" );
		
		writeTextElement( xmlsw, "Id", this.m_id );
		writeTextElement( xmlsw, "TenantName", this.m_tenantName );
		writeTextElement( xmlsw, "UserName", this.m_userName );
		writeTextElement( xmlsw, "CompositionName", this.m_compositionName );
		writeTextElement( xmlsw, "IpAddress", this.m_ipAddress );
		writeTextElement( xmlsw, "Build", this.m_build );
		writeTextElement( xmlsw, "NumberOfVUs", this.m_numberOfVUs );
		writeTextElement( xmlsw, "NumberOfMessages", this.m_numberOfMessages );
		writeTextElement( xmlsw, "NumberOfMaestros", this.m_numberOfMaestros );
		writeTextElement( xmlsw, "NumberOfResultsServices", this.m_numberOfResultsServices );
		writeTextElement( xmlsw, "BytesSent", this.m_bytesSent );
		writeTextElement( xmlsw, "BytesReceived", this.m_bytesReceived );
		writeTextElement( xmlsw, "EffectiveThroughput", this.m_effectiveThroughput );
		writeTextElement( xmlsw, "PreviewMode", this.m_previewMode );
		writeTextElement( xmlsw, "HasResults", this.m_hasResults );
		writeTextElement( xmlsw, "CompositionStatus", this.m_compositionStatus );
		writeTextElement( xmlsw, "StartTime", this.m_startTime );
		writeTextElement( xmlsw, "EndTime", this.m_endTime );
		// The set is flattened before writing. For example, {alpha, beta} is written as
		// "alpha,beta".
		writeTextElement( xmlsw, "Domains", setToString( this.m_domains ) );
		
		
		xmlsw.writeEndElement();


	}
	
	/**
	 * Appends each entry followed by a comma, then cuts the last character: {"x","y"} gives "x,y,"
	 * and then "x,y". Null or empty input returns "" early, because substring(0, -1) on an empty
	 * string would throw. Entries must not contain commas, or stringToSet will split them apart on
	 * read.
	 */
	private String setToString( Set<String> set ) {
		
		if( set == null || set.size() == 0)
			return "";
		
		String output = "";
		for( String entry : set )
			output += entry + ",";
		
		return output.substring( 0, output.length() -1 );
		
	}

	/**
	 * Null or "" yields an empty set rather than a set holding one empty string. String.split
	 * drops trailing empty parts, so "a,b," gives {a, b}, while "a,,b" keeps "" between them. A
	 * duplicate such as "a,a" collapses to {a}.
	 */
	private Set<String> stringToSet( String input ) {		
		Set<String> newSet = new LinkedHashSet<String>();
		
		if( input != null && input.length() > 0 ) {
			String[] entries = input.split( "," );
			for( int index = 0; index < entries.length; index++ )
				newSet.add( entries[index] );
		}
			
		return newSet;
		
	}
}
