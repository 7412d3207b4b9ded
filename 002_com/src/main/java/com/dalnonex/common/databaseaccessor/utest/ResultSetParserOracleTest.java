/*
 * Runs OracleResultSetReader against a live Oracle database, reached through the JDBC driver and a
 * URL from the test properties. The data test drops and recreates a 19-column table and inserts
 * one row of literals and one row of NULLs. It then selects everything and checks the reader's
 * column count, row count, column names and per-cell strings against columnNames and
 * expectedValues. Finally it reads a ROWID through a second reader and drops the table. The
 * constant arrays are indexed in parallel, so a column added to one must go at the same position
 * in the others.
 */
package com.dalnonex.common.databaseaccessor.utest;

import com.dalnonex.common.databaseaccessor.DatabaseException;
import com.dalnonex.common.databaseaccessor.OracleResultSetReader;
import com.dalnonex.common.databaseaccessor.ResultSetReader;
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
 * Tests OracleResultSetReader against an Oracle database.
 */
public class ResultSetParserOracleTest extends TestCase
{
    /**
     * Key of the test property holding the database URL, read with TestHelpers.getTestProperty.
     */
    private static final String databaseUrlKey = "OracleUnitTestDatabaseUrl";
    /**
     * Credentials passed to DriverManager as the user and password connection properties.
     */
    private static final String userName = "testuser";
    private static final String userPassword = "password";
    private static final String tableName = "ResultSetParserOracle";
    /**
     * Used twice: before creation, where failure is ignored because the table may be missing, and
     * at the end, where it must succeed.
     */
    private static final String dropTableSql = "DROP TABLE " + tableName;
    /**
     * This order fixes column position everywhere: the CREATE and INSERT statements,
     * expectedValues, and the names the reader must report. Names are upper-case, matching how
     * Oracle reports unquoted identifiers, so they compare directly with the reader's names.
     */
    private static final String[] columnNames = new String[] { "COLUMN_SMALLINT", "COLUMN_BIGINT", "COLUMN_DECIMAL",
                                                               "COLUMN_FLOAT", "COLUMN_BOOLEAN", "COLUMN_RAW",
                                                               "COLUMN_LONGRAW",
                                                               "COLUMN_VARCHAR", "COLUMN_NVARCHAR",
                                                               "COLUMN_DATE", "COLUMN_TIMESTAMP",
                                                               "COLUMN_LOCALTIMESTAMP",
                                                               "COLUMN_TIMESTAMP_TZ", "COLUMN_BFILE",
                                                               "COLUMN_BLOB", "COLUMN_CLOB", "COLUMN_NCLOB",
                                                               "COLUMN_BINARY_FLOAT", "COLUMN_BINARY_DOUBLE" };
    /**
     * Pairs each columnNames entry with an Oracle type in the same order. COLUMN_VARCHAR is NCHAR
     * (100), a fixed-width type whose values come back space-padded, which is why the comparison
     * trims them.
     */
    private static final String createTableSql = "CREATE TABLE " + tableName + '(' + columnNames[0]
                                                       + " SMALLINT," + columnNames[1] + " INT," + columnNames[2]
                                                       + " NUMBER (12,3)," + columnNames[3] + " FLOAT,"
                                                       + columnNames[4] + " CHAR (1)," + columnNames[5]
                                                       + " RAW (2000)," + columnNames[6] + " LONG RAW,"
                                                       + columnNames[7] + " NCHAR (100)," + columnNames[8]
                                                       + " NVARCHAR2 (1000)," + columnNames[9] + " DATE,"
                                                       + columnNames[10] + " TIMESTAMP," + columnNames[11]
                                                       + " TIMESTAMP WITH LOCAL TIME ZONE," + columnNames[12]
                                                       + " TIMESTAMP WITH TIME ZONE," + columnNames[13]
                                                       + " BFILE," + columnNames[14] + " BLOB," + columnNames[15]
                                                       + " CLOB," + columnNames[16] + " NCLOB," + columnNames[17]
                                                       + " BINARY_FLOAT," + columnNames[18] + " BINARY_DOUBLE"
                                                       + ')';
    /**
     * One statement per expected row; insertSqls.length also serves as the expected row count and
     * as the loop bound when rows are compared.
     */
    private static final String[] insertSqls = {
    // ---- this has data
            // numbers
            "INSERT INTO " + tableName + " (" + columnNames[0] + ',' + columnNames[1] + ',' + columnNames[2] + ','
                    + columnNames[3] + ',' + columnNames[4] + ',' + columnNames[5] + ',' + columnNames[6] + ','
                    + columnNames[7] + ',' + columnNames[8] + ',' + columnNames[9] + ',' + columnNames[10] + ','
                    + columnNames[11] + ',' + columnNames[12] + ',' + columnNames[13] + ',' + columnNames[14] + ','
                    + columnNames[15] + ',' + columnNames[16] + ',' + columnNames[17] + ',' + columnNames[18] + ") "
                    + "VALUES (1, 1234567890, 12345678.901, 123456789.012, 'Y', "
                    + "'4D7953514C', " // MySQL (hex)
                    + "'00010203040506070809', " // 00010203040506070809 (hex)
                    + "'Oracle 11g', "
                    + "'Mapping SQL data types into Java: http://docs.oracle.com/javase/1.5.0/docs/guide/jdbc/getstart/mapping.html', "
                    + "DATE '2013-07-28', TIMESTAMP '2013-07-28 10:20:30', TIMESTAMP '2013-07-28 10:20:30 US/Pacific', TIMESTAMP '2013-07-28 10:20:30 US/Pacific', "
                    + "BFILENAME('/home/user', 'MaestroUnitTests.properties'), '0123456789', 'Clob data', 'NClob data', "
                    + "12345678.90f, -12345678.90d" + ")",

            // ---- this has a row of nulls
            "INSERT INTO " + tableName + " (" + columnNames[0] + ',' + columnNames[1] + ',' + columnNames[2] + ','
                    + columnNames[3] + ',' + columnNames[4] + ',' + columnNames[5] + ',' + columnNames[6] + ','
                    + columnNames[7] + ',' + columnNames[8] + ',' + columnNames[9] + ',' + columnNames[10] + ','
                    + columnNames[11] + ',' + columnNames[12] + ',' + columnNames[13] + ',' + columnNames[14] + ','
                    + columnNames[15] + ',' + columnNames[16] + ',' + columnNames[17] + ',' + columnNames[18] + ") "
                    + "VALUES (NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, "
                    + "NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL" + ")" };
    // the index matches the order of the "insert sql" data
    private static final String[][] expectedValues = {
            // ---- this has data
            new String[] { "1", "1234567890", "12345678.901", "123456789.012", "Y",
                           "TXlTUUw=",
                           "AAECAwQFBgcICQ==",
                           "Oracle 11g",
                           "Mapping SQL data types into Java: http://docs.oracle.com/javase/1.5.0/docs/guide/jdbc/getstart/mapping.html",
                           "2013-07-28 00:00:00 -0700",
                           "2013-07-28 10:20:30 -0700", "2013-07-28 17:20:30 -0700",
                           "2013-07-28 10:20:30 -0700",
                           "/home/user:MaestroUnitTests.properties",
                           "ASNFZ4k=",
                           "Clob data", "NClob data",
                           "1.2345679E7", "-1.23456789E7" },
            // ---- this has a row of nulls
            new String[] { null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
                           null, null, null } };
    /**
     * SELECT * returns columns in table definition order, so position col in each row lines up
     * with columnNames[col].
     */
    private static final String selectAllSql = "SELECT * FROM " + tableName;

