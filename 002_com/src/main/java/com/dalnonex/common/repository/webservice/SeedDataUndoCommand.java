package com.dalnonex.common.repository.webservice;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlType;

/**
 * Removes a given number of operations from the list of seed data changes.
 */
@XmlType(namespace="http://www.vendor.example/services/repository",
                 extensibleAttributes=false, extensibleElements=false)
public final class SeedDataUndoCommand extends SeedDataCommand implements Serializable
{
    private static final long serialVersionUID = 1L;

    /** The number of change operations to undo. */
    private int count;

    /** Always public to accommodate de-serializers. */
    public SeedDataUndoCommand()
    {
    }

    /**
     * @param iCount The number of commands to undo.
     */
    public SeedDataUndoCommand(int iCount)
    {
        // No row data is carried, so the no-argument base constructor runs. A zero or negative
        // count is not rejected here.
        count = iCount;
    }

    /** @return The number of change operations to undo. */
    public int getCount()
    {
        return(count);
    }

    /** @param newValue The new number of change operations to undo. */
    public void setCount(int newValue)
    {
        count = newValue;
    }
}
