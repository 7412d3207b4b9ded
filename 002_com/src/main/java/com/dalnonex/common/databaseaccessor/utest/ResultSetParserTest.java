/*
 * Runs JUnit 3 tests of ResultSetReader against a PostgreSQL database. One test checks that a null
 * result set is rejected with a DatabaseException. Another creates a table of eleven typed
 * columns, inserts one row of sample values and one row of all NULLs, and compares the reader's
 * column count, row count, column names and per-cell strings with fixed expectations before
 * dropping the table. A third test reads a two-line string through a BufferedReader in
 * 16-character chunks and checks that the reassembled text equals the original.
 */
package com.dalnonex.common.databaseaccessor.utest;

import com.dalnonex.common.databaseaccessor.DatabaseAccessorConstants;
import com.dalnonex.common.databaseaccessor.ResultSetReader;
import com.dalnonex.common.databaseaccessor.DatabaseException;
import com.dalnonex.common.misc.TestHelpers;

import java.io.BufferedReader;
import java.io.StringReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;
import java.util.Properties;

import junit.framework.TestCase;

/**
 * This is a unit test for the ResultSetReader class.
 *
 */
public class ResultSetParserTest extends TestCase
{
	
	/**
	 * Key of the test property holding the test database URL
	 */
	private static final String urlKey			= "UnitTestDatabaseUrl";
	private static final String userName 		= "testuser";
	private static final String password 		= "password";
	
	/**
	 * The table is created in whatever database the URL names. It is dropped before creation and
	 * again at the end of a successful run.
	 */
	private static final String tableName		= "__database_result_set_helper_testing__";
	private static final String dropTableSql	= "DROP TABLE " + tableName + ";";
	/**
	 * PostgreSQL folds the unquoted identifiers in createTableSql to lowercase, so the names are
	 * kept lowercase here to match what the reader reports; getColumnNames is compared with this
	 * array by index.
	 */
	private static final String columnNames[] =
	{
		"column_smallint",
		"column_bigint",
		"column_decimal",
		"column_double",
		"column_boolean",
		"column_binary",
		"column_varchar",
		"column_nvarchar",
		"column_date",
		"column_time",
		"column_timestamp"
	};
	private static final String createTableSql	= 
		"CREATE TABLE " + tableName + "(" +
		columnNames[ 0] + " " + "smallint" 				+ "," +
		columnNames[ 1] + " " + "bigint" 				+ "," +
		columnNames[ 2] + " " + "numeric(12,3)" 		+ "," +
		columnNames[ 3] + " " + "float8" 				+ "," +
		columnNames[ 4] + " " + "bool" 					+ "," +
		columnNames[ 5] + " " + "bytea" 				+ "," +
		columnNames[ 6] + " " + "character varying(100)"+ "," +
		columnNames[ 7] + " " + "text" 					+ "," +
		columnNames[ 8] + " " + "date" 					+ "," +
		columnNames[ 9] + " " + "time" 					+ "," +
		columnNames[10] + " " + "timestamptz" 			+
		");";
		
	/**
	 * Row one gives a literal for each column and row two gives NULL for every column. The
	 * asserted row count is this array's length, so it must match expectedValues.
	 */
	private static final String insertSqls[] =
	{
		//
		// using single quotes for strings, numeric values alone
		//
		"INSERT INTO " + tableName + " ("	+
		columnNames[ 0] + ","				+
		columnNames[ 1] + ","				+
		columnNames[ 2] + ","				+
		columnNames[ 3] + ","				+
		columnNames[ 4] + ","				+
		columnNames[ 5] + ","				+
		columnNames[ 6] + ","				+
		columnNames[ 7] + ","				+
		columnNames[ 8] + ","				+
		columnNames[ 9] + ","				+
		columnNames[10] + ") "				+
			"VALUES (" +
				"1, 1234567890, 12345678.901, 123456789.012, TRUE, "			+
				"'0x00010203040506070809\uC0AF\uE09F80', "						+
				"'PostgreSQL 9.0', "											+
				"'Mapping SQL data types into Java: http://docs.oracle.com/javase/1.5.0/docs/guide/jdbc/getstart/mapping.html', " +
				"'2013-06-25', "												+
				"'10:20:30', "													+
				"'2013-06-25 10:20:30 PDT' "									+
			");",
		"INSERT INTO " + tableName + " ("	+
		columnNames[ 0] + ","				+
		columnNames[ 1] + ","				+
		columnNames[ 2] + ","				+
		columnNames[ 3] + ","				+
		columnNames[ 4] + ","				+
		columnNames[ 5] + ","				+
		columnNames[ 6] + ","				+
		columnNames[ 7] + ","				+
		columnNames[ 8] + ","				+
		columnNames[ 9] + ","				+
		columnNames[10] + ") "				+
			"VALUES (" +
				"NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL" +
			");"};

	/**
	 * Worked cases: float8 123456789.012 becomes 1.23456789012E8, the exponent form Java uses for
	 * doubles of 10^7 and above; bool TRUE becomes true; the timestamptz literal in PDT is
	 * expected back at -0700. Cells are compared without trimming, because none of these column
	 * types pads its value.
	 */
	private static final String expectedValues[][] =

