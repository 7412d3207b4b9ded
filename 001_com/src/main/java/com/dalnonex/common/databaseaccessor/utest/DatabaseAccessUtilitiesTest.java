/*
 * Checks how QueryExecutor.execute rejects incomplete connection properties, and does one full
 * round trip through a live database. The validation tests pass null, empty or partly filled
 * Properties and assert on the message ID, or for a bad URL the message, of the
 * DatabaseAccessException thrown. testRetrieveQueryResultAsCSV uses a DatabaseAccessor to drop,
 * create and fill a seed table. It then reads the table back through QueryExecutor as CSV and
 * compares the text and row count. The expected status and error messages come from static fields
 * of SQLDatabaseAccessorTest, and the live database URL comes from the test properties through
 * readTestDatabaseUrl.
 */
package com.dalnonex.common.databaseaccessor.utest;

import com.dalnonex.common.databaseaccessor.AccessorConstants;
import com.dalnonex.common.databaseaccessor.DatabaseAccessException;
import com.dalnonex.common.databaseaccessor.DatabaseAccessor;
import com.dalnonex.common.databaseaccessor.DatabaseAccessorFactory;
import com.dalnonex.common.databaseaccessor.DatabaseType;
import com.dalnonex.common.databaseaccessor.QueryExecutor;
import com.dalnonex.common.databaseaccessor.QueryOptions;
import com.dalnonex.common.databaseaccessor.QueryResult;
import com.dalnonex.common.misc.TestHelpers;

import java.io.IOException;
import java.util.Properties;

import junit.framework.TestCase;

/**
 * JUnit test case for the <code>DatabaseAccessUtilities</code>.
 */
public class DatabaseAccessUtilitiesTest extends TestCase
{
	// Test database URL key in test properties.
	private static final String TEST_URL_KEY    = "UnitTestDatabaseUrl";


	// Test databases user name and password.
	private static final String DB_USER         = "dbuser";
	/**
	 * These credentials are used both as the "user" and "password" keys for QueryExecutor and as
	 * the connection properties given to DatabaseAccessor.connect.
	 */
	private static final String DB_PASSWORD     = "password";

	// Name of a temporary table used for the tests.
	private static final String SEED_TABLE      = "__seed_data__";

	/**
	 * The three column names here must match the INSERT column list and the header line of
	 * EXPECTED_CSV.
	 */
	private static final String CREATE_SEED_TABLE_SQL = "CREATE TABLE "+ SEED_TABLE +"(column_a character varying(100), column_b character varying(100), column_c character varying(100));";

	/**
	 * The same statement is run before creation, at the end of the happy path and in cleanup;
	 * dropSeedTable accepts the failure that comes when the table is absent.
	 */
	private static final String DROP_SEED_TABLE_SQL   = "DROP TABLE "+ SEED_TABLE +";";


	/**
	 * Each entry is an already quoted, comma separated VALUES list for one row; entry i becomes
	 * row i of the table and line i+1 of EXPECTED_CSV, so both arrays must stay in step.
	 */
	private static final String[] SEED_ROW_VALUES =
	{
		"'Seed Data Object row " + "0" + " col a', 'Seed Data Object row " + "0" + " col b', 'Seed Data Object row " + "0" + " col c'",
		"'Seed Data Object row " + "1" + " col a', 'Seed Data Object row " + "1" + " col b', 'Seed Data Object row " + "1" + " col c'",
		"'Seed Data Object row " + "2" + " col a', 'Seed Data Object row " + "2" + " col b', 'Seed Data Object row " + "2" + " col c'",
		"'Seed Data Object row " + "3" + " col a', 'Seed Data Object row " + "3" + " col b', 'Seed Data Object row " + "3" + " col c'",
		"'Seed Data Object row " + "4" + " col a', 'Seed Data Object row " + "4" + " col b', 'Seed Data Object row " + "4" + " col c'",
		"'Seed Data Object row " + "5" + " col a', 'Seed Data Object row " + "5" + " col b', 'Seed Data Object row " + "5" + " col c'",
		"'Seed Data Object row " + "6" + " col a', 'Seed Data Object row " + "6" + " col b', 'Seed Data Object row " + "6" + " col c'",
		"'Seed Data Object row " + "7" + " col a', 'Seed Data Object row " + "7" + " col b', 'Seed Data Object row " + "7" + " col c'",
		"'Seed Data Object row " + "8" + " col a', 'Seed Data Object row " + "8" + " col b', 'Seed Data Object row " + "8" + " col c'",
		"'Seed Data Object row " + "9" + " col a', 'Seed Data Object row " + "9" + " col b', 'Seed Data Object row " + "9" + " col c'"
	};

