package com.dalnonex.common.maestro.webservice;

import com.dalnonex.common.localization.Localizer;

import javax.xml.stream.XMLStreamWriter;

import org.codehaus.xfire.aegis.type.java5.XmlType;

/**
 * An instance of this class represents a "ramp to" ramp adjustment, which sets a new user count target. Besides the
 * user count itself, this also includes the time span over which any changes are to be completed.
 */
@XmlType(namespace = "http://webservice.maestro.dalnonex.com", extensibleAttributes = false,
	extensibleElements = false)
public class RampAdjustmentRampTo extends RampAdjustment
{
	private int userCount;
	private long timespan;

	private static final long serialVersionUID = 1L;

	public RampAdjustmentRampTo()
	{
		// Required: without it the base default HOLD would be written as type "Hold" with a Ramp
		// body.
		type = RampAdjustmentType.RAMP_TO;
		userCount = 0;
		timespan = 0;
	}

	public RampAdjustmentRampTo(String trackName, String distributionName, int userCount, long timespan)
	{
		super(RampAdjustmentType.RAMP_TO, trackName, distributionName);

		this.userCount = userCount;
		this.timespan = timespan;
	}

	public RampAdjustmentRampTo(RampAdjustmentRampTo original)
	{
		super(original);
		userCount = original.userCount;
		timespan = original.timespan;
	}

	public int getUserCount()
	{
		return userCount;
	}

	public void setUserCount(int newValue)
	{
		userCount = newValue;
	}

	public long getTimespan()
	{
		return timespan;
	}

	public void setTimespan(long newValue)
	{
		timespan = newValue;
	}

	@Override
	public String toDisplayText()
	{
		// userCount and timespan are passed as message arguments in that order.
		return Localizer.getLocalizedString("Maestro", "Maestro.RampAdjustment.Type.Ramp_To", userCount, timespan);
	}

	@Override
	protected void writeBodyRSXML(XMLStreamWriter writer) throws Throwable
	{
		// Child of Adjustment, e.g. userCount 100 and timespan 30 give <Ramp userCount="100"
		// timeSpan="30"/>.
		writer.writeStartElement("Ramp");

		writer.writeAttribute("userCount", Integer.toString(userCount));
		writer.writeAttribute("timeSpan", Long.toString(timespan));

		writer.writeEndElement();
	}

	/**
	 * Return an arbitrary String with the contents of this object.
	 * 
	 * @return the String
	 */
	@Override
	public String toString()
	{
		// Extends the base text, so the output starts with adjustmentType, trackName and
		// distributionName.
		String result = super.toString();

		result += ", userCount=";
		result += userCount;

		result += ", timespan=";
		result += timespan;

		return result;
	}
}
