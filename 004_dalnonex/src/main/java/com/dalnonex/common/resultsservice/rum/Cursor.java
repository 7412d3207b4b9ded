/*
 * Holds a read position made of a start timestamp, a serial number and an optional time window,
 * built from or written to a colon-separated string. The string constructor and toString use the
 * same shapes: three parts fill every field, a single part fills only the serial number. A
 * three-part or two-argument input whose serial number is null, empty, "null" or "0" leaves every
 * field null, and toString then returns null.
 */
package com.dalnonex.common.resultsservice.rum;

import com.dalnonex.common.util.interval.TimeInterval;

import java.io.Serializable;

public class Cursor implements Serializable {
	
	/**
	 * For Serializable compatibility
	 */
	private static final long serialVersionUID = 1L;
	
	private Long fromTimestamp = null;
	
	private String serialNumber = null;
	
	private TimeInterval timeWindow = null;
	
	public Cursor(String cursorStr) {
		
		// Null or empty input leaves all three fields null.
		if (cursorStr == null || cursorStr.isEmpty()) return;
		
		// "1500:ABC:window" splits into three elements; any count other than one or three, such as
		// "1500:ABC", leaves every field null.
		String[] elements = cursorStr.split(":");
		if (elements.length == 3) {
			String tsStr = elements[0];
			String sNumber = elements[1];
			String tw = elements[2];
			
			// A placeholder serial number returns before the timestamp is parsed, so a bad
			// timestamp beside it raises nothing.
			if (sNumber == null || sNumber.isEmpty() || sNumber.equals("null") || sNumber.equals("0")) return;
		
			// A non-numeric first part throws NumberFormatException from Long.parseLong.
			this.fromTimestamp = Long.parseLong(tsStr);
			this.serialNumber = sNumber;
			this.timeWindow = TimeInterval.parse(tw);
		}
		else if (elements.length == 1) {
			// The whole string becomes the serial number here, without the placeholder checks of
			// the three-part branch.
			this.serialNumber = cursorStr;
		}
	}
	
	public Cursor(Long fromTimestamp, String serialNumber) {
		
		// Both values are needed; if either is missing all fields stay null.
		if (fromTimestamp == null || serialNumber == null || serialNumber.isEmpty() || serialNumber.equals("null") || serialNumber.equals("0")) return;
		
		this.fromTimestamp = fromTimestamp;
		this.serialNumber = serialNumber;
	}
	
	public Cursor(Long fromTimestamp, String serialNumber, TimeInterval timeWindow) {
		this(fromTimestamp, serialNumber);

		// The window is stored even when the serial number was rejected, yet toString still
		// returns null because the serial number is null.
		if (timeWindow != null) this.timeWindow = timeWindow;
	}
	
	public void setFromTimestamp(Long fromTimestamp) {
		this.fromTimestamp = fromTimestamp;
	}
	
	public Long getFromTimestamp() {
		return fromTimestamp;
	}
	
	public String getSerialNumber() {
		return serialNumber;
	}
	
	public TimeInterval getTimeWindow() {
		return timeWindow;
	}
	
	@Override
	public String toString() {
		if (this.serialNumber == null) return null;
		// A cursor holding only a serial number writes just that serial number, the single-part
		// form the string constructor reads back.
		if (this.serialNumber != null && this.fromTimestamp == null && this.timeWindow == null) return this.serialNumber;
			
		return this.fromTimestamp + ":" + this.serialNumber + ":" + (this.timeWindow == null ? "null" : this.timeWindow.toRawString());
	}
}
