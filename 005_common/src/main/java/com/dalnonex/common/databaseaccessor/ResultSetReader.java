package com.dalnonex.common.databaseaccessor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.codehaus.xfire.util.Base64;

/**
 * Wrapper for a result set that can output its contents using different type accessors, counting the
 * bytes read.
 */
public class ResultSetReader
{
	/**
	 * Base number of bytes used in the result set.
	 */
	public static final short BASE_BYTES = 190;
	
	/**
	 * Number of bytes used for object references
	 */
	protected static final short BYTES_OBJECT_REF = 8;
	/**
	 * Number of bytes used for big decimals
	 */
	protected static final short BYTES_BIG_DECIMAL = 32;
	
	/**
	 * Number of bytes used for boolean.
	 */
	protected static final short BYTES_BOOLEAN = 1;
	
	/**
	 * Number of bytes used for int.
	 */
	protected static final short BYTES_INT = 4;
	
	/**
	 * Number of bytes used for long.
	 */
	protected static final short BYTES_LONG = 8;
	
	/**
	 * Number of bytes used for float.
	 */
	public static final short BYTES_FLOAT = 4;
	
	/**
	 * Number of bytes used for double.
	 */
	protected static final short BYTES_DOUBLE = 8;

	/**
	 * Number of bytes used for Date.
	 */
	protected static final short BYTES_DATE = 8;
	
	
	/**
	 * Number of bytes used for Time.
	 */
	protected static final short BYTES_TIME = 8;
	
	
	/**
	 * Number of bytes used for Timestamp.
	 */
	protected static final short BYTES_TIMESTAMP = 11;
	
	protected ResultSet         resultSet     = null;                    // result set to output
	protected ResultSetMetaData metaData      = null;                    // metadata for reads from the result set
	private   int               columnCount   = -1;                      // number of columns in result set
	private   int               rowCount      = -1;                      // number of rows in result set
	/**
	 * Starts at BASE_BYTES, so a result with no rows still reports 190 bytes. Each value read adds
	 * to the total, so reading the rows twice counts them twice.
	 */
	protected long              totalBytes    = BASE_BYTES;              // number of bytes in rows/columns
	
	public ResultSetReader(ResultSet resultSet) throws DatabaseException
	{
		// A null result set is refused here so later methods can use the field without checks.
		if (resultSet == null)
			throw new DatabaseException("CommonException.DatabaseAccessor.ResultSetNullException");
		this.resultSet = resultSet;
	}

	/**
	 * Make sure we have result set metadata to read
	 */
	private ResultSetMetaData getMetaData() throws DatabaseException
	{
		try
		{
			// Fetched once and cached; getColumnNames and getColumnValue read the cached field
			// directly.
			if (metaData == null)
				metaData = resultSet.getMetaData();
		}
		catch (SQLException e)
		{
			throw new DatabaseException("CommonException.DatabaseAccessor.GetResultSetMetaDataException", e);
		}
		return metaData;
	}

	/**
	 * If necessary, retrieve the number of columns to read from the result set.
	 */
	private void ensureColumnCount() throws DatabaseException
	{
		try
		{
			if (columnCount == -1)
				columnCount = getMetaData().getColumnCount();
		}
		catch (SQLException e)
		{
			throw new DatabaseException("CommonException.DatabaseAccessor.GetResultColumnCountException", e);
		}
	}

	/**
	 * If necessary, retrieve the number of rows to read from the result set.
	 */
	private void ensureRowCount() throws DatabaseException
	{
		try
		{
			if (rowCount == -1)
			{
				// Jumping to the last row needs a scrollable result set; on a forward-only one,
				// last() throws. The cursor is put back before the first row, so a later next()
				// starts at row 1. With no rows, getRow() returns 0.
				resultSet.last();
				rowCount = resultSet.getRow();
				resultSet.beforeFirst();
			}
		}
		catch (Exception e)
		{
			throw new DatabaseException("CommonException.DatabaseAccessor.GetResultRowCountException", e);
		}
	}

