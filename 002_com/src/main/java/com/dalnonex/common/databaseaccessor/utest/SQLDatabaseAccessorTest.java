/*
 * Exercises the SQL database accessor made by DatabaseAccessorFactory against a live PostgreSQL
 * test database whose URL is read from a test property. The connection tests pass null, empty or
 * partial Properties, or a bad URL, to connect and check the DatabaseException message ID or text.
 * The two long tests connect, drop leftover tables, create a table and insert four rows, then run
 * selects, updates, deletes, a SELECT INTO copy and drops. Each call's QueryResult message and
 * byte count are compared with the expected strings and counts held in the static fields. A test
 * uses one ExecutionOptions object for all its calls, so an output option stays in force until the
 * next setOutputOption, and dropTestTables changes it too. Each test that expects connect to
 * succeed disconnects in a finally block, and only while isConnected still reports true.
 */
package com.dalnonex.common.databaseaccessor.utest;

import com.dalnonex.common.databaseaccessor.DatabaseType;
import com.dalnonex.common.databaseaccessor.DatabaseAccessorConstants;
import com.dalnonex.common.databaseaccessor.DatabaseAccessor;
import com.dalnonex.common.databaseaccessor.DatabaseAccessor.OutputOption;
import com.dalnonex.common.databaseaccessor.DatabaseAccessorFactory;
import com.dalnonex.common.databaseaccessor.ExecutionOptions;
import com.dalnonex.common.databaseaccessor.QueryResult;
import com.dalnonex.common.databaseaccessor.DatabaseException;
import com.dalnonex.common.localization.Localizer;
import com.dalnonex.common.misc.TestHelpers;

import java.io.IOException;
import java.util.Properties;

import junit.framework.TestCase;

/**
 * Test database connection/disconnection and execution of SQL statements against a test database.
 */
public class SQLDatabaseAccessorTest extends TestCase
{
    /**
     * Name of the test property that holds the JDBC URL of the test database, looked up by
     * readTestDatabaseUrl, so the URL is not fixed in this class.
     */
    private static final String unitTestDatabaseUrlKey = "UnitTestDatabaseUrl";	
    private static final String user = "testuser";		
    /**
     * This string is passed directly as the value of the "password" connection property, not used
     * to look anything up.
     */
    private static final String passwordKey = "password";		
    /**
     * Table created, filled and dropped by the two long tests; dropTestTables removes it first in
     * case an earlier run left it behind.
     */
    private static final String testTable = "__database_testing__";
    /**
     * Filled only by selectIntoSql, which copies the first table, and dropped both at the end of
     * testFrequentlyUsedSQLStatements and by dropTestTables.
     */
    private static final String testTable2 = "__database_testing_2__";
    /**
     * The column types set the metadata the summary formats report: smallint comes back as type
     * int2 with size 5, and character varying(100) comes back as varchar with size 100, as
     * xmlWithSummaryOutput and jsonWithSummaryOutput expect.
     */
    private static final String createTableSql = "CREATE TABLE " + testTable + "(product_id smallint, product_name character varying(100));";
    private static final String dropTableSql = "DROP TABLE " + testTable + ";";

    /**
     * The first name holds double quotes, so the CSV, XML and JSON expectations show how each
     * format escapes them. The last entry is null, and string concatenation turns it into the bare
     * word null, so the fourth insert stores an SQL NULL.
     */
    private static final String[] productNames = 
    	new String[] { 
    	    	"PostgreSQL \"9.0\"",
    	    	"Oracle 11g",
    	    	"SQL Server 2012",
    	    	null };
    
    /**
     * Names that updateSqls write in place of productNames. The null entry again becomes the
     * unquoted word null, so row 14 keeps a NULL name after the update.
     */
    private static final String[] productNamesExpected = 
    	new String[] { 
    	    	"PostgreSQL",
    	    	"Oracle",
    	    	"SQL Server",
    	    	null };    
    
    /**
     * Rows get ids 1 to 4. The first three values sit inside single quotes, where the double
     * quotes of the first name are ordinary characters. The fourth is left unquoted, so the SQL
     * reads VALUES (4, null).
     */
    private static final String[] insertSqls =
		new String[] { 
    			"INSERT INTO " + testTable + " (product_id, product_name) VALUES (1, '" + productNames[0] + "');",
    			"INSERT INTO " + testTable + " (product_id, product_name) VALUES (2, '" + productNames[1] + "');",
    			"INSERT INTO " + testTable + " (product_id, product_name) VALUES (3, '" + productNames[2] + "');",
    			"INSERT INTO " + testTable + " (product_id, product_name) VALUES (4, " + productNames[3] + ");"
    	};    
    
    /**
     * Each update changes both the id (1 becomes 11, and so on up to 4 becoming 14) and the name.
     * After these run, selectByIdSqls find nothing and selectUpdatedSqls find one row each.
     */
    private static final String[] updateSqls =
		new String[] { 
    			"UPDATE " + testTable + " SET product_id=11, product_name='" + productNamesExpected[0] + "' WHERE product_id=1;",
    			"UPDATE " + testTable + " SET product_id=12, product_name='" + productNamesExpected[1] + "' WHERE product_id=2;",
    			"UPDATE " + testTable + " SET product_id=13, product_name='" + productNamesExpected[2] + "' WHERE product_id=3;",
    			"UPDATE " + testTable + " SET product_id=14, product_name=" + productNamesExpected[3] + " WHERE product_id=4;"
    	};
    
    /**
     * These delete by the new ids 11 to 14, so they only remove rows after updateSqls have run;
     * before that each would affect zero rows.
     */
    private static final String[] deleteSqls =
		new String[] { 
    			"DELETE FROM " + testTable + " WHERE product_id=11;",
    			"DELETE FROM " + testTable + " WHERE product_id=12;",
    			"DELETE FROM " + testTable + " WHERE product_id=13;",
    			"DELETE FROM " + testTable + " WHERE product_id=14;"
    	};

    /**
     * Used with every output option; which option is set decides whether the result message is
     * null, a localized count message, or CSV, XML or JSON text.
     */
    private static final String selectAllSql = "SELECT * FROM " + testTable;    
    
    /**
     * Each statement matches one inserted row before the update and none after it, which the test
     * checks with executeSuccess1Message and then executeSuccess2Message.
     */
    private static final String[] selectByIdSqls =
		new String[] { 
    			"SELECT * FROM " + testTable + " WHERE product_id=1;",
    			"SELECT * FROM " + testTable + " WHERE product_id=2;",
    			"SELECT * FROM " + testTable + " WHERE product_id=3;",
    			"SELECT * FROM " + testTable + " WHERE product_id=4;"
    	};
    
