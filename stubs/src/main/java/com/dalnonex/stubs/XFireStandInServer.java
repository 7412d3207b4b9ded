package com.dalnonex.stubs;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLOutputFactory;

import org.codehaus.xfire.XFire;
import org.codehaus.xfire.XFireFactory;
import org.codehaus.xfire.aegis.AegisBindingProvider;
import org.codehaus.xfire.aegis.type.TypeMapping;
import org.codehaus.xfire.aegis.type.java5.XmlType;
import org.codehaus.xfire.annotations.AnnotationServiceFactory;
import org.codehaus.xfire.service.Service;
import org.codehaus.xfire.service.invoker.BeanInvoker;
import org.codehaus.xfire.transport.http.XFireServlet;
import org.mortbay.jetty.Server;
import org.mortbay.jetty.bio.SocketConnector;
import org.mortbay.jetty.servlet.Context;

import com.dalnonex.common.xfire.FaultMarshaller;
import com.dalnonex.common.xfire.TypeRegistrar;

/**
 * Stand-in for the product's servers that answer SOAP 1.1 (XFire): an embedded Jetty on the
 * loopback address with XFire's servlet at /concerto/services/*. Each service is built from its
 * @WebService interface as the project's xfire.ClientFactory builds its clients (the same override
 * types, the project's TypeRegistrar types and fault marshallers, a writer that repairs namespaces),
 * and runs on an object that holds the members the stand-in serves (see HessianStandInServer.partial).
 */
public final class XFireStandInServer implements Closeable
{
    private final Server m_server = new Server();
    private final SocketConnector m_connector = new SocketConnector();

    public XFireStandInServer() throws Exception
    {
        m_connector.setHost("127.0.0.1");
        m_connector.setPort(0);
        m_server.addConnector(m_connector);
        Context context = new Context(m_server, "/concerto", Context.NO_SESSIONS);
        context.addServlet(XFireServlet.class, "/services/*");
        m_server.start();
    }

    /**
     * Serves api (its @WebService service name) with the members that impl holds.
     *
     * @return the service URL
     */
    public <T> String serve(Class<T> api, Object impl, Class<?>[] overrideTypes, Class<?>[] faults)
    {
        Map<String, Object> properties = null;
        if (overrideTypes.length > 0)
        {
            properties = new HashMap<String, Object>();
            List<String> names = new ArrayList<String>();
            for (Class<?> type : overrideTypes)
            {
                names.add(type.getName());
            }
            properties.put("overrideTypesList", names);
            properties.put("writeXsiType", true);
        }
        XFire xfire = XFireFactory.newInstance().getXFire();
        Service service = new AnnotationServiceFactory().create(api, properties);
        TypeRegistrar registrar = new TypeRegistrar();
        registrar.setTypeMappingRegistry(((AegisBindingProvider) service.getBindingProvider()).getTypeMappingRegistry());
        registrar.initializeTypes();
        TypeMapping mapping = (TypeMapping) service.getProperty("type.mapping");
        for (Class<?> fault : faults)
        {
            QName name = new QName(fault.getAnnotation(XmlType.class).namespace(), fault.getSimpleName());
            mapping.register(fault, name, new FaultMarshaller(mapping.getTypeCreator().createType(fault)));
        }
        XMLOutputFactory output = XMLOutputFactory.newInstance();
        output.setProperty(XMLOutputFactory.IS_REPAIRING_NAMESPACES, Boolean.TRUE);
        service.setProperty("xfire.stax.output.factory", output);
        service.setInvoker(new BeanInvoker(HessianStandInServer.partial(api, impl)));
        xfire.getServiceRegistry().register(service);
        return "http://127.0.0.1:" + m_connector.getLocalPort() + "/concerto/services/" + service.getSimpleName();
    }

    @Override
    public void close()
    {
        try
        {
            m_server.stop();
        }
        catch (Exception e)
        {
            throw new IllegalStateException(e);
        }
    }
}
