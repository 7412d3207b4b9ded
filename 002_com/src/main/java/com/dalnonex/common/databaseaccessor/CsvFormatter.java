package com.dalnonex.common.databaseaccessor;

import java.io.PrintWriter;
import java.io.Writer;
import java.util.List;

/**
 * The CsvFormatter class writes the output of a database read request in CSV format.
 * The comma is the delimiter and a SQL NULL value is written as a reserved NULL text.
 */
public class CsvFormatter {
	/**
	 * NULL is written unquoted as backslash-N. A string value that is literally \N contains no
	 * character that forces quoting, so it is written the same way.
	 */
	public final static String NULL_TEXT = "\\N";    // '\N' marks a NULL value
	public final static char COMMA = ',';
	public final static char QUOTE = '"';
	
	public final static char CARRIAGE_RETURN = '\r';
	public final static char LINE_FEED = '\n';

  private PrintWriter writer;
  
  /**
   * Constructor for the CsvFormatter class.  Sets the writer to be the
   * writer passed in as a parameter.
   * @param writer The writer object that will be used to write the CSV output.
   * @throws DatabaseException
   */
  public CsvFormatter(Writer writer) throws DatabaseException {
  	// A null writer is rejected here, so later writes never see a null writer field.
  	if(writer != null)
    this.writer = new PrintWriter(writer);
  	else
  		throw new DatabaseException("CommonException.DatabaseAccessor.CSVFormatterNullWriterException");
  }
  
  /**
   * Flushes and closes the PrintWriter object.
   */
	public void close() {
		// Flushes before closing so buffered rows reach the underlying writer.
		if (this.writer != null) {
      this.writer.flush();
			this.writer.close();
		}
	}
  
  /**
   * Flushes the writer.
   */
  public void flush() {
    this.writer.flush();
  }
  
  /**
   * @return true if the PrintWriter has encountered an error.
   */
  public boolean hasError() {
    // PrintWriter never throws IOException on write. This flag is the only way to learn that a
    // write failed.
    return this.writer.checkError();
  }
  
  /**
   * Writes a list of csv values to the writer specified when the object
   * was instantiated.
   * @param allRows The list of csv values to be written.
   */
	public void writeAll(List<String[]> allRows) {
		// A null or empty list writes nothing, not even a line separator.
		if ((allRows != null) && (allRows.size() > 0)) {
			for(String[] row : allRows)
      {
				this.writeRow(row);
			}
		}
	}
	
  /**
   * Writes one row of columnar csv data to the writer specified when the
   * object was instantiated. The <tt>nextLine</tt> array contains one
   * element per column. If the element of any column is <tt>null</tt>,
   * a reserved CSV NULL value is substituted for that column.
   * @param nextLine The array containing <tt>0</tt> or more data elements,
   *                 one element per column, to write to the writer.
   */
	public void writeRow(String[] nextLine) {
    StringBuilder rowText = new StringBuilder();
    
    // A null or zero-length row still gets a line separator, which produces a blank line.
    if ((nextLine != null) && (nextLine.length > 0)) {
      // The row has at least one value, format the row elements
      // and append to the row text.
      for (int i = 0; i < nextLine.length; i++) {
        // Add a comma to the string if the element isn't the first value in the row.
        if(i > 0) {
          rowText.append(COMMA);
        }
        // If the current element is null, replace it with the NULL text;
        // otherwise, append the escaped element.
        if(nextLine[i] == null) {
          rowText.append(NULL_TEXT);
        } else {
          rowText.append(escapeField(nextLine[i]));
        }
      }
    }
    // Append the line separator and write the row to the stream.
    rowText.append(DatabaseAccessorConstants.LINE_SEPARATOR);
    
    // Rows end with the platform line separator, for example "\r\n" on Windows, not a fixed CSV
    // terminator.
    this.writer.write(rowText.toString());
  }
  
  /**
   * Returns the field quoted, with its quotes escaped, if it contains any
   * delimiters (commas, quotes, carriage returns, and line feeds).
   * 
   * @param field The value being parsed.
   * @return Returns the properly escaped string.
   */
  private String escapeField(String field)
  {
    // If the field does not contain any delimiters, return the field as-is.
    if (!needsQuoting(field))
      return field;
    
    // The field needs to be quoted, so allocate space for the quotes and replace 
    // all quotes with an escaped quote in the field before returning the field 
    // string.  
    StringBuilder resultField = new StringBuilder(field.length() + 2);
    
    // Example: the field a,"b is written as "a,""b".
    resultField.append(QUOTE);
    resultField.append(escapeQuotes(field));        
    resultField.append(QUOTE);
    
    return resultField.toString();
  }
  
  /**
   * Determines whether the field contains any delimiters that must be escaped.
   * 
   * @param field The field being parsed.
   * @return True if the field contains any of the delimiters; otherwise, false.
   */
  private boolean needsQuoting(String field)
  {
    // Only CR, LF, quote and comma trigger quoting. Leading or trailing spaces are written as-is.
    return (field.indexOf(CARRIAGE_RETURN) != -1) || (field.indexOf(LINE_FEED) != -1) ||
           (field.indexOf(QUOTE) != -1) || (field.indexOf(COMMA) != -1);
  }
  
  /**
   * Parse over the field changing existing quotes into escaped quotes; all other
   * characters are appended as-is.
   * 
   * @param field The field being parsed.
   * @return A string builder containing the field with all quotes escaped.
   */
  private StringBuilder escapeQuotes(String field)
  {
    // Create a string buffer sized to the length of the field - we may need to grow this if
    // escaping any quotes, but it should be OK to start with this size.
    StringBuilder sb = new StringBuilder(field.length()); 
    
    for (int i = 0; i < field.length(); i++) {
      char currentChar = field.charAt(i);
      
      // If the current character is a quote, add a second one.
      if (currentChar == QUOTE) {
        // Doubling each quote keeps the field parseable. For example, say "hi" becomes say ""hi""
        // inside the outer quotes.
        sb.append(QUOTE);
      }
      
      // Append the current character.
      sb.append(currentChar);
    }

    return sb;
  }
}
