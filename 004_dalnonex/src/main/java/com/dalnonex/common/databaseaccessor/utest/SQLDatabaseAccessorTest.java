package com.dalnonex.common.databaseaccessor.utest;

import com.dalnonex.common.databaseaccessor.DatabaseAccessor;
import com.dalnonex.common.databaseaccessor.DatabaseAccessor.OutputType;
import com.dalnonex.common.databaseaccessor.DatabaseAccessorException;
import com.dalnonex.common.databaseaccessor.DatabaseAccessorFactory;
import com.dalnonex.common.databaseaccessor.DatabaseConstants;
import com.dalnonex.common.databaseaccessor.DatabaseResult;
import com.dalnonex.common.databaseaccessor.DatabaseType;
import com.dalnonex.common.databaseaccessor.SQLStatement;
import com.dalnonex.common.localization.Localizer;
import com.dalnonex.common.misc.TestUtils;

import java.io.IOException;
import java.util.Properties;

import junit.framework.TestCase;

/**
 * Test SQLDatabaseAccessor.  This test must be run against a PostgreSQL
 * database cluster, which must contain the test user (see USER_NAME) with
 * password "password".
 */
public class SQLDatabaseAccessorTest extends TestCase {
	
	/**
	 * Name of the property that contains the URL to the test database.
	 */
	private static final String DATABASE_URL_KEY="UnitTestDatabaseUrl";
	
	/**
	 * User name used for testing
	 */
	private static final String USER_NAME="dbtester"; //$NON-NLS-1$ 
	
	/**
	 * Password used for testing
	 */
	private static final String PASSWORD="password"; //$NON-NLS-1$ 
	
	/**
	 * Table used for tests
	 */
	private static final String TEST_TABLE="__database_testing__"; //$NON-NLS-1$ 
	
	/**
	 * Table used for testing select into 
	 */
	private static final String TEST_TABLE_2="__database_testing_2__"; //$NON-NLS-1$ 

	/**
	 * Statement to create a database table for testing
	 */
	private static final String CREATE_TABLE_SQL = "CREATE TABLE " + TEST_TABLE + "(product_id smallint, product_name character varying(100));"; //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * Statement to drop the test database table.
	 */	
	private static final String DROP_TABLE_SQL= "DROP TABLE " + TEST_TABLE + ";";		 //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * Test product names with version number
	 */
	private static final String[] PRODUCT_NAMES_WITH_VERSION = {
		"PostgreSQL \"9.0\"", //$NON-NLS-1$
		"Oracle 11g", //$NON-NLS-1$
		"SQL Server 2012", //$NON-NLS-1$
		null
	};

	/**
	 * Test product name without version number
	 */
	private static final String[] PRODUCT_NAMES = {
		"PostgreSQL", //$NON-NLS-1$
		"Oracle", //$NON-NLS-1$
		"SQL Server", //$NON-NLS-1$
		null
	};
	
	/**
	 * Statements to insert test data into the database
	 */	
	private static final String[] INSERT_STATEMENTS = { 
		"INSERT INTO " + TEST_TABLE + " (product_id, product_name) VALUES (1, '" + PRODUCT_NAMES_WITH_VERSION[0] + "');", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		"INSERT INTO " + TEST_TABLE + " (product_id, product_name) VALUES (2, '" + PRODUCT_NAMES_WITH_VERSION[1] + "');", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		"INSERT INTO " + TEST_TABLE + " (product_id, product_name) VALUES (3, '" + PRODUCT_NAMES_WITH_VERSION[2] + "');", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		"INSERT INTO " + TEST_TABLE + " (product_id, product_name) VALUES (4, " + PRODUCT_NAMES_WITH_VERSION[3] + ");" //$NON-NLS-1$ //$NON-NLS-2$
	};

	/**
	 * Statements to update test data in the database
	 */	
	private static final String[] UPDATE_STATEMENTS = { 
		"UPDATE " + TEST_TABLE + " SET product_id=11, product_name='" + PRODUCT_NAMES[0] + "' WHERE product_id=1;", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		"UPDATE " + TEST_TABLE + " SET product_id=12, product_name='" + PRODUCT_NAMES[1] + "' WHERE product_id=2;", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		"UPDATE " + TEST_TABLE + " SET product_id=13, product_name='" + PRODUCT_NAMES[2] + "' WHERE product_id=3;", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		"UPDATE " + TEST_TABLE + " SET product_id=14, product_name=" + PRODUCT_NAMES[3] + " WHERE product_id=4;"  //$NON-NLS-1$ //$NON-NLS-2$
	};
	
	/**
	 * Statements to delete test data in the database
	 */	
	private static final String[] DELETE_STATEMENTS = { 
		"DELETE FROM " + TEST_TABLE + " WHERE product_id=11;", //$NON-NLS-1$ //$NON-NLS-2$
		"DELETE FROM " + TEST_TABLE + " WHERE product_id=12;", //$NON-NLS-1$ //$NON-NLS-2$
		"DELETE FROM " + TEST_TABLE + " WHERE product_id=13;", //$NON-NLS-1$ //$NON-NLS-2$
		"DELETE FROM " + TEST_TABLE + " WHERE product_id=14;" //$NON-NLS-1$ //$NON-NLS-2$
	};

	
	/**
	 * Statement to select all test data from the database
	 */
	private static final String SELECT_ALL_SQL = "SELECT * FROM " + TEST_TABLE; //$NON-NLS-1$
	
	/**
	 * Statements to read test data from the database by product id
	 */
	private static final String[] SELECT_BY_ID_STATEMENTS = { 
		"SELECT * FROM " + TEST_TABLE + " WHERE product_id=1;", //$NON-NLS-1$ //$NON-NLS-2$
		"SELECT * FROM " + TEST_TABLE + " WHERE product_id=2;", //$NON-NLS-1$ //$NON-NLS-2$
		"SELECT * FROM " + TEST_TABLE + " WHERE product_id=3;", //$NON-NLS-1$ //$NON-NLS-2$
		"SELECT * FROM " + TEST_TABLE + " WHERE product_id=4;" //$NON-NLS-1$ //$NON-NLS-2$
	};
	
	/**
	 * Statements to read test data from the database by updated product id
	 */
	private static final String[] SELECT_BY_UPDATED_ID_STATEMENTS = { 
		"SELECT * FROM " + TEST_TABLE + " WHERE product_id=11;", //$NON-NLS-1$ //$NON-NLS-2$
		"SELECT * FROM " + TEST_TABLE + " WHERE product_id=12;", //$NON-NLS-1$ //$NON-NLS-2$
		"SELECT * FROM " + TEST_TABLE + " WHERE product_id=13;", //$NON-NLS-1$ //$NON-NLS-2$
		"SELECT * FROM " + TEST_TABLE + " WHERE product_id=14;" //$NON-NLS-1$ //$NON-NLS-2$
	};
		
	/**
	 * Function and procedure used for testing
	 */
	private static final String FUNCTION_NAME = "getData"; //$NON-NLS-1$
	/**
	 * CREATE and DROP both use this signature. PostgreSQL identifies the function to drop by its
	 * argument types, so the two must stay identical. The unquoted name is folded to lower case
	 * the same way in every statement.
	 */
	private static final String FUNCTION_SIGNATURE = FUNCTION_NAME + "(prod_id smallint)"; //$NON-NLS-1$
	private static final String DROP_FUNCTION_SQL= "DROP FUNCTION " + FUNCTION_SIGNATURE + ";";		 //$NON-NLS-1$ //$NON-NLS-2$
	/**
	 * RETURNS SETOF and %rowtype refer to TEST_TABLE, so the table must exist before this runs,
	 * and the table cannot be dropped while the function exists.
	 */
	private static final String CREATE_FUNCTION_SQL = "CREATE OR REPLACE FUNCTION " + FUNCTION_SIGNATURE + " RETURNS SETOF " + TEST_TABLE + " AS $BODY$ DECLARE r " + TEST_TABLE + "%rowtype; BEGIN "  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		+ "  FOR r IN SELECT * FROM " + TEST_TABLE //$NON-NLS-1$
		+ "    WHERE product_id = prod_id "  //$NON-NLS-1$
		+ "  LOOP "  //$NON-NLS-1$
		+ "    RETURN NEXT r; "  //$NON-NLS-1$
		+ "  END LOOP; "  //$NON-NLS-1$
		+ " RETURN;" + "END $BODY$ LANGUAGE 'plpgsql' ; ";  //$NON-NLS-1$ //$NON-NLS-2$
	/**
	 * Four statements in one string give four result sets of one row each, for ids 1 to 4.
	 * EXPECTED_XML_MULTIPLE_RESULTS and the CSV rejection below both rely on that count. The CAST
	 * is needed because a bare 1 is an integer literal and would not match the smallint parameter.
	 */
	private static final String CALL_FUNCTION_SQL = 
		"SELECT * FROM " + FUNCTION_NAME + "(CAST (1 AS SMALLINT));" + //$NON-NLS-1$ //$NON-NLS-2$
		"SELECT * FROM " + FUNCTION_NAME + "(CAST (2 AS SMALLINT));" + //$NON-NLS-1$ //$NON-NLS-2$
		"SELECT * FROM " + FUNCTION_NAME + "(CAST (3 AS SMALLINT));" + //$NON-NLS-1$ //$NON-NLS-2$
		"SELECT * FROM " + FUNCTION_NAME + "(CAST (4 AS SMALLINT));"; //$NON-NLS-1$ //$NON-NLS-2$
	
	
	/**
	 * SELECT INTO statement and statements to drop the second test table
	 */
	private static final String SELECT_INTO_SQL = "SELECT * \n INTO\n " + TEST_TABLE_2 + " FROM " + TEST_TABLE; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	/**
	 * Keep the leading blank and the line breaks, here and in SELECT_INTO_SQL. The test expects
	 * the same output as for a single-line select.
	 */
	private static final String SELECT_FROM_TABLE_2_SQL = " \n SELECT\n * FROM " + TEST_TABLE_2; //$NON-NLS-1$ //$NON-NLS-2$
	private static final String DROP_TABLE_2_SQL= "DROP TABLE " + TEST_TABLE_2 + ";";		 //$NON-NLS-1$ //$NON-NLS-2$

	
	/**
	 * Name of arbitrary database used for testing when an invalid database
	 * URL is specified.
	 */
	private static final String ARBITRARY_DATABASE_NAME="__arbiturary_database__"; //$NON-NLS-1$ 
	
