package com.dalnonex.common.serverlist;

import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.dalnonex.common.localization.Localizer;
import com.dalnonex.common.repository.utilities.RemoteRepositoryAccessor;
import com.dalnonex.common.repository.webservice.RepositoryService;
import com.dalnonex.common.xml2.XmlUtilities;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Maintains and provides information about the entire list of locations and
 * servers in this customer's test agent network.
 * 
 * The list can be obtained by downloading it from the repository (see loadList
 * static methods), by deserializing it (see deserializeList method), or by
 * creating a mock instance (see createMockList static method).
 * 
 * Use the serialize method to convert an instance into a byte array.
 * 
 * Uses ServerList module-specific exceptions whenever a method call fails to
 * validate returned or cached information. Other generic Java, URL/socket, etc.
 * exceptions might be returned by methods that load, parse or connect.
 */
public abstract class ServerList implements Serializable
{
	// Member variables.
	protected static Log log = LogFactory.getLog("ServerList");
	private static final long serialVersionUID = 1L;

	// Actual array of locations, and their servers.
	protected LocationInfo[] locations;

	// Contains the location index of this server (zero-based, or -1 if
	// unknown).
	protected transient int currentLocationIndex = -1;

	// Contains the server index of this server (zero-based, or -1 if unknown).
	protected transient int currentServerIndex = -1;

	// Version of this list, whether it is the default list or not. Call
	// ServerList::isDefaultList to determine that.
	protected long listVersion;

	// Is this the default list?
	protected boolean defaultList;

	// ************************************************************************
	// * Iterators. *
	// ************************************************************************

	// Disabled-servers-allowed option.
	public enum DisabledServers
	{
		// Any server, enabled or disabled, is acceptable.
		INCLUDE,

		// Use only enabled servers, please.
		EXCLUDE
	};

	/**
	 * Whether unverified (i.e., suppressed identity match) servers/locations
	 * are iterated.
	 */
	public enum UnverifiedServers
	{
		// Include if present
		INCLUDE,

		// Exclude
		EXCLUDE
	};

	/**
	 * Returns an iterable set of locations that allows a Java-foreach over all
	 * matching locations.
	 * 
	 * @param tester
	 *            Predicate taking a LocationInfo object. Return true for locs
	 *            to include, and false for ones to skip. Passing in null makes
	 *            this return all locations (same as getAllLocations).
	 */
	public Iterable<LocationInfo> getLocationIterator(
			Predicate<LocationInfo> tester)
	{
		Iterable<LocationInfo> all = Arrays.asList(getAllLocations());
		if (tester == null)
			return all;

		return Iterables.filter(all, tester);
	}

	/**
	 * Returns an iterable set of servers that allows a Java-foreach over all
	 * matching servers in all matching locations.
	 * 
	 * @param lsTester
	 *            Predicate taking a LocationInfo object. Return true for locs
	 *            to include, and false for ones to skip.
	 * @param srvTester
	 *            Predicate taking a ServerInfo object. Return true for servers
	 *            to include, and false for ones to skip.
	 */
	public Iterable<ServerInfo> getServerIterator(
			Predicate<LocationInfo> lsTester, Predicate<ServerInfo> srvTester)
	{
		Iterable<ServerInfo> all = new ArrayList<ServerInfo>();

		// For each location, add its matching servers to the list.
		for (LocationInfo loc : getLocationIterator(lsTester))
		{
			Iterable<ServerInfo> iter = loc.getServerIterator(srvTester);
			all = Iterables.concat(all, iter);
		}

		return all;
	}

	/**
	 * Iterates over the operational servers of enabled locations, and can be
	 * used in foreach loops.
	 * 
	 * Example: for (ServerInfo info : enabledServers()) { ... }
	 */
	public Iterable<ServerInfo> enabledServers()
	{
		return getServerIterator(LocationInfo.ENABLED(),
				ServerInfo.OPERATIONAL());
	}

	// How the current server is to be identified in the list.
	public enum ServerIdentityMatch
	{
		// This server is looked up in the list and must be found.
		REQUIRED,

		// This server is looked up in the list, but need not be found.
		OPTIONAL,

		// This server is not looked up in the list.
		SUPPRESSED
	};

	// ************************************************************************
	// * ServerList Procedures. *
	// ************************************************************************

	/**
	 * Loads the list using a repository accessor, requiring that this server
	 * be found in it.
	 * 
	 * Returns: Created ServerList object.
	 * 
	 * Exceptions: Any of possible SocketException, URL/socket, or ServerList
	 * module exceptions might be thrown on failing to get or parse list.
	 */
	public static ServerList loadList(RemoteRepositoryAccessor repoAccessor,
			String repositoryToken) throws Exception
	{
		if (repoAccessor == null)
			throw new ServerListException("ServerList.RepoAccessorMissing");

		// Create a new ServerList object.
		return new ServerListStandard(repoAccessor, repositoryToken, ServerIdentityMatch.REQUIRED);
	}

	/**
	 * Loads the list using a repository accessor and the given identity match
	 * mode.
	 * 
	 * Returns: Created ServerList object.
	 * 
	 * Exceptions: Any of possible SocketException, URL/socket, or ServerList
	 * module exceptions might be thrown on failing to get or parse list.
	 */
	public static ServerList loadList(RemoteRepositoryAccessor repoAccessor,
			String repositoryToken, ServerIdentityMatch snsMode) throws Exception
	{
		if (repoAccessor == null)
			throw new ServerListException("ServerList.RepoAccessorMissing");

		// Create a new ServerList object.
		return new ServerListStandard(repoAccessor, repositoryToken, snsMode);
	}

	/**
	 * Load list using a RepositoryService object.
	 * 
	 * Parameters Service: Repository web service proxy object.
	 * 
	 * Returns: Created ServerList object.
	 * 
	 * Exceptions: Any of possible SocketException, URL/socket, or ServerList
	 * module exceptions might be thrown on failing to get or parse list.
	 */
	public static ServerList loadList(RepositoryService service,
			String repositoryToken) throws Exception
	{
		if (service == null)
			throw new ServerListException("ServerList.RepoBindingMissing");

		// Create a new ServerList object.
		return new ServerListStandard(service, repositoryToken, ServerIdentityMatch.REQUIRED);
	}

	/**
	 * Load list using a RepositoryService object and the given identity match
	 * mode.
	 * 
	 * Parameters Service: Repository web service proxy object.
	 * 
	 * Returns: Created ServerList object.
	 * 
	 * Exceptions: Any of possible SocketException, URL/socket, or ServerList
	 * module exceptions might be thrown on failing to get or parse list.
	 */
	public static ServerList loadList(RepositoryService service,
			String repositoryToken, ServerIdentityMatch snsMode) throws Exception
	{
		if (service == null)
			throw new ServerListException("ServerList.RepoBindingMissing");

		// Create a new ServerList object.
		return new ServerListStandard(service, repositoryToken, snsMode);
	}

