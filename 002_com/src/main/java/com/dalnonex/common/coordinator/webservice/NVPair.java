package com.dalnonex.common.coordinator.webservice;

import java.io.Serializable;
import java.util.Arrays;

import org.codehaus.xfire.aegis.type.java5.XmlType;

/**
 * Provides a structure in which to hold attribute information during the
 * getAttributes call, and to specify changes to be made with the setAttributes
 * call.
 */
@XmlType(namespace = "http://coordinator.webserviceproxies.dalnonex.com", extensibleAttributes = false, extensibleElements = false)
public final class NVPair implements Serializable
{
  /**
   * @see java.io.Serializable
   */
  private static final long serialVersionUID = 1L;
  private String name;
  private String value;

  /**
   * Given a name/value pair array look for a name and return its value.
   * 
   * @param attributes
   *          An array of name/value pairs
   * @param name
   *          The name to return the attribute value for
   * 
   * @return The string value of the named attribute, or null if the attribute is
   *         not found.
   */
  public static String getAttributeValue(NVPair[] attributes, String name)
  {
    int loop;
    String value;
    NVPair attr;

    value = null;
    // attributes must not be null. Null entries and entries with null names are skipped. With
    // duplicate names the first match wins, and a null name never matches.
    for (loop = 0; loop < attributes.length; loop++)
    {
      attr = attributes[loop];
      if ((attr != null) && (attr.getName() != null) && attr.getName().equals(name))
      {
        value = attr.getValue();
        break;
      }
    }

    return value;
  }

  /**
   * Given a name/value pair array, look for a name and SET its value.
   * 
   * @param attributes
   *          An array of name/value pairs
   * @param name
   *          The name to find within the attributes array
   * @param value
   *          The value to set.
   */
  public static void setAttributeValue(NVPair[] attributes, String name, String value)
  {
    int loop;
    NVPair attr;
    // Only the first matching pair changes. If the name is absent, nothing is added.
    for (loop = 0; loop < attributes.length; loop++)
    {
      attr = attributes[loop];
      if ((attr != null) && (attr.getName() != null) && attr.getName().equals(name))
      {
        attr.setValue(value);
        break;
      }
    }
  }

  /**
   * Copy the specified array of name value pairs and add a name value
   * pair to it.  The original array will be untouched.
   * @param nvpair The array to copy
   * @param name The name of the added pair
   * @param value The value of the added pair
   * @return The new, longer array
   */
  static public NVPair[] addPair(NVPair[] nvpair, String name, String value)
  {
  	// The array is new but the pairs are shared, so setValue on a copied pair also changes the
  	// original. For example, 2 pairs become 3, with the new one at index 2. A null nvpair throws.
  	NVPair[] result = new NVPair[nvpair.length+1];
  	int i;
  	
  	for (i =0; i< nvpair.length; i++)
  	{
  		result[i] = nvpair[i];
  	}
  	result[i] = new NVPair(name,value);
  	return result;
  }
  
  /**
   * Look for and return the long value of the specified attribute.
   * 
   * @param attributes
   *          The array of attributes to search.
   * @param name
   *          The attribute name to locate.
   * @param defaultValue
   *          The value to return if a value is not found.
   * @return The long value, or defaultValue if the given attribute was not
   *         found.
   */
  public static long getLongAttributeValue(NVPair[] attributes, String name, long defaultValue)
  {
    long value;
    String strValue;

    value = defaultValue;

    strValue = getAttributeValue(attributes, name);
    if (strValue != null)
    {
      // Non-numeric or empty values throw NumberFormatException. The default applies only when the
      // name is missing or its value is null.
      value = Long.parseLong(strValue);
    }

    return value;
  }

  public NVPair(String _name, String _value)
  {
    name = _name;
    value = _value;
  }

  public NVPair()
  {
  }

  /**
   * @return Returns the name.
   */
  public String getName()
  {
    return name;
  }

  /**
   * @param name
   *          The name to set.
   */
  public void setName(String name)
  {
    this.name = name;
  }

  /**
   * @return Returns the value.
   */
  public String getValue()
  {
    return value;
  }

  /**
   * @param value
   *          The value to set.
   */
  public void setValue(String value)
  {
    this.value = value;
  }

  /**
   * Compares name and value null-safely. This matches hashCode, which uses both fields.
   */
  @Override
  public boolean equals(Object o)
  {
    if (o instanceof NVPair)
    {
      NVPair that = (NVPair) o;
      return (
             ((name == that.name) || ((name != null) && name.equals(that.name)))
          && ((value == that.value) || ((value != null) && value.equals(that.value))));
    }
    return false;
  }

  @Override
  public int hashCode()
  {
    return Arrays.hashCode(new String[]
    { name, value });
  }

  @Override
  public NVPair clone()
  {
    return new NVPair(name, value);
  }

  @Override
  public String toString()
  {
    // Null fields print as "null".
    return name + "=" + value;
  }
}
