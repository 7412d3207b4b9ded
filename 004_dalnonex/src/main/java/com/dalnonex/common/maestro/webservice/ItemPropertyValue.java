/*
 * Holds one property value for the web service as a tagged union: m_valueType selects which
 * payload field carries meaning, and the other fields keep their defaults. The XML constructor
 * reads the type from a valueType attribute. It reads scalar payloads from a value attribute, and
 * array or struct payloads from child elements. It recurses through ItemPropertyValue and
 * ItemPropertyValueStructField, so values nest to any depth. equals and hashCode look only at the
 * type and the payload it selects. toString prints every field whatever the type.
 */
package com.dalnonex.common.maestro.webservice;

import com.dalnonex.common.exceptions.CommonException;
import com.dalnonex.common.xml.XmlNode;
import com.dalnonex.common.xml.XmlNodeList;

import java.io.Serializable;
import java.util.Date;

import org.codehaus.xfire.aegis.type.java5.XmlType;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * The XFire Aegis annotation maps the bean into the given namespace and declares neither
 * extensible attributes nor extensible elements.
 */
@XmlType(namespace="http://webservice.maestro.dalnonex.com", extensibleAttributes=false, extensibleElements=false)
public class ItemPropertyValue implements Serializable
{
   
   
   /**
    * Empty constructor.
    */
   public ItemPropertyValue()
   {
      // A new value is of type NULL with every payload at its default, so it equals any other NULL
      // value whatever that value's payload fields hold.
      m_valueType = MaestroPropertyValueType.NULL;
      m_valueText = null;
      m_valueInteger = 0;
      m_valueFloat = 0;
      m_valueDateTime = null;
      m_valueArray = null;
      m_valueStruct = null;
      m_valueBoolean = false;
   } // ItemPropertyValue()
   
   
   /**
    * Constructor created to read values in from XML.
    * 
    * @param itemPropertyValueNode
    * @throws Exception
    */
   public ItemPropertyValue(XmlNode itemPropertyValueNode) throws Exception
   {
      // Payload fields are reset first so that every field the chosen type does not read keeps its
      // default; m_valueType itself is only assigned after the attribute checks below succeed.
      m_valueText = null;
      m_valueInteger = 0;
      m_valueFloat = 0;
      m_valueDateTime = null;
      m_valueArray = null;
      m_valueStruct = null;
      m_valueBoolean = false;
      
      // A node with no attributes, no valueType attribute, or a valueType attribute without a
      // value all raise the same Missing message.
      NamedNodeMap attrMap = itemPropertyValueNode.getAttributes();
      if (attrMap == null)
      {
         throw new CommonException("CommonException.Maestro.WebService.ItemProperty.ValueType.Missing");
      }
      
      Node attrValueType = attrMap.getNamedItem("valueType");
      if (attrValueType == null)
      {
         throw new CommonException("CommonException.Maestro.WebService.ItemProperty.ValueType.Missing");
      }
      
      String strNodeValue = attrValueType.getNodeValue();
      if (strNodeValue == null)
      {
         throw new CommonException("CommonException.Maestro.WebService.ItemProperty.ValueType.Missing");
      }
      
      try
      {
         // valueOf needs the exact constant name, case included, so "text" instead of "TEXT" ends
         // in the Invalid message, with the raw string as its argument.
         m_valueType = MaestroPropertyValueType.valueOf(strNodeValue);
      }
      catch (Throwable e)
      {
         throw new CommonException("CommonException.Maestro.WebService.ItemProperty.ValueType.Invalid", e, new Object[]{strNodeValue});
      }
      
      // For scalar types a missing value attribute is not an error: the payload keeps its default,
      // so INTEGER without a value gives 0 and TEXT gives null.
      switch (m_valueType)
      {
         case NULL:
         {
            break;
         }
         
         case TEXT:
         {
            Node attrValue = attrMap.getNamedItem("value");
            if (attrValue != null)
            {
               // The attribute text is stored as-is; an empty attribute gives an empty string
               // rather than null.
               m_valueText = attrValue.getNodeValue();
            }
            break;
         }
         
         case INTEGER:
         {
            Node attrValue = attrMap.getNamedItem("value");
            if (attrValue != null)
            {
               String strValue = attrValue.getNodeValue();
               if (strValue != null)
               {
                  try
                  {
                     // Parsed as a signed 64-bit decimal without trimming; "1.5", " 7" or a number
                     // beyond Long.MAX_VALUE fails and is wrapped with the type name and the raw
                     // text.
                     m_valueInteger = Long.parseLong(strValue);
                  }
                  catch (Throwable e)
                  {
                     throw new CommonException("CommonException.Maestro.WebService.ItemProperty.Value.Invalid", e, new Object[]{m_valueType.toString(), strValue});
                  }
               }
            }
            break;
         }

         case FLOAT:
         {
            Node attrValue = attrMap.getNamedItem("value");
            if (attrValue != null)
            {
               String strValue = attrValue.getNodeValue();
               if (strValue != null)
               {
                  try
                  {
                     // Double.parseDouble trims surrounding whitespace and accepts forms such as
                     // "1e3", which gives 1000.0.
                     m_valueFloat = Double.parseDouble(strValue);
                  }
                  catch (Throwable e)
                  {
                     throw new CommonException("CommonException.Maestro.WebService.ItemProperty.Value.Invalid", e, new Object[]{m_valueType.toString(), strValue});
                  }
               }
            }
            break;
         }

         case DATETIME:
         {
            Node attrValue = attrMap.getNamedItem("value");
            if (attrValue != null)
            {
               String strValue = attrValue.getNodeValue();
               if (strValue != null)
               {
                  try
                  {
                     // The text is read as milliseconds since the epoch, not as a formatted date:
                     // "1000" gives a Date one second after the epoch, while text with separators
                     // fails to parse.
                     m_valueDateTime = new Date(Long.parseLong(strValue));
                  }
                  catch (Throwable e)
                  {
                     throw new CommonException("CommonException.Maestro.WebService.ItemProperty.Value.Invalid", e, new Object[]{m_valueType.toString(), strValue});
                  }
               }
            }
            break;
         }

         case ARRAY:
         {
            // Each ItemPropertyValue child becomes one element, in document order, built by this
            // same constructor. A null list leaves the array null, while an empty list gives a
            // zero-length array, and equals and toString tell these two apart.
            XmlNodeList arrayNodes = itemPropertyValueNode.getChildElementsNamed("ItemPropertyValue");
            if (arrayNodes != null)
            {
               m_valueArray = new ItemPropertyValue[arrayNodes.getLength()];
               for (int i = 0; i < arrayNodes.getLength(); ++i)
               {
                  XmlNode arrayNode = new XmlNode(arrayNodes.item(i));
                  m_valueArray[i] = new ItemPropertyValue(arrayNode);
               }
            }
            break;
         }

         case STRUCT:
         {
            // Each ItemPropertyValueStructField child becomes one field, in document order; fields
            // with the same name are kept as separate entries.
            XmlNodeList structNodes = itemPropertyValueNode.getChildElementsNamed("ItemPropertyValueStructField");
            if (structNodes != null)
            {
               m_valueStruct = new ItemPropertyValueStructField[structNodes.getLength()];
               for (int i = 0; i < structNodes.getLength(); ++i)
               {
                  XmlNode structNode = new XmlNode(structNodes.item(i));
                  m_valueStruct[i] = new ItemPropertyValueStructField(structNode);
               }
            }
            break;
         }

         case BOOLEAN:
         {
            Node attrValue = attrMap.getNamedItem("value");
            if (attrValue != null)
            {
               String strValue = attrValue.getNodeValue();
               if (strValue != null)
               {
                  try
                  {
                     // parseBoolean yields true only for "true" in any letter case; every other
                     // text, including "1" or "yes", gives false.
                     m_valueBoolean = Boolean.parseBoolean(strValue);
                  }
                  catch (Throwable e)
                  {
                     throw new CommonException("CommonException.Maestro.WebService.ItemProperty.Value.Invalid", e, new Object[]{m_valueType.toString(), strValue});
                  }
               }
            }
            break;
         }
         
         default:
         {
            // Reached only for an enum constant that has no case above; its name goes into the
            // Invalid message.
            throw new CommonException("CommonException.Maestro.WebService.ItemProperty.ValueType.Invalid", m_valueType.toString());
         }
      } // switch (m_valueType)
      
   } // ItemPropertyValue(XmlNode)