	/**
	 * URL of arbitrary database used for testing when an invalid database
	 * URL is specified.
	 */
	private static final String ARBITRARY_DATABASE_URL = 
		"jdbc:postgresql:" + ARBITRARY_DATABASE_NAME; //$NON-NLS-1$ 
	
	/**
	 * This is the set of rows expected to be returned as CSV for the test table.
	 */
	private static final String EXPECTED_CSV_ROWS = "1,\"PostgreSQL \"\"9.0\"\"\"" //$NON-NLS-1$
			+ DatabaseConstants.LINE_SEPARATOR + "2," //$NON-NLS-1$
			+ PRODUCT_NAMES_WITH_VERSION[1] + DatabaseConstants.LINE_SEPARATOR
			+ "3," + PRODUCT_NAMES_WITH_VERSION[2] //$NON-NLS-1$
			+ DatabaseConstants.LINE_SEPARATOR + "4," + "\\N" + DatabaseConstants.LINE_SEPARATOR; //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * This is the set of rows expected to be returned with length 10 as CSV for the test table.
	 */
	private static final int MAX_COLUMN_SIZE = 10;
	/**
	 * Truncating to MAX_COLUMN_SIZE keeps the first 10 characters, so PostgreSQL "9.0" becomes
	 * PostgreSQL. The cut removes the quotes, so this expected field has no CSV quoting, unlike
	 * the full value in EXPECTED_CSV_ROWS.
	 */
	private static final String EXPECTED_CSV_FIRST_ROW = "1," + PRODUCT_NAMES_WITH_VERSION[0].substring(0,MAX_COLUMN_SIZE) + DatabaseConstants.LINE_SEPARATOR; //$NON-NLS-1$ 
	
	/**
	 * This is the header of the test table as CSV.
	 */	
	private static final String EXPECTED_CSV_HEADER = "product_id,product_name" //$NON-NLS-1$
			+ DatabaseConstants.LINE_SEPARATOR;

	/**
	 * This is the set of rows within the test table as CSV with the 
	 * header.
	 */
	private static final String EXPECTED_CSV_WITH_HEADER = "product_id,product_name" //$NON-NLS-1$
			+ DatabaseConstants.LINE_SEPARATOR
			+ EXPECTED_CSV_ROWS;

	/**
	 * This is the set of rows expected to be returned as CSV after updating the test table.
	 */
	private static final String EXPECTED_CSV_4_ROWS = "product_id,product_name" + DatabaseConstants.LINE_SEPARATOR //$NON-NLS-1$
		+ "11," + PRODUCT_NAMES[0] + DatabaseConstants.LINE_SEPARATOR  //$NON-NLS-1$
		+ "12," + PRODUCT_NAMES[1] + DatabaseConstants.LINE_SEPARATOR  //$NON-NLS-1$
		+ "13," + PRODUCT_NAMES[2] + DatabaseConstants.LINE_SEPARATOR  //$NON-NLS-1$
		+ "14," + "\\N" + DatabaseConstants.LINE_SEPARATOR; //$NON-NLS-1$ //$NON-NLS-2$
	
	/**
	 * Number of bytes contained in the data
	 */
	private static final int BYTES_247=247;
	/**
	 * Before the updates the names are 16 + 10 + 15 = 41 characters long, and afterwards 10 + 6 +
	 * 10 = 26. The difference between BYTES_247 and BYTES_232 is 247 − 232 = 15, which matches
	 * that difference.
	 */
	private static final int BYTES_232=232;
	/**
	 * Byte count expected for the four result sets of CALL_FUNCTION_SQL taken together.
	 */
	private static final int BYTES_817=817;

	/**
	 * Error message used for errors while connecting to database
	 */
	static final String OPEN_CONNECTION_ERROR_MESSAGE= Localizer.getLocalizedString("CommonException.DatabaseAccessor.OpenConnectionException");
	/**
	 * This is compared with getMessage(), not getMessageID(), so it must resolve in the same
	 * locale as the message the accessor produces.
	 */
	private static final String NOT_CONNECTED_MESSAGE = Localizer.getLocalizedString("CommonException.DatabaseAccessor.DatabaseNotConnected"); //$NON-NLS-1$
	
	/**
	 * Error message used for errors while executing SQL statement
	 */
	static final String EXECUTE_ERROR_MESSAGE= Localizer.getLocalizedString("CommonException.DatabaseAccessor.ExecuteException"); //$NON-NLS-1$
	
	/**
	 * Messages used for successfully executed SQL statements
	 */
	static final String EXECUTE_SUCCESS_MESSAGE_0= Localizer.getLocalizedString("DatabaseAction.SQLStatement.ExecuteSuccess2",Integer.valueOf(0)); //$NON-NLS-1$
	/**
	 * ExecuteSuccess1 is used only with a count of 1; counts 0 and 4 use ExecuteSuccess2. Each
	 * expected summary must use the same key that the accessor picks for that count.
	 */
	static final String EXECUTE_SUCCESS_MESSAGE_1= Localizer.getLocalizedString("DatabaseAction.SQLStatement.ExecuteSuccess1",Integer.valueOf(1)); //$NON-NLS-1$
	static final String EXECUTE_SUCCESS_MESSAGE_4= Localizer.getLocalizedString("DatabaseAction.SQLStatement.ExecuteSuccess2",Integer.valueOf(4)); //$NON-NLS-1$	
	
	/**
	 * XML rows
	 */
	private static final String XML_DATA_ROWS = 
			"<Data>" + DatabaseConstants.LINE_SEPARATOR +
				"<Row>" + DatabaseConstants.LINE_SEPARATOR +
					"<Column value=\"1\" />" + DatabaseConstants.LINE_SEPARATOR +
					"<Column value=\"PostgreSQL &quot;9.0&quot;\" />" + DatabaseConstants.LINE_SEPARATOR +
				"</Row>" + DatabaseConstants.LINE_SEPARATOR +
				"<Row>" + DatabaseConstants.LINE_SEPARATOR +
				"<Column value=\"2\" />" + DatabaseConstants.LINE_SEPARATOR +
				"<Column value=\"" + PRODUCT_NAMES_WITH_VERSION[1] + "\" />" + DatabaseConstants.LINE_SEPARATOR +
			"</Row>" + DatabaseConstants.LINE_SEPARATOR +
			"<Row>" + DatabaseConstants.LINE_SEPARATOR +
				"<Column value=\"3\" />" + DatabaseConstants.LINE_SEPARATOR +
				"<Column value=\"" + PRODUCT_NAMES_WITH_VERSION[2] + "\" />" + DatabaseConstants.LINE_SEPARATOR +
			"</Row>" + DatabaseConstants.LINE_SEPARATOR +
			"<Row>" + DatabaseConstants.LINE_SEPARATOR +
				"<Column value=\"4\" />" + DatabaseConstants.LINE_SEPARATOR +
				"<Column value=\"\" isNull=\"true\" />" + DatabaseConstants.LINE_SEPARATOR +
			"</Row>" + DatabaseConstants.LINE_SEPARATOR +
		"</Data>" + DatabaseConstants.LINE_SEPARATOR;

	
	/**
	 * This is the XML representation of the "SELECT * FROM ..." statement 
	 * executed for the test table including summary information.
	 */
	private static final String EXPECTED_XML_WITH_SUMMARY = 
		"<Output>" + DatabaseConstants.LINE_SEPARATOR +
			"<Results>" + DatabaseConstants.LINE_SEPARATOR +
				"<Result>" + DatabaseConstants.LINE_SEPARATOR +
					"<Summary>" + DatabaseConstants.LINE_SEPARATOR +
						"<Result rowCount=\"4\">"
							+ EXECUTE_SUCCESS_MESSAGE_4 + "</Result>" + DatabaseConstants.LINE_SEPARATOR
						+ "<Columns>" + DatabaseConstants.LINE_SEPARATOR
							+ "<Column name=\"product_id\" type=\"int2\" size=\"5\" />" + DatabaseConstants.LINE_SEPARATOR
							+ "<Column name=\"product_name\" type=\"varchar\" size=\"100\" />" + DatabaseConstants.LINE_SEPARATOR
						+ "</Columns>" + DatabaseConstants.LINE_SEPARATOR
					+ "</Summary>" + DatabaseConstants.LINE_SEPARATOR
					+ XML_DATA_ROWS 
				+ "</Result>" + DatabaseConstants.LINE_SEPARATOR
			+ "</Results>" + DatabaseConstants.LINE_SEPARATOR
		+ "</Output>" + DatabaseConstants.LINE_SEPARATOR;

