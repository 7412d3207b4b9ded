package com.dalnonex.common.databaseaccessor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.net.URL;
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
 * This class defines methods for reading data from and summarizing <tt>ResultSet</tt> objects.
 *
 */
public class ResultSetReader {
    /**
     * The base size of a result set in bytes.
     */
    public static final short BASE_SIZE = 190;

    /**
     * The size of an Object value in bytes.
     */
    protected static final short SIZE_OBJECT = 8;

    /**
     * The size of a BigDecimal object in bytes.
     */
    protected static final short SIZE_BIG_DECIMAL = 32;

    /**
     * The size of a boolean value in bytes.
     */
    protected static final short SIZE_BOOLEAN = 1;

    /**
     * The size of an int value in bytes.
     */
    protected static final short SIZE_INT = 4;

    /**
     * The size of a double value in bytes.
     */
    protected static final short SIZE_DOUBLE = 8;

    /**
     * The size of a float value in bytes.
     */
    public static final short SIZE_FLOAT = 4;

    /**
     * The size of a date value in bytes.
     */
    protected static final short SIZE_DATE = 8;

    /**
     * The size of a time value in bytes.
     */
    protected static final short SIZE_TIME = 8;

    /**
     * The size of a Ref in bytes.
     */
    protected static final short SIZE_REF = 8;

    /**
     * The size of a timestamp in bytes.
     */
    protected static final short SIZE_TIMESTAMP = 11;

    /**
     * The result set to process.
     */
    protected ResultSet resultSet;

    /**
     * The result set's metadata.
     */
    protected ResultSetMetaData metaData = null;

    /**
     * The number of columns specified in the given resultset.
     */
    private int columnCount = -1;

    /**
     * The number of rows referenced by the given resultset.
     */
    private int rowCount = -1;

    /**
     * The number of bytes required to store the full byte array filled out by this class.
     */
    protected long byteCount = BASE_SIZE;

    /**
     * The default constructor for this <tt>ResultSetReader</tt> object.
     *
     * @param resultSet
     *            The result set to process; the result set cannot be <tt>null</tt>.
     * @throws DatabaseException
     *             Thrown if an invalid result set Is passed as a constructor parameter.
     */
    public ResultSetReader(ResultSet resultSet) throws DatabaseException {
        // Rejected here because every reader method dereferences resultSet without checking it.
        if (resultSet == null)
            throw new DatabaseException(
                    "CommonException.DatabaseAccessor.ResultSetNullException");
        else
            this.resultSet = resultSet;
    }

    /**
     * Returns the metadata for this result set.
     *
     * @return The metadata for this result set.
     * @throws DatabaseException
     */
    private ResultSetMetaData getMetaData() throws DatabaseException {
        try {
            // Metadata is fetched once and cached. getColumnValue reads the metaData field
            // directly, so this must have run first.
            if (metaData == null)
                metaData = resultSet.getMetaData();

            return metaData;
        } catch (SQLException e) {
            throw new DatabaseException(
                    "CommonException.DatabaseAccessor.GetResultSetMetaDataException",
                    e, e);
        }
    }

    /**
     * Loads the column count for the result set.
     *
     * @exception DatabaseException
     *                Thrown if an error occurs reading the column count.
     */
    private void loadColumnCount() throws DatabaseException {
        try {
            // -1 marks "not loaded", so the column count is read at most once. This call also
            // fills the metaData cache.
            if (this.columnCount == -1)
                this.columnCount = this.getMetaData().getColumnCount();
        } catch (SQLException e) {
            throw new DatabaseException(
                    "CommonException.DatabaseAccessor.GetResultColumnCountException",
                    e, e);
        }
    }

    /**
     * Loads the row count for the result set.
     *
     * @exception DatabaseException
     *                Thrown if an error occurs reading the row count.
     */
    private void loadRowCount() throws DatabaseException {
        try {
            // -1 marks "not counted". After the first count the cursor is not moved again by this
            // method.
            if (this.rowCount == -1) {
                // last, getRow and beforeFirst need a scrollable result set. On a forward-only set
                // they throw, which surfaces as GetResultRowCountException. For example, with 25
                // rows last() lands on row 25 and getRow returns 25; with no rows getRow returns
                // 0.
                this.resultSet.last();
                this.rowCount = this.resultSet.getRow();
                // Rewinds so that later iteration starts before the first row again.
                this.resultSet.beforeFirst();
            }
        } catch (Exception e) {
            throw new DatabaseException(
                    "CommonException.DatabaseAccessor.GetResultRowCountException",
                    e, e);
        }
    }