	/**
	 * One INSERT per seed row, run in array order; the CSV comparison relies on rows coming back
	 * in the same order.
	 */
	private static final String[] INSERT_SEED_SQL =
	{
		"INSERT INTO "+ SEED_TABLE +" (column_a, column_b, column_c) VALUES ("+ SEED_ROW_VALUES[0] +");",
		"INSERT INTO "+ SEED_TABLE +" (column_a, column_b, column_c) VALUES ("+ SEED_ROW_VALUES[1] +");",
		"INSERT INTO "+ SEED_TABLE +" (column_a, column_b, column_c) VALUES ("+ SEED_ROW_VALUES[2] +");",
		"INSERT INTO "+ SEED_TABLE +" (column_a, column_b, column_c) VALUES ("+ SEED_ROW_VALUES[3] +");",
		"INSERT INTO "+ SEED_TABLE +" (column_a, column_b, column_c) VALUES ("+ SEED_ROW_VALUES[4] +");",
		"INSERT INTO "+ SEED_TABLE +" (column_a, column_b, column_c) VALUES ("+ SEED_ROW_VALUES[5] +");",
		"INSERT INTO "+ SEED_TABLE +" (column_a, column_b, column_c) VALUES ("+ SEED_ROW_VALUES[6] +");",
		"INSERT INTO "+ SEED_TABLE +" (column_a, column_b, column_c) VALUES ("+ SEED_ROW_VALUES[7] +");",
		"INSERT INTO "+ SEED_TABLE +" (column_a, column_b, column_c) VALUES ("+ SEED_ROW_VALUES[8] +");",
		"INSERT INTO "+ SEED_TABLE +" (column_a, column_b, column_c) VALUES ("+ SEED_ROW_VALUES[9] +");"
	};

    /**
     * This name is only used to build JDBC_URL.
     */
    private static final String DB_NAME           = "__arbiturary_database__";
    /**
     * Used only by testIncorrectDatabaseURL, which expects opening a connection with this URL to
     * fail.
     */
    private static final String JDBC_URL          = "jdbc:postgresql:"+ DB_NAME;
    /**
     * SELECT * returns the columns in table definition order, which gives the
     * column_a,column_b,column_c header expected below.
     */
    private static final String SELECT_SEED_SQL   = "SELECT * FROM "+ SEED_TABLE;
	/**
	 * A header line followed by one line per seed row, with every line including the last ending
	 * in AccessorConstants.LINE_SEPARATOR and values written unquoted.
	 */
	private static final String EXPECTED_CSV      =
											        "column_a,column_b,column_c"   + AccessorConstants.LINE_SEPARATOR +
												    "Seed Data Object row 0 col a,Seed Data Object row 0 col b,Seed Data Object row 0 col c"   + AccessorConstants.LINE_SEPARATOR +
													"Seed Data Object row 1 col a,Seed Data Object row 1 col b,Seed Data Object row 1 col c"   + AccessorConstants.LINE_SEPARATOR +
													"Seed Data Object row 2 col a,Seed Data Object row 2 col b,Seed Data Object row 2 col c"   + AccessorConstants.LINE_SEPARATOR +
													"Seed Data Object row 3 col a,Seed Data Object row 3 col b,Seed Data Object row 3 col c"   + AccessorConstants.LINE_SEPARATOR +
													"Seed Data Object row 4 col a,Seed Data Object row 4 col b,Seed Data Object row 4 col c"   + AccessorConstants.LINE_SEPARATOR +
													"Seed Data Object row 5 col a,Seed Data Object row 5 col b,Seed Data Object row 5 col c"   + AccessorConstants.LINE_SEPARATOR +
													"Seed Data Object row 6 col a,Seed Data Object row 6 col b,Seed Data Object row 6 col c"   + AccessorConstants.LINE_SEPARATOR +
													"Seed Data Object row 7 col a,Seed Data Object row 7 col b,Seed Data Object row 7 col c"   + AccessorConstants.LINE_SEPARATOR +
													"Seed Data Object row 8 col a,Seed Data Object row 8 col b,Seed Data Object row 8 col c"   + AccessorConstants.LINE_SEPARATOR +
													"Seed Data Object row 9 col a,Seed Data Object row 9 col b,Seed Data Object row 9 col c"    + AccessorConstants.LINE_SEPARATOR;
    /**
     * With 10 seed rows this is 11, because the header line is counted as a row by getRowCount.
     */
    private static final long   EXPECTED_ROW_COUNT = SEED_ROW_VALUES.length+1L; // +1 for header row.

