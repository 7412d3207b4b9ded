package com.dalnonex.common.databaseaccessor;

import java.util.HashMap;
import java.util.Properties;

/**
 * A connection to a database.
 */
public interface DatabaseConnection
{
	/**
	 * Connect to the database specified by the URL and using the properties.
	 * @param url         The URL specifying what database (service, table) to connect to.
	 * @param properties  User, password, etc.
	 * @throws DatabaseException if there is any issue with the connection.
	 */
	public void connect(String url, Properties properties) throws DatabaseException;

	/**
	 * Disconnect from the database.
	 * @throws DatabaseException if there is any issue with the connection.
	 */
	public void disconnect() throws DatabaseException;

	/**
	 * Return true if there is an active connection to the database.
	 */
	public boolean isConnected();

	/**
	 * Return true if the connection is closed.
	 */
	public boolean isClosed();

	/**
	 * Execute the SQL statement;
	 *
	 * @param sql          The query to execute.
	 * @param queryOptions Options for query execution.
	 * @return The query result.
	 * @throws DatabaseException if there is any problem executing the SQL.
	 */
	public QueryResult executeQuery(String sql, QueryOptions queryOptions) throws DatabaseException;

	/**
	 * Any cleanup done.
	 */
	public void reset();

	/**
	 * Set autoCommit.
	 *
	 * @param newAutoCommit The new setting for autoCommit.
	 * @throws DatabaseException if there is any problem with the connection.
	 */
	public boolean setAutoCommit(boolean newAutoCommit) throws DatabaseException;

	/**
	 * Set the overall timeout on the prepared statement, to be used by all subsequent calls to this
	 * object - close results sets, updateCount, getMoreResult calls, etc.
	 *
	 * @param seconds The new timeout, in seconds.
	 */
	public boolean applyTimeout(int seconds);

	/**
	 * Type of output to return from the query.
	 */
	public enum OutputFormat
	{
		EXECUTE_ONLY           ("execute-only"),
		SUMMARY                ("summary"),
		READ_AND_DISCARD       ("read-and-discard"),
		CSV                    ("csv"),
		CSV_WITH_HEADER        ("csv-with-header"),
		XML                    ("xml"),
		XML_WITH_SUMMARY       ("xml-with-summary"),
		JSON                   ("json"),
		JSON_WITH_SUMMARY      ("json-with-summary");

		/**
		 * Filled by the static block below rather than by the constructor, because enum constants
		 * are built before this field is initialized and could not reach it.
		 */
		private static HashMap<String, OutputFormat> BY_NAME = new HashMap<String, OutputFormat>();

		/** Name of the format as used in text. */
		private String xmlName = null;

		/** @param formatName Name of the format as used in text. */
		private OutputFormat(String formatName)
		{
			this.xmlName = formatName;
		}

		/** @return Name of the format. */
		public String getName()
		{
			return this.xmlName;
		}

		/** @return The format with the given (trimmed) name. */
		public static OutputFormat parseXmlEnum(String name) throws DatabaseException
		{
			// A null name throws NullPointerException here rather than DatabaseException. The
			// lookup is case-sensitive: "CSV" does not match "csv".
			String trimmed = name.trim();
			OutputFormat option = BY_NAME.get(trimmed);
			if (option == null)
				throw new DatabaseException("CommonException.DatabaseAccessor.InvalidOutoutOptionException", name);

			return option;
		}

		/**
		 * Static initializer to map each format by its name.
		 */
		static
		{
			for (OutputFormat option : OutputFormat.values())
			{
				// Every constant passes a non-null name, so all nine formats are registered.
				if (option.xmlName != null)
					BY_NAME.put(option.xmlName, option);
			}
		}
	}
}
