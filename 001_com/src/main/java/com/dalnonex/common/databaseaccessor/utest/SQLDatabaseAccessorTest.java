/*
 * Tests the SQL database accessor from DatabaseAccessorFactory against a live database whose URL
 * comes from the UnitTestDatabaseUrl test property. The first group feeds connect and execute bad
 * input and checks the message ID or localized text of the DatabaseAccessException each throws.
 * The two large tests connect and clear leftover objects with dropFunction and dropTables. They
 * then create, fill, query, update and delete a scratch table, comparing each QueryResult's output
 * and byte count with the expected strings and numbers held in the static fields. One QueryOptions
 * object is shared per test, and the helpers change its output mode, so each step sets its mode
 * again before it executes.
 */
package com.dalnonex.common.databaseaccessor.utest;

import com.dalnonex.common.databaseaccessor.AccessorConstants;
import com.dalnonex.common.databaseaccessor.DatabaseAccessException;
import com.dalnonex.common.databaseaccessor.DatabaseAccessor;
import com.dalnonex.common.databaseaccessor.DatabaseAccessor.OutputMode;
import com.dalnonex.common.databaseaccessor.DatabaseAccessorFactory;
import com.dalnonex.common.databaseaccessor.DatabaseType;
import com.dalnonex.common.databaseaccessor.QueryOptions;
import com.dalnonex.common.databaseaccessor.QueryResult;
import com.dalnonex.common.localization.Localizer;
import com.dalnonex.common.misc.TestHelpers;

import java.io.IOException;
import java.util.Properties;

import junit.framework.TestCase;

/**
 * Unit tests for the SQL database accessor component.
 *
 */