	/**
	 * Deserialize a ServerList instance from a byte array.
	 * 
	 * Parameters: 1. The byte array. 2. SNS mode (REQUIRED, OPTIONAL,
	 * SUPPRESSED).
	 * 
	 * Returns: Deserialized instance.
	 * 
	 * Exceptions: ServerListException - missing or bad mode.
	 */
	public static ServerList deserializeList(byte bytes[],
			ServerIdentityMatch snsMode) throws Exception
	{
		if (snsMode == null)
			throw new ServerListException("ServerList.IdentityMatchOptionMissing");

		ByteArrayInputStream stream = new ByteArrayInputStream(bytes);
		ObjectInputStream objStream = new ObjectInputStream(stream);
		Object obj = objStream.readObject();

		ServerList list = (ServerList) obj;

		if (list.isDefaultList())
		{
			// Unless identity matching is suppressed, the first server of the
			// first location of a default list becomes the current machine.
			if (snsMode == ServerIdentityMatch.SUPPRESSED
					|| list.locations == null || list.locations.length < 1
					|| list.locations[0].servers == null
					|| list.locations[0].servers.length < 1)
			{
				// SNS-suppressed mode, or no list content.
				list.currentLocationIndex = -1;
				list.currentServerIndex = -1;
			}
			else
			{
				// Point to the first server in the first location.
				final int Loc = 0;
				final int Srv = 0;

				list.currentLocationIndex = Loc;
				list.locations[Loc].setThisLocation(true);

				list.currentServerIndex = Srv;
				list.locations[Loc].servers[Srv].setThisServer(true);
			}
		}
		else
		{
			switch (snsMode)
			{
			case REQUIRED:
			case OPTIONAL:
				// Look for this server in the freshly deserialized list.
				list.verifyCurrentServer(snsMode);
				break;

			case SUPPRESSED:
				list.clearCurrentServer();
				break;

			default:
				throw new ServerListException(
						"ServerList.IdentityMatchOptionMissing",
						snsMode.toString());
			}
		}

		return list;
	}

	/**
	 * Create a "mock" list, for unit testing and debugging purposes.
	 * 
	 * Returns: Created MockServerList object.
	 */
	public static MockServerList createMockList() throws Throwable
	{
		// Create and return a new ServerList object.
		return new MockServerList();
	}

	/**
	 * A static method that returns a string consisting of the OS-supplied
	 * machine name and IP of the current machine, or "?" if that information
	 * can not be obtained.
	 */
	public static String getCurrentPhysicalMachineDisplayName()
	{
		try
		{
			int dnsRetries;
			try
			{
				dnsRetries = Integer.parseInt(System.getProperty(
						"DALNONEX.serverlist.dnsretries", "0"));
			}
			catch (Throwable th)
			{
				dnsRetries = 0;
			}

			String name = null;
			String ip = null;
			while (true)
			{
				try
				{
					InetAddress localMachine = InetAddress.getLocalHost();
					name = localMachine.getHostName();
					ip = localMachine.getHostAddress();
					break;
				}
				catch (UnknownHostException ex)
				{
					if (dnsRetries-- <= 0)
					{
						name = "?";
						ip = null;
						break;
					}
				}
			}

			if (name == null)
				name = "?";
			return (ip == null) ? name : (name + " [" + ip + "]");
		}
		catch (Throwable ex)
		{
			return "?";
		}
	}

	/**
	 * Returns the version of the list that would be returned by the given
	 * repository.
	 * 
	 * Parameters: 1. The repository web service interface. 2. Repository
	 * token.
	 * 
	 * Returns: Current version of that list.
	 */
	public static long loadListVersion(RepositoryService repoBinding,
			String repositoryToken) throws Exception
	{
		long version = ServerListStandard.fetchServerListVersion(
				repoBinding, repositoryToken);
		return version;
	}

	/**
	 * Checks, independently of any server list, whether the given (host name,
	 * address) combination describes the local machine. Looks up the local
	 * machine's name and addresses on every call.
	 * 
	 * Parameters: 1. host name (may be null) 2. IP address (a.b.c.d, may be
	 * null) 3. location name 4. Server name
	 * 
	 * Returns: Success or failure.
	 */
	public static boolean isThisServer(String hostName, String addr,
			String locName, String serverName) throws Exception
	{
		// Get local machine info.
		String machName = InetAddress.getLocalHost().getHostName();
		InetAddress[] machAddr = InetAddress.getAllByName(machName);

		return isThisServer(hostName, addr, locName, serverName, machName,
				machAddr);
	}

	/**
	 * Other version of the isThisServer method. Args 1-4 as before. Args 5-6
	 * supply this machine's host name and IPs.
	 */
	public static boolean isThisServer(String hostName, String addr,
			String locName, String serverName, String machName,
			InetAddress[] machAddr) throws Exception
	{
		// First, build boolean flags indicating supplied properties.
		boolean nameSupplied = false;
		boolean nameMatches = false;
		boolean addrSupplied = false;
		boolean addrMatches = false;

		// Perform first test.
		if (hostName != null)
		{
			nameSupplied = true;

			if (hostName.equalsIgnoreCase(machName))
				nameMatches = true;
		}

		// Perform second test.
		if (addr != null)
		{
			addrSupplied = true;

			// If addr supplied, it must be equal to one.
			if (machAddr != null)
			{
				for (int i = 0; i < machAddr.length; i++)
				{
					if (addr.equalsIgnoreCase(machAddr[i].getHostAddress()))
					{
						addrMatches = true;
						break;
					}
				}
			}
		}

		// Return the and of these properties. (If a supplied property fails
		// to match, such server is not on this machine).
		boolean result = true;
		if (nameSupplied && !nameMatches)
			result = false;
		if (addrSupplied && !addrMatches)
			result = false;

		// Host name and address can't both fail.
		if (!nameMatches && !addrMatches)
			result = false;

		// Do not check location here!
		return result;
	}

	/**
	 * Reads the "repositoryCluster" attribute of the "Options" child of the
	 * given DOM node.
	 * 
	 * Parameters: 1. The node object.
	 * 
	 * Return: The "repositoryCluster" setting, or false if not present.
	 */
	public static boolean parseClusterOption(Node parent) throws Exception
	{
		// Extract option information first. Options node is optional.
		boolean optionOn = false;
		Node part = XmlUtilities.getChildNodeByName(parent, "Options");
		if (part != null)
		{
			NamedNodeMap attrs = part.getAttributes();
			Node attr = attrs.getNamedItem("repositoryCluster");
			if (attr != null)
				optionOn = Boolean.valueOf(attr.getNodeValue()).booleanValue();
		}

		return optionOn;
	}

