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
import org.w3c.dom.Node;

/**
 * Base class for the contents of the server list.
 * <p>
 * The list is a set of "locations". Each location holds one or more servers, and each location and server holds
 * its individual services. The "current server" is the list entry that matches the machine running the code; the
 * current location is the location that holds it.
 * <p>
 * Services have "inside" and "outside" URLs: "inside" URLs are used from within the same location, "outside" URLs
 * from a different location.
 */
public abstract class ServerList implements Serializable
{
    // How the machine running the code is matched against the list:
    //
    //   REQUIRED - It must be matched.
    //   OPTIONAL - It is matched if possible.
    //   SUPPRESSED - It is not matched; no "current" selection is made.
    public enum ServerIdentityMatch
    {
        REQUIRED, OPTIONAL, SUPPRESSED
    }

    // What to do about servers that are disabled:
    //   INCLUDE -> Accept disabled entities.
    //   EXCLUDE -> Disabled entities are treated as not having an entry in the list.
    public enum DisabledServers
    {
        INCLUDE, EXCLUDE
    }

    // What to do about servers that are unverified:
    //   INCLUDE -> Accept unverified entities.
    //   EXCLUDE -> Unverified entities are treated as not in the list.
    public enum UnverifiedServers
    {
        INCLUDE, EXCLUDE
    }

    ///
    ///   Creation methods.
    ///

    /**
     * Gets a server list from a specified repository. This uses the REQUIRED identity-matching.
     *
     * @param repoAccessor
     *            Repository accessor to use to load the server list
     * @param repositoryToken
     *            Repository token
     * @return The extracted server list
     * @throws Exception
     *             Thrown if a problem occurs
     *
     * @see ServerIdentityMatch#REQUIRED
     */
    public static ServerList loadList(final RemoteRepositoryAccessor repoAccessor, final String repositoryToken) throws Exception
    {
        // Only the accessor is checked; the token is passed on as given.
        if (repoAccessor == null) {
            throw new ServerListException("ServerList.RepoAccessorMissing");
        }

        return new ServerListStandard(repoAccessor, repositoryToken, ServerIdentityMatch.REQUIRED);
    }

    /**
     * Gets a server list from a specified repository, using the given identity-matching.
     *
     * @param repoAccessor
     *            Repository accessor to use to load the server list
     * @param repositoryToken
     *            Repository token
     * @param serverIdentityMatch
     *            How the current server is matched against the list
     * @return The extracted server list
     * @throws Exception
     *             Thrown if a problem occurs
     *
     * @see ServerIdentityMatch
     */
    public static ServerList loadList(final RemoteRepositoryAccessor repoAccessor, final String repositoryToken, final ServerIdentityMatch serverIdentityMatch)
                    throws Exception
    {
        // The token and the identity option are passed to ServerListStandard as given.
        if (repoAccessor == null) {
            throw new ServerListException("ServerList.RepoAccessorMissing");
        }

        return new ServerListStandard(repoAccessor, repositoryToken, serverIdentityMatch);
    }

    /**
     * Gets a server list from a specified repository. This uses the REQUIRED identity-matching.
     *
     * @param repoBinding
     *            Repo service binding to use to load the list
     * @param repositoryToken
     *            Repository token
     * @return The extracted server list
     * @throws Exception
     *             Thrown if a problem occurs
     *
     * @see RepositoryService
     * @see ServerIdentityMatch#REQUIRED
     */
    public static ServerList loadList(final RepositoryService repoBinding, final String repositoryToken) throws Exception
    {
        if (repoBinding == null) {
            throw new ServerListException("ServerList.RepoBindingMissing");
        }

        return new ServerListStandard(repoBinding, repositoryToken, ServerIdentityMatch.REQUIRED);
    }

    /**
     * Gets a server list from a specified repository, using the given identity-matching.
     *
     * @param repoBinding
     *            Repo service binding to use to load the list
     * @param repositoryToken
     *            Repository token
     * @param serverIdentityMatch
     *            How the current server is matched against the list
     * @return The extracted server list
     * @throws Exception
     *             Thrown if a problem occurs
     *
     * @see RepositoryService
     * @see ServerIdentityMatch
     */
    public static ServerList loadList(final RepositoryService repoBinding, final String repositoryToken, final ServerIdentityMatch serverIdentityMatch) throws Exception
    {
        // The token and the identity option are passed to ServerListStandard as given.
        if (repoBinding == null) {
            throw new ServerListException("ServerList.RepoBindingMissing");
        }

        return new ServerListStandard(repoBinding, repositoryToken, serverIdentityMatch);
    }

    /**
     * Loads a previously-serialized instance and applies the given identity-matching to it.
     *
     * @param serializedList
     *            A byte array of the serialized list
     * @param serverIdentityMatch
     *            How the current server is matched against the list
     * @return The de-serialized ServerList
     * @throws Exception
     *             Thrown if a problem occurs
     *
     * @see ServerIdentityMatch
     */
    public static ServerList deserializeList(final byte[] serializedList, final ServerIdentityMatch serverIdentityMatch) throws Exception
    {
        // The option is checked before any bytes are read, so a null option fails without
        // deserializing. A null array fails in the ByteArrayInputStream constructor with
        // NullPointerException.
        if (serverIdentityMatch == null) {
            throw new ServerListException("ServerList.IdentityMatchOptionMissing");
        }

        // Unflatten it.
        final ByteArrayInputStream inByteStream = new ByteArrayInputStream(serializedList);
        final ObjectInputStream objectStream = new ObjectInputStream(inByteStream);
        // readObject creates whatever class the bytes name; anything that is not a ServerList
        // fails here with ClassCastException. The current indexes are ordinary fields and arrive
        // as they were when the list was serialized, which is why they are recomputed or cleared
        // below.
        final ServerList list = (ServerList) objectStream.readObject();

        // Honor the identity-match request.
        switch (serverIdentityMatch) {
            case REQUIRED:
            case OPTIONAL:
                list.applyIdentityMatch(serverIdentityMatch);
                break;

            case SUPPRESSED:
                list.clearCurrentSelection();
                break;

            default:
                // Only reached if a value is added to ServerIdentityMatch without a case here; the
                // three current values are all handled above.
                throw new ServerListException("ServerList.IdentityMatchOptionMissing", serverIdentityMatch.toString());
        }

        return list;
    }

    /**
     * Creates a mock server list.
     *
     * @return The mock server list
     * @throws Throwable
     *             Thrown if a problem occurs
     */
    public static MockServerList createMockList() throws Throwable
    {
        return new MockServerList();
    }

    /**
     * Gets the current physical machine's display name. It is composed of the host name and IP address of the
     * machine, or just the host name ("?" if unknown) if no address can be determined.
     *
     * @return The display name
     * @see #getNameOfThisLocation
     * @see #getNameOfThisServerAndLocation
     */
    public static String getCurrentPhysicalMachineDisplayName()
    {
        String hostName, hostAddress;

        hostName = null;
        hostAddress = null;

        try {
            int retries;
            try {
                // The retry count comes from a system property and defaults to 0, which means a
                // single attempt. A value that is not an integer falls back to 0 instead of
                // failing.
                retries = Integer.parseInt(System.getProperty("DALNONEX.serverlist.dnsretries", "0"));
            }
            catch (Throwable e) {
                retries = 0;
            }

            // Retry transient DNS failures.
            while (true) {
                try {
                    final InetAddress localHost = InetAddress.getLocalHost();
                    hostName = localHost.getHostName();
                    hostAddress = localHost.getHostAddress();
                    break;
                }
                catch (UnknownHostException e) {
                    // Post-decrement: with retries = 2 there are up to three lookups before giving
                    // up. There is no delay between attempts here, unlike resolveLocalMachine.
                    if (retries-- > 0) {
                        continue;
                    }
                    else {
                        hostName = "?";
                        hostAddress = null;
                        break;
                    }
                }
            }
        }
        catch (Throwable e) {
            // Any other failure, such as a SecurityException from getLocalHost, also yields "?"
            // with no address, so this method never throws.
            hostName = "?";
            hostAddress = null;
        }

        // Without an address, the name alone is used.
        if (hostName == null) {
            hostName = "?";
        }
        if (hostAddress == null) {
            return hostName;
        }

        // The result has one of three forms: "name [address]", "name" alone, or "?".
        return hostName + " [" + hostAddress + "]";
    }