public class SQLDatabaseAccessorTest
		extends TestCase
{
	/**
	 * Key read by readTestDatabaseUrl through TestHelpers.getTestProperty; every test that needs a
	 * live database stops at that method's assertNotNull when the property is not set.
	 */
	private static final String urlKey = "UnitTestDatabaseUrl";
	/**
	 * Sent as the "user" property, with password as "password"; the missing-property tests leave
	 * out one of the two so that the matching message ID is raised.
	 */
	private static final String userName = "dbtester";
	private static final String password = "password";

	// Sample SQL scripts
	private static final String tableName = "__database_testing__";
	/**
	 * Second scratch table, created only by selectIntoSql as a copy of the first; dropTables drops
	 * it on every setup and cleanup, and a missing table is accepted there.
	 */
	private static final String table2Name = "__database_testing_2__";
	/**
	 * product_id is smallint and product_name varchar(100); the expected XML and JSON summaries
	 * describe them as type int2 size 5 and type varchar size 100, so changing a column type here
	 * changes those strings too.
	 */
	private static final String createTableSql =
			"CREATE TABLE " + tableName + "(" + "product_id smallint, product_name character varying(100)" + ");";
	/**
	 * Run first in each live test through dropTables, so a table left by an aborted run cannot
	 * make CREATE TABLE fail; when no table exists, the resulting execute exception is accepted.
	 */
	private static final String dropTableSql =
			"DROP TABLE " + tableName + ";";

	/**
	 * The first name holds double quotes so each mode's escaping is checked: doubled and wrapped
	 * in CSV, &quot; in XML, backslash-escaped in JSON. The null entry checks null rendering: \N
	 * in CSV, isNull="true" in XML, null in JSON.
	 */
	private static final String[] productNameValues = { "PostgreSQL \"9.0\"", "Oracle 11g", "SQL Server 2012", null };
	/**
	 * Written by updateStatements; none of these names holds a quote, so csvWithHeaderRows shows
	 * them unwrapped, and the null entry is again rendered as \N.
	 */
	private static final String[] updatedProductNames = { "PostgreSQL", "Oracle", "SQL Server", null };

	/**
	 * Each name is placed inside single quotes, so the double quotes of the first name reach the
	 * table as plain characters. The last entry joins a null String, which Java writes as the text
	 * null, giving VALUES (4, null) and a SQL NULL name.
	 */
	private static final String[] insertStatements = {
		"INSERT INTO " + tableName + " (product_id, product_name) VALUES (1, '" + productNameValues[0] + "');",
		"INSERT INTO " + tableName + " (product_id, product_name) VALUES (2, '" + productNameValues[1] + "');",
		"INSERT INTO " + tableName + " (product_id, product_name) VALUES (3, '" + productNameValues[2] + "');",
		"INSERT INTO " + tableName + " (product_id, product_name) VALUES (4, " + productNameValues[3] + ");",
	};

	/**
	 * Each update adds 10 to the id (1 becomes 11, 4 becomes 14), so afterwards
	 * selectByIdStatements match nothing and selectUpdatedStatements match one row each; the last
	 * line again writes product_name=null by joining a null String.
	 */
	private static final String[] updateStatements = {
		"UPDATE " + tableName + " SET product_id=11, product_name='" + updatedProductNames[0] + "' WHERE product_id=1;",
		"UPDATE " + tableName + " SET product_id=12, product_name='" + updatedProductNames[1] + "' WHERE product_id=2;",
		"UPDATE " + tableName + " SET product_id=13, product_name='" + updatedProductNames[2] + "' WHERE product_id=3;",
		"UPDATE " + tableName + " SET product_id=14, product_name=" + updatedProductNames[3] + " WHERE product_id=4;",
	};

	/**
	 * The ids 11 to 14 exist only after updateStatements have run; run before that, each delete
	 * would match no row and the one-row message check would fail.
	 */
	private static final String[] deleteStatements = {
		"DELETE FROM " + tableName + " WHERE product_id=11;",
		"DELETE FROM " + tableName + " WHERE product_id=12;",
		"DELETE FROM " + tableName + " WHERE product_id=13;",
		"DELETE FROM " + tableName + " WHERE product_id=14;",
	};

	/**
	 * The expected CSV, XML and JSON strings all list the rows by id from 1 to 4, and each
	 * comparison is an exact string match.
	 */
	private static final String selectAllSql =
			"SELECT * FROM " + tableName;
	/**
	 * One lookup per inserted id: each matches exactly one row before the update and none after
	 * it.
	 */
	private static final String[] selectByIdStatements = {
		"SELECT * FROM " + tableName + " WHERE product_id=1;",
		"SELECT * FROM " + tableName + " WHERE product_id=2;",
		"SELECT * FROM " + tableName + " WHERE product_id=3;",
		"SELECT * FROM " + tableName + " WHERE product_id=4;",
	};
	/**
	 * Lookups for the new ids: one row each after updateStatements and none after
	 * deleteStatements, and after the table is dropped the first one is used to force an execute
	 * error.
	 */
	private static final String[] selectUpdatedStatements = {
		"SELECT * FROM " + tableName + " WHERE product_id=11;",
		"SELECT * FROM " + tableName + " WHERE product_id=12;",
		"SELECT * FROM " + tableName + " WHERE product_id=13;",
		"SELECT * FROM " + tableName + " WHERE product_id=14;",
	};

	private static final String functionName = "getData";
	/**
	 * The parameter list is part of the signature because DROP FUNCTION names the function
	 * together with its argument types.
	 */
	private static final String functionSignature = functionName + "(prod_id smallint)";
	/**
	 * Run by dropFunction, which accepts the execute exception when the function does not exist
	 * yet.
	 */
	private static final String dropFunctionSql =
			"DROP FUNCTION " + functionSignature + ";";
	/**
	 * PL/pgSQL function that returns each row of the scratch table whose product_id equals its
	 * argument, one RETURN NEXT per row. Its return type is the table's row type, so the table
	 * must exist first. CREATE OR REPLACE lets it run even if an earlier run left the function
	 * behind.
	 */
	private static final String createFunctionSql =
			"CREATE OR REPLACE FUNCTION " + functionSignature + " RETURNS SETOF " + tableName + " AS $BODY$ "
			+ "DECLARE r " + tableName + "%rowtype; " + "BEGIN   "
			+ "FOR r IN SELECT * FROM " + tableName + "    WHERE product_id = prod_id   "
			+ "LOOP     RETURN NEXT r;   "
			+ "END LOOP;  RETURN;END $BODY$ LANGUAGE 'plpgsql' ; ";
	/**
	 * Four SELECT statements in one string, one per id, with the CAST matching the smallint
	 * parameter. A single execute call returns four result sets: XML_WITH_SUMMARY wraps them in
	 * four Result elements, and CSV mode must reject them.
	 */
	private static final String selectFromFunctionSql =
			"SELECT * FROM " + functionName + "(CAST (1 AS SMALLINT));"
			+ "SELECT * FROM " + functionName + "(CAST (2 AS SMALLINT));"
			+ "SELECT * FROM " + functionName + "(CAST (3 AS SMALLINT));"
			+ "SELECT * FROM " + functionName + "(CAST (4 AS SMALLINT));";

	/**
	 * SELECT INTO creates table2 as a copy of the scratch table; this statement and
	 * selectFromTable2Sql carry newlines and leading blanks, and both must still run and give the
	 * expected results.
	 */
	private static final String selectIntoSql =
			"SELECT * \n INTO\n " + table2Name + " FROM " + tableName;
	/**
	 * Leading blank and newline before SELECT; the copy must still render exactly as
	 * csvWithHeaderRows, the same as the source table after the update.
	 */
	private static final String selectFromTable2Sql =
			" \n SELECT\n * FROM " + table2Name;
	private static final String dropTable2Sql =
			"DROP TABLE " + table2Name + ";";

	private static final String arbitraryDatabaseName = "__arbiturary_database__";
	/**
	 * Well-formed PostgreSQL JDBC URL naming a database the test expects not to exist, so connect
	 * must fail while opening the connection and not during input checks.
	 */
	private static final String arbitraryDatabaseUrl = "jdbc:postgresql:" + arbitraryDatabaseName;

	// Expected CSV contents
	private static final	String csvOutput =
							"1,\"PostgreSQL \"\"9.0\"\"\"" + AccessorConstants.LINE_SEPARATOR
							+ "2,"
							+ productNameValues[1]
							+ AccessorConstants.LINE_SEPARATOR
							+ "3,"
							+ productNameValues[2]
							+ AccessorConstants.LINE_SEPARATOR
							+ "4,"
							+ "\\N"
							+ AccessorConstants.LINE_SEPARATOR;

// Maximum column size in result set
	private static final int maxColumnSize = 10;
	/**
	 * With maxRowCount 1 only the first row is kept, and with maxColumnSize 10 its 16-character
	 * name is cut to its first 10 characters, the word PostgreSQL. That text holds no quote, so
	 * unlike csvOutput it is neither wrapped nor escaped.
	 */
	private static final	String csvSummaryOutput =
							"1,"
							+ productNameValues[0].substring(0, maxColumnSize) + AccessorConstants.LINE_SEPARATOR;

	// Expected CSV w/Header contents
	private static final	String csvWithHeaderOutput =
							"product_id,product_name" + AccessorConstants.LINE_SEPARATOR
							+ csvOutput;

// Expected CSV w/Header contents after UPDATE SQL statements
	private static final	String csvWithHeaderRows =
							"product_id,product_name" + AccessorConstants.LINE_SEPARATOR
							+ "11,"
							+ updatedProductNames[0] + AccessorConstants.LINE_SEPARATOR
							+ "12,"
							+ updatedProductNames[1] + AccessorConstants.LINE_SEPARATOR
							+ "13,"
							+ updatedProductNames[2] + AccessorConstants.LINE_SEPARATOR
							+ "14,"
							+ "\\N"
							+ AccessorConstants.LINE_SEPARATOR;

// Number of bytes for a full query of the four original rows
	private static final int fullOutputBytes = 247;
	// Number of bytes for a full query of the four updated rows
	private static final int csvWithHeaderBytes = 232;

// Number of bytes in expected multiple result set
	private static final int multipleResultsBytes = 817;

	// Expected messages
	static final String openConnectionMessage =
			Localizer.getLocalizedString("Exceptions", "CommonException.DatabaseAccessor.OpenConnectionException");
	/**
	 * Compared with getMessage() rather than a message ID, so the localized text must match the
	 * resource entry exactly.
	 */
	private static final String notConnectedMessage =
			Localizer.getLocalizedString("Exceptions", "CommonException.DatabaseAccessor.DatabaseNotConnected");
	/**
	 * Localized text expected whenever the database rejects a statement: dropping a function or
	 * table that does not exist, or querying a dropped table.
	 */
	static final String executeExceptionMessage =
			Localizer.getLocalizedString("Exceptions", "CommonException.DatabaseAccessor.ExecuteException");
	/**
	 * Built from the ExecuteSuccess2 key with count 0; the tests expect it for CREATE, DROP and
	 * SELECT INTO, and for queries that match no rows.
	 */
	static final String executeSuccessTwoMessage =
			Localizer.getLocalizedString("DatabaseAction", "DatabaseAction.SQLStatement.ExecuteSuccess2", 0);
	/**
	 * Built from the separate ExecuteSuccess1 key with count 1; expected for single-row inserts,
	 * updates, deletes and lookups, for each function result set, and for the one-row limited
	 * query.
	 */
	static final String executeSuccessOneMessage =
			Localizer.getLocalizedString("DatabaseAction", "DatabaseAction.SQLStatement.ExecuteSuccess1", 1);
	/**
	 * Same key as executeSuccessTwoMessage with count 4; expected for full queries of the inserted
	 * rows, and embedded in the XML and JSON summaries.
	 */
	static final String executeSuccessFourRowsMessage =
			Localizer.getLocalizedString("DatabaseAction", "DatabaseAction.SQLStatement.ExecuteSuccess2", 4);

	// Expected XML data
	private static final	String xmlDataRows =
							"<Data>" + AccessorConstants.LINE_SEPARATOR
							+ "<Row>" + AccessorConstants.LINE_SEPARATOR
							+ "<Column value=\"1\" />" + AccessorConstants.LINE_SEPARATOR
							+ "<Column value=\"PostgreSQL &quot;9.0&quot;\" />" + AccessorConstants.LINE_SEPARATOR
							+ "</Row>" + AccessorConstants.LINE_SEPARATOR
							+ "<Row>" + AccessorConstants.LINE_SEPARATOR
							+ "<Column value=\"2\" />" + AccessorConstants.LINE_SEPARATOR
							+ "<Column value=\"" + productNameValues[1] + "\" />" + AccessorConstants.LINE_SEPARATOR
							+ "</Row>" + AccessorConstants.LINE_SEPARATOR
							+ "<Row>" + AccessorConstants.LINE_SEPARATOR
							+ "<Column value=\"3\" />" + AccessorConstants.LINE_SEPARATOR
							+ "<Column value=\"" + productNameValues[2] + "\" />" + AccessorConstants.LINE_SEPARATOR
							+ "</Row>" + AccessorConstants.LINE_SEPARATOR
							+ "<Row>" + AccessorConstants.LINE_SEPARATOR
							+ "<Column value=\"4\" />" + AccessorConstants.LINE_SEPARATOR
							+ "<Column value=\"\" isNull=\"true\" />" + AccessorConstants.LINE_SEPARATOR
							+ "</Row>" + AccessorConstants.LINE_SEPARATOR
							+ "</Data>" + AccessorConstants.LINE_SEPARATOR;

	// Expected XML contents
	private static final	String xmlWithSummary =
							"<Output>" + AccessorConstants.LINE_SEPARATOR
							+ "<Results>" + AccessorConstants.LINE_SEPARATOR
							+ "<Result>" + AccessorConstants.LINE_SEPARATOR
							+ "<Summary>" + AccessorConstants.LINE_SEPARATOR
							+ "<Result rowCount=\"4\">" + executeSuccessFourRowsMessage + "</Result>" + AccessorConstants.LINE_SEPARATOR
							+ "<Columns>" + AccessorConstants.LINE_SEPARATOR
							+ "<Column name=\"product_id\" type=\"int2\" size=\"5\" />" + AccessorConstants.LINE_SEPARATOR
							+ "<Column name=\"product_name\" type=\"varchar\" size=\"100\" />" + AccessorConstants.LINE_SEPARATOR
							+ "</Columns>" + AccessorConstants.LINE_SEPARATOR
							+ "</Summary>" + AccessorConstants.LINE_SEPARATOR
							+ xmlDataRows
							+ "</Result>" + AccessorConstants.LINE_SEPARATOR
							+ "</Results>" + AccessorConstants.LINE_SEPARATOR
							+ "</Output>" + AccessorConstants.LINE_SEPARATOR;
	/**
	 * Expected XML_WITH_SUMMARY output of selectFromFunctionSql: four Result elements, one for
	 * each SELECT in id order 1 to 4, each with its own one-row summary, column list and one-row
	 * Data block.
	 */
	private static final	String xmlMultipleResults =
							"<Output>" + AccessorConstants.LINE_SEPARATOR
							+ "<Results>" + AccessorConstants.LINE_SEPARATOR
							+ "<Result>" + AccessorConstants.LINE_SEPARATOR
							+ "<Summary>" + AccessorConstants.LINE_SEPARATOR
							+ "<Result rowCount=\"1\">" + executeSuccessOneMessage + "</Result>" + AccessorConstants.LINE_SEPARATOR
							+ "<Columns>" + AccessorConstants.LINE_SEPARATOR
							+ "<Column name=\"product_id\" type=\"int2\" size=\"5\" />" + AccessorConstants.LINE_SEPARATOR
							+ "<Column name=\"product_name\" type=\"varchar\" size=\"100\" />" + AccessorConstants.LINE_SEPARATOR
							+ "</Columns>" + AccessorConstants.LINE_SEPARATOR
							+ "</Summary>" + AccessorConstants.LINE_SEPARATOR
							+ "<Data>" + AccessorConstants.LINE_SEPARATOR
							+ "<Row>" + AccessorConstants.LINE_SEPARATOR
							+ "<Column value=\"1\" />" + AccessorConstants.LINE_SEPARATOR
							+ "<Column value=\"PostgreSQL &quot;9.0&quot;\" />" + AccessorConstants.LINE_SEPARATOR
							+ "</Row>" + AccessorConstants.LINE_SEPARATOR
							+ "</Data>" + AccessorConstants.LINE_SEPARATOR
							+ "</Result>" + AccessorConstants.LINE_SEPARATOR
							+ "<Result>" + AccessorConstants.LINE_SEPARATOR
							+ "<Summary>" + AccessorConstants.LINE_SEPARATOR
							+ "<Result rowCount=\"1\">" + executeSuccessOneMessage + "</Result>" + AccessorConstants.LINE_SEPARATOR
							+ "<Columns>" + AccessorConstants.LINE_SEPARATOR
							+ "<Column name=\"product_id\" type=\"int2\" size=\"5\" />" + AccessorConstants.LINE_SEPARATOR
							+ "<Column name=\"product_name\" type=\"varchar\" size=\"100\" />" + AccessorConstants.LINE_SEPARATOR
							+ "</Columns>" + AccessorConstants.LINE_SEPARATOR
							+ "</Summary>" + AccessorConstants.LINE_SEPARATOR
							+ "<Data>" + AccessorConstants.LINE_SEPARATOR
							+ "<Row>" + AccessorConstants.LINE_SEPARATOR
							+ "<Column value=\"2\" />" + AccessorConstants.LINE_SEPARATOR
							+ "<Column value=\"" + productNameValues[1] + "\" />" + AccessorConstants.LINE_SEPARATOR
							+ "</Row>" + AccessorConstants.LINE_SEPARATOR
							+ "</Data>" + AccessorConstants.LINE_SEPARATOR
							+ "</Result>" + AccessorConstants.LINE_SEPARATOR
							+ "<Result>" + AccessorConstants.LINE_SEPARATOR
							+ "<Summary>" + AccessorConstants.LINE_SEPARATOR
							+ "<Result rowCount=\"1\">" + executeSuccessOneMessage + "</Result>" + AccessorConstants.LINE_SEPARATOR
							+ "<Columns>" + AccessorConstants.LINE_SEPARATOR
							+ "<Column name=\"product_id\" type=\"int2\" size=\"5\" />" + AccessorConstants.LINE_SEPARATOR
							+ "<Column name=\"product_name\" type=\"varchar\" size=\"100\" />" + AccessorConstants.LINE_SEPARATOR
							+ "</Columns>" + AccessorConstants.LINE_SEPARATOR
							+ "</Summary>" + AccessorConstants.LINE_SEPARATOR
							+ "<Data>" + AccessorConstants.LINE_SEPARATOR
							+ "<Row>" + AccessorConstants.LINE_SEPARATOR
							+ "<Column value=\"3\" />" + AccessorConstants.LINE_SEPARATOR
							+ "<Column value=\"" + productNameValues[2] + "\" />" + AccessorConstants.LINE_SEPARATOR
							+ "</Row>" + AccessorConstants.LINE_SEPARATOR
							+ "</Data>" + AccessorConstants.LINE_SEPARATOR
							+ "</Result>" + AccessorConstants.LINE_SEPARATOR
							+ "<Result>" + AccessorConstants.LINE_SEPARATOR
							+ "<Summary>" + AccessorConstants.LINE_SEPARATOR
							+ "<Result rowCount=\"1\">" + executeSuccessOneMessage + "</Result>" + AccessorConstants.LINE_SEPARATOR
							+ "<Columns>" + AccessorConstants.LINE_SEPARATOR
							+ "<Column name=\"product_id\" type=\"int2\" size=\"5\" />" + AccessorConstants.LINE_SEPARATOR
							+ "<Column name=\"product_name\" type=\"varchar\" size=\"100\" />" + AccessorConstants.LINE_SEPARATOR
							+ "</Columns>" + AccessorConstants.LINE_SEPARATOR
							+ "</Summary>" + AccessorConstants.LINE_SEPARATOR
							+ "<Data>" + AccessorConstants.LINE_SEPARATOR
							+ "<Row>" + AccessorConstants.LINE_SEPARATOR
							+ "<Column value=\"4\" />" + AccessorConstants.LINE_SEPARATOR
							+ "<Column value=\"\" isNull=\"true\" />" + AccessorConstants.LINE_SEPARATOR
							+ "</Row>" + AccessorConstants.LINE_SEPARATOR
							+ "</Data>" + AccessorConstants.LINE_SEPARATOR
							+ "</Result>" + AccessorConstants.LINE_SEPARATOR
							+ "</Results>" + AccessorConstants.LINE_SEPARATOR
							+ "</Output>" + AccessorConstants.LINE_SEPARATOR;
	/**
	 * XML mode without summary: the same Data block as xmlWithSummary, but with no Summary element
	 * inside Result.
	 */
	private static final	String xmlOutput =
							"<Output>" + AccessorConstants.LINE_SEPARATOR
							+ "<Results>" + AccessorConstants.LINE_SEPARATOR
							+ "<Result>" + AccessorConstants.LINE_SEPARATOR
							+ xmlDataRows
							+ "</Result>" + AccessorConstants.LINE_SEPARATOR
							+ "</Results>" + AccessorConstants.LINE_SEPARATOR
							+ "</Output>" + AccessorConstants.LINE_SEPARATOR;

	// Expected JSON data
	private static final	String jsonDataRows =
							"\"data\":[[\"1\",\"PostgreSQL \\\"9.0\\\"\"],[\"2\",\"Oracle 11g\"],"
							+ "[\"3\",\"SQL Server 2012\"],[\"4\",null]]";

	// Expected JSON contents
	private static final	String jsonWithSummary =
							"{\"output\":{\"results\":[{\""
							+ "summary\":{\"result\":{\""
							+ "rowCount\":4,\"message\":\""
							+ executeSuccessFourRowsMessage + "\"},\""
							+ "columns\":[{\""
							+ "name\":\"" + "product_id" + "\",\""
							+ "type\":\"" + "int2" + "\",\""
							+ "size\":" + 5 + "},{\""
							+ "name\":\"" + "product_name" + "\",\""
							+ "type\":\"" + "varchar" + "\",\""
							+ "size\":" + 100 + "}]},"
							+ jsonDataRows
							+ "}]}}";
	/**
	 * JSON mode without summary keeps the output, results and single result object, which holds
	 * only the data member.
	 */
	private static final	String jsonOutput =
							"{\"output\":{\"results\":[{"
							+ jsonDataRows
							+ "}]}}";

	/**
	 * Test case: open connection with null URL.
	 *
	 * @throws Exception
	 *		unwanted exception
	 */
	public void testNoDatabaseURL()
			throws Exception
	{
		DatabaseAccessor databaseAccessor = DatabaseAccessorFactory.getDatabaseAccessor(DatabaseType.SQL_DATABASE);
		assertNotNull("databaseAccessor", databaseAccessor);
		// Holds the caught exception so the message ID can be checked after the try; if connect
		// does not throw, fail() ends the test first.
		DatabaseAccessException exception = null;
		try
		{
			Properties connectionProperties = new Properties();
			connectionProperties.setProperty("user", userName);
			connectionProperties.setProperty("password", password);
			// Valid credentials are given so that the null URL is the only missing input.
			databaseAccessor.connect(null, connectionProperties);
			fail("Exception not caught for missing database URL.");
		}
		catch(DatabaseAccessException dae)
		{
			exception = dae;
		}
		// Compares the message ID rather than the text, so the check does not depend on the
		// localized wording.
		assertEquals("No database URL", "CommonException.DatabaseAccessor.NoDatabaseURL", exception.getMessageID());
	}

	/**
	 * Test case: open connection with incorrect URL.
	 * 
	 * @throws Exception
	 *		unwanted exception
	 */
	public void testIncorrectDatabaseURL()
			throws Exception
	{
		DatabaseAccessor databaseAccessor = DatabaseAccessorFactory.getDatabaseAccessor(DatabaseType.SQL_DATABASE);
		assertNotNull("databaseAccessor", databaseAccessor);
		DatabaseAccessException exception = null;
		try
		{
			Properties connectionProperties = new Properties();
			connectionProperties.setProperty("user", userName);
			connectionProperties.setProperty("password", password);
			// Valid credentials again, so the only fault is the database named in the URL; the
			// failure is checked against the localized openConnectionMessage text.
			databaseAccessor.connect(arbitraryDatabaseUrl, connectionProperties);
			fail("Exception not caught for incorrect database URL.");
		}
		catch(DatabaseAccessException dae)
		{
			exception = dae;
		}
		assertEquals("Incorrect database URL", openConnectionMessage, exception.getMessage());
	}

	/**
	 * Test case: open connection with null connection properties.
	 * 
	 * @throws Exception
	 *		unwanted exception
	 */
	public void testNullDBCOnnectionProperties()
			throws Exception
	{
		DatabaseAccessor databaseAccessor = DatabaseAccessorFactory.getDatabaseAccessor(DatabaseType.SQL_DATABASE);
		assertNotNull("databaseAccessor", databaseAccessor);
		DatabaseAccessException exception = null;
		try
		{
			// A real URL is read so that the null properties object is the only fault.
			databaseAccessor.connect(readTestDatabaseUrl(), (Properties) null);
			fail("Exception not caught for null properties.");
		}
		catch(DatabaseAccessException dae)
		{
			exception = dae;
		}
		assertEquals("No connection properties", "CommonException.DatabaseAccessor.NoConnectionProperties", exception.getMessageID());
	}

	/**
	 * Read the test database URL from the test properties.
	 *
	 * @return test database URL
	 * @throws IOException in case of error
	 */
	private String readTestDatabaseUrl()
			throws IOException
	{
		// An IOException from getTestProperty passes to the caller. A null result fails here with
		// a clear message, so a test meant to check another input cannot fail instead for a
		// missing URL.
		String url = TestHelpers.getTestProperty(urlKey);
		assertNotNull("Test database URL is not set", url);
		return url;
	}

	/**
	 * Test case: open connection with empty connection properties.
	 * 
	 * @throws Exception
	 *		unwanted exception
	 */
	public void testEmptyDBCOnnectionProperties()
			throws Exception
	{
		DatabaseAccessor databaseAccessor = DatabaseAccessorFactory.getDatabaseAccessor(DatabaseType.SQL_DATABASE);
		assertNotNull("databaseAccessor", databaseAccessor);
		DatabaseAccessException exception = null;
		try
		{
			Properties connectionProperties = new Properties();
			// An empty Properties object is not treated as missing properties. The test expects
			// the user-name ID even though the password is missing too, so the accessor must
			// report the user name first.
			databaseAccessor.connect(readTestDatabaseUrl(), connectionProperties);
			fail("Exception not caught for missing user name.");
		}
		catch(DatabaseAccessException dae)
		{
			exception = dae;
		}
		assertEquals("No connection properties", "CommonException.DatabaseAccessor.NoDatabaseUserNameProperty", exception.getMessageID());
	}

	/**
	 * Test case: open connection with missing user name.
	 * 
	 * @throws Exception
	 *		unwanted exception
	 */
	public void testNoDatabaseUserName()
			throws Exception
	{
		DatabaseAccessor databaseAccessor = DatabaseAccessorFactory.getDatabaseAccessor(DatabaseType.SQL_DATABASE);
		assertNotNull("databaseAccessor", databaseAccessor);
		DatabaseAccessException exception = null;
		try
		{
			Properties connectionProperties = new Properties();
			// Only the password is set; testEmptyDBCOnnectionProperties expects the same ID with
			// neither entry set.
			connectionProperties.setProperty("password", password);
			databaseAccessor.connect(readTestDatabaseUrl(), connectionProperties);
			fail("Exception not caught for missing user name.");
		}
		catch(DatabaseAccessException dae)
		{
			exception = dae;
		}
		assertEquals("No connection properties", "CommonException.DatabaseAccessor.NoDatabaseUserNameProperty", exception.getMessageID());
	}

	/**
	 * Test case: open connection with missing password.
	 * 
	 * @throws Exception
	 *		unwanted exception
	 */
	public void testNoDatabasePassword()
			throws Exception
	{
		DatabaseAccessor databaseAccessor = DatabaseAccessorFactory.getDatabaseAccessor(DatabaseType.SQL_DATABASE);
		assertNotNull("databaseAccessor", databaseAccessor);
		DatabaseAccessException exception = null;
		try
		{
			Properties connectionProperties = new Properties();
			// Only the user name is set, so connect must get past the user-name check and stop at
			// the password.
			connectionProperties.setProperty("user", userName);
			databaseAccessor.connect(readTestDatabaseUrl(), connectionProperties);
			fail("Exception not caught for missing password.");
		}
		catch(DatabaseAccessException dae)
		{
			exception = dae;
		}
		assertEquals("No connection properties", "CommonException.DatabaseAccessor.NoDatabasePasswordProperty", exception.getMessageID());
	}

	/**
	 * Test case: execute null SQL statement.
	 * 
	 * @throws Exception
	 *		unwanted exception
	 */
	public void testNullSQLStatement()
			throws Exception
	{
		DatabaseAccessor databaseAccessor = DatabaseAccessorFactory.getDatabaseAccessor(DatabaseType.SQL_DATABASE);
		assertNotNull("databaseAccessor", databaseAccessor);
		try
		{
			QueryOptions options = new QueryOptions();
			options.setMaxColumnSize(0);
			options.setMaxRowCount(0);
			options.setOutputMode(OutputMode.EXECUTE_ONLY);
			// Open database connection
			DatabaseAccessException exception = null;
			try
			{
				Properties connectionProperties = new Properties();
				connectionProperties.setProperty("user", userName);
				connectionProperties.setProperty("password", password);
				// connect must succeed here; a DatabaseAccessException from connect would also be
				// caught below and then fail the message ID comparison.
				databaseAccessor.connect(readTestDatabaseUrl(), connectionProperties);
				// Execute null SQL statement
				databaseAccessor.execute(null, options);
				fail("Exception not caught for no SQL statement.");
			}
			catch(DatabaseAccessException dae)
			{
				exception = dae;
			}
			assertEquals("No SQL statement", "CommonException.DatabaseAccessor.NoSQLStatement", exception.getMessageID());
		}
		finally
		{
			// Close connection
			try
			{
				// Disconnects only if still connected; any error there fails the test rather than
				// being hidden, and a clean close must leave isClosed true.
				if(databaseAccessor.isConnected())
				{
					databaseAccessor.disconnect();
					assertTrue("Database connection closed", databaseAccessor.isClosed());
				}
			}
			catch(Exception ignore)
			{
				fail("Can't close connection: " + ignore);
			}
		}
	}

	/**
	 * Test case: execute empty SQL statement.
	 * 
	 * @throws Exception
	 *		unwanted exception
	 */
	public void testEmptySQLStatement()
			throws Exception
	{
		DatabaseAccessor databaseAccessor = DatabaseAccessorFactory.getDatabaseAccessor(DatabaseType.SQL_DATABASE);
		assertNotNull("databaseAccessor", databaseAccessor);
		try
		{
			QueryOptions options = new QueryOptions();
			options.setMaxColumnSize(0);
			options.setMaxRowCount(0);
			options.setOutputMode(OutputMode.EXECUTE_ONLY);
			// Open database connection
			DatabaseAccessException exception = null;
			try
			{
				Properties connectionProperties = new Properties();
				connectionProperties.setProperty("user", userName);
				connectionProperties.setProperty("password", password);
				databaseAccessor.connect(readTestDatabaseUrl(), connectionProperties);
				// Execute empty SQL statement
				databaseAccessor.execute(" ", options);
				fail("Exception not caught for empty SQL statement.");
			}
			catch(DatabaseAccessException dae)
			{
				exception = dae;
			}
			assertEquals("Empty SQL statement", "CommonException.DatabaseAccessor.EmptySQLStatement", exception.getMessageID());
		}
		finally
		{
			// Close connection
			try
			{
				if(databaseAccessor.isConnected())
				{
					databaseAccessor.disconnect();
					assertTrue("Database connection closed", databaseAccessor.isClosed());
				}
			}
			catch(Exception ignore)
			{
				fail("Can't close connection: " + ignore);
			}
		}
	}

	/**
	 * Test case: connection properties with no SSL property.
	 * 
	 * @throws Exception
	 *		unwanted exception
	 */
	public void testConnectionPropertiesWithoutSSLProperty()
			throws Exception
	{
		Properties connectionProperties = new Properties();
		connectionProperties.setProperty("user", userName);
		connectionProperties.setProperty("password", password);
		DatabaseAccessor databaseAccessor = DatabaseAccessorFactory.getDatabaseAccessor(DatabaseType.SQL_DATABASE);
		assertNotNull("databaseAccessor", databaseAccessor);
		// A new accessor from the factory starts out not connected.
		assertFalse("Database not connected", databaseAccessor.isConnected());
		try
		{
			// Open database connection
			try
			{
				// ssl is absent here.
				databaseAccessor.connect(readTestDatabaseUrl(), connectionProperties);
				// disconnect runs inside the try, so on success the finally block finds the
				// accessor disconnected and does nothing.
				assertTrue("Database connected", databaseAccessor.isConnected());
				databaseAccessor.disconnect();
				assertTrue("Database connection closed", databaseAccessor.isClosed());
			}
			catch(Exception expected)
			{
				// Any Exception, including a DatabaseAccessException from connect, becomes a test
				// failure with its message. Assertion failures are Errors, not Exceptions, so they
				// skip this catch and go straight to the finally block.
				fail(expected.getMessage());
			}
		}
		finally
		{
			try
			{
				if(databaseAccessor.isConnected())
				{
					databaseAccessor.disconnect();
					assertTrue("Database connection closed", databaseAccessor.isClosed());
				}
			}
			catch(Exception ignore)
			{
				fail("Can't close connection: " + ignore);
			}
		}
	}

	/**
	 * Test case: connection properties with empty SSL property.
	 * 
	 * @throws Exception
	 *		unwanted exception
	 */
	public void testConnectionPropertiesWithEmptySSLProperty()
			throws Exception
	{
		Properties connectionProperties = new Properties();
		connectionProperties.setProperty("user", userName);
		connectionProperties.setProperty("password", password);
		// A blank ssl value.
		connectionProperties.setProperty("ssl", " ");
		DatabaseAccessor databaseAccessor = DatabaseAccessorFactory.getDatabaseAccessor(DatabaseType.SQL_DATABASE);
		assertNotNull("databaseAccessor", databaseAccessor);
		try
		{
			// Open database connection
			try
			{
				// A blank ssl value must still let the connection open, the same as leaving the
				// entry out.
				databaseAccessor.connect(readTestDatabaseUrl(), connectionProperties);
				assertTrue("Database connected", databaseAccessor.isConnected());
				databaseAccessor.disconnect();
				assertTrue("Database connection closed", databaseAccessor.isClosed());
			}
			catch(Exception expected)
			{
				fail(expected.getMessage());
			}
		}
		finally
		{
			try
			{
				if(databaseAccessor.isConnected())
				{
					databaseAccessor.disconnect();
					assertTrue("Database connection closed", databaseAccessor.isClosed());
				}
			}
			catch(Exception ignore)
			{
				fail("Can't close connection: " + ignore);
			}
		}
	}

	/**
	 * Test case: maximum row count in a results set, and maximum column size.
	 * 
	 * @throws Exception
	 *		unwanted exception
	 */
	public void testMaxRowCountAndMaxColumnSize()
			throws Exception
	{
		int maxRowCount = 1;
		Properties connectionProperties = new Properties();
		connectionProperties.setProperty("user", userName);
		connectionProperties.setProperty("password", password);
		connectionProperties.setProperty("ssl", "false");
		DatabaseAccessor databaseAccessor = DatabaseAccessorFactory.getDatabaseAccessor(DatabaseType.SQL_DATABASE);
		assertNotNull("databaseAccessor", databaseAccessor);
		// One options object serves every call in this test; dropTables changes its output mode,
		// so the mode is set again before the first CREATE.
		QueryOptions options = new QueryOptions();
		options.setMaxColumnSize(maxColumnSize);
		options.setMaxRowCount(maxRowCount);
		try
		{
			// Open database connection
			try
			{
				databaseAccessor.connect(readTestDatabaseUrl(), connectionProperties);
				assertTrue("Database connected", databaseAccessor.isConnected());
				// Drop table
				dropTables(databaseAccessor, options);
				// Create table
				options.setOutputMode(OutputMode.SUMMARY);
				// Every schema or data change in this file is expected to give a byte count of 4
				// and, for DDL, the zero-count message.
				QueryResult resultSet = databaseAccessor.execute(createTableSql, options);
				assertEquals("create table", executeSuccessTwoMessage, resultSet.getOutput());
				assertEquals("create table - bytes", 4L, resultSet.getByteCount());
				// Insert rows
				for(String insertStatement : insertStatements)
				{
					resultSet = databaseAccessor.execute(insertStatement, options);
					assertEquals("insert a row", executeSuccessOneMessage, resultSet.getOutput());
					assertEquals("insert a row - bytes", 4L, resultSet.getByteCount());
				}
				// Query
				options.setOutputMode(OutputMode.SUMMARY);
				// Four rows exist, but with maxRowCount 1 the summary reports one row, so the
				// one-row message is expected.
				resultSet = databaseAccessor.execute(selectAllSql, options);
				assertEquals("output: summary", executeSuccessOneMessage, resultSet.getOutput());
				assertEquals("output: summary - bytes", 190L, resultSet.getByteCount());
				// Query
				options.setOutputMode(OutputMode.CSV);
				// CSV applies both limits at once, giving one row with the name truncated, as in
				// csvSummaryOutput.
				resultSet = databaseAccessor.execute(selectAllSql, options);
				assertEquals("output: csv", csvSummaryOutput, resultSet.getOutput());
				assertEquals("output: csv - bytes", 204L, resultSet.getByteCount());
				// Drop table
				options.setOutputMode(OutputMode.SUMMARY);
				resultSet = databaseAccessor.execute(dropTableSql, options);
				assertEquals("drop table", executeSuccessTwoMessage, resultSet.getOutput());
				assertEquals("drop table - bytes", 4L, resultSet.getByteCount());
				// Close connection
				databaseAccessor.disconnect();
				assertTrue("Database connection closed", databaseAccessor.isClosed());
				// Reads the result object kept from the drop-table call made before disconnect; no
				// new statement runs here.
				assertEquals("Database connection closed - bytes", 4L, resultSet.getByteCount());
			}
			catch(Exception dae)
			{
				fail(dae.getMessage());
			}
		}
		finally
		{
			try
			{
				if(databaseAccessor.isConnected())
				{
					// If the test stopped with the connection still open, the scratch tables are
					// dropped before disconnecting so the next run starts empty.
					dropTables(databaseAccessor, options);
					databaseAccessor.disconnect();
					assertTrue("Database connection closed", databaseAccessor.isClosed());
				}
			}
			catch(Exception ignore)
			{
				fail("Can't close connection: " + ignore);
			}
		}
	}

	/**
	 * Test case: various frequently used SQL statements.
	 * 
	 * @throws Exception
	 *		unwanted exception
	 */
	public void testFrequentlyUsedSQLStatements()
			throws Exception
	{
		Properties connectionProperties = new Properties();
		connectionProperties.setProperty("user", userName);
		connectionProperties.setProperty("password", password);
		connectionProperties.setProperty("ssl", "false");
		DatabaseAccessor databaseAccessor = DatabaseAccessorFactory.getDatabaseAccessor(DatabaseType.SQL_DATABASE);
		assertNotNull("databaseAccessor", databaseAccessor);
		QueryOptions options = new QueryOptions();
		options.setMaxColumnSize(0);
		options.setMaxRowCount(0);
		// With both limits at 0, the full four-row outputs expected below show that no row or
		// column truncation is applied.
		options.setOutputMode(OutputMode.SUMMARY);
		try
		{
			try
			{
				// Attempt to execute without connection
				try
				{
					// Executing before connect must throw DatabaseNotConnected; here it is checked
					// by ID, and the same condition after disconnect is checked by localized text
					// near the end.
					databaseAccessor.execute(createTableSql, options);
					fail("Execute SQL statement before opening connection. Exception not caught.");
				}
				catch(DatabaseAccessException dae)
				{
					assertEquals("DB not connected", "CommonException.DatabaseAccessor.DatabaseNotConnected", dae.getMessageID());
				}
				// Open database connection
				databaseAccessor.connect(readTestDatabaseUrl(), connectionProperties);
				// The function is dropped before the tables because its return type is the table's
				// row type, and PostgreSQL will not drop a table that such a function depends on.
				assertTrue("Database connected", databaseAccessor.isConnected());
				// Drop stored procedure
				dropFunction(databaseAccessor, options);
				// Drop table
				dropTables(databaseAccessor, options);
				// Create table
				options.setOutputMode(OutputMode.SUMMARY);
				QueryResult resultSet = databaseAccessor.execute(createTableSql, options);
				assertEquals("create table", executeSuccessTwoMessage, resultSet.getOutput());
				assertEquals("create table - bytes", 4L, resultSet.getByteCount());
				// Insert rows
				for(String insertStatement : insertStatements)
				{
					resultSet = databaseAccessor.execute(insertStatement, options);
					assertEquals("insert a row", executeSuccessOneMessage, resultSet.getOutput());
					assertEquals("insert a row - bytes", 4L, resultSet.getByteCount());
				}
				// Query with output mode: execution only
				options.setOutputMode(OutputMode.EXECUTE_ONLY);
				// EXECUTE_ONLY returns a null output, but a byte count is still reported.
				resultSet = databaseAccessor.execute(selectAllSql, options);
				assertNull("output: execution only", resultSet.getOutput());
				assertEquals("output: execution only - bytes", 190L, resultSet.getByteCount());
				// Query with output mode: read and discard
				options.setOutputMode(OutputMode.READ_AND_DISCARD);
				// READ_AND_DISCARD gives only the four-row message as output, yet its byte count
				// equals fullOutputBytes, the value the formatting modes report, not the lower
				// SUMMARY value.
				resultSet = databaseAccessor.execute(selectAllSql, options);
				assertEquals("output: read-and-discard", executeSuccessFourRowsMessage, resultSet.getOutput());
				assertEquals("output: read-and-discard - bytes", fullOutputBytes, resultSet.getByteCount());
				// Query
				options.setOutputMode(OutputMode.SUMMARY);
				// SUMMARY gives the four-row message and the same byte count as EXECUTE_ONLY.
				resultSet = databaseAccessor.execute(selectAllSql, options);
				assertEquals("output: summary", executeSuccessFourRowsMessage, resultSet.getOutput());
				assertEquals("output: summary - bytes", 190L, resultSet.getByteCount());
				// Query
				options.setOutputMode(OutputMode.CSV_WITH_HEADER);
				// Each formatting mode below reads all four rows and expects fullOutputBytes,
				// although the text differs per mode, so the byte count must not depend on the
				// output format.
				resultSet = databaseAccessor.execute(selectAllSql, options);
				assertEquals("output: csv with header", csvWithHeaderOutput, resultSet.getOutput());
				assertEquals("output: csv with header - bytes", fullOutputBytes, resultSet.getByteCount());
				// Query
				options.setOutputMode(OutputMode.CSV);
				resultSet = databaseAccessor.execute(selectAllSql, options);
				assertEquals("output: csv", csvOutput, resultSet.getOutput());
				assertEquals("output: csv - bytes", fullOutputBytes, resultSet.getByteCount());
				// Query
				options.setOutputMode(OutputMode.XML_WITH_SUMMARY);
				resultSet = databaseAccessor.execute(selectAllSql, options);
				assertEquals("output: xml with summary", xmlWithSummary, resultSet.getOutput());
				assertEquals("output: xml with summary - bytes", fullOutputBytes, resultSet.getByteCount());
				// Query
				options.setOutputMode(OutputMode.XML);
				resultSet = databaseAccessor.execute(selectAllSql, options);
				assertEquals("output: xml", xmlOutput, resultSet.getOutput());
				assertEquals("output: xml - bytes", fullOutputBytes, resultSet.getByteCount());
				// Query
				options.setOutputMode(OutputMode.JSON_WITH_SUMMARY);
				resultSet = databaseAccessor.execute(selectAllSql, options);
				assertEquals("output: json with summary", jsonWithSummary, resultSet.getOutput());
				assertEquals("output: json with summary - bytes", fullOutputBytes, resultSet.getByteCount());
				// Query
				options.setOutputMode(OutputMode.JSON);
				resultSet = databaseAccessor.execute(selectAllSql, options);
				assertEquals("output: json", jsonOutput, resultSet.getOutput());
				assertEquals("output: json - bytes", fullOutputBytes, resultSet.getByteCount());
				// Query Data
				options.setOutputMode(OutputMode.SUMMARY);
				// Before the update, each id lookup must match exactly one row.
				for(String selectByIdStatement : selectByIdStatements)
				{
					resultSet = databaseAccessor.execute(selectByIdStatement, options);
					assertEquals("found a row", executeSuccessOneMessage, resultSet.getOutput());
					assertEquals("found a row - bytes", 190L, resultSet.getByteCount());
				}
				// Create stored procedure
				options.setOutputMode(OutputMode.SUMMARY);
				// Created after the inserts; DDL success gives the zero-count message and a byte
				// count of 4.
				resultSet = databaseAccessor.execute(createFunctionSql, options);
				assertEquals("create stored procedure", executeSuccessTwoMessage, resultSet.getOutput());
				assertEquals("create stored procedure - bytes", 4L, resultSet.getByteCount());
				// Query stored procedure
				options.setOutputMode(OutputMode.XML_WITH_SUMMARY);
				// The four SELECT statements come back as four result sets, rendered as
				// xmlMultipleResults, with byte count multipleResultsBytes.
				resultSet = databaseAccessor.execute(selectFromFunctionSql, options);
				assertEquals("output: xml with summary", xmlMultipleResults, resultSet.getOutput());
				assertEquals("output: xml with summary - bytes", multipleResultsBytes, resultSet.getByteCount());
				// Test multiple result set for CSV
				try
				{
					// CSV mode must reject the same multi-statement input, raising
					// CSVForMultipleResultsException instead of returning output.
					options.setOutputMode(OutputMode.CSV);
					databaseAccessor.execute(selectFromFunctionSql, options);
					fail("Test multiple result set for CSV. Exception not caught.");
				}
				catch(DatabaseAccessException dae)
				{
					assertNotNull("DatabaseAccessorException", dae);
					assertEquals("DB connection closed", "CommonException.DatabaseAccessor.CSVForMultipleResultsException", dae.getMessageID());
				}
				// Drop stored procedure
				dropFunction(databaseAccessor, options);
				// Update
				options.setOutputMode(OutputMode.SUMMARY);
				// Each update moves one row to a new id and must report exactly one row changed,
				// including id 14, whose name is set to NULL again.
				for(String updateStatement : updateStatements)
				{
					resultSet = databaseAccessor.execute(updateStatement, options);
					assertEquals("update a row", executeSuccessOneMessage, resultSet.getOutput());
					assertEquals("update a row - bytes", 4L, resultSet.getByteCount());
				}
				// Query
				options.setOutputMode(OutputMode.CSV_WITH_HEADER);
				// After the update the header CSV shows ids 11 to 14 with the null name as \N; the
				// byte count is compared with csvWithHeaderBytes rather than fullOutputBytes.
				resultSet = databaseAccessor.execute(selectAllSql, options);
				assertEquals("found 4 rows", csvWithHeaderRows, resultSet.getOutput());
				assertEquals("found 4 rows - bytes", csvWithHeaderBytes, resultSet.getByteCount());
				// Query the same IDs that have been updated
				options.setOutputMode(OutputMode.SUMMARY);
				for(String selectByIdStatement : selectByIdStatements)
				{
					// The old ids no longer match, so each lookup expects the zero-count message,
					// while the byte count stays at the SUMMARY value.
					resultSet = databaseAccessor.execute(selectByIdStatement, options);
					assertEquals("can't find old data after update", executeSuccessTwoMessage, resultSet.getOutput());
					assertEquals("can't find old data after update - bytes", 190L, resultSet.getByteCount());
				}
				// Query data updated
				for(String selectUpdatedStatement : selectUpdatedStatements)
				{
					resultSet = databaseAccessor.execute(selectUpdatedStatement, options);
					assertEquals("found a row", executeSuccessOneMessage, resultSet.getOutput());
					assertEquals("found a row - bytes", 190L, resultSet.getByteCount());
				}
				// Select from table to another
				resultSet = databaseAccessor.execute(selectIntoSql, options);
				assertEquals("select into " + table2Name, executeSuccessTwoMessage, resultSet.getOutput());
				assertEquals("select into - bytes", 4L, resultSet.getByteCount());
				// Select rows from the other table
				options.setOutputMode(OutputMode.CSV_WITH_HEADER);
				// The copy must render exactly like the source table after the update, including
				// the NULL name.
				resultSet = databaseAccessor.execute(selectFromTable2Sql, options);
				assertEquals("found 4 rows", csvWithHeaderRows, resultSet.getOutput());
				assertEquals("found 4 rows - bytes", csvWithHeaderBytes, resultSet.getByteCount());
				// Delete rows
				options.setOutputMode(OutputMode.SUMMARY);
				for(String deleteStatement : deleteStatements)
				{
					// Each delete removes exactly one of the updated rows.
					resultSet = databaseAccessor.execute(deleteStatement, options);
					assertEquals("delete a row", executeSuccessOneMessage, resultSet.getOutput());
					assertEquals("delete a row - bytes", 4L, resultSet.getByteCount());
				}
				// Query table
				resultSet = databaseAccessor.execute(selectAllSql, options);
				// With the table empty, SUMMARY reports the zero-count message.
				assertEquals("found 0 rows", executeSuccessTwoMessage, resultSet.getOutput());
				assertEquals("found 0 rows - bytes", 190L, resultSet.getByteCount());
				// Query table
				options.setOutputMode(OutputMode.READ_AND_DISCARD);
				// READ_AND_DISCARD on the empty table also gives the zero-count message, and its
				// byte count falls to the SUMMARY value instead of fullOutputBytes.
				resultSet = databaseAccessor.execute(selectAllSql, options);
				assertEquals("found 0 rows", executeSuccessTwoMessage, resultSet.getOutput());
				assertEquals("found 0 rows - bytes", 190L, resultSet.getByteCount());
				// Query updated data without success.
				options.setOutputMode(OutputMode.SUMMARY);
				for(String selectUpdatedStatement : selectUpdatedStatements)
				{
					resultSet = databaseAccessor.execute(selectUpdatedStatement, options);
					assertEquals("query after delete", executeSuccessTwoMessage, resultSet.getOutput());
					assertEquals("query after delete - bytes", 190L, resultSet.getByteCount());
				}
				// Drop table
				resultSet = databaseAccessor.execute(dropTableSql, options);
				assertEquals("drop table", executeSuccessTwoMessage, resultSet.getOutput());
				assertEquals("drop table - bytes", 4L, resultSet.getByteCount());
				// Drop table 2
				options.setOutputMode(OutputMode.EXECUTE_ONLY);
				// EXECUTE_ONLY for this drop returns a null output, matching the second drop in
				// dropTables.
				resultSet = databaseAccessor.execute(dropTable2Sql, options);
				assertNull("drop table 2", resultSet.getOutput());
				assertEquals("drop table 2 - bytes", 4L, resultSet.getByteCount());
				// Attempt to execute after dropping a table
				try
				{
					options.setOutputMode(OutputMode.SUMMARY);
					// The table is gone, so the database rejects the query and the accessor must
					// report executeExceptionMessage.
					databaseAccessor.execute(selectUpdatedStatements[0], options);
					fail("Execute SQL statement after dropping table. Exception not caught.");
				}
				catch(DatabaseAccessException dae)
				{
					assertEquals("Expected exception after dropping table", executeExceptionMessage, dae.getMessage());
				}
				// Close connection
				databaseAccessor.disconnect();
				assertTrue("Database connection closed", databaseAccessor.isClosed());
				// Attempt to execute after closing connection
				try
				{
					options.setOutputMode(OutputMode.SUMMARY);
					// After disconnect the accessor must refuse any statement and report the
					// localized not-connected text.
					databaseAccessor.execute(selectUpdatedStatements[0], options);
					fail("Execute SQL statement after closing connection. Exception not caught.");
				}
				catch(DatabaseAccessException dae)
				{
					assertNotNull("DatabaseAccessorException", dae);
					assertEquals("DB connection closed", notConnectedMessage, dae.getMessage());
				}
			}
			catch(Exception dae)
			{
				// Any exception in the main sequence becomes a test failure with its message; the
				// finally block still cleans up.
				fail(dae.getMessage());
			}
		}
		finally
		{
			try
			{
				if(databaseAccessor.isConnected())
				{
					// Cleanup runs only if the test stopped while connected; the function goes
					// before the tables for the same dependency reason as during setup.
					dropFunction(databaseAccessor, options);
					dropTables(databaseAccessor, options);
					databaseAccessor.disconnect();
					assertTrue("Database connection closed", databaseAccessor.isClosed());
				}
			}
			catch(Exception ignore)
			{
				fail("Can't close connection: " + ignore);
			}
		}
	}

	/**
	 * Drop stored procedure.
	 *
	 * @param databaseAccessor
	 *		database accessor
	 * @param options
	 *		query options
	 */
	private void dropFunction(
			DatabaseAccessor databaseAccessor,
			QueryOptions options)
	{
		try
		{
			// Sets SUMMARY on the caller's options object, and that mode stays in effect after
			// return.
			options.setOutputMode(OutputMode.SUMMARY);
			QueryResult resultSet = databaseAccessor.execute(dropFunctionSql, options);
			// Either outcome passes: the zero-count message when the function exists, or the
			// execute exception when it does not, so the helper works both before setup and during
			// cleanup.
			assertEquals("drop table", executeSuccessTwoMessage, resultSet.getOutput());
			assertEquals("drop table - bytes", 4L, resultSet.getByteCount());
		}
		catch(DatabaseAccessException dae)
		{
			// Only executeExceptionMessage is accepted; any other DatabaseAccessException fails
			// this assertion, and other exception types pass to the caller.
			assertEquals("Exception while dropping table", executeExceptionMessage, dae.getMessage());
		}
	}

	/**
	 * Drop tables.
	 *
	 * @param databaseAccessor
	 *		database accessor
	 * @param options
	 *		query options
	 */
	private void dropTables(
			DatabaseAccessor databaseAccessor,
			QueryOptions options)
	{
		// Each table is dropped in its own try, so a missing first table does not skip the drop of
		// the second.
		try
		{
			options.setOutputMode(OutputMode.SUMMARY);
			QueryResult resultSet = databaseAccessor.execute(dropTableSql, options);
			assertEquals("drop table", executeSuccessTwoMessage, resultSet.getOutput());
			assertEquals("drop table - bytes", 4L, resultSet.getByteCount());
		}
		catch(DatabaseAccessException dae)
		{
			// A missing table gives the execute exception, which is accepted; any other message
			// fails the assertion.
			assertEquals("Exception while dropping table", executeExceptionMessage, dae.getMessage());
		}
		try
		{
			// Leaves the options in EXECUTE_ONLY mode on return, which is why callers set their
			// mode again afterwards.
			options.setOutputMode(OutputMode.EXECUTE_ONLY);
			QueryResult resultSet = databaseAccessor.execute(dropTable2Sql, options);
			assertNull("drop table 2", resultSet.getOutput());
			assertEquals("drop table 2 - bytes", 4L, resultSet.getByteCount());
		}
		catch(DatabaseAccessException dae)
		{
			// Same rule for the second table, which exists only after selectIntoSql has run.
			assertEquals("Exception while dropping table 2", executeExceptionMessage, dae.getMessage());
		}
	}
}