	/**
	 * Return the column count to read from the result set, retrieving it from the metadata first if
	 * necessary.
	 * @return The number of columns in a row of the result set.
	 * @throws DatabaseException if the metadata or column count is unavailable.
	 */
	public int getColumnCount2()
	{
		ensureColumnCount();
		return columnCount;
	}

	/**
	 * Return the row count to read from the result set, retrieving it first if necessary.
	 * @return The number of rows in the result set.
	 * @throws DatabaseException if the row count cannot be retrieved.
	 */
	public int getRowCount()
	{
		ensureRowCount();
		return rowCount;
	}

	/**
	 * Return column names from the result set.
	 * @throws DatabaseException if the database accessor encounters and exception retrieving the columns names.
	 */
	public String[] getColumnNames() throws DatabaseException
	{
		String[] columnNames = null;
		try
		{
			ensureColumnCount();
			// Returns null rather than an empty array when there are no columns. JDBC column
			// indexes start at 1, hence i + 1.
			if (columnCount > 0)
			{
				columnNames = new String[columnCount];
				for (int i = 0; i < columnCount; i++)
					columnNames[i] = metaData.getColumnName(i + 1);
			}
		}
		catch (SQLException e)
		{
			throw new DatabaseException("CommonException.DatabaseAccessor.GetResultColumnNameException", e);
		}
		return columnNames;
	}

	/**
	 * Get total number of bytes in the result set
	 */
	public long getTotalBytes()
	{
		return totalBytes;
	}
	
	/**
	 * Read every value in the result set, accumulating the byte count.
	 * @throws DatabaseException if the result set cannot be read.
	 */
	public void iterate()
	{
		// This must run first because it also loads metaData, which getColumnValue reads without a
		// check.
		ensureColumnCount();
		try
		{
			// Rewinds so that rows already read are read again; this needs a scrollable result
			// set.
			resultSet.beforeFirst();
			// Values are read only to add their sizes to totalBytes; the strings are discarded.
			while (resultSet.next())
				for (int i = 0; i < columnCount; i++)
					getColumnValue(i + 1);
		}
		catch (DatabaseException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new DatabaseException("CommonException.DatabaseAccessor.IterateThroughResultSetException", e);
		}
	}

	/**
	 * Return the rows from the result set, each row being represented as a Java string array in which each
	 * column is read from the result set (from columns numbered at 1) and converted to a Java object via the
	 * column type.
	 * @return List of Java string arrays, one array per row.
	 * @throws DatabaseException if there is an exception retrieving the rows.
	 */
	public List<String[]> getAllRows() throws DatabaseException
	{
		ensureColumnCount();
		// rowCount is set only by getRowCount. If that has not run, rowCount is -1, and an empty
		// result yields an empty list instead of null.
		if (rowCount == 0)
			return null;

		List<String[]> rows = new ArrayList<String[]>();
		try
		{
			resultSet.beforeFirst();
			while (resultSet.next())
			{
				// Null entries in the row stand for SQL NULL values.
				String[] row = new String[columnCount];
				for (int i = 0; i < columnCount; i++)
					row[i] = getColumnValue(i + 1);
				rows.add(row);
			}
		}
		catch (DatabaseException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new DatabaseException("CommonException.DatabaseAccessor.ParseResultSetException", e);
		}
		return rows;
	}

