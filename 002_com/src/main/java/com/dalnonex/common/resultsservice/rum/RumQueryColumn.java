package com.dalnonex.common.resultsservice.rum;

/**
 * Interface for columns returned by the Rum queries
 * This interface is just a marker, the intent is to
 * ensure the type safety of the values accessed in the rows by using only the columns enum keys
 *
 * This interface should be implemented only by classes that implement Enum
 * ex.
 *
 *	public enum Columns implements RumQueryColumn
 */
public interface RumQueryColumn {}