   /*************************************************************************************************/
	// JUnit test methods
	/*************************************************************************************************/

	public void testNullProperties() throws Exception
	{
		// A null Properties object gives the InternalError2 message ID rather than NoDatabaseURL,
		// so null and empty input take different paths.
		try
		{
			QueryExecutor.execute(null, 0);
			fail("Exception not caught for null properties.");
		}
		catch (DatabaseAccessException dbcb)
		{
			assertEquals("Null properties", "CommonException.DatabaseAccessor.InternalError2", dbcb.getMessageID());
		}
	}

	public void testEmptyProperties() throws Exception
	{
		try
		{
			// With no keys at all, the missing URL is the error reported.
			QueryExecutor.execute(new Properties(), 0);
			fail("Exception not caught for empty properties.");
		}
		catch (DatabaseAccessException dbcb)
		{
			assertEquals("Empty properties", "CommonException.DatabaseAccessor.NoDatabaseURL", dbcb.getMessageID());
		}
	}

	public void testNoDatabaseURL() throws Exception
	{
		try
		{
			// User and password are present but the URL is not, and the result is still
			// NoDatabaseURL, so the other keys do not hide the missing URL.
			Properties properties = new Properties();
			properties.setProperty("user",     DB_USER);
			properties.setProperty("password", DB_PASSWORD);

			QueryExecutor.execute(properties, 0);
			fail("Exception not caught for missing database URL.");
		}
		catch (DatabaseAccessException dbcb)
		{
			assertEquals("No database URL", "CommonException.DatabaseAccessor.NoDatabaseURL", dbcb.getMessageID());
		}
	}

	public void testIncorrectDatabaseURL() throws Exception
	{
		try
		{
			Properties properties = new Properties();
			properties.setProperty("url",      JDBC_URL);
			properties.setProperty("user",     DB_USER);
			properties.setProperty("password", DB_PASSWORD);

			QueryExecutor.execute(properties, 0);
			fail("Exception not caught for incorrect database URL.");
		}
		catch (DatabaseAccessException dbcb)
		{
			// Here the full message text is compared, not the message ID, against the text
			// SQLDatabaseAccessorTest expects when opening a connection fails.
			assertEquals("Incorrect database URL", SQLDatabaseAccessorTest.openConnectionMessage, dbcb.getMessage());
		}
	}

	public void testNoDatabaseUserName() throws Exception
	{
		try
		{
			Properties properties = new Properties();
			// A valid URL with no "user" key gives NoDatabaseUserNameProperty.
			properties.setProperty("url",      readTestDatabaseUrl());
			properties.setProperty("password", DB_PASSWORD);

			QueryExecutor.execute(properties, 0);
			fail("Exception not caught for missing user name.");
		}
		catch (DatabaseAccessException dbcb)
		{
			assertEquals("No database user name", "CommonException.DatabaseAccessor.NoDatabaseUserNameProperty", dbcb.getMessageID());
		}
	}