	/**
	 * Return the Java object value for the result set column using the type of the column.
	 * @param column  The column to read.
	 * @return The Java value for the column.
	 * @throws DatabaseException if the result set is null or there is an exception retrieving the value.
	 */
	protected String getColumnValue(int column) throws DatabaseException
	{
		String value = null;

		try
		{
			// Needs metaData already loaded by ensureColumnCount. Otherwise the null reference
			// fails here and is reported as GetResultColumnValueException.
			int columnType = metaData.getColumnType(column);
			switch (columnType)
			{
				// -- Null object
				case Types.NULL:
					value = null;
					break;

				// -- All "string" types.
				case Types.CHAR:
				case Types.VARCHAR:
					value = getStringValue(column);
					break;

				// -- Long string read from a stream.
				case Types.LONGVARCHAR:
					value = getLongVarcharValue(column);
					break;

				// -- All "unicode string" types.
				case Types.NCHAR:
				case Types.NVARCHAR:
				case Types.LONGNVARCHAR:
					value = getNStringValue(column);
					break;

				// -- All "integer" types.
				case Types.TINYINT:
				case Types.SMALLINT:
				case Types.INTEGER:
					value = getIntValue(column);
					break;

				// -- 64-bit integer.
				case Types.BIGINT:
					value = getLongValue(column);
					break;

				// -- Boolean types.
				case Types.BOOLEAN:
				case Types.BIT:
					value = getBooleanValue(column);
					break;

				// -- Binary types.
				case Types.BINARY:
				case Types.VARBINARY:
				case Types.LONGVARBINARY:
					value = getBytesValue(column);
					break;

				// -- Float value (double precision in JDBC)
				case Types.FLOAT:
					value = getDoubleValue(column);
					break;

				// -- Double float value
				case Types.DOUBLE:
					value = getDoubleValue(column);
					break;
				// REAL is read as a double and counted as 8 bytes, like FLOAT and DOUBLE.
				case Types.REAL:
					value = getDoubleValue(column);
					break;

				// -- Decimal and scientific types.
				case Types.DECIMAL:
				case Types.NUMERIC:
					value = getBigDecimalValue(column);
					break;

				// -- Date and time types.
				case Types.DATE:
					value = getDateValue(column);
					break;
				case Types.TIME:
					value = getTimeValue(column);
					break;
				case Types.TIMESTAMP:
					value = getTimestampValue(column);
					break;

				// -- Object types.
				case Types.BLOB:     { value = getBlobValue(column);     } break;
				case Types.CLOB:     { value = getClobValue(column);     } break;
				case Types.NCLOB:    { value = getNClobValue(column);    } break;
				case Types.DATALINK: { value = getUrlValue(column);      } break;
				case Types.ARRAY:    { value = getArrayValue(column);    } break;
				case Types.STRUCT:   { value = getObjectValue(column);   } break;
				case Types.JAVA_OBJECT: { value = getObjectValue(column); } break;
				case Types.REF:      { value = getRefValue(column);      } break;
				case Types.OTHER:    { value = getObjectValue(column);   } break;
				case Types.ROWID:    { value = getRowIdValue(column);    } break;
				case Types.SQLXML:   { value = getSqlXmlValue(column);   } break;
				// Unlisted types fall back to a type description rather than the value itself.
				default:
					value = getObjectValue(column);
					break;
			}
		}
		catch (Exception e)
		{
			throw new DatabaseException("CommonException.DatabaseAccessor.GetResultColumnValueException", e);
		}
		return value;
	}

	// -- String types

	// 1, 12
	protected String getStringValue(int column) throws SQLException
	{
		String result = resultSet.getString(column);
		
		if (result != null)
		{
			// Counts encoded bytes in the platform default charset, not characters, so multibyte
			// text counts more than its length.
			totalBytes += result.getBytes().length;
		}
		
		return result;
	}

	// -16, -15, -9
	private String getNStringValue(int column) throws SQLException
	{
		String result = resultSet.getNString(column);
		
		if (result != null)
		{
			totalBytes += result.getBytes().length;
		}
		
		return result;
	}    
	
	// -7, 16
	private String getBooleanValue(int column) throws SQLException
	{
		// getBoolean returns false for SQL NULL, so wasNull must be checked before the value is
		// used.
		boolean value = resultSet.getBoolean(column);
		String  result = null;
		
		if (!resultSet.wasNull())
		{
			totalBytes += BYTES_BOOLEAN;			
			result = Boolean.toString(value);
		}
		
		return result;
	}
    
	// -6, 4, 5
	private String getIntValue(int column) throws SQLException
	{
		int value = resultSet.getInt(column);
		
		String result = null;
		
		// Numeric types count a fixed size regardless of digits: 123456 adds 4 bytes although its
		// text is 6 characters.
		if (!resultSet.wasNull())
		{
			result = Integer.toString(value);
			
			totalBytes += BYTES_INT;
		}			
		
		return result;
	}
	
