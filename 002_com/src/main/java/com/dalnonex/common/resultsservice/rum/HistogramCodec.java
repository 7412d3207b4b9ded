/*
 * Converts a fixed-length int histogram to and from a brace-wrapped, comma-separated ASCII string
 * such as {4,0,7}. The parsing constructors fill an internal array sized Percentiles.bucketCount.
 * format and withValues instead install the caller's array by reference, and toString, toBytes and
 * toBoxedArray read whichever array is held.
 */
package com.dalnonex.common.resultsservice.rum;

import java.io.UnsupportedEncodingException;

/** Helper for histogram encoding. */
public class HistogramCodec {

    /** Default/expected charset for histograms. */
    private static final String charset = "ASCII";

    private int[] values = new int[Percentiles.bucketCount];


    /**
     * Returns the array, or null if none of its values is positive.
     */
    public static int[] nullIfAllZero(int[] _histogram) {
        // Example: {0,-2,0} returns null and {0,3} returns the same array; an empty array also
        // returns null.
        boolean isEmpty = true;

        for (int i = 0; i < _histogram.length; i++) {
            int value = _histogram[i];
            if (value > 0) {
                isEmpty = false;
                break;
            }
        }

        if (isEmpty) {
            return null;
        }

        return _histogram;
    }

    /**
     * Decode in one go.
     */
    public static int[] decode(byte[] _bytes) {
        return new HistogramCodec(_bytes).getValues();
    }


    /**
     * Encode an array.
     */
    public static String format(int[] _values) {
        HistogramCodec codec = new HistogramCodec();
        codec.values = _values;
        return codec.toString();
    }


    public HistogramCodec() {
    }

    public HistogramCodec(byte[] _bytes) {
        this(asciiToString(_bytes));
    }

    /**
     * Null, empty or "{}" input leaves every value at 0. Otherwise one outer brace pair is
     * stripped and exactly the first bucketCount tokens are parsed. Fewer tokens throw
     * ArrayIndexOutOfBoundsException, extra tokens are ignored, and spaces around a number make
     * parseInt throw NumberFormatException.
     */
    public HistogramCodec(String _histgramString) {
        if (_histgramString == null || _histgramString.isEmpty() || _histgramString.equals("{}")) {
            return;
        }

        // Parse CSV
        String[] tokens = _histgramString.replaceAll("^\\{(.*)\\}$", "$1").split(",");
        for (int i = 0; i < Percentiles.bucketCount; i++) {
            values[i] = Integer.parseInt(tokens[i]);
        }
    }

    /**
     * Copies into the fixed-size array, so input longer than bucketCount throws
     * ArrayIndexOutOfBoundsException and shorter input leaves trailing zeros.
     */
    public HistogramCodec(int[] _values) {
        for (int i = 0; i < _values.length; i++) {
            int value = _values[i];
            values[i] = value;
        }
    }


    public int[] getValues() {
        return values;
    }

    public HistogramCodec withValues(int[] _values) {
        values = _values;
        return this;
    }


    /**
     * Returns the values as a boxed array.
     */
    public Integer[] toBoxedArray() {
        // Reads exactly bucketCount entries, so a shorter array installed through withValues or
        // format makes this throw.
        Integer[] boxedArray = new Integer[Percentiles.bucketCount];
        for (int i = 0; i < Percentiles.bucketCount; i++) {
            boxedArray[i] = values[i];
        }
        return boxedArray;
    }


    /**
     * CSV encoding, as '{' + .join(',') + '}'.
     */
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append('{');
        // The first value is written before the loop, so an array of length 0 throws here.
        builder.append(values[0]);
        for (int i = 1; i < values.length; i++) {
            builder.append(',');
            builder.append(values[i]);
        }
        builder.append('}');
        return builder.toString();
    }

    public byte[] toBytes() {
        try {
            String strValue = this.toString();
            if (strValue == null || strValue.isEmpty()) {
                return null;
            }

            return strValue.getBytes(this.charset);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }


    private static String asciiToString(byte[] byteStr) {
        try {
            return byteStr == null ? null : new String(byteStr, HistogramCodec.charset);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

}
