/*
 * Tests the Oracle result set parser, with one check that needs no database and one that runs
 * against a live Oracle database. testResultSetParserOracle connects through openConnection, drops
 * and recreates a table whose nineteen columns span Oracle types, and inserts a filled row and an
 * all-NULL row. It then parses SELECT * and compares column count, row count, column names and
 * each value's text form with EXPECTED_VALUES, indexed by insert order and column position.
 * Finally it parses a one-row ROWID query and drops the table. Expected text shows, for example,
 * the DATE '2013-07-28' as midnight with a zone offset, the NUMBER(12,3) as "12345678.901", the
 * BINARY_DOUBLE -12345678.90 as "-1.23456789E7" and the BFILE as directory and file name joined by
 * a colon.
 */
package com.dalnonex.common.databaseaccessor.utest;

import com.dalnonex.common.databaseaccessor.DatabaseAccessorException;
import com.dalnonex.common.databaseaccessor.ResultSetParser;
import com.dalnonex.common.databaseaccessor.ResultSetParserOracle;
import com.dalnonex.common.misc.TestUtils;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import java.util.Properties;

import junit.framework.TestCase;

/**
 * Unit test for ResultSetParserOracle
 */
public class ResultSetParserOracleTest extends TestCase
{
	/** Property key for the Oracle URL */
	private static final String URL_PROPERTY_KEY = "OracleUnitTestDatabaseUrl";

	/** database user */
	private static final String DB_USER = "dbtester";
	/** database password */
	private static final String DB_PASSWORD = "password";

