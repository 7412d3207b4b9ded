/*
 * Holds one named item property, built either empty or from an XML element: its name, whether it
 * may be set, its content type, whether it is CUSTOM or SYSTEM, and an optional typed value. The
 * XML constructor reads the name, isSettable, contentType and type attributes. It then passes an
 * optional ItemPropertyValue child element to ItemPropertyValue's own XML constructor, which can
 * recurse into arrays and structs. A missing or unparseable required attribute raises
 * CommonException with a message key, wrapping the parse error and the offending text when there
 * is one. The no-arg constructor and getter/setter pairs give the XFire Aegis binding a bean shape
 * to fill and read.
 */
package com.dalnonex.common.maestro.webservice;

import com.dalnonex.common.exceptions.CommonException;
import com.dalnonex.common.xml2.XmlNode;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlType;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

@XmlType(extensibleAttributes = false, extensibleElements = false,
    namespace = "http://webservice.maestro.dalnonex.com")
public class ItemProperty
        implements Serializable
{
    private String name;
    private boolean settable;
    /**
     * Null after the no-arg constructor, but never null after the XML constructor, which falls
     * back to ANY when the attribute is absent; toString prints null as "none".
     */
    private MaestroPropertyContentType contentType;
    private ItemPropertyType propertyType;
    /**
     * Null when no ItemPropertyValue child was present or none has been set.
     */
    private ItemPropertyValue propertyValue;

    private static final long serialVersionUID = 1L;

    /**
     * Defaults to a settable CUSTOM property with no content type and no value; name stays null
     * until setName is called.
     */
    public ItemProperty()
    {
        this.propertyType = ItemPropertyType.CUSTOM;
        this.propertyValue = null;
        this.settable = true;
        this.contentType = null;
    }

    /**
     * The element must carry name and type attributes; contentType, isSettable and the value child
     * are optional.
     */
    public ItemProperty(final XmlNode itemPropertyNode)
                throws Exception
    {
        final NamedNodeMap nnm = itemPropertyNode.getAttributes();
        if (nnm == null)
            throw new CommonException("CommonException.Maestro.WebService.ItemProperty.Name");

        // All three name checks throw the same message key, so the key alone does not say whether
        // the attribute map, the attribute or its value was missing.
        final Node aname = nnm.getNamedItem("name");
        if (aname == null)
            throw new CommonException("CommonException.Maestro.WebService.ItemProperty.Name");

        this.name = aname.getNodeValue();
        if (this.name == null)
            throw new CommonException("CommonException.Maestro.WebService.ItemProperty.Name");

        // An absent attribute means settable; a present one goes through Boolean.parseBoolean, so
        // "TRUE" gives true while "yes" or "1" give false.
        final Node aissettable = nnm.getNamedItem("isSettable");
        this.settable = ((aissettable == null) || (aissettable.getNodeValue() == null))
            ? true : Boolean.parseBoolean(aissettable.getNodeValue());

        // valueOf matches enum constant names exactly, so "ANY" parses but "any" lands in the
        // catch below.
        final Node acontentType = nnm.getNamedItem("contentType");
        try
        {
            this.contentType = ((acontentType == null) || (acontentType.getNodeValue() == null))
                ? MaestroPropertyContentType.ANY
                : MaestroPropertyContentType.valueOf(acontentType.getNodeValue());
        }
        catch (final Throwable e)
        {
            // acontentType is non-null here, because the null branch of the conditional cannot
            // throw.
            throw new CommonException(
                "CommonException.Maestro.WebService.ItemProperty.ContentType.Invalid", e,
                new Object[] { acontentType.getNodeValue() });
        }

        // Unlike contentType, type has no default and must be present.
        final Node atype = nnm.getNamedItem("type");
        if ((atype == null) || (atype.getNodeValue() == null))
            throw new CommonException("CommonException.Maestro.WebService.ItemProperty.Type.Missing");

        try
        {
            this.propertyType = ItemPropertyType.valueOf(atype.getNodeValue());
        }
        catch (final Throwable e)
        {
            throw new CommonException(
                "CommonException.Maestro.WebService.ItemProperty.Type.Invalid", e,
                new Object[] { atype.getNodeValue() });
        }

        // When the child is absent, propertyValue keeps its field default of null.
        final XmlNode valueNode = itemPropertyNode.findChildNodeWithName("ItemPropertyValue");
        if (valueNode != null)
            this.propertyValue = new ItemPropertyValue(valueNode);
    }

    public String getName()
    {
        return this.name;
    }

    public void setName(final String name)
    {
        this.name = name;
    }

    public boolean getIsSettable()
    {
        return this.settable;
    }

    public void setIsSettable(final boolean settable)
    {
        this.settable = settable;
    }

    public MaestroPropertyContentType getPropertyContentType()
    {
        return this.contentType;
    }

    public void setPropertyContentType(final MaestroPropertyContentType contentType)
    {
        this.contentType = contentType;
    }

    public ItemPropertyType getPropertyType()
    {
        return this.propertyType;
    }

    public void setPropertyType(final ItemPropertyType propertyType)
    {
        this.propertyType = propertyType;
    }

    public ItemPropertyValue getPropertyValue()
    {
        return this.propertyValue;
    }

    public void setPropertyValue(final ItemPropertyValue propertyValue)
    {
        this.propertyValue = propertyValue;
    }

    /**
     * All five fields must match; name and value match null only to null, and enums are compared
     * by identity.
     */
    @Override
    public boolean equals(final Object obj)
    {
        if ((obj == null) || !(obj instanceof ItemProperty))
            return false;

        final ItemProperty o = (ItemProperty)obj;

        if (this.name == null)
        {
            if (o.name != null)
                return false;
        }
        else if (!this.name.equals(o.name))
            return false;

        if (this.settable != o.settable)
            return false;

        if (this.contentType != o.contentType)
            return false;

        if (this.propertyType != o.propertyType)
            return false;

        if (this.propertyValue == null)
        {
            if (o.propertyValue != null)
                return false;
        }
        else if (!this.propertyValue.equals(o.propertyValue))
            return false;

        return true;
    }

    /**
     * The value is left out so the hash depends only on fields whose hashing is defined here.
     */
    @Override
    public int hashCode()
    {
        // Folds each hashed field with multiplier 31; for example a null name, settable true and
        // both enums null give ((0*31+1)*31+0)*31+0 = 961.
        int result = (this.name == null) ? 0 : this.name.hashCode();
        result = 31 * result + (this.settable ? 1 : 0);
        // Enum hashCode is identity-based, so these hashes can differ between JVM runs and should
        // not be stored.
        result = 31 * result + ((this.contentType == null) ? 0 : this.contentType.hashCode());
        result = 31 * result + ((this.propertyType == null) ? 0 : this.propertyType.hashCode());
        return result;
    }

    @Override
    public String toString()
    {
        // The value part is appended only when a value is present.
        String result = "propertyType=" + this.propertyType;
        result += ", name=" + this.name;
        result += ", settable=" + this.settable;
        result +=
            ", contentType="
                + ((this.contentType == null) ? "none" : this.contentType.toString());
        result += ", propertyType=" + this.propertyType;

        if (this.propertyValue != null)
            result += ", propertyValue=" + this.propertyValue.toString();

        return result;
    }
}
