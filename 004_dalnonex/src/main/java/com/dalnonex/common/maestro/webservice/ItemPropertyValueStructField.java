/*
 * Pairs a field name with a nested ItemPropertyValue to form one entry of a STRUCT value. The XML
 * constructor requires a name attribute and builds the value from an ItemPropertyValue child,
 * which may itself recurse into further arrays and structs. equals compares both name and value,
 * while hashCode uses only the name.
 */
package com.dalnonex.common.maestro.webservice;

import com.dalnonex.common.exceptions.CommonException;
import com.dalnonex.common.xml.XmlNode;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlType;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

@XmlType(namespace="http://webservice.maestro.dalnonex.com", extensibleAttributes=false, extensibleElements=false)
public class ItemPropertyValueStructField implements Serializable
{
   
   
   /**
    * Empty constructor.
    */
   public ItemPropertyValueStructField()
   {
   } // ItemPropertyValueStructField()
   
   
   /**
    * Constructor using explicit values.
    * 
    * @param newName
    * @param newValue
    */
   public ItemPropertyValueStructField(String newName, ItemPropertyValue newValue)
   {
      // Both references are stored without checks, so either may be null.
      m_name = newName;
      m_value = newValue;
   } // ItemPropertyValueStructField(String, ItemPropertyValue)
   
   
   /**
    * Constructor which reads in values from XML.
    * 
    * @param itemPropertyValueStructFieldNode
    * @throws Exception
    */
   public ItemPropertyValueStructField(XmlNode itemPropertyValueStructFieldNode) throws Exception
   {
      // A missing attribute map, a missing name attribute, or a name attribute without a value all
      // raise the same StructField.Name message; an empty name is accepted.
      NamedNodeMap attrMap = itemPropertyValueStructFieldNode.getAttributes();
      if (attrMap == null)
      {
         throw new CommonException("CommonException.Maestro.WebService.ItemProperty.StructField.Name");
      }
      
      Node attrName = attrMap.getNamedItem("name");
      if (attrName == null)
      {
         throw new CommonException("CommonException.Maestro.WebService.ItemProperty.StructField.Name");
      }
      
      m_name = attrName.getNodeValue();
      if (m_name == null)
      {
         throw new CommonException("CommonException.Maestro.WebService.ItemProperty.StructField.Name");
      }
      
      // The value child is optional: without it m_value stays null, and such a field equals only a
      // field with the same name and a null value.
      XmlNode valueNode = itemPropertyValueStructFieldNode.getChild("ItemPropertyValue");
      if (valueNode != null)
      {
         m_value = new ItemPropertyValue(valueNode);
      }
      
   } // ItemPropertyValueStructField(XmlNode)
   
   
   public String getName()
   {
      return m_name;
   } // getName()
   
   
   public void setName(String newName)
   {
      m_name = newName;
   } // setName(String)
   
   
   public ItemPropertyValue getValue()
   {
      return m_value;
   } // getValue()
   
   
   public void setValue(ItemPropertyValue newValue)
   {
      m_value = newValue;
   } // setValue(ItemPropertyValue)
   
   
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
      
      if ((otherAsObject instanceof ItemPropertyValueStructField) == false)
      {
         return false;
      }
      
      ItemPropertyValueStructField other = (ItemPropertyValueStructField)otherAsObject;
      // Names compare exactly, case included, and a null name matches only another null name.
      if (m_name == null)
      {
         if (other.m_name != null)
         {
            return false;
         }
      }
      else if (!m_name.equals(other.m_name))
      {
         return false;
      }
      
      if (m_value == null)
      {
         if (other.m_value != null)
         {
            return false;
         }
      }
      else if (!m_value.equals(other.m_value))
      {
         return false;
      }
      
      return true;
   } // equals(Object)
   
   
   /**
    * Override of the hashCode() method, consistent with equals().
    */
   @Override
   public int hashCode()
   {
      // Hashing only the name is enough because equal fields always share a name; fields that
      // differ only in their value share a hash.
      return (m_name == null) ? 0 : m_name.hashCode();
   } // hashCode()
   
   
   /**
    * Displays the name and value as a String.
    */
   @Override
   public String toString()
   {
      // String concatenation prints a null name as the text "null".
      String strReturn = "StructFieldName=" + m_name;
      if (m_value == null)
      {
         strReturn += ", value=[null]";
      }
      else
      {
         strReturn += ", value=[" + m_value.toString() + "]";
      }

      return strReturn;
   } // toString()
   
   
   private String m_name;
   private ItemPropertyValue m_value;
   
   private static final long serialVersionUID = 1;

} // class ItemPropertyValueStructField
