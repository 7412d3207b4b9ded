/*
 * Gives the base connect a Microsoft JDBC driver name and a SQL Server URL, and answers each
 * metric from dynamic management views. cntr_value readings from sys.dm_os_performance_counters
 * are running totals, so measureDelta turns them into growth over one second. Counts of rows in
 * sys.dm_exec_requests describe requests in flight at that moment, so their delta is the change
 * between two snapshots. Buffer cache size counts buffer descriptors, and file sorts count Sort
 * Warnings events in the default trace.
 */
package com.dalnonex.common.diagnostics.database;

import java.sql.DatabaseMetaData;
import java.sql.SQLException;

/**
 * A SQL Server database connection.
 */
public class SqlServerDatabase
 extends DatabaseConnection
{
  /**
   * @param host The host of the server
   * @param port The port of the server
   */
  public SqlServerDatabase(String host, int port, String user, String password, String vendor, String databaseName)
  {
    super(host, port, user, password, vendor, databaseName);
  }

  public static void main(String[] args)
    throws Exception
  {
    // Prints the demographics once, then prints the rollback delta again and again; the host
    // string carries an instance name after a backslash.
    DatabaseConnection sdb = new SqlServerDatabase("sqlserver.db.example\\master", 1433, "dbuser", "password", "SQLServer", null);

    sdb.connect();

    try
    {
      System.out.println(sdb.getDemographics());

      while (true)
      {
        System.out.println(sdb.getRollbackCount());
      }
    }
    finally
    {
      sdb.disconnect();
    }
  }

  @Override
  protected String getDriverClassName()
  {
    return "com.microsoft.sqlserver.jdbc.SQLServerDriver";
  }

  @Override
  protected String getJdbcUrl()
  {
    StringBuilder buff = new StringBuilder();

    buff.append("jdbc:sqlserver://");

    if (getHost() != null)
    {
      buff.append(getHost());

      if (getPort() != 0)
        buff.append(':').append(getPort());
    }

    if (getDatabaseName() != null)
    {
      buff.append(";databaseName=").append(getDatabaseName());
    }

    return buff.toString();
  }

  @Override
  public long getConnectionCount()
    throws SQLException
  {
    return queryLong("SELECT COUNT(*) FROM sys.dm_exec_connections");
  }

  @Override
  public long getConnectionCountForDatabase(String databaseName)
    throws SQLException
  {
    // Returns the total number of connections, not only those for the given database
    return queryLong("SELECT COUNT(*) FROM sys.dm_exec_connections");
  }


  @Override
  public long getCommitCount()
    throws SQLException
  {
    // The server's running count of transactions over all databases; a counter reset between
    // samples makes the difference negative, which measureDelta reports as 0.
    return measureDelta("commit", "SELECT cntr_value FROM sys.dm_os_performance_counters WHERE OBJECT_NAME LIKE '%:Databases' AND counter_name = 'Transactions/sec' AND instance_name = '_Total'", 1000);
  }

  @Override
  public long getRollbackCount()
    throws SQLException
  {
    // Both samples are snapshots, for example 3 rollbacks running and then 5 gives 2. A fall from
    // 5 to 3 gives 0.
    return measureDelta("rollback", "SELECT COUNT(*) FROM sys.dm_exec_requests WHERE command IN ('killed/rollback', 'rollback')", 1000);
  }


  @Override
  public long getSequentialScanCount()
    throws SQLException
  {
    // A running total of full scans, so the delta is the number of scans started during the
    // one-second wait.
    return measureDelta("sequential scans", "SELECT cntr_value FROM sys.dm_os_performance_counters WHERE OBJECT_NAME = 'SQLServer:Access Methods' AND counter_name = 'Full Scans/sec'", 1000);
  }

  @Override
  public long getIndexScanCount()
    throws SQLException
  {
    return measureDelta("index scans", "SELECT cntr_value FROM sys.dm_os_performance_counters WHERE OBJECT_NAME = 'SQLServer:Access Methods' AND counter_name = 'Index Searches/sec'", 1000);
  }

  @Override
  public long getQueryCount()
    throws SQLException
  {
    // Like the rollback count, this compares two snapshots of running SELECT requests, not a total
    // of queries run. The insert, delete and update methods below work the same way.
    return measureDelta("query", "SELECT COUNT(*) FROM sys.dm_exec_requests WHERE command = 'SELECT'", 1000);
  }

  @Override
  public long getInsertCount()
    throws SQLException
  {
    return measureDelta("insert", "SELECT COUNT(*) FROM sys.dm_exec_requests WHERE command = 'INSERT'", 1000);
  }

  @Override
  public long getDeleteCount()
    throws SQLException
  {
    return measureDelta("delete", "SELECT COUNT(*) FROM sys.dm_exec_requests WHERE command = 'DELETE'", 1000);
  }

  @Override
  public long getUpdateCount()
    throws SQLException
  {
    return measureDelta("update", "SELECT COUNT(*) FROM sys.dm_exec_requests WHERE command = 'UPDATE'", 1000);
  }

  @Override
  public DatabaseDemographics getDemographics()
    throws SQLException
  {
    DatabaseMetaData metaData = super.getDatabaseMetaData();
    // @@MAX_CONNECTIONS reports the server's limit on simultaneous user connections.
    long maxConnections = queryLong("SELECT @@MAX_CONNECTIONS");

    return new DatabaseDemographics(metaData.getDatabaseProductName(),
                                    metaData.getDatabaseProductVersion(),
                                    maxConnections);
  }

  @Override
  public long getBufferCacheSize()
    throws SQLException
  {
    // One row per buffer descriptor. COUNT_BIG returns bigint, so the product by 8192 is computed
    // in bigint.
    return queryLong("SELECT COUNT_BIG(*) * 8192 FROM sys.dm_os_buffer_descriptors");
  }

  @Override
  public long getFileSortCount()
    throws SQLException
  {
    // A two-statement batch: it stores the value FN_TRACE_GETINFO reports for the selected
    // property and trace in @DefaultTrace, then counts Sort Warnings events read from that trace.
    // The delta is the number of new events during the wait.
    return measureDelta("file based disk sorts", "DECLARE @DefaultTrace NVARCHAR(MAX); \n\n" +
                                                 "SELECT @DefaultTrace = CONVERT(NVARCHAR(MAX), value) \n" +
                                                 "  FROM SYS.FN_TRACE_GETINFO(DEFAULT) \n" +
                                                 "  WHERE Property = 2 \n    AND Traceid = 1; \n\n" +
                                                 "SELECT COUNT(*) \n" +
                                                 "  FROM SYS.FN_TRACE_GETTABLE(@DefaultTrace, DEFAULT) AS tr \n" +
                                                 "    INNER JOIN SYS.TRACE_EVENTS te \n" +
                                                 "    ON te.trace_event_id = tr.EventClass \n" +
                                                 "  WHERE te.name = 'Sort Warnings'", 1000);
  }
}
