package com.dalnonex.common.externaldata.introscopeplugin;

/**
 * Splits a request path into a three-segment agent name and the metric path after it; the last
 * segment is the metric name.
 */
public final class IntroscopePath {
	
	// I N S T A N C E   V A R I A B L E S
	
	private String[] segments;
	
	// I N I T I A L I Z A T I O N
	
	public IntroscopePath(String[] path) {
		if (path == null) {
			throw new NullPointerException();
		}
		this.segments = path;
	}
	
	public IntroscopePath(String path) {
		if (path == null) {
			throw new NullPointerException();
		}
		// String.split drops trailing empty strings, so "a|b|" gives two segments.
		this.segments = path.split("\\|");
	}

	// P U B L I C   M E T H O D S

	public boolean isEmpty() {
		return segments.length == 0;
	}
	
	public int size() {
		return segments.length;
	}
	
	public String getSegment(int i) {
		return segments[i];
	}
	
	public boolean hasCompleteAgentName() {
		return segments.length >= 3;
	}
	
	public boolean hasMetricName() {
		return segments.length >= 4;
	}
	
	/**
	 * Always three '|'-separated parts, each escaped, with "(.*)" for missing ones. For example,
	 * ["top"] gives "top\|(.*)\|(.*)".
	 */
	public String agentRegex() {
		StringBuilder path = new StringBuilder();
		final int SEGMENTS = 3;
		for (int i = 0; i < SEGMENTS; i++) {
			if (i > 0) {
				// append separator
				path.append("\\|");
			}
			if (segments.length > i) {
				path.append(escapeRegex(segments[i]));
			}
			else {
				path.append("(.*)");
			}
		}
		return path.toString();		
	}
	
	public String metricRegex() {
		return escapeRegex(metricSpec());
	}
		
	/**
	 * Joins segments from index 3 onward with '|', with no ':' before the name.
	 */
	public String metricPath() {
		return join(segments, 3, segments.length);
	}
	
	/**
	 * Needs at least four segments. For example, ["a","b","c","m1","m2","n"] gives "m1|m2:n", and
	 * exactly four segments give ":n".
	 */
	public String metricSpec() {
		return join(segments, 3, segments.length-1) + ":" + segments[segments.length-1];
	}
	
	// P R I V A T E   M E T H O D S
	
	private String escapeRegex(String s) {
		s = s.replaceAll("\\(","\\\\(");
		s = s.replaceAll("\\)","\\\\)");
		s = s.replaceAll("\\%","\\\\%");
		s = s.replaceAll("\\|","\\\\|");
		return s;
	}
	
	private String join(String[] A, int from, int to) {
		StringBuilder buf = new StringBuilder();
		for (int i = from; i < to; i++) {
			buf.append(A[i]);
			// No separator after the last element.
			if (i < to -1) buf.append("|");
		}
		return buf.toString();	
	}
	
}
