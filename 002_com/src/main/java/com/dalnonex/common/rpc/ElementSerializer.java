package com.dalnonex.common.rpc;

import com.caucho.hessian.io.AbstractHessianOutput;
import com.caucho.hessian.io.AbstractSerializer;
import com.dalnonex.common.xml2.XmlUtilities;

import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Sends the whole owner document of the element, or a new document holding only a copy of the
 * element when it is not the root, as one XML string under a single "value" field.
 */
public final class ElementSerializer extends AbstractSerializer
{
   public void writeObject(Object obj, AbstractHessianOutput out) throws IOException
   {
      // If the object to be written is null, inform the hessian stream and return.
      if (obj == null)
      {
         out.writeNull();
         return;
      }
      // Check if the object has been serialized already in which case we are
      // done.
      else if (out.addRef(obj))
      {
         // The object was already written, so addRef has written a back-reference instead.
         return;
      }
     
      // Get the type and hessian output information
      final Class<?> type = obj.getClass();
      // The return value picks the layout below: map style when below -1, a new class definition
      // when -1, and an existing definition otherwise.
      final int ref = out.writeObjectBegin(type.getName());

      // Get the DOM to serialize.
      final Element element = (Element) obj;
      final String value;
      // Transform the entire XML document to a string.
      try
      {
         Document doc = element.getOwnerDocument();
         if (doc.getDocumentElement() != element)
         {
            final Document copy = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            copy.appendChild(copy.importNode(element, true));
            doc = copy;
         }
         value = XmlUtilities.serializeDocument(doc);
      }
      catch (Exception e)
      {
         final IOException error = new IOException("Failed to serialize DOM node into string.");
         error.initCause(e);
         
         throw error;
      }

      if (ref < -1)
      {
         out.writeString("value");
         out.writeString(value);
         out.writeMapEnd();
      }
      else
      {
         // A new definition first declares its one field, then opens the object again before the
         // value.
         if (ref == -1)
         {
            out.writeInt(1);
            out.writeString("value");

            out.writeObjectBegin(type.getName());
         }

         out.writeString(value);
      }
   }
}