    /**
     * Returns the column count specified by the given result set, or 0 if the result set has no column metadata
     * (e.g., for an update operation).
     *
     * @return The column count for this result set.
     */
    public int getColumnCount() {
        // Declares no checked exception. Failures arrive as unchecked DatabaseException.
        loadColumnCount();
        return this.columnCount;
    }

    /**
     * Returns the row count referenced by the given result set, or 0 if the result set has no rows (e.g., for
     * an update operation).
     *
     * @return The row count for this result set.
     */
    public int getRowCount() {
        loadRowCount();
        return this.rowCount;
    }

    /**
     * Returns an array of all column names specified by the given result set, or NULL if the result set has
     * no columns (e.g., for an update operation).
     *
     * @return The column names for this result set, or <tt>null</tt> if the result set does not contain any column information.
     * @throws DatabaseException Thrown if an error occurs reading the column names.
     */
    public String[] getColumnNames() throws DatabaseException {
        String[] columnNames = null;

        try {
            // Must run before the loop, because it fills metaData, which the loop uses directly.
            this.loadColumnCount();

            if (this.columnCount > 0) {
                columnNames = new String[this.columnCount];

                // Collect the name of each column returned.
                for (int i = 0; i < this.columnCount; i++) {
                    // JDBC columns are 1-based, so array slot i holds column i+1.
                    columnNames[i] = this.metaData.getColumnName(i + 1);
                }
            }
        } catch (SQLException e) {
            throw new DatabaseException(
                    "CommonException.DatabaseAccessor.GetResultColumnNameException",
                    e, e);
        }

        // Returns null, not an empty array, when there are zero columns.
        return columnNames;
    }

    /**
     * Returns the number of bytes counted for the values read from the given result set.
     *
     * @return The byte count for this result set.
     */
    public long getByteCount() {
        // Starts at BASE_SIZE (190) and only grows. It is never reset, so reading the same rows
        // twice counts them twice.
        return byteCount;
    }

    /**
     * Iterates through all rows of the specified result set, reading every column value.
     */
    public void iterateResultSet() {
        // Loads metaData, which getColumnValue uses directly.
        this.loadColumnCount();

        // Now loop through the results and read every column of each row.
        try {
            // Like the row count, rewinding requires a scrollable result set.
            this.resultSet.beforeFirst();

            while (this.resultSet.next()) {
                for (int i = 0; i < this.columnCount; i++) {
                    // Values are discarded. The call exists for its effect on byteCount.
                    this.getColumnValue(i + 1);
                }
            }
        } catch (DatabaseException ex) {
            // A DatabaseException is rethrown unchanged so its message key is not wrapped a second
            // time.
            throw ex;
        } catch (Exception ex) {
            throw new DatabaseException(
                    "CommonException.DatabaseAccessor.IterateThroughResultSetException",
                    ex, ex);
        }
    }

    /**
     * Reads all rows from the result set and returns a list of string arrays representing
     * the column values for each of the rows.
     *
     * @return The list of string arrays representing the result set values, or <tt>null</tt>
     *         if the resultset does not contain any row data.
     * @throws DatabaseException Thrown if an error occurs reading the data from the result set.
     */
    public List<String[]> readRows() throws DatabaseException {
        // The null return below applies only if the row count was loaded earlier and is 0. This
        // method does not load it, so otherwise an empty result set yields an empty list.
        List<String[]> allRows = null;

        // Get the number of columns.
        loadColumnCount();

        // If there are no rows, no sense parsing any
        // values.
        if (rowCount == 0)
            return allRows;

        // Construct container for all of the row data.
        allRows = new ArrayList<String[]>();

        // Now loop through the result set and add any column data for each
        // row read.
        try {
            this.resultSet.beforeFirst();

            // Each row gets a new array, so list entries never share storage.
            while (this.resultSet.next()) {
                // Allocate the array of strings representing the data for each of the columns
                // in the result set.
                String[] columns = new String[this.columnCount];

                // Now loop through all of the column data and construct a string representing the column
                // value being parsed.
                for (int i = 0; i < this.columnCount; i++) {
                    // SQL NULL comes back as a null element, which CsvFormatter writes as \N.
                    columns[i] = this.getColumnValue(i + 1);
                }

                // Add the current row or columns to the result.
                allRows.add(columns);
            }
        } catch (DatabaseException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new DatabaseException("CommonException.DatabaseAccessor.ParseResultSetException", ex, ex);
        }

        return allRows;
    }

