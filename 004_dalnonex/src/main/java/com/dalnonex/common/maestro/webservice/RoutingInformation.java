package com.dalnonex.common.maestro.webservice;

import com.dalnonex.common.exceptions.CommonException;
import com.dalnonex.common.localization.Localizer;
import com.dalnonex.common.serverlist.ServerList;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlType;

/**
 * Class which holds information about how and where a call has been routed.  This should be initialized as the call starts
 *  out, and the route-trace and visited servers are recorded as the call gets to different points in the call-chain.
 * 
 * When passing this object onto other sub-calls made as part of the call, the visitedServers array should be copied to the 
 *  new sub-call, so that the list of visited servers is accurate for the new sub-call if it ends up looping all the way
 *  around the server-list.
 * 
 * Whenever a short name for a caller is needed, always call RoutingInformation.CallerType.displayText, so that the values
 *  are consistent throughout the whole system (and so that the names can be localized). 
 */
@XmlType(namespace = "http://webservice.maestro.example", extensibleAttributes = false, extensibleElements = false)
public class RoutingInformation implements Serializable {
    /** No-argument constructor for RoutingInformation instance. */
    public RoutingInformation() {}
    
    /** Types of callers to use with the routing-info.  */
    public enum CallerType {
        UI                   ("Maestro.RouteNode.Caller.UI"),
        SCOMMAND             ("Maestro.RouteNode.Caller.SCOMMAND"),
        MAESTRO              ("Maestro.RouteNode.Caller.MAESTRO"),
        LAUNCHCOMP           ("Maestro.RouteNode.Caller.LAUNCHCOMP"),
        UTILITYWEBSERVICE    ("Maestro.RouteNode.Caller.UTILITYWEBSERVICE"),
        RESULTSSERVICE       ("Maestro.RouteNode.Caller.RESULTSSERVICE"),
        COLLECTOR            ("Maestro.RouteNode.Caller.COLLECTOR"),
        UTEST                ("Maestro.RouteNode.Caller.UTEST");
        
        /** Constructor for CallerType instance.  Initializes the display-text for this type. */
        CallerType(String displayKey) {
            // Resolved once, when the enum class is initialized; every later displayText() call
            // returns that same string.
            m_displayText = Localizer.getLocalizedString(displayKey);
        }
        
        /** Returns the text to use in the route-trace for the specified caller-type. */
        public String displayText() {
            return m_displayText;
        }
        
        /** The text to display in the route-trace for this caller-type. */
        private String m_displayText;
    }
    
    /** Constructor for RoutingInformation instance.  Generate an instance from a server-list version only. */
    public RoutingInformation(long serverListVersion, CallerType callerType) throws Exception {
        // Only the version is known here, so the destination stays UNKNOWN with ID -1 until the
        // setters fill it in.
        m_serverListVersion = serverListVersion;
        m_callDestinationType = CallDestinationType.UNKNOWN;
        m_callDestinationID = -1;
        String displayNameOfThisPhysicalMachine;
        // A failure to find the machine name does not stop construction; the exception's text
        // becomes the node name instead.
        try {
            displayNameOfThisPhysicalMachine = ServerList.getCurrentPhysicalMachineDisplayName();
        }
        catch (Throwable throwable) {
            displayNameOfThisPhysicalMachine = throwable.toString();
        }
        // The trace always starts with exactly one node, naming the caller and where this call
        // began.
        m_callRouteTrace = new String[] {
                constructRouteNodeDisplayText(callerType, displayNameOfThisPhysicalMachine)
        };
    }
    
    /** Constructor for RoutingInformation instance.  Generate an instance using a loaded server-list. */
    public RoutingInformation(ServerList serverList, CallerType callerType) throws Exception {
        // serverList must not be null; the version, this server's ID and the node name all come
        // from it.
        m_serverListVersion = serverList.getListVersion();
        m_callDestinationType = CallDestinationType.SERVER;
        m_callDestinationID = serverList.getIDOfThisServer();
        m_callRouteTrace = new String[] {
                constructRouteNodeDisplayText(callerType, serverList.getNameOfThisServerAndLocation())
        };
    }
    
    /** Constructor for RoutingInformation instance.  Generate an instance with all specified data. */
    public RoutingInformation(long serverListVersion, CallerType callerType,
                              CallDestinationType type, long id, String name) {
        m_callDestinationType = type;
        m_callDestinationID = id;
        m_serverListVersion = serverListVersion;
        // A null name falls back to this machine's display name. Because any failure is caught,
        // this constructor declares no checked exception, unlike the other two.
        if (name == null) {
            try {
                name = ServerList.getCurrentPhysicalMachineDisplayName();
            }
            catch (Throwable throwable) {
                name = throwable.toString();
            }
        }
        m_callRouteTrace = new String[] {
                constructRouteNodeDisplayText(callerType, name)
        };
    }

    /** Returns the version of the server-list which has been used in this object. */
    public long getServerListVersion() {
        return m_serverListVersion;
    }
    
    /** Sets the version for the server-list which has been used in this object. */
    public void setServerListVersion(long newVersion) {
        m_serverListVersion = newVersion;
    }
    
    /** Returns the server-list in this call.  Only tests should use this method. */
    public ServerList getServerList() {
        return m_serverList;
    }

