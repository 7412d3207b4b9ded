package com.dalnonex.common.repository.webservice;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlType;

/**
 * Removes a column from all rows in the data set.
 */
@XmlType(namespace="http://www.vendor.example/services/repository",
                 extensibleAttributes=false, extensibleElements=false)
public final class SeedDataRemoveColumnCommand extends SeedDataCommand implements Serializable
{
    private static final long serialVersionUID = 1L;

    /** The column index to remove. */
    private int index;

    /** Always public to accommodate de-serializers. */
    public SeedDataRemoveColumnCommand()
    {
    }

    /**
     * @param iIndex The column index to remove.
     */
    public SeedDataRemoveColumnCommand(int iIndex)
    {
        // This command carries no row data, so the base class's no-argument constructor runs. The
        // index is stored unchecked, and negatives are accepted.
        index = iIndex;
    }

    /** @return The column index to remove. */
    public int getIndex()
    {
        return(index);
    }

    /** @param newValue The column index to remove. */
    public void setIndex(int newValue)
    {
        index = newValue;
    }
}