    /**
     * Returns the string representing the column value parsed from a result set column.
     *
     * @param columnIndex
     *            The column index being parsed.
     * @return The string representing the column value.
     * @throws DatabaseException
     *             Thrown if an error occurs parsing the result set data.
     */
    protected String getColumnValue(int columnIndex) throws DatabaseException {
        String columnValue = null;

        try {
            // Subclasses switch on their own type codes first and fall back to this method. Any
            // code missed here reaches the default branch.
            switch (metaData.getColumnType(columnIndex)) {
                case Types.BIGINT:
                    columnValue = getLongValue(columnIndex);
                    break;

                case Types.DECIMAL:
                case Types.NUMERIC:
                    columnValue = getBigDecimalValue(columnIndex);
                    break;

                // BIT falls through to BOOLEAN, so it is rendered as "true" or "false".
                case Types.BIT:
                    // Types.BIT is processed as a boolean.
                case Types.BOOLEAN:
                    columnValue = getBooleanValue(columnIndex);
                    break;

                case Types.TINYINT:
                case Types.SMALLINT:
                case Types.INTEGER:
                    columnValue = getIntValue(columnIndex);
                    break;

                // FLOAT is double precision in JDBC, so it is read with getDouble like REAL and
                // DOUBLE.
                case Types.FLOAT:
                case Types.REAL:
                case Types.DOUBLE:
                    columnValue = getDoubleValue(columnIndex);
                    break;

                case Types.CHAR:
                case Types.VARCHAR:
                    columnValue = getStringValue(columnIndex);
                    break;

                // LONGVARCHAR is read as an ASCII stream rather than with getString.
                case Types.LONGVARCHAR:
                    columnValue = getAsciiStreamValue(columnIndex);
                    break;

                case Types.NCHAR:
                case Types.NVARCHAR:
                case Types.LONGNVARCHAR:
                    columnValue = getNStringValue(columnIndex);
                    break;

                case Types.DATE:
                    columnValue = getDateValue(columnIndex);
                    break;

                case Types.TIME:
                    columnValue = getTimeValue(columnIndex);
                    break;

                case Types.TIMESTAMP:
                    columnValue = getTimestampValue(columnIndex);
                    break;

                case Types.BINARY:
                case Types.VARBINARY:
                case Types.LONGVARBINARY:
                    columnValue = getBytesValue(columnIndex);
                    break;

                case Types.BLOB:
                    columnValue = getBlobValue(columnIndex);
                    break;

                case Types.CLOB:
                    columnValue = getClobValue(columnIndex);
                    break;

                case Types.NCLOB:
                    columnValue = getNClobValue(columnIndex);
                    break;

                case Types.DATALINK:
                    columnValue = getUrlValue(columnIndex);
                    break;

                case Types.REF:
                    columnValue = getRefValue(columnIndex);
                    break;

                case Types.ROWID:
                    columnValue = getRowIdValue(columnIndex);
                    break;

                case Types.SQLXML:
                    columnValue = getSqlXmlValue(columnIndex);
                    break;

                case Types.ARRAY:
                    columnValue = getArrayValue(columnIndex);
                    break;

                // The following data types cannot be mapped, read the data as an Object.
                case Types.JAVA_OBJECT:
                case Types.DISTINCT:
                case Types.STRUCT:
                case Types.OTHER:
                    // These types produce a "(typeName: className)" placeholder, not their
                    // contents.
                    columnValue = getObjectValue(columnIndex);
                    break;

                // A NULL type column has no value.
                case Types.NULL:
                    // The driver is not called for this type, and nothing is added to byteCount.
                    columnValue = null;
                    break;

                // Unrecognised type codes also get the placeholder text.
                default:
                    columnValue = getObjectValue(columnIndex);
                    break;
            }
        } catch (Exception e) {
            // Every failure is wrapped here, including a DatabaseException thrown by a helper such
            // as getAsciiStreamValue.
            throw new DatabaseException("CommonException.DatabaseAccessor.GetResultColumnValueException", e, e);
        }

        return columnValue;
    }

