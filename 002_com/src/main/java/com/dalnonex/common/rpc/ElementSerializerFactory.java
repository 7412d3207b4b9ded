/*
 * Supplies Hessian with the Element serializer and deserializer for any class that is Element or
 * one of its subtypes, creating a new instance on each request, and returns null for every other
 * class so that the request passes on to other factories.
 */
package com.dalnonex.common.rpc;

import com.caucho.hessian.io.AbstractSerializerFactory;
import com.caucho.hessian.io.Deserializer;
import com.caucho.hessian.io.HessianProtocolException;
import com.caucho.hessian.io.Serializer;

import org.w3c.dom.Element;

public final class ElementSerializerFactory extends AbstractSerializerFactory
{
   @SuppressWarnings("rawtypes")
   public Deserializer getDeserializer(final Class cl) throws HessianProtocolException
   {
      if (Element.class.isAssignableFrom(cl))
      {
         return new ElementDeserializer();
      }

      return null;
   }

   @SuppressWarnings("rawtypes")
   public Serializer getSerializer(final Class cl) throws HessianProtocolException
   {
      if (Element.class.isAssignableFrom(cl))
      {
         return new ElementSerializer();
      }

      return null;
   }
}