    /**
     * Each statement matches one row after the update and none once deleteSqls have run.
     */
    private static final String[] selectUpdatedSqls =
		new String[] { 
    			"SELECT * FROM " + testTable + " WHERE product_id=11;",
    			"SELECT * FROM " + testTable + " WHERE product_id=12;",
    			"SELECT * FROM " + testTable + " WHERE product_id=13;",
    			"SELECT * FROM " + testTable + " WHERE product_id=14;"
    	};   
    
    /**
     * Creates testTable2 as a copy of testTable. The line breaks inside the statement must not
     * stop it from running, since the test expects executeSuccess0Message for it.
     */
    private static final String selectIntoSql = "SELECT * \n INTO\n " + testTable2 + " FROM " + testTable;            

    /**
     * Starts with a space and a line break. The test expects the same CSV with header as selecting
     * from the first table, so the leading whitespace must not keep the accessor from returning
     * rows.
     */
    private static final String selectFromTable2Sql = " \n SELECT\n * FROM " + testTable2;
    
    private static final String dropTable2Sql = "DROP TABLE " + testTable2 + ";";
    
    /**
     * Names a database the server does not hold, so connect fails and the driver text in
     * fatalConnectError is expected.
     */
    private static final String bogusDatabaseName = "__arbiturary_database__";
    private static final String bogusDatabaseUrl = "jdbc:postgresql:" + bogusDatabaseName;    
    
    /**
     * Expected CSV without a header. The first name is wrapped in double quotes and each inner
     * quote is doubled, so PostgreSQL "9.0" becomes "PostgreSQL ""9.0""". The second and third
     * names appear bare, and the NULL name of row 4 is written as \N.
     */
    private static final String csvOutput =
    		"1,\"PostgreSQL \"\"9.0\"\"\"" + DatabaseAccessorConstants.LINE_SEPARATOR + 
    		"2," + productNames[1] + DatabaseAccessorConstants.LINE_SEPARATOR + 
    	    "3," + productNames[2] + DatabaseAccessorConstants.LINE_SEPARATOR + 
            "4," + "\\N" + DatabaseAccessorConstants.LINE_SEPARATOR;
    
    /**
     * Length used only to build csvOutputTruncated.
     */
    private static final int maxColumnSize = 10;   
    
    /**
     * With maxRows set to 1, only row 1 is expected. Its name is cut to the first 10 characters,
     * "PostgreSQL", which drops the quoted part, so the CSV value needs no quoting.
     */
    private static final String csvOutputTruncated = "1," + productNames[0].substring(0, maxColumnSize) + DatabaseAccessorConstants.LINE_SEPARATOR;
    
    /**
     * Same rows as csvOutput, preceded by a line of the column names in table order.
     */
    private static final String csvWithHeaderOutput =
    		"product_id,product_name" + DatabaseAccessorConstants.LINE_SEPARATOR + 
    		csvOutput;    
    
    /**
     * Expected CSV with header after updateSqls: ids 11 to 14, the shorter names, and \N for the
     * NULL name. Both the updated testTable and its copy testTable2 must give exactly this text.
     */
    private static final String csvUpdatedOutput = 
    		"product_id,product_name" + DatabaseAccessorConstants.LINE_SEPARATOR + 
    		"11," + productNamesExpected[0] + DatabaseAccessorConstants.LINE_SEPARATOR + 
    		"12," + productNamesExpected[1] + DatabaseAccessorConstants.LINE_SEPARATOR + 
    	    "13," + productNamesExpected[2] + DatabaseAccessorConstants.LINE_SEPARATOR + 
            "14," + "\\N" + DatabaseAccessorConstants.LINE_SEPARATOR;    
    
    /**
     * Expected getByteCount values for reading the four original rows and the four updated rows.
     * The assertions compare against these figures and do not compute them.
     */
    private static final int fullOutputBytes = 247;       
    private static final int updatedOutputBytes = 232;
           
    /**
     * Full message expected from connect with bogusDatabaseUrl: the accessor's own prefix followed
     * by the PostgreSQL driver's exception text.
     */
    private static final String fatalConnectError = "Error while connecting to database: org.postgresql.util.PSQLException: FATAL: database \"" + bogusDatabaseName + "\" does not exist";
    /**
     * dropTestTables compares this with the end of the message only, so any text the accessor puts
     * in front is allowed.
     */
    private static final String tableMissingError = "org.postgresql.util.PSQLException: ERROR: table \"" + testTable + "\" does not exist";
    /**
     * Compared with only the first relationMissingError.length() characters of the message, so
     * anything the driver adds after this text does not break the check.
     */
    private static final String relationMissingError = "Error while executing query statement: org.postgresql.util.PSQLException: ERROR: relation \"" + testTable + "\" does not exist";
    private static final String table2MissingError = "org.postgresql.util.PSQLException: ERROR: table \"" + testTable2 + "\" does not exist";
    
    /**
     * Resolved through Localizer when the class loads, so the expectations follow the same
     * resource bundles the accessor uses for its messages.
     */
    private static final String notConnectedMessage = Localizer.getLocalizedString("Exceptions", "CommonException.DatabaseAccessor.DatabaseNotConnected");   
    /**
     * ExecuteSuccess2 with a count of 0 is what a query that finds no rows is expected to report.
     */
    private static final String executeSuccess2Message = Localizer.getLocalizedString("DatabaseAction", "DatabaseAction.SQLStatement.ExecuteSuccess2", 0);
    /**
     * ExecuteSuccess1 with 1 is expected after a single-row insert, update or delete, after a
     * select that finds one row, and after a select limited by maxRows 1.
     */
    private static final String executeSuccess1Message = Localizer.getLocalizedString("DatabaseAction", "DatabaseAction.SQLStatement.ExecuteSuccess1", 1);
    /**
     * The same ExecuteSuccess2 key as executeSuccess2Message but with a count of 4, expected when
     * a select reads all four rows.
     */
    private static final String executeSuccess4Message = Localizer.getLocalizedString("DatabaseAction", "DatabaseAction.SQLStatement.ExecuteSuccess2", 4);
    /**
     * ExecuteSuccess0 is expected for statements that return no rows, such as CREATE TABLE, DROP
     * TABLE and SELECT INTO.
     */
    private static final String executeSuccess0Message = Localizer.getLocalizedString("DatabaseAction", "DatabaseAction.SQLStatement.ExecuteSuccess0", 0);    
    
