/*
 * Gives the base connect an Oracle thin driver name and URL, and answers each metric from Oracle
 * dynamic performance views. Counters from v$sysstat, and row counts from V$SQLAREA and
 * V$SQL_PLAN, go through measureDelta. It samples once, waits one second and returns the growth,
 * never below 0. Session count, buffer cache size and demographics are single queries.
 */
package com.dalnonex.common.diagnostics.database;

import java.sql.DatabaseMetaData;
import java.sql.SQLException;

public class OracleDatabase
 extends DatabaseConnection
{
   public OracleDatabase(String host, int port, String user, String password, String vendor, String databaseName)
  {
    super(host, port, user, password, vendor, databaseName);
  }

  public static void main(String[] args)
    throws Exception
  {
    // Prints the demographics once, then prints the rollback delta again and again, each call
    // taking about a second.
    DatabaseConnection odb = new OracleDatabase("oracle.db.example", 1521, "dbuser", "password", "Oracle", "oracle11");

    odb.connect();

    try
    {
      System.out.println(odb.getDemographics());

      while (true)
      {
        System.out.println(odb.getRollbackCount());
      }
    }
    finally
    {
      odb.disconnect();
    }
  }

  @Override
  protected String getDriverClassName()
  {
    return "oracle.jdbc.OracleDriver";
  }

  @Override
  protected String getJdbcUrl()
  {
    StringBuilder buff = new StringBuilder();

    buff.append("jdbc:oracle:thin:@");

    // For host "dbhost", port 1521 and database "orcl" the URL is
    // "jdbc:oracle:thin:@dbhost:1521:orcl". A port of 0 drops the port, and a null database name
    // is appended as the text "null".
    if (getHost() != null)
    {
      buff.append(getHost());

      if (getPort() != 0)
        buff.append(':').append(getPort());
    }

    buff.append(":").append(getDatabaseName());
    return buff.toString();
  }

  @Override
  public long getConnectionCount()
    throws SQLException
  {
    return queryLong("SELECT COUNT(*) FROM v$session");
  }

  @Override
  public long getConnectionCountForDatabase(String databaseName)
    throws SQLException
  {
    // databaseName is not used, so this returns the same session count as getConnectionCount.
    return queryLong("SELECT COUNT(*) FROM v$session");
  }

  @Override
  public long getCommitCount()
    throws SQLException
  {
    return measureDelta("commit", "SELECT value FROM v$sysstat WHERE name = 'user commits'", 1000);
  }

  @Override
  public long getRollbackCount()
    throws SQLException
  {
    return measureDelta("rollback", "SELECT value FROM v$sysstat WHERE name = 'user rollbacks'", 1000);
  }

  @Override
  public long getSequentialScanCount()
    throws SQLException
  {
    // Counts full table scan rows in V$SQL_PLAN; if the second count is smaller, measureDelta
    // reports 0.
    return measureDelta("sequential scans", "SELECT count(*) FROM V$SQL_PLAN WHERE OPTIONS LIKE '%FULL%' AND OPERATION LIKE '%TABLE%'", 1000);
  }


  @Override
  public long getIndexScanCount()
    throws SQLException
  {
    // SUM over no matching rows is NULL, which queryLong reads as 0 in both samples, so the result
    // is then 0.
    return measureDelta("index scans", "SELECT SUM(value) FROM v$sysstat WHERE name LIKE 'index fast full scans%'", 1000);
  }

  @Override
  public long getQueryCount()
    throws SQLException
  {
    // Counts V$SQLAREA rows with one command_type value; the result is how much that count changed
    // over the wait. The three methods below do the same with other values.
    return measureDelta("query", "SELECT count(*) FROM V$SQLAREA WHERE command_type = 3", 1000);
  }

  @Override
  public long getInsertCount()
    throws SQLException
  {
    return measureDelta("insert", "SELECT count(*) FROM V$SQLAREA WHERE command_type = 2", 1000);
  }

  @Override
  public long getDeleteCount()
    throws SQLException
  {
    return measureDelta("delete", "SELECT count(*) FROM V$SQLAREA WHERE command_type = 7", 1000);
  }

  @Override
  public long getUpdateCount()
    throws SQLException
  {
    return measureDelta("update", "SELECT count(*) FROM V$SQLAREA WHERE command_type = 6", 1000);
  }

  @Override
  public DatabaseDemographics getDemographics()
    throws SQLException
  {
    DatabaseMetaData metaData = super.getDatabaseMetaData();
    // The session limit from v$resource_limit stands in as the maximum connection count.
    long maxConnections = queryLong("SELECT LIMIT_VALUE FROM v$resource_limit WHERE resource_name='sessions'");

    return new DatabaseDemographics(metaData.getDatabaseProductName(),
                                    metaData.getDatabaseProductVersion(),
                                    maxConnections);
  }

  @Override
  public long getBufferCacheSize()
    throws SQLException
  {
    // Scales size_for_estimate by 1048576 for the DEFAULT pool row whose estimated read factor is
    // 1.00 at the database block size. When no row matches, the result is 0.
    return queryLong("SELECT size_for_estimate * 1048576 FROM V$DB_CACHE_ADVICE WHERE name = 'DEFAULT' AND estd_physical_read_factor = 1.00 AND block_size = (SELECT value FROM V$PARAMETER WHERE name = 'db_block_size') AND advice_status = 'ON'");
  }

  @Override
  public long getFileSortCount() throws SQLException
  {
    return measureDelta("file based disk sorts", "SELECT value FROM v$sysstat WHERE name = 'sorts (disk)'", 1000);
  }
}
