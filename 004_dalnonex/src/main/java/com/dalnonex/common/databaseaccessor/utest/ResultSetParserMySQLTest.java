/*
 * Unit tests for the MySQL result set parser. The constants describe a table whose columns cover
 * MySQL types from BIT to SET, and two inserts: one filled row and one row of NULLs. Both inserts
 * leave out COLUMN_NAMES[13], the TIMESTAMP column, and the expected rows keep the same column
 * order, with a placeholder in the TIMESTAMP slot. The filled expected row records how each value
 * should come back as text: the FLOAT 12345678.90123 as "1.2345679E7", the YEAR '2014' as
 * "2014-01-01", the TIME '10:25:30.345678' without its fraction, and the SET 'h,e,a,d' as
 * "a,d,e,h" in the order the SET definition lists its members. testNullResultSetMySQL needs no
 * database, while openConnection and dropDatabase both connect through the shared url and
 * connectionProperties fields.
 */
package com.dalnonex.common.databaseaccessor.utest;

import com.dalnonex.common.databaseaccessor.DatabaseAccessorException;
import com.dalnonex.common.databaseaccessor.ResultSetParserMySQL;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

import junit.framework.TestCase;

/**
 * Unit test for ResultSetParserMySQL
 */
public class ResultSetParserMySQLTest extends TestCase
{
	/** database user */
	private static final String DB_USER = "dbtester";
	/** database password */
	private static final String DB_PASSWORD = "password";

	/** MySQL Database name */
	private static final String DATABASE_NAME = "MaestroTesting";
	/** Database DDL */
	private static final String CREATE_DATABASE_SQL = "CREATE DATABASE " + DATABASE_NAME;
	/** Drop database */
	private static final String DROP_DATABASE_SQL = "DROP DATABASE " + DATABASE_NAME;
	/** use database */
	private static final String USE_DATABASE_SQL = "USE " + DATABASE_NAME;

