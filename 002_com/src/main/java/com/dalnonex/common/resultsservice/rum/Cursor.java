/*
 * Parses and prints a paging position that is either a bare serial number or a three-part string
 * of start timestamp, serial number and time window joined by colons. A serial of empty, "null" or
 * "0" means no position and leaves every field null. toString writes back the same forms the
 * String constructor reads.
 */
package com.dalnonex.common.resultsservice.rum;

import com.dalnonex.common.util.time.DateRange;

import java.io.Serializable;

public class Cursor implements Serializable {

	private static final long serialVersionUID = 1L;
	private Long fromTimestamp = null;
	private String serialNumber = null;
	private DateRange timeWindow = null;
	
	public Cursor(String cursor) {
		if (cursor == null || cursor.isEmpty()) {
			return;
		}
		// Only three pieces or one piece are accepted; two pieces such as "5:abc" leave the cursor
		// empty.
		String [] pieces = cursor.split(":");
		if (pieces.length == 3) {
			String timestampStr = pieces[0];
			String serialNumberStr = pieces[1];
			String timeWindowStr = pieces[2];
			if (serialNumberStr != null && !serialNumberStr.isEmpty() && !serialNumberStr.equals("null") && !serialNumberStr.equals("0")) {
				// A non-numeric first piece makes Long.parseLong throw NumberFormatException out
				// of the constructor.
				fromTimestamp = Long.parseLong(timestampStr);
				serialNumber = serialNumberStr;
				timeWindow = DateRange.parse(timeWindowStr);
			}
		} else if(pieces.length == 1) {
			serialNumber = cursor;
		}
	}
	
	public Cursor(Long fromTimestamp, String lastSerialNumber) {
		if (fromTimestamp == null || lastSerialNumber == null || lastSerialNumber.isEmpty() || lastSerialNumber.equals("null") || lastSerialNumber.equals("0")) {
			return;
		}
		this.fromTimestamp = fromTimestamp;
		this.serialNumber = lastSerialNumber;
	}
	public Cursor(Long fromTimestamp, String lastSerialNumber, DateRange timeWindow) {
		this(fromTimestamp, lastSerialNumber);
		// The window is stored even when the two-argument constructor rejected the serial, leaving
		// a cursor whose toString is null.
		if (timeWindow != null) {
			this.timeWindow = timeWindow;
		}
	}
	public void setFromTimestamp(Long timestamp) {
		fromTimestamp = timestamp;
	}
	public Long getFromTimestamp() {
		return fromTimestamp;
	}
	public String getSerialNumber() {
		return serialNumber;
	}
	public DateRange getTimeWindow() {
		return timeWindow;
	}
	public String toString() {
		if (serialNumber == null) {
			return null;
		} else if (serialNumber != null && fromTimestamp == null && timeWindow == null) {
			return serialNumber;
		} else {
			return fromTimestamp  + ":" + serialNumber + ":" + (timeWindow == null ? "null" : timeWindow.toKey());
		}
	}
}