	/**
	 * Reads the "repositoryClusterProtocol" attribute of the "Options" child
	 * of the given DOM node.
	 * 
	 * Parameters: 1. The node object.
	 * 
	 * Return: The "repositoryClusterProtocol" setting, or null if not present.
	 */
	public static String parseClusterProtocolOption(Node parent) throws Exception
	{
		// Extract option information first. Options node is optional.
		String protocolOption = null;
		Node part = XmlUtilities.getChildNodeByName(parent, "Options");
		if (part != null)
		{
			NamedNodeMap attrs = part.getAttributes();
			Node attr = attrs.getNamedItem("repositoryClusterProtocol");
			if (attr != null)
				protocolOption = attr.getNodeValue();
		}

		return protocolOption;
	}

	// ************************************************************************
	// * Member functions. *
	// ************************************************************************

	/**
	 * Returns current version of the server list used to construct this object.
	 * Useful for comparing with version obtained from the Repository, in order
	 * to determine if the list needs to be updated on this server. Returns:
	 * Current list version. Exceptions: none.
	 */
	public long getListVersion()
	{
		return listVersion;
	}

	/**
	 * Returns true if this is a default list, false otherwise. Return: Copy of
	 * the data member. Exceptions: None.
	 */
	public boolean isDefaultList()
	{
		return defaultList;
	}

	/**
	 * Returns true if the given location ID is the ID of this machine's
	 * location. False if this location is unknown.
	 */
	public boolean isThisLocation(long id)
	{
		return (currentLocationIndex >= 0) && (getIDOfThisLocation() == id);
	}

	/**
	 * Returns true if the serverlist knows what the current machine is.
	 */
	public boolean isCurrentServerKnown()
	{
		return (currentServerIndex >= 0);
	}

	/**
	 * Asserts that current server is known. If not, an exception is thrown. A
	 * parameter describes the current server ID that was expected to be in the
	 * list. The value is used only for error reporting.
	 * 
	 * Parameters: 1. Expected current server ID (may be -1). Exceptions:
	 * ServerListException: current server not in list (hints if it was
	 * expected or not).
	 */
	public void assertThatCurrentServerIsKnown(long id) throws Exception
	{
		// Make sure that this server is in this list.
		if (isCurrentServerKnown())
			return;

		// Get ServerInfo only if ID is reliable.
		ServerInfo server = (id == -1) ? null : getServerByID(id);
		MachineInfo machine = getMachineInfo(ServerIdentityMatch.REQUIRED);

		if (server == null)
		{
			throw new ServerListException("ServerList.ServerNoMatch",
					machine.hostName, addressesToString(machine.addresses));
		}
		else
		{
			throw new ServerListException("ServerList.NotExpectedServer",
					server.getNameOfServerAndLocation(), machine.hostName,
					addressesToString(machine.addresses));
		}
	}

	/**
	 * Returns true if the given server ID is the ID of the current server.
	 * Exceptions: None.
	 */
	public boolean isThisServer(long id)
	{
		if (currentServerIndex < 0 || currentLocationIndex < 0)
			return false;

		return (locations[currentLocationIndex].getAllServers()[currentServerIndex]
				.getID() == id);
	}

	/**
	 * Returns this machine's location as a LocationInfo object. Exceptions:
	 * ServerListException if this location is unknown.
	 */
	public LocationInfo getThisLocation() throws Exception
	{
		// Is it populated at all?
		if (currentLocationIndex < 0)
			throw new ServerListException("ServerList.CurrentServerUnknown",
					"getThisLocation");

		return locations[currentLocationIndex];
	}

	/**
	 * Returns name of this machine's location. This is either the name of the
	 * corresponding LocationInfo object on current server list, or a
	 * localized "unknown" text ("?" if that fails) if the location is not
	 * known.
	 */
	public String getNameOfThisLocation()
	{
		if (currentLocationIndex < 0)
		{
			try
			{
				return Localizer.getLocalizedString("Common",
						"ServerList.LocationUnknown");
			}
			catch (Throwable th)
			{
				return "?";
			}
		}

		return locations[currentLocationIndex].getName();
	}

	/**
	 * Returns ID of this machine's location. Throws an exception if this
	 * location is unknown (use previous function in that event).
	 */
	public long getIDOfThisLocation()
	{
		// Is it populated at all?
		if (currentLocationIndex < 0)
			throw new ServerListException("ServerList.CurrentServerUnknown",
					"getIDOfThisLocation");

		return locations[currentLocationIndex].getID();
	}

	/**
	 * Returns this machine as a ServerInfo object.
	 * 
	 * Exceptions: ServerListException if the current server is unknown.
	 */
	public ServerInfo getThisServer() throws Exception
	{
		if (currentServerIndex >= 0 && currentLocationIndex >= 0)
		{
			return (locations[currentLocationIndex].getAllServers()[currentServerIndex]);
		}

		throw new ServerListException("ServerList.CurrentServerUnknown",
				"getThisServer");
	}

	/**
	 * Returns name of this server, or the physical machine's display name if
	 * the current server is unknown.
	 */
	public String getNameOfThisServer()
	{
		if (currentServerIndex >= 0 && currentLocationIndex >= 0)
		{
			return locations[currentLocationIndex].getAllServers()[currentServerIndex]
					.getName();
		}

		return getCurrentPhysicalMachineDisplayName();
	}

	/**
	 * Returns ID of this machine. Throws an exception if the current server is
	 * unknown.
	 */
	public long getIDOfThisServer() throws Exception
	{
		if (currentServerIndex >= 0 && currentLocationIndex >= 0)
		{
			return locations[currentLocationIndex].getAllServers()[currentServerIndex]
					.getID();
		}

		throw new ServerListException("ServerList.CurrentServerUnknown",
				"getIDOfThisServer");
	}

	/**
	 * Affords a quick way of obtaining a localized server and location name
	 * for display purposes.
	 */
	public String getNameOfThisServerAndLocation()
	{
		return Localizer.getLocalizedString("Common",
				"ServerList.ServerAndLocationName", getNameOfThisServer(),
				getNameOfThisLocation());
	}

	/**
	 * Returns array of all locations in the serverlist (whether disabled or
	 * not). Return: Copy of the data member. Exceptions: None.
	 */
	public LocationInfo[] getAllLocations()
	{
		// Get locations.
		return locations;
	}

