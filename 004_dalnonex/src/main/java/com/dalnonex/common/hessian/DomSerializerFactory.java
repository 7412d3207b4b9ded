package com.dalnonex.common.hessian;

import com.caucho.hessian.io.AbstractSerializerFactory;
import com.caucho.hessian.io.Deserializer;
import com.caucho.hessian.io.HessianProtocolException;
import com.caucho.hessian.io.Serializer;

import org.w3c.dom.Element;

/**
 * Custom Hessian serializer factory to add additional support to Hessian for the hessian service client. This factory will add serializers and de-serializers for DOM nodes.
 */
public final class DomSerializerFactory extends AbstractSerializerFactory {
    /**
     * If the object is known, returns an appropriate deserializer. Used for arrays and typed objects. If the API implements a specific type, then the deserializer should be the serializer for that type.
     */
    @Override
    public Deserializer getDeserializer(final Class cl) throws HessianProtocolException {
        if (Element.class.isAssignableFrom(cl)) {
            return new DomElementDeserializer();
        } else {
            return null;
        }
    }

    /**
     * Returns the serializer for a class.
     *
     * @param cl the class of the object that needs to be serialized.
     * @return a serializer object for the serialization.
     */
    @Override
    public Serializer getSerializer(final Class cl) throws HessianProtocolException {
        if (Element.class.isAssignableFrom(cl)) {
            return new DomElementSerializer();
        } else {
            return null;
        }
    }
}
