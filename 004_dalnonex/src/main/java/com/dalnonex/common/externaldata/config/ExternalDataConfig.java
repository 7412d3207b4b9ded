package com.dalnonex.common.externaldata.config;

import com.dalnonex.common.repository.webservice.RepositoryService;
import com.dalnonex.common.serverlist.ServerList;
import com.dalnonex.common.serverlist.ServiceInfo;
import com.dalnonex.common.serverlist.ServiceSettingDefinitionList;
import com.dalnonex.common.xml.XmlNode;
import com.dalnonex.common.xml.XmlUtil;

import java.io.StringWriter;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The configuration for the External Data Service.  This class provides access
 * to the configuration settings and methods to write them to and read them 
 * from XML.  The values are loaded into the singleton instance of this class
 * from the Server List.
 */
public final class ExternalDataConfig
{
  //----------------------------------------------------------------------------
  // Members
  
  /**
   * The singleton instance of the configuration and its lock.
   */
  private static final Object lock = new Object();
  /**
   * Created by the first getInstance call; the arguments of later calls are ignored.
   */
  private static ExternalDataConfig instance = null;
  
  private static Log log = LogFactory.getLog(ExternalDataConfig.class);
  
  /**
   * The session timeout.
   */
  private int sessionTimeout = Defaults.SESSION_TIMEOUT;
  
  /**
   * The connection pool size.
   */
  private int connPoolSize = Defaults.CONN_POOL_SIZE;
  
  /**
  * The socket time-out to the Coordinator.
  */
  private int coordinatorClientSocketTimeout = Defaults.COORDINATOR_CLIENT_SOCKET_TIMEOUT;

  /**
   * The time span to use when querying the external data source to determine
   * the data type.
   */
  private int dataTypeQueryDuration = Defaults.DATA_TYPE_QUERY_DURATION;

  //----------------------------------------------------------------------------
  // External Data Configuration Singleton Creation Methods
  
  /**
   * Retrieves an instance of the configuration.
   * 
   * @return The configuration.
   */
  public static ExternalDataConfig getInstance(
      RepositoryService repository, 
      String thisServerName)
  {
    synchronized (lock)
    {
      // The repository and server name are read only when the singleton is first created.
      if (instance == null)
      {
        instance = new ExternalDataConfig(repository, thisServerName);
      }
    }
    
    return instance;
  }
  
  //----------------------------------------------------------------------------
  // External Data Configuration Interface
  
  /**
   * Returns the session timeout.
   * 
   * @return The session timeout.
   */
  public int getSessionTimeout()
  {
    return sessionTimeout;
  }
  
  /**
   * Returns the connection pool size.
   * @return The connection pool size.
   */
  public int getConnPoolSize()
  {
    return connPoolSize;
  }
  
  
  /**
  * Returns the socket timeout to the Coordinator.
  * 
  * @return The socket timeout.
  */
  public int getCoordinatorClientSocketTimeout()
  {
    return coordinatorClientSocketTimeout;
  }
  
  /**
   * Returns the duration to use when querying the external data source for
   * the data type.
   * 
   * @return The duration.
   */
  public int getDataTypeQueryDuration()
  {
    return dataTypeQueryDuration;
  }
  
  //----------------------------------------------------------------------------
  // Constructors
  
  /*
   * Prevent external instantiation.
   */
  private ExternalDataConfig()
  {
  }
  
  /**
   * Never throws: any failure is logged and the fields keep their defaults, or the values read
   * before the failing setting.
   */
  private ExternalDataConfig(final RepositoryService repository, final String thisServerName)
  {
    try
    {
      // Get the External Data Service configuration settings and defaults.
      ServiceSettingDefinitionList settingDefinitions =
          SettingDefinitions.getDefinitions();
    
      // Get the settings for the External Data Service from the loaded Server List.
      ServiceInfo config = ServerList.loadList(repository, thisServerName).getThisServer().getExternalDataService();
      // Without a service entry for this server, all fields keep their defaults.
      if (config != null)
      {
        this.sessionTimeout = readSetting(config, settingDefinitions, 
            "Session.Timeout");
        this.coordinatorClientSocketTimeout = readSetting(config, settingDefinitions, 
            "InterServerComm.SocketTimeout.Coordinator");
        this.connPoolSize = readSetting(config, settingDefinitions,
            "InterServerComm.ConnPoolSize.Coordinator");
        this.dataTypeQueryDuration = readSetting(config, settingDefinitions,
            "DataTypeQuery.Duration");
      }
      
      if (log.isDebugEnabled())
        log.debug("External Data Service configuration loaded.  Settings: {" +
          " sessionTimeout = " + this.sessionTimeout + ", " +
          "coordinatorClientSocketTimeout = " + this.coordinatorClientSocketTimeout + ", " +
          "connectionPoolSize = " + this.connPoolSize + ", " +
          "dataTypeQueryDuration = " + this.dataTypeQueryDuration + " }");
    }
    catch (Throwable t)
    {
      log.error("Failed to load External Data Service configuration from the Server List.", t);
    }
  }
  
