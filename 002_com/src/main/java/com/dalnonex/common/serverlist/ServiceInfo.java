package com.dalnonex.common.serverlist;

import com.dalnonex.common.misc.RunMode;
import com.dalnonex.common.repository.utilities.RemoteRepositoryAccessor;
import com.dalnonex.common.xml2.XmlNode;
import com.dalnonex.common.xml2.XmlUtilities;

import java.io.Serializable;
import java.util.HashMap;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Information about a specific service
 * 
 */
public class ServiceInfo implements Serializable
{
	/**
	 * Settings
	 */
	
	// Type of this service
	protected ServiceType serviceType;
	
	// URL to access this service from inside the location
	protected String urlInsideLocation;
	
	// URL to access this service from outside the location
	protected String urlOutsideLocation;
	
	// HTTP username and password that will be used when contacting the service
	protected String httpUserName;
	protected String httpPassword;
	
	// Settings for this service (that are on the server level), if any
	private HashMap<String, String> allSettings;
	
	// Server that this service is on (if it's on the server level)
	protected ServerInfo server;
	
	// Location that this service is in (if it's on the location level)
	protected LocationInfo location;
	
	// Relay (if this is a relay)
	private Relay relay;

	private static final long serialVersionUID = 1L;
	
	
	/**
	 * Returns the type of this service
	 * @return Type of this service
	 */
	public ServiceType getServiceType()
	{
		return this.serviceType;
	}
	
	/**
	 * Returns whether or not this service is running on this server
	 * @return True if this is a service on this server, or false if not (or if this is not a server-level service)
	 */
	public boolean isOnThisServer()
	{
		// A location-level service has no server, so it is never reported as being on this server.
		return this.server != null ? this.server.isThisServer() : false;
	}
	
	/**
	 * Returns the URL that can be used to access this service from inside the location (will be null if not set)
	 * @return URL inside the location
	 */
	public String getURLInsideLocation()
	{
		return this.urlInsideLocation;
	}
	
	/**
	 * Returns the URL that can be used to access this service from outside the location (will be null if not set)
	 * @return URL outside the location
	 */
	public String getURLOutsideLocation()
	{
		return this.urlOutsideLocation;
	}
	
	/**
	 * Returns the location of this service (or of the server that this service is running on)
	 * @return Location of this service
	 */
	public LocationInfo getLocation()
	{
		// The constructors and setters set only one of location and server, and location takes
		// priority. One of them must be set, because the debug constructor leaves both null.
		return this.location != null ? this.location : this.server.getLocation();
	}
	
	/**
	 * Returns server information the server that this service is running on
	 * @return Server that this service is running on (or null if this is not a server-level service)
	 */
	public ServerInfo getServer()
	{
		return this.server;
	}
	
	/**
	 * Returns settings values
	 * @return Settings values
	 */
	public HashMap<String, String> getAllSettings()
	{
		// Returns the stored map itself, not a copy, so changes by callers change this object too.
		// It is null when the service has no settings.
		return this.allSettings;
	}
	
	/**
	 * Sets the settings list
	 * @param allSettings Settings list of this service
	 */
	protected void setAllSettings(HashMap<String, String> allSettings)
	{
		// The map is kept as given. A null map means no settings, and every typed getter then
		// returns its default.
		this.allSettings = allSettings;
	}
	
	/**
	 * Returns the HTTP username that can be used to access this service (will be null if not set)
	 * @return HTTP username that can be used to access this service
	 */
	public String getHTTPUserName()
	{
		return this.httpUserName;
	}
	
	/**
	 * Returns the HTTP password that can be used to access this service (will be null if not set)
	 * @return HTTP password that can be used to access this service
	 */
	public String getHTTPPassword()
	{
		return this.httpPassword;
	}
	
	/**
	 * Gets the setting with the given name
	 * @param settingName Name of setting
	 * @param defaultValue Value to return if the setting isn't explicitly set
	 * @return Setting value
	 * @throws Exception On error
	 */
	public String getSetting(String settingName, String defaultValue) throws Exception
	{
		// Every setting getter first requires a server, so a location-level service throws here
		// even when a default is supplied.
		return readStringSetting(this.allSettings, settingName, defaultValue);
	}
	
	/**
	 * Gets the setting with the given name as a long
	 * @param settingName Name of setting
	 * @param defaultValue Value to return if the setting isn't explicitly set
	 * @return Setting value
	 * @throws Exception On error, or if the setting can't be converted to a long
	 */
	public long getSettingAsLong(String settingName, long defaultValue) throws Exception
	{
		return readLongSetting(this.allSettings, settingName, defaultValue);
	}

