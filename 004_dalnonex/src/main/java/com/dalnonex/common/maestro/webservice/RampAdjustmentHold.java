package com.dalnonex.common.maestro.webservice;

import com.dalnonex.common.localization.Localizer;

import javax.xml.stream.XMLStreamWriter;

import org.codehaus.xfire.aegis.type.java5.XmlType;

/**
 * This describes a "hold" adjustment for a ramp modifier event.
 *
 */
@XmlType(extensibleAttributes=false, extensibleElements=false, namespace="http://webservice.maestro.dalnonex.com")
public class RampAdjustmentHold
	extends RampAdjustment
{
	/**
	 * This value is fixed at 1, so serialized instances depend on the superclass fields staying
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

//**********************************************************************************************************************
//***     C O N S T R U C T O R     S E C T I O N                                                                        ***
//**********************************************************************************************************************

	/**
	 * The default constructor.
	 */
	public RampAdjustmentHold()
	{
		// The no-argument form is used when building an instance before filling it in. It sets the
		// type itself so the instance still reports HOLD.
		m_adjustmentType = RampAdjustmentType.HOLD;
	}

	/**
	 * This constructor creates a ramp adjustment with the given name and distribution.
	 *
	 * @param trackName         This is the name of the track that the ramp adjustment is to.
	 * @param distributionName  This is the name of the group that is the target of the adjustment.
	 */
	public RampAdjustmentHold(final String trackName, final String distributionName)
	{
		// The type is passed in here so HOLD cannot be overridden by a caller of this constructor.
		super(RampAdjustmentType.HOLD, trackName, distributionName);
	}

	/**
	 * Copy Constructor.
	 *
	 * @param original  This {@link RampAdjustmentHold} is to be used as the base to create the new instance.
	 */
	public RampAdjustmentHold(final RampAdjustmentHold original)
	{
		// A hold adjustment has no state of its own, so copying the superclass fields is the whole
		// copy.
		super(original);
	}

//**********************************************************************************************************************
//***     M E T H O D     S E C T I O N                                                                                  ***
//**********************************************************************************************************************

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toDisplayText()
	{
		// A hold has no parameters, so the localized text takes no arguments.
		return Localizer.getLocalizedString("Maestro.RampAdjustment.Type.Hold");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void appendXML(final XMLStreamWriter xmlStreamWriter) throws Throwable
	{
		//   For a "Hold" ramp adjustment, do nothing. No additional attributes need to be written.
	}
}
