package com.dalnonex.common.databaseaccessor;

import com.microsoft.sqlserver.jdbc.SQLServerResultSet;

import java.sql.ResultSet;
import java.sql.SQLException;

import microsoft.sql.DateTimeOffset;
import microsoft.sql.Types;

/**
 * This class defines methods for reading data from and summarizing <tt>SQLServerResultSet</tt> objects.
 *
 */
public class SqlServerResultSetReader extends ResultSetReader {
  /**
   * 10 bytes are counted per non-null DATETIMEOFFSET value.
   */
  private static final short SIZE_DATETIME_OFFSET = 10;
  
  /**
   * The default constructor for this <tt>SqlServerResultSetReader</tt> object.
   * 
   * @param resultSet The <tt>SQLServerResultSet</tt> to process.
   * @throws DatabaseException
   */
  public SqlServerResultSetReader(ResultSet resultSet) throws DatabaseException {
    super(resultSet);
  }
  
  /**
   * Returns the string representing the column value parsed from a result set column.
   * @param columnIndex The column index being parsed.
   * @return The string representing the column value. 
   * @throws DatabaseException Thrown if an error occurs parsing the result set data.
   */
  @Override
  protected String getColumnValue(int columnIndex) throws DatabaseException {
    String columnValue = null;
    
    try {
      // Types here is microsoft.sql.Types, not java.sql.Types. Only DATETIMEOFFSET is intercepted.
      switch(metaData.getColumnType(columnIndex)) {
        case Types.DATETIMEOFFSET:
          columnValue = getDateTimeOffsetValue(columnIndex);
          break;
          
        default:
          columnValue = super.getColumnValue(columnIndex);
      }
    } catch(DatabaseException ex) {
      // The base class's DatabaseException is passed through unwrapped.
      throw ex;
    } catch(Exception e) {
      throw new DatabaseException("CommonException.DatabaseAccessor.GetSQLServerResultColumnValueException", e, e);
    }
    
    return columnValue;
  }
  
  /**
   * @param columnIndex
   * @return
   * @throws SQLException
   */
  private String getDateTimeOffsetValue(int columnIndex) throws SQLException {
    String strValue;
    // The cast requires an SQLServerResultSet. Any other type throws ClassCastException, which is
    // wrapped above.
    DateTimeOffset dateTimeOffsetValue = ((SQLServerResultSet)this.resultSet).getDateTimeOffset(columnIndex);
    
    if(dateTimeOffsetValue == null) {
      strValue = null;
    } else {
      byteCount += SIZE_DATETIME_OFFSET;
      // formatTimestamp renders the instant in the JVM default zone, so the output shows the JVM's
      // offset, not the stored offset.
      strValue = formatTimestamp(dateTimeOffsetValue.getTimestamp());
    }
    
    return strValue;
  }
}
