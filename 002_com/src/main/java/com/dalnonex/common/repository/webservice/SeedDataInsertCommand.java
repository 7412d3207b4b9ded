package com.dalnonex.common.repository.webservice;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlType;

/**
 * Insert a record at a given index.
 */
@XmlType(namespace="http://www.vendor.example/services/repository",
                 extensibleAttributes=false, extensibleElements=false)
public final class SeedDataInsertCommand extends SeedDataCommand implements Serializable
{
    /**
     * A fixed serial UID keeps previously serialized instances readable after compatible changes
     * to the class.
     */
    private static final long serialVersionUID = 1L;

    /** The index to insert as. */
    private int insertBeforeIndex;

    /** Always public to accommodate de-serializers. */
    public SeedDataInsertCommand()
    {
    }

    /**
     * @param iInsertBeforeIndex The index to insert as.
     * @param yRowData The data for the row.
     */
    public SeedDataInsertCommand(int iInsertBeforeIndex, byte [] yRowData)
    {
        // The row bytes go to the base command's constructor; this class adds only the position to
        // insert before.
        super(yRowData);
        // No range check is made here; any int, including a negative one, is stored as given.
        insertBeforeIndex = iInsertBeforeIndex;
    }

    /** @return The index to insert as. */
    public int getInsertBeforeIndex()
    {
        return(insertBeforeIndex);
    }

    /** @param newValue The new index to insert as. */
    public void setInsertBeforeIndex(int newValue)
    {
        insertBeforeIndex = newValue;
    }
}
