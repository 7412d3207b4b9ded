package com.dalnonex.common.externaldata.settings;

import com.dalnonex.common.repository.webservice.RepositoryService;
import com.dalnonex.common.serverlist.ServerList;
import com.dalnonex.common.serverlist.ServiceInfo;
import com.dalnonex.common.serverlist.ServiceSettingDefinitionList;
import com.dalnonex.common.xml2.XmlNode;
import com.dalnonex.common.xml2.XmlUtilities;

import java.io.StringWriter;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Process-wide holder of the External Data Service settings. Each field starts at its
 * DefaultSettings value and is overwritten from the server list when the singleton is built.
 * fromXml builds separate instances that bypass the singleton.
 */
public final class ExternalDataConfig
{
	/**
	 * Assigned only while holding lock, once, on the first getInstance call. It is never reset, so
	 * later server list changes are not picked up.
	 */
	private static ExternalDataConfig instance;
	/** The lock object used to synchronize access to the singleton instance. */
	private static final Object lock = new Object();

	/**
	 * Gets the singleton instance of this class.  The server list is used to load settings only when the object is
	 * initialized on first access; the parameters are ignored on subsequent accesses.
	 * @param coordinatorSettings Repository service settings for the load test coordinator.
	 * @param serverListPath Repository path for the server list.
	 * @return The single instance of the object.
	 */
	public static ExternalDataConfig getInstance(RepositoryService coordinatorSettings, String serverListPath)
	{
		// Synchronize on the lock object.
		synchronized(lock)
		{
			// If this is the first access, then initialize.
			if(instance == null)
			{
				// This constructor catches every Throwable, so the assignment always happens. A
				// failed load leaves an instance with default values, and that failure is never
				// retried.
				instance = new ExternalDataConfig(coordinatorSettings, serverListPath);
			}
		}

		// Always return the instance regardless. In the case that the server list loading fails, this will at least
		// ensure that default values can be used.
		return instance;
	}

	/** Logging subsystem. */
	private static Log log = LogFactory.getLog(ExternalDataConfig.class);

	/**
	 * These defaults stay in effect when the node has no External Data Service entry or loading
	 * fails. If a read fails partway through, fields read earlier keep their loaded values and the
	 * rest keep their defaults.
	 */
	private int sessionTimeout = DefaultSettings.defaultSessionTimeout;
	private int corePoolSize = DefaultSettings.defaultPoolSizeCore;
	private int maxPoolSize = DefaultSettings.defaultPoolSizeMax;
	private int poolTimeout = DefaultSettings.defaultPoolTimeout;
	private int queueWaitTimeout = DefaultSettings.defaultResponseQueueTimeout;
	private int connPoolSize = DefaultSettings.defaultConnPoolSize;
	/**
	 * Milliseconds, unlike the other timeouts: the default 180000 is 180 s.
	 */
	private int coordinatorSocketTimeout = DefaultSettings.defaultSocketTimeout;
	private int dataTypeQueryDuration = DefaultSettings.defaultDataTypeQueryDuration;

	/**
	 * Gets the time which session (the time between queries from the test script) can last without being culled from memory
	 * in seconds.
	 * @return The time which session can be idle.
	 */
	public int getSessionTimeout()
	{
		return sessionTimeout;
	}

	/**
	 * Gets the number of threads to use to service data requests.
	 * @return The number of threads to use to service data requests.
	 */
	public int getCorePoolSize()
	{
		return corePoolSize;
	}

	/**
	 * Gets the maximum number of threads to use to service data requests.
	 * @return The maximum number of threads to use to service data requests.
	 */
	public int getMaxPoolSize()
	{
		return maxPoolSize;
	}

	/**
	 * Gets the time to wait for a thread to be available for use, in seconds.
	 * @return The time to wait for a thread to be available for use, in seconds.
	 */
	public int getPoolTimeout()
	{
		return poolTimeout;
	}

	/**
	 * Gets the time to wait for data to be returned from a plug-in before discarding work, in seconds.
	 * @return The time to wait for data to be returned from a plug-in before discarding work, in seconds.
	 */
	public int getQueueWaitTimeout()
	{
		return queueWaitTimeout;
	}

	/**
	 * Gets the size of the connection pool for remote External Data Services to the Controller.
	 * @return The size of the connection pool for remote External Data Services to the Controller.
	 */
	public int getConnPoolSize()
	{
		return connPoolSize;
	}

	/**
	 * Gets the Coordinator socket timeout for the active Coordinator connection in milliseconds.
	 * @return The Coordinator socket timeout for the active Coordinator connection in milliseconds.
	 */
	public int getCoordinatorSocketTimeout()
	{
		return coordinatorSocketTimeout;
	}

	/**
	 * Gets the time for which the value of a data type query can be cached in seconds.
	 * @return The time for which the value of a data type query can be cached in seconds.
	 */
	public int getDataTypeQueryDuration()
	{
		return dataTypeQueryDuration;
	}

	/**
	 * Prevents instantiation by other classes.
	 */
	private ExternalDataConfig()
	{
		// Nothing special to do for this constructor.
	}