	// Note: binary values are returned in base 64, so "0x00010203040506070809..." comes back as "MHgwMDAxMDIwMzA0MDUwNjA3MDgwOeyCr+6Cnzgw"
	{
		{
			"1",
			"1234567890",
			"12345678.901",
			"1.23456789012E8",
			"true",
			"MHgwMDAxMDIwMzA0MDUwNjA3MDgwOeyCr+6Cnzgw",
			"PostgreSQL 9.0",
			"Mapping SQL data types into Java: http://docs.oracle.com/javase/1.5.0/docs/guide/jdbc/getstart/mapping.html",
			"2013-06-25",
			"10:20:30",  
			"2013-06-25 10:20:30 -0700"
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
			null
		}
	};

	private static final String selectSql =
		"SELECT * FROM " + tableName;
	
	/**
	 * Test a null result set. Should be rejected with ResultSetNullException.
	 * @throws Exception
	 */
	public void testNullResultSet() throws Exception 
	{
		try
		{	
			// The constructor must throw DatabaseException with the ResultSetNullException message
			// ID. If it returns, fail throws an error that the catch does not take.
			new ResultSetReader(null);
			fail("ResultSet null exception not caught");
		}
		catch (DatabaseException databaseException)
		{
			assertEquals("DatabaseAccessorException.c_strInvalidDatabaseType", "CommonException.DatabaseAccessor.ResultSetNullException", databaseException.getMessageID());
		}
	}

	
	/**
	 * Test parsing data of various types from ResultSet.
	 * @throws Exception
	 */
    public void testResultSetParser() throws Exception 
    {
    	Properties connectionProperties = new Properties();
        connectionProperties.setProperty("user", userName);
        connectionProperties.setProperty("password", password);
		
        // These are declared outside the try so the finally block can close whichever of them were
        // opened.
        Connection connection = null;
        Statement  statement  = null;

        try {
            //
            // Make sure the JDBC driver is loaded
            //
            Class.forName("org.postgresql.Driver");

    		//
    		// Get the URL of the Test database from the test properties
    		//
    		String databaseUrl = TestHelpers.getTestProperty(urlKey);
    		assertNotNull("Test database URL is not set",databaseUrl);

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
        	// make sure the table does not exist (we don't care if this fails since most likely cause is table does not exist)
        	//
        	try
        	{
        		// Removes a table left behind by an earlier run that failed before its final drop.
        		// Errors are ignored, most likely because the table does not exist.
        		statement.executeUpdate(dropTableSql);
        	}
        	catch (Exception sqlException) {}

        	//
        	// make a temporary table so we can test
        	//
        	assertEquals("create table", 0, statement.executeUpdate(createTableSql));

    		//
    		// insert the test data
    		//
    		for (int i=0; i<insertSqls.length; i++)
    			assertEquals("insert data", 1, statement.executeUpdate(insertSqls[i]));
 
        	//
        	// open a result set so we can test
        	//
            ResultSet resultSet = statement.executeQuery(selectSql);
            // The result set is not closed explicitly; JDBC closes it when the statement is closed
            // in the finally block.
            assertNotNull("result set", resultSet);
            
        	//
        	// process the result set
        	//
            ResultSetReader resultSetReader = new ResultSetReader(resultSet);
            assertEquals("column count", columnNames.length, resultSetReader.getColumnCount());
            // Expects 11 columns and 2 rows, one per insert statement.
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
            	// Rows come back as String[] inside a raw List, so the cast is needed; NULL cells
            	// are expected as Java null.
            	String[] rowData = (String[])allRows.get(i);
            	assertEquals("string array size", columnNames.length, rowData.length);
            	for (int j=0; j<columnNames.length; j++)
            		assertEquals(columnNames[j], expectedValues[i][j], rowData[j]);
            }
            
            //
            // drop the temporary table
            //
			assertEquals("drop table", 0, statement.executeUpdate(dropTableSql));
		}
		catch (Exception exception) {
			// Assertion errors pass through this catch, and other exceptions fail the test with
			// their message. Either way the table stays until the next run's initial drop removes
			// it.
			fail(exception.getMessage());
		}
		finally {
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
    
    /**
	 * Test getLongVarchar.
	 * @throws Exception
	 */
	public void testGetLongVarchar() throws Exception 
	{
		// With a one-character separator the text is 44 + 1 + 7 = 52 characters, so reads of up to
		// 16 return 16, 16, 16 and 4 characters, then -1.
		String originalText = "The quick brown fox jumps over the lazy dog."+DatabaseAccessorConstants.LINE_SEPARATOR+"The End";
		StringReader stringReader = new StringReader(originalText);
		BufferedReader reader = new BufferedReader(stringReader);
		char buffer[] = new char[16];
		int sizeRead = 0;
		StringBuilder returnedText = new StringBuilder();
		while((sizeRead = reader.read(buffer, 0, buffer.length)) != -1)
		{
			// Only sizeRead characters are appended, because on the last read the tail of the
			// buffer still holds characters from the previous chunk.
			returnedText.append(buffer, 0, sizeRead);
		}
		// The chunks must rebuild the original exactly, including the line separator.
		assertEquals("BufferedReader.read(char[], int offset, int len)",originalText, returnedText.toString());
	}
		
	
}