	/**
	 * Gets the setting with the given name as a double
	 * @param settingName Name of setting
	 * @param defaultValue Value to return if the setting isn't explicitly set
	 * @return Setting value
	 * @throws Exception On error, or if the setting can't be converted to a double
	 */
	public double getSettingAsDouble(String settingName, double defaultValue) throws Exception
	{
		return readDoubleSetting(this.allSettings, settingName, defaultValue);
	}
	
	/**
	 * Gets the setting with the given name as an integer
	 * @param settingName Name of setting
	 * @param defaultValue Value to return if the setting isn't explicitly set
	 * @return Setting value
	 * @throws Exception On error, or if the setting can't be converted to an int
	 */
	public int getSettingAsInt(String settingName, int defaultValue) throws Exception
	{
		return readIntSetting(this.allSettings, settingName, defaultValue);
	}
	
	/**
	 * Gets the setting with the given name as a boolean
	 * @param settingName Name of setting
	 * @param defaultValue Value to return if the setting isn't explicitly set
	 * @return Setting value
	 * @throws Exception On error
	 */
	public boolean getSettingAsBoolean(String settingName, boolean defaultValue) throws Exception
	{
		return readBooleanSetting(this.allSettings, settingName, defaultValue);
	}
	
	
	/**
	 * Returns the relay that this service is fielded by (will be null if this is not a relay)
	 * @return Relay (if this is a relay)
	 */
	public Relay getRelay()
	{
		return this.relay;
	}
	
	/**
	 * Sets the relay that this service is fielded by
	 * @param relay Relay that this service is fielded by
	 */
	public void setRelay(Relay relay)
	{
		this.relay = relay;
	}
	
	
	/**
	 * Writes a setting to the repository
	 * @param repositoryAccessor Accessor to use
	 * @param repositoryToken The user token to use when using the repository
	 * @param name Name of setting to update
	 * @param value The value to write (if this is null, the setting is deleted)
	 * @throws Throwable
	 */
	public void writeSetting(RemoteRepositoryAccessor repositoryAccessor, String repositoryToken, String name, String value) throws Throwable
	{
		// Get the server object
		com.dalnonex.common.repository.webservice.Object serverObject = repositoryAccessor.getObjectByID(repositoryToken, "server", this.server.getID());
		// This requires a server-level service. The server object is re-read from the repository
		// on every write so the change is applied to its current body. If the server was deleted
		// meanwhile, this fails before anything is modified.
		if (serverObject == null)
			throw new ServerListException("ServerList.Update.ServerNoLongerExists", this.server.getNameOfServerAndLocation());
		
		// Get the service settings node
		Node setting = XmlUtilities.getChildNodeByName(serverObject.getBodyDOM(), this.serviceType.getSettingsNodeName());
		if (setting == null)
			throw new ServerListException("ServerList.Update.NoSettingNode", this.serviceType.getSettingsNodeName(), this.server.getNameOfServerAndLocation());

		// Get the container for all settings for this service
		Node settings = XmlUtilities.getChildNodeByName(setting, "Settings");
		if (settings == null)
			throw new ServerListException("ServerList.Update.NoSettingsNode", this.serviceType.getSettingsNodeName(), this.server.getNameOfServerAndLocation());
		
		// Search for the setting
		boolean found = false;
		
		// Only the first Setting whose name attribute equals name is changed. Later Settings with
		// the same name stay as they are, and nodes without a name attribute are skipped.
		NodeList settingNodes = new XmlNode(settings).findChildNodesWithName("Setting");
		if (settingNodes != null && settingNodes.getLength() > 0)
		{
			for (int i = 0; i < settingNodes.getLength(); i++)
			{
				Node settingNode = settingNodes.item(i);
				NamedNodeMap attributes = settingNode.getAttributes();
				if (attributes != null)
				{
					Node settingNameNode = attributes.getNamedItem("name");
					if (settingNameNode != null && settingNameNode.getNodeValue() != null && settingNameNode.getNodeValue().equals(name))
					{
						// Found the setting - update it, or delete it if value is null
						if(value == null)
							settings.removeChild(settingNode);
						else
							(new XmlNode(settingNode)).setAttribute("value", value);
	
						// The loop must stop here. Removing a child from a live NodeList shifts
						// the later items, so continuing would skip or misread nodes.
						found = true;
						break;
					}
				}
			}
		}
		
		// Deleting a name that is not present adds nothing, but the unchanged object is still
		// written back below.
		if(!found && value != null)
		{
			// We didn't find the name, and we're adding a setting - add it.
			Element newSettingElement = settings.getOwnerDocument().createElementNS("http://www.vendor.example/services/repository", "Setting");
			(new XmlNode(newSettingElement)).setAttribute("name", name);
			(new XmlNode(newSettingElement)).setAttribute("value", value);
			// The new element gets the namespace URI given above, independent of its parent's
			// namespace.
			settings.appendChild(newSettingElement);
		}
		
		// Modify the object
		repositoryAccessor.updateObject(repositoryToken, "server", this.server.getID(), serverObject);
		
		// Update this object as well
		if(value == null)
		{
			// We deleted this setting
			if (this.allSettings != null)
			{
				// The local map is changed only after updateObject has returned, so a failed
				// repository write leaves this object unchanged.
				this.allSettings.remove(name);
			
				// An emptied map goes back to null, keeping the rule that null means no settings.
				if (this.allSettings.size() == 0)
					this.allSettings = null;
			}
		}
		else
		{
			// We set this setting
			if (this.allSettings == null)
				this.allSettings = new HashMap<String, String>();
			
			// The map is created on demand so the getters see the new value without re-reading the
			// server.
			this.allSettings.put(name, value);
		}
	}
	
