package com.dalnonex.common.databaseaccessor;

import java.util.HashMap;
import java.util.Properties;

/**
 * This interface defines a database accessor facade. Classes implementing this interface may implement this
 * interface's data as they see fit and convert query results to various formats as desired.
 *
 */
public interface DatabaseAccessor {
  
  /**
   * The <tt>OutputOption</tt> enumerated type represents this action's options for returning data
   * to the calling process.
   * 
   * @attr EXECUTE_ONLY     No results will be returned regardless of an operation's update row count
   *                        or result set returned.
   * @attr SUMMARY          Only a summary of the result set will be returned. The summary contains the
   *                        size of the result set and the row count of the result set.
   * @attr READ_AND_DISCARD A summary of the result set will be returned. The summary contains the result
   *                        set size and row count of the result set. The result set will be read, but not
   *                        returned.
   * @attr CSV              The SQL results will be converted to CSV format and returned without column
   *                        names.
   * @attr CSV_WITH_HEADER  The SQL results will be converted to CSV format and returned with a header
   *                        row that lists the column names.
   * @attr XML              The SQL results will be converted to a well-defined XML format.
   * @attr JSON             The SQL results will be converted to a well-defined JSON format.
   */
  static public enum OutputOption {
    /**
     * Each string is the name accepted by parseXmlEnum. Names must stay unique, or a later
     * constant replaces an earlier one in the lookup map.
     */
    EXECUTE_ONLY("execute-only"),
    SUMMARY("summary"),
    READ_AND_DISCARD("read-and-discard"),
    CSV("csv"),
    CSV_WITH_HEADER("csv-with-header"),
    XML("xml"),
    XML_WITH_SUMMARY("xml-with-summary"),
    JSON("json"),
    JSON_WITH_SUMMARY("json-with-summary");
    
    // Dictionary used to quickly lookup the name of the output option.
    private static HashMap<String, OutputOption> BY_XML_NAME = new HashMap<String, OutputOption>();
    
    // Populate the dictionary for easy lookups.
    static {
      // The map is filled in a static block because an enum constructor cannot touch this
      // non-constant static field. The block runs after all constants exist.
      for (OutputOption code : OutputOption.values())
        if (code.xmlName != null)
          BY_XML_NAME.put(code.xmlName, code);
    }
    
    // The name of this enumerated type.
    private String xmlName;
    
    /**
     * Constructor for the OutputOption enumerated type.  Sets the name of the output option.
     * @param xmlName The name of the output option.
     */
    private OutputOption(String xmlName) {
      // Every constant passes a non-null name, so the null check in the static block never skips
      // one.
      this.xmlName = xmlName;
    }
    
    /**
     * Returns the name of the output option.
     * @return The name of the output option.
     */
    public String getName() {
      return xmlName;
    }
    
    /**
     * Parses the provided input value and returns the OutputOption associated with the supplied name.
     * @param xmlValue The name of the output option being requested.
     * @return The OutputOption associated with the supplied name.
     * @exception DatabaseException Thrown if the provided name does not match a valid OutputOption.
     */
    public static OutputOption parseXmlEnum(String xmlValue) throws DatabaseException {
      // The input is trimmed but matched case-sensitively, so " csv " is accepted and "CSV" is
      // not. A null argument throws NullPointerException from trim.
      OutputOption outputOption = BY_XML_NAME.get(xmlValue.trim());
      
      // The error carries the raw, untrimmed value the caller passed.
      if (outputOption == null)
        throw new DatabaseException("CommonException.DatabaseAccessor.InvalidOutoutOptionException", xmlValue);
      else
        return outputOption;
    }
  }
  
  /**
   * Connects to the database at url using the specified connection properties. If the attempt fails,
   * then an exception is thrown.
   * @param url       The URL specifying the database to connect to.
   * @param options   The Properties specifying any database connection options.
   * @throws DatabaseException Thrown if an error occurs connecting to the database.
   */
  public void connect(String url, Properties options) throws DatabaseException;
  
  
  /**
   * Disconnects from the database if there is an existing connection.
   * @throws DatabaseException Thrown if the disconnection generates an SQL execption; otherwise, nothing
   *                           happens if there is no established connection.
   */
  public void disconnect() throws DatabaseException;
  
  /**
   * Indicates whether there is an active connection to a database session.
   * @return  True if there is an active connection; otherwise, false.
   */
  public boolean isConnected();

  /**
   * Indicates whether the connection of this accessor has been closed by the caller
   * or by the driver due to some error.
   * @return  True if the connection to the database has been closed.
   */
  public boolean isClosed();

  /**
   * Executes a SQL statement against the connected database.
   * @param commandText The SQL statement to be executed.
   * @param options The execution options for the SQL statement.
   * @return A result containing information on the statement execution.
   * @throws DatabaseException Thrown if executing the SQL statement generates an exception.
   */
  public QueryResult execute(String commandText, ExecutionOptions options) throws DatabaseException;
  
  /**
   * Resets the database accessor so that new commands can be run through this object.
   */
  public void reset();
  
  /**
   * Sets the database's autocommit setting. If autocommit is enabled, then each SQL command executed is
   * automatically committed.  If autocommit is disabled, then each SQL command needs to be explicitly
   * committed.  If a commit is pending when autocommit is re-enabled, then that commit will be issued.
   * 
   * @param autoCommit    The new setting for the database's autocommit setting.
   * @return True if the the auto commit was previously disabled; otherwise, false.
   * @throws DatabaseException Thrown if an error occurs toggling the auto commit.
   */
  public boolean setAutoCommit(boolean autoCommit) throws DatabaseException;
  
  /**
   * Applies the timeout to all of the statements currently opened by this accessor.
   *
   * @param timeout The new timeout in seconds.
   * @return True if a statement or statements were modified; false if no statement exists.
   */
  public boolean applyTimeout(int timeout);
}
