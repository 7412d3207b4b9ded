package com.dalnonex.common.databaseaccessor;

/**
 * This class defines various constants used throughout this package.
 *
 */
public class DatabaseAccessorConstants {
  /**
   * The format for all date values.
   */
  static public final String DATE_FORMAT = "yyyy-MM-dd";
  
  /**
   * The format for all time values.
   */
  static public final String TIME_FORMAT = "HH:mm:ss";
  
  /**
   * The format for all timestamp values.
   */
  static public final String TIMESTAMP_FORMAT = "yyyy-MM-dd HH:mm:ss Z";
    
  /**
   * The system-specific line separator.
   */
  static public final String LINE_SEPARATOR = java.lang.System.getProperty("line.separator");
  
  /**
   * The username connection property name.
   */
  static public final String USER_PROPERTY = "user";
  
  /**
   * The password connection property name.
   */
  static public final String PASSWORD_PROPERTY = "password";
  
  /**
   * The SSL connection property name.
   */
  static public final String SSL_PROPERTY = "ssl";
  
  /**
   * The auto commit connection property name.
   */
  public static final String AUTOCOMMIT_PROPERTY = "autocommit";
  
  /**
   * The login timeout connection property name.
   */
  static public final String LOGIN_TIMEOUT_PROPERTY = "loginTimeout";
  
  /**
   * The connection timeout connection property name.
   */
  static public final String CONNECTION_TIMEOUT_PROPERTY = "ConnectionTimeout";

  /**
   * The query execution timeout connection property name.
   */
  static public final String EXECUTION_TIMEOUT_PROPERTY = "ExecutionTimeout";

  /**
   * The query execution timeout connection property name, in lower camel case.
   */
  static public final String EXECUTION_TIMEOUT_LOWER_PROPERTY = "executionTimeout";

  /**
   * The default number of attempts to make a database connection.
   */
  static public final int DEFAULT_CONNECT_RETRIES = 15;

  /**
   * The maximum port number.
   */
  static public final int MAX_PORT = 65535;
  
  /**
   * The default value for the statement execution timeout
   */
  static public final int DEFAULT_EXECUTION_TIMEOUT = 60;

  /**
   * The maximum fetch size value.
   */
  static public final int MAX_FETCH_SIZE = 65535;

  /**
   * XML node name for the a column of data
   */
  static public final String XML_COLUMN = "Column";

  /**
   * XML node name for the columns array
   */
  static public final String XML_COLUMNS = "Columns";

  /**
   * XML node name for the data
   */
  static public final String XML_DATA = "Data";

  /**
   * XML node name for the Output
   */
  static public final String XML_OUTPUT = "Output";

  /**
   * XML node name for a resultset.
   */
  static public final String XML_RESULT = "Result";

  /**
   * XML node name for the results
   */
  static public final String XML_RESULTS = "Results";

  /**
   * XML node name for the Row
   */
  static public final String XML_ROW = "Row";

  /**
   * XML node name for summary data (resultset size, row count, etc.)
   */
  static public final String XML_SUMMARY = "Summary";

  /**
   * JSON node name for a column of data
   */
  static public final String JSON_COLUMN = "column";

  /**
   * Node name for isNull attribute
   */
  static public final String JSON_IS_NULL = "isNull";

  /**
   * XML node name for column name attribute
   */
  static public final String XML_NAME_ATTRIBUTE = "name";

  /**
   * XML node name for row count attribute
   */
  static public final String XML_ROW_COUNT = "rowCount";

  /**
   * XML node name for result set size attribute
   */
  static public final String XML_SIZE = "size";

  /**
   * XML node name for data type attribute
   */
  static public final String XML_TYPE = "type";

  /**
   * JSON node name for value attribute
   */
  static public final String JSON_VALUE = "value";

  /**
   * JSON node name for the columns array
   */
  static public final String JSON_COLUMNS = "columns";

  /**
   * JSON node name for the data
   */
  static public final String JSON_DATA = "data";

  /**
   * JSON node/attribute name for a message.
   */
  static public final String JSON_MESSAGE = "message";

  /**
   * JSON node/attribute name for the column/output name.
   */
  static public final String JSON_NAME = "name";

  /**
   * JSON node name for the Output
   */
  static public final String JSON_OUTPUT = "output";

  /**
   * JSON node name for a result set
   */
  static public final String JSON_RESULT = "result";

  /**
   * JSON node name for the results
   */
  static public final String JSON_RESULTS = "results";

  /**
   * JSON node name for row count attribute
   */
  static public final String JSON_ROW_COUNT = "rowCount";

  /**
   * JSON node name for result set size attribute
   */
  static public final String JSON_SIZE = "size";
  /**
   * JSON node name for column/results type attribute
   */
  static public final String JSON_TYPE = "type";

  /**
   * JSON node name for result set summary data (resultset size, row count, etc.)
   */
  static public final String JSON_SUMMARY = "summary";

  /**
   * The localization key for the operation success message string when no rows were returned from the server.
   */
  static public final String EXECUTE_SUCCESS_MESSAGE_0 = "DatabaseAction.SQLStatement.ExecuteSuccess0";

  /**
   * The localization key for the operation success message string when one row was returned from the server.
   */
  static public final String EXECUTE_SUCCESS_MESSAGE_1 = "DatabaseAction.SQLStatement.ExecuteSuccess1";

  /**
   * The localization key for the operation success message string when two or more rows were returned from the server.
   */
  static public final String EXECUTE_SUCCESS_MESSAGE_2 = "DatabaseAction.SQLStatement.ExecuteSuccess2";
}
