package com.dalnonex.common.databaseaccessor;

/**
 * Options for query execution.
 */
public class QueryOptions
{
	/**
	 * maxRows and startRow stay at -1 and outputFormat stays null until they are set.
	 */
	private int                maxRows         = -1;    // maximum number of rows to return
	private int                startRow        = -1;    // first row to return
	private DatabaseConnection.OutputFormat outputFormat = null;    // type of output to return
	/**
	 * This is a separate literal from DbConstants.DEFAULT_EXECUTION_TIMEOUT_SECONDS, which also
	 * holds 60; changing one does not change the other.
	 */
	private int                timeoutSeconds  = 60;    // number of seconds to allow for overall execution
	
	public int getMaxRows() {
		return maxRows;
	}
	public void setMaxRows(int maxRows) {
		this.maxRows = maxRows;
	}
	public int getStartRow() {
		return startRow;
	}
	public void setStartRow(int startRow) {
		this.startRow = startRow;
	}
	public DatabaseConnection.OutputFormat getOutputFormat() {
		return outputFormat;
	}
	public void setOutputFormat(DatabaseConnection.OutputFormat outputFormat) {
		this.outputFormat = outputFormat;
	}
	public int getTimeoutSeconds() {
		return timeoutSeconds;
	}
	public void setTimeoutSeconds(int timeoutSeconds) {
		this.timeoutSeconds = timeoutSeconds;
	}
	
}