    ///
    /// Operations on the list not based on loading one.
    ///

    /**
     * Reads the list version, without returning the list itself.
     *
     * @param repoBinding
     *            Repository binding to use to load the list
     * @param repositoryToken
     *            Repository token
     * @return List version string
     * @throws Exception
     *             Thrown if a problem occurs
     */
    public static String loadListVersion(final RepositoryService repoBinding, final String repositoryToken) throws Exception
    {
        return ServerListStandard.computeListVersion(repoBinding, repositoryToken);
    }

    /**
     * Helper for components which accept a -server_name argument. The caller may choose to use the IP address or
     * host name.
     *
     * @param hostName
     *            Hostname of the server
     * @param address
     *            Address of the server
     * @param locationName
     *            Name of the location of the server
     * @param serverName
     *            Name of the server
     * @return True if the server is the current server
     * @throws Exception
     *             Thrown if a problem occurs
     */
    public static boolean isThisServer(final String hostName, final String address, final String locationName, final String serverName) throws Exception
    {
        // Only the addresses DNS returns for the local host name are compared, not the interface
        // addresses that resolveLocalMachine adds. Throws UnknownHostException if the local name
        // does not resolve.
        final String localName = InetAddress.getLocalHost().getHostName();
        return isThisServer(hostName, address, locationName, serverName, localName, InetAddress.getAllByName(localName));
    }

    /**
     * Checks whether the given host name and/or address identify the machine with the given local name and
     * addresses. Every given value must match, and at least one must be given.
     *
     * @param hostName
     *            Hostname of the server
     * @param address
     *            Address of the server
     * @param locationName
     *            Name of the location of the server
     * @param serverName
     *            Name of the server
     * @param currentHostName
     *            Localhost name
     * @param currentHostAddresses
     *            Localhost addresses
     * @return True if the server is the current server
     * @throws Exception
     *             Thrown if a problem occurs
     */
    public static boolean isThisServer(final String hostName, final String address, final String locationName, final String serverName, final String currentHostName, final InetAddress[] currentHostAddresses) throws Exception
    {
        // At least one given value must match, and no given value may mismatch. Examples: the host
        // name matches and the address is null, giving true; both are given and the name matches
        // but the address does not, giving false; both are null, giving false.
        boolean specifiesHostname = false;
        boolean isDefinitelyUs = false;
        boolean specifiesAddress = false;
        boolean isDefinitelyUsByAddress = false;

        if (hostName != null) {
            specifiesHostname = true;
            if (hostName.equalsIgnoreCase(currentHostName)) {
                isDefinitelyUs = true;
            }
        }
        if (address != null) {
            specifiesAddress = true;
            // A null address array counts as no match for a given address.
            if (currentHostAddresses != null) {
                for (int i = 0; i < currentHostAddresses.length; i++) {
                    // Addresses are compared as text with getHostAddress(), ignoring case. An IPv6
                    // address written in a different textual form therefore does not match.
                    if (address.equalsIgnoreCase(currentHostAddresses[i].getHostAddress())) {
                        isDefinitelyUsByAddress = true;
                        break;
                    }
                }
            }
        }

        // If any of these tests fail, the given values do not identify us.
        boolean isConsistent = true;
        if (specifiesHostname && !isDefinitelyUs) {
            // The host name specifies another machine.
            isConsistent = false;
        }
        if (specifiesAddress && !isDefinitelyUsByAddress) {
            // The address specifies another machine.
            isConsistent = false;
        }
        if (!isDefinitelyUs && !isDefinitelyUsByAddress) {
            // Nothing matched.
            isConsistent = false;
        }

        return isConsistent;
    }

    /**
     * Parses the 'Options' element for the cluster option if present.
     *
     * @param parentNode
     *            Node to parse
     * @return Whether or not the cluster option is enabled
     * @throws Exception
     *             Thrown if a problem occurs
     */
    public static boolean parseClusterOption(final Node parentNode) throws Exception
    {
        boolean isCluster = false;
        final Node optionsNode = XmlUtilities.getChildNodeByName(parentNode, "Options");
        if (optionsNode != null) {
            final Node clusterTypeNode = optionsNode.getAttributes().getNamedItem("repositoryCluster");
            if (clusterTypeNode != null) {
                // Boolean.valueOf yields true only for "true" in any letter case. Any other value,
                // such as "yes" or "1", counts as false, as does a missing Options element or
                // attribute.
                isCluster = Boolean.valueOf(clusterTypeNode.getNodeValue());
            }
        }
        return isCluster;
    }

    /**
     * Parses the 'Options' element for the cluster protocol option if present.
     *
     * @param parentNode
     *            Node to parse
     * @return The cluster protocol, or null if not given
     * @throws Exception
     *             Thrown if a problem occurs
     */
    public static String parseClusterProtocolOption(final Node parentNode) throws Exception
    {
        String protocol = null;
        final Node optionsNode = XmlUtilities.getChildNodeByName(parentNode, "Options");
        if (optionsNode != null) {
            final Node clusterTypeNode = optionsNode.getAttributes().getNamedItem("repositoryClusterProtocol");
            if (clusterTypeNode != null) {
                // The attribute value is returned as written, without checking it against any set
                // of protocols.
                protocol = clusterTypeNode.getNodeValue();
            }
        }
        return protocol;
    }

    ///
    /// Operations on a (successfully loaded) ServerList.
    ///

    /**
     * Gets the list's version. A list without a source has the value of {@link #getNoListMarker}.
     *
     * @return String version representation
     */
    public String getListVersion()
    {
        return listVersion;
    }

    /**
     * Determines whether the current server is the one passed.
     *
     * @param serverID
     *            ID of the server
     * @return True if the given server is the current server
     */
    public boolean isThisServer(final long serverID)
    {
        // currentServerIndex is a position in the current location's own server array, not in
        // the list as a whole. It only means something together with currentLocationIndex.
        if ((currentServerIndex >= 0) && (currentLocationIndex >= 0)) {
            final ServerInfo server = locations[currentLocationIndex].getAllServers()[currentServerIndex];
            return (server.getID() == serverID);
        }
        else {
            return false;
        }
    }

    /**
     * Determines whether the current location is the one that was passed. False if there is no current location.
     *
     * @param locationID
     *            ID of the location
     * @return True if the location is the current location
     */
    public boolean isThisLocation(final long locationID)
    {
        return (currentLocationIndex >= 0) && (getIDOfThisLocation() == locationID);
    }