	public void testNoDatabasePassword() throws Exception
	{
		try
		{
			// A valid URL and user with no "password" key gives NoDatabasePasswordProperty.
			Properties properties = new Properties();
			properties.setProperty("url",  readTestDatabaseUrl());
			properties.setProperty("user", DB_USER);

			QueryExecutor.execute(properties, 0);
			fail("Exception not caught for missing password.");
		}
		catch (DatabaseAccessException dbcb)
		{
			assertEquals("No password", "CommonException.DatabaseAccessor.NoDatabasePasswordProperty", dbcb.getMessageID());
		}
	}

	public void testNoDatabaseQuery() throws Exception
	{
		try
		{
			// All connection keys are set but "query" is absent, which gives NoSQLStatement;
			// testEmptyQuery covers a query that is present but blank.
			Properties properties = new Properties();
			properties.setProperty("url",      readTestDatabaseUrl());
			properties.setProperty("user",     DB_USER);
			properties.setProperty("password", DB_PASSWORD);

			QueryExecutor.execute(properties, 0);
			fail("Exception not caught for missing query.");
		}
		catch (DatabaseAccessException dbcb)
		{
			assertEquals("No query", "CommonException.DatabaseAccessor.NoSQLStatement", dbcb.getMessageID());
		}
	}

	private String readTestDatabaseUrl() throws IOException
	{
		// The assertion fails the test with a clear message instead of returning null, since
		// Properties.setProperty would throw NullPointerException on a null value.
		String testUrl = TestHelpers.getTestProperty(TEST_URL_KEY);

		// Check that the test database URL is in the test properties
		assertNotNull("Test database URL is not set", testUrl);
		return testUrl;
	}

	public void testEmptyQuery() throws Exception
	{
		try
		{
			Properties properties = new Properties();
			properties.setProperty("url",      readTestDatabaseUrl());
			properties.setProperty("user",     DB_USER);
			properties.setProperty("password", DB_PASSWORD);
			// A query of a single space gives EmptySQLStatement, so a query holding only
			// whitespace counts as empty.
			properties.setProperty("query",    " ");

			QueryExecutor.execute(properties, 0);
			fail("Exception not caught for empty query.");
		}
		catch (DatabaseAccessException dbcb)
		{
			assertEquals("Empty query", "CommonException.DatabaseAccessor.EmptySQLStatement", dbcb.getMessageID());
		}
	}

