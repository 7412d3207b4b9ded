package com.dalnonex.common.serverlist;

import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.dalnonex.common.localization.Localizer;
import com.dalnonex.common.repository.utilities.RemoteRepositoryAccessor;
import com.dalnonex.common.repository.webservice.RepositoryService;
import com.dalnonex.common.repository.webservice.Token;
import com.dalnonex.common.xml.XmlUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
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
 * Container for description of all locations and servers in a data cloud.
 */
public abstract class ServerList implements Serializable, Cloneable {

    //
    // iteration
    //

    /**
     * Iterate over the locations, optionally filtered.
     * @param predicate Filter for the locations or null for all locations.
     * @return The (filtered) locations.
     */
    public Iterable<LocationInfo> getLocationIterator(Predicate<LocationInfo> predicate) {

        List<LocationInfo> locations = Arrays.asList(getAllLocations());
        if (predicate == null) {
            return locations;
        }
        return Iterables.filter(locations, predicate);
    }

    /**
     * Iterate over the servers of all (filtered) locations, optionally filtered.
     * @param lPredicate Filter for the locations or null for all locations.
     * @param sPredicate Filter for the servers or null for all servers.
     * @return The (filtered) servers.
     */
    public Iterable<ServerInfo> getServerIterator(Predicate<LocationInfo> lPredicate, Predicate<ServerInfo> sPredicate) {

        Iterable<ServerInfo> servers = new ArrayList<ServerInfo>();
        for (LocationInfo location : getLocationIterator(lPredicate)) {
            servers = Iterables.concat(servers, location.getServerIterator(sPredicate));
        }
        return servers;
    }

    /**
     * Iterate over the operational servers of the enabled locations.
     * @return The servers.
     */
    public Iterable<ServerInfo> enabledServers() {

        return getServerIterator(LocationInfo.ENABLED(), ServerInfo.OPERATIONAL());
    }

    //
    // public constants
    //

    /**
     * How the current location and server are identified in the server list
     * by the loadList(), deserializeList() and reIdentify() methods.
     */
    public static enum ServerIdentityMatch {
        /**
         * Match is required and failure to match is handled as an error.
         */
        REQUIRED,
        /**
         * Identification in the server list is done if possible but failure to match is not
         * considered to be an error.
         */
        OPTIONAL,
        /**
         * Neither location nor server is declared to be current.
         */
        SUPPRESSED,
    }

    /**
     * Option for {@link #findServiceByType(ServiceType, DisabledServers, boolean, long)}.
     */
    public static enum DisabledServers {
        /**
         * All servers are considered, whether or not they are disabled.
         */
        INCLUDE,
        /**
         * Disabled servers are ignored.
         */
        EXCLUDE,
    }
    /**
     * Whether unverified servers are included or excluded.
     */
    public static enum UnverifiedServers {
        /**
         * Unverified servers are included.
         */
        INCLUDE,
        /**
         * Unverified servers are excluded.
         */
        EXCLUDE,
    }

    /**
     * Load the server list from the repository into this JVM.
     * This is the same as {@code loadList(repoAccessor, repositoryToken, ServerIdentityMatch.REQUIRED)}.
     * @param repoAccessor A remote repository accessor that can access the repository.
     * @param repositoryToken Required only if transient access to repository requires a repository password; otherwise null.
     * @return The server list if retrieval succeeds; never null.
     * @throws ServerListException
     *   Encapsulates other exception.
     */
    static public ServerList loadList(RemoteRepositoryAccessor repoAccessor, String repositoryToken) throws Exception {

        if (repoAccessor == null) { throw new ServerListException("ServerList.RepoAccessorMissing"); }
        return new ServerListStandard(repoAccessor, repositoryToken, ServerIdentityMatch.REQUIRED);
    }

    /**
     * Load the server list from the repository into this JVM.
     * Identify this JVM in the server list if present and requested.
     * @param repoAccessor A repository accessor that can access the repository.
     * @param repositoryToken Required only if transient access to repository requires a repository token; otherwise null.
     * @param serverIdentityMatch If success is required; if failure is treated as an error;
     *   if the list isn't required and therefore identification is suppressed.
     * @return The server list if retrieval succeeds; never null.
     * @throws ServerListException
     *   Encapuslates other exceptions.
     */
    static public ServerList loadList(RemoteRepositoryAccessor repoAccessor, String repositoryToken,
                               ServerIdentityMatch serverIdentityMatch) throws Exception {
        
        if (repoAccessor == null) { throw new ServerListException("ServerList.RepoAccessorMissing"); }
        return new ServerListStandard(repoAccessor, repositoryToken, serverIdentityMatch);
    }

    /**
     * Load the server list from the repository into this JVM.
     * Identify this JVM in the server list.
     * This is the same as {@code loadList(repoBinding, repositoryToken, ServerIdentityMatch.REQUIRED)}.
     * @param repoBinding A repository service binding that can access the repository.
     * @param repositoryToken Required only if transient access to repository requires a repository password; otherwise null.
     * @return The server list.
     * @throws Exception Encapsulates other exceptions.
     */
    static public ServerList loadList(RepositoryService repoBinding, String repositoryToken) throws Exception {

        if (repoBinding == null) { throw new ServerListException("ServerList.RepoBindingMissing"); }
        return new ServerListStandard(repoBinding, repositoryToken, ServerIdentityMatch.REQUIRED);
    }

    /**
     * Load the server list from the repository into this JVM, optionally identifying this JVM in the list.
     * @param repoBinding A repository service binding that can access the repository.
     * @param repositoryToken Required only if transient access to repository requires
     *   a repository password; otherwise null.
     * @param serverIdentityMatch If success is required; if failure is treated as an error;
     *   if the list isn't required and therefore identification is suppressed.
     * @return The server list if retrieval succeeds; never null.
     * @throws ServerListException
     *   Encapsules other exceptions.
     */
    static public ServerList loadList(RepositoryService repoBinding, String repositoryToken,
                               ServerIdentityMatch serverIdentityMatch) throws Exception {

        if (repoBinding == null) { throw new ServerListException("ServerList.RepoBindingMissing"); }
        return new ServerListStandard(repoBinding, repositoryToken, serverIdentityMatch);
    }