	/**
	 * Get disabled or enabled location with given ID (null if not there).
	 * 
	 * Parameters: 1. ID of desired location.
	 * 
	 * Returns: Location object with this ID if it exists, or null otherwise.
	 */
	public LocationInfo getLocationByID(long id)
	{
		LocationInfo loc = null;

		// Search current locations.
		if (currentLocationIndex >= 0 && getIDOfThisLocation() == id)
		{
			// Location is current one.
			return locations[currentLocationIndex];
		}
		else if (locations != null)
		{
			// Look through all locations.
			for (int i = 0; i < locations.length; i++)
			{
				if (locations[i].getID() == id)
					return locations[i];
			}
		}

		return loc;
	}

	/**
	 * Get enabled or disabled location with given name (null if not there).
	 * 
	 * Parameters: 1. Name of desired location.
	 * 
	 * Returns: Location object with this name if it exists, or null otherwise.
	 * 
	 * Exceptions: none.
	 */
	public LocationInfo getLocationByName(String str)
	{
		LocationInfo loc = null;
		if (locations == null || str == null)
			return loc;

		// Look through all locations.
		for (int i = 0; i < locations.length; i++)
		{
			if ((locations[i].getName() != null)
					&& (locations[i].getName().equals(str)))
				return locations[i];
		}

		return loc;
	}

	/**
	 * Find a location or server object that has the given repository URL as its
	 * inside-location (LAN) repository.
	 * 
	 * parameters: 1) the inside-location repository URL.
	 * 
	 * returns: the first matching server; if no server matches, the first
	 * matching location; null if neither matches.
	 * 
	 * exceptions: ServerListException if the URL is null or empty.
	 */
	public Object findLocationOrServerByRepositoryURL(String str)
	{
		// Error on empty string.
		if (str == null || str.length() < 1)
			throw new ServerListException("ServerList.RepoURLRequired.1");

		// Null if none found.
		Object obj = null;

		// Search current locations. Remember the first location whose
		// repository matches, and return the first matching server right
		// away. Otherwise we use the first matching location.
		if (locations != null)
		{
			LocationInfo loc = null;
			for (int i = 0; i < locations.length; i++)
			{
				LocationInfo l = locations[i];

				if ((l.getRepositoryService() != null)
						&& (l.getRepositoryService()
								.getURLInsideLocation() != null)
						&& (l.getRepositoryService()
								.getURLInsideLocation().equals(str)))
				{
					if (loc == null)
						loc = l;
				}

				obj = l.findServerByRepositoryURL(str);
				if (obj != null)
					return obj;
			}

			// No server found? Use location.
			if (obj == null)
				obj = loc;
		}

		return obj;
	}

	/**
	 * Get a ServerInfo object for the server whose ID matches a particular
	 * long value.
	 * 
	 * Parameters: 1. ID of desired server.
	 * 
	 * Returns: Server object with this ID if it exists, or null otherwise.
	 * 
	 * Exceptions: none.
	 */
	public ServerInfo getServerByID(long id)
	{
		ServerInfo result = null;

		// Test all locations.
		if (locations != null)
		{
			for (int i = 0; i < locations.length; i++)
			{
				// Return the matching server of that location, if any. Else
				// continue iterating.
				result = locations[i].getServerByID(id);
				if (result != null)
					return result;
			}
		}

		return result;
	}

	/**
	 * Get disabled or enabled server with given host name (null if not there).
	 * 
	 * Parameters: 1. Host name of desired server.
	 * 
	 * Returns: Server object with this host name if it exists, or null
	 * otherwise.
	 * 
	 * Exceptions: none.
	 */
	public ServerInfo getServerByHostName(String host)
	{
		ServerInfo svr = null;

		// Go through all locations.
		if (locations != null)
		{
			for (int i = 0; i < locations.length; i++)
			{
				svr = locations[i].getServerByHostName(host);
				if (svr != null)
					return svr;
			}
		}

		return svr;
	}

	/**
	 * Same as previous function, but you pass in an IP address this time.
	 * 
	 * Parameters: 1. IP address of desired server (a.b.c.d).
	 * 
	 * Returns: Server object with this address if it exists, or null otherwise.
	 * 
	 * Exceptions: none.
	 */
	public ServerInfo getServerByAddress(String addr)
	{
		ServerInfo svr = null;

		// Go through all locations.
		if (locations != null)
		{
			for (int i = 0; i < locations.length; i++)
			{
				svr = locations[i].getServerByAddress(addr);
				if (svr != null)
					return svr;
			}
		}

		return svr;
	}

	/**
	 * Obtains a server on the current test agent network given its location
	 * name and server name.
	 * 
	 * Parameters: 1. Name of its location. 2. Its server name.
	 * 
	 * Returns: Server if found, null otherwise.
	 * 
	 * Exceptions: none.
	 */
	public ServerInfo getServerByName(String locName, String srvName)
	{
		ServerInfo all = null;

		// Go through all locations.
		if (locations != null)
		{
			for (LocationInfo loc : locations)
			{
				if (loc.getName() != null && locName != null)
				{
					if (loc.getName().equals(locName))
						return loc.getServerByName(srvName);
				}
				else if (loc.getName() == null && locName == null)
				{
					return loc.getServerByName(srvName);
				}
			}
		}

		return all;
	}

	/**
	 * Finds a service of the given type, allowing disabled servers and any
	 * tenant.
	 * 
	 * Parameters: 1. Service type to look for.
	 * 
	 * Returns: Service object if found, null otherwise.
	 */
	public ServiceInfo findServiceByType(ServiceType type) throws Exception
	{
		return findServiceByType(type, DisabledServers.INCLUDE, false, -1);
	}

