package com.dalnonex.common.repository.webservice;

import java.io.Serializable;
import java.util.Arrays;

import org.codehaus.xfire.aegis.type.java5.XmlType;

/**
 * An ACL.
 */
@XmlType(namespace="http://www.vendor.example/services/repository", extensibleAttributes=false, extensibleElements=false)
public class AccessControlList implements Serializable
{
    /**
     * Serialized forms are read back only while this value matches.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The AccessControlEntry objects that define this ACL.
     */
    private AccessControlEntry[] entries;

    /**
     * A null ACL object: An ACL that has no entries.
     */
    public static final AccessControlList NULL = new NullAccessControlList();

    /**
     * Null ACL class.
     */
    @XmlType(namespace="http://www.vendor.example/services/repository", extensibleAttributes=false, extensibleElements=false)
    public static final class NullAccessControlList extends AccessControlList
    {
        /**
         * NULL is a single shared instance whose entries stay null unless set. A setEntries call
         * on it changes it for every holder. Being its own class, it can be recognized by type
         * rather than by content.
         */
        private static final long serialVersionUID = 1L;
    }

    /**
     * Constructs an AccessControlList whose Entries array is null.
     */
    public AccessControlList()
    {
    }

    /**
     * Constructs an AccessControlList whose access control entries are entries.
     *
     * @param   entries     An array of entries that defines the access control entries.
     */
    public AccessControlList(AccessControlEntry... entries)
    {
        // Called with no arguments, the varargs array is empty, not null. The array is stored as
        // passed, so later changes to it by the caller show in this list.
        this.entries = entries;
    }

    /**
     * Gets the Entries[] content of this ACL.
     *
     * @return  Current value of the Entries[] content of this ACL.
     */
    public AccessControlEntry[] getEntries()
    {
        // The stored array itself is returned, so changes made through it alter this list.
        return entries;
    }

    /**
     * Sets the Entries[] content of this ACL.
     *
     * @param   value   New value for the Entries[] content of this ACL.
     */
    public void setEntries(AccessControlEntry[] value)
    {
        entries = value;
    }

    @Override
    public String toString()
    {
        // This prints "null" when entries is null and "[]" when it is empty.
        return Arrays.toString(entries);
    }
}
