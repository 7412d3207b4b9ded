/*
 * Shared constants for the database accessor: date and time patterns, the row terminator, property
 * keys read from connection properties, default timeouts and limits, element and key names for XML
 * and JSON output, and message IDs for execution results.
 */
package com.dalnonex.common.databaseaccessor;

public class DbConstants
{
	// formats for Java dates and times in output
	public static final String DATE_FORMAT = "yyyy-MM-dd";
	/**
	 * ResultSetReader formats DATE columns with DATE_FORMAT and TIME columns with TIME_FORMAT
	 * through SimpleDateFormat.
	 */
	public static final String TIME_FORMAT = "HH:mm:ss";
	/**
	 * Concatenates to "yyyy-MM-dd HH:mm:ss Z", so a timestamp prints like 2000-01-31 13:05:09
	 * +0000, with the zone offset last.
	 */
	public static final String TIMESTAMP_FORMAT = DATE_FORMAT + " " + TIME_FORMAT + " Z";

	// platform line separator
	public static final String LINE_SEPARATOR = System.getProperty("line.separator");

	// property keys for user, password, etc.
	public static final String USER_KEY = "user";
	/**
	 * Each key names an entry in the Properties given to a connection; QueryRunner reads URL_KEY
	 * and QUERY_KEY from the same Properties it passes to connect.
	 */
	public static final String PASSWORD_KEY = "password";
	public static final String SSL_KEY = "ssl";
	public static final String URL_KEY = "url";
	public static final String QUERY_KEY = "query";
	public static final String AUTOCOMMIT_KEY = "autocommit";
	public static final String LOGIN_TIMEOUT_KEY = "loginTimeout";
	/**
	 * The connection and execution timeout keys start with a capital letter, unlike the other
	 * keys, and EXECUTION_TIMEOUT_LOWER_KEY is the same key in lowercase; property lookups are
	 * case-sensitive, so the two are distinct entries.
	 */
	public static final String CONNECTION_TIMEOUT_KEY = "ConnectionTimeout";
	public static final String EXECUTION_TIMEOUT_KEY = "ExecutionTimeout";
	/**
	 * QueryOptions initialises its own timeout to a literal 60 rather than to
	 * DEFAULT_EXECUTION_TIMEOUT_SECONDS, so changing the default below does not change that
	 * starting value.
	 */
	public static final String EXECUTION_TIMEOUT_LOWER_KEY = "executionTimeout";

	// default login timeout, in seconds
	public static final int DEFAULT_LOGIN_TIMEOUT_SECONDS = 15;

	// default and maximum number of rows to fetch
	public static final int MAX_ROWS_FETCH = 65535;
	
	// default execution timeout, in seconds
	public static final int DEFAULT_EXECUTION_TIMEOUT_SECONDS = 60;
	
	// maximum result size
	public static final int MAX_RESULT_SIZE = 65535;

	// names of XML elements/attributes in output
	public static final String XML_COLUMN_ELEMENT   = "Column";
	public static final String XML_COLUMNS_ELEMENT  = "Columns";
	public static final String XML_DATA_ELEMENT     = "Data";
	public static final String XML_OUTPUT_ELEMENT   = "Output";
	public static final String XML_RESULT_ELEMENT   = "Result";
	public static final String XML_RESULTS_ELEMENT  = "Results";
	public static final String XML_ROW_ELEMENT      = "Row";
	public static final String XML_SUMMARY_ELEMENT  = "Summary";
	public static final String XML_COLUMN_ATTRIBUTE = "column";
	public static final String XML_IS_NULL_ATTRIBUTE = "isNull";
	public static final String XML_NAME_ATTRIBUTE   = "name";
	public static final String XML_ROW_COUNT_ATTRIBUTE = "rowCount";
	public static final String XML_SIZE_ATTRIBUTE   = "size";
	public static final String XML_TYPE_ATTRIBUTE   = "type";
	public static final String XML_VALUE_ATTRIBUTE  = "value";

	// keys for data in output
	public static final String JSON_COLUMNS_KEY  = "columns";
	public static final String JSON_DATA_KEY     = "data";
	public static final String JSON_MESSAGE_KEY  = "message";
	public static final String JSON_NAME_KEY     = "name";
	public static final String JSON_OUTPUT_KEY   = "output";
	public static final String JSON_RESULT_KEY   = "result";
	public static final String JSON_RESULTS_KEY  = "results";
	public static final String JSON_ROW_COUNT_KEY = "rowCount";
	public static final String JSON_SIZE_KEY     = "size";
	public static final String JSON_TYPE_KEY     = "type";
	public static final String JSON_SUMMARY_KEY  = "summary";
	
	/**
	 * These are message IDs, not display text.
	 */
	public static final String EXECUTE_SUCCESS_MESSAGE_0 = "DatabaseAction.SQLStatement.ExecuteSuccess0";
	public static final String EXECUTE_SUCCESS_MESSAGE_1 = "DatabaseAction.SQLStatement.ExecuteSuccess1";
	public static final String EXECUTE_SUCCESS_MESSAGE_2 = "DatabaseAction.SQLStatement.ExecuteSuccess2";
}
