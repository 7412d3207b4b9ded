/*
 * Carries a message key, optional parameters and an optional cause up to DalnonexException, and
 * defines one String key constant for each database accessor failure so callers pick a key by
 * field name instead of a literal. The constructors come in two families. Those without a cause
 * pass up to five string parameters, or an Object array, to the matching superclass overload.
 * Those with a cause pack their strings into an Object array and always call the superclass (key,
 * cause, Object[]) form, so the parameter list and the cause travel together.
 */
package com.dalnonex.common.databaseaccessor;

import com.dalnonex.common.exceptions.DalnonexException;

/**
 * Exception when processing a database instruction.
 *
 */
public class DatabaseException extends DalnonexException {
  /**
   * Each constant is a message key handed to DalnonexException along with any parameters. Methods
   * such as checkCredentials throw this type without declaring it, so it is unchecked.
   */
  public static final String unsupportedDatabaseType = "CommonException.DatabaseAccessor.UnsupportedDatabaseException";
  public static final String openConnectionFailed = "CommonException.DatabaseAccessor.OpenConnectionException";
  public static final String closeConnectionFailed = "CommonException.DatabaseAccessor.CloseConnectionException";
  public static final String notConnected = "CommonException.DatabaseAccessor.DatabaseNotConnected";
  public static final String invalidDatabaseType = "CommonException.DatabaseAccessor.InvalidDatabaseType";
  public static final String nullDatabaseType = "CommonException.DatabaseAccessor.NullDatabaseType";
  public static final String noDatabaseUrl = "CommonException.DatabaseAccessor.NoDatabaseURL";
  public static final String noConnectionProperties = "CommonException.DatabaseAccessor.NoConnectionProperties";
  public static final String noUserNameProperty = "CommonException.DatabaseAccessor.NoDatabaseUserNameProperty";
  public static final String noPasswordProperty = "CommonException.DatabaseAccessor.NoDatabasePasswordProperty";
  public static final String noSqlStatement = "CommonException.DatabaseAccessor.NoSQLStatement";
  public static final String emptySqlStatement = "CommonException.DatabaseAccessor.EmptySQLStatement";
  /**
   * Used by executeQuery both when the statement itself fails and when a non-DatabaseException
   * escapes while formatting the result.
   */
  public static final String executeQueryFailed = "CommonException.DatabaseAccessor.ExecuteQueryException";
  public static final String executeUpdateFailed = "CommonException.DatabaseAccessor.ExecuteUpdateException";
  public static final String executeQueryCloseFailed = "CommonException.DatabaseAccessor.ExecuteQueryCloseException";
  public static final String executeUpdateCloseFailed = "CommonException.DatabaseAccessor.ExecuteUpdateCloseException";
  public static final String setAutoCommitFailed = "CommonException.DatabaseAccessor.SetAutoCommitException";
  public static final String resultSetNull = "CommonException.DatabaseAccessor.ResultSetNullException";
  public static final String resultSetCloseFailed = "CommonException.DatabaseAccessor.ResultSetCloseException";
  public static final String iterateResultSetFailed = "CommonException.DatabaseAccessor.IterateThroughResultSetException";
  public static final String parseResultSetFailed = "CommonException.DatabaseAccessor.ParseResultSetException";
  public static final String getMetaDataFailed = "CommonException.DatabaseAccessor.GetResultSetMetaDataException";
  public static final String getColumnCountFailed = "CommonException.DatabaseAccessor.GetResultColumnCountException";
  public static final String getColumnNameFailed = "CommonException.DatabaseAccessor.GetResultColumnNameException";
  public static final String getColumnValueFailed = "CommonException.DatabaseAccessor.GetResultColumnValueException";
  public static final String getOracleColumnValueFailed = "CommonException.DatabaseAccessor.GetOracleResultColumnValueException";
  public static final String getSqlServerColumnValueFailed = "CommonException.DatabaseAccessor.GetSQLServerResultColumnValueException";
  public static final String getLongVarcharValueFailed = "CommonException.DatabaseAccessor.GetLongVarcharValueException";
  public static final String getRowCountFailed = "CommonException.DatabaseAccessor.GetResultRowCountException";
  public static final String csvNullWriter = "CommonException.DatabaseAccessor.CSVFormatterNullWriterException";
  public static final String convertToCsvFailed = "CommonException.DatabaseAccessor.ConvertResultToCSVException";
  public static final String convertToXmlFailed = "CommonException.DatabaseAccessor.ConvertResultToXMLException";
  public static final String convertToJsonFailed = "CommonException.DatabaseAccessor.ConvertResultToJSONException";
  public static final String invalidOutputOption = "CommonException.DatabaseAccessor.InvalidOutoutOptionException";
  /**
   * Used by SqlDatabaseAccessor.execute to wrap any exception from its helpers that is not already
   * a DatabaseException.
   */
  public static final String internalError = "CommonException.DatabaseAccessor.InternalError1";

