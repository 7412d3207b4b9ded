/*
 * Selects which object properties a repository query response should carry, using seventeen
 * boolean inclusion flags plus an inclusive and an exclusive XPath string. A caller either starts
 * from a new object, where every flag is false, and turns flags on with the setters, or starts
 * from all() and turns flags off. Nothing in the class reads the XPath strings; they are only
 * stored and handed back through their getter and setter pair.
 */
package com.dalnonex.common.repository.webservice;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlType;

/**
 * Identifies the object properties that are to be included in responses to repository service queries.
 *
 * All properties default to non-inclusion, so every property of a new AttrList object
 * is initially non-included.
 */
@XmlType(namespace="http://www.vendor.example/services/repository", extensibleAttributes=false, extensibleElements=false)
public class AttrList implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * Each flag is a plain field with a getter and setter pair below, so the XFire Aegis bean
     * mapping sees one property per flag.
     */
    private boolean includeID;
    private boolean includeType;
    private boolean includeName;
    private boolean includeUid;
    private boolean includeOwner;
    private boolean includeParentUid;
    private boolean includeACL;
    private boolean includeEffectivePermissions;
    private boolean includeCreatedDateTime;
    private boolean includeLastModifiedDateTime;
    private boolean includeAttributes;
    private boolean includeBody;
    private boolean includeReferences;
    private boolean includeTipText;
    private boolean includeBinaryData;
    private boolean includeDescription;
    private boolean includeReferenceNames;
    /**
     * Both XPath strings start as null, and all() leaves them null, so a list made by all()
     * carries no XPath value.
     */
    private String inclusiveXPath;
    private String exclusiveXPath;

    /**
     * Boolean properties use a get prefix rather than is; JavaBeans accepts both forms for
     * boolean, so each pair is still treated as one readable and writable property.
     */
    public boolean getIncludeID()
    {
        return includeID;
    }

    public void setIncludeID(boolean value)
    {
        includeID = value;
    }

    public boolean getIncludeType()
    {
        return includeType;
    }

    public void setIncludeType(boolean value)
    {
        includeType = value;
    }

    public boolean getIncludeName()
    {
        return includeName;
    }

    public void setIncludeName(boolean value)
    {
        includeName = value;
    }

    public boolean getIncludeUid()
    {
        return includeUid;
    }

    public void setIncludeUid(boolean value)
    {
        includeUid = value;
    }

    public boolean getIncludeOwner()
    {
        return includeOwner;
    }

    public void setIncludeOwner(boolean value)
    {
        includeOwner = value;
    }

    public boolean getIncludeParentUid()
    {
        return includeParentUid;
    }

    public void setIncludeParentUid(boolean value)
    {
        includeParentUid = value;
    }

    public boolean getIncludeACL()
    {
        return includeACL;
    }

    public void setIncludeACL(boolean value)
    {
        includeACL = value;
    }

    public boolean getIncludeEffectivePermissions()
    {
        return includeEffectivePermissions;
    }

    public void setIncludeEffectivePermissions(boolean value)
    {
        includeEffectivePermissions = value;
    }

    public boolean getIncludeCreatedDateTime()
    {
        return includeCreatedDateTime;
    }

    public void setIncludeCreatedDateTime(boolean value)
    {
        includeCreatedDateTime = value;
    }

    public boolean getIncludeLastModifiedDateTime()
    {
        return includeLastModifiedDateTime;
    }

    public void setIncludeLastModifiedDateTime(boolean value)
    {
        includeLastModifiedDateTime = value;
    }

    public boolean getIncludeAttributes()
    {
        return includeAttributes;
    }

    public void setIncludeAttributes(boolean value)
    {
        includeAttributes = value;
    }

    public boolean getIncludeBody()
    {
        return includeBody;
    }

    public void setIncludeBody(boolean value)
    {
        includeBody = value;
    }

    public boolean getIncludeReferences()
    {
        return includeReferences;
    }

    public void setIncludeReferences(boolean value)
    {
        includeReferences = value;
    }

    public boolean getIncludeTipText()
    {
        return includeTipText;
    }

    public void setIncludeTipText(boolean value)
    {
        includeTipText = value;
    }

    public boolean getIncludeBinaryData()
    {
        return includeBinaryData;
    }

    public void setIncludeBinaryData(boolean value)
    {
        includeBinaryData = value;
    }

    public boolean getIncludeDescription()
    {
        return includeDescription;
    }

    public void setIncludeDescription(boolean value)
    {
        includeDescription = value;
    }

    public boolean getIncludeReferenceNames()
    {
        return includeReferenceNames;
    }

    public void setIncludeReferenceNames(boolean value)
    {
        includeReferenceNames = value;
    }

    /**
     * The XPath accessors only store and return the string, with no validation, so a malformed or
     * empty expression passes through this class unchanged.
     */
    public String getInclusiveXPath()
    {
        return inclusiveXPath;
    }

    public void setInclusiveXPath(String value)
    {
        inclusiveXPath = value;
    }

    public String getExclusiveXPath()
    {
        return exclusiveXPath;
    }

    public void setExclusiveXPath(String value)
    {
        exclusiveXPath = value;
    }

    /**
     * Constructs an AttrList that includes all properties.
     *
     * @return  The constructed AttrList.
     */
    public static AttrList all()
    {
        // all() writes the fields directly instead of calling the setters, which gives the same
        // result because each setter only assigns its field.
        AttrList al = new AttrList();
        // Every one of the seventeen flags is set true here. A new flag has to be added in three
        // places, as a getter and setter pair, in this method and in toString, or all() will
        // quietly leave it false and toString will not show it.
        al.includeACL = true;
        al.includeAttributes = true;
        al.includeBody = true;
        al.includeCreatedDateTime = true;
        al.includeDescription = true;
        al.includeEffectivePermissions = true;
        al.includeID = true;
        al.includeBinaryData = true;
        al.includeLastModifiedDateTime = true;
        al.includeName = true;
        al.includeOwner = true;
        al.includeParentUid = true;
        al.includeReferenceNames = true;
        al.includeReferences = true;
        al.includeTipText = true;
        al.includeType = true;
        al.includeUid = true;
        return al;
    }

    /**
     * Prints only the seventeen flags, in an order unlike the field declarations, and leaves out
     * both XPath strings. Two lists that differ only in their XPath values therefore print the
     * same; for example, all() prints every flag as true whatever XPath is later set.
     */
    @Override
    public String toString()
    {
        return "[includeAttributes=" + includeAttributes +
            ", includeBody=" + includeBody +
            ", includeCreatedDateTime=" + includeCreatedDateTime +
            ", includeID=" + includeID +
            ", includeLastModifiedDateTime=" + includeLastModifiedDateTime +
            ", includeName=" + includeName +
            ", includeUid=" + includeUid +
            ", includeOwner=" + includeOwner +
            ", includeParentUid=" + includeParentUid +
            ", includeACL=" + includeACL +
            ", includeEffectivePermissions=" + includeEffectivePermissions +
            ", includeType=" + includeType +
            ", includeReferences=" + includeReferences +
            ", includeTipText=" + includeTipText +
            ", includeDescription=" + includeDescription +
            ", includeBinaryData=" + includeBinaryData +
            ", includeReferenceNames=" + includeReferenceNames + "]";
    }
}
