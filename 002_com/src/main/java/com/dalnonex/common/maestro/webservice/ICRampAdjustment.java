/*
 * Pairs a RampAdjustment with the sub-request and track-request numbers it targets, as a
 * serializable XML-mapped web-service value.
 */
package com.dalnonex.common.maestro.webservice;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlType;

@XmlType(namespace="http://webservice.maestro.dalnonex.com", extensibleAttributes=false, extensibleElements=false)
public class ICRampAdjustment implements Serializable {

	//--------------------------------------
	// Constructors
	//--------------------------------------
	public ICRampAdjustment () {
		this.adjustment = null;
		this.subRequestNumber = -1;
		this.trackRequestNumber = -1;
	}

	/**
	 * Copies the adjustment reference, not the object, so both instances share one RampAdjustment.
	 * A null source throws NullPointerException.
	 */
	public ICRampAdjustment (ICRampAdjustment source) {
		this.adjustment = source.adjustment;
		this.subRequestNumber = source.subRequestNumber;
		this.trackRequestNumber = source.trackRequestNumber;
	}

	//--------------------------------------
	// Accessors
	//--------------------------------------

	public RampAdjustment getAdjustment() {
		return this.adjustment;
	}

	public void setAdjustment(RampAdjustment newAdjustment) {
		this.adjustment = newAdjustment;
	}

	public int getSubRequestNumber() {
		return this.subRequestNumber;
	}

	public void setSubRequestNumber(int newSubRequestNumber) {
		this.subRequestNumber = newSubRequestNumber;
	}

	public int getTrackRequestNumber() {
		return this.trackRequestNumber;
	}

	public void setTrackRequestNumber(int newTrackRequestNumber) {
		this.trackRequestNumber = newTrackRequestNumber;
	}

	//--------------------------------------
	// Methods
	//--------------------------------------

	@Override
	public String toString() {
		// The parts are joined with no separator, so numbers 1 and 2 with no adjustment print as
		// subRequestNumber=1trackRequestNumber=2resultDisplayText=null.
		String result = "subRequestNumber=" + this.subRequestNumber;
		result += "trackRequestNumber=" + this.trackRequestNumber;
		result += "resultDisplayText=" + (this.adjustment == null ? "null" : this.adjustment.toString());

		return result;
	}

	//--------------------------------------
	// Members
	//--------------------------------------
	private static final long serialVersionUID = 1L;
	private RampAdjustment adjustment = null;
	private int subRequestNumber = -1;
	private int trackRequestNumber = -1;
}