    /**
     * @return True if current server can be found; false otherwise
     */
    public boolean isCurrentServerKnown()
    {
        // Only the server index is checked here, yet findServiceByType then indexes locations
        // with the location index. A set server index must therefore always come with a set
        // location index, as initializeDefaults and clearCurrentSelection keep them.
        return (currentServerIndex >= 0);
    }

    /**
     * Throws an exception if the current server in list has not been identified. If the expected ID is -1 or
     * matches no server, the exception reports that no entry matches this machine; otherwise it reports that the
     * expected server is not this machine.
     *
     * @param expectedServerID
     *            Expected server ID
     * @throws Exception
     *             Thrown if a problem occurs
     */
    public void assertThatCurrentServerIsKnown(final long expectedServerID) throws Exception
    {
        // All good if we know who the current server is.
        if (isCurrentServerKnown()) {
            return;
        }

        // -1 means no expected server.
        final ServerInfo actualServer = (expectedServerID == -1L) ? null : getServerByID(expectedServerID);

        // Resolved with REQUIRED, so a DNS failure surfaces here as UnknownHostException rather
        // than as a ServerListException. The host name and addresses only feed the message.
        final ServerList.MachineInfo machine = resolveLocalMachine(ServerIdentityMatch.REQUIRED);

        final String localHostName = machine.hostName;
        final String myAddrs = joinAddresses(machine.hostAddresses);

        if (actualServer == null) {
            // Can't find server by the known ID, report that.
            throw new ServerListException("ServerList.ServerNoMatch", localHostName, myAddrs);
        }
        else {
            // We did find it, but it is not this machine.
            throw new ServerListException("ServerList.NotExpectedServer", actualServer.getNameOfServerAndLocation(), localHostName, myAddrs);
        }
    }

    /**
     * Gets the current server's locationInfo object. Throws an exception if we cannot determine which
     * location this machine is in.
     *
     * @return The current location
     * @throws Exception
     *             Thrown if this machine is not within a location in the list
     */
    public LocationInfo getThisLocation() throws Exception
    {
        if (currentLocationIndex >= 0) {
            return locations[currentLocationIndex];
        }
        else {
            throw new ServerListException("ServerList.CurrentServerUnknown", "getThisLocation");
        }
    }

    /**
     * Gets the friendly name of this machine's location. Does <b>*not*</b> throw an exception if the location is not
     * known; instead, a localized "unknown location" string (or "?") is returned. This makes this function suitable for
     * usage in log output.
     *
     * @return String name of this server's location
     */
    public String getNameOfThisLocation()
    {
        if (currentLocationIndex >= 0) {
            return locations[currentLocationIndex].getName();
        }
        String name;
        try {
            // Any failure to look up the localized text falls back to "?", so this method never
            // throws.
            name = Localizer.getLocalizedString("Common", "ServerList.LocationUnknown");
        }
        catch (Throwable e) {
            name = "?";
        }
        return name;
    }

    /**
     * Gets the ID of this server's location. Throws an exception if we cannot determine which
     * location this machine is in.
     *
     * @return The locationID
     */
    public long getIDOfThisLocation()
    {
        if (currentLocationIndex >= 0) {
            return locations[currentLocationIndex].getID();
        }
        else {
            // This method declares no checked exception, so ServerListException must be unchecked.
            // isThisLocation and getLocationByID rely on that to call it without a throws clause.
            throw new ServerListException("ServerList.CurrentServerUnknown", "getIDOfThisLocation");
        }
    }

    /**
     * Gets the current server's ServerInfo object. Throws an exception if we cannot determine which
     * server this machine is.
     *
     * @return The current ServerInfo object
     * @throws Exception
     *             thrown if this machine is not listed for any location in the list
     */
    public ServerInfo getThisServer() throws Exception
    {
        if ((currentServerIndex >= 0) && (currentLocationIndex >= 0)) {
            return locations[currentLocationIndex].getAllServers()[currentServerIndex];
        }
        else {
            throw new ServerListException("ServerList.CurrentServerUnknown", "getThisServer");
        }
    }

    /**
     * Gets a friendly name for the current server. Does <b>*not*</b> throw if the current server is unknown; instead,
     * the physical machine's display name is returned.
     *
     * @return String name for the current server
     */
    public String getNameOfThisServer()
    {
        if ((currentServerIndex >= 0) && (currentLocationIndex >= 0)) {
            return locations[currentLocationIndex].getAllServers()[currentServerIndex].getName();
        }
        else {
            // Falls back to the DNS-based display name, which can take as long as the configured
            // DNS retries.
            return getCurrentPhysicalMachineDisplayName();
        }
    }

    /**
     * Gets the ID of this machine's associated server. Throws an exception if we cannot determine which
     * server this machine is.
     *
     * @return The current serverID
     * @throws Exception
     *             Thrown if this machine is not listed for any location in the list
     */
    public long getIDOfThisServer() throws Exception
    {
        if ((currentServerIndex >= 0) && (currentLocationIndex >= 0)) {
            return locations[currentLocationIndex].getAllServers()[currentServerIndex].getID();
        }
        else {
            throw new ServerListException("ServerList.CurrentServerUnknown", "getIDOfThisServer");
        }
    }

    /**
     * Gets a single string that identifies both this machine's server and its location. This is
     * for human use only, e.g. in log files.
     *
     * @return String that contains both current server name and location name
     */
    public String getNameOfThisServerAndLocation()
    {
        return Localizer.getLocalizedString("Common", "ServerList.ServerAndLocationName", getNameOfThisServer(), getNameOfThisLocation());
    }

    /**
     * Gets all locations in the list.
     *
     * @return Array of LocationInfo objects that represent the locations in the list
     */
    public LocationInfo[] getAllLocations()
    {
        // Returns the field itself, not a copy, so changes made to the array change the list.
        return locations;
    }

    /**
     * Gets the LocationInfo whose ID is passed.
     *
     * @param locationID
     *            ID of the location
     * @return The associated LocationInfo object, or null if no such location
     */
    public LocationInfo getLocationByID(final long locationID)
    {
        // Short-cut for the current location. The && evaluates left to right, which keeps
        // getIDOfThisLocation from throwing when no location is current.
        if ((currentLocationIndex >= 0) && (getIDOfThisLocation() == locationID)) {
            return locations[currentLocationIndex];
        }
        else {
            // Now scan the list for the location with the right ID.
            LocationInfo theLoc = null;
            if (locations != null) {
                // If IDs repeat, the first location with the ID wins.
                for (int i = 0; i < locations.length; i++) {
                    if (locations[i].getID() == locationID) {
                        theLoc = locations[i];
                        break;
                    }
                }
            }
            return theLoc;
        }
    }

    /**
     * Gets the first LocationInfo whose name is passed. If there is no such location, null is returned.
     *
     * @param locationName
     *            Name of the location
     * @return The associated LocationInfo object, or null if no such location
     */
    public LocationInfo getLocationByName(final String locationName)
    {
        LocationInfo theLoc = null;

        if ((locations != null) && (locationName != null)) {
            for (int i = 0; i < locations.length; i++) {
                // Exact, case-sensitive comparison. Unnamed locations never match, and a null name
                // returns null.
                if (locations[i].getName() != null && locations[i].getName().equals(locationName)) {
                    theLoc = locations[i];
                    break;
                }
            }
        }

        return theLoc;
    }

