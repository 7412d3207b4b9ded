/*
 * Pairs a name with an optional ItemPropertyValue to form one field of a STRUCT value. The XML
 * constructor requires a name attribute and passes an optional ItemPropertyValue child to that
 * class's XML constructor, which is how the STRUCT case of ItemPropertyValue recurses. equals
 * matches the name and the value, where null matches only null.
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
public class ItemPropertyValueStructField
        implements Serializable
{
    private String name;
    private ItemPropertyValue value;

    private static final long serialVersionUID = 1L;

    /**
     * Leaves name and value null, for the binding to fill in.
     */
    public ItemPropertyValueStructField()
    {
    }

    /**
     * Stores both arguments as given, without null checks.
     */
    public ItemPropertyValueStructField(final String aName, final ItemPropertyValue aValue)
    {
        this.name = aName;
        this.value = aValue;
    }

    public ItemPropertyValueStructField(final XmlNode itemPropertyValueStructFieldNode)
                throws Exception
    {
        // The name is required; all three checks share one message key.
        final NamedNodeMap nnm = itemPropertyValueStructFieldNode.getAttributes();
        if (nnm == null)
            throw new CommonException(
                "CommonException.Maestro.WebService.ItemProperty.StructField.Name");

        final Node aname = nnm.getNamedItem("name");
        if (aname == null)
            throw new CommonException(
                "CommonException.Maestro.WebService.ItemProperty.StructField.Name");

        this.name = aname.getNodeValue();
        if (this.name == null)
            throw new CommonException(
                "CommonException.Maestro.WebService.ItemProperty.StructField.Name");

        // The value child is optional; without it, value stays null.
        final XmlNode valueNode =
            itemPropertyValueStructFieldNode.findChildNodeWithName("ItemPropertyValue");
        if (valueNode != null)
            this.value = new ItemPropertyValue(valueNode);
    }

    public String getName()
    {
        return this.name;
    }

    public void setName(final String name)
    {
        this.name = name;
    }

    public ItemPropertyValue getValue()
    {
        return this.value;
    }

    public void setValue(final ItemPropertyValue value)
    {
        this.value = value;
    }

    @Override
    public boolean equals(final Object obj)
    {
        if ((obj == null) || !(obj instanceof ItemPropertyValueStructField))
            return false;

        final ItemPropertyValueStructField o = (ItemPropertyValueStructField)obj;

        if (this.name == null)
        {
            if (o.name != null)
                return false;
        }
        else if (!this.name.equals(o.name))
            return false;

        if (this.value == null)
        {
            if (o.value != null)
                return false;
        }
        else if (!this.value.equals(o.value))
            return false;

        return true;
    }

    /**
     * Hashes the name only, which is consistent with equals.
     */
    @Override
    public int hashCode()
    {
        return (this.name == null) ? 0 : this.name.hashCode();
    }

    @Override
    public String toString()
    {
        // The nested value's toString is wrapped in brackets, so a nested struct prints its whole
        // tree, limited to 10 elements per level.
        String result = "StructFieldName=" + this.name;
        if (this.value == null)
            result += ", value=[null]";
        else
            result += ", value=[" + this.value.toString() + "]";

        return result;
    }
}
