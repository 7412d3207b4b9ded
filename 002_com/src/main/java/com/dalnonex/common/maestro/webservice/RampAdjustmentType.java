package com.dalnonex.common.maestro.webservice;

import org.codehaus.xfire.aegis.type.java5.XmlType;

/**
 * The specific types of "ramp adjustment" (in other words, one of the types "HOLD" or "RAMP_TO").
 */
@XmlType(namespace = "http://webservice.maestro.dalnonex.com", extensibleAttributes = false,
	extensibleElements = false)

public enum RampAdjustmentType
{
	HOLD("Hold"),
	RAMP_TO("RampTo");

	/**
	 * The value written to the RSXML type attribute, which differs from the constant name, e.g.
	 * RAMP_TO gives "RampTo".
	 */
	private String xmlRepresentation;
	
	RampAdjustmentType(String xmlString)
	{
		xmlRepresentation = xmlString;
	}
	
	public String getXMLRepresentation()
	{
		return xmlRepresentation;
	}
}
