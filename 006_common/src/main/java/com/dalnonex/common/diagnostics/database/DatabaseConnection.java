package com.dalnonex.common.diagnostics.database;

import com.mchange.v2.c3p0.DataSources;
import com.dalnonex.common.diagnostics.DatabaseConnector;
import com.dalnonex.common.diagnostics.DiagnosticsException;

import java.io.IOException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A JDBC database connection.
 */
public abstract class DatabaseConnection implements DatabaseConnector
{
  protected Log log = LogFactory.getLog(getClass());

  private String host;
  private int port;
  private String user;
  private String password;
  private String vendor;
  private String databaseName;
  /**
   * Null until connect() runs; after that it is the pooled source. Every query borrows a
   * connection from it and returns it by closing the connection.
   */
  protected DataSource dataSource;
  /**
   * Connection kept open for the metadata handed out by getDatabaseMetaData; closed in disconnect().
   */
  private Connection metaDataConnection;

  /**
   * The factory method to create DatabaseConnection instances.
   * <p>
   * @param host The host of the database, may be null if the
   * host is the local host.
   * @param port The port of the database
   * @param user The username of the database
   * @param password The password of the database
   * @param vendor The vendor of the database (e.g. "SQLServer", "Oracle")
   * @param databaseName The name of the database
   * @return The created DatabaseConnection for the database.
   * This can be cast to the appropriate subtype of DatabaseConnection based on the
   * vendor argument.
   */
  public static DatabaseConnection create(String host, int port, String user, String password, String vendor, String databaseName)
  {
    // Vendor names are matched exactly and case-sensitively, so "mysql" ends in
    // DatabaseVendorNotRecognized. A null vendor throws NullPointerException here.
    if (vendor.equals("Oracle"))
      return new OracleDatabase(host, port, user, password, vendor, databaseName);
    else if (vendor.equals("SQLServer"))
      return  new SqlServerDatabase(host, port, user, password, vendor, databaseName);
    else if (vendor.equals("MySQL"))
      return  new MySqlDatabase(host, port, user, password, vendor, databaseName);
    else if (vendor.equals("PostgreSQL"))
      return  new PostgreSqlDatabase(host, port, user, password, vendor, databaseName);
    else
      throw new DiagnosticsException("DiagnosticsException.DatabaseVendorNotRecognized", vendor);
  }

  /**
   * Values are stored as given. The vendor is not checked against the subclass and only feeds
   * getVendor and toString.
   */
  public DatabaseConnection(String host, int port, String user, String password, String vendor, String databaseName)
  {
    this.host = host;
    this.port = port;
    this.user = user;
    this.password = password;
    this.vendor = vendor;
    this.databaseName = databaseName;
  }

  @Override
  public String getHost()
  {
    return host;
  }

  public int getPort()
  {
    return port;
  }

  public String getUser()
  {
    return user;
  }

  public String getPassword()
  {
    return password;
  }

  public String getVendor()
  {
    return vendor;
  }

  public String getDatabaseName()
  {
    return databaseName;
  }