	/**
	 * Version 2 of the same method (the first is a simplified version of
	 * this).
	 * 
	 * Parameters: 1. Service type to look for. 2. Whether disabled servers can
	 * be used. 3. Whether only servers usable by the given tenant are
	 * searched. 4. Tenant ID.
	 * 
	 * Returns: Service object if found, null otherwise.
	 */
	public ServiceInfo findServiceByType(ServiceType type,
			DisabledServers disabledAllowed, boolean tenantChecking, long tenID)
			throws Exception
	{
		ServiceInfo sRet = null;

		if (isCurrentServerKnown())
		{
			// See if this machine contains it, and that it is allowed on
			// such machine (e.g. not a disabled server) in such mode.
			ServerInfo ln = getThisServer();
			if (disabledAllowed == DisabledServers.INCLUDE || ln.isEnabled())
				sRet = ln.getServiceByType(type);

			// Find the other servers within the same location
			if (sRet == null)
			{
				ServerInfo[] servers = locations[currentLocationIndex]
						.getAllServers();
				if (servers != null)
				{
					for (int n = 0; n < servers.length; n++)
					{
						ServerInfo l = servers[n];

						// Not in this tenant, go to next server in location.
						if (tenantChecking && !l.isOkForTenant(tenID))
							continue;

						// Not enabled either? Skip it too since this server
						// isn't good enough for us.
						if (disabledAllowed != DisabledServers.INCLUDE
								&& !l.isEnabled())
							continue;

						// See if this server has it. Jump out at earliest
						// possible time.
						ServiceInfo ps = l.getServiceByType(type);
						if (ps != null)
						{
							if (log.isDebugEnabled())
								log.debug("Found " + type
										+ " service on local server \""
										+ l.getName() + "\".");
							sRet = ps;
							break;
						}
					}
				}
			}
		}

		// Check other locations if it was not found in this location.
		if (sRet == null)
		{
			for (LocationInfo loc : locations)
			{
				// "The search continues!"
				if (loc.isThisLocation())
					continue;

				ServiceInfo ls = null;

				// See if the location obj has it first.
				if (disabledAllowed == DisabledServers.INCLUDE
						|| loc.isEnabled())
					ls = loc.getServiceByType(type);

				if (ls != null)
				{
					if (log.isDebugEnabled())
						log.debug("Found " + type + " service at location \""
								+ loc.getName() + "\".");

					// Keep the first location-level service found.
					if (sRet == null)
						sRet = ls;
				}

				// Try to find a directly-accessible one, from any available
				// server in that location.
				boolean foundSvc = false;

				ServerInfo[] servers = loc.getAllServers();
				if (servers != null)
				{
					for (ServerInfo l : servers)
					{
						// Not in this tenant, go to next server in location.
						if (tenantChecking && !l.isOkForTenant(tenID))
							continue;

						// Not enabled either? Skip it too since this server
						// isn't good enough for us.
						if (disabledAllowed != DisabledServers.INCLUDE
								&& !l.isEnabled())
							continue;

						// Get similar service from that server, and use it
						// if it is directly accessible.
						ServiceInfo ps = l.getServiceByType(type);
						if (ps != null && ps.getURLOutsideLocation() != null)
						{
							if (log.isDebugEnabled())
								log.debug("Found directly accessible "
										+ type + " service on server \""
										+ l.getName() + "\".");

							// A directly accessible service is even better.
							// Then use it.
							sRet = ps;
							foundSvc = true;
							break;
						}
					}
				}

				// Found service? Stop looking!
				if (foundSvc)
					break;
			}
		}

		if (sRet == null && log.isDebugEnabled())
			log.debug("Could not find " + type + " service.");

		return sRet;
	}

	/**
	 * Get a serialized list (for passing on to other machines).
	 * 
	 * Parameters: none.
	 * 
	 * Returns: byte array. Exceptions: I/O errors while serializing.
	 */
	public byte[] serialize() throws Exception
	{
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		ObjectOutputStream objStream = new ObjectOutputStream(byteStream);
		objStream.writeObject(this);
		objStream.close();

		byteStream.flush();
		byte[] bytes = byteStream.toByteArray();
		byteStream.close();

		return bytes;
	}

	/**
	 * Inner class returned by determineRepoAccessForRemoteServer.
	 */
	public class RepoAccessInfo
	{
		public String m_URL = null;
		public String m_userName = null;
		public String m_password = null;

		public RepoAccessInfo(String url, String userName, String password)
		{
			m_URL = url;
			m_userName = userName;
			m_password = password;
		}

		@Override
		public String toString()
		{
			StringBuilder sb = new StringBuilder();
			sb.append("RepoAccessInfo:\n");
			sb.append("  URL: ").append(m_URL);
			sb.append("\n  userName: ").append(m_userName);
			sb.append("\n  password: ").append(m_password);
			sb.append("\n");
			return sb.toString();
		}
	}

	public abstract RepoAccessInfo determineRepoAccessForRemoteServer(
			LocationInfo targetLocation, ServerInfo targetServer,
			String insideRepoURL, String userID, String password)
			throws Exception;

	/**
	 * Text description of the entire serverlist. Return: multi-line string
	 * version of serverlist. Exceptions: None.
	 */
	@Override
	public String toString()
	{
		return toString(false);
	}

