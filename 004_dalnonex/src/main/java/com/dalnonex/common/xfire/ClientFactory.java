package com.dalnonex.common.xfire;

import com.dalnonex.common.hessian.HessianClients;
import com.dalnonex.common.hessian.HttpHessianProxy;

import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.net.MalformedURLException;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.impl.client.CloseableHttpClient;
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
 * Superclass for XFire client proxy factory for XFire-exposed service interfaces.
 */
public abstract class ClientFactory<T>
{
	private Class<T> serviceClass;
	/**
	 * This is null until initialize runs, and XFire clients are built from it, so initialize must
	 * come first.
	 */
	private Service service;
	private Log log = LogFactory.getLog(getClass());

	/**
	 * Construct ClientFactory
	 * @param serviceClass service class to instantiate
	 */
	public ClientFactory(Class<T> serviceClass)
	{
		this.serviceClass = serviceClass;
	}

	/**
	 * Second stage initialization of class
	 */
	protected void initialize()
	{
		long startTime = System.currentTimeMillis();

		ServiceFactory serviceFactory = createServiceFactory();

		Map<String, Object> properties = null;

		// Override types of any known subclasses of faults so they get properly unmarshalled
		Class<?>[] faultSubclasses = getInheritedClasses();
		// With no inherited classes, properties stays null and the service factory gets no
		// overrides.
		if (faultSubclasses != null && faultSubclasses.length > 0)
		{
			properties = new HashMap<String, Object>();
			List<String> classNames = new ArrayList<String>();
			for (Class< ? > subclass : faultSubclasses)
			{
				classNames.add(subclass.getName());
			}
			// Lists the subclasses so Aegis can map them. writeXsiType marks the concrete type in
			// messages so they unmarshal as the subclass.
			properties.put("overrideTypesList", classNames);
			properties.put("writeXsiType", true);
		}

		service = serviceFactory.create(serviceClass, properties);

		// Register fault types in classes
		Service service = this.service;
		// This cast requires an Aegis binding provider. A createServiceFactory override must keep
		// one.
		TypeMappingRegistry registry = ((AegisBindingProvider) service.getBindingProvider()).getTypeMappingRegistry();
		registerFaultTypes(registry);

		long time = System.currentTimeMillis() - startTime;
		if (log.isDebugEnabled())
		{
			log.debug("Initialized factory in " + time + " ms.");
		}
	}

	/**
	 * Create service factory to create the XFire service
	 * @return service factory
	 */
	protected ServiceFactory createServiceFactory()
	{
		ServiceFactory serviceFactory = new AnnotationServiceFactory();
		return serviceFactory;
	}

	/**
	 * Create a service client from the specified URL with the given credentials.
	 *
	 * @param serviceUrl URL of the end point
	 * @param connectTimeout connect timeout, also used as socket timeout
	 * @param socketTimeout passed on as the maximum allowed connections per host
	 */
	@Deprecated
	protected T createClient(String serviceUrl, String userName, String password, int connectTimeout, int socketTimeout) throws MalformedURLException
	{		
		return createClientWithLimits(serviceUrl, userName, password, connectTimeout, connectTimeout, socketTimeout);
	}
	