	/**
	 * This is empty XML representation of the "SELECT * FROM ..." statement 
	 * executed for the test table including summary information.
	 */
	private static final String EXPECTED_XML_EMPTY_WITH_SUMMARY = 
		"<Output>" + DatabaseConstants.LINE_SEPARATOR +
			"<Results>" + DatabaseConstants.LINE_SEPARATOR +
				"<Result>" + DatabaseConstants.LINE_SEPARATOR +
					"<Summary>" + DatabaseConstants.LINE_SEPARATOR +
						"<Result rowCount=\"0\">"
							+ EXECUTE_SUCCESS_MESSAGE_0 + "</Result>" + DatabaseConstants.LINE_SEPARATOR
						+ "<Columns>" + DatabaseConstants.LINE_SEPARATOR
							+ "<Column name=\"product_id\" type=\"int2\" size=\"5\" />" + DatabaseConstants.LINE_SEPARATOR
							+ "<Column name=\"product_name\" type=\"varchar\" size=\"100\" />" + DatabaseConstants.LINE_SEPARATOR
						+ "</Columns>" + DatabaseConstants.LINE_SEPARATOR
					+ "</Summary>" + DatabaseConstants.LINE_SEPARATOR
					+ "<Data>" + DatabaseConstants.LINE_SEPARATOR
					+ "</Data>" + DatabaseConstants.LINE_SEPARATOR
				+ "</Result>" + DatabaseConstants.LINE_SEPARATOR
			+ "</Results>" + DatabaseConstants.LINE_SEPARATOR
		+ "</Output>" + DatabaseConstants.LINE_SEPARATOR;
	
	/**
	 * This is the XML representation for existing multiple result sets 
	 *  with summary information.
	 */
	private static final String EXPECTED_XML_MULTIPLE_RESULTS = 
		"<Output>" + DatabaseConstants.LINE_SEPARATOR +
			"<Results>" + DatabaseConstants.LINE_SEPARATOR +
				"<Result>" + DatabaseConstants.LINE_SEPARATOR +
					"<Summary>" + DatabaseConstants.LINE_SEPARATOR +
						"<Result rowCount=\"1\">"
							+ EXECUTE_SUCCESS_MESSAGE_1 + "</Result>" + DatabaseConstants.LINE_SEPARATOR
						+ "<Columns>" + DatabaseConstants.LINE_SEPARATOR
							+ "<Column name=\"product_id\" type=\"int2\" size=\"5\" />" + DatabaseConstants.LINE_SEPARATOR
							+ "<Column name=\"product_name\" type=\"varchar\" size=\"100\" />" + DatabaseConstants.LINE_SEPARATOR
						+ "</Columns>" + DatabaseConstants.LINE_SEPARATOR
					+ "</Summary>" + DatabaseConstants.LINE_SEPARATOR
					+ "<Data>" + DatabaseConstants.LINE_SEPARATOR
					+ "<Row>" + DatabaseConstants.LINE_SEPARATOR
					+ "<Column value=\"1\" />" + DatabaseConstants.LINE_SEPARATOR
					+ "<Column value=\"PostgreSQL &quot;9.0&quot;\" />" + DatabaseConstants.LINE_SEPARATOR
					+ "</Row>" + DatabaseConstants.LINE_SEPARATOR
					+ "</Data>" + DatabaseConstants.LINE_SEPARATOR
					+ "</Result>" + DatabaseConstants.LINE_SEPARATOR
					+ "<Result>" + DatabaseConstants.LINE_SEPARATOR
					+ "<Summary>" + DatabaseConstants.LINE_SEPARATOR
						+ "<Result rowCount=\"1\">"
							+ EXECUTE_SUCCESS_MESSAGE_1 + "</Result>" + DatabaseConstants.LINE_SEPARATOR
						+ "<Columns>" + DatabaseConstants.LINE_SEPARATOR
							+ "<Column name=\"product_id\" type=\"int2\" size=\"5\" />" + DatabaseConstants.LINE_SEPARATOR
							+ "<Column name=\"product_name\" type=\"varchar\" size=\"100\" />" + DatabaseConstants.LINE_SEPARATOR
						+ "</Columns>" + DatabaseConstants.LINE_SEPARATOR
					+ "</Summary>" + DatabaseConstants.LINE_SEPARATOR
					+ "<Data>" + DatabaseConstants.LINE_SEPARATOR
					+ "<Row>" + DatabaseConstants.LINE_SEPARATOR
					+ "<Column value=\"2\" />" + DatabaseConstants.LINE_SEPARATOR
					+ "<Column value=\"" + PRODUCT_NAMES_WITH_VERSION[1] + "\" />" + DatabaseConstants.LINE_SEPARATOR
					+ "</Row>" + DatabaseConstants.LINE_SEPARATOR
					+ "</Data>" + DatabaseConstants.LINE_SEPARATOR
					+ "</Result>" + DatabaseConstants.LINE_SEPARATOR
					+ "<Result>" + DatabaseConstants.LINE_SEPARATOR
					+ "<Summary>" + DatabaseConstants.LINE_SEPARATOR
						+ "<Result rowCount=\"1\">"
							+ EXECUTE_SUCCESS_MESSAGE_1 + "</Result>" + DatabaseConstants.LINE_SEPARATOR
						+ "<Columns>" + DatabaseConstants.LINE_SEPARATOR
							+ "<Column name=\"product_id\" type=\"int2\" size=\"5\" />" + DatabaseConstants.LINE_SEPARATOR
							+ "<Column name=\"product_name\" type=\"varchar\" size=\"100\" />" + DatabaseConstants.LINE_SEPARATOR
						+ "</Columns>" + DatabaseConstants.LINE_SEPARATOR
					+ "</Summary>" + DatabaseConstants.LINE_SEPARATOR
					+ "<Data>" + DatabaseConstants.LINE_SEPARATOR
					+ "<Row>" + DatabaseConstants.LINE_SEPARATOR
					+ "<Column value=\"3\" />" + DatabaseConstants.LINE_SEPARATOR
					+ "<Column value=\"" + PRODUCT_NAMES_WITH_VERSION[2] + "\" />" + DatabaseConstants.LINE_SEPARATOR
					+ "</Row>" + DatabaseConstants.LINE_SEPARATOR
					+ "</Data>" + DatabaseConstants.LINE_SEPARATOR
					+ "</Result>" + DatabaseConstants.LINE_SEPARATOR
					+ "<Result>" + DatabaseConstants.LINE_SEPARATOR
					+ "<Summary>" + DatabaseConstants.LINE_SEPARATOR
						+ "<Result rowCount=\"1\">"
							+ EXECUTE_SUCCESS_MESSAGE_1 + "</Result>" + DatabaseConstants.LINE_SEPARATOR
						+ "<Columns>" + DatabaseConstants.LINE_SEPARATOR
							+ "<Column name=\"product_id\" type=\"int2\" size=\"5\" />" + DatabaseConstants.LINE_SEPARATOR
							+ "<Column name=\"product_name\" type=\"varchar\" size=\"100\" />" + DatabaseConstants.LINE_SEPARATOR
						+ "</Columns>" + DatabaseConstants.LINE_SEPARATOR
					+ "</Summary>" + DatabaseConstants.LINE_SEPARATOR
					+ "<Data>" + DatabaseConstants.LINE_SEPARATOR
					+ "<Row>" + DatabaseConstants.LINE_SEPARATOR
					+ "<Column value=\"4\" />" + DatabaseConstants.LINE_SEPARATOR
					+ "<Column value=\"\" isNull=\"true\" />" + DatabaseConstants.LINE_SEPARATOR
					+ "</Row>" + DatabaseConstants.LINE_SEPARATOR
					+ "</Data>" + DatabaseConstants.LINE_SEPARATOR
					+ "</Result>" + DatabaseConstants.LINE_SEPARATOR
			+ "</Results>" + DatabaseConstants.LINE_SEPARATOR
		+ "</Output>" + DatabaseConstants.LINE_SEPARATOR;

	
	/**
	 * This is the XML representation of the "SELECT * FROM ..." statement 
	 * executed for the test table.
	 */
	private static final String EXPECTED_XML = 
		"<Output>" + DatabaseConstants.LINE_SEPARATOR +
			"<Results>" + DatabaseConstants.LINE_SEPARATOR +
				"<Result>" + DatabaseConstants.LINE_SEPARATOR +
					XML_DATA_ROWS +
				"</Result>" + DatabaseConstants.LINE_SEPARATOR +
			"</Results>" + DatabaseConstants.LINE_SEPARATOR +
		"</Output>" + DatabaseConstants.LINE_SEPARATOR;

