package com.dalnonex.common.hessian;

import com.caucho.hessian.io.Deserializer;
import com.caucho.hessian.io.HessianProtocolException;
import com.caucho.hessian.io.Serializer;
import com.caucho.hessian.io.SerializerFactory;
import com.dalnonex.common.repository.webservice.hessian.ObjectDeserializer;

import java.net.MalformedURLException;

import org.w3c.dom.Element;

/**
 * Provide methods to simplify working with Hessian web service clients.
 */
public final class HessianClients {
    private HessianClients() {
    }

    /**
     * Create a Hessian client proxy to a remote web service and authenticate at the web server using basic HTTP authentication. This method will use the same timeout for both socket connect and read operations.
     *
     * @param clazz       the web service's interface
     * @param url         the web service URL
     * @param timeout     the HTTP timeout (milliseconds)
     * @param maxConn     the max. number of HTTP connections to keep open alive to the same service
     * @return the Hessian proxy
     * @throws java.net.MalformedURLException if url is null or invalid
     * @deprecated Use {@link #createProxy(Class, String, String, String, int, int, int)} instead.
     */
    @Deprecated
    public static <T> T createProxy(final Class<T> clazz, final String url, final String username, final String password, final int timeout, final int maxConn) throws MalformedURLException {
        return createProxy(clazz, url, username, password, timeout, timeout, maxConn);
    }

    /**
     * Create a Hessian client proxy to a remote web service and authenticate at the web server using basic HTTP authentication. This method will use specific timeouts for socket connect and read operations.
     *
     * @param clazz          the web service's interface
     * @param url            the web service URL
     * @param connectTimeout TCP connect timeout (millisecond)
     * @param readTimeout    TCP read timeout (millisecond)
     * @param maxConn        the max. number of HTTP connections to keep open alive to the same service
     * @return the Hessian proxy
     * @throws java.net.MalformedURLException if url is null or invalid
     */
    public static <T> T createProxy(final Class<T> clazz, final String url, final String username, final String password, final int connectTimeout, final int readTimeout, final int maxConn) throws MalformedURLException {
        // create a custom hessian proxy factory
        final HessianClientFactory factory = new HessianClientFactory();
        factory.setUser(username);
        factory.setPassword(password);
        factory.setConnectTimeout(connectTimeout);
        factory.setReadTimeout(readTimeout);
        factory.setMaxConnections(maxConn);
        // add our custom serializers to deal with special webservice objects
        factory.setSerializerFactory(new SerializerFactory(clazz.getClassLoader()) {
            @Override
            protected Deserializer loadDeserializer(final Class cl) throws HessianProtocolException {
                if (Element.class.isAssignableFrom(cl)) {
                    return new DomElementDeserializer();
                }

                if (com.dalnonex.common.repository.webservice.Object.class.isAssignableFrom(cl)) {
                    return new ObjectDeserializer();
                }

                return super.loadDeserializer(cl);
            }

            @Override
            protected Serializer loadSerializer(final Class cl) throws HessianProtocolException {
                if (Element.class.isAssignableFrom(cl)) {
                    return new DomElementSerializer();
                }

                return super.loadSerializer(cl);
            }
        });

        // create the proxy
        return (T) factory.create(clazz, url);
    }
}