    /**
     * Given a repository URL, this returns the {@link ServerInfo} or {@link LocationInfo} whose repository service
     * has that URL. A matching server is preferred over a matching location. If no match, null is returned.
     * @param repositoryURL URL of repository
     * @return LocationInfo or ServerInfo that matches the parameter
     */
    public Object findLocationOrServerByRepositoryURL(final String repositoryURL)
    {
        // A null or empty URL is rejected up front instead of returning null.
        if ((repositoryURL == null) || (repositoryURL.length() < 1)) {
            throw new ServerListException("ServerList.RepoURLRequired.1");
        }

        Object match = null;
        LocationInfo locationMatch = null;

        if (locations != null) {

            for (int i = 0; i < locations.length; i++) {

                LocationInfo locInfo = locations[i];
                // A location matches only on its inside URL, and only the first matching location
                // is kept as the fallback.
                if (locInfo.getRepositoryService() != null && locInfo.getRepositoryService().getURLInsideLocation() != null
                    && locInfo.getRepositoryService().getURLInsideLocation().equals(repositoryURL)) {
                    if (locationMatch == null) {
                        locationMatch = locInfo;
                    }
                }

                // A server's repository has priority over the location's repository service.
                match = locInfo.findServerByRepositoryURL(repositoryURL);
                if (match != null) {
                    break;
                }
            }

            if (match == null) {
                match = locationMatch;
            }
        }

        // Callers must test the result with instanceof to tell a ServerInfo from a LocationInfo.
        return match;
    }

    /**
     * Gets the server whose ID is passed.
     *
     * @param serverID
     *            The ID of the desired server
     * @return The corresponding {@link ServerInfo} object or null if no such server
     */
    public ServerInfo getServerByID(final long serverID)
    {
        ServerInfo retVal = null;
        if (locations != null) {
            // Locations are searched in list order, and the first one holding the ID wins.
            for (int i = 0; i < locations.length; i++) {
                // Check this location's list of servers.
                retVal = locations[i].getServerByID(serverID);
                if (retVal != null) {
                    break;
                }
            }
        }
        return retVal;
    }

    /**
     * Gets the first server whose hostname matches the one passed.
     *
     * @param hostName
     *            The hostname
     * @return The corresponding ServerInfo object or null if no such server
     */
    public ServerInfo getServerByHostName(final String hostName)
    {
        ServerInfo retval = null;
        if (locations != null) {
            for (int i = 0; i < locations.length; i++) {
                // Check this location's list of servers.
                retval = locations[i].getServerByHostName(hostName);
                if (retval != null) {
                    break;
                }
            }
        }
        return retval;
    }

    /**
     * Gets the first server whose address matches the one passed.
     *
     * @param address
     *            The address
     * @return The corresponding ServerInfo object or null if no such server
     */
    public ServerInfo getServerByAddress(final String address)
    {
        ServerInfo retval = null;
        if (locations != null) {
            for (int i = 0; i < locations.length; i++) {
                // Check this location's list of servers.
                retval = locations[i].getServerByAddress(address);
                if (retval != null) {
                    break;
                }
            }
        }
        return retval;
    }

    /**
     * Gets a server by its location name and server name. Only the first location with that name (or the first
     * unnamed location, if the location name is null) is searched.
     *
     * @param locationName
     *            Name of the location
     * @param serverName
     *            Name of the server
     * @return The corresponding ServerInfo object or null if no such server
     */
    public ServerInfo getServerByName(final String locationName, final String serverName)
    {
        if (locations != null) {
            for (final LocationInfo location : locations) {
                // Only the first location whose name matches is searched. If the server is not
                // there, null is returned even when a later location with the same name holds it.
                // A null locationName selects the first unnamed location, and names are compared
                // case-sensitively.
                if ((location.getName() != null) && (locationName != null)) {
                    if (location.getName().equals(locationName)) {
                        return location.getServerByName(serverName);
                    }
                }
                else if ((location.getName() == null) && (locationName == null)) {
                    return location.getServerByName(serverName);
                }
            }
        }
        return null;
    }

    /**
     * Gets the information needed to access the repository of the passed destination.
     *
     * @param destination
     *            Location that the returned info will allow you to talk to
     * @param server
     *            Server that the returned info will allow you to talk to
     * @param providedURL
     *            URL to use to override the destination's URL
     * @param providedUser
     *            User name
     * @param providedPassword
     *            Password corresponding to the user name
     * @return Information to access the repository
     * @throws Exception
     *             Thrown if something unexpected happens
     *
     */
    public abstract RepoAccessInfo determineRepoAccessForRemoteServer(LocationInfo destination, ServerInfo server, String providedURL, String providedUser, String providedPassword)
        throws Exception;

    /**
     * Locates a service of the given type, including disabled servers.
     *
     * @param serviceType
     *            ServiceType to find
     * @return The corresponding ServiceInfo object or <code>null</code> if none was found
     * @throws Exception
     *             thrown if a problem occurs
     */
    public ServiceInfo findServiceByType(final ServiceType serviceType) throws Exception
    {
        // Disabled servers and locations take part in this search.
        return findServiceByType(serviceType, DisabledServers.INCLUDE);
    }


    /**
     * Locates a service of the given type that is accessible from the current server. The current server is searched
     * first, then the other servers of the current location. If nothing is found there, the other locations are
     * searched: a location-level service is remembered as a fallback, while a server's service with an outside URL is
     * taken at once. Returns null if nothing is found.
     *
     * @param serviceType
     *            ServiceType to find
     * @param disabledServers
     *            Controls whether to include servers and locations marked as disabled or not
     * @return {@link ServiceInfo} of the service found, or null
     * @throws Exception
     *             thrown if a problem occurs
     */
    public ServiceInfo findServiceByType(final ServiceType serviceType, final DisabledServers disabledServers) throws Exception
    {
        ServiceInfo target = null;

        // Local phase: the current server first, then every server at the current location (the
        // current server is asked again in the loop). The current location's own location-level
        // service is not asked in this phase. Services found here need no outside URL.
        if (isCurrentServerKnown()) {
            final ServerInfo curServer = getThisServer();
            // With EXCLUDE, a disabled current server is skipped, but the enabled servers at its
            // location are still tried.
            if ((disabledServers == DisabledServers.INCLUDE) || curServer.isEnabled()) {
                target = curServer.getServiceByType(serviceType);
            }

            // Then try the other servers at the current location.
            if (target == null) {
                final ServerInfo[] curLocationServers = locations[currentLocationIndex].getAllServers();
                if (curLocationServers != null) {
                    for (int i = 0; i < curLocationServers.length; i++) {
                        final ServerInfo thisServ = curLocationServers[i];
                        if ((disabledServers == DisabledServers.INCLUDE) || thisServ.isEnabled()) {
                            target = thisServ.getServiceByType(serviceType);
                            if (target != null) {
                                if (log.isDebugEnabled()) {
                                    log.debug("Found " + serviceType + " service on local server " + "\"" + thisServ.getName() + "\".");
                                }
                                break;
                            }
                        }
                    }
                }
            }
        }

        // Otherwise look at the other locations, skipping the current one.
        if (target == null) {
            // Remote phase: locations flagged isThisLocation() are skipped. A location-level
            // service becomes the target only if nothing was found before it. A later server
            // service with an outside URL replaces it and ends the search; a remote server service
            // without an outside URL is ignored. Example: B has only a location-level service and
            // C has a server offering the service at an outside URL; the result is C's server
            // service, not B's.
            for (int i = 0; i < locations.length; i++) {
                if (!locations[i].isThisLocation()) {
                    ServiceInfo locInfoRepo = null;
                    if ((disabledServers == DisabledServers.INCLUDE) || locations[i].isEnabled()) {
                        locInfoRepo = locations[i].getServiceByType(serviceType);
                    }

                    if (locInfoRepo != null) {
                        if (log.isDebugEnabled()) {
                            log.debug("Found " + serviceType + " service at location " + "\"" + locations[i].getName() + "\".");
                        }
                        // The first location-level service found is only a fallback.
                        if (target == null) {
                            target = locInfoRepo;
                        }
                    }

                    // A server's service with an outside URL ends the search.
                    boolean foundRemoteService = false;
                    final ServerInfo[] locServers = locations[i].getAllServers();
                    if (locServers != null) {
                        for (int j = 0; j < locServers.length; j++) {
                            // Disabled filtering looks at each server's own flag, not at the
                            // enabled state of its location.
                            if ((disabledServers == DisabledServers.INCLUDE) || locServers[j].isEnabled()) {
                                final ServiceInfo serverService = locServers[j].getServiceByType(serviceType);
                                if ((serverService != null) && (serverService.getURLOutsideLocation() != null)) {
                                    if (log.isDebugEnabled()) {
                                        log.debug("Found directly accessible " + serviceType + " " + "service on server " + "\"" + locServers[j].getName() + "\".");
                                    }
                                    target = serverService;
                                    foundRemoteService = true;
                                    break;
                                }
                            }
                        }
                    }

                    if (foundRemoteService) {
                        break;
                    }
                }
            }
        }

        if (target == null) {
            if (log.isDebugEnabled()) {
                log.debug("Could not find " + serviceType + " service.");
            }
        }

        return target;
    }