	/**
	 * Text description of the entire serverlist, optionally without the
	 * per-location and per-server current-machine information. Return:
	 * multi-line string version of serverlist. Exceptions: None.
	 */
	public String toString(boolean suppresCurrentInfo)
	{
		StringBuilder sb = new StringBuilder();
		sb.append("Server List:\n");

		sb.append("Version=" + listVersion + "\n");
		sb.append("Default list: " + defaultList + "\n");

		// Quit if list is empty.
		if (locations == null || locations.length < 1)
		{
			sb.append("Empty.\n");
		}
		else
		{
			// Go through all locations.
			for (int l = 0; l < locations.length; l++)
			{
				LocationInfo currentLocation = locations[l];
				sb.append("Location:\n");

				sb.append("  Name: ").append(currentLocation.getName())
						.append("\n");
				sb.append("  ID: ").append(currentLocation.getID())
						.append("\n");

				if (!suppresCurrentInfo)
				{
					sb.append("  isThisLocation: ")
							.append(currentLocation.isThisLocation())
							.append("\n");
					sb.append("  isEnabled: ")
							.append(currentLocation.isEnabled()).append("\n");
				}
				sb.append("  isRepositoryClustered: ")
						.append(currentLocation.isRepositoryClustered())
						.append("\n");

				if (currentLocation.getCloudProvider() != null)
				{
					sb.append("  cloudProvider: ")
							.append(currentLocation.getCloudProvider())
							.append("\n");
					sb.append("  cloudRegion: ")
							.append(currentLocation.getCloudRegion())
							.append("\n");
				}

				// Add main services to the string.
				ServiceInfo redirector = currentLocation.getMaestroService();
				if (redirector != null)
				{
					sb.append("      ").append("MaestroURL: ")
							.append(redirector.getURLInsideLocation())
							.append("\n");
					sb.append("      ").append("MaestroURLOutside: ")
							.append(redirector.getURLOutsideLocation())
							.append("\n");
					sb.append("      ").append("MaestroHTTPUserName: ")
							.append(redirector.getHTTPUserName())
							.append("\n");
					sb.append("      ").append("MaestroHTTPPassword: ")
							.append(redirector.getHTTPPassword())
							.append("\n");
				}

				ServiceInfo repository = currentLocation
						.getRepositoryService();
				if (repository != null)
				{
					sb.append("      ").append("RepositoryURL: ")
							.append(repository.getURLInsideLocation())
							.append("\n");
					sb.append("      ").append("RepositoryURLOutside: ")
							.append(repository.getURLOutsideLocation())
							.append("\n");
					sb.append("      ").append("RepositoryHTTPUserName: ")
							.append(repository.getHTTPUserName())
							.append("\n");
					sb.append("      ").append("RepositoryHTTPPassword: ")
							.append(repository.getHTTPPassword())
							.append("\n");
				}

				ServiceInfo coordinator = currentLocation
						.getCoordinatorService();
				if (coordinator != null)
				{
					sb.append("      ").append("CoordinatorURL: ")
							.append(coordinator.getURLInsideLocation())
							.append("\n");
					sb.append("      ").append("CoordinatorURLOutside: ")
							.append(coordinator.getURLOutsideLocation())
							.append("\n");
					sb.append("      ").append("CoordinatorHTTPUserName: ")
							.append(coordinator.getHTTPUserName())
							.append("\n");
					sb.append("      ").append("CoordinatorHTTPPassword: ")
							.append(coordinator.getHTTPPassword())
							.append("\n");
				}

				ServiceInfo monitor = currentLocation.getMonitorService();
				if (monitor != null)
				{
					sb.append("      ").append("MonitorURL: ")
							.append(monitor.getURLInsideLocation()).append("\n");
					sb.append("      ").append("MonitorURLOutside: ")
							.append(monitor.getURLOutsideLocation()).append("\n");
					sb.append("      ").append("MonitorHTTPUserName: ")
							.append(monitor.getHTTPUserName())
							.append("\n");
					sb.append("      ").append("MonitorHTTPPassword: ")
							.append(monitor.getHTTPPassword())
							.append("\n");
				}

				ServiceInfo results = currentLocation.getResultsService();
				if (results != null)
				{
					sb.append("      ").append("ResultsURL: ")
							.append(results.getURLInsideLocation()).append("\n");
					sb.append("      ").append("ResultsURLOutside: ")
							.append(results.getURLOutsideLocation()).append("\n");
					sb.append("      ").append("ResultsHTTPUserName: ")
							.append(results.getHTTPUserName())
							.append("\n");
					sb.append("      ").append("ResultsHTTPPassword: ")
							.append(results.getHTTPPassword())
							.append("\n");
				}

				ServiceInfo collector = currentLocation.getCollectorService();
				if (collector != null)
				{
					sb.append("      ").append("CollectorURL: ")
							.append(collector.getURLInsideLocation())
							.append("\n");
					sb.append("      ").append("CollectorURLOutside: ")
							.append(collector.getURLOutsideLocation())
							.append("\n");
					sb.append("      ").append("CollectorHTTPUserName: ")
							.append(collector.getHTTPUserName())
							.append("\n");
					sb.append("      ").append("CollectorHTTPPassword: ")
							.append(collector.getHTTPPassword())
							.append("\n");
				}

				ServiceInfo extDa = currentLocation.getExternalDataService();
				if (extDa != null)
				{
					sb.append("      ").append("ExternalDataURL: ")
							.append(extDa.getURLInsideLocation()).append("\n");
					sb.append("      ").append("ExternalDataURLOutside: ")
							.append(extDa.getURLOutsideLocation()).append("\n");
					sb.append("      ").append("ExternalDataHTTPUserName: ")
							.append(extDa.getHTTPUserName())
							.append("\n");
					sb.append("      ").append("ExternalDataHTTPPassword: ")
							.append(extDa.getHTTPPassword())
							.append("\n");
				}

				// Go through all servers in that location.
				sb.append("  Servers:\n");
				ServerInfo[] servers = currentLocation.getAllServers();
				if (servers == null || servers.length < 1)
				{
					sb.append("    None.\n");
				}
				else
				{
					for (int s = 0; s < servers.length; s++)
					{
						ServerInfo currentServer = servers[s];

						sb.append("    Server:\n");
						sb.append("      Name: ").append(currentServer.getName())
								.append("\n");
						sb.append("      ID: ").append(currentServer.getID())
								.append("\n");

						if (!suppresCurrentInfo)
						{
							sb.append("      isThisServer: ")
									.append(currentServer.isThisServer())
									.append("\n");
							sb.append("      isAtThisLocation: ")
									.append(currentServer.isAtThisLocation())
									.append("\n");
						}
						sb.append("      isEnabled: ")
								.append(currentServer.isEnabled())
								.append("\n");
						sb.append("      isInThisTenant: ")
								.append(currentServer.isInThisTenant())
								.append("\n");

						if (currentServer.getTenantName() != null)
						{
							sb.append("      tenantName: ")
									.append(currentServer.getTenantName())
									.append("\n");
						}

						// Add main services to the string.
						redirector = currentServer.getMaestroService();
						if (redirector != null)
						{
							sb.append("      ").append("MaestroURL: ")
									.append(redirector.getURLInsideLocation())
									.append("\n");
							sb.append("      ").append("MaestroURLOutside: ")
									.append(redirector.getURLOutsideLocation())
									.append("\n");
							sb.append("      ").append("MaestroHTTPUserName: ")
									.append(redirector.getHTTPUserName())
									.append("\n");
							sb.append("      ").append("MaestroHTTPPassword: ")
									.append(redirector.getHTTPPassword())
									.append("\n");
							sb.append("      ").append("Maestro settings: ")
									.append("\n");
							appendSettings(redirector.getAllSettings(), sb);
						}

						repository = currentServer.getRepositoryService();
						if (repository != null)
						{
							sb.append("      ").append("RepositoryURL: ")
									.append(repository.getURLInsideLocation())
									.append("\n");
							sb.append("      ").append("RepositoryURLOutside: ")
									.append(repository.getURLOutsideLocation())
									.append("\n");
							sb.append("      ")
									.append("RepositoryHTTPUserName: ")
									.append(repository.getHTTPUserName())
									.append("\n");
							sb.append("      ")
									.append("RepositoryHTTPPassword: ")
									.append(repository.getHTTPPassword())
									.append("\n");
							sb.append("      ").append("Repository settings: ")
									.append("\n");
							appendSettings(repository.getAllSettings(), sb);
						}

						coordinator = currentServer.getCoordinatorService();
						if (coordinator != null)
						{
							sb.append("      ").append("CoordinatorURL: ")
									.append(coordinator.getURLInsideLocation())
									.append("\n");
							sb.append("      ").append("CoordinatorURLOutside: ")
									.append(coordinator.getURLOutsideLocation())
									.append("\n");
							sb.append("      ").append("CoordinatorHTTPUserName: ")
									.append(coordinator.getHTTPUserName())
									.append("\n");
							sb.append("      ").append("CoordinatorHTTPPassword: ")
									.append(coordinator.getHTTPPassword())
									.append("\n");
							sb.append("      ").append("Coordinator settings: ")
									.append("\n");
							appendSettings(coordinator.getAllSettings(), sb);
						}

						monitor = currentServer.getMonitorService();
						if (monitor != null)
						{
							sb.append("      ").append("MonitorURL: ")
									.append(monitor.getURLInsideLocation())
									.append("\n");
							sb.append("      ").append("MonitorURLOutside: ")
									.append(monitor.getURLOutsideLocation())
									.append("\n");
							sb.append("      ").append("MonitorHTTPUserName: ")
									.append(monitor.getHTTPUserName())
									.append("\n");
							sb.append("      ").append("MonitorHTTPPassword: ")
									.append(monitor.getHTTPPassword())
									.append("\n");
							sb.append("      ").append("Monitor settings: ")
									.append("\n");
							appendSettings(monitor.getAllSettings(), sb);
						}

						results = currentServer.getResultsService();
						if (results != null)
						{
							sb.append("      ").append("ResultsURL: ")
									.append(results.getURLInsideLocation())
									.append("\n");
							sb.append("      ").append("ResultsURLOutside: ")
									.append(results.getURLOutsideLocation())
									.append("\n");
							sb.append("      ").append("ResultsHTTPUserName: ")
									.append(results.getHTTPUserName())
									.append("\n");
							sb.append("      ").append("ResultsHTTPPassword: ")
									.append(results.getHTTPPassword())
									.append("\n");
							sb.append("      ").append("Results settings: ")
									.append("\n");
							appendSettings(results.getAllSettings(), sb);
						}

						collector = currentServer.getCollectorService();
						if (collector != null)
						{
							sb.append("      ").append("CollectorURL: ")
									.append(collector.getURLInsideLocation())
									.append("\n");
							sb.append("      ").append("CollectorURLOutside: ")
									.append(collector.getURLOutsideLocation())
									.append("\n");
							sb.append("      ").append("CollectorHTTPUserName: ")
									.append(collector.getHTTPUserName())
									.append("\n");
							sb.append("      ").append("CollectorHTTPPassword: ")
									.append(collector.getHTTPPassword())
									.append("\n");
							sb.append("      ").append("Collector settings: ")
									.append("\n");
							appendSettings(collector.getAllSettings(), sb);
						}

						extDa = currentServer.getExternalDataService();
						if (extDa != null)
						{
							sb.append("      ").append("ExternalDataURL: ")
									.append(extDa.getURLInsideLocation()).append("\n");
							sb.append("      ").append("ExternalDataURLOutside: ")
									.append(extDa.getURLOutsideLocation())
									.append("\n");
							sb.append("      ")
									.append("ExternalDataHTTPUserName: ")
									.append(extDa.getHTTPUserName())
									.append("\n");
							sb.append("      ")
									.append("ExternalDataHTTPPassword: ")
									.append(extDa.getHTTPPassword())
									.append("\n");
							sb.append("      ").append("ExternalData settings: ")
									.append("\n");
							appendSettings(extDa.getAllSettings(), sb);
						}

						final CloudInfo cloudInfo = currentServer
								.getCloudInfo();
						if (cloudInfo != null)
						{
							sb.append("      ").append("Cloud provider: ")
									.append(cloudInfo.getProviderID()).append("\n");

							sb.append("      ").append("Cloud vendor ID: ")
									.append(cloudInfo.getVendorID())
									.append("\n");

							sb.append("      ").append("Cloud region: ")
									.append(cloudInfo.getRegion()).append("\n");

							sb.append("      ").append("Cloud zone: ")
									.append(cloudInfo.getZone()).append("\n");

							sb.append("      ").append("Cloud state: ")
									.append(cloudInfo.getState()).append("\n");

							sb.append("      ").append("Public host name: ")
									.append(cloudInfo.getPublicHostName())
									.append("\n");
						}
					}
				}
			}
		}

		return sb.toString();
	}