  @Override
  public void connect()
   throws SQLException, IOException
  {
    // Replacing the field means getHost, log messages and toString report "localhost" after
    // connecting. It also means the subclasses' URL builders always see a host.
    if (host == null)
    {
      log.debug("No host provided; assuming \"localhost\".");
      host = "localhost";
    }

    String jdbcUrl = getJdbcUrl();

    if (log.isDebugEnabled())
      log.debug("Establishing JDBC connection to " + getHost() + " (" + jdbcUrl + ")");

    try
    {
      // Loading the driver class lets it register itself with DriverManager before the URL is
      // first used.
      Class.forName(getDriverClassName());
      dataSource = DataSources.unpooledDataSource(jdbcUrl, getUser(), getPassword());
      // Opening and closing one unpooled connection makes bad credentials or an unreachable server
      // fail here in connect(), before the pool is built, rather than on the first query.
      dataSource.getConnection().close();
      // The pool wraps the tested unpooled source, and from here on every connection comes from
      // the pool.
      dataSource = DataSources.pooledDataSource(dataSource);
    }
    catch (SQLException e)
    {
      // SQLState class 28 is the standard class for invalid authorization (PostgreSQL gives 28P01
      // for a wrong password), so it is reported as invalid credentials. DriverManager reports
      // that no driver accepted the URL as a plain SQLException, not a vendor subclass, with
      // SQLState 08001 and error code 0. That case is reported as a missing driver.
      if ((e.getSQLState() != null) && (e.getSQLState().startsWith("28")))
        throw new DiagnosticsException("DiagnosticsException.InvalidCredentials", e, new Object[] { getHost() });
      else if ((e.getSQLState() != null) && (e.getSQLState().equals("08001")) &&
               (e.getErrorCode() == 0) && (e.getClass().equals(SQLException.class)))
        throw new DiagnosticsException("DiagnosticsException.DatabaseDriverNotFound", getDriverClassName());
      else
        throw DiagnosticsException.connectFailure(e, getHost());
    }
    catch (Exception e)
    {
      // Any other failure is wrapped with the host, including ClassNotFoundException from
      // Class.forName.
      throw DiagnosticsException.connectFailure(e, getHost());
    }
  }

  /**
   * @return The JDBC driver class name.
   */
  protected abstract String getDriverClassName();

  /**
   * @return The JDBC URL used to create a connection to the database.
   */
  protected abstract String getJdbcUrl();


  @Override
  public void disconnect()
   throws SQLException, IOException
  {
    if (log.isDebugEnabled())
      log.debug("Closing JDBC connection to " + host);

    try
    {
      if (metaDataConnection != null)
        metaDataConnection.close();
    }
    finally
    {
      metaDataConnection = null;
      DataSources.destroy(dataSource);
    }
  }


  protected DatabaseMetaData getDatabaseMetaData()
    throws SQLException
  {
    // The connection stays open so the metadata remains usable; it is closed in disconnect().
    if ((metaDataConnection == null) || metaDataConnection.isClosed())
      metaDataConnection = dataSource.getConnection();

    return metaDataConnection.getMetaData();
  }

  /**
   * Query the given SQL query which is expected to return a numeric value.
   * <p>
   * It is assumed the value will be returned in the first column of the
   * single result row, which will always be requested from the ResultSet.
   * <p>
   * @param sql The SQL statement to be executed.
   * @return The value returned as a long.
   */
  protected long queryLong(String sql)
    throws SQLException
  {
    return queryLongColumn(sql, 1);
  }

  /**
   * Query the given SQL query which is expected to return a numeric value.
   * <p>
   * It is assumed the value will be returned in column 'col' of the
   * single result row, which will always be requested from the ResultSet.
   * <p>
   * @param sql The SQL statement to be executed.
   * @param col The column in the result set which contains the desired long value.
   * @return The value returned as a long.
   */
  protected long queryLongColumn(String sql, int col)
    throws SQLException
  {
    if (log.isDebugEnabled())
      log.debug("Executing SQL: \"" + sql + "\" on " + host + (databaseName == null ? "" : " (" + databaseName + ")"));

    Connection conn = dataSource.getConnection();

    try
    {
      Statement stmt = conn.createStatement();

      try
      {
        // Each resource is closed in its own finally, innermost first: the ResultSet, then the
        // Statement, then the connection back to the pool.
        ResultSet result = stmt.executeQuery(sql);

        try
        {
          // Column numbers are 1-based. An SQL NULL, such as SUM over no rows, comes back as 0,
          // and so does no row at all.
          return result.next() ? result.getLong(col) : 0;
        }
        finally
        {
          result.close();
        }
      }
      finally
      {
        stmt.close();
      }
    }
    finally
    {
      conn.close();
    }
  }

