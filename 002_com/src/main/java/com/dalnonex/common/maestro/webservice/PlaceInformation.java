/*
 * Pairs a PlaceType with a numeric place ID as a serializable bean for the Maestro service.
 */
package com.dalnonex.common.maestro.webservice;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlType;

@XmlType(namespace = "http://webservice.maestro.dalnonex.com", extensibleAttributes = false,
	extensibleElements = false)
public class PlaceInformation implements Serializable
{
	/**
	 * A no-arg instance keeps these defaults, ANY and -1, until its setters run; the two-arg
	 * constructor stores its arguments as given, null included.
	 */
	private PlaceType placeType = PlaceType.ANY;
	private long placeID = -1;

	private static final long serialVersionUID = 1L;

	public PlaceInformation()
	{
	}

	public PlaceInformation(PlaceType placeType, long placeID)
	{
		this.placeType = placeType;
		this.placeID = placeID;
	}

	public PlaceType getPlaceType()
	{
		return placeType;
	}

	public void setPlaceType(PlaceType newPlaceType)
	{
		placeType = newPlaceType;
	}

	public long getPlaceID()
	{
		return placeID;
	}

	public void setPlaceID(long newPlaceID)
	{
		placeID = newPlaceID;
	}
}