    /**
     * De-serialize a serialized server list, returning an object.
     * It is not necessary to call a constructor since the de-serialized server list can
     * take the place of a normal server list object when returned by a standard constructor.
     * @param serializedList As returned by the serialize() method.
     * @param serverIdentityMatch If success is required; if failure is treated as an error;
     *   if the list isn't required and therefore identification is suppressed.
     *   Identification of the current location and server is performed after de-serialization.
     * @return The server list; never null.
     * @throws ServerListException Server list cannot be de-serialized.
     */
    public static ServerList deserializeList(byte[] serializedList, ServerIdentityMatch serverIdentityMatch) throws Exception {

        if (serverIdentityMatch == null) { throw new ServerListException("ServerList.IdentityMatchOptionMissing"); }

        ServerList serverList;

        ByteArrayInputStream byteStream = new ByteArrayInputStream(serializedList);
        ObjectInputStream inputStream = new ObjectInputStream(byteStream) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                if (!isPermittedListClass(desc.getName())) {
                    throw new InvalidClassException(desc.getName(), "Class not permitted in a server list");
                }
                return super.resolveClass(desc);
            }
        };
        serverList = (ServerList) inputStream.readObject();

        //
        // The following steps are similar to those in reIdentify().
        //

        if (serverList.isDefaultList()) {
            //
            // Declare the first location and server current unless suppressed or absent.
            //
            if (serverIdentityMatch == ServerIdentityMatch.SUPPRESSED
                || serverList.m_locationList == null || serverList.m_locationList.length < 1
                || serverList.m_locationList[0].m_serverList == null || serverList.m_locationList[0].m_serverList.length < 1) {
                    
                serverList.m_indexOfThisLocation = -1;
                serverList.m_indexOfThisServer = -1;
                
            } else {
                // Assume that the current location is the first location in the server list.
                serverList.m_indexOfThisLocation = 0;
                serverList.m_locationList[0].setIsThisLocation(true);
                // Assume that the current server is the first server in the first location.
                serverList.m_indexOfThisServer = 0;
                serverList.m_locationList[0].m_serverList[0].setIsThisServer(true);
            }
            
        } else {
            
            switch (serverIdentityMatch) {

                case REQUIRED:
                case OPTIONAL:
                    serverList.identifyCurrentServer(serverIdentityMatch);
                    break;
                    
                case SUPPRESSED:
                    serverList.clearCurrentServerInfo();
                    break;
                    
                default:
                    throw(new ServerListException("ServerList.IdentityMatchOptionMissing", serverIdentityMatch.toString()));
            }
        }
        
        return serverList;
    }

    /**
     * Whether a class named in a serialized server list may be loaded.
     * @param className Class name as found in the serialized stream.
     * @return True for the program's own classes, standard Java classes and arrays of them.
     */
    private static boolean isPermittedListClass(String className) {
        int dims = 0;
        while (dims < className.length() && className.charAt(dims) == '[') {
            ++dims;
        }
        String element = className.substring(dims);
        if (dims > 0) {
            if (element.length() == 1) {
                return true;
            }
            if (element.startsWith("L") && element.endsWith(";")) {
                element = element.substring(1, element.length() - 1);
            }
        }
        return element.startsWith("java.") || element.startsWith("com.dalnonex.");
    }

    /**
     * Create a mock server list for testing.
     * @return The mock server list.
     * @throws Throwable Exception encountered.
     */
    static public MockServerList createMockList() throws Throwable {

        return new MockServerList();
    }

    /**
     * Get a string describing the host name and IP address of this physical machine.
     * @return String describing the local host.
     */
    static public String getCurrentPhysicalMachineDisplayName() {
        String hostName;
        String hostAddress;
        try {
            int dnsRetries;
            try {
                dnsRetries = Integer.parseInt(System.getProperty("DALNONEX.serverlist.dnsretries", "0"));
            } catch (Throwable t1) {
                dnsRetries = 0;
            }
            for (;;) {
                try {
                    InetAddress localAddress = InetAddress.getLocalHost();
                    hostName = localAddress.getHostName();
                    hostAddress = localAddress.getHostAddress();
                    break;
                } catch (UnknownHostException exception) {
                    if (dnsRetries-- <= 0) {
                        hostName = "?";
                        hostAddress = null;
                        break;
                    }
                }
            }
        } catch (Throwable exception) {
            hostName = "?";
            hostAddress = null;
        }
        if (hostName == null) {
            hostName = "?";
        }
        return (hostAddress == null) ? hostName : (hostName + " [" + hostAddress + "]");
    }

    /**
     * Get the version of the Server List without loading it.
     * @param repoBinding A repository service binding that can access the repository.
     * @param repositoryToken Required only if transient access to repository requires a repository password; otherwise null.
     * @return Version of the server list.
     * @throws Exception Exception encountered.
     */
    static public long loadListVersion(RepositoryService repoBinding, String repositoryToken) throws Exception {

        return ServerListStandard.loadListVersionImpl(repoBinding, repositoryToken);
    }

    /**
     * Is this server this server?
     * The name of this host is obtained from the underlying operating system.
     * Then the provided host name and/or host address are compared to the current host name
     * and list of current host addresses.
     * @param hostName Host name of server in question.
     * @param address Host address of server in question, as a String, or null if unknown.
     * @param locationName Not used in the comparison.
     * @param serverName Not used in the comparison.
     * @return {@code true} if server matches this host's name and/or address for non-null parameters.
     * @throws Exception Local host could not be resolved.
     */
    static public boolean isThisServer(String hostName, String address, String locationName, String serverName) throws Exception {

        String myHostName = InetAddress.getLocalHost().getHostName();
        return isThisServer(hostName, address, locationName, serverName, myHostName, InetAddress.getAllByName(myHostName));
    }

    /**
     * Is this server this server?
     * The provided host name and/or host address are compared to the current host name
     * and list of current host addresses.
     * @param hostName Host name of server in question.
     * @param address Host address of server in question, as a String, or null if unknown.
     * @param locationName Not used in the comparison.
     * @param serverName Not used in the comparison.
     * @param currentHostName Host name of this computer,
     * @param currentHostAddresses List of all host addresses of this computer.
     * @return {@code true} if server matches this host's name and/or address for non-null parameters.
     * @throws Exception Not thrown by the comparison itself.
     */
    static public boolean isThisServer(String hostName, String address, String locationName, String serverName,
                                       String currentHostName, InetAddress[] currentHostAddresses) throws Exception {

        //
        // Compare each non-null host field with the corresponding local host field.
        //

        boolean checkingHostName = false;
        boolean matchingHostName = false;

        boolean checkingHostAddress = false;
        boolean matchingHostAddress = false;

        if (hostName != null) {
            checkingHostName = true;
            if (hostName.equalsIgnoreCase(currentHostName)) {
                matchingHostName = true;
            }
        }

        if (address != null) {
            checkingHostAddress = true;
            if (currentHostAddresses != null) {
                for (int i = 0; i < currentHostAddresses.length; ++i) {
                    if (address.equalsIgnoreCase(currentHostAddresses[i].getHostAddress())) {
                        matchingHostAddress = true;
                        break;
                    }
                }
            }
        }

        boolean result = true;

        if (checkingHostName && matchingHostName == false) {
            result = false;
        }

        if (checkingHostAddress && matchingHostAddress == false) {
            result = false;
        }

        if (matchingHostName == false && matchingHostAddress == false) {
            result = false;
        }

        return result;

    }

    /**
     * Parse a repository cluster option out of a server list in XML (as might arrive from the coordinator).
     * @param parentNode org.w3c.dom Document or Node.
     * @return True if options option "repositoryCluster" specifies to use a cluster.
     * @throws Exception Parsing error.
     */
    static public boolean parseClusterOption(Node parentNode) throws Exception {

        boolean result = false;

        Node optionsElement = XmlUtil.findChild(parentNode, "Options");
        if (optionsElement != null) {
            NamedNodeMap attributes = optionsElement.getAttributes();
            Node optionNode = attributes.getNamedItem("repositoryCluster");
            if (optionNode != null) {
                result = Boolean.valueOf(optionNode.getNodeValue());
            }
        }

        return result;
    }

    /**
     * Parse a repository cluster protocol option out of a server list in XML (as might arrive from the coordinator).
     * @param parentNode org.w3c.dom Document or Node.
     * @return Value of options option "repositoryClusterProtocol" or null if not specified.
     * @throws Exception Parsing error.
     */
    static public String parseClusterProtocolOption(Node parentNode) throws Exception {

        String result = null;

        Node optionsElement = XmlUtil.findChild(parentNode, "Options");
        if (optionsElement != null) {
            NamedNodeMap attributes = optionsElement.getAttributes();
            Node optionNode = attributes.getNamedItem("repositoryClusterProtocol");
            if (optionNode != null) {
                result = optionNode.getNodeValue();
            }
        }

        return result;
    }
    
    //
    // public methods
    //

    /**
     * Version of the server list.
     * @return Version of the server list.
     */
    public long getListVersion() {
        
        return m_version;
    }

    /**
     * Was this server list constructed in the absence of any information about the current server?
     * That is, if no information is available about the location or server that is running this code?
     * @return True if this server list is a default.
     */
    public boolean isDefaultList() {
        
        return m_isDefaultList;
    }

    /**
     * Does the provided location represent the location that this JVM is running in?
     * @param locationID ID of location to check.
     * @return True if the identified location is this location.
     */
    public boolean isThisLocation(long locationID) {

        if (m_indexOfThisLocation < 0) { return false; }
        return getIDOfThisLocation() == locationID;
    }

    /**
     * Is the current server known?
     * @return Server is known.
     */
    public boolean isCurrentServerKnown() {
        
        return m_indexOfThisServer >= 0;
    }

    /**
     * Throw an exception if the current server is not known; otherwise return.
     * @param expectedServerID The designated server or -1 if none.
     * @throws Exception Encapsulates ServerListException.
     */
    public void assertThatCurrentServerIsKnown(long expectedServerID) throws Exception {

        if (isCurrentServerKnown()) {
            return;
        }
        
        ServerInfo expectedServer = (expectedServerID == -1) ? null : getServerByID(expectedServerID);
        MachineInfo currentServer = getCurrentMachineInfo(ServerIdentityMatch.REQUIRED);
        
        if (expectedServer == null) {
            // No expected server in the server list; this machine matched no server.
            throw(new ServerListException("ServerList.ServerNoMatch",
                currentServer.m_hostName, addressListToString(currentServer.m_hostAddresses)));
            
        } else {
            // The expected server is listed but this machine wasn't identified as it.
            throw(new ServerListException("ServerList.NotExpectedServer",
                expectedServer.getNameOfServerAndLocation(), currentServer.m_hostName, addressListToString(currentServer.m_hostAddresses)));
        }
    }

    /**
     * Is the current server unknown or, if known, would this machine be allowed administrative access
     * to it with the token obtained for the provided repository token?
     * @param repoAccessor Accessor to repository counterpart of the current server.
     * @param repositoryToken Password for repository counterpart of the current server.
     * @return True if the current server is unknown or administrative access is allowed.
     * @throws Throwable Error.
     */
    public boolean allowAdminAccessToThisServer(RemoteRepositoryAccessor repoAccessor,
                                                String repositoryToken) throws Throwable {

        if (isCurrentServerKnown()) {
            Token requestToken = repoAccessor.getToken(repositoryToken);
            ServerInfo currentServer = getThisServer();
            return currentServer.allowAdminAccess(requestToken);
        }

        return true;
    }

    /**
     * Does the provided server represent the server that this JVM is running in?
     * @param serverID ID of server to check.
     * @return True if the identified server is this server.
     */
    public boolean isThisServer(long serverID) {

        if (m_indexOfThisServer < 0 || m_indexOfThisLocation < 0) { return false; }
        return m_locationList[m_indexOfThisLocation].getAllServers()[m_indexOfThisServer].getID() == serverID;
    }

    /**
     * Get location that this JVM is running in.
     * @return location.
     * @throws ServerListException Current location is not known.
     */
    public LocationInfo getThisLocation() throws Exception {
        
        if (m_indexOfThisLocation < 0) { throw(new ServerListException("ServerList.CurrentServerUnknown", "getThisLocation")); }
        return m_locationList[m_indexOfThisLocation];
    }

    /**
     * Get the name of the location that this JVM is running in.
     * @return name of location, a localized "unknown" text if not known, or "?" if that text is unavailable.
     */
    public String getNameOfThisLocation() {
        
        String result = null;
        if (m_indexOfThisLocation >= 0) {
            result = m_locationList[m_indexOfThisLocation].getName();
        } else try {
            result = Localizer.getLocalizedString("ServerList.LocationUnknown");
        } catch (Throwable exception) {
            result = "?";
        }
        return result;
    }

    /**
     * Get the ID of location that this JVM is running in.
     * @return ID of location.
     * @throws ServerListException Current location is not known.
     */
    public long getIDOfThisLocation() {
                
        if (m_indexOfThisLocation < 0) { throw(new ServerListException("ServerList.CurrentServerUnknown", "getIDOfThisLocation")); }
        return m_locationList[m_indexOfThisLocation].getID();
    }
    
    /**
     * Get information about the server that this JVM is running on.
     * @return Server information.
     * @throws ServerListException Unknown server.
     */
    public ServerInfo getThisServer() throws Exception {

        if (m_indexOfThisServer < 0 || m_indexOfThisLocation < 0) { throw(new ServerListException("ServerList.CurrentServerUnknown", "getThisServer")); }
        return m_locationList[m_indexOfThisLocation].getAllServers()[m_indexOfThisServer];
    }

    /**
     * Get the name of server that this JVM is running on.
     * If the current server is unknown, this returns a display name for the physical
     * computer on which this JVM is running.
     * @return Name of server or display name for physical server if current server not known.
     */
    public String getNameOfThisServer() {

        if (m_indexOfThisServer < 0 || m_indexOfThisLocation < 0) {
            
            return getCurrentPhysicalMachineDisplayName();
        }
        
        return m_locationList[m_indexOfThisLocation].getAllServers()[m_indexOfThisServer].getName();
    }
    
    /**
     * Get the ID of server that this JVM is running on.
     * @return ID of the server.
     * @throws ServerListException Unknown server.
     */
    public long getIDOfThisServer() throws Exception {
        
        if (m_indexOfThisServer < 0 || m_indexOfThisLocation < 0) { throw(new ServerListException("ServerList.CurrentServerUnknown", "getIDOfThisServer")); }
        return m_locationList[m_indexOfThisLocation].getAllServers()[m_indexOfThisServer].getID();
    }

    /**
     * Returns a localized name of the current server and location.
     * @return The name.
     */
    public String getNameOfThisServerAndLocation() {
        
        return Localizer.getLocalizedString("ServerList.ServerAndLocationName", getNameOfThisServer(), getNameOfThisLocation());
    }

    /**
     * Get all locations that make up this data cloud.
     * @return All locations in the server list.
     */
    public LocationInfo[] getAllLocations() {
        
        return m_locationList;
    }

    /**
     * Get location by ID.
     * @param locationID The identified location.
     * @return Desired location or null if location not found.
     */
    public LocationInfo getLocationByID(long locationID) {
        
        // Before searching through the location list, see if the current location is the desired location.
        if (m_indexOfThisLocation >= 0 && getIDOfThisLocation() == locationID) {
            
            return m_locationList[m_indexOfThisLocation];
        }

        if (m_locationList == null) return null;
        for (int i = 0; i < m_locationList.length; ++i) {
            if (m_locationList[i].getID() == locationID) return m_locationList[i];
        }

        return null;
    }

    /**
     * Get location by name.
     * If more than one location has the same name, the first match in the server list is used.
     * @param locationName Name of location.
     * @return Location information or null if location doesn't exist.
     */
    public LocationInfo getLocationByName(String locationName) {

        if (m_locationList != null && locationName != null) {
            for (int i = 0; i < m_locationList.length; ++i) {
                if (m_locationList[i].getName() != null && m_locationList[i].getName().equals(locationName)) return m_locationList[i];
            }
        }

        return null;
    }

    /**
     * Get a location or a server based on the location's or server's repository's URL.
     * @param repositoryURL URL of interest.
     * @return The server or location, or null if not found.
     */
    public Object findLocationOrServerByRepositoryURL(String repositoryURL) {
        if (repositoryURL == null || repositoryURL.length() < 1) throw new ServerListException("ServerList.RepoURLRequired.1");

        Object result = null;
        if (m_locationList == null) return result;
        
        // A matching server wins; otherwise the first location whose repository inside URL matches is returned.
        LocationInfo currentLocation;
        LocationInfo preferredMatchLocation = null;
        for (int i = 0; i < m_locationList.length; ++i) {
            currentLocation = m_locationList[i];
            if (currentLocation.getRepositoryService() != null && currentLocation.getRepositoryService().getURLInsideLocation() != null &&
                currentLocation.getRepositoryService().getURLInsideLocation().equals(repositoryURL)  &&  preferredMatchLocation == null) {
                preferredMatchLocation = currentLocation;
            }
            result = currentLocation.findServerByRepositoryURL(repositoryURL);
            if (result != null) return result;
        }

        if (result == null) result = preferredMatchLocation;
        return result;
    }

    /**
     * Get server by ID.
     * @param serverID The identified server.
     * @return Desired server or null if server not found.
     */
    public ServerInfo getServerByID(long serverID) {
        
        ServerInfo server = null;
        
        if (m_locationList == null) return null;
        for (int i = 0; i < m_locationList.length; ++i) {
            server = m_locationList[i].getServerByID(serverID);
            if (server != null) return server;
        }
        
        return null;
    }

    /**
     * Get server by host name.
     * If more than one server has the same host name, the first match in
     * the server list is used.
     * @param hostName Host name of server.
     * @return Server information or null if server doesn't exist.
     */
    public ServerInfo getServerByHostName(String hostName) {

        ServerInfo server = null;
        
        if (m_locationList == null) return null;
        for (int i = 0; i < m_locationList.length; ++i) {
            server = m_locationList[i].getServerByHostName(hostName);
            if (server != null) return server;
        }
        
        return null;
    }

    /**
     * Get server by IP address.
     * If more than one server has the same address, the first match in
     * the server list is used.
     * @param address IP address of server.
     * @return Server information or null if server doesn't exist.
     */
    public ServerInfo getServerByAddress(String address) {
        
        ServerInfo server = null;
        
        if (m_locationList == null) return null;
        for (int i = 0; i < m_locationList.length; ++i) {
            server = m_locationList[i].getServerByAddress(address);
            if (server != null) return server;
        }
        
        return null;
    }

    /**
     * Get server by server name and location name.
     * The first location with a matching name is searched.
     * @param locationName Location name of server.
     * @param serverName Name of server.
     * @return Server information or null if server doesn't exist.
     */
    public ServerInfo getServerByName(String locationName, String serverName) {

        ServerInfo server = null;
        
        if (m_locationList == null) return null;
        for (LocationInfo location : m_locationList) {
            if (location.getName() == null || locationName == null) {
                if (location.getName() == null && locationName == null) {
                    return location.getServerByName(serverName);
                }
            } else if (location.getName().equals(locationName)) {
                return location.getServerByName(serverName);
            }
            
        }
        
        return null;
    }

    /**
     * Find a service of the given type.
     * This is the same as {@code findServiceByType(serviceType, DisabledServers.INCLUDE, false, -1)}.
     * @param serviceType Identifies service to find.
     * @return Appropriate ServiceInfo or null if no such service found.
     * @throws Exception Error.
     */
    public ServiceInfo findServiceByType(ServiceType serviceType) throws Exception {
        return findServiceByType(serviceType, DisabledServers.INCLUDE, false, -1);
    }

    /**
     * Find a service of the given type.
     * Explanation of how a service is chosen:<UL>
     * <LI>1. If the current server is known and provides the service (and is enabled, unless disabled servers are included),
     *   it is chosen.</LI>
     * <LI>2. Failing that, the first service provided by a server in the current location that passes the
     *   tenant and enabled filters is chosen.</LI>
     * <LI>3. Failing that, the other locations are searched in order: the first directly accessible service
     *   (the service's URL outside is non-null) on a server that passes the filters is chosen; if there is none,
     *   the first service provided by such a location itself is chosen (disabled locations are skipped
     *   unless disabled servers are included).</LI>
     * </UL>
     * @param serviceType Identifies service to find.
     * @param disabledServers As described above.
     * @param onlyServersForTenant If true, only servers that are ok for the given tenant are considered.
     * @param tenantID ID of the desired tenant or -1 if no particular tenant is desired.
     * @return Appropriate ServiceInfo or null if no such service found.
     * @throws Exception Error.
     */
    public ServiceInfo findServiceByType(ServiceType serviceType, DisabledServers disabledServers,
            boolean onlyServersForTenant, long tenantID) throws Exception {

        ServiceInfo service = null;

        //
        // Identify this server and this location.
        //

        if (isCurrentServerKnown()) {
            
            //
            // Check for the desired service on the current server.
            //

            ServerInfo currentServer = getThisServer();
            
            if (disabledServers == DisabledServers.INCLUDE  ||  currentServer.isEnabled()) {
                
                service = currentServer.getServiceByType(serviceType);
            }

            //
            // Check for the desired service within the servers in the current location.
            //

            if (service == null) {
                
                ServerInfo[] serversInLocation = m_locationList[m_indexOfThisLocation].getAllServers();
                if (serversInLocation != null) {
                    
                    for (int s = 0; s < serversInLocation.length; ++s) {
                        
                        ServerInfo server = serversInLocation[s];

                        if ((! onlyServersForTenant || server.isOkForTenant(tenantID))
                            && (disabledServers == DisabledServers.INCLUDE  ||  server.isEnabled())) {
                            
                            service = server.getServiceByType(serviceType);
                            
                            if (service != null) {
                                if (s_log.isDebugEnabled()) s_log.debug("Found " + serviceType + " service on local server \"" + server.getName() + "\".");
                                break;
                            }
                        }
                    }
                }
            }
        }

        //
        // Check for the desired service on other locations and their servers.
        // The current location is skipped.
        //

        if (service == null) {
            
            for (LocationInfo location : m_locationList) {
                
                if (location.isThisLocation() == false) {
                    
                    //
                    // Check for the desired service on the location.
                    //
                    
                    ServiceInfo serviceAtLocation;
                    if (disabledServers != DisabledServers.INCLUDE  &&  location.isEnabled() == false) {
                        
                        serviceAtLocation = null;
                    } else {
                        
                        serviceAtLocation = location.getServiceByType(serviceType);
                    }
            
                    if (serviceAtLocation != null) {
                        
                        if (s_log.isDebugEnabled()) s_log.debug("Found " + serviceType + " service at location \"" + location.getName() + "\".");
                        if (service == null) {
                            service = serviceAtLocation;
                        }
                    }
            
                    //
                    // Check for the desired service within the servers in the location.
                    //

                    boolean foundDirectlyAccessibleService = false;
                    
                    ServerInfo[] serversInLocation = location.getAllServers();
                    if (serversInLocation != null) {
                        
                        for (ServerInfo server : serversInLocation) {

                            if ((! onlyServersForTenant || server.isOkForTenant(tenantID))
                                && (disabledServers == DisabledServers.INCLUDE  ||  server.isEnabled())) {
                                
                                ServiceInfo serviceAtServer = server.getServiceByType(serviceType);
                                
                                if (serviceAtServer != null && serviceAtServer.getURLOutsideLocation() != null) {
                                    
                                    //
                                    // A directly accessible service on a server is preferred over a service on the location.
                                    //
                                    
                                    if (s_log.isDebugEnabled()) s_log.debug("Found directly accessible " + serviceType + " service on server \"" + server.getName() + "\".");
                                    service = serviceAtServer;
                                    foundDirectlyAccessibleService = true;
                                    break;
                                }
                            }
                        }
                    }
            
                    if (foundDirectlyAccessibleService) {
                        
                        break;
                    }
                    
                }
            }
        }

        if (service == null) {
            
            if (s_log.isDebugEnabled()) s_log.debug("Could not find " + serviceType + " service.");
        }

        return service;
    }
    
    /**
     * Serialize the whole data structure.
     * @return Serialized data.
     * @throws Exception Couldn't serialize.
     */
    public byte[] serialize() throws Exception {

        //
        // Serialize the created server list.
        //

        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        ObjectOutputStream outputStream = new ObjectOutputStream(byteStream);
        outputStream.writeObject(this);
        outputStream.close();
        byteStream.flush();
        byte[] serializedData = byteStream.toByteArray();
        byteStream.close();

        return serializedData;
    }

    /**
     * Create a copy of this server list.
     * The copy has no current location or server.
     * @return Copied server list.
     * @throws Exception Internal error.
     */
    public ServerList makeCopy() throws Exception {

        ServerList copyFromList = (ServerList) super.clone();
        
        if (m_locationList != null && m_locationList.length > 0) {
            copyFromList.m_locationList = new LocationInfo[m_locationList.length];
            for (int i = 0 ; i < m_locationList.length; ++i) {
                if (m_locationList[i] != null) {
                    copyFromList.m_locationList[i] = m_locationList[i].makeCopy();
                }
            }
        }
        
        copyFromList.clearCurrentServerInfo();

        return copyFromList;
    }
    
    /**
     * Reset identification of current location and server without reloading the server list.
     * @param serverIdentityMatch If success is required; if failure is treated as an error;
     *   if the list isn't required and therefore identification is suppressed.
     * @throws Exception ServerList exception on failure.
     */
    public void reIdentify(ServerIdentityMatch serverIdentityMatch) throws Exception {

        if (serverIdentityMatch == null) { throw new ServerListException("ServerList.IdentityMatchOptionMissing"); }
        
        if (isDefaultList()) {
            //
            // Declare the first location and server current unless suppressed or absent.
            //
            if (serverIdentityMatch == ServerIdentityMatch.SUPPRESSED
                || m_locationList == null || m_locationList.length < 1
                || m_locationList[0].m_serverList == null || m_locationList[0].m_serverList.length < 1) {
                    
                clearCurrentServerInfo();
                
            } else {
                // Assume that the current location is the first location in the server list.
                m_indexOfThisLocation = 0;
                m_locationList[0].setIsThisLocation(true);
                // Assume that the current server is the first server in the first location.
                m_indexOfThisServer = 0;
                m_locationList[0].m_serverList[0].setIsThisServer(true);
            }
            
        } else {
            
            switch (serverIdentityMatch) {

                case REQUIRED:
                case OPTIONAL:
                    identifyCurrentServer(serverIdentityMatch);
                    break;
                    
                case SUPPRESSED:
                    clearCurrentServerInfo();
                    break;
                    
                default:
                    throw(new ServerListException("ServerList.IdentityMatchOptionMissing", serverIdentityMatch.toString()));
            }
        }
    }

    /**
     * Get the URL, username, and password needed to access the repository of a remote location or server.
     * @param location Desired location.
     * @param server Desired server, optional.
     * @param URL Optional URL.
     * @param username Optional user name.
     * @param password Optional password.
     * @return Information about accessing the desired repository.
     * @throws Exception Failure to get repository access information.
     */
    abstract public RepoAccessInfo determineRepoAccessForRemoteServer(
            LocationInfo location, ServerInfo server, String URL,
            String username, String password) throws Exception;

    //
    // overridden Java methods
    //

    /**
     * Print internal data.
     * @return readable data structure as a String.
     */
    @Override
    public String toString() {
        
        return toString(false);
    }
    /**
     * Print internal data.
     * @param suppressCurrentServerInformation Suppress information about the current server and current location
     *   since it's intended to be the same everywhere when comparing output from from multiple servers.
     * @return Readable data structure as a String.
     */
    public String toString(boolean suppressCurrentServerInformation) {

        StringBuilder out = new StringBuilder();
        out.append("Server List:\n");
        out.append("Version=" + this.m_version + "\n");
        out.append("Default list: " + this.m_isDefaultList + "\n");

        if (m_locationList == null || m_locationList.length < 1) {
            
            out.append("Empty.\n");
            
        } else {
            
            for (int locIdx = 0; locIdx < m_locationList.length; ++locIdx) {
            
                LocationInfo location = m_locationList[locIdx];

                out.append("Location:\n");
                out.append("  Name: "); out.append(location.getName()); out.append("\n");
                out.append("  ID: "); out.append(location.getID()); out.append("\n");
                if (suppressCurrentServerInformation == false) {
                    out.append("  isThisLocation: "); out.append(location.isThisLocation()); out.append("\n");
                    out.append("  isEnabled: "); out.append(location.isEnabled()); out.append("\n");
                }
                out.append("  isRepositoryClustered: "); out.append(location.isRepositoryClustered()); out.append("\n");
                if (location.getCloudProvider() != null) {
                    out.append("  cloudProvider: "); out.append(location.getCloudProvider()); out.append("\n");
                    out.append("  cloudRegion: "); out.append(location.getCloudRegion()); out.append("\n");
                }

                ServiceInfo maestroService = location.getMaestroService();
                if (maestroService != null) {
                    out.append("      MaestroURL: "); out.append(maestroService.getURLInsideLocation()); out.append("\n");
                    out.append("      MaestroURLOutside: "); out.append(maestroService.getURLOutsideLocation()); out.append("\n");
                    out.append("      MaestroHTTPUserName: "); out.append(maestroService.getHTTPUserName()); out.append("\n");
                    out.append("      MaestroHTTPPassword: "); out.append(maestroService.getHTTPPassword()); out.append("\n");
                }

                ServiceInfo repositoryService = location.getRepositoryService();
                if (repositoryService != null) {
                    out.append("      RepositoryURL: "); out.append(repositoryService.getURLInsideLocation()); out.append("\n");
                    out.append("      RepositoryURLOutside: "); out.append(repositoryService.getURLOutsideLocation()); out.append("\n");
                    out.append("      RepositoryHTTPUserName: "); out.append(repositoryService.getHTTPUserName()); out.append("\n");
                    out.append("      RepositoryHTTPPassword: "); out.append(repositoryService.getHTTPPassword()); out.append("\n");
                }

                ServiceInfo coordinatorService = location.getCoordinatorService();
                if (coordinatorService != null) {
                    out.append("      CoordinatorURL: "); out.append(coordinatorService.getURLInsideLocation()); out.append("\n");
                    out.append("      CoordinatorURLOutside: "); out.append(coordinatorService.getURLOutsideLocation()); out.append("\n");
                    out.append("      CoordinatorHTTPUserName: "); out.append(coordinatorService.getHTTPUserName()); out.append("\n");
                    out.append("      CoordinatorHTTPPassword: "); out.append(coordinatorService.getHTTPPassword()); out.append("\n");
                }

                ServiceInfo monitorService = location.getMonitorService();
                if (monitorService != null) {
                    out.append("      MonitorURL: "); out.append(monitorService.getURLInsideLocation()); out.append("\n");
                    out.append("      MonitorURLOutside: "); out.append(monitorService.getURLOutsideLocation()); out.append("\n");
                    out.append("      MonitorHTTPUserName: "); out.append(monitorService.getHTTPUserName()); out.append("\n");
                    out.append("      MonitorHTTPPassword: "); out.append(monitorService.getHTTPPassword()); out.append("\n");
                }
                
                ServiceInfo resultsService = location.getResultsService();
                if (resultsService != null) {
                    out.append("      ResultsURL: "); out.append(resultsService.getURLInsideLocation()); out.append("\n");
                    out.append("      ResultsURLOutside: "); out.append(resultsService.getURLOutsideLocation()); out.append("\n");
                    out.append("      ResultsHTTPUserName: "); out.append(resultsService.getHTTPUserName()); out.append("\n");
                    out.append("      ResultsHTTPPassword: "); out.append(resultsService.getHTTPPassword()); out.append("\n");
                }

                ServiceInfo collectorService = location.getCollectorService();
                if (collectorService != null) {
                    out.append("      CollectorURL: "); out.append(collectorService.getURLInsideLocation()); out.append("\n");
                    out.append("      CollectorURLOutside: "); out.append(collectorService.getURLOutsideLocation()); out.append("\n");
                    out.append("      CollectorHTTPUserName: "); out.append(collectorService.getHTTPUserName()); out.append("\n");
                    out.append("      CollectorHTTPPassword: "); out.append(collectorService.getHTTPPassword()); out.append("\n");
                }

                ServiceInfo externalDataService = location.getExternalDataService();
                if (externalDataService != null) {
                    out.append("      ExternalDataURL: "); out.append(externalDataService.getURLInsideLocation()); out.append("\n");
                    out.append("      ExternalDataURLOutside: "); out.append(externalDataService.getURLOutsideLocation()); out.append("\n");
                    out.append("      ExternalDataHTTPUserName: "); out.append(externalDataService.getHTTPUserName()); out.append("\n");
                    out.append("      ExternalDataHTTPPassword: "); out.append(externalDataService.getHTTPPassword()); out.append("\n");
                }

                out.append("  Servers:\n");
                ServerInfo[] serverList = location.getAllServers();

                if (serverList == null || serverList.length < 1) {
                    
                    out.append("    None.\n");
                    
                } else {
                    
                    for (int srvIdx = 0; srvIdx < serverList.length; ++srvIdx) {
                        
                        ServerInfo server = serverList[srvIdx];

                        out.append("    Server:\n");
                        
                        out.append("      Name: "); out.append(server.getName()); out.append("\n");
                        out.append("      ID: "); out.append(server.getID()); out.append("\n");
                        if (suppressCurrentServerInformation == false) {
                            out.append("      isThisServer: "); out.append(server.isThisServer()); out.append("\n");
                            out.append("      isAtThisLocation: "); out.append(server.isAtThisLocation()); out.append("\n");
                        }
                        out.append("      isEnabled: "); out.append(server.isEnabled()); out.append("\n");
                        out.append("      isInThisTenant: "); out.append(server.isInThisTenant()); out.append("\n");
                        if (server.getTenantName() != null) {
                            out.append("      tenantName: "); out.append(server.getTenantName()); out.append("\n");
                        }

                        ServiceInfo maestroService1 = server.getMaestroService();
                        if (maestroService1 != null) {
                            out.append("      MaestroURL: "); out.append(maestroService1.getURLInsideLocation()); out.append("\n");
                            out.append("      MaestroURLOutside: "); out.append(maestroService1.getURLOutsideLocation()); out.append("\n");
                            out.append("      MaestroHTTPUserName: "); out.append(maestroService1.getHTTPUserName()); out.append("\n");
                            out.append("      MaestroHTTPPassword: "); out.append(maestroService1.getHTTPPassword()); out.append("\n");

                            out.append("      Maestro settings: "); out.append("\n");
                            settingsToString(maestroService1.getAllSettings(), out);
                        }

                        ServiceInfo repositoryService1 = server.getRepositoryService();
                        if (repositoryService1 != null) {
                            out.append("      RepositoryURL: "); out.append(repositoryService1.getURLInsideLocation()); out.append("\n");
                            out.append("      RepositoryURLOutside: "); out.append(repositoryService1.getURLOutsideLocation()); out.append("\n");
                            out.append("      RepositoryHTTPUserName: "); out.append(repositoryService1.getHTTPUserName()); out.append("\n");
                            out.append("      RepositoryHTTPPassword: "); out.append(repositoryService1.getHTTPPassword()); out.append("\n");

                            out.append("      Repository settings: "); out.append("\n");
                            settingsToString(repositoryService1.getAllSettings(), out);
                        }

                        ServiceInfo coordinatorService1 = server.getCoordinatorService();
                        if (coordinatorService1 != null) {
                            out.append("      CoordinatorURL: "); out.append(coordinatorService1.getURLInsideLocation()); out.append("\n");
                            out.append("      CoordinatorURLOutside: "); out.append(coordinatorService1.getURLOutsideLocation()); out.append("\n");
                            out.append("      CoordinatorHTTPUserName: "); out.append(coordinatorService1.getHTTPUserName()); out.append("\n");
                            out.append("      CoordinatorHTTPPassword: "); out.append(coordinatorService1.getHTTPPassword()); out.append("\n");

                            out.append("      Coordinator settings: "); out.append("\n");
                            settingsToString(coordinatorService1.getAllSettings(), out);
                        }

                        ServiceInfo monitorService1 = server.getMonitorService();
                        if (monitorService1 != null) {
                            out.append("      MonitorURL: "); out.append(monitorService1.getURLInsideLocation()); out.append("\n");
                            out.append("      MonitorURLOutside: "); out.append(monitorService1.getURLOutsideLocation()); out.append("\n");
                            out.append("      MonitorHTTPUserName: "); out.append(monitorService1.getHTTPUserName()); out.append("\n");
                            out.append("      MonitorHTTPPassword: "); out.append(monitorService1.getHTTPPassword()); out.append("\n");
                            
                            out.append("      Monitor settings: "); out.append("\n");
                            settingsToString(monitorService1.getAllSettings(), out);
                        }
                        
                        ServiceInfo resultsService1 = server.getResultsService();
                        if (resultsService1 != null) {
                            out.append("      ResultsURL: "); out.append(resultsService1.getURLInsideLocation()); out.append("\n");
                            out.append("      ResultsURLOutside: "); out.append(resultsService1.getURLOutsideLocation()); out.append("\n");
                            out.append("      ResultsHTTPUserName: "); out.append(resultsService1.getHTTPUserName()); out.append("\n");
                            out.append("      ResultsHTTPPassword: "); out.append(resultsService1.getHTTPPassword()); out.append("\n");

                            out.append("      Results settings: "); out.append("\n");
                            settingsToString(resultsService1.getAllSettings(), out);
                        }

                        ServiceInfo collectorService1 = server.getCollectorService();
                        if (collectorService1 != null) {
                            out.append("      CollectorURL: "); out.append(collectorService1.getURLInsideLocation()); out.append("\n");
                            out.append("      CollectorURLOutside: "); out.append(collectorService1.getURLOutsideLocation()); out.append("\n");
                            out.append("      CollectorHTTPUserName: "); out.append(collectorService1.getHTTPUserName()); out.append("\n");
                            out.append("      CollectorHTTPPassword: "); out.append(collectorService1.getHTTPPassword()); out.append("\n");

                            out.append("      Collector settings: "); out.append("\n");
                            settingsToString(collectorService1.getAllSettings(), out);
                        }

                        ServiceInfo externalDataService1 = server.getExternalDataService();
                        if (externalDataService1 != null) {
                            out.append("      ExternalDataURL: "); out.append(externalDataService1.getURLInsideLocation()); out.append("\n");
                            out.append("      ExternalDataURLOutside: "); out.append(externalDataService1.getURLOutsideLocation()); out.append("\n");
                            out.append("      ExternalDataHTTPUserName: "); out.append(externalDataService1.getHTTPUserName()); out.append("\n");
                            out.append("      ExternalDataHTTPPassword: "); out.append(externalDataService1.getHTTPPassword()); out.append("\n");

                            out.append("      ExternalData settings: "); out.append("\n");
                            settingsToString(externalDataService1.getAllSettings(), out);
                        }

                        CloudInfo cloudInfo1 = server.getCloudInfo();
                        if (cloudInfo1 != null) {
                            out.append("      Cloud provider: "); out.append(cloudInfo1.getProviderID()); out.append("\n");
                            out.append("      Cloud vendor ID: "); out.append(cloudInfo1.getVendorID()); out.append("\n");
                            out.append("      Cloud region: "); out.append(cloudInfo1.getRegion()); out.append("\n");
                            out.append("      Cloud zone: "); out.append(cloudInfo1.getZone()); out.append("\n");
                            out.append("      Cloud state: "); out.append(cloudInfo1.getState()); out.append("\n");
                            out.append("      Public host name: "); out.append(cloudInfo1.getPublicHostName()); out.append("\n");
                        }
                        
                    }
                }
            }
        }
        
        return out.toString();
    }

    /**
     * Create the server list that will work in the absence of any other information:
     * one default location containing one default server, each with empty standard services.
     * Also set pointers from services to the objects that represent the locations and servers.
     * @param serverIdentityMatch If success is required; if failure is treated as an error;
     *   if the list isn't required and therefore identification is suppressed.
     * @throws Exception Server and location information could not be completed.
     */
    protected void createDefaultList(ServerIdentityMatch serverIdentityMatch) throws Exception {

        //
        // Create the standard services for a location so its creator can use them.
        //
        
        ServiceInfo locMaestro =
            new ServiceInfo(ServiceType.MAESTRO, null, null, null, null, null);
        ServiceInfo locRepository =
            new ServiceInfo(ServiceType.REPOSITORY, null, null, null, null, null);
        ServiceInfo locCoordinator =
            new ServiceInfo(ServiceType.COORDINATOR, null, null, null, null, null);
        ServiceInfo locMonitor =
            new ServiceInfo(ServiceType.MONITOR, null, null, null, null, null);
        ServiceInfo locResults =
            new ServiceInfo(ServiceType.RESULTS, null, null, null, null, null);
        ServiceInfo locExternalData =
            new ServiceInfo(ServiceType.EXTERNAL_DATA, null, null, null, null, null);
        ServiceInfo locCollector =
            new ServiceInfo(ServiceType.COLLECTOR, null, null, null, null, null);
        ServiceInfo locReporting =
            new ServiceInfo(ServiceType.REPORTING, null, null, null, null, null);
        ServiceInfo locDataStore =
            new ServiceInfo(ServiceType.DATA_STORE, null, null, null, null, null);
        
        m_locationList = new LocationInfo[1];
        m_locationList[0] =
            new LocationInfo("Default location", 1, serverIdentityMatch != ServerIdentityMatch.SUPPRESSED,
                             true, locMaestro, locRepository, locCoordinator, locMonitor, locResults, locExternalData,
                             locCollector, locReporting, locDataStore, false, null, null, null);

        //
        // Point each service at its location.
        //
        
        locMaestro.setLocation(m_locationList[0]);
        locRepository.setLocation(m_locationList[0]);
        locCoordinator.setLocation(m_locationList[0]);
        locMonitor.setLocation(m_locationList[0]);
        locResults.setLocation(m_locationList[0]);
        locExternalData.setLocation(m_locationList[0]);
        locCollector.setLocation(m_locationList[0]);
        locReporting.setLocation(m_locationList[0]);
        locDataStore.setLocation(m_locationList[0]);

        //
        // Create the default "current" standard services.
        //
        
        ServiceInfo srvMaestro =
            new ServiceInfo(ServiceType.MAESTRO, null, null, null, null, null);
        ServiceInfo srvRepository =
            new ServiceInfo(ServiceType.REPOSITORY, null, null, null, null, null);
        ServiceInfo srvCoordinator =
                new ServiceInfo(ServiceType.COORDINATOR, null, null, null, null, null);
        ServiceInfo srvMonitor =
                new ServiceInfo(ServiceType.MONITOR, null, null, null, null, null);
        ServiceInfo srvResults =
            new ServiceInfo(ServiceType.RESULTS, null, null, null, null, null);
        ServiceInfo srvExternalData =
                new ServiceInfo(ServiceType.EXTERNAL_DATA, null, null, null, null, null);
        ServiceInfo srvCollector =
                new ServiceInfo(ServiceType.COLLECTOR, null, null, null, null, null);
        ServiceInfo srvReporting =
            new ServiceInfo(ServiceType.REPORTING, null, null, null, null, null);
        ServiceInfo srvDataStore =
                new ServiceInfo(ServiceType.DATA_STORE, null, null, null, null, null);

        //
        // Create the server and add the new servies to it.
        //
        
        ServerInfo[] serverList = new ServerInfo[1];
        serverList[0] =
            new ServerInfo("Default server", 1, m_locationList[0], serverIdentityMatch != ServerIdentityMatch.SUPPRESSED, true,
                           null, -1, null, null, true,
                           srvMaestro, srvRepository, srvCoordinator, srvMonitor, srvResults, srvExternalData,
                           srvCollector, srvReporting, srvDataStore, null, true, null);

        //
        // Point each service at its server.
        //

        srvMaestro.setServer(serverList[0]);
        srvRepository.setServer(serverList[0]);
        srvCoordinator.setServer(serverList[0]);
        srvMonitor.setServer(serverList[0]);
        srvResults.setServer(serverList[0]);
        srvExternalData.setServer(serverList[0]);
        srvCollector.setServer(serverList[0]);
        srvReporting.setServer(serverList[0]);
        srvDataStore.setServer(serverList[0]);
        
        //
        // Point the location at the server.
        //

        m_locationList[0].setServerList(serverList);

        //
        // Declare the first location and first server to be the current location and current server.
        // If caller suppresses the current server, then don't mark as current.
        //

        if (serverIdentityMatch == ServerIdentityMatch.SUPPRESSED) {
            
            m_indexOfThisLocation = -1;
            m_indexOfThisServer = -1;
            
        } else {
            
            m_indexOfThisLocation = 0;
            m_indexOfThisServer = 0;
        }
    }
    
    //
    // private methods
    //

    private InetAddress[] getLocalAddresses(String myHostName) throws UnknownHostException, SocketException {

        List<InetAddress> addressList = new ArrayList<InetAddress>();

        // List as provided by Java.
        addressList.addAll(Arrays.asList(InetAddress.getAllByName(myHostName)));

        // Add the addresses of all network interfaces, skipping duplicates and loop-back addresses.
        Enumeration<NetworkInterface> interfaceIT = NetworkInterface.getNetworkInterfaces();
        while (interfaceIT.hasMoreElements()) {
            NetworkInterface networkInterface = interfaceIT.nextElement();
            Enumeration<InetAddress> addressIT = networkInterface.getInetAddresses();
            while(addressIT.hasMoreElements()) {
                InetAddress address = addressIT.nextElement();
                if (addressList.contains(address) == false && address.isLoopbackAddress() == false) {
                    addressList.add(address);
                }
            }
        }

        // Leave current server's addresses as a InetAddress[].
        return (InetAddress[]) addressList.toArray(new InetAddress[addressList.size()]);
    }

    //
    // protected methods
    //

    /**
     * Create empty server list.
     * @throws Exception  Exception (serialization only).
     */
    protected ServerList() throws Exception {
        
    }
    
    /**
     * Add one set of settings to the string description of a server's services.
     * @param settings Settings of one service.
     * @param out Output.
     */
    private void settingsToString(HashMap<String, String> settings, StringBuilder out) {
        
        if (settings == null) {
            
            out.append("        None.");
            out.append("\n");
            
        } else {
            
            for (Map.Entry<String, String> setting : settings.entrySet()) {
                
                out.append("        " + setting.getKey() + ": " + setting.getValue());
                out.append("\n");
            }
        }
    }
    
    //
    // protected instance variables
    //

    // Note that the list as a whole is serialized; if this array is marked "transient",
    // the de-serialized value is always null!
    /**
     * All the locations that make up this data cloud.
     */
    protected LocationInfo[] m_locationList;
    
    /**
     * Index in the location list of the location that this JVM is running within or -1 if this JVM is not known to be running within
     * any current location.
     * Note: This value is not persisted in the serialized list because it makes no sense for these values to outlive the JVM.
     */
    protected transient int m_indexOfThisLocation = -1;
    
    /**
     * Index in the server list of the server that this JVM is running on or -1 if this JVM is not known to be running on
     * any current server.
     */
    protected transient int m_indexOfThisServer = -1;

    /**
     * Version of the server list.
     */
    protected long m_version;

    /**
     * Was this server list constructed in the absence of any information about the current server?
     * That is, if no information is available about the location or server that is running this code?
     */
    protected boolean m_isDefaultList;

    //
    // protected class
    //
    
    protected class MachineInfo {
        
        /**
         * Host name of this server or "?" if the host name is not known.
         */
        protected String m_hostName;
        
        /**
         * IP addresses of this server, excluding loop-back addresses of the network interfaces, or null if not known.
         */
        protected InetAddress[] m_hostAddresses;
    }

    /**
     * Get information about this machine.
     * This information need not be the information in the server list.
     * @param serverIdentityMatch If success is required; if failure is treated as an error;
     *   if the list isn't required and therefore identification is suppressed.
     * @return MachineInfo containing current host name and host address.
     * @throws Exception Current server could not be resolved when required.
     */
    protected MachineInfo getCurrentMachineInfo(ServerIdentityMatch serverIdentityMatch) throws Exception {
        
        int dnsRetries = Integer.parseInt(System.getProperty("DALNONEX.serverlist.dnsretries", "0"));
        int dnsRetryDelay = Integer.parseInt(System.getProperty("DALNONEX.serverlist.dnsretrydelay", "0"));

        MachineInfo machineInfo = new MachineInfo();

        for(;;) {
            try {
                InetAddress currentServerINETAddress = InetAddress.getLocalHost();
                machineInfo.m_hostName = currentServerINETAddress.getHostName();
                machineInfo.m_hostAddresses = getLocalAddresses(machineInfo.m_hostName);
                break;
                
            } catch (UnknownHostException exception) {
                
                if (dnsRetries-- <= 0) {
                    
                    if (serverIdentityMatch == ServerIdentityMatch.SUPPRESSED) {
                        
                        // Current server identification isn't needed.
                        machineInfo.m_hostName = "?";
                        machineInfo.m_hostAddresses = null;
                        break;
                    } else {
                        
                        throw(new ServerListException("ServerList.CurrentHostNameUnresolved", exception, exception.getMessage()));
                    }
                    
                } else {

                    s_log.warn("DNS lookup failed; re-trying.");
                    if (dnsRetryDelay > 0) Thread.sleep(dnsRetryDelay);
                }
            }
        }

        return machineInfo;
    }

    /**
     * Convert an array of IP addresses to a comma-separated String.
     * @param hostAddresses IP addresses.
     * @return Address list to string.
     */
    protected String addressListToString(InetAddress[] hostAddresses) {
        
        StringBuilder addressListString = new StringBuilder();
        
        if (hostAddresses != null) {
            for (int i = 0; i < hostAddresses.length; ++i) {
                if (i > 0) addressListString.append(", ");
                addressListString.append(hostAddresses[i].getHostAddress());
            }
        }
        
        return  addressListString.toString();
    }

    /**
     * Identify current location and server.
     * @param serverIdentityMatch If success is required; if failure is treated as an error;
     *   if the list isn't required and therefore identification is suppressed.
     * @throws Exception Identification failed.
     */
    abstract protected void identifyCurrentServer(ServerIdentityMatch serverIdentityMatch) throws Exception;
    
    /**
     * Clear the values maintained to identify the current server.
     * The current server is then considered to be unknown.
     */
    protected void clearCurrentServerInfo() {
        
        if (m_indexOfThisLocation >= 0 && m_locationList != null
            && m_locationList.length > m_indexOfThisLocation && m_locationList[m_indexOfThisLocation] != null) {
            
            m_locationList[m_indexOfThisLocation].setIsThisLocation(false);
            
            if (m_indexOfThisServer >= 0 && m_locationList[m_indexOfThisLocation].m_serverList != null && m_locationList[m_indexOfThisLocation].m_serverList.length > m_indexOfThisServer
                && m_locationList[m_indexOfThisLocation].m_serverList[m_indexOfThisServer] != null) {
                
                m_locationList[m_indexOfThisLocation].m_serverList[m_indexOfThisServer].setIsThisServer(false);
            }
        }
        
        m_indexOfThisLocation = -1;
        m_indexOfThisServer = -1;
    }

    //
    // public class
    //

    /**
     * Container for the URL, user name, and password of accessing a remote repository.
     * See {@link ServerList#determineRepoAccessForRemoteServer}.
     */
    public class RepoAccessInfo {
        /**
         * URL to the repository.
         */
        public String m_URL = null;
        /** User name or null. */
        public String m_userName = null;
        /** Password or null. */
        public java.lang.String m_password = null;

        public RepoAccessInfo(String url, String userName, String password) {
            m_URL = url;
            m_userName = userName;
            m_password = password;
        }

        @Override
        public String toString() {
            StringBuilder outString = new StringBuilder();
            outString.append("RepoAccessInfo:\n");
            outString.append("  URL: "); outString.append(m_URL);
            outString.append("\n  userName: "); outString.append(m_userName);
            outString.append("\n  password: "); outString.append(m_password);
            outString.append("\n");
            return outString.toString();
        }
    }

    //
    // static variables
    //

    /** Logger for this class. */
    protected static Log s_log = LogFactory.getLog("ServerList");

    /** Serialization version. */
    private static final long serialVersionUID = 1L;

}