    /**
     * Serializes the list
     *
     * @return A serialized byte array (representing this object)
     * @throws Exception
     *             Thrown if a problem occurs
     */
    public byte[] serialize() throws Exception
    {
        final ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        final ObjectOutputStream objectStream = new ObjectOutputStream(outStream);

        objectStream.writeObject(this);
        // Closing the object stream flushes its internal block buffer into outStream. Calling
        // toByteArray before the close could return incomplete bytes.
        objectStream.close();
        outStream.flush();
        final byte[] bytes = outStream.toByteArray();
        outStream.close();

        return bytes;
    }

    @Override
    public String toString()
    {
        return toString(false);
    }

    /**
     * Builds a readable dump of the list's locations, servers and services.
     *
     * @param suppressCurrentServerInformation
     *            If true, the flags that depend on the current server are left out
     * @return The dump
     */
    public String toString(final boolean suppressCurrentServerInformation)
    {
        // With the flag set, the location's isThisLocation and isEnabled lines and each server's
        // isThisServer and isAtThisLocation lines are left out. The server's isEnabled line is
        // always written.
        final StringBuilder buf = new StringBuilder();
        buf.append("Server List:\n");
        buf.append("Version=" + listVersion + "\n");
        if ((locations != null) && (locations.length >= 1)) {
            for (int i = 0; i < locations.length; i++) {
                final LocationInfo loc = locations[i];
                buf.append("Location:\n");
                buf.append("  Name: ");
                buf.append(loc.getName());
                buf.append("\n");
                buf.append("  ID: ");
                buf.append(loc.getID());
                buf.append("\n");
                if (!suppressCurrentServerInformation) {
                    buf.append("  isThisLocation: ");
                    buf.append(loc.isThisLocation());
                    buf.append("\n");
                    buf.append("  isEnabled: ");
                    buf.append(loc.isEnabled());
                    buf.append("\n");
                }
                buf.append("  isRepositoryClustered: ");
                buf.append(loc.isRepositoryClustered());
                buf.append("\n");
                if (loc.getCloudProvider() != null) {
                    buf.append("  cloudProvider: ");
                    buf.append(loc.getCloudProvider());
                    buf.append("\n");
                    buf.append("  cloudRegion: ");
                    buf.append(loc.getCloudRegion());
                    buf.append("\n");
                }
                final ServiceInfo locMaestro = loc.getMaestroService();
                if (locMaestro != null) {
                    buf.append("      MaestroURL: ");
                    buf.append(locMaestro.getURLInsideLocation());
                    buf.append("\n");
                    buf.append("      MaestroURLOutside: ");
                    buf.append(locMaestro.getURLOutsideLocation());
                    buf.append("\n");
                    buf.append("      MaestroHTTPUserName: ");
                    buf.append(locMaestro.getHTTPUserName());
                    buf.append("\n");
                    buf.append("      MaestroHTTPPassword: ");
                    buf.append(locMaestro.getHTTPPassword());
                    buf.append("\n");
                }
                final ServiceInfo locRepo = loc.getRepositoryService();
                if (locRepo != null) {
                    buf.append("      RepositoryURL: ");
                    buf.append(locRepo.getURLInsideLocation());
                    buf.append("\n");
                    buf.append("      RepositoryURLOutside: ");
                    buf.append(locRepo.getURLOutsideLocation());
                    buf.append("\n");
                    buf.append("      RepositoryHTTPUserName: ");
                    buf.append(locRepo.getHTTPUserName());
                    buf.append("\n");
                    buf.append("      RepositoryHTTPPassword: ");
                    buf.append(locRepo.getHTTPPassword());
                    buf.append("\n");
                }
                final ServiceInfo locCoord = loc.getCoordinatorService();
                if (locCoord != null) {
                    buf.append("      CoordinatorURL: ");
                    buf.append(locCoord.getURLInsideLocation());
                    buf.append("\n");
                    buf.append("      CoordinatorURLOutside: ");
                    buf.append(locCoord.getURLOutsideLocation());
                    buf.append("\n");
                    buf.append("      CoordinatorHTTPUserName: ");
                    buf.append(locCoord.getHTTPUserName());
                    buf.append("\n");
                    buf.append("      CoordinatorHTTPPassword: ");
                    buf.append(locCoord.getHTTPPassword());
                    buf.append("\n");
                }
                final ServiceInfo locMonitor = loc.getMonitorService();
                if (locMonitor != null) {
                    buf.append("      MonitorURL: ");
                    buf.append(locMonitor.getURLInsideLocation());
                    buf.append("\n");
                    buf.append("      MonitorURLOutside: ");
                    buf.append(locMonitor.getURLOutsideLocation());
                    buf.append("\n");
                    buf.append("      MonitorHTTPUserName: ");
                    buf.append(locMonitor.getHTTPUserName());
                    buf.append("\n");
                    buf.append("      MonitorHTTPPassword: ");
                    buf.append(locMonitor.getHTTPPassword());
                    buf.append("\n");
                }
                final ServiceInfo locResults = loc.getResultsService();
                if (locResults != null) {
                    buf.append("      ResultsURL: ");
                    buf.append(locResults.getURLInsideLocation());
                    buf.append("\n");
                    buf.append("      ResultsURLOutside: ");
                    buf.append(locResults.getURLOutsideLocation());
                    buf.append("\n");
                    buf.append("      ResultsHTTPUserName: ");
                    buf.append(locResults.getHTTPUserName());
                    buf.append("\n");
                    buf.append("      ResultsHTTPPassword: ");
                    buf.append(locResults.getHTTPPassword());
                    buf.append("\n");
                }
                final ServiceInfo locCollector = loc.getCollectorService();
                if (locCollector != null) {
                    buf.append("      CollectorURL: ");
                    buf.append(locCollector.getURLInsideLocation());
                    buf.append("\n");
                    buf.append("      CollectorURLOutside: ");
                    buf.append(locCollector.getURLOutsideLocation());
                    buf.append("\n");
                    buf.append("      CollectorHTTPUserName: ");
                    buf.append(locCollector.getHTTPUserName());
                    buf.append("\n");
                    buf.append("      CollectorHTTPPassword: ");
                    buf.append(locCollector.getHTTPPassword());
                    buf.append("\n");
                }
                final ServiceInfo locExtData = loc.getExternalDataService();
                if (locExtData != null) {
                    buf.append("      ExternalDataURL: ");
                    buf.append(locExtData.getURLInsideLocation());
                    buf.append("\n");
                    buf.append("      ExternalDataURLOutside: ");
                    buf.append(locExtData.getURLOutsideLocation());
                    buf.append("\n");
                    buf.append("      ExternalDataHTTPUserName: ");
                    buf.append(locExtData.getHTTPUserName());
                    buf.append("\n");
                    buf.append("      ExternalDataHTTPPassword: ");
                    buf.append(locExtData.getHTTPPassword());
                    buf.append("\n");
                }
                buf.append("  Servers:\n");
                final ServerInfo[] servers = loc.getAllServers();
                if ((servers != null) && (servers.length >= 1)) {
                    for (int j = 0; j < servers.length; j++) {
                        final ServerInfo server = servers[j];
                        buf.append("    Server:\n");
                        buf.append("      Name: ");
                        buf.append(server.getName());
                        buf.append("\n");
                        buf.append("      ID: ");
                        buf.append(server.getID());
                        buf.append("\n");
                        if (!suppressCurrentServerInformation) {
                            buf.append("      isThisServer: ");
                            buf.append(server.isThisServer());
                            buf.append("\n");
                            buf.append("      isAtThisLocation: ");
                            buf.append(server.isAtThisLocation());
                            buf.append("\n");
                        }
                        buf.append("      isEnabled: ");
                        buf.append(server.isEnabled());
                        buf.append("\n");
                        buf.append("      isInThisTenant: ");
                        buf.append(server.isInThisTenant());
                        buf.append("\n");
                        if (server.getTenantName() != null) {
                            buf.append("      tenantName: ");
                            buf.append(server.getTenantName());
                            buf.append("\n");
                        }
                        final ServiceInfo maestro = server.getMaestroService();
                        if (maestro != null) {
                            buf.append("      MaestroURL: ");
                            buf.append(maestro.getURLInsideLocation());
                            buf.append("\n");
                            buf.append("      MaestroURLOutside: ");
                            buf.append(maestro.getURLOutsideLocation());
                            buf.append("\n");
                            buf.append("      MaestroHTTPUserName: ");
                            buf.append(maestro.getHTTPUserName());
                            buf.append("\n");
                            buf.append("      MaestroHTTPPassword: ");
                            buf.append(maestro.getHTTPPassword());
                            buf.append("\n");
                            buf.append("      Maestro settings: ");
                            buf.append("\n");
                            // Settings entries come out in HashMap order, which is unspecified, so
                            // two dumps of equal settings may differ in order.
                            appendSettings(maestro.getAllSettings(), buf);
                        }
                        final ServiceInfo repo = server.getRepositoryService();
                        if (repo != null) {
                            buf.append("      RepositoryURL: ");
                            buf.append(repo.getURLInsideLocation());
                            buf.append("\n");
                            buf.append("      RepositoryURLOutside: ");
                            buf.append(repo.getURLOutsideLocation());
                            buf.append("\n");
                            buf.append("      RepositoryHTTPUserName: ");
                            buf.append(repo.getHTTPUserName());
                            buf.append("\n");
                            buf.append("      RepositoryHTTPPassword: ");
                            buf.append(repo.getHTTPPassword());
                            buf.append("\n");
                            buf.append("      Repository settings: ");
                            buf.append("\n");
                            appendSettings(repo.getAllSettings(), buf);
                        }
                        final ServiceInfo coord = server.getCoordinatorService();
                        if (coord != null) {
                            buf.append("      CoordinatorURL: ");
                            buf.append(coord.getURLInsideLocation());
                            buf.append("\n");
                            buf.append("      CoordinatorURLOutside: ");
                            buf.append(coord.getURLOutsideLocation());
                            buf.append("\n");
                            buf.append("      CoordinatorHTTPUserName: ");
                            buf.append(coord.getHTTPUserName());
                            buf.append("\n");
                            buf.append("      CoordinatorHTTPPassword: ");
                            buf.append(coord.getHTTPPassword());
                            buf.append("\n");
                            buf.append("      Coordinator settings: ");
                            buf.append("\n");
                            appendSettings(coord.getAllSettings(), buf);
                        }
                        final ServiceInfo monitor = server.getMonitorService();
                        if (monitor != null) {
                            buf.append("      MonitorURL: ");
                            buf.append(monitor.getURLInsideLocation());
                            buf.append("\n");
                            buf.append("      MonitorURLOutside: ");
                            buf.append(monitor.getURLOutsideLocation());
                            buf.append("\n");
                            buf.append("      MonitorHTTPUserName: ");
                            buf.append(monitor.getHTTPUserName());
                            buf.append("\n");
                            buf.append("      MonitorHTTPPassword: ");
                            buf.append(monitor.getHTTPPassword());
                            buf.append("\n");
                            buf.append("      Monitor settings: ");
                            buf.append("\n");
                            appendSettings(monitor.getAllSettings(), buf);
                        }
                        final ServiceInfo results = server.getResultsService();
                        if (results != null) {
                            buf.append("      ResultsURL: ");
                            buf.append(results.getURLInsideLocation());
                            buf.append("\n");
                            buf.append("      ResultsURLOutside: ");
                            buf.append(results.getURLOutsideLocation());
                            buf.append("\n");
                            buf.append("      ResultsHTTPUserName: ");
                            buf.append(results.getHTTPUserName());
                            buf.append("\n");
                            buf.append("      ResultsHTTPPassword: ");
                            buf.append(results.getHTTPPassword());
                            buf.append("\n");
                            buf.append("      Results settings: ");
                            buf.append("\n");
                            appendSettings(results.getAllSettings(), buf);
                        }
                        final ServiceInfo collector = server.getCollectorService();
                        if (collector != null) {
                            buf.append("      CollectorURL: ");
                            buf.append(collector.getURLInsideLocation());
                            buf.append("\n");
                            buf.append("      CollectorURLOutside: ");
                            buf.append(collector.getURLOutsideLocation());
                            buf.append("\n");
                            buf.append("      CollectorHTTPUserName: ");
                            buf.append(collector.getHTTPUserName());
                            buf.append("\n");
                            buf.append("      CollectorHTTPPassword: ");
                            buf.append(collector.getHTTPPassword());
                            buf.append("\n");
                            buf.append("      Collector settings: ");
                            buf.append("\n");
                            appendSettings(collector.getAllSettings(), buf);
                        }
                        final ServiceInfo extData = server.getExternalDataService();
                        if (extData != null) {
                            buf.append("      ExternalDataURL: ");
                            buf.append(extData.getURLInsideLocation());
                            buf.append("\n");
                            buf.append("      ExternalDataURLOutside: ");
                            buf.append(extData.getURLOutsideLocation());
                            buf.append("\n");
                            buf.append("      ExternalDataHTTPUserName: ");
                            buf.append(extData.getHTTPUserName());
                            buf.append("\n");
                            buf.append("      ExternalDataHTTPPassword: ");
                            buf.append(extData.getHTTPPassword());
                            buf.append("\n");
                            buf.append("      ExternalData settings: ");
                            buf.append("\n");
                            appendSettings(extData.getAllSettings(), buf);
                        }
                        final CloudInfo cloudInfo = server.getCloudInfo();
                        if (cloudInfo != null) {
                            buf.append("      Cloud provider: ");
                            buf.append(cloudInfo.getProviderID());
                            buf.append("\n");
                            buf.append("      Cloud vendor ID: ");
                            buf.append(cloudInfo.getVendorID());
                            buf.append("\n");
                            buf.append("      Cloud region: ");
                            buf.append(cloudInfo.getRegion());
                            buf.append("\n");
                            buf.append("      Cloud zone: ");
                            buf.append(cloudInfo.getZone());
                            buf.append("\n");
                            buf.append("      Cloud state: ");
                            buf.append(cloudInfo.getState());
                            buf.append("\n");
                            buf.append("      Public host name: ");
                            buf.append(cloudInfo.getPublicHostName());
                            buf.append("\n");
                        }
                    }
                }
                else {
                    buf.append("    None.\n");
                }
            }
        }
        else {
            buf.append("Empty.\n");
        }
        return buf.toString();
    }