	// ************************************************************************
	// * Protected members. *
	// ************************************************************************

	/**
	 * Creates an empty serverlist object; subclasses fill it in.
	 */
	protected ServerList() throws Exception
	{
	}

	/**
	 * Fills this list with one default location holding one default server,
	 * each with empty services. Unless identity matching is suppressed, that
	 * location and server become the current ones.
	 * 
	 * Parameters: identity match mode.
	 * 
	 * Returns: nothing.
	 */
	protected void setUpDefaultLocation(ServerIdentityMatch snsMode)
			throws Exception
	{
		// Create exactly one location and one server object here.
		ServiceInfo Maestro = new ServiceInfo(ServiceType.MAESTRO, null, null,
				null, null, null);
		ServiceInfo Repo = new ServiceInfo(ServiceType.REPOSITORY, null, null,
				null, null, null);
		ServiceInfo Coordinator = new ServiceInfo(ServiceType.COORDINATOR,
				null, null, null, null, null);
		ServiceInfo Monitor = new ServiceInfo(ServiceType.MONITOR, null, null,
				null, null, null);
		ServiceInfo Results = new ServiceInfo(ServiceType.RESULTS, null, null,
				null, null, null);
		ServiceInfo ExtDa = new ServiceInfo(ServiceType.EXTERNAL_DATA, null,
				null, null, null, null);
		ServiceInfo Collector = new ServiceInfo(ServiceType.COLLECTOR, null,
				null, null, null, null);

		// Create location object.
		locations = new LocationInfo[1];
		locations[0] = new LocationInfo("Default location", 1,
				snsMode != ServerIdentityMatch.SUPPRESSED, true, Maestro, Repo,
				Coordinator, Monitor, Results, ExtDa, Collector, false, null, null, null);

		// Update services to include a reference to that object.
		Maestro.setLocation(locations[0]);
		Repo.setLocation(locations[0]);
		Coordinator.setLocation(locations[0]);
		Monitor.setLocation(locations[0]);
		Results.setLocation(locations[0]);
		ExtDa.setLocation(locations[0]);
		Collector.setLocation(locations[0]);

		// Create the server's services.
		ServiceInfo mcMaestro = new ServiceInfo(ServiceType.MAESTRO, null,
				null, null, null, null);
		ServiceInfo mcRepo = new ServiceInfo(ServiceType.REPOSITORY, null,
				null, null, null, null);
		ServiceInfo mcCoordinator = new ServiceInfo(ServiceType.COORDINATOR,
				null, null, null, null, null);
		ServiceInfo mcMonitor = new ServiceInfo(ServiceType.MONITOR, null,
				null, null, null, null);
		ServiceInfo mcResults = new ServiceInfo(ServiceType.RESULTS, null,
				null, null, null, null);
		ServiceInfo mcExtDa = new ServiceInfo(ServiceType.EXTERNAL_DATA, null,
				null, null, null, null);
		ServiceInfo mcCollector = new ServiceInfo(ServiceType.COLLECTOR, null,
				null, null, null, null);

		// Create server object. There is only one server in this location, and
		// only one location in this serverlist.
		ServerInfo[] disabledServer = new ServerInfo[1];
		disabledServer[0] = new ServerInfo("Default server", 1, locations[0],
				snsMode != ServerIdentityMatch.SUPPRESSED, true, null, -1, null, null, true, mcMaestro,
				mcRepo, mcCoordinator, mcMonitor, mcResults, mcExtDa, mcCollector, null, true, null);

		// Link the server's services back to the server.
		mcMaestro.setServer(disabledServer[0]);
		mcRepo.setServer(disabledServer[0]);
		mcCoordinator.setServer(disabledServer[0]);
		mcMonitor.setServer(disabledServer[0]);
		mcResults.setServer(disabledServer[0]);
		mcExtDa.setServer(disabledServer[0]);
		mcCollector.setServer(disabledServer[0]);

		// Associate this server with the location object.
		locations[0].setServers(disabledServer);

		// Are we going to let this server be current?
		if (snsMode == ServerIdentityMatch.SUPPRESSED)
		{
			// Unverified servers do not have a current server.
			currentLocationIndex = -1;
			currentServerIndex = -1;
		}
		else
		{
			// Verified servers do point to there.
			currentLocationIndex = 0;
			currentServerIndex = 0;
		}
	}

