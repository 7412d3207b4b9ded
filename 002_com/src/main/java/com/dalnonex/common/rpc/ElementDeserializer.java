package com.dalnonex.common.rpc;

import com.caucho.hessian.io.AbstractStringValueDeserializer;
import com.dalnonex.common.xml2.XmlUtilities;

import java.io.IOException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Rebuilds an element from the XML string written by ElementSerializer.
 */
public final class ElementDeserializer extends AbstractStringValueDeserializer
{
   public Class<Element> getType()
   {
      return Element.class;
   }


   protected Object create(String value) throws IOException
   {
      // Did we receive a null value?
      if (value == null)
      {
         // Yes, so return a null reference.
         return null;
      }

      // Process the string to a DOM document.
      final Document doc;

      try
      {
         doc = XmlUtilities.getXMLDocument(value, true);
      }
      catch (Exception e)
      {
         final IOException error = new IOException("Failed to de-serialize string into DOM node.");
         error.initCause(e);
         
         throw error;
      }

      // Returns the root element of the parsed document, so a non-root element that was sent
      // arrives as the root of its document.
      return doc.getDocumentElement();
   }
}
