/*
 * Gives the base connect a PostgreSQL driver name and URL, and answers each metric from the
 * statistics views pg_stat_activity, pg_stat_database and pg_stat_user_tables. Cumulative counters
 * are summed over all rows and passed to measureDelta, so each result is the growth over one
 * second, never below 0. Settings queries give the connection limit and the buffer cache size.
 * File sorts return 0.
 */
package com.dalnonex.common.diagnostics.database;

import java.sql.DatabaseMetaData;
import java.sql.SQLException;

public class PostgreSqlDatabase
 extends DatabaseConnection
{
  public PostgreSqlDatabase(String host, int port, String user, String password, String vendor, String databaseName)
  {
    super(host, port, user, password, vendor, databaseName);
  }

  public static void main(String[] args)
    throws Exception
  {
    // Prints the demographics once, then prints the rollback delta again and again, each call
    // taking about a second.
    DatabaseConnection pdb = new PostgreSqlDatabase("localhost", 5432, "dbuser", "password", "", "app_repository");

    pdb.connect();

    try
    {
      System.out.println(pdb.getDemographics());

      while (true)
      {
        System.out.println(pdb.getRollbackCount());
      }
    }
    finally
    {
      pdb.disconnect();
    }
  }

  @Override
  protected String getDriverClassName()
  {
    return "org.postgresql.Driver";
  }

  @Override
  protected String getJdbcUrl()
  {
    StringBuilder buff = new StringBuilder();

    buff.append("jdbc:postgresql://");

    if (getHost() != null)
    {
      buff.append(getHost());

      if (getPort() != 0)
        buff.append(':').append(getPort());
    }

    buff.append("/");

    if (getDatabaseName() == null)
      buff.append("template1");
    else
      buff.append(getDatabaseName());

    return buff.toString();
  }

  @Override
  public long getConnectionCount()
    throws SQLException
  {
    // Counts every pg_stat_activity row across all databases, not only the connected one.
    return queryLong("SELECT COUNT(*) FROM pg_stat_activity");
  }

  @Override
  public long getConnectionCountForDatabase(String databaseName)
    throws SQLException
  {
    // Single quotes are doubled so the name stays inside the SQL string literal
    String quotedName = (databaseName == null) ? null : databaseName.replace("'", "''");
    // A null name becomes the literal text 'null'. A name with no pg_stat_database row gives no
    // result row, so the count is 0.
    return queryLong("SELECT numbackends FROM pg_stat_database WHERE datname='" + quotedName + "'");
  }


  @Override
  public long getCommitCount()
    throws SQLException
  {
    // Summed over every database, so commits anywhere on the server count.
    return measureDelta("commit", "SELECT SUM(xact_commit) FROM pg_stat_database", 1000);
  }

  @Override
  public long getRollbackCount()
    throws SQLException
  {
    return measureDelta("rollback", "SELECT SUM(xact_rollback) FROM pg_stat_database", 1000);
  }

  @Override
  public long getSequentialScanCount()
    throws SQLException
  {
    return measureDelta("sequential scans", "SELECT SUM(seq_scan) FROM pg_stat_user_tables", 1000);
  }

  @Override
  public long getIndexScanCount()
    throws SQLException
  {
    // SUM already skips NULLs; COALESCE makes the sum 0 instead of NULL when every idx_scan is
    // null.
    return measureDelta("index scans", "SELECT SUM(COALESCE(idx_scan, 0)) FROM pg_stat_user_tables", 1000);
  }

  @Override
  public long getQueryCount()
    throws SQLException
  {
    // Query count is taken as sequential plus index scans. COALESCE keeps the index sum from being
    // NULL when every idx_scan is null, since that NULL would make the whole addition NULL.
    return measureDelta("query", "SELECT SUM(seq_scan) + SUM(COALESCE(idx_scan, 0)) FROM pg_stat_user_tables", 1000);
  }

  @Override
  public long getInsertCount()
    throws SQLException
  {
    // n_tup_ins and the two columns below count rows, so these deltas are rows inserted, deleted
    // or updated, not statements.
    return measureDelta("insert", "SELECT SUM(n_tup_ins) FROM pg_stat_user_tables", 1000);
  }

  @Override
  public long getDeleteCount()
    throws SQLException
  {
    return measureDelta("delete", "SELECT SUM(n_tup_del) FROM pg_stat_user_tables", 1000);
  }

  @Override
  public long getUpdateCount()
    throws SQLException
  {
    return measureDelta("update", "SELECT SUM(n_tup_upd) FROM pg_stat_user_tables", 1000);
  }

  @Override
  public DatabaseDemographics getDemographics()
    throws SQLException
  {
    DatabaseMetaData metaData = super.getDatabaseMetaData();
    // CURRENT_SETTING returns text, which getLong in queryLong parses as a number.
    long maxConnections = queryLong("SELECT CURRENT_SETTING('max_connections')");

    return new DatabaseDemographics(metaData.getDatabaseProductName(),
                                    metaData.getDatabaseProductVersion(),
                                    maxConnections);
  }

  @Override
  public long getBufferCacheSize()
    throws SQLException
  {
    // shared_buffers is reported in pages of block_size bytes, so the product is the size of the
    // buffer cache in bytes.
    return queryLong("SELECT CAST(setting AS BIGINT) * CAST(current_setting('block_size') AS BIGINT) FROM pg_settings WHERE name = 'shared_buffers'");
  }

  @Override
  public long getFileSortCount()
    throws SQLException
  {
    // Not measured for PostgreSQL
    return 0L;
  }
}