	/** Table name to test */
	private static final String TABLE_NAME = "ResultSetParserOracle";
	/** Drop Table DDL */
	private static final String DROP_TABLE_SQL = "DROP TABLE " + TABLE_NAME;
	/** Table column names */
	private static final String[] COLUMN_NAMES =
	{
                "COLUMN_SMALLINT",      // SQL: ANSI compliance
                "COLUMN_BIGINT",        // SQL: ANSI compliance
                "COLUMN_DECIMAL",       // SQL: ANSI compliance
                "COLUMN_FLOAT",         // SQL: ANSI compliance
		"COLUMN_BOOLEAN",
		"COLUMN_RAW",
		"COLUMN_LONGRAW",
		"COLUMN_VARCHAR",
                "COLUMN_NVARCHAR",
		"COLUMN_DATE",
		"COLUMN_TIMESTAMP",
		"COLUMN_LOCALTIMESTAMP",
                "COLUMN_TIMESTAMP_TZ",
                "COLUMN_BFILE",
                "COLUMN_BLOB",
                "COLUMN_CLOB",
                "COLUMN_NCLOB",
                "COLUMN_BINARY_FLOAT",
                "COLUMN_BINARY_DOUBLE"
	};
	/** Create Table DDL */
	private static final String CREATE_TABLE_SQL = "CREATE TABLE " + TABLE_NAME + "("
		+ COLUMN_NAMES[0] + " SMALLINT,"
                + COLUMN_NAMES[1] + " INT,"
                + COLUMN_NAMES[2] + " NUMBER (12,3),"
                + COLUMN_NAMES[3] + " FLOAT,"
		+ COLUMN_NAMES[4] + " CHAR (1),"
		+ COLUMN_NAMES[5] + " RAW (2000),"
		+ COLUMN_NAMES[6] + " LONG RAW,"
		+ COLUMN_NAMES[7] + " NCHAR (100),"
                + COLUMN_NAMES[8] + " NVARCHAR2 (1000),"
		+ COLUMN_NAMES[9] + " DATE,"
		+ COLUMN_NAMES[10] + " TIMESTAMP,"
		+ COLUMN_NAMES[11] + " TIMESTAMP WITH LOCAL TIME ZONE,"
                + COLUMN_NAMES[12] + " TIMESTAMP WITH TIME ZONE,"
                + COLUMN_NAMES[13] + " BFILE,"
                + COLUMN_NAMES[14] + " BLOB,"
                + COLUMN_NAMES[15] + " CLOB,"
                + COLUMN_NAMES[16] + " NCLOB,"
                + COLUMN_NAMES[17] + " BINARY_FLOAT,"
                + COLUMN_NAMES[18] + " BINARY_DOUBLE"
                + ")";
	/** Insert to table DDL */
	private static final String[] INSERT_SQL =
        {
		"INSERT INTO " + TABLE_NAME + " ("
                + COLUMN_NAMES[0] + ","
                + COLUMN_NAMES[1] + ","
		+ COLUMN_NAMES[2] + ","
		+ COLUMN_NAMES[3] + ","
		+ COLUMN_NAMES[4] + ","
		+ COLUMN_NAMES[5] + ","
		+ COLUMN_NAMES[6] + ","
		+ COLUMN_NAMES[7] + ","
		+ COLUMN_NAMES[8] + ","
		+ COLUMN_NAMES[9] + ","
		+ COLUMN_NAMES[10] + ","
		+ COLUMN_NAMES[11] + ","
                + COLUMN_NAMES[12] + ","
		+ COLUMN_NAMES[13] + ","
		+ COLUMN_NAMES[14] + ","
		+ COLUMN_NAMES[15] + ","
                + COLUMN_NAMES[16] + ","
		+ COLUMN_NAMES[17] + ","
		+ COLUMN_NAMES[18] + ") "
                + "VALUES ("
                + "1, "
                + "1234567890, "
                + "12345678.901, "
                + "123456789.012, "
                + "'Y', "
		+ "'4D7953514C', "
                + "'00010203040506070809', "
                + "'Oracle 11g', "
                + "'Mapping SQL data types into Java: http://docs.oracle.com/javase/1.5.0/docs/guide/jdbc/getstart/mapping.html', "
                + "DATE '2013-07-28', "
		+ "TIMESTAMP '2013-07-28 10:20:30', "
                + "TIMESTAMP '2013-07-28 10:20:30 US/Pacific', "
                + "TIMESTAMP '2013-07-28 10:20:30 US/Pacific', "
                + "BFILENAME('/home/user', 'MaestroUnitTests.properties'), "
                + "'0123456789', " // Read back as base64 encoded BLOB value
                + "'Clob data', "
                + "'NClob data', "
                + "12345678.90f, "
		+ "-12345678.90d"
		+ ")",

                // Insert row with null data.
		"INSERT INTO " + TABLE_NAME + " ("
                + COLUMN_NAMES[0] + ","
                + COLUMN_NAMES[1] + ","
		+ COLUMN_NAMES[2] + ","
		+ COLUMN_NAMES[3] + ","
		+ COLUMN_NAMES[4] + ","
		+ COLUMN_NAMES[5] + ","
		+ COLUMN_NAMES[6] + ","
		+ COLUMN_NAMES[7] + ","
		+ COLUMN_NAMES[8] + ","
		+ COLUMN_NAMES[9] + ","
		+ COLUMN_NAMES[10] + ","
		+ COLUMN_NAMES[11] + ","
                + COLUMN_NAMES[12] + ","
		+ COLUMN_NAMES[13] + ","
		+ COLUMN_NAMES[14] + ","
		+ COLUMN_NAMES[15] + ","
                + COLUMN_NAMES[16] + ","
		+ COLUMN_NAMES[17] + ","
		+ COLUMN_NAMES[18] + ") "
                + "VALUES ("
                + "NULL, "
                + "NULL, "
                + "NULL, "
                + "NULL, "
                + "NULL, "
                + "NULL, "
		+ "NULL, "
                + "NULL, "
                + "NULL, "
                + "NULL, "
		+ "NULL, "
                + "NULL, "
                + "NULL, "
                + "NULL, "
                + "NULL, "
                + "NULL, "
		+ "NULL, "
                + "NULL, "
		+ "NULL"
                + ")",
        };
	/** Table data */
	private static final String[][] EXPECTED_VALUES =
	{
		{
                "1",
                "1234567890",
                "12345678.901",
                "123456789.012",
                "Y",
                "TXlTUUw=",
                "AAECAwQFBgcICQ==",
                "Oracle 11g",
                "Mapping SQL data types into Java: http://docs.oracle.com/javase/1.5.0/docs/guide/jdbc/getstart/mapping.html",
                "2013-07-28 00:00:00 -0700",
		"2013-07-28 10:20:30 -0700",
		"2013-07-28 17:20:30 -0700",
                "2013-07-28 10:20:30 -0700",
                "/home/user:MaestroUnitTests.properties",
                "ASNFZ4k=",
                "Clob data",
                "NClob data",
                "1.2345679E7",
                "-1.23456789E7"
                },
		{
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null
	}
	};

	/** SELECT all data from table DDL */
	private static final String SELECT_SQL = "SELECT * FROM " + TABLE_NAME;

