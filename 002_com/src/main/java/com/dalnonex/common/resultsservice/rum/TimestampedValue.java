package com.dalnonex.common.resultsservice.rum;

import java.io.Serializable;

/**
 * Represents a commonly used custom value used in beacons. This value
 * is prefixed by a timestamp.
 */
public class TimestampedValue implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long timestamp = null;
    private String value = null;

    /**
     * Constructs an instance from a timestamp-colon-value string, e.g. "123456:trace".
     */
    public TimestampedValue(String _valueWithTimestamp) {
        if (_valueWithTimestamp == null || _valueWithTimestamp.isEmpty()) {
            return;
        }

        // The limit of 2 keeps later colons in the value: "123:a:b" gives timestamp 123 and value
        // "a:b". Input with no colon leaves both fields null.
        String[] parts = _valueWithTimestamp.split(":", 2);
        if (parts.length != 2) {
            return;
        }

        String timestampString = parts[0];
        String valueString = parts[1];
        // Empty, "null" and "0" values count as absent. This check runs before the timestamp is
        // parsed, so "abc:0" returns quietly instead of throwing.
        if (valueString == null || valueString.isEmpty() || valueString.equals("null") || valueString.equals("0")) {
            return;
        }

        // A non-numeric or empty timestamp, such as ":x", throws NumberFormatException.
        timestamp = Long.parseLong(timestampString);
        value = valueString;
    }

    /**
     * Constructs an instance using a timestamp and value.
     */
    public TimestampedValue(Long _timestamp, String _value) {
        if (_timestamp == null || _value == null || _value.isEmpty() || _value.equals("null") || _value.equals("0")) {
            return;
        }
        timestamp = _timestamp;
        value = _value;
    }

    /**
     * Sets the timestamp.
     */
    public void setTimestamp(Long _timestamp) {
        timestamp = _timestamp;
    }

    /**
     * Returns the timestamp.
     */
    public Long getTimestamp() {
        return timestamp;
    }

    /**
     * Returns the value.
     */
    public String getValue() {
        return value;
    }

    /**
     * Returns a timestamp-colon-value string.
     */
    public String toString() {
        // If either part is missing, this returns null rather than the text "null".
        if (timestamp == null || value == null) {
            return null;
        }

        return timestamp + ":" + value;
    }
}
