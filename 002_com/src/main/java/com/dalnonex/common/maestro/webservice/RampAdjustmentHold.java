package com.dalnonex.common.maestro.webservice;

import com.dalnonex.common.localization.Localizer;

import javax.xml.stream.XMLStreamWriter;

import org.codehaus.xfire.aegis.type.java5.XmlType;

/**
 * An instance of this class represents a "hold" ramp adjustment.
 */
@XmlType(namespace = "http://webservice.maestro.dalnonex.com", extensibleAttributes = false,
	extensibleElements = false)
public class RampAdjustmentHold extends RampAdjustment
{
	private static final long serialVersionUID = 1L;

	public RampAdjustmentHold()
	{
		// The base already defaults to HOLD; set here too so every constructor yields HOLD.
		type = RampAdjustmentType.HOLD;
	}

	public RampAdjustmentHold(String trackName, String distributionName)
	{
		super(RampAdjustmentType.HOLD, trackName, distributionName);
	}

	public RampAdjustmentHold(RampAdjustmentHold original)
	{
		super(original);
	}


	@Override
	public String toDisplayText()
	{
		// Fixed localized label; track and distribution are not included.
		return Localizer.getLocalizedString("Maestro", "Maestro.RampAdjustment.Type.Hold");
	}
	
	/**
	 * Must stay empty of attributes on the outer element; only child content is allowed here.
	 */
	@Override
	protected void writeBodyRSXML(XMLStreamWriter writer) throws Throwable
	{
		// this element is empty --- see RampAdjustmentRampTo for an example of one with content
	}
}