  /**
   * A fixed serialVersionUID keeps the serialized form compatible as long as the class shape is
   * unchanged, since Java would otherwise compute one from the class structure.
   */
  private static final long serialVersionUID = 1L;

  /**
   * Passes a null key, so instances built this way carry no message key; only subclasses can call
   * it.
   */
  protected DatabaseException()
  {
    super(null);
  }

  public DatabaseException(final String key)
  {
    super(key);
  }

  /**
   * The array is passed up as the full parameter list, for callers that hold more values than the
   * String overloads accept.
   */
  public DatabaseException(final String key, final Object[] parameters)
  {
    super(key, parameters);
  }

  public DatabaseException(final String key, final String p0)
  {
    super(key, p0);
  }

  public DatabaseException(final String key, final String p0, final String p1)
  {
    super(key, p0, p1);
  }

  public DatabaseException(final String key, final String p0, final String p1,
                           final String p2)
  {
    super(key, p0, p1, p2);
  }

  public DatabaseException(final String key, final String p0, final String p1,
                           final String p2, final String p3)
  {
    super(key, p0, p1, p2, p3);
  }

  public DatabaseException(final String key, final String p0, final String p1,
                           final String p2, final String p3, final String p4)
  {
    super(key, p0, p1, p2, p3, p4);
  }

  /**
   * Passes an empty array rather than null, so the superclass gets the cause with a zero-length
   * parameter list.
   */
  public DatabaseException(final String key, final Throwable cause)
  {
    super(key, cause, new Object[0]);
  }

  /**
   * When a caller passes an explicit Object array, as SqlDatabaseAccessor does with new
   * Object[]{e}, Java uses that array directly as the parameters. Here the caught exception
   * becomes parameter 0. With one to five String arguments, the fixed overloads below win over
   * this one, because Java tries non-varargs candidates first.
   */
  public DatabaseException(final String key, final Throwable cause,
                           final Object... parameters)
  {
    super(key, cause, parameters);
  }

  public DatabaseException(final String key, final Throwable cause,
                           final String p0)
  {
    // The single string becomes a one-element array, so it is parameter 0 of the message, the same
    // as in the cause-free (key, p0) form.
    super(key, cause, new Object[] { p0 });
  }

  public DatabaseException(final String key, final Throwable cause,
                           final String p0, final String p1)
  {
    super(key, cause, new Object[]{p0, p1 });
  }

  public DatabaseException(final String key, final Throwable cause,
                           final String p0, final String p1, final String p2)
  {
    super(key, cause, new Object[]{p0, p1, p2 });
  }

  public DatabaseException(final String key, final Throwable cause,
                           final String p0, final String p1, final String p2,
                           final String p3)
  {
    super(key, cause, new Object[]{p0, p1, p2, p3 });
  }

  public DatabaseException(final String key, final Throwable cause,
                           final String p0, final String p1, final String p2,
                           final String p3, final String p4)
  {
    // Five strings are the most the fixed overloads take. Callers with more values use the varargs
    // constructor.
    super(key, cause, new Object[]{p0, p1, p2, p3, p4 });
  }
}
