package com.dalnonex.common.json;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

/**
 * Turns JSON into XML and back: each key becomes an element of that name, each array item a
 * repeated element, and text is XML-escaped.
 */
public final class JsonToXml
{
   private JsonToXml()
   {
   }

   /**
    * @return The elements for the object's keys, with no root element around them.
    */
   public static String toXml(JSONObject json) throws JSONException
   {
      return XML.toString(json);
   }

   /**
    * @return The value as one element named tagName; an array gives one such element per item.
    */
   public static String toXml(Object json, String tagName) throws JSONException
   {
      return XML.toString(json, tagName);
   }

   /**
    * The reverse of wrapping toXml(json) in one root element: the root's content comes back as the
    * object. A document whose root holds no elements comes back whole, keyed by the root's name.
    */
   public static JSONObject fromXml(String xml) throws JSONException
   {
      JSONObject document = XML.toJSONObject(xml);

      if (document.length() == 1)
      {
         Object root = document.get(document.keys().next());
         if (root instanceof JSONObject)
         {
            return (JSONObject) root;
         }
      }
      return document;
   }
}
