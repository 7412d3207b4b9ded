package com.dalnonex.common.repository.webservice;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlType;

/**
 * Replaces a record at a given index.
 */
@XmlType(namespace="http://www.vendor.example/services/repository",
                 extensibleAttributes=false, extensibleElements=false)
public final class SeedDataUpdateCommand extends SeedDataCommand implements Serializable
{
    private static final long serialVersionUID = 1L;

    /** The index to change. */
    private int index;

    /** Always public to accommodate de-serializers. */
    public SeedDataUpdateCommand()
    {
    }

    /**
     * @param iIndex The index to change.
     * @param yRowData The data for the row.
     */
    public SeedDataUpdateCommand(int iIndex, byte [] yRowData)
    {
        // The row bytes go to the base command; this class adds only the index of the row they
        // replace, stored without a range check.
        super(yRowData);
        index = iIndex;
    }

    /** @return The index to change. */
    public int getIndex()
    {
        return(index);
    }

    /** @param newValue The new index to change. */
    public void setIndex(int newValue)
    {
        index = newValue;
    }
}