  /**
   * Reads a setting from the given service service definition and server specific 
   * configuration settings.
   * 
   * @param      serviceInstance       The service instance to get the setting from.
   * @param      definitions           The service setting definition list to use.
   * @param      settingName           The name of the setting to read from the config.
   * @return     The value of the setting, from the server level override from 
   *             the service service definition if available, otherwise from the
   *             service definition. 
   */
  private int readSetting(
    ServiceInfo serviceInstance,
    final ServiceSettingDefinitionList definitions,
    final String settingName)
  throws Exception
  {
    // The setting name must be defined in SettingDefinitions; its default there applies when the
    // server entry has no override.
    return 
        serviceInstance.getSettingAsInt(
            settingName, 
            (Integer) definitions.getSetting(settingName).getDefaultValue());
  }
  
  //----------------------------------------------------------------------------
  // XML Configuration Methods
  
  /**
   * Converts this configuration to an XML document.
   * 
   * @return The XML document.
   */
  public String toXml()
    throws Exception
  {
    StringWriter stringWriter = new StringWriter();
    XMLStreamWriter writer = XmlUtil.createXmlWriter(stringWriter);

    // These element names must match the names fromXml reads back.
    final String ROOT = "ExternalDataConfiguration";

    writer.writeStartElement(ROOT);

    writeIntSetting(writer, "sessionTimeout", this.sessionTimeout);
    writeIntSetting(writer, "connPoolSize", this.connPoolSize);
    writeIntSetting(writer, "coordinatorClientSocketTimeout", this.coordinatorClientSocketTimeout);
    writeIntSetting(writer, "dataTypeQueryDuration", this.dataTypeQueryDuration);

    writer.writeEndElement();
    writer.writeEndDocument();
    writer.close();

    return stringWriter.toString();
  }
  
  /*
   * Write an integer XML element.
   */
  private void writeIntSetting(XMLStreamWriter writer, String name, int value)
    throws XMLStreamException
  {
    writeElement(writer, name, "integer", Integer.toString(value));
  }

  /*
   * Write an XML element.
   */
  private void writeElement(XMLStreamWriter writer, String name, String type, 
      String value)
    throws XMLStreamException
  {
    writer.writeStartElement(name);
    writer.writeAttribute("type", type);
    writer.writeCharacters(value);
    writer.writeEndElement();
  }
  
  /**
   * Converts the given XML configuration object to a <code>ExternalDataConfig</code> 
   * object instance.
   * 
   * @param      configNode     The configuration node to load.
   * @return     The configuration.
   * 
   * @exception  Exception      Thrown if the configuration cannot be loaded.
   */
  public static ExternalDataConfig fromXml(final XmlNode configNode) throws Exception
  {
    // Builds a separate instance, not the singleton; all four elements are required and
    // non-integer text throws NumberFormatException.
    ExternalDataConfig config = new ExternalDataConfig();
    
    // Read the settings.
    config.sessionTimeout = 
        readIntSetting(configNode, "sessionTimeout");
    config.connPoolSize = 
        readIntSetting(configNode, "connPoolSize");    
    config.coordinatorClientSocketTimeout = 
        readIntSetting(configNode, "coordinatorClientSocketTimeout");
    config.dataTypeQueryDuration = 
        readIntSetting(configNode, "dataTypeQueryDuration");
    
    return config;
  }

  /*
   * Reads an integer setting from an XML node.
   */
  private static int readIntSetting(XmlNode configNode, String settingName)
  {
    // The type attribute written by writeElement is not checked on read.
    return Integer.parseInt(configNode.getChild(settingName).getTextContent());
  }
}