	/**
	 * Loads each setting from this node's External Data Service entry in the server list. Any
	 * failure is logged rather than thrown, so getInstance still gets an object.
	 */
	private ExternalDataConfig(RepositoryService coordinatorSettings,
                               String serverListPath)
	{
		try
		{
			// Load the definitions of the service settings in the EDS.
			ServiceSettingDefinitionList definitions = SettingDefinitions.getDefinitions();

			// Load the list and get the EDS ServiceInfo object for this node.
			ServiceInfo service = ServerList.loadList(coordinatorSettings, serverListPath).getThisServer().getExternalDataService();

			// Load the settings.
			if(service != null)
			{
                // A setting absent from the service falls back to the default in its definition,
                // which is the same DefaultSettings value as the field initializer.
                this.sessionTimeout = readSetting(service, definitions, (SettingDefinitions.SESSION_TIMEOUT));
				this.corePoolSize = readSetting(service, definitions, (SettingDefinitions.POOL_SIZE_CORE));
				this.maxPoolSize = readSetting(service, definitions, (SettingDefinitions.POOL_SIZE_MAX));
				this.poolTimeout = readSetting(service, definitions, (SettingDefinitions.POOL_SIZE_TIMEOUT));
				this.queueWaitTimeout = readSetting(service, definitions, (SettingDefinitions.RESPONSE_QUEUE_TIMEOUT));
				this.coordinatorSocketTimeout = readSetting(service, definitions,
						(SettingDefinitions.COORDINATOR_SOCKET_TIMEOUT));
				this.connPoolSize = readSetting(service, definitions, (SettingDefinitions.CONN_POOL_SIZE));
				this.dataTypeQueryDuration = readSetting(service, definitions,
						(SettingDefinitions.DATA_TYPE_QUERY_DURATION));
			}

			// Log the loaded settings.
			if(log.isDebugEnabled())
			{
				log.debug("External Data Service configuration loaded.  "
						  + "Settings: { " + "sessionTimeout = " + sessionTimeout + ", "
						  + "corePoolSize = " + corePoolSize + ", " + "maxPoolSize = " + maxPoolSize
						  + ", " + "poolTimeout = " + poolTimeout + ", " + "queueWaitTimeout = "
						  + queueWaitTimeout + ", " + "coordinatorClientSocketTimeout = "
						  + coordinatorSocketTimeout + ", " + "connectionPoolSize = " + connPoolSize
						  + ", " + "dataTypeQueryDuration = " + dataTypeQueryDuration + " }");
			}
		}
		catch (Throwable e)
		{
			log.error("Failed to load External Data Service configuration from the Server List.", e);
		}
	}

	/**
	 * Reads an individual setting.
	 * @param service ServiceInfo to search for the setting.
	 * @param definitions Definitions of all settings.
	 * @param settingName Name of the setting to read.
	 * @return The integer representation of the setting.
	 */
	private int readSetting(ServiceInfo service, ServiceSettingDefinitionList definitions, String settingName) throws Exception
	{
		// The cast relies on SettingDefinitions registering every default as an int, which
		// autoboxes to Integer.
		return service.getSettingAsInt(settingName, (Integer)definitions.getSetting(settingName).getDefaultValue());
	}

    /** Serializes the externalDataConfig to xml */
	public String toXml() throws Exception
	{
		StringWriter writer = new StringWriter();
		XMLStreamWriter stream = XmlUtilities.getXMLStreamWriter(writer);

		// No start-document call is made; writeEndDocument closes any elements still open before
		// the stream is closed.
		stream.writeStartElement("ExternalDataConfiguration");

		// write out all of the settings to XML
		writeIntElement(stream, "sessionTimeout", sessionTimeout);
		writeIntElement(stream, "corePoolSize", corePoolSize);
		writeIntElement(stream, "maxPoolSize", maxPoolSize);
		writeIntElement(stream, "poolTimeout", poolTimeout);
		writeIntElement(stream, "queueWaitTimeout", queueWaitTimeout);
		writeIntElement(stream, "connPoolSize", connPoolSize);
		// The element name differs from the field name. fromXml reads the same name, so the two
		// must change together.
		writeIntElement(stream, "coordinatorClientSocketTimeout", coordinatorSocketTimeout);
		writeIntElement(stream, "dataTypeQueryDuration", dataTypeQueryDuration);

		stream.writeEndElement();
		stream.writeEndDocument();
		stream.close();

		return writer.toString();
	}

	private void writeIntElement(XMLStreamWriter stream, String elementName, int value)
			throws XMLStreamException
	{
		// Every value is written with type="integer"; fromXml ignores this attribute and parses
		// the text only.
		writeElement(stream, elementName, "integer", Integer.toString(value));
	}

	private void writeElement(XMLStreamWriter stream, String elementName, String type, String value)
			throws XMLStreamException
	{
		stream.writeStartElement(elementName);
		stream.writeAttribute("type", type);
		stream.writeCharacters(value);
		stream.writeEndElement();
	}

	/** reconstitutes an external data configuration object from xml */
	public static ExternalDataConfig fromXml(XmlNode configNode) throws Exception
	{
		// Uses the private no-argument constructor, so nothing is loaded from the server list. All
		// eight fields are then overwritten from the XML.
		ExternalDataConfig externalDataConfig = new ExternalDataConfig();

		externalDataConfig.sessionTimeout = readIntElement(configNode, "sessionTimeout");
		externalDataConfig.corePoolSize = readIntElement(configNode, "corePoolSize");
		externalDataConfig.maxPoolSize = readIntElement(configNode, "maxPoolSize");
		externalDataConfig.poolTimeout = readIntElement(configNode, "poolTimeout");
		externalDataConfig.queueWaitTimeout = readIntElement(configNode, "queueWaitTimeout");
		externalDataConfig.connPoolSize = readIntElement(configNode, "connPoolSize");
		externalDataConfig.coordinatorSocketTimeout = readIntElement(configNode, "coordinatorClientSocketTimeout");
		externalDataConfig.dataTypeQueryDuration = readIntElement(configNode, "dataTypeQueryDuration");

		return externalDataConfig;
	}

	private static int readIntElement(XmlNode configNode, String nodeName)
	{
		// Text that is not a decimal int makes Integer.parseInt throw NumberFormatException, which
		// propagates out of fromXml.
		return Integer.parseInt(configNode.findChildNodeWithName(nodeName).getTextContent());
	}
}