    /**
     * Initializes the list to default contents: one default location holding one default server, each with empty
     * services. Unless matching is suppressed, they are selected as the current location and server.
     *
     * @param regardToMatchingOfCurrent
     *            How the current server is matched
     * @throws Exception
     *             Thrown if a problem occurs
     */
    protected void initializeDefaults(final ServerIdentityMatch regardToMatchingOfCurrent) throws Exception
    {
        // Location-level services.
        final ServiceInfo locationMaestro = new ServiceInfo(ServiceType.MAESTRO, null, null, null, null, null);
        final ServiceInfo locationRepo = new ServiceInfo(ServiceType.REPOSITORY, null, null, null, null, null);
        final ServiceInfo locationCoord = new ServiceInfo(ServiceType.COORDINATOR, null, null, null, null, null);
        final ServiceInfo locationMonitor = new ServiceInfo(ServiceType.MONITOR, null, null, null, null, null);
        final ServiceInfo locationResults = new ServiceInfo(ServiceType.RESULTS, null, null, null, null, null);
        final ServiceInfo locationExtData = new ServiceInfo(ServiceType.EXTERNAL_DATA, null, null, null, null, null);
        final ServiceInfo locationCollector = new ServiceInfo(ServiceType.COLLECTOR, null, null, null, null, null);

        locations = new LocationInfo[1];

        // Location ID is 1, and its isThis flag is true unless matching is SUPPRESSED. The flag
        // must agree with the indexes set at the end of this method.
        locations[0] = new LocationInfo("Default location", 1, regardToMatchingOfCurrent != ServerIdentityMatch.SUPPRESSED,
                        true,
                        locationMaestro, locationRepo, locationCoord, locationMonitor, locationResults, locationExtData, locationCollector, false, null, null, null);

        // Each service receives its back-reference to the owner only after the owner exists,
        // because the owner's constructor takes the services.
        locationMaestro.setLocation(locations[0]);
        locationRepo.setLocation(locations[0]);
        locationCoord.setLocation(locations[0]);
        locationMonitor.setLocation(locations[0]);
        locationResults.setLocation(locations[0]);
        locationExtData.setLocation(locations[0]);
        locationCollector.setLocation(locations[0]);

        // Server-level services.
        final ServiceInfo eosMaestro = new ServiceInfo(ServiceType.MAESTRO, null, null, null, null, null);
        final ServiceInfo eosRepo = new ServiceInfo(ServiceType.REPOSITORY, null, null, null, null, null);
        final ServiceInfo eosCoord = new ServiceInfo(ServiceType.COORDINATOR, null, null, null, null, null);
        final ServiceInfo eosMonitor = new ServiceInfo(ServiceType.MONITOR, null, null, null, null, null);
        final ServiceInfo eosResults = new ServiceInfo(ServiceType.RESULTS, null, null, null, null, null);
        final ServiceInfo eosExtData = new ServiceInfo(ServiceType.EXTERNAL_DATA, null, null, null, null, null);
        final ServiceInfo eosCollector = new ServiceInfo(ServiceType.COLLECTOR, null, null, null, null, null);

        final ServerInfo[] eosServers = new ServerInfo[1];

        // The server is built with the location it belongs to and also gets ID 1. Server and
        // location IDs are looked up separately, so both can be 1.
        eosServers[0] = new ServerInfo("Default server", 1, locations[0], regardToMatchingOfCurrent != ServerIdentityMatch.SUPPRESSED,
                        true, null, -1L, null, null, true,
                        eosMaestro, eosRepo, eosCoord, eosMonitor, eosResults, eosExtData, eosCollector, null, true);

        eosMaestro.setServer(eosServers[0]);
        eosRepo.setServer(eosServers[0]);
        eosCoord.setServer(eosServers[0]);
        eosMonitor.setServer(eosServers[0]);
        eosResults.setServer(eosServers[0]);
        eosExtData.setServer(eosServers[0]);
        eosCollector.setServer(eosServers[0]);

        // The array attached here is the one that currentServerIndex = 0 indexes below.
        locations[0].setServers(eosServers);

        if (regardToMatchingOfCurrent == ServerIdentityMatch.SUPPRESSED) {
            currentLocationIndex = -1;
            currentServerIndex = -1;
        }
        else {
            // The default entries are this machine.
            currentLocationIndex = 0;
            currentServerIndex = 0;
        }

        // We are not loading from a list, as no list is available.
        listVersion = ServerList.getNoListMarker();
    }

