/*
 * Holds one typed value as a tagged union: valueType selects which of the text, integer, float,
 * date-time, array, struct or boolean fields carries the data, and the rest keep their defaults.
 * The XML constructor reads the required valueType attribute. It then either parses a value
 * attribute or, for ARRAY and STRUCT, builds child ItemPropertyValue or
 * ItemPropertyValueStructField objects, which build further values in turn, so nesting can go to
 * any depth. equals and hashCode look only at the field that valueType selects, while toString
 * prints every field. The setters do not keep fields in step with valueType, so a caller setting a
 * value must set its type too.
 */
package com.dalnonex.common.maestro.webservice;

import com.dalnonex.common.exceptions.CommonException;
import com.dalnonex.common.xml2.XmlNode;
import com.dalnonex.common.xml2.XmlNodeList;

import java.io.Serializable;
import java.util.Date;

import org.codehaus.xfire.aegis.type.java5.XmlType;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

@XmlType(extensibleAttributes = false, extensibleElements = false,
    namespace = "http://webservice.maestro.dalnonex.com")
public class ItemPropertyValue
        implements Serializable
{
    /**
     * Both constructors leave this non-null; the XML one either parses a known constant or throws.
     * It becomes null only through setValueType(null).
     */
    private MaestroPropertyValueType valueType;
    private String valueText;
    /**
     * The primitive fields hold 0, 0.0 or false whenever they are not the selected type, or when
     * the value attribute was absent.
     */
    private long valueInteger;
    private double valueFloat;
    private Date valueDateTime;
    /**
     * Elements sit in the order the child node list returns them; null unless the type is ARRAY
     * and a child list was found.
     */
    private ItemPropertyValue[] valueArray;
    private ItemPropertyValueStructField[] valueStruct;
    private boolean valueBoolean;

    private static final long serialVersionUID = 1L;

    /**
     * An empty value of type NULL with every data field cleared.
     */
    public ItemPropertyValue()
    {
        this.valueType = MaestroPropertyValueType.NULL;
        this.valueText = null;
        this.valueInteger = 0;
        this.valueFloat = 0.0;
        this.valueDateTime = null;
        this.valueArray = null;
        this.valueStruct = null;
        this.valueBoolean = false;
    }

    /**
     * Parses the valueType attribute first, then reads only the data the chosen type needs; any
     * failure aborts the whole construction with a CommonException.
     */
    public ItemPropertyValue(final XmlNode itemPropertyValueNode)
                throws Exception
    {
        // The resets run before the type is read, so every field the chosen type does not use
        // keeps these defaults.
        this.valueText = null;
        this.valueInteger = 0;
        this.valueFloat = 0;
        this.valueDateTime = null;
        this.valueArray = null;
        this.valueStruct = null;
        this.valueBoolean = false;

        // As in ItemProperty, the three missing-type checks share one message key.
        final NamedNodeMap nnm = itemPropertyValueNode.getAttributes();
        if (nnm == null)
            throw new CommonException(
                "CommonException.Maestro.WebService.ItemProperty.ValueType.Missing");

        final Node aValueType = nnm.getNamedItem("valueType");
        if (aValueType == null)
            throw new CommonException(
                "CommonException.Maestro.WebService.ItemProperty.ValueType.Missing");

        final String aValueTypeStr = aValueType.getNodeValue();
        if (aValueTypeStr == null)
            throw new CommonException(
                "CommonException.Maestro.WebService.ItemProperty.ValueType.Missing");

        try
        {
            // Exact constant names only: "TEXT" parses, "text" is rethrown as an invalid type
            // carrying the raw string.
            this.valueType = MaestroPropertyValueType.valueOf(aValueTypeStr);
        }
        catch (final Throwable e)
        {
            throw new CommonException(
                "CommonException.Maestro.WebService.ItemProperty.ValueType.Invalid", e,
                new Object[] { aValueTypeStr });
        }

        switch (this.valueType)
        {
            // NULL carries no data, so no attribute is read.
            case NULL:
                break;
            case TEXT:
            {
                // The value attribute is optional; without it valueText stays null.
                final Node aValue = nnm.getNamedItem("value");
                if (aValue != null)
                    this.valueText = aValue.getNodeValue();
                break;
            }
            // "42" gives 42; "4.2" or "9223372036854775808" (one past Long.MAX_VALUE) fails
            // parseLong and is rethrown with the type name and raw text; with no attribute the
            // value stays 0.
            case INTEGER:
            {
                final Node aValue = nnm.getNamedItem("value");
                if (aValue != null)
                {
                    final String aValueStr = aValue.getNodeValue();
                    if (aValueStr != null)
                    {
                        try
                        {
                            this.valueInteger = Long.parseLong(aValueStr);
                        }
                        catch (final Throwable e)
                        {
                            throw new CommonException(
                                "CommonException.Maestro.WebService.ItemProperty.Value.Invalid", e,
                                new Object[] { this.valueType.toString(), aValueStr });
                        }
                    }
                }
                break;
            }
            // Double.parseDouble also accepts forms such as "1e3" (giving 1000.0) and "NaN"; with
            // no attribute the value stays 0.0.
            case FLOAT:
            {
                final Node aValue = nnm.getNamedItem("value");
                if (aValue != null)
                {
                    final String aValueStr = aValue.getNodeValue();
                    if (aValueStr != null)
                    {
                        try
                        {
                            this.valueFloat = Double.parseDouble(aValueStr);
                        }
                        catch (final Throwable e)
                        {
                            throw new CommonException(
                                "CommonException.Maestro.WebService.ItemProperty.Value.Invalid", e,
                                new Object[] { this.valueType.toString(), aValueStr });
                        }
                    }
                }
                break;
            }
            // Only a plain integer count passes Long.parseLong, so a formatted date string is
            // rejected as an invalid value.
            case DATETIME:
            {
                final Node aValue = nnm.getNamedItem("value");
                if (aValue != null)
                {
                    final String aValueStr = aValue.getNodeValue();
                    if (aValueStr != null)
                    {
                        try
                        {
                            // value is milliseconds since the epoch
                            this.valueDateTime = new Date(Long.parseLong(aValueStr));
                        }
                        catch (final Throwable e)
                        {
                            throw new CommonException(
                                "CommonException.Maestro.WebService.ItemProperty.Value.Invalid", e,
                                new Object[] { this.valueType.toString(), aValueStr });
                        }
                    }
                }
                break;
            }
            // Each matching child is passed back into this constructor, so one bad element
            // anywhere in the tree aborts the whole parse; if no list is returned, valueArray
            // stays null.
            case ARRAY:
            {
                final XmlNodeList listNodes =
                    itemPropertyValueNode.findChildNodesWithName("ItemPropertyValue");
                if (listNodes != null)
                {
                    this.valueArray = new ItemPropertyValue[listNodes.getLength()];
                    for (int i = 0; i < listNodes.getLength(); i++)
                        this.valueArray[i] = new ItemPropertyValue(new XmlNode(listNodes.item(i)));
                }
                break;
            }

            // Each struct field is built by ItemPropertyValueStructField's XML constructor, which
            // parses its own ItemPropertyValue child through this class again.
            case STRUCT:
            {
                final XmlNodeList structFieldNodes =
                    itemPropertyValueNode
                        .findChildNodesWithName("ItemPropertyValueStructField");
                if (structFieldNodes != null)
                {
                    this.valueStruct =
                        new ItemPropertyValueStructField[structFieldNodes.getLength()];
                    for (int i = 0; i < structFieldNodes.getLength(); i++)
                        this.valueStruct[i] =
                            new ItemPropertyValueStructField(new XmlNode(structFieldNodes.item(i)));
                }
                break;
            }

            // Boolean.parseBoolean does not throw; "true" in any letter case gives true and every
            // other string, such as "yes", gives false.
            case BOOLEAN:
            {
                final Node aValue = nnm.getNamedItem("value");
                if (aValue != null)
                {
                    final String aValueStr = aValue.getNodeValue();
                    if (aValueStr != null)
                    {
                        try
                        {
                            this.valueBoolean = Boolean.parseBoolean(aValueStr);
                        }
                        catch (final Throwable e)
                        {
                            throw new CommonException(
                                "CommonException.Maestro.WebService.ItemProperty.Value.Invalid", e,
                                new Object[] { this.valueType.toString(), aValueStr });
                        }
                    }
                }
                break;
            }

            // A value type that has no case above is rejected here.
            default:
                throw new CommonException(
                    "CommonException.Maestro.WebService.ItemProperty.ValueType.Invalid",
                    this.valueType.toString());
        }
    }

    public MaestroPropertyValueType getValueType()
    {
        return this.valueType;
    }

    /**
     * Changing the type does not clear or convert the data fields; for example, switching an
     * INTEGER 5 to TEXT leaves valueText as it was, and equals then compares valueText only.
     */
    public void setValueType(final MaestroPropertyValueType valueType)
    {
        this.valueType = valueType;
    }

    public String getValueText()
    {
        return this.valueText;
    }

    public void setValueText(final String value)
    {
        this.valueText = value;
    }

    public long getValueInteger()
    {
        return this.valueInteger;
    }

    public void setValueInteger(final long value)
    {
        this.valueInteger = value;
    }

    public double getValueFloat()
    {
        return this.valueFloat;
    }

    public void setValueFloat(final double value)
    {
        this.valueFloat = value;
    }

    public Date getValueDateTime()
    {
        return this.valueDateTime;
    }

    public void setValueDateTime(final Date aValueDateTime)
    {
        this.valueDateTime = aValueDateTime;
    }

    public ItemPropertyValue[] getValueArray()
    {
        return this.valueArray;
    }

    public void setValueArray(final ItemPropertyValue[] value)
    {
        this.valueArray = value;
    }

    public ItemPropertyValueStructField[] getValueStruct()
    {
        return this.valueStruct;
    }

    public void setValueStruct(final ItemPropertyValueStructField[] value)
    {
        this.valueStruct = value;
    }

    public boolean getValueBoolean()
    {
        return this.valueBoolean;
    }

    public void setValueBoolean(final boolean value)
    {
        this.valueBoolean = value;
    }

    /**
     * Both sides must have the same valueType, where a null type equals only a null type; after
     * that, only the field the type selects is compared.
     */
    @Override
    public boolean equals(final Object obj)
    {
        if ((obj == null) || !(obj instanceof ItemPropertyValue))
            return false;

        final ItemPropertyValue o = (ItemPropertyValue)obj;

        if (this.valueType == null)
            return (o.valueType == null);

        if (o.valueType == null)
            return false;

        if (this.valueType != o.valueType)
            return false;

        // For example, two TEXT values holding "a" are equal even if their valueInteger fields
        // differ.
        switch (this.valueType)
        {
            case NULL:
                return true;
            case TEXT:
                if (this.valueText == null)
                    return o.valueText == null;
                return this.valueText.equals(o.valueText);
            case INTEGER:
                return (this.valueInteger == o.valueInteger);
            case FLOAT:
                // Primitive == makes NaN unequal to itself and treats 0.0 and -0.0 as equal.
                return (this.valueFloat == o.getValueFloat());
            case DATETIME:
                if (this.valueDateTime == null)
                    return o.valueDateTime == null;
                return this.valueDateTime.equals(o.valueDateTime);
            // Compared element by element in order, recursing into nested values, so [1, 2] and
            // [2, 1] differ and a null element matches only a null.
            case ARRAY:
            {
                if (this.valueArray == null)
                    return o.valueArray == null;

                final int thisSize = (this.valueArray == null) ? 0 : this.valueArray.length;
                final int otherSize = (o.valueArray == null) ? 0 : o.valueArray.length;
                if ((o.valueArray == null) || (thisSize != otherSize))
                    return false;

                for (int i = 0; i < thisSize; i++)
                    if (this.valueArray[i] == null)
                    {
                        if (o.valueArray[i] != null)
                            return false;
                    }
                    else
                    {
                        if (o.valueArray == null)
                            return false;
                        if (!this.valueArray[i].equals(o.valueArray[i]))
                            return false;
                    }
                return true;
            }
            // Fields are compared in order through ItemPropertyValueStructField.equals, so the
            // same fields listed in a different order do not match.
            case STRUCT:
            {
                if (this.valueStruct == null)
                    return o.valueStruct == null;

                if ((o.valueStruct == null) || (this.valueStruct.length != o.valueStruct.length))
                    return false;

                for (int i = 0; i < this.valueStruct.length; i++)
                    if (this.valueStruct[i] == null)
                    {
                        if (o.valueStruct[i] != null)
                            return false;
                    }
                    else
                        if (!this.valueStruct[i].equals(o.valueStruct[i]))
                            return false;
                return true;
            }
            case BOOLEAN:
                return (this.valueBoolean == o.valueBoolean);
            default:
                return false;
        }
    }

    @Override
    public int hashCode()
    {
        // Mirrors equals by hashing the type plus only the field it selects.
        if (this.valueType == null)
            return 0;

        final int result = this.valueType.hashCode();
        switch (this.valueType)
        {
            case TEXT:
                return 31 * result + ((this.valueText == null) ? 0 : this.valueText.hashCode());
            case INTEGER:
                // Same folding as Long.hashCode; for example 4294967297 (2^32 + 1) has high and
                // low words both 1, which XOR to 0.
                return 31 * result + (int)(this.valueInteger ^ (this.valueInteger >>> 32));
            case FLOAT:
            {
                // Adding 0.0 turns -0.0 into +0.0, so the two zeros, which == treats as equal,
                // also get the same bits and the same hash.
                final long bits = Double.doubleToLongBits(this.valueFloat + 0.0);
                return 31 * result + (int)(bits ^ (bits >>> 32));
            }
            case DATETIME:
                return 31 * result
                    + ((this.valueDateTime == null) ? 0 : this.valueDateTime.hashCode());
            case ARRAY:
            {
                int h = result;
                if (this.valueArray != null)
                    for (int i = 0; i < this.valueArray.length; i++)
                        h = 31 * h + ((this.valueArray[i] == null) ? 0 : this.valueArray[i].hashCode());
                return h;
            }
            // Only the field count is hashed, which stays consistent with equals because equal
            // structs have equal lengths; any two 3-field structs share one hash.
            case STRUCT:
                return 31 * result + ((this.valueStruct == null) ? 0 : this.valueStruct.length);
            case BOOLEAN:
                // 1231 and 1237 are the same constants Boolean.hashCode uses.
                return 31 * result + (this.valueBoolean ? 1231 : 1237);
            default:
                // NULL reaches this branch and hashes as its type alone.
                return result;
        }
    }

    @Override
    public String toString()
    {
        // Every field is printed whatever the type, so the unused defaults show up too.
        String result =
            "valueType=" + ((this.valueType == null) ? "[null]" : this.valueType.toString());
        result += ", valueText=" + ((this.valueText == null) ? "[null]" : this.valueText);
        result += ", valueInteger=" + Long.toString(this.valueInteger);
        result += ", valueFloat=" + Double.toString(this.valueFloat);
        result +=
            ", valueDateTime="
                + ((this.valueDateTime == null) ? "[null]" : this.valueDateTime.toString());
        result += ", valueBoolean=" + Boolean.toString(this.valueBoolean);

        if (this.valueArray == null)
            result += ", valueArray=[null]";
        else if (this.valueArray.length == 0)
            result += ", valueArray=[empty]";
        else
        {
            result += ", valueArray(size=" + Integer.toString(this.valueArray.length) + ")=";
            // At most the first 10 elements are printed; an array of 25 shows size=25 followed by
            // 10 entries.
            for (int i = 0; (i < this.valueArray.length) && (i < 10); i++)
            {
                if (i > 0)
                    result += ", ";
                result += "[" + this.valueArray[i].toString() + "]";
            }
        }

        if (this.valueStruct == null)
            result += ", valueStruct=[null]";
        else if (this.valueStruct.length == 0)
            result += ", valueStruct=[empty]";
        else
        {
            result += ", m_valueStruct(size=" + Integer.toString(this.valueStruct.length) + ")=";
            for (int i = 0; (i < this.valueStruct.length) && (i < 10); i++)
            {
                if (i > 0)
                    result += ", ";
                result += "[" + this.valueStruct[i].toString() + "]";
            }
        }

        return result;
    }
}