	/**
	 * Create a service client from the specified URL with the given credentials.
	 * 
	 * @param serviceUrl URL of the end point
	 * @param connectTimeout connect timeout
	 * @param socketTimeout socket timeout
	 * @param connectionsPerHost maximum allowed connections per host
	 */
	@SuppressWarnings("unchecked")
	protected T createClientWithLimits(String serviceUrl, String userName, String password, int connectTimeout, int socketTimeout,
			int connectionsPerHost) throws MalformedURLException
	{
		//Make sure the URL has a valid host. If it doesn't, fail with MalformedURLException
		URI uri = URI.create(serviceUrl);
		// URI.create throws IllegalArgumentException for bad syntax. Only parseable URLs without a
		// host reach this MalformedURLException.
		if (uri.getHost() == null){
			throw new MalformedURLException("The URL "+serviceUrl+" does not contain a valid host name or IP address.");
		}
		
		long startTime = System.currentTimeMillis();

		T client;
		// Hessian URLs return here, so none of the XFire properties below or the debug timing
		// apply to them.
		if (serviceUrl.contains("/hessian/"))
		{
			return (T) HessianClients.createProxy(this.serviceClass, serviceUrl, userName, password, connectTimeout, socketTimeout, connectionsPerHost);
		}
		else
		{
			client = (T) new XFireProxyFactory().create(service, serviceUrl);
	
			// HttpClient4MessageSender.open reads these properties when it first builds the
			// channel's HTTP client. A negative timeout or limit leaves the property unset, and
			// the sender then defaults to -1 and 0.
			if (userName != null)
			{
				Client.getInstance(client).setProperty("username", userName);
			}
	
			if (password != null)
			{
				Client.getInstance(client).setProperty("password", password);
			}
	
			if (socketTimeout >= 0)
			{
				Client.getInstance(client).setProperty("http.timeout", Integer.toString(socketTimeout));
			}
			
			if (connectionsPerHost >= 0)
			{
				Client.getInstance(client).setProperty("max.connections.per.host", Integer.toString(connectionsPerHost));
			}
	
			// Do not send Expect: Continue header in the initial HTTP request.
			Client.getInstance(client).setProperty("disable.expect-continue", "true");
			
			// Send messages with the HttpClient 4 based message sender.
			Client.getInstance(client).setProperty("messageSender.className", HttpClient4MessageSender.class.getName());
		}

		long time = System.currentTimeMillis() - startTime;
		if (log.isDebugEnabled())
		{
			log.debug("Created client in " + time + " ms.");
		}
		
		return client;
	}
	
	/**
	 * Register fault types with XFire so they get marshalled properly
	 * @param registry type mapping registry to register faults
	 */
	protected void registerFaultTypes(TypeMappingRegistry registry)
	{
		TypeRegistrar types = new TypeRegistrar();
		types.setTypeMappingRegistry(registry);
		// Base types are registered first; the fault marshallers below are added to the same
		// service type mapping.
		types.initializeTypes();

		// Register fault types
		FaultMarshaller marshaller;
		for (Class< ? > faultClass : getFaultClasses())
		{
			// Every fault class must carry XmlType. Otherwise type is null and the next line
			// throws NullPointerException.
			XmlType type = faultClass.getAnnotation(XmlType.class);

			QName faultType = new QName(type.namespace(), faultClass.getSimpleName());

			if (log.isDebugEnabled())
			{
				log.debug("Registering fault marshaller for " + faultType);
			}

			Service s = service;
			TypeMapping tm = (TypeMapping) s.getProperty("type.mapping");

			BeanType beanType = (BeanType) tm.getTypeCreator().createType(faultClass);

			marshaller = new FaultMarshaller(beanType);
			tm.register(faultClass, faultType, marshaller);
		}
	}

	/**
	 * Return array of fault classes that should be registered for marshalling
	 * @return array of classes
	 */
	protected Class<?>[] getFaultClasses()
	{
		// By default no fault marshallers are registered.
		return new Class<?>[0];
	}

	/**
	 * Return array of subclasses whose types should be overridden when marshalling
	 * @return array of classes
	 */
	protected Class<?>[] getInheritedClasses()
	{
		// By default initialize passes no override properties.
		return new Class<?>[0];
	}
	
	/**
	 * Close any HTTP resources that were opened by the specified client
	 */
	public static void close(Object client)
	{
		try
		{
			// client must not be null. Non-proxy clients and other handler types are left alone,
			// and IOException from closing is ignored.
			if (Proxy.isProxyClass(client.getClass()))
			{
				InvocationHandler handler = Proxy.getInvocationHandler(client);
				if (handler instanceof HttpHessianProxy)
				{
					((HttpHessianProxy) handler).close();
				}
				else if (handler instanceof XFireProxy)
				{
					XFireProxy xfireProxy = (XFireProxy) handler;

					Client xfireClient = xfireProxy.getClient();
					HttpChannel xfireChannel = (HttpChannel)xfireClient.getOutChannel();
					// HttpClient4MessageSender.open stores this on the channel. It is null if no
					// message has been sent yet.
					CloseableHttpClient httpClient = (CloseableHttpClient)xfireChannel.getProperty("httpClient");
					if (httpClient != null)
					{
						httpClient.close();
					}
				}
			}
		}
		catch (IOException e)
		{
		}
	}
}