	@Override
	public String toString()
	{
		// Credentials and settings are not included in this text.
		return "type:" + this.serviceType + ",URLinside:" + this.urlInsideLocation + ",URLoutside:" + this.urlOutsideLocation;
	}
	
	/**
	 * Constructor
	 * @param serviceType Type of this service
	 * @param server Server object that this service is on
	 * @param urlInsideLocation URL to access this server from inside the same location
	 * @param urlOutsideLocation URL to access this server from outside the same location
	 * @param httpUserName HTTP username that can be used to access this service (will be null if not set)
	 * @param httpPassword HTTP password that can be used to access this service (will be null if not set)
	 * @param settings Literal settings that are on the service node of the server itself (will be null if no custom settings were found)
	 * @throws Exception on error
	 */
	protected ServiceInfo(ServiceType serviceType, ServerInfo server, String urlInsideLocation, String urlOutsideLocation, String httpUserName, String httpPassword, HashMap<String, String> settings) throws Exception
	{
		this.serviceType = serviceType;
		this.urlInsideLocation = urlInsideLocation;
		this.urlOutsideLocation = urlOutsideLocation;
		this.httpUserName = httpUserName;
		this.httpPassword = httpPassword;
		// The settings map is kept, not copied. Location stays null, so getLocation goes through
		// the server.
		this.allSettings = settings;
		this.server = server;
		this.location = null;
		this.relay = null;
	}
	
	/**
	 * Constructor used for location-level services
	 * @param serviceType Type of this service
	 * @param location Location object that this service is on
	 * @param urlInsideLocation URL to access this server from inside the same location
	 * @param urlOutsideLocation URL to access this server from outside the same location
	 * @param httpUserName HTTP username that can be used to access this service (will be null if not set)
	 * @param httpPassword HTTP password that can be used to access this service (will be null if not set)
	 * @throws Exception on error
	 */
	protected ServiceInfo(ServiceType serviceType, LocationInfo location, String urlInsideLocation, String urlOutsideLocation, String httpUserName, String httpPassword) throws Exception
	{
		this.serviceType = serviceType;
		this.urlInsideLocation = urlInsideLocation;
		this.urlOutsideLocation = urlOutsideLocation;
		this.httpUserName = httpUserName;
		this.httpPassword = httpPassword;
		// Location-level services hold no settings, and with server null every setting getter
		// throws. Relay keeps its default null.
		this.allSettings = null;
		this.server = null;
		this.location = location;
	}
	
	/**
	 * Constructor used when debugging (to create a service entity)
	 */
	public ServiceInfo()
	{
		// Outside debug mode this constructor always throws. In debug mode every field is left
		// null.
		if(!RunMode.getUnitTestMode())
			throw new UnsupportedOperationException();
	}

	/**
	 * Sets the server object
	 * @param server Server object
	 */
	protected void setServer(ServerInfo server)
	{
		// Server and location are exclusive, so setting one clears the other. setLocation does the
		// same in reverse.
		this.server = server;
		this.location = null;
	}
	
	/**
	 * Sets the location object
	 * @param location Location object
	 */
	protected void setLocation(LocationInfo location)
	{
		this.location = location;
		this.server = null;
	}
	
	/**
	 * Gets the value of a "string" type setting, falling back to default values if not set
	 * @param settings Settings regarding this service
	 * @param name Name of setting
	 * @param defaultValue Value to use if the setting is not found
	 * @throws Exception On error
	 * @return Value of setting or default value if not found
	 */
	private String readStringSetting(HashMap<String, String> settings, String name, String defaultValue) throws Exception
	{
		// This is checked before the null map, so the default is never returned for a
		// location-level service.
		if(this.server == null)
			throw new ServerListException("ServerList.SettingsAreServerOnly");
		
		if(settings == null)
			return defaultValue;

		// Unlike the typed readers, an empty or blank string is returned as is rather than
		// replaced by the default.
		String stringValue = settings.get(name);
		if (stringValue == null)
			return defaultValue;
		else
			return stringValue;
	}
	
