package com.dalnonex.common.repository.webservice;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlType;

/**
 * Contains access control flags for a grantee: read, write, and use.
 */
@XmlType(namespace="http://www.vendor.example/services/repository", extensibleAttributes=false, extensibleElements=false)
public class AccessControlEntry implements Serializable
{
    /**
     * Serialized forms of this class are read back only while this value matches.
     */
    private static final long serialVersionUID = 1L;

    /**
     * GranteeType.
     */
    private GranteeType granteeType;
    /**
     * GranteeID.
     */
    private long granteeID;
    /**
     * GranteeName.
     */
    private String granteeName;
    /**
     * CanRead.
     */
    private boolean canRead;
    /**
     * CanWrite.
     */
    private boolean canWrite;
    /**
     * CanUse.
     */
    private boolean canUse;

    /**
     * The XFire Aegis binding can create an empty entry through this constructor and then fill it
     * with the setters.
     */
    public AccessControlEntry()
    {
    }

    /**
     * Constructs an AccessControlEntry object with the specified property values.
     *
     * @param   granteeType     The GranteeType for this object.
     * @param   id              The GranteeID for this object.
     * @param   canRead         The CanRead flag.
     * @param   canWrite        The CanWrite flag.
     * @param   canUse          The CanUse flag.
     */
    public AccessControlEntry(GranteeType granteeType, long id, boolean canRead, boolean canWrite, boolean canUse)
    {
        // An entry built by ID leaves granteeName null.
        this.granteeType = granteeType;
        this.granteeID = id;
        this.canRead = canRead;
        this.canWrite = canWrite;
        this.canUse = canUse;
    }

    /**
     * Constructs an AccessControlEntry object with the specified property values.
     *
     * @param   granteeType     The GranteeType for this object.
     * @param   name            The GranteeName for this object.
     * @param   canRead         The CanRead flag.
     * @param   canWrite        The CanWrite flag.
     * @param   canUse          The CanUse flag.
     */
    public AccessControlEntry(GranteeType granteeType, String name, boolean canRead, boolean canWrite,
        boolean canUse)
    {
        // An entry built by name leaves granteeID at its default of 0.
        this.granteeType = granteeType;
        this.granteeName = name;
        this.canRead = canRead;
        this.canWrite = canWrite;
        this.canUse = canUse;
    }

    public GranteeType getGranteeType()
    {
        return granteeType;
    }

    public void setGranteeType(GranteeType value)
    {
        granteeType = value;
    }

    public long getGranteeID()
    {
        return granteeID;
    }

    public void setGranteeID(long value)
    {
        granteeID = value;
    }

    public String getGranteeName()
    {
        return granteeName;
    }

    public void setGranteeName(String value)
    {
        granteeName = value;
    }

    public boolean getCanRead()
    {
        return canRead;
    }

    public void setCanRead(boolean value)
    {
        canRead = value;
    }

    public boolean getCanWrite()
    {
        return canWrite;
    }

    public void setCanWrite(boolean value)
    {
        canWrite = value;
    }

    public boolean getCanUse()
    {
        return canUse;
    }

    /**
     * Sets the CanUse property of this entry to value.
     *
     * @param   value   The value that the CanUse property is to be set to.
     */
    public void setCanUse(boolean value)
    {
        canUse = value;
    }

    @Override
    public String toString()
    {
        // granteeName is not printed. An entry built by name for grantee type T with read only
        // prints as "T 0: read=true, write=false, use=false".
        return granteeType + " " + granteeID + ": read=" + canRead + ", write=" + canWrite + ", use=" + canUse;
    }
}
