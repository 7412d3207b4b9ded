package com.dalnonex.common.databaseaccessor;

import java.io.PrintWriter;
import java.io.Writer;
import java.util.List;

/**
 * Write rows of values as comma-separated lines, each terminated by the platform line separator.
 *
 *   - Values containing a carriage return, line feed, double quote or comma are double-quoted.
 *   - Quotes inside quoted values are escaped as two quote characters ("").
 *   - Null values are written as the null marker.
 */
public class CsvWriter
{
	/**
	 * Marker string telling a client that the field represents a null value, and not an empty string.
	 */
	public static final String NULL_MARKER = "\\N";

	/** Field separator in CSV row. */
	public static final char   COMMA           = ',';
	/** Quote character that precedes and follows escaped fields. */
	public static final char   QUOTE           = '\"';
	/** Carriage return; a value containing it is quoted. */
	public static final char   CARRIAGE_RETURN = '\r';
	/** Line feed; a value containing it is quoted. */
	public static final char   LINE_FEED       = '\n';

	/**
	 * Always non-null after construction, so flush and hasError need no null check.
	 */
	private PrintWriter writer;

	/**
	 * Create a new CSV formatter that writes to the specified Writer interface.
	 * @param writer The output writer.
	 * @throws DatabaseException if the writer is null.
	 */
	public CsvWriter(Writer writer) throws DatabaseException
	{
		if (writer == null)
			throw new DatabaseException("CommonException.DatabaseAccessor.CSVFormatterNullWriterException");

		// PrintWriter does not throw IOException on write; failures surface only through hasError.
		this.writer = new PrintWriter(writer);
	}

	/**
	 * Close the underlying print writer.
	 */
	public void close()
	{
		if (writer != null)
		{
			writer.flush();
			// Closing the PrintWriter also closes the Writer passed to the constructor.
			writer.close();
		}
	}

	/**
	 * Flush the contents of the underlying print writer.
	 */
	public void flush()
	{
		writer.flush();
	}

	/**
	 * Utility to determine error status by checking for and returning any I/O error status
	 * from the underlying PrintWriter.
	 */
	public boolean hasError()
	{
		// checkError flushes first, then reports whether any earlier write or flush failed.
		return writer.checkError();
	}

	/**
	 * Write fields for multiple rows and one or more values per row.
	 * @param rows    The rows to write.
	 */
	public void writeRows(List<String[]> rows)
	{
		if (rows != null && rows.size() > 0)
		{
			// for each row, write a new CSV line
			for (String[] row : rows)
				writeRow(row);
		}
	}

	/**
	 * Write fields for a single row and one or more values per row.
	 * @param values  The values for one row.
	 */
	public void writeRow(String[] values)
	{
		// format the values of the row
		StringBuilder buffer = new StringBuilder();
		// A null or empty array still writes a line separator, producing a blank line.
		if (values != null && values.length > 0)
		{
			for (int i = 0; i < values.length; i++)
			{
				if (i > 0)
					buffer.append(COMMA);

				// Null is written as \N, while an empty string writes nothing between commas, so
				// readers can tell them apart. For example, {"a", null, ""} becomes a,\N, followed
				// by the separator.
				if (values[i] == null)
					buffer.append(NULL_MARKER);
				else
					buffer.append(quoteValue(values[i]));
			}
		}

		// terminate the row
		buffer.append(DbConstants.LINE_SEPARATOR);

		// write the row
		writer.write(buffer.toString());
	}

	/**
	 * Return a value prepared for use within a CSV row.
	 * @param value   The value to prepare.
	 * @return The prepared value.
	 */
	private String quoteValue(String value)
	{
		// For example, a,b becomes "a,b" and he"y becomes "he""y". Values without special
		// characters are returned unchanged.
		String result = value;

		// quote the value if it contains special characters
		if (needsQuoting(value))
		{
			// The initial capacity covers the two surrounding quotes; doubled inner quotes may
			// grow the builder.
			final StringBuilder buffer = new StringBuilder(value.length() + 2);
			{
				buffer.append(QUOTE);
				buffer.append(escapeQuotes(value));
				buffer.append(QUOTE);
			}
			result = buffer.toString();
		}

		return result;
	}

	/**
	 * Return true if the value should be quoted because it contains a special character.
	 * @param value   The value to test.
	 * @return True if the value contains at least one special character.
	 */
	private boolean needsQuoting(String value)
	{
		// Leading or trailing spaces do not trigger quoting, so they are written as they are.
		return (   value.indexOf(CsvWriter.CARRIAGE_RETURN) != -1
				|| value.indexOf(CsvWriter.LINE_FEED      ) != -1
				|| value.indexOf(CsvWriter.QUOTE          ) != -1
				|| value.indexOf(CsvWriter.COMMA          ) != -1);
	}

	/**
	 * Return a string buffer containing the input value with each double-quote character converted to a
	 * pair double-quote characters.
	 * @param value   The value to escape.
	 * @return The escaped value as a string builder.
	 */
	private StringBuilder escapeQuotes(String value)
	{
		StringBuilder buffer = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); ++i)
		{
			char ch = value.charAt(i);
			if (ch == QUOTE)
				buffer.append(QUOTE);
			buffer.append(ch);
		}
		return buffer;
	}
}