    /**
     * A NULL column is written as an empty value plus isNull="true", which keeps it apart from an
     * empty string. Quotes inside values become &quot;.
     */
    private static final String xmlDataOutput = 
    		"<Data>" + DatabaseAccessorConstants.LINE_SEPARATOR +
   	                "<Row>" + DatabaseAccessorConstants.LINE_SEPARATOR +
   	                	"<Column value=\"1\" />" + DatabaseAccessorConstants.LINE_SEPARATOR + 
   	                	"<Column value=\"PostgreSQL &quot;9.0&quot;\" />" + DatabaseAccessorConstants.LINE_SEPARATOR + 
   	                "</Row>" + DatabaseAccessorConstants.LINE_SEPARATOR + 
   	                "<Row>" + DatabaseAccessorConstants.LINE_SEPARATOR + 
   	                	"<Column value=\"2\" />" + DatabaseAccessorConstants.LINE_SEPARATOR + 
   	                	"<Column value=\"" + productNames[1] + "\" />"  + DatabaseAccessorConstants.LINE_SEPARATOR + 
   	                "</Row>" + DatabaseAccessorConstants.LINE_SEPARATOR + 
   	                "<Row>" + DatabaseAccessorConstants.LINE_SEPARATOR + 
   	                	"<Column value=\"3\" />" + DatabaseAccessorConstants.LINE_SEPARATOR + 
   	                	"<Column value=\"" + productNames[2] + "\" />"  + DatabaseAccessorConstants.LINE_SEPARATOR + 
   	                "</Row>" + DatabaseAccessorConstants.LINE_SEPARATOR + 
   	                "<Row>" + DatabaseAccessorConstants.LINE_SEPARATOR + 
   	                	"<Column value=\"4\" />" + DatabaseAccessorConstants.LINE_SEPARATOR + 
   	                	"<Column value=\"\" isNull=\"true\" />" + DatabaseAccessorConstants.LINE_SEPARATOR + 
   	                "</Row>" + DatabaseAccessorConstants.LINE_SEPARATOR + 
            "</Data>" + DatabaseAccessorConstants.LINE_SEPARATOR;

    /**
     * XML_WITH_SUMMARY wraps a Summary block around the same Data block: the row count 4 and its
     * message, then name, type and size for each column in table order.
     */
    private static final String xmlWithSummaryOutput = 
    		"<Output>" + DatabaseAccessorConstants.LINE_SEPARATOR + 
    	            "<Results>" + DatabaseAccessorConstants.LINE_SEPARATOR + 
    	                "<Result>" + DatabaseAccessorConstants.LINE_SEPARATOR + 
        	                "<Summary>" + DatabaseAccessorConstants.LINE_SEPARATOR + 
        	                    "<Result rowCount=\"4\">"+ executeSuccess4Message + "</Result>" + DatabaseAccessorConstants.LINE_SEPARATOR + 
        	                	"<Columns>" + DatabaseAccessorConstants.LINE_SEPARATOR + 
        	                		"<Column name=\"product_id\" type=\"int2\" size=\"5\" />" + DatabaseAccessorConstants.LINE_SEPARATOR + 
        	                	    "<Column name=\"product_name\" type=\"varchar\" size=\"100\" />" + DatabaseAccessorConstants.LINE_SEPARATOR + 
        	                	"</Columns>" + DatabaseAccessorConstants.LINE_SEPARATOR + 
        	                 "</Summary>" + DatabaseAccessorConstants.LINE_SEPARATOR + 
        	                 xmlDataOutput +  
    	                "</Result>" + DatabaseAccessorConstants.LINE_SEPARATOR + 
    	            "</Results>" + DatabaseAccessorConstants.LINE_SEPARATOR + 
            "</Output>" + DatabaseAccessorConstants.LINE_SEPARATOR;  
    
    /**
     * XML keeps the Output, Results and Result wrappers of xmlWithSummaryOutput but has no Summary
     * block.
     */
    private static final String xmlOutput = 
      	    "<Output>" + DatabaseAccessorConstants.LINE_SEPARATOR + 
    	         "<Results>" + DatabaseAccessorConstants.LINE_SEPARATOR + 
    	             "<Result>" + DatabaseAccessorConstants.LINE_SEPARATOR +
    	             xmlDataOutput +  
    	             "</Result>" + DatabaseAccessorConstants.LINE_SEPARATOR + 
    	         "</Results>" + DatabaseAccessorConstants.LINE_SEPARATOR + 
             "</Output>" + DatabaseAccessorConstants.LINE_SEPARATOR;  
    
    /**
     * Rows become arrays of strings, so the ids appear as "1" rather than 1. The inner quotes are
     * escaped with backslashes, and the NULL name is the JSON literal null, not a string.
     */
    private static final String jsonData = "\"data\":[[\"1\",\"PostgreSQL \\\"9.0\\\"\"],[\"2\",\"Oracle 11g\"],[\"3\",\"SQL Server 2012\"],[\"4\",null]]";
    
    /**
     * In the summary, rowCount and size are JSON numbers, unlike the string values in the data
     * arrays.
     */
    private static final String jsonWithSummaryOutput = 
    		"{\"output\":{\"results\":[{\"summary\":{\"result\":{\"rowCount\":4,\"message\":"
    	   + "\""+ executeSuccess4Message + "\"},\"" + "columns" + "\":["
    	   + "{\"" + "name" + "\":\"product_id\",\"" + "type" + "\":\"int2\",\"" + "size" + "\":5},"
    	   + "{\"" + "name" + "\":\"product_name\",\"" + "type" + "\":\"varchar\",\"" + "size" + "\":100}"
    	   + "]}," + jsonData + "}]}}";
    
    private static final String jsonOutput = "{\"output\":{\"results\":[{"+ jsonData + "}]}}";    
    
    /**
     * A null URL must be rejected with the NoDatabaseURL message ID even though user and password
     * are set.
     */
    public void testNoDatabaseURL() throws Exception 
    {
    	DatabaseAccessor databaseAccessor = DatabaseAccessorFactory.create(DatabaseType.SQL_DATABASE);
    	assertNotNull("databaseAccessor", databaseAccessor);

    	try
    	{
    		Properties properties = new Properties();
    		properties.setProperty("user", user); 	
    		properties.setProperty("password", passwordKey);  
    		
    		// If connect returns normally, the fail call below makes the test fail; only a
    		// DatabaseException reaches the catch.
    		databaseAccessor.connect(null, properties);
    		
    		fail("Exception not caught for missing database URL.");
    	}
    	catch(DatabaseException e)
    	{
    		assertEquals("No database URL", "CommonException.DatabaseAccessor.NoDatabaseURL", e.getMessageID());
    	}
    }
    
