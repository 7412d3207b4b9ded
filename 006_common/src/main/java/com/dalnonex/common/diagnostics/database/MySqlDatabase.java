/*
 * Gives the base connect a MySQL driver name and URL, and answers each metric with MySQL SHOW
 * statements. Connection counts walk the rows of SHOW FULL PROCESSLIST. Commit, rollback, scan and
 * statement counts read a global status counter twice, one second apart, and return how much it
 * grew. Demographics join JDBC metadata with server variables. Index scans, buffer cache size and
 * file sorts return 0.
 */
package com.dalnonex.common.diagnostics.database;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * A MySQL database connection.
 */
public class MySqlDatabase
 extends DatabaseConnection
{
  public MySqlDatabase(String host, int port, String user, String password, String vendor, String databaseName)
  {
    super(host, port, user, password, vendor, databaseName);
  }

  public static void main(String[] args)
    throws Exception
  {
    // Prints the demographics once, then prints the connection count again and again until the
    // process stops; disconnect runs in the finally only if a call throws.
    DatabaseConnection mdb = new MySqlDatabase("localhost", 3306, "dbuser", "password", "", null);

    mdb.connect();

    try
    {
      System.out.println(mdb.getDemographics());

      while (true)
      {
        System.out.println(mdb.getConnectionCount());
      }
    }
    finally
    {
      mdb.disconnect();
    }
  }

  @Override
  protected String getDriverClassName()
  {
    return "com.mysql.jdbc.Driver";
  }

  @Override
  protected String getJdbcUrl()
  {
    StringBuilder buff = new StringBuilder();

    buff.append("jdbc:mysql://");

    if (getHost() != null)
    {
      buff.append(getHost());

      if (getPort() != 0)
        buff.append(':').append(getPort());
    }

    // The URL ends at the slash, so the database name never becomes part of it.
    buff.append('/');

    return buff.toString();
  }

  @Override
  public long getConnectionCount()
    throws SQLException
  {
    // queryResultSet leaves its pooled connection checked out, so the finally closes it through
    // the statement to return it to the pool.
    ResultSet rs = queryResultSet("SHOW FULL PROCESSLIST");

    try
    {
      long count = 0;

      while (rs.next())
      {
        ++count;
      }

      return count;
    }
    finally
    {
      rs.getStatement().getConnection().close();
    }
  }

  @Override
  public long getConnectionCountForDatabase(String databaseName)
    throws SQLException
  {
    ResultSet rs = queryResultSet("SHOW FULL PROCESSLIST");

    try
    {
      long count = 0;
      while (rs.next())
      {
        // The name is on the left, so rows with a null db column never match, and a null
        // databaseName throws NullPointerException on the first row.
        if (databaseName.equals(rs.getString("db")))
          ++count;
      }

      return count;
    }
    finally
    {
      rs.getStatement().getConnection().close();
    }
  }


  @Override
  public long getCommitCount()
    throws SQLException
  {
    return sampleStatusDelta("Com_commit", 1000);
  }

  @Override
  public long getRollbackCount()
    throws SQLException
  {
    return sampleStatusDelta("Com_rollback", 1000);
  }

  @Override
  public long getSequentialScanCount()
    throws SQLException
  {
    return sampleStatusDelta("Select_scan", 1000);
  }


  @Override
  public long getIndexScanCount()
    throws SQLException
  {
    // Not measured for MySQL
    return 0;
  }

  @Override
  public long getQueryCount()
    throws SQLException
  {
    return sampleStatusDelta("Com_select", 1000);
  }

  @Override
  public long getInsertCount()
    throws SQLException
  {
    return sampleStatusDelta("Com_insert", 1000);
  }

  @Override
  public long getDeleteCount()
    throws SQLException
  {
    return sampleStatusDelta("Com_delete", 1000);
  }

  @Override
  public long getUpdateCount()
    throws SQLException
  {
    return sampleStatusDelta("Com_update", 1000);
  }

  /**
   * This is the same two-sample difference as measureDelta, but it reads a status variable. A
   * negative difference gives 0.
   */
  private long sampleStatusDelta(String statusVariable, int delayMillis)
    throws SQLException
  {
    long firstSample = getStatusValue(statusVariable);

    try
    {
      // Blocks the calling thread, so each metric built on this takes at least delayMillis, which
      // is one second for every caller here.
      Thread.sleep(delayMillis);
    }
    catch (InterruptedException e)
    {
      // The interrupt flag is set again before wrapping, so callers higher up still see the
      // interrupt.
      Thread.currentThread().interrupt();
      throw new SQLException("Interrupted while sampling '" + statusVariable + "'", e);
    }

    long secondSample = getStatusValue(statusVariable);
    // For example, Com_insert reading 1200 and then 1250 gives 50; a counter reset between the
    // reads gives a negative value, which is reported as 0.
    long diff = secondSample - firstSample;

    if (diff < 0)
    {
      log.warn("Negative '" + statusVariable + "' status variable diff!  First sample is " + firstSample + ", second sample is " + secondSample);
      return 0;
    }

    return diff;
  }

  private long getStatusValue(String statusVariable)
    throws SQLException
  {
    // SHOW STATUS rows hold a name and a value, so column 2 is the number. GLOBAL sits in a MySQL
    // version comment, so servers that lack it run a plain SHOW STATUS. A name with no match
    // returns no row, and the result is 0.
    return queryLongColumn("SHOW /*!50002 GLOBAL */ STATUS LIKE '" + statusVariable + "'", 2);
  }

  private String getVariableString(String variableName)
    throws SQLException
  {
    // Same name and value layout as SHOW STATUS; an unknown variable gives null.
    return queryString("SHOW VARIABLES LIKE '" + variableName + "'", 2);
  }

  private long getVariableLong(String variableName)
    throws SQLException
  {
    return queryLongColumn("SHOW VARIABLES LIKE '" + variableName + "'", 2);
  }

  @Override
  public DatabaseDemographics getDemographics()
    throws SQLException
  {
    // Reuses the one metadata connection kept open by the base class, while each variable query
    // borrows a pooled connection and returns it.
    DatabaseMetaData metaData = super.getDatabaseMetaData();
    String version = getVariableString("version_comment");
    // The server's version_comment follows the driver-reported version in parentheses.
    String fullVersion = metaData.getDatabaseProductVersion() + " (" + version + ")";
    long maxConnections = getVariableLong("max_connections");

    return new DatabaseDemographics(metaData.getDatabaseProductName(),
                                    fullVersion,
                                    maxConnections);
  }


  @Override
  public long getBufferCacheSize()
    throws SQLException
  {
    // Not measured for MySQL
    return 0L;
  }

  @Override
  public long getFileSortCount()
    throws SQLException
  {
    // Not measured for MySQL
    return 0L;
  }
}