  /**
   * Query the given SQL query which is expected to return a string value.
   * <p>
   * It is assumed the value will be returned in column 'col' of the
   * single result row, which will always be requested from the ResultSet.
   * <p>
   * @param sql The SQL statement to be executed.
   * @param col The column in the result set which contains the desired String value.
   * @return The value returned as a String.
   */
  protected String queryString(String sql, int col)
    throws SQLException
  {
    if (log.isDebugEnabled())
      log.debug("Executing SQL: \"" + sql + "\" on " + host);

    Connection conn = dataSource.getConnection();

    try
    {
      Statement stmt = conn.createStatement();

      try
      {
        ResultSet result = stmt.executeQuery(sql);

        try
        {
          // An SQL NULL in the column comes back as null, and so does no row at all.
          return result.next() ? result.getString(col) : null;
        }
        finally
        {
          result.close();
        }
      }
      finally
      {
        stmt.close();
      }
    }
    finally
    {
      conn.close();
    }
  }

  /**
   * Execute the given SQL query and get the ResultSet returned.
   * <p>
   * This differs from queryLong and queryString, in that the caller of this
   * method <b>MUST</b> close rs.getStatement().getConnection() of the ResultSet returned from
   * this method, as the subclasses do; until then the pooled connection stays checked out.
   * <p>
   * @param sql The SQL statement to be executed.
   * @return The ResultSet returned from executing the query.
   */
  protected ResultSet queryResultSet(String sql)
    throws SQLException
  {
    if (log.isDebugEnabled())
      log.debug("Executing SQL: \"" + sql + "\" on " + host);

    // Only the ResultSet is handed back. Its Statement and pooled connection stay open until the
    // caller closes them, for example through rs.getStatement().getConnection().
    return dataSource.getConnection().createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY).executeQuery(sql);
  }

  /**
   * Take two samples of data, separated by a specific number of milliseconds,
   * from the given query.  The second sample is assumed to be greater than the first,
   * and the result returned is the difference between the two.
   * The data returned must be numeric (the subtraction is returned as a long).
   */
  protected long measureDelta(String name, String sql, int delayMillis)
    throws SQLException
  {
    // Each sample borrows its own pooled connection, so the two reads may run in different
    // sessions; this suits server-wide counters. Example: samples of 1200 and then 1350 with
    // delayMillis 1000 return 150 for that second.
    long firstSample = queryLong(sql);

    try
    {
      Thread.sleep(delayMillis);
    }
    catch (InterruptedException e)
    {
      Thread.currentThread().interrupt();
      throw new SQLException("Interrupted while sampling " + name, e);
    }

    long secondSample = queryLong(sql);
    long diff = secondSample - firstSample;

    // A counter that went down, for example after a reset, is logged and reported as 0 instead of
    // a negative count.
    if (diff < 0)
    {
      log.warn("Negative " + name + " diff!  First sample is " + firstSample + ", second sample is " + secondSample);
      return 0;
    }

    return diff;
  }

  //
  // The remaining abstract methods are implemented by the vendor-specific subclasses.
  //
  public abstract long getConnectionCount()
   throws SQLException, IOException;

  public abstract long getConnectionCountForDatabase(String databaseName)
   throws SQLException, IOException;

  public abstract long getCommitCount()
   throws SQLException, IOException;

  public abstract long getRollbackCount()
   throws SQLException, IOException;

  public abstract long getSequentialScanCount()
   throws SQLException, IOException;

  public abstract long getIndexScanCount()
   throws SQLException, IOException;

  public abstract long getQueryCount()
   throws SQLException, IOException;

  public abstract long getInsertCount()
   throws SQLException, IOException;

  public abstract long getDeleteCount()
   throws SQLException, IOException;

  public abstract long getUpdateCount()
   throws SQLException, IOException;

  public abstract long getBufferCacheSize()
   throws SQLException, IOException;

  public abstract long getFileSortCount()
   throws SQLException, IOException;

  @Override
  public abstract DatabaseDemographics getDemographics()
   throws SQLException, IOException;

  @Override
  public String toString()
  {
    // Before connect() a null host prints as "null".
    return host + " (" + vendor + ")";
  }
}