    /**
     * @param columnIndex
     * @return
     * @throws SQLException
     */
    protected String getStringValue(int columnIndex) throws SQLException {
        String columnValue = this.resultSet.getString(columnIndex);

        // getBytes() uses the platform default charset, so the count depends on it. For example,
        // "é" counts 2 bytes under UTF-8 and 1 under ISO-8859-1.
        if(columnValue != null)
            byteCount += columnValue.getBytes().length;

        return columnValue;
    }

    /**
     * @param columnIndex
     * @return
     * @throws SQLException
     */
    private String getNStringValue(int columnIndex) throws SQLException {
        String columnValue = this.resultSet.getNString(columnIndex);

        if(columnValue != null)
            byteCount += columnValue.getBytes().length;

        return columnValue;
    }

    /**
     * @param columnIndex
     * @return
     * @throws SQLException
     */
    private String getBooleanValue(int columnIndex) throws SQLException {
        String strValue = null;
        // Primitive getters return false or 0 for SQL NULL. wasNull must be checked right after
        // the get, before any other read on the result set.
        boolean boolValue = this.resultSet.getBoolean(columnIndex);

        // Verify that the current value represents a non-null value.
        if (!this.resultSet.wasNull()) {
            strValue = Boolean.toString(boolValue);
            byteCount += SIZE_BOOLEAN;
        }

        return strValue;
    }

    /**
     * @param columnIndex
     * @return
     * @throws SQLException
     */
    private String getIntValue(int columnIndex) throws SQLException {
        String strvalue = null;
        int intvalue = this.resultSet.getInt(columnIndex);

        // Verify that the current value represents a non-null value.
        if (!this.resultSet.wasNull()) {
            strvalue = Integer.toString(intvalue);
            // TINYINT, SMALLINT and INTEGER all count 4 bytes.
            byteCount += SIZE_INT;
        }

        return strvalue;
    }

    /**
     * @param columnIndex
     * @return
     * @throws SQLException
     */
    private String getLongValue(int columnIndex) throws SQLException {
        String strvalue = null;
        long longvalue = this.resultSet.getLong(columnIndex);

        // Verify that the current value represents a non-null value.
        if (!this.resultSet.wasNull()) {
            strvalue = Long.toString(longvalue);
            // BIGINT is counted with SIZE_DOUBLE, which is also 8 bytes.
            byteCount += SIZE_DOUBLE;
        }

        return strvalue;
    }

    /**
     * @param columnIndex
     * @return
     * @throws SQLException
     */
    protected String getDoubleValue(int columnIndex) throws SQLException {
        double value;
        String strValue = null;

        value = this.resultSet.getDouble(columnIndex);

        // Verify that the current value represents a non-null value.
        if (!this.resultSet.wasNull()) {
            strValue = Double.toString(value);
            byteCount += SIZE_DOUBLE;
        }

        return strValue;
    }

    /**
     * @param columnIndex
     * @return
     * @throws SQLException
     */
    protected String getFloatValue(int columnIndex) throws SQLException {
        float value;
        String strValue = null;

        value = this.resultSet.getFloat(columnIndex);

        // Verify that the current value represents a non-null value.
        if (!this.resultSet.wasNull()) {
            strValue = Float.toString(value);
            byteCount += SIZE_FLOAT;
        }

        return strValue;
    }

    /**
     * @param columnIndex
     * @return
     * @throws SQLException
     */
    protected String getBigDecimalValue(int columnIndex) throws SQLException {
        BigDecimal value = this.resultSet.getBigDecimal(columnIndex);

        if (value == null)
            return null;
        else {
            // A fixed 32 bytes is counted regardless of precision.
            byteCount += SIZE_BIG_DECIMAL;
            return value.toString();
        }
    }

    /**
     * @param columnIndex
     * @return
     * @throws SQLException
     */
    protected String getBytesValue(int columnIndex) throws SQLException {
        byte[] value = this.resultSet.getBytes(columnIndex);

        if (value == null)
            return null;
        else {
            // The raw byte length is counted, not the Base64 length. For example, 3 bytes count 3
            // but encode as 4 characters.
            byteCount += value.length;
            return Base64.encode(value);
        }
    }

