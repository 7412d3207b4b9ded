/*
 * Runs JUnit 3 tests of SqlServerResultSetReader against a live SQL Server. One test checks that a
 * null result set is rejected with a DatabaseException. The other builds a scratch database
 * holding a table of nineteen typed columns, inserts one row of sample values and one row of all
 * NULLs, and compares the reader's column count, row count, column names and per-cell strings with
 * fixed expectations. The URL comes from a test property and is kept with the connection
 * properties in fields, because dropTestDatabase reuses both. The scratch database is dropped
 * before the run and again in the finally block, and failures of either drop are only logged.
 */
package com.dalnonex.common.databaseaccessor.utest;

import com.dalnonex.common.databaseaccessor.ResultSetReader;
import com.dalnonex.common.databaseaccessor.SqlServerResultSetReader;
import com.dalnonex.common.databaseaccessor.DatabaseException;
import com.dalnonex.common.misc.TestHelpers;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import java.util.Properties;

import junit.framework.TestCase;

/**
 * This is a unit test for parsing result sets from SQL Server databases.
 *
 */
public class ResultSetParserSQLServerTest extends TestCase
{
	
	/**
	 * Key of the test property holding the SQL Server test database URL
	 */
	private static final String sqlServerUrlKey		= "SQLServerUnitTestDatabaseUrl";
	
	private static final String userName 			= "maestro";
	private static final String password 			= "password";
	private static final String testDatabaseName	= "MaestroTesting";
	
	/**
	 * USE switches only the session of the connection that runs it, so the table created
	 * afterwards on that connection lands in the scratch database.
	 */
	private static final String createDatabaseSql	= "CREATE DATABASE " + testDatabaseName;
	private static final String dropDatabaseSql   	= "DROP DATABASE " + testDatabaseName;
	private static final String useDatabaseSql		= "USE " + testDatabaseName;
	/**
	 * SINGLE_USER WITH ROLLBACK IMMEDIATE rolls back and disconnects other sessions on the
	 * database, so the DROP that follows is not blocked by connections still using it.
	 */
	private static final String singleUserAlterSql	= "ALTER DATABASE " + testDatabaseName + " SET SINGLE_USER WITH ROLLBACK IMMEDIATE";
	
	private static final String tableName			= "ResultSetParserSQLServer";
	/**
	 * The test compares getColumnNames with this array by index, and SQL Server reports names in
	 * the case they were declared, so order and case must stay in step with createTableSql and
	 * expectedValues.
	 */
	private static final String columnNames[] =
	{
		"COLUMN_SMALLINT",
		"COLUMN_BIGINT",
		"COLUMN_DECIMAL",
		"COLUMN_FLOAT",
		"COLUMN_DOUBLE",
		"COLUMN_BOOLEAN",
		"COLUMN_MONEY",
		"COLUMN_NCHAR",
		"COLUMN_NVARCHAR",
		"COLUMN_DATE",
		"COLUMN_DATETIME",
		"COLUMN_DATETIMEOFFSET",
		"COLUMN_TIME",
		"COLUMN_BINARY",
		"COLUMN_VARBINARY",
		"COLUMN_IMAGE",
		"COLUMN_NTEXT",
		"COLUMN_UNIQUEID",
		"COLUMN_XML"
	};
		
	/**
	 * Each index maps to one SQL Server type; columns 3 and 4 are the single-precision real and
	 * the double-precision float, which is why their expected strings keep different numbers of
	 * digits.
	 */
	private static final String createTableSql		=	"CREATE TABLE "		+ tableName + "("					+ 
														columnNames[ 0]		+ " "	+ "smallint"		+ ","	+
														columnNames[ 1]		+ " "	+ "bigint"			+ ","	+
														columnNames[ 2]		+ " "	+ "decimal (12,3)"	+ ","	+
														columnNames[ 3]		+ " "	+ "real"			+ ","	+
														columnNames[ 4]		+ " "	+ "float"			+ ","	+
														columnNames[ 5]		+ " "	+ "bit"				+ ","	+
														columnNames[ 6]		+ " "	+ "money"			+ ","	+
														columnNames[ 7]		+ " "	+ "nchar(50)"		+ ","	+
														columnNames[ 8]		+ " "	+ "nvarchar(1000)"	+ ","	+
														columnNames[ 9]		+ " "	+ "date"			+ ","	+
														columnNames[10]		+ " "	+ "datetime"		+ ","	+
														columnNames[11]		+ " "	+ "datetimeoffset(7)" + ","	+
														columnNames[12]		+ " "	+ "time(7)"			+ ","	+
														columnNames[13]		+ " "	+ "binary(20)"		+ ","	+
														columnNames[14]		+ " "	+ "varbinary(1000)" + ","	+
														columnNames[15]		+ " "	+ "image"			+ ","	+
														columnNames[16]		+ " "	+ "ntext"			+ ","	+
														columnNames[17]		+ " "	+ "uniqueidentifier"+ ","	+
														columnNames[18]		+ " "	+ "xml"											+
														")";

