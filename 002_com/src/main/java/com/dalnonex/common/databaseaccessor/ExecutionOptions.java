package com.dalnonex.common.databaseaccessor;

import com.dalnonex.common.databaseaccessor.DatabaseAccessor.OutputOption;

/**
 * The <tt>ExecutionOptions</tt> class defines a container for all options that can alter a SQL statement's
 * execution. Other options not related to the actual SQL statement execution may be invoked outside of
 * this class.
 *
 */
public class ExecutionOptions {
  /**
   * The maximum number of rows that can be returned by a SQL query.
   */
  private int maxRows = -1;
  
  /**
   * The number of records read from the database per roundtrip.
   */
  private int fetchSize = -1;
  
  /**
   * The output option for the query.
   */
  private OutputOption outputOption = null;
  
  /**
   * The time in seconds to wait for the database operation used to execute the statement to complete.
   */
  private int timeout = DatabaseAccessorConstants.DEFAULT_EXECUTION_TIMEOUT;
  
  /**
   * The default constructor for the execution options class.
   */
  public ExecutionOptions() {
    
  }
  
  /**
   * Returns the maximum number of rows that can be returned from a SQL query.
   * @return The maximum number of rows that can be returned.
   */
  public int getMaxRows() {
    // Returns -1 unless setMaxRows was called. No value is range-checked in this class.
    return maxRows;
  }
  
  /**
   * Sets the maximum number of rows that can be returned from a SQL query.
   * @param maxRows The maximum number of rows that can be returned.
   */
  public void setMaxRows(int maxRows) {
    this.maxRows = maxRows;
  }
  
  /**
   * Returns the number of records read from database per roundtrip.
   * @return The number of records read from database per roundtrip.
   */
  public int getFetchSize() {
    // Also -1 by default. DatabaseAccessorConstants.MAX_FETCH_SIZE is not applied here.
    return fetchSize;
  }
  
  /**
   * Sets the number of records read from database per roundtrip 
   * @param fetchSize The number of records read from database per roundtrip.
   */
  public void setFetchSize(int fetchSize) {
    this.fetchSize = fetchSize;
  }
  
  /**
   * Returns the output option for the query.
   * @return The output option for the query.
   */
  public OutputOption getOutputOption() {
    // Null until setOutputOption is called, so readers of this value must handle null.
    return outputOption;
  }
  
  /**
   * Sets the output option for the query.
   * @param outputOption The output option for the query.
   */
  public void setOutputOption(OutputOption outputOption) {
    this.outputOption = outputOption;
  }
  
  /**
   * Returns the time in seconds to wait for the database operation used to execute the
   * statement to complete.
   * @return The time in seconds to wait for the database operation used to execute the
   * statement to complete.
   */
  public int getTimeout() {
    // Defaults to DEFAULT_EXECUTION_TIMEOUT, which is 60 seconds.
    return timeout;
  }
  
  /**
   * Sets the time in seconds to wait for the database operation used to execute the
   * statement to complete.
   * @param timeout The time in seconds to wait for the database operation used to execute the
   * statement to complete.
   */
  public void setTimeout(int timeout) {
    // Stored as given. Zero and negative values are not rejected here.
    this.timeout = timeout;
  }
}