    /**
     * The URL is well formed, so the failure comes from the server, and the whole message text is
     * compared, not only a message ID.
     */
    public void testIncorrectDatabaseURL() throws Exception 
    {
    	DatabaseAccessor databaseAccessor = DatabaseAccessorFactory.create(DatabaseType.SQL_DATABASE);
    	assertNotNull("databaseAccessor", databaseAccessor);

    	try
    	{
    		Properties properties = new Properties();
    		properties.setProperty("user", user); 	
    		properties.setProperty("password", passwordKey);  
    		
    		databaseAccessor.connect(bogusDatabaseUrl, properties);
    		
    		fail("Exception not caught for incorrect database URL.");
    	}
    	catch(DatabaseException e)
    	{
    		assertEquals("Incorrect database URL", fatalConnectError, e.getMessage());
    	}
    }    
    
    /**
     * Uses the real test URL so the failure can only come from the null Properties object,
     * reported with the NoConnectionProperties ID.
     */
    public void testNullDBCOnnectionProperties() throws Exception 
    {
    	DatabaseAccessor databaseAccessor = DatabaseAccessorFactory.create(DatabaseType.SQL_DATABASE);
    	assertNotNull("databaseAccessor", databaseAccessor);

    	try
    	{
    		Properties properties = null;
    		
    		databaseAccessor.connect(readTestDatabaseUrl(), properties);
    		
    		fail("Exception not caught for null properties.");
    	}
    	catch(DatabaseException e)
    	{
    		assertEquals("No connection properties", "CommonException.DatabaseAccessor.NoConnectionProperties", e.getMessageID());
    	}
    }
    
    /**
     * Any test that calls this fails through assertNotNull when the test property is not
     * configured; an IOException from TestHelpers is passed to the caller.
     */
    private String readTestDatabaseUrl() throws IOException
	{
		String testDatabaseUrl = TestHelpers.getTestProperty(unitTestDatabaseUrlKey);
		assertNotNull("Test database URL is not set", testDatabaseUrl);
		
		return testDatabaseUrl;
	}    
    
    /**
     * An empty Properties object is not reported as NoConnectionProperties like null is; the
     * accessor reports the missing user instead.
     */
    public void testEmptyDBCOnnectionProperties() throws Exception 
    {
    	DatabaseAccessor databaseAccessor = DatabaseAccessorFactory.create(DatabaseType.SQL_DATABASE);
    	assertNotNull("databaseAccessor", databaseAccessor);

    	try
    	{
    		Properties properties = new Properties();
    		
    		databaseAccessor.connect(readTestDatabaseUrl(), properties);
    		
    		fail("Exception not caught for missing user name.");
    	}
    	catch(DatabaseException e)
    	{
    		assertEquals("No connection properties", "CommonException.DatabaseAccessor.NoDatabaseUserNameProperty", e.getMessageID());
    	}
    }    
    
    /**
     * Only the password is set, so the user check must fail. Together with the empty-properties
     * test, this shows the user is checked before the password.
     */
    public void testNoDatabaseUserName() throws Exception 
    {
    	DatabaseAccessor databaseAccessor = DatabaseAccessorFactory.create(DatabaseType.SQL_DATABASE);
    	assertNotNull("databaseAccessor", databaseAccessor);

    	try
    	{
    		Properties properties = new Properties();
    		properties.setProperty("password", passwordKey);  
    		
    		databaseAccessor.connect(readTestDatabaseUrl(), properties);
    		
    		fail("Exception not caught for missing user name.");
    	}
    	catch(DatabaseException e)
    	{
    		assertEquals("No connection properties", "CommonException.DatabaseAccessor.NoDatabaseUserNameProperty", e.getMessageID());
    	}
    }
    
    /**
     * With the user present, the missing password is reported through NoDatabasePasswordProperty.
     */
    public void testNoDatabasePassword() throws Exception 
    {
    	DatabaseAccessor databaseAccessor = DatabaseAccessorFactory.create(DatabaseType.SQL_DATABASE);
    	assertNotNull("databaseAccessor", databaseAccessor);

    	try
    	{
    		Properties properties = new Properties();
    		properties.setProperty("user", user); 	
    		
    		databaseAccessor.connect(readTestDatabaseUrl(), properties);
    		
    		fail("Exception not caught for missing password.");
    	}
    	catch(DatabaseException e)
    	{
    		assertEquals("No connection properties", "CommonException.DatabaseAccessor.NoDatabasePasswordProperty", e.getMessageID());
    	}
    }    
    
    /**
     * The connection must succeed first, so the DatabaseException caught comes from execute
     * rejecting a null statement with NoSQLStatement.
     */
    public void testNullSQLStatement() throws Exception 
    {
    	DatabaseAccessor databaseAccessor = DatabaseAccessorFactory.create(DatabaseType.SQL_DATABASE);
    	assertNotNull("databaseAccessor", databaseAccessor);

    	try
    	{
        	ExecutionOptions executionOptions = new ExecutionOptions();
        	executionOptions.setFetchSize(0);
        	executionOptions.setMaxRows(0);    
        	executionOptions.setOutputOption(OutputOption.EXECUTE_ONLY);   
        	
    		Properties properties = new Properties();
    		properties.setProperty("user", user); 	
    		properties.setProperty("password", passwordKey); 
    		
    		databaseAccessor.connect(readTestDatabaseUrl(), properties);

    		databaseAccessor.execute(null, executionOptions);
    		
    		fail("Exception not caught for no SQL statement.");
    	}
    	catch(DatabaseException e)
    	{
    		assertEquals("No SQL statement", "CommonException.DatabaseAccessor.NoSQLStatement", e.getMessageID());
    	}
    	finally
    	{
    		// Runs whether or not the assertion passed, and closes the connection only if it is
    		// still open.
    		try
    		{ 
    			if (databaseAccessor.isConnected())
    			{
    				databaseAccessor.disconnect();
    				assertTrue("Database connection closed", databaseAccessor.isClosed());
    			}
    		}
    		catch(Exception e)
    		{
    			fail("Can't close connection: " + e);	
    		}
    	} 
    }    
    