    /**
     * @param columnIndex
     * @return
     * @throws IOException
     * @throws SQLException
     */
    private String getAsciiStreamValue(int columnIndex) throws IOException, SQLException {
        String strValue = null;
        // The ASCII stream is decoded with InputStreamReader's default charset.
        InputStream inputStream = this.resultSet.getAsciiStream(columnIndex);

        if (inputStream != null) {
            int charsRead;
            // Only charsRead characters are appended, so a short final read adds no stale buffer
            // content.
            char buffer[] = new char[4096];
            BufferedReader bufReader = null;

            try {
                // Reserve space for the string.
                StringBuilder textValue = new StringBuilder();

                // Construct the reader for the stream.
                bufReader = new BufferedReader(new InputStreamReader(inputStream));

                // Read the data from the stream into the input buffer and append
                // only the characters actually read.
                while ((charsRead = bufReader.read(buffer, 0, 4096)) != -1)
                    textValue.append(buffer, 0, charsRead);

                // Convert the string builder object to a string and add to the byte total.
                strValue = textValue.toString();
                byteCount += strValue.getBytes().length;
            } catch (Exception e) {
                // This wrap is caught again in getColumnValue and wrapped once more.
                throw new DatabaseException("CommonException.DatabaseAccessor.GetLongVarcharValueException", e, e);
            } finally {
                // Release the stream resources.
                inputStream.close();

                if (bufReader != null)
                    bufReader.close();
            }
        }

        return strValue;
    }

    /**
     * @param columnIndex
     * @return
     * @throws SQLException
     */
    private String getDateValue(int columnIndex) throws SQLException {
        return formatDate(resultSet.getDate(columnIndex));
    }

    /**
     * This method formats a date value as a date string.
     *
     * @param dateValue A date value retrieved from the result set.
     * @return The string representation of the date value parsed from the result set.
     */
    protected String formatDate(Date dateValue) {
        if (dateValue == null) {
            return null;
        } else {
            // The byte count is added inside formatDate, so every caller of formatDate is counted.
            byteCount += SIZE_DATE;
            // A new formatter is built per call because SimpleDateFormat instances are not
            // thread-safe. Output uses the JVM default time zone.
            SimpleDateFormat sdf = new SimpleDateFormat(DatabaseAccessorConstants.DATE_FORMAT);
            return sdf.format(dateValue);
        }
    }

    /**
     * @param columnIndex
     * @return
     * @throws SQLException
     */
    protected String getTimeValue(int columnIndex) throws SQLException {
        Time timeValue = resultSet.getTime(columnIndex);

        if (timeValue == null) {
            return null;
        } else {
            byteCount += SIZE_TIME;
            SimpleDateFormat sdf = new SimpleDateFormat(DatabaseAccessorConstants.TIME_FORMAT);
            return sdf.format(timeValue);
        }
    }

    /**
     * @param columnIndex
     * @return
     * @throws SQLException
     */
    private String getTimestampValue(int columnIndex) throws SQLException {
        Timestamp timestampValue = resultSet.getTimestamp(columnIndex);
        if (timestampValue != null) {
            byteCount += SIZE_TIMESTAMP;
        }
        return formatTimestamp(timestampValue);
    }

    /**
     * This method formats a java.sql.Timestamp value as a timestamp string.
     *
     * @param timestampValue A timestamp value retrieved from the result set.
     * @return The string representation of the timestamp value parsed from the result set.
     */
    protected String formatTimestamp(Timestamp timestampValue) throws SQLException {
        // Adds nothing to byteCount; callers count timestamps themselves. The pattern drops
        // fractional seconds and appends the JVM zone offset, such as +0000.
        if (timestampValue == null) {
            return null;
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat(DatabaseAccessorConstants.TIMESTAMP_FORMAT);
            return sdf.format(timestampValue);
        }
    }