	public void testRetrieveQueryResultAsCSV() throws Exception
	{
		Properties connectionProperties = new Properties();
		connectionProperties.setProperty("user",     DB_USER);
		connectionProperties.setProperty("password", DB_PASSWORD);
		// The "ssl" setting goes only to DatabaseAccessor.connect; the properties given to
		// QueryExecutor later do not carry it.
		connectionProperties.setProperty("ssl",      "false");

		DatabaseAccessor databaseAccessor = DatabaseAccessorFactory.create(DatabaseType.SQL_DATABASE);
		assertNotNull("databaseAccessor", databaseAccessor);

		QueryOptions queryOptions = new QueryOptions();
		queryOptions.setStartRow(0);
		queryOptions.setMaxRows(0);
		// SUMMARY mode makes getOutput return a status message for the DDL and INSERT statements,
		// which is what the comparisons against the SQLDatabaseAccessorTest messages rely on.
		queryOptions.setOutputMode(DatabaseAccessor.OutputMode.SUMMARY);

		try
		{
			// Connect to the database.
			databaseAccessor.connect(readTestDatabaseUrl(), connectionProperties);
			assertTrue("Database connected", databaseAccessor.isConnected());

			// Drop the table incase it already exists.
			dropSeedTable(databaseAccessor, queryOptions);

			// Create the table.
			queryOptions.setOutputMode(DatabaseAccessor.OutputMode.SUMMARY);
			// CREATE and DROP are both expected to report executeSuccessTwoMessage with a byte
			// count of 4.
			QueryResult createResult = databaseAccessor.execute(CREATE_SEED_TABLE_SQL, queryOptions);
			assertEquals("create table", SQLDatabaseAccessorTest.executeSuccessTwoMessage, createResult.getOutput());
			assertEquals("create table - bytes", 4L, createResult.getByteCount());

			// Insert several rows in the table.
			for (String insertSeedSql : INSERT_SEED_SQL)
			{
				// Each INSERT is expected to report executeSuccessOneMessage, also with a byte
				// count of 4.
				QueryResult insertResult = databaseAccessor.execute(insertSeedSql, queryOptions);
				assertEquals("insert a row", SQLDatabaseAccessorTest.executeSuccessOneMessage, insertResult.getOutput());
				assertEquals("insert a row - bytes", 4L, insertResult.getByteCount());
			}

			// Create properties using the same data as the seed data.
			Properties properties = new Properties();
			properties.setProperty("url",      readTestDatabaseUrl());
			properties.setProperty("user",     DB_USER);
			properties.setProperty("password", DB_PASSWORD);
			properties.setProperty("query",    SELECT_SEED_SQL);

			// Retrieve data
			QueryResult queryResult = QueryExecutor.execute(properties, 0);

			// Check the data
			assertEquals("output: csv",       EXPECTED_CSV, queryResult.getOutput());
			// Expected value is 11: 10 data rows plus the header.
			assertEquals("row count", EXPECTED_ROW_COUNT,   queryResult.getRowCount());

			// Drop the table.
			queryResult = databaseAccessor.execute(DROP_SEED_TABLE_SQL, queryOptions);
			// After this drop and the disconnect below, isConnected is false, so the finally block
			// skips its own drop on the normal path.
			assertEquals("drop table", SQLDatabaseAccessorTest.executeSuccessTwoMessage, queryResult.getOutput());
			assertEquals("drop table - bytes", 4L, queryResult.getByteCount());


			// Disconnect from the database.
			databaseAccessor.disconnect();
			assertTrue("Database connection closed", databaseAccessor.isClosed());
		}
		catch (Exception exception)
		{
			// Only Exception subclasses are caught here; JUnit assertion failures are Errors and
			// pass through unchanged, while other exceptions are turned into a failure carrying
			// their message.
			fail(exception.getMessage());
		}
		finally
		{
			// Make sure we disconnect from the database
			try
			{
				// Cleanup runs only if the try block stopped before disconnecting, so the seed
				// table is dropped and the connection closed after a failure part way through.
				if (databaseAccessor.isConnected())
				{
					dropSeedTable(databaseAccessor, queryOptions);

					// Disconnect from the database.
					databaseAccessor.disconnect();
					assertTrue("Database connection closed", databaseAccessor.isClosed());
				}
			}
			catch (Exception exception)
			{
				// A failure thrown from this finally block replaces any failure already
				// propagating from the try block.
				fail("Can't close connection: "+ exception);
			}
		}
	}

	/*************************************************************************************************/
	// Private helper methods
	/*************************************************************************************************/
	/**
	 * Delete the seed table, using the specified connection and options.
	 *
	 * @param   databaseAccessor   The database connection.
	 * @param   queryOptions       The database query options.
	 */
	private void dropSeedTable(final DatabaseAccessor databaseAccessor,
							   final QueryOptions     queryOptions)
	{
		// The drop either succeeds with the usual status or fails with executeExceptionMessage,
		// for example when the table does not yet exist; any other DatabaseAccessException message
		// fails the test.
		try
		{
			// This sets SUMMARY on the caller's QueryOptions object, so the mode stays in effect
			// for the caller's later statements.
			queryOptions.setOutputMode(DatabaseAccessor.OutputMode.SUMMARY);
			QueryResult queryResult = databaseAccessor.execute(DROP_SEED_TABLE_SQL, queryOptions);
			assertEquals("drop table", SQLDatabaseAccessorTest.executeSuccessTwoMessage, queryResult.getOutput());
			assertEquals("drop table - bytes", 4L, queryResult.getByteCount());
		}
		catch (DatabaseAccessException dbcb)
		{
			assertEquals("Exception while dropping table", SQLDatabaseAccessorTest.executeExceptionMessage, dbcb.getMessage());
		}
	}
}