    /**
     * A single space gives EmptySQLStatement, a different ID from the NoSQLStatement that null
     * gives, so blank and missing statements are told apart.
     */
    public void testEmptySQLStatement() throws Exception 
    {
    	DatabaseAccessor databaseAccessor = DatabaseAccessorFactory.create(DatabaseType.SQL_DATABASE);
    	assertNotNull("databaseAccessor", databaseAccessor);

    	try
    	{
        	ExecutionOptions executionOptions = new ExecutionOptions();
        	executionOptions.setFetchSize(0);
        	executionOptions.setMaxRows(0);    
        	executionOptions.setOutputOption(OutputOption.EXECUTE_ONLY);   
        	
    		Properties properties = new Properties();
    		properties.setProperty("user", user); 	
    		properties.setProperty("password", passwordKey); 
    		
    		databaseAccessor.connect(readTestDatabaseUrl(), properties);

    		databaseAccessor.execute(" ", executionOptions);
    		
    		fail("Exception not caught for empty SQL statement.");
    	}
    	catch(DatabaseException e)
    	{
    		assertEquals("Empty SQL statement", "CommonException.DatabaseAccessor.EmptySQLStatement", e.getMessageID());
    	}
    	finally
    	{
    		try
    		{ 
    			if (databaseAccessor.isConnected())
    			{
    				databaseAccessor.disconnect();
    				assertTrue("Database connection closed", databaseAccessor.isClosed());
    			}
    		}
    		catch(Exception e)
    		{
    			fail("Can't close connection: " + e);	
    		}
    	} 
    }        
    
    /**
     * Connects with only user and password, which shows the ssl property is optional.
     */
    public void testConnectionPropertiesWithoutSSLProperty() throws Exception
    {
		Properties properties = new Properties();
		properties.setProperty("user", user); 	
		properties.setProperty("password", passwordKey); 
		
    	DatabaseAccessor databaseAccessor = DatabaseAccessorFactory.create(DatabaseType.SQL_DATABASE);
    	assertNotNull("databaseAccessor", databaseAccessor); 	
    	// A freshly created accessor must report isConnected false before connect is called.
    	assertFalse("Database not connected", databaseAccessor.isConnected());
        	
    	try
    	{
    		databaseAccessor.connect(readTestDatabaseUrl(), properties);
    		assertTrue("Database connected", databaseAccessor.isConnected());
    		databaseAccessor.disconnect();
    		assertTrue("Database connection closed", databaseAccessor.isClosed());
    	}
    	catch(Exception e)
    	{
    		// Only Exceptions end up here. A failed assert throws an Error and skips this catch,
    		// but still runs the finally block.
    		fail(e.getMessage());
    	}
    	finally
    	{
    		try
    		{ 
    			// disconnect runs again only if isConnected still reports true, for example when
    			// an assertion failed between connect and disconnect.
    			if (databaseAccessor.isConnected())
    			{
    				databaseAccessor.disconnect();
    				assertTrue("Database connection closed", databaseAccessor.isClosed());
    			}
    		}
    		catch(Exception e)
    		{
    			fail("Can't close connection: " + e);	
    		}
    	}       		
    }

    public void testConnectionPropertiesWithEmptySSLProperty() throws Exception
    {
		Properties properties = new Properties();
		properties.setProperty("user", user); 	
		properties.setProperty("password", passwordKey); 
		// The ssl value is a single space, and connect is still expected to succeed.
		properties.setProperty("ssl", "\u0020"); 
		
    	DatabaseAccessor databaseAccessor = DatabaseAccessorFactory.create(DatabaseType.SQL_DATABASE);
    	assertNotNull("databaseAccessor", databaseAccessor); 	

    	try
    	{
    		databaseAccessor.connect(readTestDatabaseUrl(), properties);
    		assertTrue("Database connected", databaseAccessor.isConnected());
    		databaseAccessor.disconnect();
    		assertTrue("Database connection closed", databaseAccessor.isClosed());
    	}
    	catch(Exception e)
    	{
    		fail(e.getMessage());
    	}
    	finally
    	{
    		try
    		{ 
    			if (databaseAccessor.isConnected())
    			{
    				databaseAccessor.disconnect();
    				assertTrue("Database connection closed", databaseAccessor.isClosed());
    			}
    		}
    		catch(Exception e)
    		{
    			fail("Can't close connection: " + e);	
    		}
    	}   
    }    
    
    /**
     * Limits each result to one row with maxRows 1, so the summary reports one row and the CSV
     * holds only row 1.
     */
    public void testMaxRowCountAndMaxColumnSize() throws Exception
    {    	
    	int fetchSize = 10;
    	int maxRows = 1;
    	
		Properties properties = new Properties();
		properties.setProperty("user", user); 	
		properties.setProperty("password", passwordKey); 
		properties.setProperty("ssl", "false"); 
		
    	DatabaseAccessor databaseAccessor = DatabaseAccessorFactory.create(DatabaseType.SQL_DATABASE);
    	assertNotNull("databaseAccessor", databaseAccessor); 	

    	ExecutionOptions executionOptions = new ExecutionOptions();
    	executionOptions.setFetchSize(fetchSize);
    	executionOptions.setMaxRows(maxRows);    
    	    	
    	try
    	{
    		// The ssl property is "false" here and in testFrequentlyUsedSQLStatements, unlike the
    		// two SSL property tests above.
    		databaseAccessor.connect(readTestDatabaseUrl(), properties);
    		assertTrue("Database connected", databaseAccessor.isConnected());
    		
    		// Cleanup temporary test tables if any left
    		dropTestTables(databaseAccessor, executionOptions); 
    		
//    		==================================
//    		         Create table  
//    		==================================     		
    		executionOptions.setOutputOption(OutputOption.SUMMARY);   
    		
    		// The output option is set back to SUMMARY just before this, because dropTestTables
    		// leaves it at EXECUTE_ONLY. Only with SUMMARY does the create return
    		// executeSuccess0Message rather than a null message.
    		QueryResult queryResult = databaseAccessor.execute(createTableSql, executionOptions);
    		assertEquals("create table", executeSuccess0Message, queryResult.getMessage());
    		assertEquals("create table - bytes", 4, queryResult.getByteCount());  
    		
//    		==================================
//    		         Insert rows  
//    		==================================     		
    		
    		for (String insertSql : insertSqls)
    		{
    			queryResult = databaseAccessor.execute(insertSql, executionOptions);
    			assertEquals("insert a row", executeSuccess1Message, queryResult.getMessage());
    			assertEquals("insert a row - bytes", 4, queryResult.getByteCount());        			
    		}       

//    		==================================
//    		   Find all rows (summary only)
//    		==================================    
    		
    		executionOptions.setOutputOption(OutputOption.SUMMARY);	
    		
    		// Four rows exist, but with maxRows 1 the summary reports executeSuccess1Message,
    		// where the unlimited run in testFrequentlyUsedSQLStatements reports
    		// executeSuccess4Message.
    		queryResult = databaseAccessor.execute(selectAllSql, executionOptions);
    		assertEquals("output: summary", executeSuccess1Message, queryResult.getMessage());
    		assertEquals("output: summary - bytes", 190, queryResult.getByteCount());     		
    		
//    		==================================
//    		  Find all rows (Only 1 is shown)
//    		==================================       		
    		
    		executionOptions.setOutputOption(OutputOption.CSV);
    		    		
    		queryResult = databaseAccessor.execute(selectAllSql, executionOptions);
    		// CSV, not CSV_WITH_HEADER, so the expected text starts straight at row 1 with no
    		// column-name line.
    		assertEquals("output: csv", csvOutputTruncated, queryResult.getMessage());
    		assertEquals("output: csv - bytes", 204, queryResult.getByteCount());    
    		
//   		==================================
//   		         Drop table  
//   		==================================     		
    		queryResult = databaseAccessor.execute(dropTableSql, executionOptions);
    		// The option is still CSV from the select above, and a drop still returns the
    		// localized success message rather than CSV text.
    		assertEquals("drop table", executeSuccess0Message, queryResult.getMessage());
    		assertEquals("drop table - bytes", 4, queryResult.getByteCount()); 
    		    		
//      ==================================
//      Disconnect database
//      ==================================   		
    		databaseAccessor.disconnect();
    		assertTrue("Database connection closed", databaseAccessor.isClosed());
    		// queryResult still holds the drop-table result; disconnect does not change it, so its
    		// byte count is still the 4 checked earlier.
    		assertEquals("Database connection closed - bytes", 4, queryResult.getByteCount());
    	}
    	catch(Exception e)
    	{
    		fail(e.getMessage());
    	}
    	finally
    	{
    		try
    		{ 
    			// Runs only when the test stopped while connected, and removes the test tables so
    			// the next run starts clean.
    			if (databaseAccessor.isConnected())
    			{
        			// Cleanup temporary test tables if any left
        			dropTestTables(databaseAccessor, executionOptions); 
    				
    				databaseAccessor.disconnect();
    				assertTrue("Database connection closed", databaseAccessor.isClosed());
    			}
    		}
    		catch(Exception e)
    		{
    			fail("Can't close connection: " + e);	
    		}
    	}     
    }
    