	/**
	 * Used both by the insert, which converts it to xml, and by expectedValues, so the cell must
	 * read back as exactly this text.
	 */
	private static final String xmlValue = "<Results><Data/></Results>";						;
	/**
	 * The asserted row count is insertSqls.length, so any statement added here needs a matching
	 * row in expectedValues.
	 */
	private static final String insertSqls[] =
	{
		"INSERT INTO "	+ tableName + " (" 	+
		columnNames[ 0] + "," 				+
		columnNames[ 1] + "," 				+
		columnNames[ 2] + "," 				+
		columnNames[ 3] + "," 				+
		columnNames[ 4] + "," 				+
		columnNames[ 5] + "," 				+
		columnNames[ 6] + "," 				+
		columnNames[ 7] + "," 				+
		columnNames[ 8] + "," 				+
		columnNames[ 9] + "," 				+
		columnNames[10] + "," 				+
		columnNames[11] + "," 				+
		columnNames[12] + "," 				+
		columnNames[13] + "," 				+
		columnNames[14] + "," 				+
		columnNames[15] + "," 				+
		columnNames[16] + "," 				+
		columnNames[17] + "," 				+
		columnNames[18] + ") " +
			"VALUES (1,  1234567890,  12345678.901,  12345678.90,  -12345678.90,  1, " +
					"$299.99,  'SQL Server 11g',  'Mapping SQL data types into Java: http://msdn.microsoft.com/en-us/library/ms378878.aspx', " +
					"'2013-08-20',  '2013-08-20 10:20:30',  '2013-08-20 10:20:30.1234567 +12:00',  '12:34:56.1234567', " +
					"0x00010203040506070809,  0x00010203040506070809,  0x00010203040506070809,  " +
					" 'ntext string',  '6F9619FF-8B86-D011-B42D-00C04FC964FF',   convert (xml, '" + xmlValue + "')" +
					")",

		"INSERT INTO "	+ tableName + " (" 	+
		columnNames[ 0] + "," 				+
		columnNames[ 1] + "," 				+
		columnNames[ 2] + "," 				+
		columnNames[ 3] + "," 				+
		columnNames[ 4] + "," 				+
		columnNames[ 5] + "," 				+
		columnNames[ 6] + "," 				+
		columnNames[ 7] + "," 				+
		columnNames[ 8] + "," 				+
		columnNames[ 9] + "," 				+
		columnNames[10] + "," 				+
		columnNames[11] + "," 				+
		columnNames[12] + "," 				+
		columnNames[13] + "," 				+
		columnNames[14] + "," 				+
		columnNames[15] + "," 				+
		columnNames[16] + "," 				+
		columnNames[17] + "," 				+
		columnNames[18] + ") " +
			"VALUES (NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, " +
					"NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL)"
	};

	/**
	 * Worked cases: real keeps about seven significant digits, so 12345678.90 becomes 1.2345679E7;
	 * money shows four decimals, 299.9900; time drops its fractional seconds; datetimeoffset
	 * 10:20:30 at +12:00 is 22:20:30 UTC the previous day, expected at -0700 as 15:20:30 that
	 * previous day. The fixed-width binary(20) cell's expected string is longer than the varbinary
	 * and image cells holding the same literal.
	 */
	private static final String expectedValues[][] =

