/*
 * Holds one name and value pair as a serialisable bean; the annotations on the getters map the
 * name to an XML attribute and the value to a child element called Value.
 */
package com.dalnonex.common.repository.webservice;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlAttribute;
import org.codehaus.xfire.aegis.type.java5.XmlElement;
import org.codehaus.xfire.aegis.type.java5.XmlType;

@XmlType(namespace="http://www.vendor.example/services/repository", extensibleAttributes=false, extensibleElements=false)
public class Attribute implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String name;
    private String value;

    public Attribute()
    {
    }

    public Attribute(String name, String value)
    {
        this.name = name;
        this.value = value;
    }

    @XmlAttribute
    public String getName()
    {
        return name;
    }

    public void setName(String value)
    {
        name = value;
    }

    @XmlElement(name="Value")
    public String getValue()
    {
        return value;
    }

    public void setValue(String value)
    {
        this.value = value;
    }

    @Override
    public String toString()
    {
        // A null value prints as the bare word null, while a non-null value is wrapped in double
        // quotes, which keeps a missing value apart from the text "null"; for example, ("size",
        // "3") prints size="3".
        return name + "=" + (value == null ? "null" : "\"" + value + "\"");
    }
}
