/*
 * Holds one result event: its number, offset, source type and name, code, level, text, string
 * details and raw bytes, set through the full constructor or through setters on a no-arg instance.
 */
package com.dalnonex.common.maestro.webservice;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlType;

/**
 * ResultEvent is the container for information about a single result event.
 */
@XmlType(namespace = "http://webservice.maestro.dalnonex.com", extensibleAttributes = false,
	extensibleElements = false)
public class ResultEvent implements Cloneable, Serializable
{
	// the event number
	private long eventNumber = 0;

	// the offset of the event
	private long offset = 0;

	// information about the source of the event
	private String sourceType = null;
	private String sourceName = null;

	/**
	 * code, level and text are free-form Strings; nothing here checks their values.
	 */
	private String code = null;
	private String level = null;
	private String text = null;
	/**
	 * details and binaryData are stored and returned by reference here and in the setters, so
	 * changes to the caller's array after the call show up in this event, and callers of the
	 * getters can change its contents.
	 */
	private String[] details = null;
	private byte[] binaryData = null;
	
	private static final long serialVersionUID = 1L;

	/**
	 * Leaves eventNumber and offset 0 and every other field null.
	 */
	public ResultEvent()
	{
	}

	/**
	 * The scribeLevel argument is stored as level; all values are kept as passed, nulls included.
	 */
	public ResultEvent(long eventNumber, long offset, String sourceType, String sourceName, String code,
		String scribeLevel, String text, String[] details, byte[] binaryData)
	{
		this.eventNumber = eventNumber;
		this.offset = offset;
		this.sourceType = sourceType;
		this.sourceName = sourceName;

		this.code = code;
		this.level = scribeLevel;
		this.text = text;
		this.details = details;
		this.binaryData = binaryData;
	}

	public long getEventNumber()
	{
		return eventNumber;
	}

	public void setEventNumber(long newEventNumber)
	{
		eventNumber = newEventNumber;
	}

	public long getOffset()
	{
		return offset;
	}

	public void setOffset(long newOffset)
	{
		offset = newOffset;
	}

	public String getSourceType()
	{
		return sourceType;
	}

	public void setSourceType(String newSourceType)
	{
		sourceType = newSourceType;
	}

	public String getSourceName()
	{
		return sourceName;
	}

	public void setSourceName(String newSourceName)
	{
		sourceName = newSourceName;
	}

	public String getCode()
	{
		return code;
	}

	public void setCode(String newCode)
	{
		code = newCode;
	}

	public String getLevel()
	{
		return level;
	}

	public void setLevel(String newLevel)
	{
		level = newLevel;
	}

	public String getText()
	{
		return text;
	}

	public void setText(String newText)
	{
		text = newText;
	}

	public String[] getDetails()
	{
		return details;
	}

	public void setDetails(String[] newDetails)
	{
		details = newDetails;
	}

	public byte[] getBinaryData()
	{
		return binaryData;
	}

	public void setBinaryData(byte[] newBinaryData)
	{
		binaryData = newBinaryData;
	}
}