    /**
     * Runs one full lifecycle on a single connection: execute before connect, create, insert,
     * select with every output option, update, copy with SELECT INTO, delete, drop, and execute
     * after drop and after disconnect. Each step relies on the table state left by the steps
     * before it.
     */
    public void testFrequentlyUsedSQLStatements() throws Exception 
    {
		Properties properties = new Properties();
		properties.setProperty("user", user); 	
		properties.setProperty("password", passwordKey); 
		properties.setProperty("ssl", "false"); 
		
    	DatabaseAccessor databaseAccessor = DatabaseAccessorFactory.create(DatabaseType.SQL_DATABASE);
    	assertNotNull("databaseAccessor", databaseAccessor); 	

    	ExecutionOptions executionOptions = new ExecutionOptions();
    	executionOptions.setFetchSize(0);
    	executionOptions.setMaxRows(0);    
    	executionOptions.setOutputOption(OutputOption.SUMMARY);
    	
    	try
    	{
//      ==========================================================================
//      Accessing database before opening connection throws DatabaseException
//      ==========================================================================    	
    		try
    		{
    			// No connection is open yet, so execute must fail with the DatabaseNotConnected
    			// message ID before the statement is sent anywhere.
    			databaseAccessor.execute(createTableSql, executionOptions);
    			fail("Execute SQL statement before opening connection. Exception not caught.");
    		}
    		catch(DatabaseException e)
        	{
        		assertEquals("DB not connected", "CommonException.DatabaseAccessor.DatabaseNotConnected", e.getMessageID());
        	} 
    		
//      ==================================
//      Open database connection  
//      ==================================     		
    		databaseAccessor.connect(readTestDatabaseUrl(), properties);
    		// A missing-table error is accepted by dropTestTables, so this works both on a clean
    		// database and after an interrupted run.
    		assertTrue("Database connected", databaseAccessor.isConnected());
    		
    		// Cleanup temporary test tables if any left
    		dropTestTables(databaseAccessor, executionOptions); 
    		
//    		==================================
//    		         Create table  
//    		==================================     		
    		executionOptions.setOutputOption(OutputOption.SUMMARY);   
    		
    		// SUMMARY is set again just before this line, because dropTestTables ended with
    		// EXECUTE_ONLY.
    		QueryResult queryResult = databaseAccessor.execute(createTableSql, executionOptions);
    		assertEquals("create table", executeSuccess0Message, queryResult.getMessage());
    		assertEquals("create table - bytes", 4, queryResult.getByteCount());  
    		
//    		==================================
//    		         Insert rows  
//    		==================================     		
    		
    		for (String insertSql : insertSqls)
    		{
    			queryResult = databaseAccessor.execute(insertSql, executionOptions);
    			assertEquals("insert a row", executeSuccess1Message, queryResult.getMessage());
    			assertEquals("insert a row - bytes", 4, queryResult.getByteCount());        			
    		}   
    		
//    		==================================
//    		   Find all rows (execute only)
//    		==================================     		
    		executionOptions.setOutputOption(OutputOption.EXECUTE_ONLY);
    		
    		// EXECUTE_ONLY gives a null message but still reports a byte count, 190, the same
    		// figure SUMMARY reports below.
    		queryResult = databaseAccessor.execute(selectAllSql, executionOptions);
    		assertNull("output: execution only", queryResult.getMessage());
    		assertEquals("output: execution only - bytes", 190, queryResult.getByteCount()); 
    		
//   		==================================
//   		Find all rows (read all and discard)
//   		==================================   
    		
   		   executionOptions.setOutputOption(OutputOption.READ_AND_DISCARD); 
    		
    		// READ_AND_DISCARD reports the four-row message and 247 bytes, the same as the CSV,
    		// XML and JSON options, yet returns no row text.
    		queryResult = databaseAccessor.execute(selectAllSql, executionOptions);
    		assertEquals("output: read-and-discard", executeSuccess4Message, queryResult.getMessage());
    		assertEquals("output: read-and-discard - bytes", 247, queryResult.getByteCount());     		
    		
//    		==================================
//    		   Find all rows (summary only)
//    		==================================    
    		
    		executionOptions.setOutputOption(OutputOption.SUMMARY);	
    		
    		queryResult = databaseAccessor.execute(selectAllSql, executionOptions);
    		assertEquals("output: summary", executeSuccess4Message, queryResult.getMessage());
    		assertEquals("output: summary - bytes", 190, queryResult.getByteCount());     		
    		
//    		==================================
//    		      Find all rows with header 
//    		==================================    
    		executionOptions.setOutputOption(OutputOption.CSV_WITH_HEADER);
    		
    		// 247 bytes as with READ_AND_DISCARD, while the message now carries the header line
    		// and all four rows.
    		queryResult = databaseAccessor.execute(selectAllSql, executionOptions);
    		assertEquals("output: csv with header", csvWithHeaderOutput, queryResult.getMessage());
    		assertEquals("output: csv with header - bytes", 247, queryResult.getByteCount());         		
    		
//    		==================================
//    		  Find all rows (CSV)
//    		==================================       		
    		
    		executionOptions.setOutputOption(OutputOption.CSV);
    		    		
    		queryResult = databaseAccessor.execute(selectAllSql, executionOptions);
    		assertEquals("output: csv", csvOutput, queryResult.getMessage());
    		assertEquals("output: csv - bytes", 247, queryResult.getByteCount());
    		
//    		==================================
//          Find all rows
//    		==================================       		
    		
    		executionOptions.setOutputOption(OutputOption.XML_WITH_SUMMARY);
    		    		
    		queryResult = databaseAccessor.execute(selectAllSql, executionOptions);
    		// The message must equal the whole expected document, whitespace and line separators
    		// included.
    		assertEquals("output: xml with summary", xmlWithSummaryOutput, queryResult.getMessage());
    		assertEquals("output: xml with summary - bytes", 247, queryResult.getByteCount());  
    		
//    		==================================
//          Find all rows
//    		==================================       		
    		
    		executionOptions.setOutputOption(OutputOption.XML);
    		    		
    		queryResult = databaseAccessor.execute(selectAllSql, executionOptions);
    		assertEquals("output: xml", xmlOutput, queryResult.getMessage());
    		assertEquals("output: xml - bytes", 247, queryResult.getByteCount());
    		
//    		==================================
//          Find all rows
//    		==================================       		
    		
    		executionOptions.setOutputOption(OutputOption.JSON_WITH_SUMMARY);
    		    		
    		queryResult = databaseAccessor.execute(selectAllSql, executionOptions);
    		// As with XML, the whole JSON text is compared, so any change in key order or spacing
    		// fails this assertion.
    		assertEquals("output: json with summary", jsonWithSummaryOutput, queryResult.getMessage());
    		assertEquals("output: json with summary - bytes", 247, queryResult.getByteCount());    
    		
//    		==================================
//          Find all rows
//    		==================================       		
    		
    		executionOptions.setOutputOption(OutputOption.JSON);
    		    		
    		queryResult = databaseAccessor.execute(selectAllSql, executionOptions);
    		assertEquals("output: json", jsonOutput, queryResult.getMessage());
    		assertEquals("output: json - bytes", 247, queryResult.getByteCount());        		
    		
//    		=========================================
//    		            Find rows by id
//    		=========================================    
    		
    		executionOptions.setOutputOption(OutputOption.SUMMARY);	
    		
    		// Before the update each old id matches exactly one row.
    		for (String selectByIdSql : selectByIdSqls)
    		{
        		queryResult = databaseAccessor.execute(selectByIdSql, executionOptions);
        		assertEquals("found a row", executeSuccess1Message, queryResult.getMessage());
        		assertEquals("found a row - bytes", 190, queryResult.getByteCount());     		
    		}    		
     		
//    		==================================
//    		          Update rows
//    		==================================     		
    		
    		executionOptions.setOutputOption(OutputOption.SUMMARY);
    		
    		for (String updateSql : updateSqls)
    		{
    			// SUMMARY is still set from the loop above; each update changes one row and
    			// reports executeSuccess1Message.
    			queryResult = databaseAccessor.execute(updateSql, executionOptions);
    			assertEquals("update a row", executeSuccess1Message, queryResult.getMessage());
    			assertEquals("update a row - bytes", 4, queryResult.getByteCount());        			
    		}  
    		
//    		==================================
//     		Find all rows after updating
//     		==================================     
    		
    		executionOptions.setOutputOption(OutputOption.CSV_WITH_HEADER);
    		
    		queryResult = databaseAccessor.execute(selectAllSql, executionOptions);
    		// Row 14 must still show \N, which shows the unquoted null in its UPDATE stored NULL
    		// again.
    		assertEquals("found 4 rows", csvUpdatedOutput, queryResult.getMessage());
    		assertEquals("found 4 rows - bytes", updatedOutputBytes, queryResult.getByteCount());       		
    		
//    		=========================================
//    		 Find rows by old id (after updating)
//    		=========================================    
    		
    		executionOptions.setOutputOption(OutputOption.SUMMARY);	
    		
    		for (String selectByIdSql : selectByIdSqls)
    		{
        		queryResult = databaseAccessor.execute(selectByIdSql, executionOptions);
        		// The old ids no longer exist, so each query reports the zero-row message while
        		// the byte count stays at 190.
        		assertEquals("can't find old data after update", executeSuccess2Message, queryResult.getMessage());
        		assertEquals("can't find old data after update - bytes", 190, queryResult.getByteCount());     		
    		}
    		
//    		=========================================
//    		         Find rows by updated id     
//    		=========================================    
    		
    		for (String selectUpdatedSql : selectUpdatedSqls)
    		{
        		queryResult = databaseAccessor.execute(selectUpdatedSql, executionOptions);
        		assertEquals("found a row", executeSuccess1Message, queryResult.getMessage());
        		assertEquals("found a row - bytes", 190, queryResult.getByteCount());     		
    		}       		
    		
//    		==================================
//    		         Select Into table2
//    		==================================  
    		queryResult = databaseAccessor.execute(selectIntoSql, executionOptions);
    		assertEquals("select into " + testTable2, executeSuccess0Message, queryResult.getMessage());
    		assertEquals("select into - bytes", 4, queryResult.getByteCount());  
    		
//    		==================================
//    		     Find all rows from table2
//    		==================================     
    		
    		executionOptions.setOutputOption(OutputOption.CSV_WITH_HEADER);
    		
    		queryResult = databaseAccessor.execute(selectFromTable2Sql, executionOptions);
    		// The copy must match the updated first table exactly, including the header, row order
    		// and the \N for NULL.
    		assertEquals("found 4 rows", csvUpdatedOutput, queryResult.getMessage());
    		assertEquals("found 4 rows - bytes", updatedOutputBytes, queryResult.getByteCount());    		
    		
//    		==================================
//    		     Delete rows in table 1
//    		==================================     		
    		
    		executionOptions.setOutputOption(OutputOption.SUMMARY);
    		
    		for (String deleteSql : deleteSqls)
    		{
    			// SUMMARY is set again just before this loop, since the CSV option from the table2
    			// select would otherwise still apply.
    			queryResult = databaseAccessor.execute(deleteSql, executionOptions);
    			assertEquals("delete a row", executeSuccess1Message, queryResult.getMessage());
    			assertEquals("delete a row - bytes", 4, queryResult.getByteCount());        			
    		} 
    		
//    		=========================================
//           Find all rows after deleting from table1
//    		=========================================     
    		
    		queryResult = databaseAccessor.execute(selectAllSql, executionOptions);
    		// After the four deletes the table is empty, and the summary gives the zero-row
    		// message.
    		assertEquals("found 0 rows", executeSuccess2Message, queryResult.getMessage());
    		assertEquals("found 0 rows - bytes", 190, queryResult.getByteCount());      		
    		
//    		=========================================
//           Find all rows (read all and discard)
//    		=========================================  
    		executionOptions.setOutputOption(OutputOption.READ_AND_DISCARD); 
    		
    		queryResult = databaseAccessor.execute(selectAllSql, executionOptions);
    		// With no rows, READ_AND_DISCARD reports the zero-row message and 190 bytes, not the
    		// four-row message and 247 bytes it gave while the table was full.
    		assertEquals("found 0 rows", executeSuccess2Message, queryResult.getMessage());
    		assertEquals("found 0 rows - bytes", 190, queryResult.getByteCount());          		
    		
//    		=========================================
//     Find rows by updated id (after deleting)
//    		=========================================    
    		
    		executionOptions.setOutputOption(OutputOption.SUMMARY);	
    		
    		for (String selectUpdatedSql : selectUpdatedSqls)
    		{
        		queryResult = databaseAccessor.execute(selectUpdatedSql, executionOptions);
        		assertEquals("query after delete", executeSuccess2Message, queryResult.getMessage());
        		assertEquals("query after delete - bytes", 190, queryResult.getByteCount());		
    		}    		    		
    		
//    		==================================
//    		          Drop table 1
//    		==================================     		
    		queryResult = databaseAccessor.execute(dropTableSql, executionOptions);
    		// Table 1 is dropped while testTable2 still holds the copied rows, and the copy is
    		// dropped separately below.
    		assertEquals("drop table", executeSuccess0Message, queryResult.getMessage());
    		assertEquals("drop table - bytes", 4, queryResult.getByteCount()); 
    		
//   		==================================
//   		          Drop table 2
//   		==================================     		
    		executionOptions.setOutputOption(OutputOption.EXECUTE_ONLY);   
    		
    		queryResult = databaseAccessor.execute(dropTable2Sql, executionOptions);
    		// With EXECUTE_ONLY the drop gives a null message, as dropTestTables also expects for
    		// this table.
    		assertNull("drop table 2", queryResult.getMessage());
    		assertEquals("drop table 2 - bytes", 4, queryResult.getByteCount());     		
    		
//   		===========================================
//   		  Execute a statement after table dropped
//   		===========================================
    		try
    		{
    			executionOptions.setOutputOption(OutputOption.SUMMARY);   
    			// The first table is gone, so execute must throw. Only the start of the message is
    			// checked against relationMissingError.
    			databaseAccessor.execute(selectUpdatedSqls[0], executionOptions);
    			fail("Execute SQL statement after dropping table. Exception not caught.");
    		}
    		catch(DatabaseException e)
    		{
        		assertEquals("SQL Exception", relationMissingError, e.getMessage().substring(0, relationMissingError.length())); 
    		}
    		
//    	    ==========================================
//    	    Disconnect then execute a statement, should
//    	    fail with a database-not-connected error
//    	    ==========================================   		
    		databaseAccessor.disconnect();
    		// Checks isClosed rather than isConnected; the call below then checks how execute
    		// behaves on the closed accessor.
    		assertTrue("Database connection closed", databaseAccessor.isClosed());
    		
    		try
    		{
    			executionOptions.setOutputOption(OutputOption.SUMMARY);   
    			// After disconnect, execute must fail with the localized not-connected text. Here
    			// the message is compared, where the check before connecting compared the message
    			// ID.
    			databaseAccessor.execute(selectUpdatedSqls[0], executionOptions);
    			fail("Execute SQL statement after closing connection. Exception not caught.");
    		}
    		catch(DatabaseException e)
    		{
    			assertNotNull("DatabaseAccessorException", e);
        		assertEquals("DB connection closed", notConnectedMessage, e.getMessage());
    		}    		
    	}
    	catch(Exception e)
    	{
    		// An unexpected DatabaseException from any step above ends here and fails the test
    		// with its message.
    		fail(e.getMessage());
    	}
    	finally
    	{
    		try
    		{ 
    			// Only reached while connected, that is when the test stopped between connect and
    			// the final disconnect; it drops both tables before closing.
    			if (databaseAccessor.isConnected())
    			{
        			// Cleanup temporary test tables if any left
        			dropTestTables(databaseAccessor, executionOptions); 
    				
    				databaseAccessor.disconnect();
    				assertTrue("Database connection closed", databaseAccessor.isClosed());
    			}
    		}
    		catch(Exception e)
    		{
    			fail("Can't close connection: " + e);	
    		}
    	}     
    }      