    /** Allow tests to set this.  This should never be used out in the actual system !  Only tests. */
    public void setServerList(ServerList newList) throws Exception {
        // Stores the result of makeCopy rather than the caller's instance; null clears the list.
        m_serverList = (newList == null) ? null : newList.makeCopy();
    }

    /** Returns the type of object to which the call is being routed. */
    public CallDestinationType getCallDestinationType() {
        return m_callDestinationType;
    }

    /** Sets the type of object to which the call is being routed. */
    public void setCallDestinationType(CallDestinationType newType) {
        m_callDestinationType = newType;
    }

    /** Returns the object-id of the object to which the call is being routed. */
    public long getCallDestinationID() {
        return m_callDestinationID;
    }

    /** Sets the object-id of the object to which the call is being routed. */
    public void setCallDestinationID(long newID) {
        m_callDestinationID = newID;
    }

    /** Returns the call-route-trace array. */
    public String[] getCallRouteTrace() {
        // Returns the field itself, so changes to the returned array change this object's trace.
        return m_callRouteTrace;
    }

    /** Sets the value of the call-route-trace array. */
    public void setCallRouteTrace(String[] newCallRouteTrace) {
        m_callRouteTrace = newCallRouteTrace;
    }

    /** Returns the array of servers which have been visited already by this call. */
    public long[] getVisitedServers() {
        return m_visitedServers;
    }

    /** Sets the array of servers which have been visited already by this call. */
    public void setVisitedServers(long[] newVisitedServers) {
        // The array is stored by reference. addVisitedServer always builds a new array, so an
        // array handed to a sub-call is not altered by later additions here.
        m_visitedServers = newVisitedServers;
    }
    
    /** Constructs a string version of the route for this call. */
    public String constructRouteDisplayText() {
        // Returns null when the trace is null or empty. For example, ["A", "B", "C"] gives "A" +
        // sep + "B" + sep + "C".
        String result = null;
        if (m_callRouteTrace != null) {
            String separator = Localizer.getLocalizedString("Maestro.RouteNode.Separator");
            for (int routeNodeIndex = 0; routeNodeIndex < m_callRouteTrace.length; routeNodeIndex++) {
                if (routeNodeIndex == 0) {
                    result = m_callRouteTrace[routeNodeIndex];
                }
                else {
                    result += separator + m_callRouteTrace[routeNodeIndex];
                }
            }
        }
        return result;
    }

    /** Verifies that the specified server-ID hasn't already been visited by this object. */
    public void verifyServerHasNotBeenVisited(long serverIDBeingConsidered)
                                                                            throws Exception {
        // A null list means nothing has been visited. A single earlier occurrence of the ID is
        // enough to throw.
        if (m_visitedServers != null) {
            for (long visited : m_visitedServers) {
                if (visited == serverIDBeingConsidered) {
                    throw new CommonException("CommonException.Maestro.WebService.RoutingInfo.ServerListLoop", constructRouteDisplayText());
                }
            }
        }
    }

    /** Adds the specified server-ID to the list of already-visited servers. */
    public void addVisitedServer(long serverIDBeingConsidered)
                                                                            throws Exception {
        // The first addition creates the array without checking for repeats.
        if (m_visitedServers == null) {
            m_visitedServers = new long[] { serverIDBeingConsidered };
        }
        else {
            // be certain we haven't been to this one more than once.
            int pathThroughServer = 0;
            for (long visited : m_visitedServers) {
                if (visited == serverIDBeingConsidered) {
                    ++pathThroughServer;
                }
            }
            // An ID already present once is still accepted and appended again. A third addition of
            // the same ID throws. verifyServerHasNotBeenVisited, by contrast, rejects an ID on its
            // first repeat.
            if (pathThroughServer > 1) {
                throw new CommonException("CommonException.Maestro.WebService.RoutingInfo.ServerListLoop", constructRouteDisplayText());
            }
            
            // add this one to the list
            long[] copyOfVisitedArray = new long[1 + m_visitedServers.length];
            System.arraycopy(m_visitedServers, 0, copyOfVisitedArray, 0, m_visitedServers.length);
            copyOfVisitedArray[m_visitedServers.length] = serverIDBeingConsidered;
            m_visitedServers = copyOfVisitedArray;
        }
    }

    /** Construct a text representation of one node in the call-route. */
    public static String constructRouteNodeDisplayText(CallerType callerType, String nameOfCallDestination) {
        try {
            // A null caller or name is shown as "?". Any failure returns the exception text, so
            // this method never throws.
            return Localizer.getLocalizedString(
                    "Maestro.RouteNode.Text",
                    (callerType == null) ? "?" : callerType.displayText(),
                    (nameOfCallDestination == null) ? "?" : nameOfCallDestination);
        }
        catch (Throwable throwable) {
            return throwable.toString();
        }
    }

    /** The version of the server-list we believe matches the system needs. */
    private long m_serverListVersion = -1;

    /** The server-list used in this call.  Test use only. */
    private ServerList m_serverList = null;
    
    /** The type of object for which the call is targeted. */
    private CallDestinationType m_callDestinationType = null;
    
    /** The ID of the object for which the call is being targeted.  */
    private long m_callDestinationID = -1;
    
    /** The list of items through which the call-request has passed. */
    private String[] m_callRouteTrace = null;

    /** List of servers which have already handled the call (by object-id).  */
    private long[] m_visitedServers = null;

    private static final long serialVersionUID = 1L;
}