    /**
     * Test for Oracle row id.
     */
    private static final String selectRowIdSql = "SELECT ROWID FROM " + tableName + " WHERE ROWNUM =1";

    /**
     * Test with null ResultSetOracle
     * 
     * @throws Exception
     */
    public void testNullResultSetOracle() throws Exception
    {
        try
        {
            // Both the result set and the connection are null; the constructor must throw the
            // ResultSetNullException message ID.
            new OracleResultSetReader(null, null);
            fail("ResultSetOracle null exception not caught");
        } catch (DatabaseException dbException)
        {
            assertEquals("DatabaseAccessorException.c_strInvalidDatabaseType",
                         "CommonException.DatabaseAccessor.ResultSetNullException",
                         dbException.getMessageID());
        }
    }

    /**
     * Test OracleResultSetReader
     * 
     * @throws Exception
     */
    public void testResultSetParserOracle() throws Exception
    {
        // User and password travel as properties, so the configured URL needs to carry only the
        // database location.
        Properties connectionProperties = new Properties();

        connectionProperties.setProperty("user", userName);
        connectionProperties.setProperty("password", userPassword);

        Connection connection = null;
        Statement statement = null;
        ResultSet resultSet = null;

        try
        {
            // Register the Oracle JDBC driver class
            Class.forName("oracle.jdbc.OracleDriver");

            // A missing URL key ends the test at the next assertion with a clear message rather
            // than a driver error.
            String databaseUrl = TestHelpers.getTestProperty(databaseUrlKey);
            assertNotNull("Oracle Test database URL is not set", databaseUrl);

            connection = DriverManager.getConnection(databaseUrl,
                                                     connectionProperties);
            assertTrue("Database connected", !connection.isClosed());

            // Scroll-insensitive and read-only: result sets from this statement can be
            // repositioned and cannot change the table.
            statement = connection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,
                                                   ResultSet.CONCUR_READ_ONLY);

            {
                // drop table if it already exists
                try
                {
                    statement.executeUpdate(dropTableSql);
                } catch (Exception e)
                {
                    // expected to throw exception (table may not exist)
                }
                // create table
                int rows = statement.executeUpdate(createTableSql);
                // DDL run through executeUpdate reports an update count of 0.
                assertEquals("create table", 0, rows);
                // insert data
                for (int row = 0; row < insertSqls.length; row++)
                {
                    // Each INSERT adds exactly one row, so the count must be 1.
                    rows = statement.executeUpdate(insertSqls[row]);
                    assertEquals("insert data", 1, rows);
                }
            }

            resultSet = statement.executeQuery(selectAllSql);
            assertNotNull("result set", resultSet);

            // The reader receives the open connection as well as the result set.
            ResultSetReader parser = new OracleResultSetReader(resultSet, connection);

            assertEquals("column count", columnNames.length, parser.getColumnCount());
            // Two rows are expected, one per INSERT statement.
            assertEquals("row count", insertSqls.length, parser.getRowCount());

            {
                String[] resultColNames = parser.getColumnNames();
                for (int col = 0; col < columnNames.length; col++)
                {
                    assertEquals("column name", columnNames[col], resultColNames[col]);
                }
            }

            // readRows returns a List whose items are String arrays, one per row, each with one
            // entry per column.
            final List rows = parser.readRows();
            assertNotNull("all rows", rows);

            // iterate through rows
            for (int row = 0; row < insertSqls.length; row++)
            {
                String[] tuple = (String[]) rows.get(row);
                assertEquals("string array size", columnNames.length, tuple.length);

                for (int col = 0; col < columnNames.length; col++)
                {
                    // Non-null values are trimmed to drop the padding of the fixed-width NCHAR
                    // column, which comes back padded to 100 characters and trims to the inserted
                    // text. Nulls stay null, so the all-NULL second row must come back as null
                    // entries, not empty strings.
                    assertEquals(columnNames[col],
                                 expectedValues[row][col],
                                 tuple[col] == null ? null : tuple[col].trim());
                }
            }

            {   // read the Oracle row id
                // Executing a new query on the same Statement closes its previous result set under
                // JDBC, so the earlier set needs no explicit close.
                resultSet = statement.executeQuery(selectRowIdSql);
                parser = new OracleResultSetReader(resultSet, connection);
                List rowIds = parser.readRows();

                // ROWNUM = 1 limits the query to one row. Only a non-empty ROWID string is
                // required, since the database generates its value.
                assertEquals("first row", 1, rowIds.size());
                assertTrue("row id",((String[])rowIds.get(0))[0].length() > 0);
            }

            // The drop must also report 0. If an assertion failed earlier, the table is left
            // behind, and the ignored drop at the start of the next run removes it.
            int dropRows = statement.executeUpdate(dropTableSql);
            assertEquals("drop table", 0, dropRows);
        } catch (Exception e)
        {
            // Exceptions become failures with their message; assertion Errors skip this catch but
            // still reach the finally block.
            fail(e.getMessage());
        } finally
        {
            // Closes in reverse order of creation: result set, statement, connection. The first
            // close that throws skips the rest and fails the test.
            try
            {
                if (resultSet != null)
                {
                    try
                    {
                        resultSet.close();
                    } catch (SQLException e)
                    {

                        // A SQLException from closing the result set is wrapped in a
                        // DatabaseException with the close-failure message ID and the cause as
                        // argument, then caught by the outer catch below.
                        throw new DatabaseException("CommonException.DatabaseAccessor.ResultSetCloseException",
                                                    e, new Object[] { e });
                    }
                }
                if (statement != null)
                {
                    statement.close();
                }
                if (connection != null)
                {
                    connection.close();
                }
            } catch (Exception e)
            {
                fail("Can't close connection: " + e);
            }
        }
    }
}
// End of ResultSetParserOracleTest