	/**
	 * This is the XML representation of the "SELECT * FROM ..." statement 
	 * executed for the test table after delete row.
	 */
	private static final String EXPECTED_XML_EMPTY= 
		"<Output>" + DatabaseConstants.LINE_SEPARATOR +
			"<Results>" + DatabaseConstants.LINE_SEPARATOR +
				"<Result>" + DatabaseConstants.LINE_SEPARATOR +
					"<Data>" + DatabaseConstants.LINE_SEPARATOR +
					"</Data>" + DatabaseConstants.LINE_SEPARATOR +
				"</Result>" + DatabaseConstants.LINE_SEPARATOR +
			"</Results>" + DatabaseConstants.LINE_SEPARATOR +
		"</Output>" + DatabaseConstants.LINE_SEPARATOR;
	
	/**
	 * This is the JSON rows
	 */
	private static final String JSON_DATA_FRAGMENT = 
			"\"data\":[" + //$NON-NLS-1$
				"[\"1\",\"PostgreSQL \\\"9.0\\\"\"]," + //$NON-NLS-1$
				"[\"2\",\"" + PRODUCT_NAMES_WITH_VERSION[1] + "\"]," +  //$NON-NLS-1$ //$NON-NLS-2$
				"[\"3\",\"" + PRODUCT_NAMES_WITH_VERSION[2] + "\"]," +   //$NON-NLS-1$ //$NON-NLS-2$
				"[\"4\",null]" +  //$NON-NLS-1$
			"]"; //$NON-NLS-1$
	
	/**
	 * This is the JSON representation of the query executed for the test table
	 * with summary information.
	 */
	private static final String EXPECTED_JSON_WITH_SUMMARY = 
		"{\"output\":{\"results\":[{" +
			"\"summary\":{" +
				"\"result\":" +
					"{\"rowCount\":4," +
					"\"message\":\"" + EXECUTE_SUCCESS_MESSAGE_4 + "\"},\"" +
				"columns\":[" +
					"{\"name\":\"product_id\",\"type\":\"int2\",\"size\":5},{\"name\":\"product_name\",\"type\":\"varchar\",\"size\":100}]}," +
			JSON_DATA_FRAGMENT + 
			"}]}}"; //$NON-NLS-1$ 

	/**
	 * This is the JSON representation of the query executed for the test table
	 * without summary information.
	 */
	private static final String EXPECTED_JSON = 
		"{\"output\":{\"results\":[{" +
			JSON_DATA_FRAGMENT + 
			"}]}}"; //$NON-NLS-1$ 

	/**
	 * This is the empty JSON representation of the query executed for the test table
	 * without summary information.
	 */
	private static final String EXPECTED_JSON_EMPTY= 
		"{\"output\":{\"results\":[{" +
				"\"data\":[]" +
			"}]}}"; //$NON-NLS-1$ 

	/**
	 * This is the empty JSON representation of the query executed for the test table
	 * with summary information.
	 */
	private static final String EXPECTED_JSON_WITH_SUMMARY_EMPTY= 
		"{\"output\":{\"results\":[{" +
			"\"summary\":{" +
				"\"result\":" +
					"{\"rowCount\":0," +
					"\"message\":\"" + EXECUTE_SUCCESS_MESSAGE_0 + "\"},\"" +
				"columns\":[" +
					"{\"name\":\"product_id\",\"type\":\"int2\",\"size\":5},{\"name\":\"product_name\",\"type\":\"varchar\",\"size\":100}]}," +
				"\"data\":[]" +
			"}]}}"; //$NON-NLS-1$ 
	
