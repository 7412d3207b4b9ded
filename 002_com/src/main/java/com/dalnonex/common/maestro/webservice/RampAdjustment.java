package com.dalnonex.common.maestro.webservice;

import java.io.Serializable;

import javax.xml.stream.XMLStreamWriter;

import org.codehaus.xfire.aegis.type.java5.XmlType;

/**
 * An instance of this abstract base class represents a "ramp adjustment" for a track and distribution.
 */
@XmlType(namespace = "http://webservice.maestro.dalnonex.com", extensibleAttributes = false,
	extensibleElements = false)

public abstract class RampAdjustment implements Serializable
{
	/**
	 * Defaults to HOLD, so a subclass's no-arg constructor must set its own type or it reports as
	 * a hold.
	 */
	protected RampAdjustmentType type = RampAdjustmentType.HOLD;
	protected String trackName;
	protected String distributionName;

	private static final long serialVersionUID = 1L;

	public RampAdjustment()
	{
	}

	public RampAdjustment(RampAdjustmentType type, String trackName, String distributionName)
	{
		this.type = type;
		this.trackName = trackName;
		this.distributionName = distributionName;
	}

	/**
	 * Copies field references; strings are immutable, so the copy is independent.
	 */
	public RampAdjustment(RampAdjustment original)
	{
		type = original.type;
		trackName = original.trackName;
		distributionName = original.distributionName;
	}

	public RampAdjustmentType getType()
	{
		return type;
	}

	public void setType(RampAdjustmentType newValue)
	{
		type = newValue;
	}

	public String getTrackName()
	{
		return trackName;
	}

	public void setTrackName(String newValue)
	{
		trackName = newValue;
	}

	public String getDistributionName()
	{
		return distributionName;
	}

	public void setDistributionName(String newValue)
	{
		distributionName = newValue;
	}

	public abstract String toDisplayText();

	/**
	 * Append RSXML for this object.
	 * 
	 * @param xmlStreamWriter  the XML stream to which to write
	 * @param subAdjustmentNumber  the index of the sub adjustment corresponding to the individual server, or -1, if the
	 *  adjustment is not specific to a server
	 * @param serverCount  the number of servers in the group associated with this ramp adjustment
	 * @throws Throwable for a general error during the generation of the XML stream
	 */
	public void appendToRSXML(XMLStreamWriter xmlStreamWriter, int subAdjustmentNumber, int serverCount)
		throws Throwable
	{
		// StAX requires attributes right after writeStartElement, so every attribute is written
		// before the subclass body adds child elements.
		xmlStreamWriter.writeStartElement("Adjustment");

		xmlStreamWriter.writeAttribute("type", type.getXMLRepresentation());
		xmlStreamWriter.writeAttribute("trackName", trackName);
		xmlStreamWriter.writeAttribute("distributionName", distributionName);
		// -1 means not server-specific and is written as 1. So -1 gives "1" and 3 gives "3".
		xmlStreamWriter.writeAttribute("subAdjustmentNumber",
			Integer.toString(subAdjustmentNumber == -1 ? 1 : subAdjustmentNumber));
		xmlStreamWriter.writeAttribute("serverCount", Integer.toString(serverCount));

		// make sub-class-specific additions
		writeBodyRSXML(xmlStreamWriter);

		// Closes Adjustment; writeBodyRSXML must end every element it opens or this closes the
		// wrong one.
		xmlStreamWriter.writeEndElement();
	}

	/**
	 * Called between the attributes and the closing tag; may write nothing.
	 */
	protected abstract void writeBodyRSXML(XMLStreamWriter xmlStreamWriter) throws Throwable;

	/**
	 * Return an arbitrary String with the contents of this object.
	 * 
	 * @return the String
	 */
	@Override
	public String toString()
	{
		String result = "adjustmentType=";
		result += (type == null ? "null" : type.toString());

		result += ", trackName=";
		result += (trackName == null ? "(none)" : trackName);

		result += ", distributionName=";
		result += (distributionName == null ? "(none)" : distributionName);

		return result;
	}
}
