package com.dalnonex.common.maestro.webservice;

import com.dalnonex.common.localization.Localizer;
import com.dalnonex.common.serverlist.ServerList;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlType;

/**
 * Class: RoutingInformation
 * 
 * Purpose: This class contains information related to where Maestro has determined or decided that a remote Maestro service or local resource call should
 * be routed to. Included in this class is the version of the serverList used by Maestro to make the routing decisions, along with a trace of the route
 * nodes the call passed through.
 */
@XmlType( namespace = "http://webservice.maestro.dalnonex.com", extensibleAttributes = false, extensibleElements = false )
public class RoutingInformation implements Serializable {
    /**
     * Equivalent no-argument constructor, for serialization benefits.
     */
    public RoutingInformation() {
    }

    /**
     * A enumerated type used to indicate how this webservice was called.
     * 
     */
    public enum CallerType {
        /**
         * The call came from the Maestro User Interface.
         */
        UI("Maestro.RouteNode.Caller.UI"),

        /**
         * The call came from SCommand (command line tool).
         */
        SCOMMAND("Maestro.RouteNode.Caller.SCOMMAND"),

        /**
         * The call came from a Maestro Core Services requestor.
         */
        MAESTRO("Maestro.RouteNode.Caller.MAESTRO"),

        /**
         * The call came from a Maestro Utility Webservice requestor.
         */
        UTILITYWEBSERVICE("Maestro.RouteNode.Caller.UTILITYWEBSERVICE"),

        /**
         * The call came from a Maestro Results Service requestor.
         */
        RESULTSSERVICE("Maestro.RouteNode.Caller.RESULTSSERVICE"),

        /**
         * The call came from a Collector.
         */
        COLLECTOR("Maestro.RouteNode.Caller.COLLECTOR"),

        /**
         * The call came from a UTEST requestor.
         */
        UTEST("Maestro.RouteNode.Caller.UTEST");

        /**
         * The localized text associated with this object.
         */
        private String localizedText;

        /**
         * Constructor that initializes this object with the appropriate localized text.
         * 
         * @param propertyName
         *            The name of the localization property in the Maestro localization bundle to get the localized text from.
         */
        private CallerType(String propertyName) {
            // The localized text is looked up once, when the enum constants are first initialized,
            // so later changes to the locale or bundle are not reflected in displayText().
            localizedText = Localizer.getLocalizedString("Maestro", propertyName);
        }

        /**
         * Return the text to be used for this object when user interfaces are to display this value/choice to the user.
         * 
         * @return The displayable (and localized) text used to show this object.
         */
        public String displayText() {
            return localizedText;
        }
    };

    /**
     * Constructor used when the call destination is unknown. The route node is built from the current physical machine display name.
     * 
     * @param version
     *            The serverList version.
     * @param callerType
     *            What caused this routing information to be constructed. May be null which reports a "?" in the text of the route node.
     */
    public RoutingInformation( String version, CallerType callerType ) throws Exception {
        String serverNameAndLocationText;

        // No serverList is available here, so the destination is marked UNKNOWN with ID -1, the
        // same values the field defaults use for "not set".
        this.serverListVersion = version;

        this.callDestinationType = CallDestinationType.UNKNOWN;

        this.callDestinationID = -1;

        // Any Throwable from the lookup is caught and its text becomes the node name, so this step
        // cannot fail the constructor; the trace then shows the failure instead of a machine name.
        try {
            serverNameAndLocationText = ServerList.getCurrentPhysicalMachineDisplayName();
        } catch( Throwable t ) {
            serverNameAndLocationText = t.toString();
        }

        // Every constructor starts the trace with exactly one node, the one for this machine;
        // further nodes only arrive through setCallRouteTrace.
        this.callRouteTrace = new String[1];

        this.callRouteTrace[0] = constructRouteNodeDisplayText( callerType, serverNameAndLocationText );
    }

    /**
     * Constructor that initializes this object from the given serverList, with this server as the call destination.
     * 
     * @param list
     *            The serverList to use to initialize this object.
     * @param callerType
     *            What caused this routing information to be constructed. May be null which reports a "?" in the text of the route node.
     */
    public RoutingInformation( ServerList list, CallerType callerType ) throws Exception {
        // list must not be null. Version, destination ID and node name all come from the same
        // list, so they describe one consistent serverList.
        this.serverListVersion = list.getListVersion();

        this.callDestinationType = CallDestinationType.SERVER;

        this.callDestinationID = list.getIDOfThisServer();

        this.callRouteTrace = new String[1];

        this.callRouteTrace[0] = constructRouteNodeDisplayText( callerType, list.getNameOfThisServerAndLocation() );
    }

