package com.dalnonex.common.databaseaccessor;

/**
 * The <tt>QueryResult</tt> class represents the output of the execution of a SQL statement.
 *
 */
public class QueryResult {
  /**
   * The message returned by a JDBC implementation (e.g., "56 rows updated")
   */
  private String message;
  
  /**
   * The byte count of data returned by a SQL command
   */
  private long byteCount;
  
  /**
   * Tells whether the query has returned all rows or more results are available to be fetched.
   */
  private boolean complete;
  
  /**
   * The default constructor for the <tt>QueryResult</tt> class.
   */
  public QueryResult() {
    // A new result starts incomplete, with a null message and a byte count of 0, until the setters
    // fill it.
    complete = false;
  }
  
  /**
   * Returns the message returned by a JDBC implementation (e.g., "56 rows updated").
   * @return A message summarizing the result of a SQL operation.
   */
  public String getMessage() {
    return this.message;
  }
  
  /**
   * Sets the message returned by a JDBC implementation (e.g., "56 rows updated")
   * @param message A message summarizing the result of a SQL operation.
   */
  protected void setMessage(String message) {  
    // The setters are protected, so only this package and subclasses can change a result.
    this.message = message;
  }
  
  /**
   * Returns the byte count of data returned by a SQL command.
   * @return The byte count of data returned.
   */
  public long getByteCount() {
    return this.byteCount;
  }
  
  /**
   * Sets the byte count of data returned by a SQL command
   * @param byteCount The byte count of data returned.
   */
  protected void setByteCount(long byteCount) {
    this.byteCount = byteCount;
  }
  
  /**
   * Tells whether the query has returned all rows or more results are available to be fetched.
   * @return true if the query has returned all rows
   */
  public boolean isComplete() {
    return this.complete;
  }
  
  /**
   * Sets complete to <tt>true</tt> when all rows included in the result set have been returned, otherwise <tt>false.</tt>
   * @param complete
   */
  protected void setComplete(boolean complete) {  
    // Must be set to true explicitly. Nothing else in this class marks a result complete.
    this.complete = complete;
  }
}
