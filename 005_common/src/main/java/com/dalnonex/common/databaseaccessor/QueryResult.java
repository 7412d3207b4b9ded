package com.dalnonex.common.databaseaccessor;

/**
 * The result of a query execution.
 */
public class QueryResult
{
	/** The output of the query. */
	private String output;

	/** Number of rows read. */
	private long rowsRead;

	/** Number of columns read. */
	private long columnsRead;

	/** Number of bytes read. */
	private long bytesRead;

	/** Start time of the query. */
	private long startTime;

	/** End time of the query. */
	private long endTime;

	/** true if the output was truncated. */
	private boolean truncated = false;

	public String getOutput() {
		return output;
	}

	/**
	 * All setters except setEndTime are protected, so only this package or subclasses can fill in
	 * a result; setEndTime is public.
	 */
	protected void setOutput(String output) {
		this.output = output;
	}

	public long getRowsRead() {
		return rowsRead;
	}

	protected void setRowsRead(long rowsRead) {
		this.rowsRead = rowsRead;
	}

	public long getColumnsRead() {
		return columnsRead;
	}

	protected void setColumnsRead(long columnsRead) {
		this.columnsRead = columnsRead;
	}

	public long getBytesRead() {
		return bytesRead;
	}

	protected void setBytesRead(long bytesRead) {
		this.bytesRead = bytesRead;
	}

	public long getStartTime() {
		return startTime;
	}

	protected void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public boolean isTruncated() {
		return truncated;
	}

	protected void setTruncated(boolean truncated) {
		this.truncated = truncated;
	}

}
