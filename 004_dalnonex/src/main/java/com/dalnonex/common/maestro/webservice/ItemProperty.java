/*
 * Describes one named property of a running item: whether it can be set, its content type, its
 * property type and an optional value. The XML constructor checks the attributes in a fixed order
 * and throws CommonException when the name or type is missing or when the content type or type is
 * not a known constant. The equals method compares all five fields. The hashCode method uses four
 * of them, so objects that are equal still have equal hashes.
 */
package com.dalnonex.common.maestro.webservice;

import com.dalnonex.common.exceptions.CommonException;
import com.dalnonex.common.xml.XmlNode;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlType;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Properties of any running Item.
 * 
 * NB: A missing contentType attribute is read as "ANY".
 */
@XmlType(extensibleAttributes = false, extensibleElements = false, namespace = "http://webservice.maestro.dalnonex.com")
public class ItemProperty implements Serializable
{
    private String m_name;
    private boolean m_isSettable;
    private MaestroPropertyContentType m_propertyContentType;
    private ItemPropertyType m_propertyType;
    private ItemPropertyValue m_propertyValue; // Null iff not present.

    private static final long serialVersionUID = 1L;

    /**
     * Unlike the XML path, which reads a missing content type as ANY, this leaves the content type
     * null. The type defaults to CUSTOM and the property is settable.
     */
    public ItemProperty()
    {
        m_propertyType = ItemPropertyType.CUSTOM;

        m_propertyValue = null;
        m_isSettable = true;
        m_propertyContentType = null;
    }

    public ItemProperty(XmlNode xnItemProperty) throws Exception
    {
        NamedNodeMap NMany = xnItemProperty.getAttributes();
        Node NAttribute = null;

        // A missing attribute map is reported with the same key as a missing name, since without
        // it no name can be read.
        if (NMany == null)
            throw new CommonException("CommonException.Maestro.WebService.ItemProperty.Name");

        //
        // Process Attributes:
        //

        NAttribute = NMany.getNamedItem("name");

        if (NAttribute != null)
            m_name = NAttribute.getNodeValue();

        if (m_name == null)
            throw new CommonException("CommonException.Maestro.WebService.ItemProperty.Name");

        NAttribute = NMany.getNamedItem("isSettable");

        // A missing attribute gives true. When it is present, parseBoolean returns true only for
        // "true" in any case, so a value such as "yes" gives false.
        m_isSettable = ((NAttribute != null) && (NAttribute.getNodeValue() != null))
                ? Boolean.parseBoolean(NAttribute.getNodeValue())
                : true;

        NAttribute = NMany.getNamedItem("contentType");

        try
        {
            // The valueOf lookup is case-sensitive; a name that does not match exactly is wrapped
            // with its raw text.
            m_propertyContentType = ((NAttribute != null) && (NAttribute.getNodeValue() != null))
                    ? MaestroPropertyContentType.valueOf(NAttribute.getNodeValue())
                    : MaestroPropertyContentType.ANY;
        }
        catch (Throwable err)
        {
            // The catch can only run when valueOf ran, which needs the attribute to be present, so
            // NAttribute is not null here.
            throw new CommonException ("CommonException.Maestro.WebService.ItemProperty.ContentType.Invalid", err, new Object[] { NAttribute.getNodeValue() });
        }

        NAttribute = NMany.getNamedItem("type");

        if (NAttribute == null)
            throw new CommonException("CommonException.Maestro.WebService.ItemProperty.Type.Missing");

        String sRequiredType = NAttribute.getNodeValue();
        if (sRequiredType == null)
            throw new CommonException("CommonException.Maestro.WebService.ItemProperty.Type.Missing");

        try
        {
            // Case-sensitive, with no uppercasing, unlike the type lookup in ItemInformation.
            m_propertyType = ItemPropertyType.valueOf(sRequiredType);
        }
        catch (Throwable err)
        {
            throw new CommonException("CommonException.Maestro.WebService.ItemProperty.Type.Invalid", err, new Object[] { sRequiredType });
        }

        //
        // Optional property value subelement:
        //

        XmlNode xnItemPropertyValue = xnItemProperty.findChild("ItemPropertyValue");

        // Parsing of the value is left to ItemPropertyValue, and its exceptions propagate. Without
        // this child element the value stays null.
        if (xnItemPropertyValue != null)
            m_propertyValue = new ItemPropertyValue(xnItemPropertyValue);
    }

    public String getName() { return m_name; }
    public void setName(String newName) { m_name = newName; }

    public boolean getIsSettable() { return m_isSettable; }
    public void setIsSettable(boolean isSettable) { m_isSettable = isSettable; }

    public MaestroPropertyContentType getPropertyContentType() { return m_propertyContentType; }
    public void setPropertyContentType(MaestroPropertyContentType newRequiredValueType) { m_propertyContentType = newRequiredValueType; }

    public ItemPropertyType getPropertyType() { return m_propertyType; }
    public void setPropertyType(ItemPropertyType newPropertyType) { m_propertyType = newPropertyType; }

    public ItemPropertyValue getPropertyValue() { return m_propertyValue; }
    public void setPropertyValue(ItemPropertyValue newValue) { m_propertyValue = newValue; }

    /**
     * Equals compares all fields, including the values.
     * 
     * @param obj Other object.
     * @return True if values and all other fields are equal, false if != or the other object is null or not of this type.
     */
    @Override
    public boolean equals(Object obj)
    {
        // Because the check uses instanceof, an instance of a subclass can compare equal to this
        // object.
        if (obj == null || (obj instanceof ItemProperty) == false)
            return false;

        ItemProperty props = (ItemProperty) obj;

        // Two null names count as equal.
        if (this.m_name == null)
        {
            if (props.m_name != null)
                return false;
        }
        else if (!this.m_name.equals(props.m_name))
            return false;

        if (this.m_isSettable != props.m_isSettable)
            return false;

        if (this.m_propertyContentType != props.m_propertyContentType)
            return false;

        if (this.m_propertyType != props.m_propertyType)
            return false;

        // Two null values count as equal. Otherwise the comparison relies on
        // ItemPropertyValue.equals.
        if (this.m_propertyValue == null)
        {
            if (props.m_propertyValue != null)
                return false;
        }
        else if (!this.m_propertyValue.equals(props.m_propertyValue))
            return false;

        return true;
    }

    /**
     * The value is left out so the hash depends only on fields whose hashing is defined here.
     */
    @Override
    public int hashCode()
    {
        // Example: a null name, settable true, and null content type and property type give
        // ((0*31+1)*31+0)*31+0 = 961.
        int result = (this.m_name == null) ? 0 : this.m_name.hashCode();
        result = 31 * result + (this.m_isSettable ? 1 : 0);
        result = 31 * result + ((this.m_propertyContentType == null) ? 0 : this.m_propertyContentType.hashCode());
        result = 31 * result + ((this.m_propertyType == null) ? 0 : this.m_propertyType.hashCode());
        return result;
    }

    /**
     * The value appears only when it is present, and a null content type is shown as "none".
     */
    public String toString()
    {
        String description = "propertyType=" + m_propertyType;
        description += ", name=" + m_name;
        description += ", settable=" + m_isSettable;
        description += ", contentType=" + (m_propertyContentType == null ? "none" : m_propertyContentType.toString()) ;
        description += ", propertyType=" + m_propertyType;
        if (m_propertyValue != null)
            description += ", propertyValue=" + m_propertyValue.toString();
        return description;
    }
}
