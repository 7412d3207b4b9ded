package com.dalnonex.common.repository.webservice;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlType;

/**
 * Simple class for selecting seed data object.
 */
@XmlType(namespace="http://www.vendor.example/services/repository",
                 extensibleAttributes=false, extensibleElements=false)
public class SeedDataSelector implements Serializable
{
    /** Serial version UID for serializable classes. */
    private static final long serialVersionUID = 1L;

    /** The first row to be returned. */
    private int firstRow;

    /** The number of rows to be returned. */
    private int maxRows;

    /** Whether or not the data should be compressed. */
    private boolean compress;

    /** An optional decryption key to use. */
    private String decryptionKey;

    /** @return Whether or not the data should be compressed. */
    public boolean getCompress()
    {
        // Defaults to false when never set.
        return(compress);
    }

    /** @param value The value to set for compress. */
    public void setCompress(boolean value)
    {
        compress = value;
    }

    /** @return The optional decryption key. */
    public String getDecryptionKey()
    {
        return(decryptionKey);
    }

    /** @param value The value to set for decryptionKey. */
    public void setDecryptionKey(String value)
    {
        // The key may be left null. The field is not transient, so Java serialization writes it
        // out with the rest of the object.
        decryptionKey = value;
    }

    /** @return The first row to be returned. */
    public int getFirstRow()
    {
        return(firstRow);
    }

    /** @param value The firstRow value to set. */
    public void setFirstRow(int value)
    {
        // No check is made against negatives or against maxRows; both values are stored exactly as
        // given.
        firstRow = value;
    }

    /** @return The number of rows to be returned. */
    public int getMaxRows()
    {
        // Defaults to 0 when never set. This class gives 0 or a negative value no special meaning.
        return(maxRows);
    }

    /** @param value The maxRows value to set. */
    public void setMaxRows(int value)
    {
        maxRows = value;
    }
}
