package com.dalnonex.common.xfire;

import com.dalnonex.common.rpc.HessianClients;
import com.dalnonex.common.rpc.HessianHttpProxy;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.net.MalformedURLException;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLOutputFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.client.HttpClient;
import org.codehaus.xfire.aegis.AegisBindingProvider;
import org.codehaus.xfire.aegis.type.TypeMapping;
import org.codehaus.xfire.aegis.type.TypeMappingRegistry;
import org.codehaus.xfire.aegis.type.basic.BeanType;
import org.codehaus.xfire.aegis.type.java5.XmlType;
import org.codehaus.xfire.annotations.AnnotationServiceFactory;
import org.codehaus.xfire.client.Client;
import org.codehaus.xfire.client.XFireProxy;
import org.codehaus.xfire.client.XFireProxyFactory;
import org.codehaus.xfire.service.Service;
import org.codehaus.xfire.service.ServiceFactory;
import org.codehaus.xfire.transport.http.HttpChannel;

/**
 * A generic client factory for xfire services.
 *
 * @param <T> The class of the service interface
 */
public abstract class ClientFactory<T>
{
  /**
   * Built once by initialize() and shared by every XFire client this factory creates. The XFire
   * path of createClient needs it to be set.
   */
  private Service service;
  private Class<T> serviceClass;
  private Log log = LogFactory.getLog(getClass());


  public ClientFactory(Class<T> clazz)
  {
    serviceClass = clazz;
  }


  protected void initialize()
  {
    long start = System.currentTimeMillis();

    final ServiceFactory factory = createServiceFactory();

    Map<String, Object> properties = null;

    final Class<?>[] tClasses = getOverrideTypes();

    // Override types are passed only when the subclass lists some; otherwise properties stays
    // null. writeXsiType goes with them so subclass instances carry their xsi:type on the wire.
    if (tClasses != null && tClasses.length > 0)
    {
      properties = new HashMap<String, Object>();

      List<String> overrideTypes = new ArrayList<String>();

      for (Class<?> type : tClasses)
      {
        overrideTypes.add(type.getName());
      }

      properties.put(
        "overrideTypesList",
        overrideTypes);
      properties.put(
        "writeXsiType",
        true);
    }

    service = factory.create(
      serviceClass,
      properties);

    // A bean inside a list is written under a default namespace declaration; only a writer that
    // repairs namespaces gives its qualified attributes a prefix instead of dropping them out of
    // the namespace (the receiver would then read the bean blank).
    final XMLOutputFactory output = XMLOutputFactory.newInstance();
    output.setProperty(XMLOutputFactory.IS_REPAIRING_NAMESPACES, Boolean.TRUE);
    service.setProperty("xfire.stax.output.factory", output);

    final TypeMappingRegistry registry = ((AegisBindingProvider) service.getBindingProvider()).getTypeMappingRegistry();
    // Fault marshallers need the service's type mapping, so they can only be registered once the
    // service exists.
    registerFaultMarshallers(registry);

    long end = System.currentTimeMillis();
    long delta = end - start;

    if (log.isDebugEnabled())
    {
      log.debug("Initialized factory in " + delta + " ms.");
    }
  }


  protected ServiceFactory createServiceFactory()
  {
    return new AnnotationServiceFactory();
  }


