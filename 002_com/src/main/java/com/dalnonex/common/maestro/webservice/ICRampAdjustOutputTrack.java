/*
 * Holds the ramp-adjustment output for one track, identified by adjustment, sub-adjustment and
 * track numbers, with a disposition that starts as UNPROCESSED. The sub-adjustment output creates
 * these through addNewTrack, merges them by track number and counts them by disposition. Display
 * text and completion amounts come straight from the base class.
 */
package com.dalnonex.common.maestro.webservice;

import org.codehaus.xfire.aegis.type.java5.XmlType;

@XmlType(namespace="http://webservice.maestro.dalnonex.com", extensibleAttributes=false, extensibleElements=false)
public class ICRampAdjustOutputTrack extends ICRampAdjustOutputBase {

	//--------------------------------------
	// Accessors
	//--------------------------------------

	public long getAdjustmentNumber() {
		return this.adjustmentNumber;
	}

	public void setAdjustmentNumber(long newAdjustmentNumber) {
		this.adjustmentNumber = newAdjustmentNumber;
	}

	public int getSubAdjustmentNumber() {
		return this.subAdjustmentNumber;
	}

	public void setSubAdjustmentNumber(int newSubAdjustmentNumber) {
		this.subAdjustmentNumber = newSubAdjustmentNumber;
	}

	public int getTrackNumber() {
		return this.trackNumber;
	}

	public void setTrackNumber(int newTrackNumber) {
		this.trackNumber = newTrackNumber;
	}

	public ICRampAdjustOutputTrackDisposition getDisposition() {
		return this.disposition;
	}

	public void setDisposition(ICRampAdjustOutputTrackDisposition newDisposition) {
		this.disposition = newDisposition;
	}

	//--------------------------------------
	// Methods
	//--------------------------------------

	public synchronized void appendDisplayText(String name, String newText) {
		// Uses the same rule as the sub-adjustment key with the track number appended, so
		// adjustment 7, sub-adjustment 2 and track 5 give "7.2.5". A negative sub-adjustment
		// number gives a null key whatever the track number is.
		final String key = subAdjustmentNumber < 0 ? null : (adjustmentNumber + "." + subAdjustmentNumber + "." + trackNumber);

		appendText(key, name, newText);
	}

	/**
	 * Holds the shared merge lock, then both monitors. After the base merge, other's disposition
	 * replaces this one, so the last merge wins.
	 */
	public void mergeFrom(ICRampAdjustOutputTrack other) {
		synchronized (MERGE_LOCK) {
			synchronized (this) {
				synchronized(other) {
					super.mergeFrom(other);
					// The disposition is copied unconditionally, so merging in a track still at
					// UNPROCESSED sets this one back to UNPROCESSED.
					this.disposition = other.disposition;
				}
			}
		}
	}

	@Override
	public String constructFullDisplayText () {
		return super.constructFullDisplayText();
	}

	@Override
	public ICRampAdjustCompletionAmount constructCompositeCompletionAmount () {
		return super.constructCompositeCompletionAmount(); // Get my value
	}

	@Override
	public String toString() {
		String result = "adjustmentNumber=" + this.adjustmentNumber;
		result += ", subAdjustmentNumber=" + this.subAdjustmentNumber;
		result += ", trackNumber=" + this.trackNumber;
		result += ", disposition=" + this.disposition.toString();
		result += ", " + super.toString();

		return result;
	}

	//--------------------------------------
	// Members
	//--------------------------------------
	private static final long serialVersionUID = 1L;
	private long adjustmentNumber = -1;
	private int subAdjustmentNumber = -1;
	private int trackNumber = -1;
	/**
	 * The UNPROCESSED default lands in the default branch of the sub-adjustment's disposition
	 * count.
	 */
	private ICRampAdjustOutputTrackDisposition disposition = ICRampAdjustOutputTrackDisposition.UNPROCESSED;
}
