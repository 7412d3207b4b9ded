package com.dalnonex.common.misc;

/**
 * Produces '##:##:##.###' style duration string representations of milliseconds.
 * Null ZeroPadding is treated as ZeroPadding.INCLUDE_LEADING_ZEROS
 *
 */
public class DurationFormatter
{
	/**
	 * Specifies whether or not leading zeros should be included in returned Strings.
	 */
	public enum ZeroPadding
	{
		INCLUDE_LEADING_ZEROS, EXCLUDE_LEADING_ZEROS
	}
	
	/**
	 * Performs '##:##:##.###' style conversion
	 * 
	 * @param duration duration in milliseconds
	 * @param zeroPadding null defaults to ZeroPadding.INCLUDE_LEADING_ZEROS
	 * @return elapsed milliseconds as a duration string
	 */
	public static String formatDuration(long duration, ZeroPadding zeroPadding) {
		// Example: 3723004 ms gives "1:02:03.004". Hours are never zero-padded.
		StringBuilder buf = new StringBuilder();
		
		long hours = 0L;
		long minutes = 0L;
		long seconds = 0L;
		long ms = 0L;
		
		final long MILLISECONDS_IN_HOUR = 3600000L;
		
		if (duration >= MILLISECONDS_IN_HOUR) {
			hours = duration / MILLISECONDS_IN_HOUR;
			duration -= (MILLISECONDS_IN_HOUR * hours);
			
			buf.append(hours);
			buf.append(":");
		}
		else if (zeroPadding == null || (zeroPadding == ZeroPadding.INCLUDE_LEADING_ZEROS)) { // add leading zeroes
			buf.append("00:");
		}
		
		final long MILLISECONDS_IN_MIN = 60000L;
		
		if (duration >= MILLISECONDS_IN_MIN) {
			minutes = duration / MILLISECONDS_IN_MIN;
			duration -= (MILLISECONDS_IN_MIN * minutes);
		}
		
		if (minutes == 0) {
			// Once a higher field has been printed, lower fields are always padded to two digits,
			// whatever zeroPadding says.
			if ( (hours > 0) || (zeroPadding == null) || (zeroPadding == ZeroPadding.INCLUDE_LEADING_ZEROS) ) { // add leading zeroes
				buf.append("00:");
			}
		}
		else if (minutes < 10) {
			if ( (hours > 0) || (zeroPadding == null) || (zeroPadding == ZeroPadding.INCLUDE_LEADING_ZEROS) ) { // add leading zeroes
				buf.append("0");
			}
			
			buf.append(minutes);
			buf.append(":");
		}
		else {
			buf.append(minutes);
			buf.append(":");
		}
		
		final long MILLISECONDS_IN_SEC = 1000L;
		
		if (duration >= MILLISECONDS_IN_SEC) {
			seconds = duration / MILLISECONDS_IN_SEC;
			duration -= (MILLISECONDS_IN_SEC * seconds);
		}
		
		if (seconds == 0) {
			if ( (hours > 0) || (minutes > 0) || (zeroPadding == null) || (zeroPadding == ZeroPadding.INCLUDE_LEADING_ZEROS) ) { // add leading zeroes
				// With EXCLUDE_LEADING_ZEROS, 65004 ms gives "1:05.004" and 4 ms gives ".004".
				buf.append("00");
			}
		}
		else if (seconds < 10) {
			if ( (hours > 0) || (minutes > 0) || (zeroPadding == null) || (zeroPadding == ZeroPadding.INCLUDE_LEADING_ZEROS) ) { // add leading zeroes
				buf.append("0");
			}
			
			buf.append(seconds);
		}
		else {
			buf.append(seconds);
		}
		
		buf.append(".");
		ms = duration;
		
		// Milliseconds are always three digits, padded regardless of zeroPadding.
		if (ms == 0) {
			buf.append("000");
		}
		else if (ms < 10) {
			buf.append("00");
			buf.append(ms);
		}
		else if (ms < 100) {
			buf.append("0");
			buf.append(ms);
		}
		else {
			buf.append(ms);
		}
		
		return buf.toString();
	}
	
}