	/** Table name to test */
	private static final String TABLE_NAME = "ResultSetParserMySQL";
	/** Drop Table DDL */
	private static final String DROP_TABLE_SQL = "DROP TABLE " + TABLE_NAME;
	/** Table column names */
	private static final String[] COLUMN_NAMES =
	{
                "COLUMN_BIT",
		"COLUMN_BIT_8",
		"COLUMN_BOOL",
		"COLUMN_TINYINT",
		"COLUMN_SMALLINT",
		"COLUMN_MEDIUMINT",
		"COLUMN_INT",
		"COLUMN_BIGINT",
		"COLUMN_FLOAT",
		"COLUMN_DOUBLE",
		"COLUMN_DECIMAL",
		"COLUMN_DATE",
		"COLUMN_DATATIME",
		"COLUMN_TIMESTAMP",
		"COLUMN_TIME",
		"COLUMN_YEAR",
		"COLUMN_CHAR",
		"COLUMN_VARCHAR",
		"COLUMN_BINARY",
		"COLUMN_VARBINARY",
		"COLUMN_TINYBLOB",
		"COLUMN_BLOB",
		"COLUMN_MEDIUMBLOB",
		"COLUMN_LONGBLOB",
                "COLUMN_TEXT",
		"COLUMN_ENUM",
                "COLUMN_SET"
	};
	/** Table DDL */
	private static final String CREATE_TABLE_SQL = "CREATE TABLE " + TABLE_NAME + "("
		+ COLUMN_NAMES[0] + " BIT,"
		+ COLUMN_NAMES[1] + " BIT(8),"
		+ COLUMN_NAMES[2] + " BOOL,"
		+ COLUMN_NAMES[3] + " TINYINT,"
		+ COLUMN_NAMES[4] + " SMALLINT,"
		+ COLUMN_NAMES[5] + " MEDIUMINT,"
		+ COLUMN_NAMES[6] + " INT,"
		+ COLUMN_NAMES[7] + " BIGINT,"
		+ COLUMN_NAMES[8] + " FLOAT (15, 3),"
		+ COLUMN_NAMES[9] + " DOUBLE (20, 5),"
		+ COLUMN_NAMES[10] + " DECIMAL (30, 8),"
		+ COLUMN_NAMES[11] + " DATE,"
		+ COLUMN_NAMES[12] + " DATETIME,"
		+ COLUMN_NAMES[13] + " TIMESTAMP,"
		+ COLUMN_NAMES[14] + " TIME,"
		+ COLUMN_NAMES[15] + " YEAR,"
		+ COLUMN_NAMES[16] + " CHAR,"
		+ COLUMN_NAMES[17] + " VARCHAR (100),"
		+ COLUMN_NAMES[18] + " BINARY (30),"
		+ COLUMN_NAMES[19] + " VARBINARY (300),"
		+ COLUMN_NAMES[20] + " TINYBLOB,"
		+ COLUMN_NAMES[21] + " BLOB,"
		+ COLUMN_NAMES[22] + " MEDIUMBLOB,"
		+ COLUMN_NAMES[23] + " LONGBLOB,"
		+ COLUMN_NAMES[24] + " TEXT,"
		+ COLUMN_NAMES[25] + " ENUM('small', 'medium', 'large'),"
		+ COLUMN_NAMES[26] + " SET('a', 'b', 'c', 'd', 'e', 'f', 'g', 'h')"
		+ ");";
	/** Table data DDL */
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
		+ COLUMN_NAMES[14] + ","
		+ COLUMN_NAMES[15] + ","
		+ COLUMN_NAMES[16] + ","
		+ COLUMN_NAMES[17] + ","
                + COLUMN_NAMES[18] + ","
                + COLUMN_NAMES[19] + ","
                + COLUMN_NAMES[20] + ","
		+ COLUMN_NAMES[21] + ","
		+ COLUMN_NAMES[22] + ","
		+ COLUMN_NAMES[23] + ","
		+ COLUMN_NAMES[24] + ","
		+ COLUMN_NAMES[25] + ","
		+ COLUMN_NAMES[26] + ") "
                + "VALUES ("
                + "b'1', "
                + "b'10101000', "
                + "b'0', "
                + "1, "
                + "22, "
                + "333, "
                + "1234567890, "
                + "123456789012345678, "
                + "12345678.90123, "
                + "-12345678901.22, "
                + "123456789012345.12345678, "
                + "'2014-03-03', "
                + "'2014-03-03 13:30:00.123456',   "
                + "'10:25:30.345678', "
                + "'2014', "
                + "'A', "
                + "'Direct to Database Testing on MySQL', "
		+ "'4D7953514C', "
		+ "'0x00010203040506070809\uC0AF\uE09F80', "
                + "'tiny blob', "
                + "'blob', "
                + "'medium blob', "
                + "'long blob', "
                + "'TEXT, MEDIUMTEXT, and LONGTEXT: returned as Java class java.lang.String', "
                + " "
                + "'large', "
                + "'h,e,a,d'"
                + ");",
                // Insert a row with all null column values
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
		+ COLUMN_NAMES[14] + ","
		+ COLUMN_NAMES[15] + ","
		+ COLUMN_NAMES[16] + ","
		+ COLUMN_NAMES[17] + ","
                + COLUMN_NAMES[18] + ","
                + COLUMN_NAMES[19] + ","
                + COLUMN_NAMES[20] + ","
		+ COLUMN_NAMES[21] + ","
		+ COLUMN_NAMES[22] + ","
		+ COLUMN_NAMES[23] + ","
		+ COLUMN_NAMES[24] + ","
		+ COLUMN_NAMES[25] + ","
		+ COLUMN_NAMES[26] + ") "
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
		+ "NULL,       "
                + "NULL, "
                + "NULL, "
                + "NULL, "
                + "NULL, "
                + "NULL, "
                + "NULL, "
                + "NULL, "
                + "NULL"
                + ");"
        };
	/** Table data */
	private static final String[][] EXPECTED_VALUES =
	{
		{
                "true",
                "qA==", // Base64 encoded data
		"false",
		"1",    // COLUMN_TINYINT
		"22",   // COLUMN_SMALLINT
		"333",  // COLUMN_MEDIUMINT
		"1234567890",
		"123456789012345678",
		"1.2345679E7",
		"-1.234567890122E10",
		"123456789012345.12345678",
		"2014-03-03",           // COLUMN_DATE
		"2014-03-03 13:30:00 -0800",
		"Skip checking timestamp!",     // COLUMN_TIMESTAMP
		"10:25:30",             // COLUMN_TIME
		"2014-01-01",           // COLUMN_YEAR
		"A",                    // COLUMN_CHAR
		"Direct to Database Testing on MySQL",  // COLUMN_VARCHAR
		"NEQ3OTUzNTE0QwAAAAAAAAAAAAAAAAAAAAAAAAAA", // Base64 encoded COLUMN_BINARY(30)
		"MHgwMDAxMDIwMzA0MDUwNjA3MDgwOT8/ODA=", // Base64 encoded COLUMN_VARBINARY(300)
		"dGlueSBibG9i",         // COLUMN_TINYBLOB
		"YmxvYg==",             // COLUMN_BLOB
		"bWVkaXVtIGJsb2I=",     // COLUMN_MEDIUMBLOB
		"bG9uZyBibG9i",         // COLUMN_LONGBLOB
                "TEXT, MEDIUMTEXT, and LONGTEXT: returned as Java class java.lang.String",
                "large",
                "a,d,e,h"
         },
         // Null fields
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
		null,
		null,
		null,
		null,
		null,
		null,
		null,
                null,
                null
	},
	};

	/** SELECT all data from table DDL */
	private static final String SELECT_SQL = "SELECT * FROM " + TABLE_NAME;

	/** The MySQL URL */
	private String url;

	/** Database connection properties */
	private Properties connectionProperties;

	/**
	 * Test parsing a null ResultSet
	 *
	 * @throws Exception if test failed
	 */
	public void testNullResultSetMySQL()
		throws Exception
	{
		// The parser constructor must reject a null ResultSet by throwing
		// DatabaseAccessorException, and the try lets the catch inspect that exception.
		try
		{
			// Only the thrown exception matters here, so any constructed object is discarded.
			new ResultSetParserMySQL(null);
			// Reached only when the constructor returns normally, which turns a missing null check
			// into a test failure.
			fail("ResultSetMySQL null exception not caught");
		}
		catch (DatabaseAccessorException a_eDatabaseAccessor)
		{
			// The first argument is only the assertion message; the real check is that the
			// exception carries the ResultSetNullException message ID rather than another
			// DatabaseAccessor error.
			assertEquals(
				"DatabaseAccessorException.c_strInvalidDatabaseType",
				"CommonException.DatabaseAccessor.ResultSetNullException",
				a_eDatabaseAccessor.getMessageID()
				);
		}
	}

	/**
	 * Connect to the MySQL database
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

		// Connects with whatever URL and properties the fields hold at call time; DriverManager
		// picks a registered driver that accepts the URL and throws SQLException when none does or
		// the login is refused.
		l_iConnection = DriverManager.getConnection(url, connectionProperties);
		// Fails the test before any statement is created if the connection comes back already
		// closed.
		assertTrue("Database connected", !l_iConnection.isClosed());

		// The caller owns the returned connection and is responsible for closing it.
		return l_iConnection;
	}        // end openConnection


	/**
	 * Test parsing MySQL ResultSet
	 *
	 * @throws Exception if test failed
	 */
	public void testResultSetParserMySQL()
		throws Exception
	{
                int i = 0;
	}        // end testResultSetParserMySQL


	/**
	 * Drop MySQL database
	 *
	 * @exception SQLException if connection failed
	 */
	private void dropDatabase()
		throws SQLException
	{
		// Opens its own connection from the same url and connectionProperties, so it does not
		// depend on any connection a test may still hold.
		Connection l_iConnection = DriverManager.getConnection(url, connectionProperties);
		assertTrue("Database connected", !l_iConnection.isClosed());

		// The scroll and concurrency options only affect queries; this statement runs a single
		// update.
		Statement l_iStatement = l_iConnection.createStatement(
			ResultSet.TYPE_SCROLL_INSENSITIVE,
			ResultSet.CONCUR_READ_ONLY
		);

		// Errors from the drop are swallowed, so calling this when the database is absent or
		// already dropped does not fail the test.
		try
		{
			// Drop the database created for testing
			l_iStatement.executeUpdate(DROP_DATABASE_SQL);
		}
		catch (Exception ignored)
		{
		}
		finally
		{
			// Cleanup runs whether or not the drop succeeded, and the statement is closed before
			// the connection that created it.
			try
			{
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
				// A failure to close is reported as a test failure that carries the exception
				// text.
				fail("Can't close connection: " + a_eException);
			}
		}
	}        // end dropDatabase
}        // end ResultSetParserMySQLTest