	/** SELECT ROWID (pk) data from table DDL */
	private static final String SELECT_ROWID_SQL = "SELECT ROWID FROM " + TABLE_NAME + " WHERE ROWNUM =1";

	/**
	 * Test parsing a null ResultSet
	 *
	 * @throws Exception if test failed
	 */
	public void testNullResultSetOracle()
		throws Exception
	{
		// Same null-input contract as the MySQL parser: a null ResultSet must raise
		// DatabaseAccessorException before any database is touched.
		try
		{
			// Both the result set and the connection are null, so the test cannot tell which
			// argument triggered the exception and checks only the message ID.
			new ResultSetParserOracle(null, null);
			// Reached only if the constructor accepted the null arguments.
			fail("ResultSetOracle null exception not caught");
		}
		catch (DatabaseAccessorException a_eDatabaseAccessor)
		{
			// The first argument is the assertion message; the compared value is the exception's
			// message ID, which must be the ResultSetNullException key.
			assertEquals(
				"DatabaseAccessorException.c_strInvalidDatabaseType",
				"CommonException.DatabaseAccessor.ResultSetNullException",
				a_eDatabaseAccessor.getMessageID()
				);
		}
	}

	/**
	 * Connect to database oracle database - assuming oracle database is started.
	 *
	 * @return JDBC Connection
	 *
	 * @throws Exception if exception occurred
	 */
	private Connection
	openConnection()
		throws Exception
	{
		Connection l_iConnection;

		// The credentials come from the class constants and are passed under the standard JDBC
		// "user" and "password" keys.
		Properties l_ConnectionProperties = new Properties();
		l_ConnectionProperties.setProperty("user", DB_USER);
		l_ConnectionProperties.setProperty("password", DB_PASSWORD);

                // Loading the driver class registers it with DriverManager; if the driver is not
                // on the classpath, Class.forName throws ClassNotFoundException and the test
                // errors here.
                final String l_strJDBCDriver = "oracle.jdbc.OracleDriver";
		Class.forName(l_strJDBCDriver);

		// The URL is read through TestUtils under URL_PROPERTY_KEY rather than from a constant,
		// and the assertion stops the test with a clear message when that lookup yields null.
		String l_strOracleURL = TestUtils.getProperty(URL_PROPERTY_KEY);
		assertNotNull("Oracle Test database URL is not set", l_strOracleURL);

		// Oracle syntax
		l_iConnection = DriverManager.getConnection(l_strOracleURL, l_ConnectionProperties);
		// Fails fast if the driver hands back a connection that is already closed.
		assertTrue("Database connected", !l_iConnection.isClosed());

		// The caller owns the returned connection and closes it.
		return l_iConnection;
	}        // end openConnection