	// Note: binary values are returned in base 64
	{
		{
			"1",
			"1234567890",
			"12345678.901",
			"1.2345679E7",
			"-1.23456789E7",
			"true",
			"299.9900",
			"SQL Server 11g",
			"Mapping SQL data types into Java: http://msdn.microsoft.com/en-us/library/ms378878.aspx",
			"2013-08-20",
			"2013-08-20 10:20:30 -0700",
			"2013-08-19 15:20:30 -0700",
			"12:34:56",
			"AAECAwQFBgcICQAAAAAAAAAAAAA=",
			"AAECAwQFBgcICQ==",
			"AAECAwQFBgcICQ==",
			"ntext string",
			"6F9619FF-8B86-D011-B42D-00C04FC964FF",
			xmlValue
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

	private static final String selectSql 	= "SELECT * FROM " + tableName;
	
	/**
	 * SQL Server Database URL
	 */
	private String databaseUrl;

	/**
	 * Database connection properties
	 */
	private Properties connectionProperties;
	
	
	/**
	 * Test a null result set. Should be rejected with ResultSetNullException.
	 * @throws Exception
	 */
	public void testNullResultSetSQLServer() throws Exception {
		try
		{	
			// The constructor must throw DatabaseException for null. If it returns, fail throws an
			// AssertionFailedError, which the catch below does not take, so the test fails.
			new SqlServerResultSetReader(null);
			fail("ResultSetSQLServer null exception not caught");
		}
		catch (DatabaseException databaseException)
		{
			// Only the message ID is checked, not the exception's cause or arguments.
			assertEquals("DatabaseAccessorException.c_strInvalidDatabaseType", "CommonException.DatabaseAccessor.ResultSetNullException", databaseException.getMessageID());
		}
	}

	
	/**
	 * Test parsing data of various types from ResultSet for SQL Server.
	 * @throws Exception
	 */
	public void testResultSetParserSQLServer() throws Exception 
	{
        // These are declared outside the try so the finally block can close whichever of them were
        // opened; each stays null if an earlier step threw.
        Connection connection = null;
        Statement  statement  = null;
        ResultSet  resultSet  = null;

        try {
            //
            // Load the JDBC driver
            //
    		Class.forName("com.microsoft.sqlserver.jdbc.SQLServerDriver");

    		//
    		// Get the URL of the Test database from the test properties
    		//
    		databaseUrl = TestHelpers.getTestProperty(sqlServerUrlKey);
    		// Stops the test before any connection is attempted when the test property is missing.
    		assertNotNull("SQL Server Test database URL is not set",databaseUrl);
    		
            connectionProperties = new Properties();
            connectionProperties.setProperty("user", userName);
            connectionProperties.setProperty("password", password);
            
            try {
            	// This must run after databaseUrl and connectionProperties are set, because
            	// dropTestDatabase reads both. Any exception that escapes, such as a connection
            	// failure, is only printed, and the connect step below then reports it.
            	dropTestDatabase();	// just in case the database got left behind
            }
            catch (Exception exception) {
            	System.err.println("Exception dropping database: " + exception);
            }

    		//
    		// Get a connection to the test database
    		//
            connection = DriverManager.getConnection(databaseUrl, connectionProperties);
            assertTrue("Database connected", !connection.isClosed());
    		
    		//
    		// Get a statement from the connection
    		//
        	statement = connection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,
        										   ResultSet.CONCUR_READ_ONLY);
        	
    		//
    		// create a test database, open the test database, and create a test table
    		//
        	assertEquals("create test database", 0, statement.executeUpdate(createDatabaseSql));
        	// The test expects update counts of 0 for CREATE DATABASE and CREATE TABLE, and -1 for
        	// USE, which produces no count.
        	assertEquals("use test database", -1, statement.executeUpdate(useDatabaseSql));
        	assertEquals("create table", 0, statement.executeUpdate(createTableSql));

     		//
    		// insert the test data
    		//
    		for (int i=0; i<insertSqls.length; i++)
    			assertEquals("insert data", 1, statement.executeUpdate(insertSqls[i]));
 
        	//
        	// open a result set so we can test
        	//
            resultSet = statement.executeQuery(selectSql);
            // The statement was created scroll-insensitive and read-only, and this one result set
            // then serves getRowCount and readRows in turn.
            assertNotNull("result set", resultSet);
            
        	//
        	// process the result set
        	//
            ResultSetReader resultSetReader = new SqlServerResultSetReader(resultSet);
            // Expects 19 columns and 2 rows, one per insert statement.
            assertEquals("column count", columnNames.length, resultSetReader.getColumnCount());
            assertEquals("row count", insertSqls.length, resultSetReader.getRowCount());
 
            //
        	// test the names of the columns
        	//
            String[] resultSetColumnNames = resultSetReader.getColumnNames();
            for (int i=0; i<columnNames.length; i++)
            	assertEquals("column name", columnNames[i], resultSetColumnNames[i]);
  
        	//
        	// test the data in the columns
        	//
            List allRows = resultSetReader.readRows();
            assertNotNull("all rows", allRows);
            for (int i = 0; i < insertSqls.length; i++)
            {
            	// Each row comes back as a String[] inside a raw List, so the cast is needed.
            	String[] rowData = (String[])allRows.get(i);
            	assertEquals("string array size", columnNames.length, rowData.length);
            	// nchar(50) pads its value with spaces to 50 characters, so each non-null cell is
            	// trimmed before comparing; NULL cells are expected as Java null.
            	for (int j=0; j<columnNames.length; j++)
            		assertEquals(columnNames[j], expectedValues[i][j], rowData[j] == null ? null : rowData[j].trim());
            }
		}
		catch (Exception exception) {
			// JUnit 3 assertion failures are Errors and pass through this catch. Any other
			// exception, including SQLException, becomes a test failure carrying its message.
			fail(exception.getMessage());
		}
		finally {
			try {
				// Objects are closed in reverse order of opening. A result-set close failure is
				// wrapped in a DatabaseException with a close message ID, and the catch below
				// turns it into a test failure.
				if (resultSet != null)
				{
					try
					{
						resultSet.close();
					}
					catch (SQLException sqlException)
					{
						throw new DatabaseException("CommonException.DatabaseAccessor.ResultSetCloseException", sqlException, new Object[] {sqlException});
					}
				}
				if (statement != null)
					statement.close();
				if (connection != null)
					connection.close();
			}
			catch (Exception exception) {
				fail("Can't close connection: " + exception);
			}
	        // The drop runs after the connection that issued USE has closed, and it is attempted
	        // even when the test failed. Errors are only printed, so they do not replace an
	        // earlier failure.
	        try {
	        	dropTestDatabase();
	        }
	        catch (Exception exception) {
	        	System.err.println("Exception dropping database: " + exception);
	        }
		}
	}
	
	/**
	 * Delete the test database.
	 * 
	 * @throws SQLException
	 */
	private void dropTestDatabase() throws SQLException
	{
        // Opens its own connection from the stored URL and properties, so it works both before the
        // test connects and after the test's connection is closed.
        Connection connection = null;
        Statement  statement  = null;

		//
		// Get a connection to the test database
		//
        connection = DriverManager.getConnection(databaseUrl, connectionProperties);
        // Connection errors here, before the try, propagate to the caller, which prints them; only
        // errors from the ALTER and DROP are ignored.
        assertTrue("Database connected", !connection.isClosed());
		
		//
		// Get a statement from the connection
		//
    	statement = connection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,
    										   ResultSet.CONCUR_READ_ONLY);

        try {
    		//
    		// drop the test database
    		//
        	try {
        		// The ALTER must precede the DROP. If the ALTER fails, for example because the
        		// database does not exist, the same catch skips the DROP.
        		statement.executeUpdate(singleUserAlterSql);
        		statement.executeUpdate(dropDatabaseSql);
        	}
        	catch (Exception exception) {
        		// ignored: the database may not exist
        	}
		}
		finally {
			// Close failures still fail the test, even though errors from the drop itself are
			// ignored.
			try {
				if (statement != null)
					statement.close();
				if (connection != null)
					connection.close();
			}
			catch (Exception exception) {
				fail("Can't close connection: " + exception);
			}
		}
	}
}