	// -5
	private String getLongValue(int column) throws SQLException
	{
		long value  = resultSet.getLong(column);
		
		String result = null;
		
		if(!resultSet.wasNull())
		{
			result = Long.toString(value);
			
			totalBytes += BYTES_LONG;
		}			
		
		return result;
	}
	
	// 7, 8
	protected String getDoubleValue(int column) throws SQLException
	{
		double  value = resultSet.getDouble(column);    
		
		String result = null;
		
		if(!resultSet.wasNull())
		{
			result = Double.toString(value);
			
			totalBytes += BYTES_DOUBLE;
		}			
		
		return result;
	}
	
	// 6
	protected String getFloatValue(int column) throws SQLException
	{
		float  value = resultSet.getFloat(column);    
		
		String result = null;
		
		if(!resultSet.wasNull())
		{
			result = String.valueOf(value);
			
			totalBytes += BYTES_FLOAT;
		}			
		
		return result;
	}

	// 2, 3
	protected String getBigDecimalValue(int column) throws SQLException
	{
		BigDecimal value = resultSet.getBigDecimal(column);        
		
		String result = null;
		
		// getBigDecimal returns null for SQL NULL, so no wasNull call is needed.
		if (value != null)
		{
			result = value.toString();
			
			totalBytes += BYTES_BIG_DECIMAL;
		}			
		
		return result;
	}
	
	// -4, -3, -2
	protected String getBytesValue(int column) throws SQLException
	{
		byte[] value  = resultSet.getBytes(column);
		
		String result = null;
		
		if (value != null)
		{
			// The raw length is counted, not the Base64 length: 3 bytes encode to 4 characters but
			// add 3.
			result = Base64.encode(value);
			
			totalBytes += value.length;
		}			
		
		return result;
	}
	
	// -1
	private String getLongVarcharValue(int column) throws IOException, SQLException
	{
		InputStream is = null;
		String      result = null;
		
		is = resultSet.getAsciiStream(column);
		
		// The stream is null for SQL NULL, which leaves the result null.
		if(is != null)
		{
			int cbuffer_length = 4096;
			char cbuffer[]= new char[cbuffer_length];
			int len;
			BufferedReader reader = null;            
			
			try
			{
				StringBuilder sb = new StringBuilder();
				// Decoded with the platform default charset, and read in 4096-character chunks
				// until the end of the stream.
				reader = new BufferedReader(new InputStreamReader(is));
				
				while (true)
				{
					len = reader.read(cbuffer,0,cbuffer_length);
					
					if (len == -1) 
						break;
					
					sb.append(cbuffer, 0, len);        
				}
				
				result = sb.toString();
				
				totalBytes += result.getBytes().length;
			}
			catch(Exception e)
			{
				throw new DatabaseException("CommonException.DatabaseAccessor.GetLongVarcharValueException", e);
			}
			finally
			{
				is.close();
				if (reader != null)
					reader.close();
			}
		}
		
		return result;
	}

	// 91
	private String getDateValue(int column) throws SQLException
	{
		Date date = resultSet.getDate(column);
		String result =  formatDate(date);
		return result;
	}
	
	protected String formatDate(Date value) 
	{
		String  result = null;

		if (value != null)
		{
			totalBytes += BYTES_DATE;
			
			// A new formatter is made on each call because SimpleDateFormat is not thread-safe; it
			// formats in the JVM default time zone.
			SimpleDateFormat sdf = new SimpleDateFormat(DbConstants.DATE_FORMAT);
			result = sdf.format(value);	
		}
		
		return result;
	}
	
	// 92
	protected String getTimeValue(int column) throws SQLException
	{
		Time time = resultSet.getTime(column);
		
		String result = null;
		
		if (time != null)
		{
			totalBytes += BYTES_TIME;			
			
			SimpleDateFormat sdf = new SimpleDateFormat(DbConstants.TIME_FORMAT);
			result = sdf.format(time);
		}		
		
		return result;
	}
	
