package com.dalnonex.common.databaseaccessor;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;

import oracle.jdbc.OracleResultSet;
import oracle.jdbc.OracleTypes;
import oracle.sql.BFILE;
import oracle.sql.ROWID;
import oracle.sql.TIMESTAMPLTZ;
import oracle.sql.TIMESTAMPTZ;

/**
 * This class defines methods for reading data from and summarizing <tt>OracleResultSet</tt> objects.
 *
 */
public class OracleResultSetReader extends ResultSetReader {
    /**
     * 13 bytes are counted per non-null TIMESTAMP WITH TIME ZONE value.
     */
    private static final short SIZE_TIMESTAMP_TZ = 13;
    /**
     * Not null-checked. It is used only by ROWID and time-zone timestamp conversion.
     */
    private Connection connection;

    /**
     * The default constructor for this <tt>OracleResultSetReader</tt> object.
     *
     * @param resultSet
     *            The <tt>OracleResultSet</tt> to process.
     * @throws DatabaseException
     */
    public OracleResultSetReader(ResultSet resultSet, Connection connection) throws DatabaseException {
        super(resultSet);
        this.connection = connection;
    }

    /**
     * Returns the string representing an Oracle-specific column value parsed from a result set column. If the
     * column type isn't Oracle-specific, then this method passes the column index to the super class'
     * implementation of this method.
     *
     * @param columnIndex
     *            The column index being parsed.
     * @return The string representing the column value.
     * @throws DatabaseException
     *             Thrown if an error occurs parsing the result set data.
     */
    @Override
    protected String getColumnValue(int columnIndex) throws DatabaseException {
        String columnValue = null;

        try {
            // Oracle codes are matched first. Everything else goes to the base switch.
            switch (metaData.getColumnType(columnIndex)) {
                case OracleTypes.TIMESTAMPLTZ:
                    columnValue = getTimestampLtzValue(columnIndex);
                    break;

                case OracleTypes.TIMESTAMPTZ:
                    columnValue = getTimestampTzValue(columnIndex);
                    break;

                case OracleTypes.BFILE:
                    columnValue = getBfileValue(columnIndex);
                    break;

                case OracleTypes.ROWID:
                    columnValue = getOracleRowIdValue(columnIndex);
                    break;

                case OracleTypes.BINARY_FLOAT:
                    columnValue = getFloatValue(columnIndex);
                    break;

                case OracleTypes.BINARY_DOUBLE:
                    columnValue = getDoubleValue(columnIndex);
                    break;

                case OracleTypes.RAW:
                case 2007:
                    columnValue = getBytesValue(columnIndex);
                    break;

                default:
                    // The base class throws only DatabaseException, which the next catch passes
                    // through unwrapped.
                    columnValue = super.getColumnValue(columnIndex);
            }
        } catch (DatabaseException ex) {
            throw ex;
        } catch (Exception e) {
            throw new DatabaseException("CommonException.DatabaseAccessor.GetOracleResultColumnValueException", e, e);
        }

        return columnValue;
    }

    /**
     * @param columnIndex
     * @return
     * @throws SQLException
     */
    private String getBfileValue(int columnIndex) throws SQLException {
        String strValue = null;
        // The cast requires an OracleResultSet. Any other type throws ClassCastException, which is
        // wrapped below.
        BFILE BfileValue = ((OracleResultSet) this.resultSet).getBfile(columnIndex);

        // Rendered as alias, path.separator, name. For example, alias DIR and name a.txt give
        // "DIR:a.txt" on Unix. Nothing is added to byteCount.
        if (BfileValue != null)
            strValue = BfileValue.getDirAlias() + System.getProperty("path.separator") + BfileValue.getName();

        return strValue;
    }

    /**
     * @param columnIndex
     * @return
     * @throws SQLException
     */
    private String getOracleRowIdValue(int columnIndex) throws SQLException {
        String strValue;
        ROWID rowIdValue = ((OracleResultSet) this.resultSet).getROWID(columnIndex);

        // Fetch the string representation of a row identifier.
        if (rowIdValue == null) {
            strValue = null;
        } else {
            // The string form is obtained through the connection.
            strValue = rowIdValue.stringValue(this.connection);
            byteCount += strValue.getBytes().length;
        }

        return strValue;
    }

    /**
     * @param columnIndex
     * @return
     * @throws SQLException
     */
    private String getTimestampLtzValue(int columnIndex) throws SQLException {
        TIMESTAMPLTZ timeStampLtz = ((OracleResultSet) this.resultSet).getTIMESTAMPLTZ(columnIndex);

        if (timeStampLtz == null) {
            return null;
        } else {
            // Counted with the base SIZE_TIMESTAMP of 11, the same as a plain timestamp.
            byteCount += SIZE_TIMESTAMP;
            // Converted with a Calendar in the JVM default zone, then formatted in that zone.
            Timestamp timestampValue = timeStampLtz.timestampValue(this.connection, Calendar.getInstance());
            return formatTimestamp(timestampValue);
        }
    }

    /**
     * @param columnIndex
     * @return
     * @throws SQLException
     */
    private String getTimestampTzValue(int columnIndex) throws SQLException {
        TIMESTAMPTZ timestampTz = ((OracleResultSet) this.resultSet).getTIMESTAMPTZ(columnIndex);

        if (timestampTz == null) {
            return null;
        } else {
            // Counted with the 13-byte SIZE_TIMESTAMP_TZ before conversion.
            byteCount += SIZE_TIMESTAMP_TZ;
            Timestamp timestampValue = timestampTz.timestampValue(this.connection);
            return formatTimestamp(timestampValue);
        }
    }
}