	/**
	 * Gets the value of a "long" type setting, falling back to default values if not set
	 * @param settings Settings regarding this service
	 * @param name Name of setting
	 * @param defaultValue Value to use if the setting is not found
	 * @throws Exception On error
	 * @return Value of setting or default value if not found
	 */
	private long readLongSetting(HashMap<String, String> settings, String name, long defaultValue) throws Exception
	{
		if(this.server == null)
			throw new ServerListException("ServerList.SettingsAreServerOnly");
		
		if(settings == null)
			return defaultValue;

		String longStringValue = settings.get(name);
		// Null, empty or whitespace-only values count as unset and give the default.
		if(longStringValue == null || longStringValue.trim().length() == 0)
			return defaultValue;
		
		long longValue;
		try
		{
			// The untrimmed text is parsed. " 5" with surrounding spaces throws, while a value
			// made only of spaces gives the default.
			longValue = Long.parseLong(longStringValue);
		}
		catch(Exception e)
		{
			throw new ServerListException("ServerList.Setting.InvalidLong", e, this.server.getLocation().getName(), this.server.getName(), name, longStringValue);
		}
		
		return longValue;
	}
	
	/**
	 * Gets the value of a "double" type setting, falling back to default values if not set
	 * @param settings Settings regarding this service
	 * @param name Name of setting
	 * @param defaultValue Value to use if the setting is not found
	 * @throws Exception On error
	 * @return Value of setting or default value if not found
	 */
	private double readDoubleSetting(HashMap<String, String> settings, String name, double defaultValue) throws Exception
	{
		if(this.server == null)
			throw new ServerListException("ServerList.SettingsAreServerOnly");
		
		if(settings == null)
			return defaultValue;

		String doubleStringValue = settings.get(name);
		if(doubleStringValue == null || doubleStringValue.trim().length() == 0)
			return defaultValue;
		
		double doubleValue;
		try
		{
			// Double.parseDouble ignores leading and trailing whitespace, so " 2.5 " parses here,
			// unlike in the long and int readers.
			doubleValue = Double.parseDouble(doubleStringValue);
			
		}
		catch(Exception e)
		{
			throw new ServerListException("ServerList.Setting.InvalidDouble", e, this.server.getLocation().getName(), this.server.getName(), name, doubleStringValue);
		}
		
		return doubleValue;
	}
	
	/**
	 * Gets the value of an "int" type setting, falling back to default values if not set
	 * @param settings Settings regarding this service
	 * @param name Name of setting
	 * @param defaultValue Value to use if the setting is not found
	 * @throws Exception On error
	 * @return Value of setting or default value if not found
	 */
	private int readIntSetting(HashMap<String, String> settings, String name, int defaultValue) throws Exception
	{
		if(this.server == null)
			throw new ServerListException("ServerList.SettingsAreServerOnly");
		
		if(settings == null)
			return defaultValue;

		String intStringValue = settings.get(name);
		if(intStringValue == null || intStringValue.trim().length() == 0)
			return defaultValue;
		
		int intValue;
		try
		{
			// A value outside int range, such as "3000000000", throws instead of wrapping.
			intValue = Integer.parseInt(intStringValue);
			
		}
		catch(Exception e)
		{
			throw new ServerListException("ServerList.Setting.InvalidInt", e, this.server.getLocation().getName(), this.server.getName(), name, intStringValue);
		}
		
		return intValue;
	}
	
	/**
	 * Gets the value of a "boolean" type setting, falling back to default values if not set
	 * @param settings All settings stored for this service
	 * @param name Name of setting
	 * @param defaultValue Value to use if the setting is not found
	 * @throws Exception On error
	 * @return Value of setting or default value if not found
	 */
	private boolean readBooleanSetting(HashMap<String, String> settings, String name, boolean defaultValue) throws Exception
	{
		if(this.server == null)
			throw new ServerListException("ServerList.SettingsAreServerOnly");
		
		if(settings == null)
			return defaultValue;

		String value = settings.get(name);
		if(value == null || value.trim().length() == 0)
			return defaultValue;
		else
		{
			try 
			{
				String trimmedValue = value.trim();
				// Only these six words, in any letter case, give true. Any other non-blank text,
				// such as "no" or "2", gives false rather than an error.
				if(trimmedValue.equalsIgnoreCase("true") || trimmedValue.equalsIgnoreCase("yes") || trimmedValue.equalsIgnoreCase("on") || trimmedValue.equalsIgnoreCase("y") || trimmedValue.equalsIgnoreCase("1") || trimmedValue.equalsIgnoreCase("enabled"))
					return true;
				else
					return false;
			}
			catch(Exception e)
			{
				throw new ServerListException("ServerList.Setting.InvalidInt", e, this.server.getLocation().getName(), this.server.getName(), name, value);
			}
		}
	}
}