	// 93
	private String getTimestampValue(int column) throws SQLException
	{
		Timestamp timestamp = resultSet.getTimestamp(column);
		String    result = null;
		
		// Counted only for non-null values, like date and time columns.
		if (timestamp != null)
			totalBytes += BYTES_TIMESTAMP;		
		
		result = formatTimestamp(timestamp);
		
		return result;
	}
    
	protected String formatTimestamp(Timestamp timestamp) throws SQLException
	{		
		String result = null;		
		
		if (timestamp != null)
		{			
			// Fractional seconds of the Timestamp are not part of the pattern and are dropped from
			// the output.
			SimpleDateFormat sdf = new SimpleDateFormat(DbConstants.TIMESTAMP_FORMAT);
			result = sdf.format(timestamp);
			
		}
		
		return result;
	}
	
	// 2004
	protected String getBlobValue(int column) throws SQLException
	{
		String str = null;
		
		Blob blob = resultSet.getBlob(column);
		if (blob != null)
		{
			// Reads the whole blob into one array, so its length must fit in an int. Blob
			// positions start at 1.
			byte[] bytes = blob.getBytes(1, (int) blob.length());
			if (bytes != null)
			{
				str = Base64.encode(bytes);
				totalBytes += bytes.length;
			}
		}
		return str;
	}
	
	// 2005
	protected String getClobValue(int column) throws SQLException
	{
		String result = null;
		
		Clob clob = resultSet.getClob(column);
		if (clob != null)
		{
			// Clob positions start at 1. The whole value is read at once, so its length must fit
			// in an int.
			result = clob.getSubString(1, (int) clob.length());
			totalBytes += result.getBytes().length;
		}            
		return result;
	}
    
	// 2011
	private String getNClobValue(int column) throws SQLException
	{
		String  result = null;
		NClob value = resultSet.getNClob(column);
		
		if(value != null)
		{
			result = value.getSubString(1, (int) value.length());
			
			totalBytes += result.getBytes().length;
		}            
		
		return result;
	}
	
	// 70
	private String getUrlValue(int column) throws SQLException
	{
		String result = null;
		
		URL url = resultSet.getURL(column);
		
		if (url != null)
		{					
			result = url.toString();
			
			totalBytes += result.getBytes().length;
		}		
		
		return result;
	}

	// 2006
	protected String getRefValue(int column) throws SQLException
	{   
		String result = null;
		
		Ref ref = resultSet.getRef(column);
		
		if(ref!= null)
		{
			// Yields the SQL type name of the referenced value, not its contents.
			result = ref.getBaseTypeName();            
			
			totalBytes += result.getBytes().length;
		}            
		
		return result;
	}
    
	// -8
	private String getRowIdValue(int column) throws SQLException
	{
		RowId value = resultSet.getRowId(column);
		String result = null;
		
		if (value != null)
		{
			result = value.toString();
			
			totalBytes += result.getBytes().length;
		}            
		
		return result;
	}
   
	// 2009
	private String getSqlXmlValue(int column) throws SQLException
	{
		SQLXML value = resultSet.getSQLXML(column);
		
		String result = null;
		
		if (value != null)
		{		
			result = value.getString();
			
			totalBytes += result.getBytes().length;
		}		
		
		return result;
	}
    
	private String getObjectValue(int column) throws DatabaseException, SQLException
	{
		Object value = resultSet.getObject(column);
		String result = null;
		
		if(value != null)
		{
			// Produces a description of the form "(typeName: className)" and counts a fixed 8
			// bytes whatever the object's size.
			result = '(' + metaData.getColumnTypeName(column) + ": " + value.getClass().getName() + ')';
			
			totalBytes += BYTES_OBJECT_REF;
		}            
		
		return result;
	}

	protected String getArrayValue(int column) throws SQLException
	{
		String result = null;
		
		Array value = resultSet.getArray(column);
		// Placeholder only: array contents are not read and add nothing to totalBytes.
		if (value != null)
			result = "(array)";
		
		return result;
	}
}