    /**
     * @param columnIndex
     * @return
     * @throws SQLException
     */
    protected String getBlobValue(int columnIndex) throws SQLException {
        String strValue = null;
        Blob blobValue = resultSet.getBlob(columnIndex);

        // Fetch the BLOB value from the result set as a binary array and
        // add the size of the binary array to the total byte count returned
        // by the statement.
        if (blobValue != null) {
            // BLOB positions start at 1, so this reads from the first byte for the full length.
            byte[] binArray = blobValue.getBytes(1, (int) blobValue.length());

            if (binArray != null) {
                strValue = Base64.encode(binArray);
                // The raw binary length is counted, not the Base64 text length.
                byteCount += binArray.length;
            }
        }

        return strValue;
    }

    /**
     * @param columnIndex
     * @return
     * @throws SQLException
     */
    protected String getClobValue(int columnIndex) throws SQLException {
        Clob clobValue = this.resultSet.getClob(columnIndex);

        if (clobValue == null)
            return null;
        else {
            // CLOB positions start at 1, so the whole value is read into memory at once.
            String strValue = clobValue.getSubString(1, (int) clobValue.length());
            byteCount += strValue.getBytes().length;
            return strValue;
        }
    }

    /**
     * @param columnIndex
     * @return
     * @throws SQLException
     */
    private String getNClobValue(int columnIndex) throws SQLException {
        NClob nclobValue = this.resultSet.getNClob(columnIndex);

        if (nclobValue == null)
            return null;
        else {
            String strValue = nclobValue.getSubString(1, (int) nclobValue.length());
            byteCount += strValue.getBytes().length;
            return strValue;
        }
    }

    /**
     * @param columnIndex
     * @return
     * @throws SQLException
     */
    private String getUrlValue(int columnIndex) throws SQLException {
        String strValue;
        URL URLValue = resultSet.getURL(columnIndex);

        if (URLValue == null) {
            strValue = null;
        } else {
            strValue = URLValue.toString();
            byteCount += strValue.getBytes().length;
        }

        return strValue;
    }

    /**
     * @param columnIndex
     * @return
     * @throws SQLException
     */
    protected String getRefValue(int columnIndex) throws SQLException {
        Ref refValue = this.resultSet.getRef(columnIndex);

        if (refValue == null)
            return null;
        else {
            // Attempt to fetch the name of the base type.
            String strValue = refValue.getBaseTypeName();
            // Produces the referenced type's name, not the referenced value.
            byteCount += strValue.getBytes().length;
            return strValue;
        }
    }

    /**
     * @param columnIndex
     * @return
     * @throws SQLException
     */
    private String getRowIdValue(int columnIndex) throws SQLException {
        String strValue;
        RowId rowIdValue = resultSet.getRowId(columnIndex);

        // Fetch the string representation of a row identifier.
        if (rowIdValue == null) {
            strValue = null;
        } else {
            strValue = rowIdValue.toString();
            byteCount += strValue.getBytes().length;
        }

        return strValue;
    }

    /**
     * @param columnIndex
     * @return
     * @throws SQLException
     */
    private String getSqlXmlValue(int columnIndex) throws SQLException {
        SQLXML sqlxml = this.resultSet.getSQLXML(columnIndex);

        if (sqlxml == null)
            return null;
        else {
            String strValue = sqlxml.getString();
            byteCount += strValue.getBytes().length;
            return strValue;
        }
    }

    /**
     * @param columnIndex
     * @return
     * @throws SQLException
     * @throws DatabaseException
     */
    private String getObjectValue(int columnIndex) throws DatabaseException, SQLException {
        String strValue = null;
        Object objectValue = this.resultSet.getObject(columnIndex);

        if (objectValue != null) {
            // Example: a column typed "uuid" that returns java.util.UUID yields "(uuid:
            // java.util.UUID)". A flat 8 bytes is counted whatever the object.
            strValue = "(" + metaData.getColumnTypeName(columnIndex) + ": " + objectValue.getClass().getName() + ")";
            byteCount += SIZE_OBJECT;
        }

        return strValue;
    }

    /**
     * @param columnIndex
     * @return
     * @throws SQLException
     */
    protected String getArrayValue(int columnIndex) throws SQLException {
        String strValue = null;
        java.sql.Array arrayValue = this.resultSet.getArray(columnIndex);

        // Arrays give a fixed "(array)" and add nothing to byteCount.
        if (arrayValue != null)
            strValue = "(array)";

        return strValue;
    }
}
