package com.dalnonex.common.maestro.webservice;

import com.dalnonex.common.localization.Localizer;

import javax.xml.stream.XMLStreamWriter;

import org.codehaus.xfire.aegis.type.java5.XmlType;

/**
 * This describes a "ramp-to" adjustment for a ramp modifier event.
 *
 */
@XmlType(extensibleAttributes=false, extensibleElements=false, namespace="http://webservice.maestro.dalnonex.com")
public class RampAdjustmentRampTo
	extends RampAdjustment
{
	/** This is the new target user count for the ramp. */
	private int m_userCount;
	/** This is the amount of time that the ramp is to occur. */
	private long m_timespan;

	/**
	 * This value is fixed at 1, so adding, removing or retyping m_userCount or m_timespan breaks
	 * reading previously serialized instances.
	 */
	private static final long serialVersionUID = 1L;

//**********************************************************************************************************************
//***     C O N S T R U C T O R     S E C T I O N                                                                        ***
//**********************************************************************************************************************

	/**
	 * The default constructor.
	 */
	public RampAdjustmentRampTo()
	{
		// The no-argument form sets the type itself and starts both values at 0, so a ramp built
		// this way targets 0 users over a timespan of 0 until the setters are called.
		m_adjustmentType = RampAdjustmentType.RAMP_TO;
		m_userCount = 0;
		m_timespan = 0;
	}

	/**
	 * This constructor creates a ramp adjustment with the given name and distribution.
	 *
	 * @param trackName         This is the name of the track that the ramp adjustment is to.
	 * @param distributionName  This is the name of the group that is the target of the adjustment.
	 * @param userCount         This is the new target user count for the ramp.
	 * @param timespan          The amount of time in which the ramp will take place.
	 */
	public RampAdjustmentRampTo(final String trackName, final String distributionName, final int userCount,
		final long timespan)
	{
		super(RampAdjustmentType.RAMP_TO, trackName, distributionName);

		// Neither value is checked, so a negative or 0 count or timespan is stored and later
		// written to XML as given.
		m_userCount = userCount;
		m_timespan = timespan;
	}

	/**
	 * Copy Constructor.
	 *
	 * @param original  This {@link RampAdjustmentRampTo} is to be used as the base to create the new instance.
	 */
	public RampAdjustmentRampTo(final RampAdjustmentRampTo original)
	{
		super(original);

		// Both fields are primitives, so the copy shares no state with the original.
		m_userCount = original.m_userCount;
		m_timespan = original.m_timespan;
	}

//**********************************************************************************************************************
//***     M E T H O D     S E C T I O N                                                                                  ***
//**********************************************************************************************************************

	/**
	 * This returns the new target user count for the associated ramp.
	 *
	 * @return  This is the new target user count for the ramp.
	 */
	public int getUserCount()
	{
		return m_userCount;
	}

	/**
	 * This sets the new target user count for the associated ramp.
	 *
	 * @param   newValue  This is the new target user count for the ramp.
	 */
	public void setUserCount(final int newValue)
	{
		// The value is stored unchecked and is written as the userCount attribute the next time
		// XML is produced.
		m_userCount = newValue;
	}

	/**
	 * This returns the value of the timespan for the associated ramp.
	 *
	 * @return  The amount of time in which the ramp will take place.
	 */
	public long getTimespan()
	{
		return m_timespan;
	}

	/**
	 * This sets the value of the timespan for the associated ramp.
	 *
	 * @param   newValue  The amount of time in which the ramp will take place.
	 */
	public void setTimespan(final long newValue)
	{
		// The value is stored unchecked, and no unit is applied here. It is written as the
		// timeSpan attribute exactly as held.
		m_timespan = newValue;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toDisplayText()
	{
		// The message arguments are passed in this order, count first and then timespan, so the
		// placeholders in the localized text must follow that order.
		return Localizer.getLocalizedString("Maestro.RampAdjustment.Type.Ramp_To", m_userCount, m_timespan);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void appendXML(final XMLStreamWriter xmlStreamWriter) throws Throwable
	{
		//   For a "Ramp to" ramp adjustment, we need to add a <Ramp> element with the required properties.

		//   Write the Ramp element.
		xmlStreamWriter.writeStartElement("Ramp");

		//   Write the userCount and timeSpan attributes.
		xmlStreamWriter.writeAttribute("userCount", Integer.toString(m_userCount));
		// StAX requires attributes to be written right after writeStartElement and before any
		// child content or the end tag. Example: a count of 50 and a timespan of 60000 yield
		// userCount="50" timeSpan="60000".
		xmlStreamWriter.writeAttribute("timeSpan", Long.toString(m_timespan));

		//   End the Ramp element.
		xmlStreamWriter.writeEndElement();
	}

//**********************************************************************************************************************
//***     O V E R R I D D E N     S E C T I O N                                                                          ***
//**********************************************************************************************************************

	/**
	 * {@inheritDoc}
	 */
	@Override
	@SuppressWarnings("nls")
	public String toString()
	{
		String result;

		// This builds on the superclass text so the type, track and distribution come first.
		// Example: the result ends with ", userCount=50, timespan=60000".
		result = super.toString();
		result += ", userCount=" + m_userCount;
		result += ", timespan=" + m_timespan;

		return result;
	}
}