    /**
     * Gets all the addresses associated with the given hostname, plus all non-loopback addresses bound to this
     * machine's network interfaces.
     *
     * @param of
     *            This machine's name
     * @return Local addresses of this machine (as best they can be determined)
     * @throws UnknownHostException
     *             Thrown if the address can't be resolved
     * @throws SocketException
     *             Thrown if the network interfaces can't be listed
     */
    private InetAddress[] getLocalAddresses(final String of) throws UnknownHostException, SocketException
    {
        // Start with the given name's addresses.
        final List allAddressesList = new ArrayList();
        // The addresses of the given name are kept even if they are loopback; only interface
        // addresses are filtered. Throws UnknownHostException if the name does not resolve, which
        // is the failure resolveLocalMachine retries.
        allAddressesList.addAll(Arrays.asList(InetAddress.getAllByName(of)));

        // Add the addresses bound to the network interfaces.
        for (final Enumeration enNetIfaces = NetworkInterface.getNetworkInterfaces(); enNetIfaces.hasMoreElements();) {
            final NetworkInterface iface = (NetworkInterface) enNetIfaces.nextElement();
            for (final Enumeration enAddrs = iface.getInetAddresses(); enAddrs.hasMoreElements();) {
                final InetAddress addr = (InetAddress) enAddrs.nextElement();

                // We don't want the loopback address.
                if (!allAddressesList.contains(addr) && !addr.isLoopbackAddress()) {
                    allAddressesList.add(addr);
                }
            }
        }

        return (InetAddress[]) allAddressesList.toArray(new InetAddress[allAddressesList.size()]);
    }

    /**
     * Constructs a {@link ServerList} object with no current server.
     *
     * @throws Exception
     *             Thrown if a problem occurs
     */
    protected ServerList() throws Exception
    {
        // Start with no current server.
        currentLocationIndex = -1;
        currentServerIndex = -1;
    }