	/**
	 * Test to specify a database URL.
	 * @throws Exception if there is an exception
	 */
	public void testNoDatabaseURL() throws Exception {
		
		DatabaseAccessor databaseAccessor = DatabaseAccessorFactory.getAccessor(DatabaseType.SQL_DATABASE);
		assertNotNull("databaseAccessor", databaseAccessor);
		
		try {			
			Properties connectionProperties = new Properties();
			connectionProperties.setProperty("user", USER_NAME); //$NON-NLS-1$
			connectionProperties.setProperty("password", PASSWORD); //$NON-NLS-1$
			
			// A null URL must fail with NoDatabaseURL even though user and password are valid.
			databaseAccessor.connect(null, connectionProperties);
			fail("Exception not caught for missing database URL."); //$NON-NLS-1$
		} catch (DatabaseAccessorException e) {
			assertEquals("No database URL", "CommonException.DatabaseAccessor.NoDatabaseURL", e.getMessageID()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		} 
	}
	
	/**
	 * Test to specify incorrect database URLs.
	 * @throws Exception if there is an exception
	 */
	public void testIncorrectDatabaseURL() throws Exception {
		
		DatabaseAccessor databaseAccessor = DatabaseAccessorFactory.getAccessor(DatabaseType.SQL_DATABASE);
		assertNotNull("databaseAccessor", databaseAccessor);
		
		try {			
			Properties connectionProperties = new Properties();
			connectionProperties.setProperty("user", USER_NAME); //$NON-NLS-1$
			connectionProperties.setProperty("password", PASSWORD); //$NON-NLS-1$
			
			// The database named in ARBITRARY_DATABASE_URL must not exist on the server. The
			// failure is compared by localized message text, not by message ID.
			databaseAccessor.connect(ARBITRARY_DATABASE_URL, connectionProperties);
			fail("Exception not caught for incorrect database URL."); //$NON-NLS-1$
		} catch (DatabaseAccessorException e) {
			assertEquals("Incorrect database URL", OPEN_CONNECTION_ERROR_MESSAGE, e.getMessage()); //$NON-NLS-1$
		} 
	}

	/**
	 * Test to specify a null connection property.
	 * @throws Exception if there is an exception
	 */
	public void testNullDBCOnnectionProperties() throws Exception {
		
		DatabaseAccessor databaseAccessor = DatabaseAccessorFactory.getAccessor(DatabaseType.SQL_DATABASE);
		assertNotNull("databaseAccessor", databaseAccessor);
		
		try {			
			// The cast gives null the static type Properties, so overload resolution picks the
			// Properties form of connect.
			databaseAccessor.connect(getTestDatabaseUrl(), (Properties) null);
			fail("Exception not caught for null properties."); //$NON-NLS-1$
		} catch (DatabaseAccessorException e) {
			assertEquals("No connection properties", "CommonException.DatabaseAccessor.NoConnectionProperties", e.getMessageID()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		} 
	}
	
	/**
	 * Get test database url
	 * @return the URL of the test database
	 * @throws IOException 
	 */
	private String getTestDatabaseUrl() throws IOException {
		String databaseUrl = TestUtils.getProperty(DATABASE_URL_KEY);
		// An unset property fails the test here, before connect could report a missing URL.
		assertNotNull( "Test database URL is not set", databaseUrl);
		return databaseUrl;
	}
	
	/**
	 * Test to specify an empty connection property.
	 * @throws Exception if there is an exception
	 */
	public void testEmptyDBCOnnectionProperties() throws Exception {
		
		DatabaseAccessor databaseAccessor = DatabaseAccessorFactory.getAccessor(DatabaseType.SQL_DATABASE);
		assertNotNull("databaseAccessor", databaseAccessor);
		
		try {			
			Properties connectionProperties = new Properties();
			
			// An empty Properties is not reported as missing properties. The user check fails
			// first, with NoDatabaseUserNameProperty.
			databaseAccessor.connect(getTestDatabaseUrl(), connectionProperties);
			fail("Exception not caught for missing user name."); //$NON-NLS-1$
		} catch (DatabaseAccessorException e) {
			assertEquals("No connection properties", "CommonException.DatabaseAccessor.NoDatabaseUserNameProperty", e.getMessageID()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		} 
	}
	
	/**
	 * Test to specify no database user name.
	 * @throws Exception if there is an exception
	 */
	public void testNoDatabaseUserName() throws Exception {
		
		DatabaseAccessor databaseAccessor = DatabaseAccessorFactory.getAccessor(DatabaseType.SQL_DATABASE);
		assertNotNull("databaseAccessor", databaseAccessor);
		
		try {			
			Properties connectionProperties = new Properties();
			connectionProperties.setProperty("password", PASSWORD); //$NON-NLS-1$
			
			// A missing user is reported even though a password is present.
			databaseAccessor.connect(getTestDatabaseUrl(), connectionProperties);
			fail("Exception not caught for missing user name."); //$NON-NLS-1$
		} catch (DatabaseAccessorException e) {
			assertEquals("No connection properties", "CommonException.DatabaseAccessor.NoDatabaseUserNameProperty", e.getMessageID()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		} 
	}
	
	/**
	 * Test to specify no database password.
	 * @throws Exception if there is an exception
	 */
	public void testNoDatabasePassword() throws Exception {
		
		DatabaseAccessor databaseAccessor = DatabaseAccessorFactory.getAccessor(DatabaseType.SQL_DATABASE);
		assertNotNull("databaseAccessor", databaseAccessor);
		
		try {			
			Properties connectionProperties = new Properties();
			connectionProperties.setProperty("user", USER_NAME); //$NON-NLS-1$
			
			// With the user present, the password check is the one that fails.
			databaseAccessor.connect(getTestDatabaseUrl(), connectionProperties);
			fail("Exception not caught for missing password."); //$NON-NLS-1$
		} catch (DatabaseAccessorException e) {
			assertEquals("No connection properties", "CommonException.DatabaseAccessor.NoDatabasePasswordProperty", e.getMessageID()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		} 
	}
	
	/**
	 * Test to specify a null SQL statement.
	 * @throws Exception if there is an exception
	 */
	public void testNullSQLStatement() throws Exception {
		
		DatabaseAccessor databaseAccessor = DatabaseAccessorFactory.getAccessor(DatabaseType.SQL_DATABASE);
		assertNotNull("databaseAccessor", databaseAccessor);
				
		try {			
			
			SQLStatement sqlStatement = new SQLStatement();
			sqlStatement.setMaxColumnSize(0);
			sqlStatement.setMaxRowCount(0);
			sqlStatement.setOutputType(DatabaseAccessor.OutputType.EXECUTE_ONLY);
			
			Properties connectionProperties = new Properties();
			connectionProperties.setProperty("user", USER_NAME); //$NON-NLS-1$
			connectionProperties.setProperty("password", PASSWORD); //$NON-NLS-1$

			// The connection must succeed so that execute reaches its null-statement check. A
			// connect failure would land in the catch with the wrong message ID.
			databaseAccessor.connect(getTestDatabaseUrl(), connectionProperties);

			// A null statement must fail with NoSQLStatement, not with an execute error from the
			// server.
			databaseAccessor.execute(null, sqlStatement);
						
			fail("Exception not caught for no SQL statement."); //$NON-NLS-1$
		} catch (DatabaseAccessorException e) {
			assertEquals("No SQL statement", "CommonException.DatabaseAccessor.NoSQLStatement", e.getMessageID()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		} finally {
			try {
				if (databaseAccessor.isConnected()) {
					databaseAccessor.close();
					assertTrue("Database connection closed", databaseAccessor.isClosed()); //$NON-NLS-1$
				}
			} catch (Exception e) {
				fail("Can't close connection: " + e);			 //$NON-NLS-1$
			}
		}
	}
	
	/**
	 * Test to specify an empty SQL statement.
	 * @throws Exception if there is an exception
	 */
	public void testEmptySQLStatement() throws Exception {
		
		DatabaseAccessor databaseAccessor = DatabaseAccessorFactory.getAccessor(DatabaseType.SQL_DATABASE);
		assertNotNull("databaseAccessor", databaseAccessor);
		
		try {			
			
			SQLStatement sqlStatement = new SQLStatement();
			sqlStatement.setMaxColumnSize(0);
			sqlStatement.setMaxRowCount(0);
			sqlStatement.setOutputType(DatabaseAccessor.OutputType.EXECUTE_ONLY);

			Properties connectionProperties = new Properties();
			connectionProperties.setProperty("user", USER_NAME); //$NON-NLS-1$
			connectionProperties.setProperty("password", PASSWORD); //$NON-NLS-1$

			databaseAccessor.connect(getTestDatabaseUrl(), connectionProperties);

			// A statement made only of whitespace counts as empty.
			databaseAccessor.execute(" ", sqlStatement);
						
			fail("Exception not caught for empty SQL statement."); //$NON-NLS-1$
		} catch (DatabaseAccessorException e) {
			assertEquals("Empty SQL statement", "CommonException.DatabaseAccessor.EmptySQLStatement", e.getMessageID()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		} finally {
			try {
				if (databaseAccessor.isConnected()) {
					databaseAccessor.close();
					assertTrue("Database connection closed", databaseAccessor.isClosed()); //$NON-NLS-1$
				}
			} catch (Exception e) {
				fail("Can't close connection: " + e);			 //$NON-NLS-1$
			}	
		}	
	}
	
	/**
	 * Test connection without SSL property.
	 * @throws Exception if there is an exception
	 */
	public void testConnectionPropertiesWithoutSSLProperty() throws Exception {
		
		Properties connectionProperties = new Properties();
		connectionProperties.setProperty("user", USER_NAME); //$NON-NLS-1$
		connectionProperties.setProperty("password", PASSWORD); //$NON-NLS-1$

		DatabaseAccessor databaseAccessor = DatabaseAccessorFactory.getAccessor(DatabaseType.SQL_DATABASE);
		assertNotNull("databaseAccessor", databaseAccessor);
		// A freshly obtained accessor must not be connected.
		assertFalse("Database not connected", databaseAccessor.isConnected()); //$NON-NLS-1$
		
		try {			
			databaseAccessor.connect(getTestDatabaseUrl(), connectionProperties);			
			assertTrue("Database connected", databaseAccessor.isConnected()); //$NON-NLS-1$
			databaseAccessor.close();
			assertTrue("Database connection closed", databaseAccessor.isClosed()); //$NON-NLS-1$
			
		} catch (Exception e) {
			fail(e.getMessage());
		} finally {
			try {
				if (databaseAccessor.isConnected()) {
					databaseAccessor.close();
					assertTrue("Database connection closed", databaseAccessor.isClosed()); //$NON-NLS-1$
				}
			} catch (Exception e) {
				fail("Can't close connection: " + e);			 //$NON-NLS-1$
			}
		}	
	}

	/**
	 * Test connection with empty SSL property.
	 * @throws Exception if there is an exception
	 */
	public void testConnectionPropertiesWithEmptySSLProperty() throws Exception {
		
		Properties connectionProperties = new Properties();
		connectionProperties.setProperty("user", USER_NAME); //$NON-NLS-1$
		connectionProperties.setProperty("password", PASSWORD); //$NON-NLS-1$
		// A blank ssl value must not stop the connection from opening.
		connectionProperties.setProperty("ssl", " "); //$NON-NLS-1$ //$NON-NLS-2$

		DatabaseAccessor databaseAccessor = DatabaseAccessorFactory.getAccessor(DatabaseType.SQL_DATABASE);
		assertNotNull("databaseAccessor", databaseAccessor);
		
		try {			
			databaseAccessor.connect(getTestDatabaseUrl(), connectionProperties);
			assertTrue("Database connected", databaseAccessor.isConnected()); //$NON-NLS-1$
			databaseAccessor.close();
			assertTrue("Database connection closed", databaseAccessor.isClosed()); //$NON-NLS-1$
			
		} catch (Exception e) {
			fail(e.getMessage());
		} finally {
			try {
				if (databaseAccessor.isConnected()) {
					databaseAccessor.close();
					assertTrue("Database connection closed", databaseAccessor.isClosed()); //$NON-NLS-1$
				}
			} catch (Exception e) {
				fail("Can't close connection: " + e);			 //$NON-NLS-1$
			}
		}	
	}
	
	/**
	 * Test with maximum row count and maximum column size.
	 * @throws Exception if there is an exception
	 */
	public void testMaxRowCountAndMaxColumnSize() throws Exception {

		Properties connectionProperties = new Properties();
		connectionProperties.setProperty("user", USER_NAME); //$NON-NLS-1$
		connectionProperties.setProperty("password", PASSWORD); //$NON-NLS-1$
		connectionProperties.setProperty("ssl", "false"); //$NON-NLS-1$ //$NON-NLS-2$
		
		DatabaseAccessor databaseAccessor = DatabaseAccessorFactory.getAccessor(DatabaseType.SQL_DATABASE);
		assertNotNull("databaseAccessor", databaseAccessor);
		
		SQLStatement sqlStatement = new SQLStatement();
		// Both limits stay on sqlStatement for every statement in this test, including CREATE,
		// INSERT and DROP.
		sqlStatement.setMaxColumnSize(MAX_COLUMN_SIZE);
		sqlStatement.setMaxRowCount(1);

		try {
			// connect
			databaseAccessor.connect(getTestDatabaseUrl(), connectionProperties);
			assertTrue("Database connected", databaseAccessor.isConnected()); //$NON-NLS-1$
			
			// drop tables in case it wasn't dropped in previous test
			dropTables(databaseAccessor, sqlStatement);
			
			// create a database table
			sqlStatement.setOutputType(OutputType.SUMMARY);
			DatabaseResult databaseResult = databaseAccessor.execute(CREATE_TABLE_SQL, sqlStatement);
			assertEquals("create table", EXECUTE_SUCCESS_MESSAGE_0, databaseResult.getOutput()); //$NON-NLS-1$
			assertEquals("create table - bytes", 4L, databaseResult.getByteCount()); //$NON-NLS-1$

			// insert data into the table
			for (String insertSQL: INSERT_STATEMENTS) {
				databaseResult = databaseAccessor.execute(insertSQL, sqlStatement);
				assertEquals("insert a row", EXECUTE_SUCCESS_MESSAGE_1, databaseResult.getOutput()); //$NON-NLS-1$
				assertEquals("insert a row - bytes", 4L, databaseResult.getByteCount()); //$NON-NLS-1$
			}
			
			// check summary result
			sqlStatement.setOutputType(OutputType.SUMMARY);
			databaseResult = databaseAccessor.execute(SELECT_ALL_SQL, sqlStatement);
			assertEquals("output: summary", EXECUTE_SUCCESS_MESSAGE_1, databaseResult.getOutput()); //$NON-NLS-1$
			// Max row count 1 caps the reported count at 1, even though the table holds 4 rows.
			assertEquals("output: summary - bytes", 190L, databaseResult.getByteCount()); //$NON-NLS-1$
			
			// check CSV 
			sqlStatement.setOutputType(OutputType.CSV);
			databaseResult = databaseAccessor.execute(SELECT_ALL_SQL, sqlStatement);
			// This expects the row with product_id 1 first. SELECT_ALL_SQL has no ORDER BY, so the
			// check depends on the server returning rows in insertion order.
			assertEquals("output: csv", EXPECTED_CSV_FIRST_ROW, databaseResult.getOutput());		 //$NON-NLS-1$
			// With one row read and its name cut to 10 characters, the count is 204. That is 14
			// above the 190 reported for SUMMARY output.
			assertEquals("output: csv - bytes", 204L, databaseResult.getByteCount()); //$NON-NLS-1$			

			// drop the table
			sqlStatement.setOutputType(OutputType.SUMMARY);
			databaseResult = databaseAccessor.execute(DROP_TABLE_SQL, sqlStatement);
			assertEquals("drop table", EXECUTE_SUCCESS_MESSAGE_0, databaseResult.getOutput()); //$NON-NLS-1$
			assertEquals("drop table - bytes", 4L, databaseResult.getByteCount()); //$NON-NLS-1$

			// close database connection
			databaseAccessor.close();
			assertTrue("Database connection closed", databaseAccessor.isClosed()); //$NON-NLS-1$
			// Checks the DROP TABLE result again after close; it must still report 4 bytes.
			assertEquals("Database connection closed - bytes", 4L, databaseResult.getByteCount()); //$NON-NLS-1$
			
		} catch (Exception e) {
			fail(e.getMessage());			
		} finally {
			try {
				if (databaseAccessor.isConnected()) {
					// Still being connected here means the test stopped before its own close. The
					// tables are removed so the next run starts without leftovers.
					dropTables(databaseAccessor, sqlStatement);
					databaseAccessor.close();
					assertTrue("Database connection closed", databaseAccessor.isClosed()); //$NON-NLS-1$
				}
			} catch (Exception e) {
				fail("Can't close connection: " + e);			 //$NON-NLS-1$
			}
		}
	}
	
	/**
	 * Test frequently executed SQL statements.
	 * @throws Exception if there is an exception
	 */
	public void testFrequentlyUsedSQLStatements() throws Exception {

		Properties connectionProperties = new Properties();
		connectionProperties.setProperty("user", USER_NAME); //$NON-NLS-1$
		connectionProperties.setProperty("password", PASSWORD); //$NON-NLS-1$
		connectionProperties.setProperty("ssl", "false"); //$NON-NLS-1$ //$NON-NLS-2$
		
		DatabaseAccessor databaseAccessor = DatabaseAccessorFactory.getAccessor(DatabaseType.SQL_DATABASE);
		assertNotNull("databaseAccessor", databaseAccessor); //$NON-NLS-1$
		
		SQLStatement sqlStatement = new SQLStatement();
		sqlStatement.setMaxColumnSize(0);
		sqlStatement.setMaxRowCount(0);
		sqlStatement.setOutputType(OutputType.SUMMARY);

		try {			
			try{
				// try to execute without connection
				databaseAccessor.execute(CREATE_TABLE_SQL, sqlStatement);
				fail("Execute SQL statement before opening connection. Exception not caught.");		 //$NON-NLS-1$
			} catch (DatabaseAccessorException e) {
				assertEquals("DB not connected", "CommonException.DatabaseAccessor.DatabaseNotConnected", e.getMessageID()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
			
			// connect
			databaseAccessor.connect(getTestDatabaseUrl(), connectionProperties);			
			assertTrue("Database connected", databaseAccessor.isConnected()); //$NON-NLS-1$
			
			// drop functions and tables in case it wasn't dropped in previous test
			dropFunction(databaseAccessor, sqlStatement);
			dropTables(databaseAccessor, sqlStatement);
			 
			// create a database table
			sqlStatement.setOutputType(OutputType.SUMMARY);
			DatabaseResult databaseResult = databaseAccessor.execute(CREATE_TABLE_SQL, sqlStatement);
			assertEquals("create table", EXECUTE_SUCCESS_MESSAGE_0, databaseResult.getOutput()); //$NON-NLS-1$
			assertEquals("create table - bytes", 4L, databaseResult.getByteCount()); //$NON-NLS-1$
			
			// insert data into the table
			for (String insertSQL: INSERT_STATEMENTS) {
				// PRODUCT_NAMES_WITH_VERSION[3] is null and is concatenated unquoted, so the
				// fourth INSERT reads VALUES (4, null) and stores SQL NULL. Each format then
				// renders that NULL its own way: \N, isNull="true", or null.
				databaseResult = databaseAccessor.execute(insertSQL, sqlStatement);
				assertEquals("insert a row", EXECUTE_SUCCESS_MESSAGE_1, databaseResult.getOutput()); //$NON-NLS-1$
				assertEquals("insert a row - bytes", 4L, databaseResult.getByteCount()); //$NON-NLS-1$
			}
			
			// execution only
			sqlStatement.setOutputType(OutputType.EXECUTE_ONLY);
			// EXECUTE_ONLY gives null output. Its byte count, 190, matches SUMMARY rather than the
			// 247 of the formats that return every row.
			databaseResult = databaseAccessor.execute(SELECT_ALL_SQL, sqlStatement);
			assertNull("output: execution only", databaseResult.getOutput()); //$NON-NLS-1$
			assertEquals("output: execution only - bytes", 190L, databaseResult.getByteCount()); //$NON-NLS-1$
			
			// read and discard
			sqlStatement.setOutputType(OutputType.READ_AND_DISCARD);
			// READ_AND_DISCARD returns only the row-count message, yet it counts 247 bytes, the
			// same as the formats that return all four rows.
			databaseResult = databaseAccessor.execute(SELECT_ALL_SQL, sqlStatement);
			assertEquals("output: read-and-discard", EXECUTE_SUCCESS_MESSAGE_4, databaseResult.getOutput()); //$NON-NLS-1$			
			assertEquals("output: read-and-discard - bytes", BYTES_247, databaseResult.getByteCount()); //$NON-NLS-1$			

			// check summary result
			sqlStatement.setOutputType(OutputType.SUMMARY);
			// SUMMARY reports 4 rows but counts only 190 bytes, as EXECUTE_ONLY does.
			databaseResult = databaseAccessor.execute(SELECT_ALL_SQL, sqlStatement);
			assertEquals("output: summary", EXECUTE_SUCCESS_MESSAGE_4, databaseResult.getOutput()); //$NON-NLS-1$
			assertEquals("output: summary - bytes", 190L, databaseResult.getByteCount()); //$NON-NLS-1$
			
			// check CSV with header
			sqlStatement.setOutputType(OutputType.CSV_WITH_HEADER);
			// The byte count equals the plain CSV count; the header line does not add to it.
			databaseResult = databaseAccessor.execute(SELECT_ALL_SQL, sqlStatement);
			assertEquals("output: csv with header", EXPECTED_CSV_WITH_HEADER, databaseResult.getOutput());		 //$NON-NLS-1$
			assertEquals("output: csv with header - bytes", BYTES_247, databaseResult.getByteCount()); //$NON-NLS-1$ 
			
			// check CSV
			sqlStatement.setOutputType(OutputType.CSV);
			// The first name contains double quotes, so CSV wraps the field in quotes and doubles
			// the inner ones: PostgreSQL "9.0" becomes "PostgreSQL ""9.0""". The NULL name in row
			// 4 appears as \N.
			databaseResult = databaseAccessor.execute(SELECT_ALL_SQL, sqlStatement);
			assertEquals("output: csv", EXPECTED_CSV_ROWS, databaseResult.getOutput());		 //$NON-NLS-1$
			assertEquals("output: csv - bytes", BYTES_247, databaseResult.getByteCount()); //$NON-NLS-1$			

			// check summary with XML
			sqlStatement.setOutputType(OutputType.XML_WITH_SUMMARY);
			// In XML the quotes appear as &quot; and the NULL name as value="" isNull="true". The
			// column types and sizes, int2/5 and varchar/100, match smallint and varchar(100) in
			// CREATE_TABLE_SQL.
			databaseResult = databaseAccessor.execute(SELECT_ALL_SQL, sqlStatement);
			assertEquals("output: xml with summary", EXPECTED_XML_WITH_SUMMARY, databaseResult.getOutput()); //$NON-NLS-1$
			assertEquals("output: xml with summary - bytes", BYTES_247, databaseResult.getByteCount()); //$NON-NLS-1$

			// check XML
			sqlStatement.setOutputType(OutputType.XML);
			databaseResult = databaseAccessor.execute(SELECT_ALL_SQL, sqlStatement);
			assertEquals("output: xml", EXPECTED_XML, databaseResult.getOutput()); //$NON-NLS-1$
			assertEquals("output: xml - bytes", BYTES_247, databaseResult.getByteCount()); //$NON-NLS-1$			
			
			// check summary with JSON
			sqlStatement.setOutputType(OutputType.JSON_WITH_SUMMARY);
			// JSON escapes the quotes with backslashes and writes the NULL name as null. Ids
			// appear as strings, while rowCount and size are numbers.
			databaseResult = databaseAccessor.execute(SELECT_ALL_SQL, sqlStatement);
			assertEquals("output: json with summary", EXPECTED_JSON_WITH_SUMMARY, databaseResult.getOutput()); //$NON-NLS-1$
			assertEquals("output: json with summary - bytes", BYTES_247, databaseResult.getByteCount()); //$NON-NLS-1$

			// check JSON
			sqlStatement.setOutputType(OutputType.JSON);
			databaseResult = databaseAccessor.execute(SELECT_ALL_SQL, sqlStatement);
			assertEquals("output: json", EXPECTED_JSON, databaseResult.getOutput()); //$NON-NLS-1$
			assertEquals("output: json - bytes", BYTES_247, databaseResult.getByteCount()); //$NON-NLS-1$			
			
			// read data with output type SUMMARY
			sqlStatement.setOutputType(OutputType.SUMMARY);
			// Before the updates, each of these selects matches exactly one row.
			for (String selectSQL: SELECT_BY_ID_STATEMENTS) {
				databaseResult = databaseAccessor.execute(selectSQL, sqlStatement);
				assertEquals("found a row", EXECUTE_SUCCESS_MESSAGE_1, databaseResult.getOutput()); //$NON-NLS-1$
				assertEquals("found a row - bytes", 190L, databaseResult.getByteCount()); //$NON-NLS-1$ 
			}

			// create stored procedure
			sqlStatement.setOutputType(OutputType.SUMMARY);
			// The function is created only after the table exists and holds its rows.
			databaseResult = databaseAccessor.execute(CREATE_FUNCTION_SQL, sqlStatement);
			assertEquals("create stored procedure", EXECUTE_SUCCESS_MESSAGE_0, databaseResult.getOutput()); //$NON-NLS-1$
			assertEquals("create stored procedure - bytes", 4L, databaseResult.getByteCount()); //$NON-NLS-1$
			
			// call stored procedure with XML with Summary
			sqlStatement.setOutputType(OutputType.XML_WITH_SUMMARY);
			// There is one Result element per SELECT in CALL_FUNCTION_SQL, each with its own
			// one-row summary.
			databaseResult = databaseAccessor.execute(CALL_FUNCTION_SQL, sqlStatement);
			assertEquals("output: xml with summary", EXPECTED_XML_MULTIPLE_RESULTS, databaseResult.getOutput()); //$NON-NLS-1$
			assertEquals("output: xml with summary - bytes", BYTES_817, databaseResult.getByteCount()); //$NON-NLS-1$
			
			// call stored procedure - with CSV
			try {
				// CSV cannot carry several result sets. The accessor must reject the call with
				// CSVForMultipleResultsException instead of returning output.
				sqlStatement.setOutputType(OutputType.CSV);
				databaseAccessor.execute(CALL_FUNCTION_SQL, sqlStatement);
				fail("Test multiple result set for CSV. Exception not caught.");		 //$NON-NLS-1$
			} catch (DatabaseAccessorException e) {
				assertNotNull("DatabaseAccessorException", e); //$NON-NLS-1$
				assertEquals("DB connection closed", "CommonException.DatabaseAccessor.CSVForMultipleResultsException", e.getMessageID()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}

			// The function must be gone before the DROP TABLE further down, because of the same
			// row-type dependency on TEST_TABLE.
			dropFunction(databaseAccessor, sqlStatement);			
			
			// update data with output type SUMMARY
			sqlStatement.setOutputType(OutputType.SUMMARY);
			// Ids 1..4 become 11..14 and the names lose their versions. PRODUCT_NAMES[3] is null,
			// so the statement contains product_name=null, and row 14 keeps a NULL name.
			for (String updateSQL: UPDATE_STATEMENTS) {
				databaseResult = databaseAccessor.execute(updateSQL, sqlStatement);
				assertEquals("update a row", EXECUTE_SUCCESS_MESSAGE_1, databaseResult.getOutput()); //$NON-NLS-1$
				assertEquals("update a row - bytes", 4L, databaseResult.getByteCount()); //$NON-NLS-1$
			}

			// check CSV
			sqlStatement.setOutputType(OutputType.CSV_WITH_HEADER);
			databaseResult = databaseAccessor.execute(SELECT_ALL_SQL, sqlStatement);
			// 232 bytes, 15 fewer than before the updates, because the new names are shorter.
			assertEquals("found 4 rows", EXPECTED_CSV_4_ROWS, databaseResult.getOutput());		 //$NON-NLS-1$ 
			assertEquals("found 4 rows - bytes", BYTES_232, databaseResult.getByteCount()); //$NON-NLS-1$ 

			// read data with output type SUMMARY
			sqlStatement.setOutputType(OutputType.SUMMARY);
			// The old ids no longer exist, so each select finds 0 rows; the byte count is still
			// 190.
			for (String selectSQL: SELECT_BY_ID_STATEMENTS) {
				databaseResult = databaseAccessor.execute(selectSQL, sqlStatement);
				assertEquals("can't find old data after update", EXECUTE_SUCCESS_MESSAGE_0, databaseResult.getOutput()); //$NON-NLS-1$
				assertEquals("can't find old data after update - bytes", 190L, databaseResult.getByteCount()); //$NON-NLS-1$
			}

			// read data by updated id, still with output type SUMMARY
			for (String selectSQL: SELECT_BY_UPDATED_ID_STATEMENTS) {
				databaseResult = databaseAccessor.execute(selectSQL, sqlStatement);
				assertEquals("found a row", EXECUTE_SUCCESS_MESSAGE_1, databaseResult.getOutput()); //$NON-NLS-1$
				// BYTES_247-57 is 190. That is the count every other SUMMARY select in this test
				// expects, whether it matches one row or none.
				assertEquals("found a row - bytes", BYTES_247-57, databaseResult.getByteCount()); //$NON-NLS-1$ 
			}

			// select data and put into another table
			databaseResult = databaseAccessor.execute(SELECT_INTO_SQL, sqlStatement);
			assertEquals("select into " + TEST_TABLE_2, EXECUTE_SUCCESS_MESSAGE_0, databaseResult.getOutput()); //$NON-NLS-1$
			assertEquals("select into - bytes", 4L, databaseResult.getByteCount()); //$NON-NLS-1$

			// check CSV
			sqlStatement.setOutputType(OutputType.CSV_WITH_HEADER);
			// The copy must match the source exactly, header included, so the same expected CSV
			// and byte count apply.
			databaseResult = databaseAccessor.execute(SELECT_FROM_TABLE_2_SQL, sqlStatement);
			assertEquals("found 4 rows", EXPECTED_CSV_4_ROWS, databaseResult.getOutput());		 //$NON-NLS-1$ 
			assertEquals("found 4 rows - bytes", BYTES_232, databaseResult.getByteCount()); //$NON-NLS-1$ 

			// delete data with output type SUMMARY
			sqlStatement.setOutputType(OutputType.SUMMARY);
			// The deletes use the updated ids 11..14, and each must remove exactly one row.
			for (String deleteSQL: DELETE_STATEMENTS) {
				databaseResult = databaseAccessor.execute(deleteSQL, sqlStatement);
				assertEquals("delete a row", EXECUTE_SUCCESS_MESSAGE_1, databaseResult.getOutput()); //$NON-NLS-1$
				assertEquals("delete a row - bytes", 4L, databaseResult.getByteCount()); //$NON-NLS-1$
			}

			// read data after all rows were deleted, with every output type
			sqlStatement.setOutputType(OutputType.CSV);
			// With no rows, CSV output is the empty string and CSV_WITH_HEADER still carries the
			// header. Every format below counts 190 bytes.
			databaseResult = databaseAccessor.execute(SELECT_ALL_SQL, sqlStatement);
			assertEquals("Not 0 rows (CSV)", "", databaseResult.getOutput()); //$NON-NLS-1$  //$NON-NLS-2$
			assertEquals("Not 0 rows - bytes (CSV)", 190L, databaseResult.getByteCount()); //$NON-NLS-1$

			sqlStatement.setOutputType(OutputType.CSV_WITH_HEADER);
			databaseResult = databaseAccessor.execute(SELECT_ALL_SQL, sqlStatement);
			assertEquals("Not 0 rows (CSV_WITH_HEADER)", EXPECTED_CSV_HEADER, databaseResult.getOutput()); //$NON-NLS-1$
			assertEquals("Not 0 rows - bytes (CSV_WITH_HEADER)", 190L, databaseResult.getByteCount()); //$NON-NLS-1$

			sqlStatement.setOutputType(OutputType.JSON);
			// JSON and XML keep their wrappers around an empty data array or element. The summary
			// variants still list the columns and report 0 rows.
			databaseResult = databaseAccessor.execute(SELECT_ALL_SQL, sqlStatement);
			assertEquals("Not 0 rows (JSON)", EXPECTED_JSON_EMPTY, databaseResult.getOutput()); //$NON-NLS-1$
			assertEquals("Not 0 rows - bytes (JSON)", 190L, databaseResult.getByteCount()); //$NON-NLS-1$

			sqlStatement.setOutputType(OutputType.JSON_WITH_SUMMARY);
			databaseResult = databaseAccessor.execute(SELECT_ALL_SQL, sqlStatement);
			assertEquals("Not 0 rows (JSON_WITH_SUMMARY)", EXPECTED_JSON_WITH_SUMMARY_EMPTY, databaseResult.getOutput()); //$NON-NLS-1$
			assertEquals("Not 0 rows - bytes (JSON_WITH_SUMMARY)", 190L, databaseResult.getByteCount()); //$NON-NLS-1$

			sqlStatement.setOutputType(OutputType.XML);
			databaseResult = databaseAccessor.execute(SELECT_ALL_SQL, sqlStatement);
			assertEquals("Not 0 rows (XML)", EXPECTED_XML_EMPTY, databaseResult.getOutput()); //$NON-NLS-1$
			assertEquals("Not 0 rows - bytes (XML)", 190L, databaseResult.getByteCount()); //$NON-NLS-1$

			sqlStatement.setOutputType(OutputType.XML_WITH_SUMMARY);
			databaseResult = databaseAccessor.execute(SELECT_ALL_SQL, sqlStatement);
			assertEquals("Not 0 rows (XML_WITH_SUMMARY)", EXPECTED_XML_EMPTY_WITH_SUMMARY, databaseResult.getOutput()); //$NON-NLS-1$
			assertEquals("Not 0 rows - bytes (XML_WITH_SUMMARY)", 190L, databaseResult.getByteCount()); //$NON-NLS-1$

			sqlStatement.setOutputType(OutputType.SUMMARY);
			databaseResult = databaseAccessor.execute(SELECT_ALL_SQL, sqlStatement);
			assertEquals("Not 0 rows", EXECUTE_SUCCESS_MESSAGE_0, databaseResult.getOutput()); //$NON-NLS-1$
			assertEquals("Not 0 rows - bytes", 190L, databaseResult.getByteCount()); //$NON-NLS-1$

			// With no rows, READ_AND_DISCARD drops to the same 190 bytes as SUMMARY. The 247 seen
			// earlier came with four rows in the table.
			sqlStatement.setOutputType(OutputType.READ_AND_DISCARD);
			databaseResult = databaseAccessor.execute(SELECT_ALL_SQL, sqlStatement);
			assertEquals("Not 0 rows", EXECUTE_SUCCESS_MESSAGE_0, databaseResult.getOutput()); //$NON-NLS-1$
			assertEquals("Not 0 rows - bytes", 190L, databaseResult.getByteCount()); //$NON-NLS-1$

			// read data with output type SUMMARY
			sqlStatement.setOutputType(OutputType.SUMMARY);
			for (String selectSQL: SELECT_BY_UPDATED_ID_STATEMENTS) {
				databaseResult = databaseAccessor.execute(selectSQL, sqlStatement);
				assertEquals("query after delete", EXECUTE_SUCCESS_MESSAGE_0, databaseResult.getOutput()); //$NON-NLS-1$
				assertEquals("query after delete - bytes", 190L, databaseResult.getByteCount()); //$NON-NLS-1$
			}

			// drop the table
			databaseResult = databaseAccessor.execute(DROP_TABLE_SQL, sqlStatement);
			assertEquals("drop table", EXECUTE_SUCCESS_MESSAGE_0, databaseResult.getOutput()); //$NON-NLS-1$
			assertEquals("drop table - bytes", 4L, databaseResult.getByteCount()); //$NON-NLS-1$

			// drop the second table
			sqlStatement.setOutputType(OutputType.EXECUTE_ONLY);		
			// EXECUTE_ONLY is set here, so output is null even though the statement succeeds.
			databaseResult = databaseAccessor.execute(DROP_TABLE_2_SQL, sqlStatement);
			assertNull("drop table 2", databaseResult.getOutput()); //$NON-NLS-1$
			assertEquals("drop table 2 - bytes", 4L, databaseResult.getByteCount()); //$NON-NLS-1$

			// execute SQL query after dropping table
			try {
				sqlStatement.setOutputType(OutputType.SUMMARY);
				// Querying the dropped table fails on the server. The accessor reports the generic
				// localized execute error, which is compared by text.
				databaseAccessor.execute(SELECT_BY_UPDATED_ID_STATEMENTS[0], sqlStatement);
				fail("Execute SQL statement after dropping table. Exception not caught.");		 //$NON-NLS-1$
			} catch (DatabaseAccessorException e) {
				assertEquals("Expected exception after dropping table", EXECUTE_ERROR_MESSAGE, e.getMessage()); //$NON-NLS-1$
			}
			
			// close database connections
			databaseAccessor.close();
			assertTrue("Database connection closed", databaseAccessor.isClosed()); //$NON-NLS-1$

			try {
				sqlStatement.setOutputType(OutputType.SUMMARY);
				// After close, the accessor reports not connected. This is compared by localized
				// text here, but by message ID in the check made before connecting.
				databaseAccessor.execute(SELECT_BY_UPDATED_ID_STATEMENTS[0], sqlStatement);
				fail("Execute SQL statement after closing connection. Exception not caught.");		 //$NON-NLS-1$
			} catch (DatabaseAccessorException e) {
				assertNotNull("DatabaseAccessorException", e); //$NON-NLS-1$
				assertEquals("DB connection closed", NOT_CONNECTED_MESSAGE, e.getMessage()); //$NON-NLS-1$
			}
			
		
		} catch (Exception e) {
			fail(e.getMessage());	
		}  finally {
			try {
				if (databaseAccessor.isConnected()) {
					// Same order as at the start of the test: the function before the tables.
					dropFunction(databaseAccessor, sqlStatement);
					dropTables(databaseAccessor, sqlStatement);
					databaseAccessor.close();
					assertTrue("Database connection closed", databaseAccessor.isClosed()); //$NON-NLS-1$
				}
			} catch (Exception e) {
				fail("Can't close connection: " + e);			 //$NON-NLS-1$
			}
		}

	}

	/**
	 * Drops getData and tolerates its absence, accepting only the generic execute error. It leaves
	 * the output type at SUMMARY. It must run before dropTables, because the function depends on
	 * TEST_TABLE.
	 */
	private void dropFunction(DatabaseAccessor databaseAccessor,
			SQLStatement sqlStatement) {
		DatabaseResult databaseResult;
		try {
				sqlStatement.setOutputType(OutputType.SUMMARY);
				databaseResult = databaseAccessor.execute(DROP_FUNCTION_SQL, sqlStatement);
				assertEquals("drop table", EXECUTE_SUCCESS_MESSAGE_0, databaseResult.getOutput()); //$NON-NLS-1$
				// "DROP".length() is 4, the same byte count asserted for every other DDL statement
				// here.
				assertEquals("drop table - bytes", "DROP".length(), databaseResult.getByteCount()); //$NON-NLS-1$ //$NON-NLS-2$
			} catch (DatabaseAccessorException e) {
				assertEquals("Exception while dropping table", EXECUTE_ERROR_MESSAGE, e.getMessage()); //$NON-NLS-1$
			}			
	}
	

	/**
	 * Drops both test tables and tolerates their absence. It leaves sqlStatement's output type at
	 * EXECUTE_ONLY, so callers must set the type again before their next execute.
	 */
	private void dropTables(DatabaseAccessor databaseAccessor,
			SQLStatement sqlStatement) {
		// drop both test tables; a failure must be the execute error
		DatabaseResult databaseResult;
		try {
			sqlStatement.setOutputType(OutputType.SUMMARY);
			databaseResult = databaseAccessor.execute(DROP_TABLE_SQL, sqlStatement);
			assertEquals("drop table", EXECUTE_SUCCESS_MESSAGE_0, databaseResult.getOutput()); //$NON-NLS-1$
			assertEquals("drop table - bytes", 4L, databaseResult.getByteCount()); //$NON-NLS-1$
		} catch (DatabaseAccessorException e) {
			assertEquals("Exception while dropping table", EXECUTE_ERROR_MESSAGE, e.getMessage()); //$NON-NLS-1$
		}
		
		try {
			// EXECUTE_ONLY returns no output, which is why the check below is assertNull rather
			// than a message comparison.
			sqlStatement.setOutputType(OutputType.EXECUTE_ONLY);		
			databaseResult = databaseAccessor.execute(DROP_TABLE_2_SQL, sqlStatement);
			assertNull("drop table 2", databaseResult.getOutput()); //$NON-NLS-1$
			assertEquals("drop table 2 - bytes", 4L, databaseResult.getByteCount()); //$NON-NLS-1$
		} catch (DatabaseAccessorException e) {
			assertEquals("Exception while dropping table 2", EXECUTE_ERROR_MESSAGE, e.getMessage()); //$NON-NLS-1$
		}
	}
	
}