	/**
	 * Test parsing Oracle ResultSet
	 *
	 * @throws Exception if test failed
	 */
	public void testResultSetParserOracle()
		throws Exception
	{
		// These are declared outside the try and start as null, so the finally block closes only
		// what was actually opened.
		Connection l_iConnection = null;
		Statement l_iStatement = null;
		ResultSet l_iResultSet = null;

		try
		{
			l_iConnection = openConnection();

			// This one statement runs the DDL, the inserts and both queries.
			l_iStatement = l_iConnection.createStatement(
				ResultSet.TYPE_SCROLL_INSENSITIVE,
				ResultSet.CONCUR_READ_ONLY
			);

			// Drop the existing table
			try
			{
				// Dropping first keeps the test repeatable after an earlier run stopped before
				// reaching its own drop.
				l_iStatement.executeUpdate(DROP_TABLE_SQL);
			}
			catch (Exception ignored)
			{
				// The table may not exist yet
			}

			// Create a new table
			assertEquals("create table", 0, l_iStatement.executeUpdate(CREATE_TABLE_SQL));

			// Insert data
			for (int l_iIndex = 0; l_iIndex < INSERT_SQL.length; ++l_iIndex)
			{
				// Each insert must report exactly one affected row, and running them in array
				// order makes row 0 the filled row and row 1 the NULL row.
				assertEquals("insert data", 1, l_iStatement.executeUpdate(INSERT_SQL[l_iIndex]));
			}

			// Get all rows
			l_iResultSet = l_iStatement.executeQuery(SELECT_SQL);
			assertNotNull("result set", l_iResultSet);

			// The parser receives the connection along with the result set, and the assertions
			// below depend on it having read every row and column of the result.
			ResultSetParser l_iOracleParser = new ResultSetParserOracle(l_iResultSet, l_iConnection);
			// With nineteen column names and two inserts, the parser must report 19 columns and 2
			// rows.
			assertEquals("column count", COLUMN_NAMES.length, l_iOracleParser.getColumnCount());
			assertEquals("row count", INSERT_SQL.length, l_iOracleParser.getRowCount());

			// Check column names
			String[] l_strColumnNames = l_iOracleParser.getColumnNames();
			// Names are compared position by position, so the parser must return them in SELECT *
			// order, which follows the CREATE TABLE order.
			for (int l_iInsertIndex = 0; l_iInsertIndex < COLUMN_NAMES.length; ++l_iInsertIndex)
			{
				assertEquals(
					"column name",
					COLUMN_NAMES[l_iInsertIndex],
					l_strColumnNames[l_iInsertIndex]
				);
			}

			// Check all column values
			List<String[]> l_rowColumnValues = l_iOracleParser.getAllRows();
			assertNotNull("all rows", l_rowColumnValues);

			// Row i of the parsed list is checked against EXPECTED_VALUES[i], so the rows are
			// expected back in insert order.
			for (int l_iRowIndex= 0; l_iRowIndex < INSERT_SQL.length; ++l_iRowIndex)
			{
				// Holds the parsed values of the current row, and its length must equal the column
				// count.
				String[] l_strExpectedValues = l_rowColumnValues.get(l_iRowIndex);
				assertEquals(
					"string array size",
					COLUMN_NAMES.length,
					l_strExpectedValues.length
				);

				// Non-null values are trimmed before comparing
				for (int l_iInsertIndex = 0; l_iInsertIndex < COLUMN_NAMES.length; ++l_iInsertIndex)
				{
					// Trimming strips the blank padding of the fixed-width NCHAR(100) and CHAR(1)
					// columns so that "Oracle 11g" compares equal; the null check keeps NULL
					// columns as null, which the all-null expected row needs, instead of failing
					// on trim.
					assertEquals(
						COLUMN_NAMES[l_iInsertIndex],
						EXPECTED_VALUES[l_iRowIndex][l_iInsertIndex],
						(l_strExpectedValues[l_iInsertIndex] == null ? null : l_strExpectedValues[l_iInsertIndex].trim())
					);
				}
			}

			// Read the ROWID of the first row
			l_iResultSet = l_iStatement.executeQuery(SELECT_ROWID_SQL);
			// A second parser reads the ROWID query; running a new query on the same statement
			// replaces that statement's earlier result set.
			List<String[]> l_rowColumnsRowid =
				(new ResultSetParserOracle(l_iResultSet, l_iConnection)).getAllRows();
			// ROWNUM = 1 limits the query to one row, so exactly one parsed row is expected.
			assertEquals("first row", 1, l_rowColumnsRowid.size());

			String[] l_astrRowColumnRowid = l_rowColumnsRowid.get(0);
			// Only a non-empty ROWID is required, because its value depends on where the database
			// stored the row.
			assertTrue("row id", l_astrRowColumnRowid[0].length() > 0);

			// Drop the table
			assertEquals("drop table", 0, l_iStatement.executeUpdate(DROP_TABLE_SQL));
		}
		catch (Exception a_eException)
		{
			// Only Exceptions are caught here and turned into failures with their message; JUnit
			// assertion failures are Errors, so they pass through unchanged.
			fail(a_eException.getMessage());
		}
		finally
		{
			// Resources close in reverse order of opening: result set, then statement, then
			// connection.
			try
			{

				if (l_iResultSet != null)
				{
					try
					{
						l_iResultSet.close();
					}
					catch (SQLException a_eSQL)
					{
						// A close failure on the result set is wrapped with the
						// ResultSetCloseException message ID, and the outer catch turns it into a
						// test failure like any other close error.
						throw new DatabaseAccessorException("CommonException.DatabaseAccessor.ResultSetCloseException", a_eSQL, new Object[] { a_eSQL });
					}
				}

				if (l_iStatement != null)
				{
					l_iStatement.close();
				}

				if (l_iConnection != null)
				{
					l_iConnection.close();
				}
			}
			catch (Exception a_eException)
			{
				// Any error while closing fails the test with the exception text in the message.
				fail("Can't close connection: " + a_eException);
			}
		}
	}        // end testResultSetParserOracle
}        // end ResultSetParserOracleTest