	/**
	 * Queries a machine for its IP addresses first by host name, and then
	 * adds the non-loopback addresses of all network interfaces from
	 * java.net.NetworkInterface.
	 * 
	 * Parameters: 1. host name.
	 * 
	 * Returns: IP address array.
	 * 
	 * Exceptions: UnknownHost. Socket.
	 */
	private InetAddress[] getLocalAddresses(String inmachName)
			throws UnknownHostException, SocketException
	{
		// First get the addresses known for the host name, and then add any
		// new ones from NetworkInterface.
		List<InetAddress> temp = new ArrayList<InetAddress>();

		temp.addAll(Arrays.asList(InetAddress.getAllByName(inmachName)));

		// Go through the interfaces, and add their IPs if they haven't
		// already been fetched by the previous call.
		Enumeration<NetworkInterface> NetInterfaces = NetworkInterface
				.getNetworkInterfaces();
		while (NetInterfaces.hasMoreElements())
		{
			NetworkInterface Interface = NetInterfaces.nextElement();
			Enumeration<InetAddress> InterfaceIPs = Interface
					.getInetAddresses();
			while (InterfaceIPs.hasMoreElements())
			{
				// Is this another non-loopback, previously unknown IP?
				InetAddress IP = InterfaceIPs.nextElement();
				if (temp.contains(IP) || IP.isLoopbackAddress())
					continue;

				temp.add(IP);
			}
		}

		// Returns an array, so we need to transform that list into an array.
		InetAddress[] result = temp.toArray(new InetAddress[temp.size()]);
		return result;
	}

	// ************************************************************************
	// * Helpers. *
	// ************************************************************************

	/**
	 * Appends each setting as an indented "key: value" line, or "None." if
	 * there are no settings.
	 */
	private void appendSettings(HashMap<String, String> settings,
			StringBuilder command)
	{
		if (settings == null)
		{
			command.append("        None.");
			command.append("\n");
			return;
		}

		for (Map.Entry<String, String> entry : settings.entrySet())
		{
			command.append("        " + entry.getKey() + ": "
					+ entry.getValue());
			command.append("\n");
		}
	}

	/**
	 * Host name and IP addresses of the current machine, as reported by
	 * getMachineInfo.
	 */
	protected class MachineInfo
	{
		protected String hostName;
		protected InetAddress[] addresses;
	}

	/**
	 * Uses InetAddress.getLocalHost to obtain the host name and IPs of the
	 * current machine, retrying failed DNS lookups as configured by the
	 * "DALNONEX.serverlist.dnsretries" and "DALNONEX.serverlist.dnsretrydelay"
	 * system properties.
	 * 
	 * Parameters: SNS mode in which this function is called. When suppressed,
	 * a failed lookup yields "?" and no addresses instead of an exception.
	 * 
	 * Return: Host name / address pair.
	 * 
	 * Exceptions: Lookup-related ones.
	 */
	protected MachineInfo getMachineInfo(ServerIdentityMatch snsMode)
			throws Exception
	{
		int dnsRetries = Integer.parseInt(System.getProperty(
				"DALNONEX.serverlist.dnsretries", "0"));
		int ms = Integer.parseInt(System.getProperty(
				"DALNONEX.serverlist.dnsretrydelay", "0"));

		MachineInfo info = new MachineInfo();
		while (true)
		{
			try
			{
				// Get local machine info.
				info.hostName = InetAddress.getLocalHost().getHostName();
				info.addresses = getLocalAddresses(info.hostName);
				break;
			}
			catch (UnknownHostException ex)
			{
				// Run out of attempts?
				if (dnsRetries-- <= 0)
				{
					// Quit trying; rethrow unless identity matching is
					// suppressed.
					if (snsMode == ServerIdentityMatch.SUPPRESSED)
					{
						info.hostName = "?";
						info.addresses = null;
						break;
					}
					else
					{
						throw ex;
					}
				}
			}

			log.warn("DNS lookup failed; re-trying.");
			if (ms > 0)
				Thread.sleep(ms);
		}

		return info;
	}

	/**
	 * Returns a string containing all supplied IP addresses.
	 */
	protected String addressesToString(InetAddress[] addresses)
	{
		StringBuilder sb = new StringBuilder();
		if (addresses != null)
		{
			for (int j = 0; j < addresses.length; j++)
			{
				// Use commas to format IP list. Possible formats:
				// a.b.c.d
				// a.b.c.d, e.f.g.h
				// a.b.c.d, e.f.g.h, u.v.w.x
				// etc.
				if (j > 0)
					sb.append(", ");
				sb.append(addresses[j].getHostAddress());
			}
		}

		return sb.toString();
	}

	// Looks for the current machine in the list, according to the given mode.
	protected abstract void verifyCurrentServer(ServerIdentityMatch validateFlag)
			throws Exception;

	protected void clearCurrentServer()
	{
		if (currentLocationIndex >= 0 && locations != null
				&& locations.length > currentLocationIndex
				&& locations[currentLocationIndex] != null)
		{
			locations[currentLocationIndex].setThisLocation(false);

			if (currentServerIndex >= 0
					&& locations[currentLocationIndex].servers != null
					&& locations[currentLocationIndex].servers.length > currentServerIndex
					&& locations[currentLocationIndex].servers[currentServerIndex] != null)
			{
				locations[currentLocationIndex].servers[currentServerIndex]
						.setThisServer(false);
			}
		}

		// No current location or server any more.
		currentLocationIndex = -1;
		currentServerIndex = -1;
	}
} // ServerList