    private void appendSettings(final HashMap<String, String> theSettings, final StringBuilder refHS)
    {
        // A null map prints "None."; an empty map prints nothing.
        if (theSettings == null) {
            refHS.append("        None.");
            refHS.append("\n");
        }
        else {
            for (final Map.Entry<String, String> entry : theSettings.entrySet()) {
                refHS.append("        " + entry.getKey() + ": " + entry.getValue());
                refHS.append("\n");
            }
        }
    }

    // Iterates over the locations, optionally filtered by the predicate.
    public Iterable<LocationInfo> getLocationIterator(final Predicate<LocationInfo> predicate)
    {
        // Arrays.asList is a view over the live array, and the filter is a lazy view that is
        // evaluated on each iteration. A null locations makes asList throw NullPointerException.
        final Iterable<LocationInfo> unfilteredSet = Arrays.asList(getAllLocations());
        if (predicate == null) {
            return unfilteredSet;
        }
        else {
            return Iterables.filter(unfilteredSet, predicate);
        }
    }

    public Iterable<ServerInfo> getServerIterator(final Predicate<LocationInfo> lPredicate, final Predicate<ServerInfo> sPredicate)
    {
        // The location filter is applied when this method runs, so the set of locations is fixed
        // now. concat only chains the per-location iterables, nesting one level deeper per
        // location.
        Iterable<ServerInfo> serverSet = new ArrayList<ServerInfo>();
        for (final LocationInfo location : getLocationIterator(lPredicate)) {
            serverSet = Iterables.concat(serverSet, location.getServerIterator(sPredicate));
        }

        return serverSet;
    }

    // Operational servers at enabled locations.
    public Iterable<ServerInfo> enabledServers()
    {
        // Locations are chosen when this is called; see getServerIterator.
        return getServerIterator(LocationInfo.ENABLED(), ServerInfo.OPERATIONAL());
    }

    /**
     * Host name and addresses of the local machine.
     */
    protected class MachineInfo
    {
        /**
         * hostAddresses is null when identity is suppressed and DNS failed; joinAddresses
         * accepts that.
         */
        protected String hostName;

        protected InetAddress[] hostAddresses;
    }

    // Gets the local machine's name and addresses, retrying on DNS failure.
    // If it still fails, SUPPRESSED yields "?" and no addresses; otherwise the failure is thrown.
    protected MachineInfo resolveLocalMachine(final ServerIdentityMatch whenLoad) throws Exception
    {
        // Unlike getCurrentPhysicalMachineDisplayName, a property value that is not an integer
        // throws NumberFormatException here. The delay is in milliseconds. Example: 3 retries with
        // a delay of 500 allow up to four lookups and 1.5 seconds of sleeping before giving up.
        int dnsRetries = Integer.parseInt(System.getProperty("DALNONEX.serverlist.dnsretries", "0"));
        final int dnsRetryDelay = Integer.parseInt(System.getProperty("DALNONEX.serverlist.dnsretrydelay", "0"));

        final MachineInfo machine = new MachineInfo();

        while (true) {
            try {
                machine.hostName = InetAddress.getLocalHost().getHostName();
                // Both steps sit inside the retry, so a failure in the address lookup also repeats
                // the name lookup. Only UnknownHostException is retried; a SocketException from
                // listing interfaces propagates at once.
                machine.hostAddresses = getLocalAddresses(machine.hostName);
                break;
            }
            catch (UnknownHostException e) {
                if (dnsRetries-- > 0) {
                    log.warn("DNS lookup failed; re-trying.");
                    if (dnsRetryDelay > 0) {
                        // An interrupt during the sleep propagates as InterruptedException.
                        Thread.sleep(dnsRetryDelay);
                    }
                    continue;
                }

                if (whenLoad == ServerIdentityMatch.SUPPRESSED) {
                    // Can't figure out who we are; continue anyway.
                    machine.hostName = "?";
                    machine.hostAddresses = null;
                    break;
                }
                // For REQUIRED and OPTIONAL, the DNS failure is rethrown once the retries are used
                // up.
                throw e;
            }
        }

        return machine;
    }

    // Joins the addresses into a comma-separated string.
    protected String joinAddresses(final InetAddress[] addrs)
    {
        final StringBuilder buf = new StringBuilder();

        // A null array gives an empty string. Example: two addresses give "a1, a2".
        if (addrs != null) {
            for (int i = 0; i < addrs.length; i++) {
                if (i > 0) {
                    buf.append(", ");
                }
                buf.append(addrs[i].getHostAddress());
            }
        }

        return buf.toString();
    }

    /**
     * Called from deserializeList with REQUIRED or OPTIONAL only. SUPPRESSED is handled there by
     * clearCurrentSelection instead.
     */
    protected abstract void applyIdentityMatch(ServerIdentityMatch whichWay) throws Exception;

    // Clears the current server and location selection.
    protected void clearCurrentSelection()
    {
        // Clears both the indexes and the isThis flags on the entries themselves, so that each
        // entry's own isThisServer()/isThisLocation() agrees with the indexes afterwards.
        if (currentServerIndex >= 0) {
            if (currentLocationIndex >= 0) {
                // The server's flag has to be cleared while the location index is still set,
                // because the server is reached through the current location's array. If the
                // location were reset first, the inner check would fail and the entry would stay
                // marked as the current server.
                locations[currentLocationIndex].servers[currentServerIndex].setThisServer(false);
            }

            currentServerIndex = -1;
        }

        if (currentLocationIndex >= 0) {
            locations[currentLocationIndex].setThisLocation(false);

            currentLocationIndex = -1;
        }
    }

    // Builds the list version string from its three parts.
    protected static String buildVersionString(final long createDate, final long version, final long brickKey)
    {
        // Example: 1000, 7 and 3 give "1000-7-3". A negative part adds a second '-', so version -1
        // gives "1000--1-3".
        return Long.toString(createDate) + "-" + Long.toString(version) + "-" + Long.toString(brickKey);
    }

    // Version value for a list that was not loaded from anywhere.
    protected static String getNoListMarker()
    {
        // Built versions contain only digits and '-', so this marker can never equal one of them.
        // Compare versions with equals.
        return "__NoList__";
    }

    // ----------------------------------------------------

    /**
     * Repository access info, as returned by determineRepoAccessForRemoteServer.
     */
    public class RepoAccessInfo
    {
        public String m_URL = null;

        public String m_userName = null;

        public String m_password = null;

        /**
         * Inner class, so it can only be created with an enclosing ServerList instance.
         */
        public RepoAccessInfo(final String url, final String userName, final String password)
        {
            m_URL = url;
            m_userName = userName;
            m_password = password;
        }

        @Override
        public String toString()
        {
            final StringBuilder buf = new StringBuilder();

            buf.append("RepoAccessInfo:\n");

            buf.append("  URL: ");
            buf.append(m_URL);
            buf.append("\n  userName: ");
            buf.append(m_userName);
            buf.append("\n  password: ");
            buf.append(m_password);
            buf.append("\n");

            return buf.toString();
        }
    }

    protected Log log = LogFactory.getLog(ServerList.class);

    /**
     * Changing this value makes bytes written under the old value fail in deserializeList with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1;

    // All locations in the list, including the current one (if any).
    protected LocationInfo[] locations;

    // Indexes of the current location and server in the list; -1 if unknown.
    protected int currentLocationIndex;

    /**
     * Index within the current location's server array; -1 when no server is current.
     */
    protected int currentServerIndex;

    // The version of the list.
    protected String listVersion;
}