   public MaestroPropertyValueType getValueType()
   {
      return m_valueType;
   } // getValueType()
   
   
   /**
    * Setters do not check that the payload matches the type. For example, text set on an INTEGER
    * value is ignored by equals and hashCode but still printed by toString.
    */
   public void setValueType(MaestroPropertyValueType newValueType)
   {
      m_valueType = newValueType;
   } // setValueType(MaestroPropertyValueType)
   
   
   public String getValueText()
   {
      return m_valueText;
   } // getValueText()
   
   
   public void setValueText(String newValueText)
   {
      m_valueText = newValueText;
   } // setValueText(String)
   
   
   public long getValueInteger()
   {
      return m_valueInteger;
   } // getValueInteger()
   
   
   public void setValueInteger(long newValueInteger)
   {
      m_valueInteger = newValueInteger;
   } // setValueInteger(long)
   
   
   public double getValueFloat()
   {
      return m_valueFloat;
   } // getValueFloat()
   
   
   public void setValueFloat(double newValueFloat)
   {
      m_valueFloat = newValueFloat;
   } // setValueFloat(double)
   
   
   public Date getValueDateTime()
   {
      return m_valueDateTime;
   } // getValueDateTime()
   
   
   public void setValueDateTime(Date newValueDateTime)
   {
      m_valueDateTime = newValueDateTime;
   } // setValueDateTime(Date)
   
   
   public ItemPropertyValue[] getValueArray()
   {
      // The stored array itself is returned, so writing to its elements changes this value.
      return m_valueArray;
   } // getValueArray()
   
   
   public void setValueArray(ItemPropertyValue[] newValueArray)
   {
      this.m_valueArray = newValueArray;
   } // setValueArray(ItemPropertyValue[])
   
   
   public ItemPropertyValueStructField[] getValueStruct()
   {
      return m_valueStruct;
   } // getValueStruct()
   
   
   public void setValueStruct(ItemPropertyValueStructField[] newValueStruct)
   {
      this.m_valueStruct = newValueStruct;
   } // setValueStruct(ItemPropertyValueStructField[])
   
   
   public boolean getValueBoolean()
   {
      return m_valueBoolean;
   } // getValueBoolean()
   
   
   public void setValueBoolean(boolean newValueBoolean)
   {
      m_valueBoolean = newValueBoolean;
   } // setValueBoolean(boolean)
   
   
   /**
    * Override of the equals() method.
    */
   @Override
   public boolean equals(Object otherAsObject)
   {
      if (otherAsObject == null)
      {
         return false;
      }
      
      if ((otherAsObject instanceof ItemPropertyValue) == false)
      {
         return false;
      }
      
      ItemPropertyValue other = (ItemPropertyValue)otherAsObject;
      
      // If this instances valueType is null, then the other value type must also be null
      if (m_valueType == null)
      {
         // A null type arises only through setValueType(null); two such values are equal whatever
         // their payloads hold.
         return other.m_valueType == null;
      }
      
      // Otherwise, if the other value type is null return false
      if (other.m_valueType == null)
      {
         return false;
      }
      
      // Values of different types are never equal
      if (m_valueType != other.m_valueType)
      {
         return false;
      }
      
      // Based on the valueType, compare the two instances
      switch (m_valueType)
      {
         case NULL:
            return true; // Two null values are always the same
         
         case TEXT:
            if (m_valueText == null)
            {
               return other.m_valueText == null;
            }
            return m_valueText.equals(other.m_valueText);
            
         case INTEGER:
            return m_valueInteger == other.m_valueInteger;
            
         case FLOAT:
            // Primitive comparison treats 0.0 and -0.0 as equal, which is why hashCode normalises
            // the sign.
            return m_valueFloat == other.getValueFloat();
            
         case DATETIME:
            if (m_valueDateTime == null)
            {
               return other.m_valueDateTime == null;
            }
            return m_valueDateTime.equals(other.m_valueDateTime);
            
         case ARRAY:
         {
            if (m_valueArray == null)
            {
               return other.m_valueArray == null;
            }
            
            // Only the other array can still be null here, and then the arrays differ.
            int nSize1 = m_valueArray == null ? 0 : m_valueArray.length;
            // Once this array is non-null, a null other array or a length mismatch ends the
            // comparison; lengths 3 and 2 return false before any element is read.
            int nSize2 = other.m_valueArray == null ? 0 : other.m_valueArray.length;
            if (other.m_valueArray == null || nSize1 != nSize2)
            {
               return false; // arrays are not the same size (therefore they can't be the same array)
            }
            
            // Elements are compared position by position, so the same values in another order are
            // unequal, and a null element matches only a null.
            for (int i = 0; i < nSize1; ++i)
            {
               if (m_valueArray[i] == null)
               {
                  if (other.m_valueArray[i] != null)
                  {
                     return false;
                  }
               }
               else
               {
                  if (other.m_valueArray == null)
                  {
                     return false;
                  }
                  
                  if (m_valueArray[i].equals(other.m_valueArray[i]) == false)
                  {
                     return false;
                  }
               }
            } // for each element in the first array
            
            return true;
         } // case ARRAY

         case STRUCT:
         {
            if (m_valueStruct == null)
            {
               return other.m_valueStruct == null;
            }
            
            // Fields are compared in order by name and value through
            // ItemPropertyValueStructField.equals, so fields a,b and fields b,a differ.
            if (other.m_valueStruct == null || m_valueStruct.length != other.m_valueStruct.length)
            {
               return false; // Structs are not the same size, and therefore CAN'T be the same
            }
            
            for (int i = 0; i < m_valueStruct.length; ++i)
            {
               ItemPropertyValueStructField valueStructItem = m_valueStruct[i];
               if  (valueStructItem == null)
               {
                  if (other.m_valueStruct[i] != null)
                  {
                     return false;
                  }
               }
               else if (valueStructItem.equals(other.m_valueStruct[i]) == false)
               {
                  return false;
               }
            } // for each entry in the struct
            
            return true;
         }
         
         case BOOLEAN:
            return m_valueBoolean == other.m_valueBoolean;
            
         default:
            return false;
      } // switch (m_valueType)
      
   } // equals(Object)
   
   
   /**
    * Override of the hashCode() method, consistent with equals(): only the type and the payload
    * field it selects are hashed (a struct only by its size).
    */
   @Override
   public int hashCode()
   {
      if (m_valueType == null)
      {
         return 0;
      }
      
      // Each case combines the type's enum hash with its payload; NULL falls through to default
      // and hashes the type alone.
      int nHash = m_valueType.hashCode();
      switch (m_valueType)
      {
         case TEXT:
            return 31 * nHash + (m_valueText == null ? 0 : m_valueText.hashCode());
            
         case INTEGER:
            // The high and low 32 bits are folded as Long.hashCode does: 1L << 32 gives 1 ^ 0 = 1
            // before the type hash is mixed in.
            return 31 * nHash + (int)(m_valueInteger ^ (m_valueInteger >>> 32));
            
         case FLOAT:
         {
            // Adding 0.0 turns -0.0 into 0.0, which equals() treats as the same value
            long nBits = Double.doubleToLongBits(m_valueFloat + 0.0);
            return 31 * nHash + (int)(nBits ^ (nBits >>> 32));
         }
            
         case DATETIME:
            return 31 * nHash + (m_valueDateTime == null ? 0 : m_valueDateTime.hashCode());
            
         case ARRAY:
         {
            if (m_valueArray != null)
            {
               for (int i = 0; i < m_valueArray.length; ++i)
               {
                  // Elements are folded in order with multiplier 31, so reordering usually changes
                  // the hash, matching the order-sensitive equals.
                  nHash = 31 * nHash + (m_valueArray[i] == null ? 0 : m_valueArray[i].hashCode());
               }
            }
            return nHash;
         }
            
         case STRUCT:
            // Hashing only the field count stays consistent because equal structs always have
            // equal lengths, but structs with the same count always collide.
            return 31 * nHash + (m_valueStruct == null ? 0 : m_valueStruct.length);
            
         case BOOLEAN:
            // 1231 and 1237 are the constants Boolean.hashCode uses for true and false.
            return 31 * nHash + (m_valueBoolean ? 1231 : 1237);
            
         default:
            return nHash;
      } // switch (m_valueType)
      
   } // hashCode()
   
   
   /**
    * Displays the values as a String.
    */
   @Override
   public String toString()
   {
      // Every field is printed regardless of the type, so payload left over from earlier setter
      // calls shows up here.
      String strReturn = "valueType=" + (m_valueType == null ? "[null]" : m_valueType.toString());
      strReturn += ", valueText=" + (m_valueText == null ? "[null]" : m_valueText);
      strReturn += ", valueInteger=" + Long.toString(m_valueInteger);
      strReturn += ", valueFloat=" + Double.toString(m_valueFloat);
      strReturn += ", valueDateTime=" + (m_valueDateTime == null ? "[null]" : m_valueDateTime.toString());
      strReturn += ", valueBoolean=" + Boolean.toString(m_valueBoolean);
      
      if (m_valueArray == null)
      {
         strReturn += ", valueArray=[null]";
      }
      else if (m_valueArray.length == 0)
      {
         strReturn += ", valueArray=[empty]";
      }
      else
      {
         strReturn += ", valueArray(size=" + Integer.toString(m_valueArray.length) + ")=";
         // At most the first 10 elements are printed while the size shows the full count, so a
         // 25-element array prints size=25 followed by 10 entries, each through its own recursive
         // toString.
         for (int i = 0; i < m_valueArray.length && i < 10; ++i)
         {
            if (i > 0) strReturn += ", ";
            strReturn += "[" + m_valueArray[i].toString() + "]";
         } // for each array element
      } // if the array is not null
      
      if (m_valueStruct == null)
      {
         strReturn += ", valueStruct=[null]";
      }
      else if (m_valueStruct.length == 0)
      {
         strReturn += ", valueStruct=[empty]";
      }
      else
      {
         strReturn += ", m_valueStruct(size=" + Integer.toString(m_valueStruct.length) + ")=";
         // The same 10-entry limit applies; each field prints its name and its nested value.
         for (int i = 0; i < m_valueStruct.length && i < 10; ++i)
         {
            if (i > 0) strReturn += ", ";
            strReturn += "[" + m_valueStruct[i].toString() + "]";
         } // for each struct element
      } // if the struct is not null
      
      return strReturn;
   } // toString()
   
   
   /**
    * Only the payload field selected by m_valueType carries meaning; the rest hold defaults or
    * whatever earlier setter calls left in them.
    */
   private MaestroPropertyValueType m_valueType;
   private String m_valueText;
   private long m_valueInteger;
   private double m_valueFloat;
   private Date m_valueDateTime;
   private ItemPropertyValue[] m_valueArray;
   private ItemPropertyValueStructField[] m_valueStruct;
   private boolean m_valueBoolean;
   
   private static final long serialVersionUID = 1;

} // class ItemPropertyValue