    /**
     * Drops both test tables. Success and a missing-table error are both accepted, so it works
     * whether or not a table exists. Each drop has its own try block, so a missing first table
     * does not skip the second. It changes the output option of the caller's ExecutionOptions and
     * leaves it at EXECUTE_ONLY, which is why callers set SUMMARY again afterward.
     */
    private void dropTestTables(DatabaseAccessor databaseAccessor, ExecutionOptions executionOptions)
    {
    	// Cleanup temporary test tables if any left
    	
		try 
		{
			executionOptions.setOutputOption(OutputOption.SUMMARY);  
			// SUMMARY makes a successful drop report executeSuccess0Message with a byte count of
			// 4.
			QueryResult result = databaseAccessor.execute(dropTableSql, executionOptions);
			assertEquals("drop table", executeSuccess0Message, result.getMessage());
			assertEquals("drop table - bytes", 4, result.getByteCount());
		}
		catch (DatabaseException e) 
		{
			// Any other DatabaseException, such as a failed connection or a locked table, fails
			// this assertion and stops the test.
			assertTrue("SQL Exception: " + testTable + " not exist", e.getMessage().endsWith(tableMissingError));	
		}
	
		try 
		{
			executionOptions.setOutputOption(OutputOption.EXECUTE_ONLY);  
			// EXECUTE_ONLY makes a successful drop return a null message, so assertNull is the
			// expected result here, not a success string.
			QueryResult result = databaseAccessor.execute(dropTable2Sql, executionOptions);
			assertNull("drop table 2", result.getMessage());
			assertEquals("drop table 2 - bytes", 4, result.getByteCount());
		}
		catch(DatabaseException e)
		{
			// Checked with endsWith like the first table, so any text the accessor puts before the
			// driver message is allowed.
			assertTrue("SQL Exception: " + testTable2 + " not exist", e.getMessage().endsWith(table2MissingError));		
		}    	
    }
}