  @SuppressWarnings("unchecked")
  protected T createClient(
    final String serviceUrl,
    final String serviceUsername,
    final String servicePassword,
    int timeout,
    int maxConnections)
    throws MalformedURLException
  {
    // URI.create throws IllegalArgumentException on bad syntax. A parseable URL that has no host
    // is reported as MalformedURLException.
    if (URI.create(serviceUrl).getHost() == null)
    {
      throw new MalformedURLException("The URL " + serviceUrl + " does not contain a valid host name or IP address.");
    }

    final long startTime = System.currentTimeMillis();

    // If it's a Hessian connector, use it.
    if (serviceUrl.contains("/hessian/"))
    {
      // Hessian clients skip all the XFire properties below; the timeout is passed directly, as
      // both the connect and the read timeout.
      return HessianClients.createClient(
        serviceClass,
        serviceUrl,
        serviceUsername,
        servicePassword,
        timeout,
        timeout);
    }

    final XFireProxyFactory factory = new XFireProxyFactory();

    T result = (T) factory.create(
      service,
      serviceUrl);

    final Client client = Client.getInstance(result);

    if (serviceUsername != null)
    {
      client.setProperty(
        "username",
        serviceUsername);
    }

    if (servicePassword != null)
    {
      client.setProperty(
        "password",
        servicePassword);
    }

    // A negative timeout or maxConnections leaves the property unset, and HttpClient4MessageSender
    // then falls back to -1 and 0.
    if (timeout >= 0)
    {
      // Values are strings because HttpClient4MessageSender parses them back with
      // Integer.parseInt.
      client.setProperty(
        "http.timeout",
        Integer.toString(timeout));
    }

    if (maxConnections >= 0)
    {
      // Set the max connections.
      client.setProperty(
        "max.connections.per.host",
        Integer.toString(maxConnections));
    }

    client.setProperty(
      "disable.expect-continue",
      "true");

    // We use the Apache HTTP client version 4
    client.setProperty(
      "messageSender.className",
      HttpClient4MessageSender.class.getName());

    final long endTime = System.currentTimeMillis();
    final long delta = endTime - startTime;

    if (log.isDebugEnabled())
    {
      log.debug("Created client in " + delta + " ms.");
    }

    return result;
  }


  /**
   * Create a service client from the specified URL with the given credentials and limits. The
   * XFire client takes one timeout, so the socket timeout is the one applied there.
   *
   * @param connectTimeout connect timeout
   * @param socketTimeout socket timeout
   * @param connectionsPerHost maximum allowed connections per host
   */
  @SuppressWarnings("unchecked")
  protected T createClientWithLimits(
    final String serviceUrl,
    final String userName,
    final String password,
    int connectTimeout,
    int socketTimeout,
    int connectionsPerHost)
    throws MalformedURLException
  {
    if (serviceUrl.contains("/hessian/") && (URI.create(serviceUrl).getHost() != null))
    {
      return HessianClients.createClient(serviceClass, serviceUrl, userName, password, connectTimeout, socketTimeout);
    }
    return createClient(serviceUrl, userName, password, socketTimeout, connectionsPerHost);
  }


  protected void registerFaultMarshallers(TypeMappingRegistry registry)
  {
    TypeRegistrar registrar = new TypeRegistrar();
    registrar.setTypeMappingRegistry(registry);
    registrar.initializeTypes();

    final Class<?>[] exceptions = getFaultClasses();

    // Each fault class must carry @XmlType. Its namespace plus the class's simple name form the
    // QName.
    for (final Class<?> fault : exceptions)
    {
      final XmlType type = fault.getAnnotation(XmlType.class);
      final QName qname = new QName(
        type.namespace(),
        fault.getSimpleName());

      if (log.isDebugEnabled())
      {
        log.debug("Registering fault marshaller for " + qname);
      }

      final TypeMapping mapping = (TypeMapping) service.getProperty("type.mapping");
      // The bean type is wrapped so that reading a fault also copies the SOAP fault message into
      // the exception.
      final BeanType childType = (BeanType) mapping.getTypeCreator().createType(fault);

      mapping.register(
        fault,
        qname,
        new FaultMarshaller(childType));
    }
  }


  /**
   * No fault classes by default; subclasses list theirs here.
   */
  protected Class<?>[] getFaultClasses()
  {
    return new Class[] {
    };
  }


  /**
   * No override types by default, which leaves the service properties null.
   */
  protected Class<?>[] getOverrideTypes()
  {
    return new Class[] {
    };
  }


  /**
   * Releases connections held by a client from createClient. Objects that are not proxies, and
   * other handler types, are ignored.
   */
  public static void close(Object client)
  {
    // We support XFire and Hessian
    if (Proxy.isProxyClass(client.getClass()))
    {
      InvocationHandler handler = Proxy.getInvocationHandler(client);
      if (handler instanceof HessianHttpProxy)
      {
        ((HessianHttpProxy) handler).close();
      }
      else if (handler instanceof XFireProxy)
      {
        XFireProxy xfire = (XFireProxy) handler;

        HttpChannel hc = (HttpChannel) xfire.getClient().getOutChannel();

        HttpClient httpClient = (HttpClient) hc.getProperty("httpClient");
        // The HttpClient is stored on the channel only once a message has been opened, so a client
        // that never sent anything has none to shut down.
        if (httpClient != null)
        {
          httpClient.getConnectionManager().shutdown();
        }
      }
    }
  }
}
