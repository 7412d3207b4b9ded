/*
 * Extends the standard Hessian SerializerFactory, bound to a given class loader. Element types are
 * read and written through the custom Element classes, repository Object types are read with
 * ObjectDeserializer, and all other types fall back to the base factory.
 */
package com.dalnonex.common.rpc;

import com.caucho.hessian.io.Deserializer;
import com.caucho.hessian.io.HessianProtocolException;
import com.caucho.hessian.io.Serializer;
import com.caucho.hessian.io.SerializerFactory;
import com.dalnonex.common.repository.webservice.hessian.ObjectDeserializer;

import org.w3c.dom.Element;

final class HessianSerializerFactory extends SerializerFactory
{
   HessianSerializerFactory(ClassLoader classLoader)
   {
      super(classLoader);
   }

   @SuppressWarnings("rawtypes")
   @Override
   protected Deserializer loadDeserializer(Class type) throws HessianProtocolException
   {
      // The Element test comes first, so a class that is both an Element and a repository Object
      // is read as XML.
      if (Element.class.isAssignableFrom(type))
      {
         return new ElementDeserializer();
      }
      else if (com.dalnonex.common.repository.webservice.Object.class.isAssignableFrom(type))
      {
         return new ObjectDeserializer();
      }
      else
      {
         return super.loadDeserializer(type);
      }
   }

   @SuppressWarnings("rawtypes")
   @Override
   protected Serializer loadSerializer(Class type) throws HessianProtocolException
   {
      if (Element.class.isAssignableFrom(type))
      {
         return new ElementSerializer();
      }
      else
      {
         // Repository objects are not matched here, so the base factory writes them.
         return super.loadSerializer(type);
      }
   }
}