    /**
     * Constructor with an explicit call destination.
     * 
     * @param version
     *            The serverList version.
     * @param callerType
     *            The type of caller that we can report.
     * @param destinationType
     *            The call destination type.
     * @param destinationID
     *            The call destination id.
     * @param serverNodeName
     *            The human-readable name of the called node. If null, the current physical machine display name is used.
     */
    public RoutingInformation( String version, CallerType callerType, CallDestinationType destinationType, long destinationID, String serverNodeName ) {
        this.callDestinationType = destinationType;

        this.callDestinationID = destinationID;

        this.serverListVersion = version;

        // Only null triggers the lookup; an empty name is kept as given.
        if( serverNodeName == null ) {
            try {
                serverNodeName = ServerList.getCurrentPhysicalMachineDisplayName();
            } catch( Throwable t ) {
                // As in the two-argument constructor, a failed lookup puts the Throwable's text
                // into the trace rather than failing.
                serverNodeName = t.toString();
            }
        }

        this.callRouteTrace = new String[1];

        this.callRouteTrace[0] = constructRouteNodeDisplayText( callerType, serverNodeName );
    }

    public String getServerListVersion() {
        return serverListVersion;
    }

    public void setServerListVersion( String newVersion ) {
        this.serverListVersion = newVersion;
    }

    public CallDestinationType getCallDestinationType() {
        return callDestinationType;
    }

    public void setCallDestinationType( CallDestinationType type ) {
        this.callDestinationType = type;
    }

    public long getCallDestinationID() {
        return callDestinationID;
    }

    public void setCallDestinationID( long id ) {
        this.callDestinationID = id;
    }

    /**
     * The stored array is returned without copying, so changes made through it change this object.
     */
    public String[] getCallRouteTrace() {
        return callRouteTrace;
    }

    public void setCallRouteTrace( String[] callRouteTrace ) {
        this.callRouteTrace = callRouteTrace;
    }

    /**
     * A method used to construct a string that reports the route nodes of this routing information, joined by the localized separator.
     * 
     * @return The route display text, or null if there is no route trace.
     */
    public String constructRouteDisplayText() {
        String localizedSeparator;

        // Stays null when there is no trace, and also for an empty array, because the loop never
        // runs.
        String routeOut = null;

        if( callRouteTrace != null ) {
            // The separator is fetched only when there is a trace. With nodes A, B and C the
            // result is A, separator, B, separator, C.
            localizedSeparator = Localizer.getLocalizedString( "Maestro", "Maestro.RouteNode.Separator" );

            for( int i = 0; i < callRouteTrace.length; i++ ) {
                if( i == 0 ) {
                    routeOut = callRouteTrace[i];
                } else {
                    // A null node after the first renders as the text "null" through string
                    // concatenation.
                    routeOut += localizedSeparator + callRouteTrace[i];
                }
            }
        }

        return routeOut;
    }

    /**
     * A static method used to construct route node trace information.
     * 
     * @param callerType
     *            Whatever caused the webservice call by which this object was created. May be null which reports as "?" when rendered.
     * @param destinationMachine
     *            The name of the machine that was called. May be null which reports as "?" when rendered.
     * @return An output string for this route node, or the text of the failure if it could not be built.
     */
    public static String constructRouteNodeDisplayText( CallerType callerType, String destinationMachine ) {
        String routeNodeText;

        try {
            // Null arguments are replaced by "?", so the formatter never receives null for either
            // value.
            routeNodeText = Localizer.getLocalizedString( "Maestro", "Maestro.RouteNode.Text", callerType == null ? "?" : callerType.displayText(),
                destinationMachine == null ? "?" : destinationMachine );
        } catch( Throwable t ) {
            // Any Throwable becomes its text, so this method never throws, and constructors that
            // call it can rely on getting a node string.
            routeNodeText = t.toString();
        }

        return routeNodeText;
    }

    private String serverListVersion = null; // The version of the serverList to which this information is related

    private CallDestinationType callDestinationType = null; // The call destination type that is being reported

    /**
     * -1 means no destination ID has been set.
     */
    private long callDestinationID = -1; // The call destination id that is being reported

    private String[] callRouteTrace = null; // A trace of the route nodes of this call

    private static final long serialVersionUID = 1L;
}
