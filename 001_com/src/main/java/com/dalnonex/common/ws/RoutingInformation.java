/*
 * Carries routing data passed with a web-service call: a server-list version, an optional
 * serialized server list, the destination type and id, and two string arrays for route traces.
 * CallerType and constructRouteNodeDisplayText turn a caller and a destination into localized
 * display text from the "Common" bundle. The fields are plain properties with no validation, and
 * clone gives a shallow copy.
 */
package com.dalnonex.common.ws;

import com.dalnonex.common.localization.Localizer;
import com.dalnonex.common.serverlist.ServerList;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlType;

@XmlType(namespace="http://www.vendor.example/services/common", extensibleAttributes=false, extensibleElements=false)
public class RoutingInformation implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    public enum CallerType {
        /**
         * Each constant's display text is looked up through Localizer once, when the enum is
         * initialized, and kept in text; displayText returns that stored string without looking it
         * up again.
         */
        UI("Common.RouteNode.Caller.UI"),
        SCOMMAND("Common.RouteNode.Caller.SCOMMAND"),
        MAESTRO("Common.RouteNode.Caller.MAESTRO"),
        UTILITYWEBSERVICE("Common.RouteNode.Caller.UTILITYWEBSERVICE"),
        RESULTSSERVICE("Common.RouteNode.Caller.RESULTSSERVICE"),
        MONITORSERVICE("Common.RouteNode.Caller.MONITORSERVICE"),
        COLLECTOR("Common.RouteNode.Caller.COLLECTOR"),
        GRID("Common.RouteNode.Caller.GRID"),
        UTEST("Common.RouteNode.Caller.UTEST");

        private String text;

        CallerType(String s) {
            text = Localizer.getLocalizedString("Common", s);
        }

        public String displayText() {
            return text;
        }
    }

    private long serverListVersion;
    private byte[] serializedServerList = null;
    private CallDestinationType callDestinationType;
    private long callDestinationID;
    private String[] callRouteTrace = null;
    private String[] serverIdRouteTrace = null;

    /**
     * Fills the Common.RouteNode.Text pattern with the caller's display text and the destination
     * name, each replaced by "?" when null; any Throwable from the lookup is caught and its
     * toString is returned instead, so this method does not throw.
     */
    public static String constructRouteNodeDisplayText(CallerType callerType, String callDestinationName) {
        try {
            return Localizer.getLocalizedString("Common"
                                                , "Common.RouteNode.Text"
                                                , callerType == null ? "?" : callerType.displayText()
                                                , callDestinationName == null ? "?" : callDestinationName
                                                );
        } catch (Throwable e) {
            return e.toString();
        }
    }


    public RoutingInformation() {
    }

    public RoutingInformation(long serverListVersion, CallDestinationType callDestinationType, long callDestinationID) {
        this.serverListVersion = serverListVersion;
        this.callDestinationType = callDestinationType;
        this.callDestinationID = callDestinationID;
    }

    public RoutingInformation(long serverListVersion) {
        this.serverListVersion = serverListVersion;
    }

    public long getServerListVersion() {
        return this.serverListVersion;
    }

    public void setServerListVersion(long newVersion) {
        this.serverListVersion = newVersion;
    }

    public byte[] getSerializedServerList() {
        return this.serializedServerList;
    }

    public void setSerializedServerList(byte[] serializedServerList) {
        this.serializedServerList = serializedServerList;
    }

    /**
     * Stores the bytes produced by ServerList.serialize and passes on any exception it throws; the
     * list object itself is not kept.
     */
    public void setSerializedServerList(ServerList serverList) throws Exception {
        this.serializedServerList = serverList.serialize();
    }

    /**
     * Takes the other object's serialized list reference, which may itself be null; a null
     * argument leaves the current value unchanged.
     */
    public void setSerializedServerList(RoutingInformation routingInformation) throws Exception {
        if(routingInformation != null) {
            this.serializedServerList = routingInformation.getSerializedServerList();
        }
    }

    public CallDestinationType getCallDestinationType() {
        return this.callDestinationType;
    }

    public void setCallDestinationType(CallDestinationType destinationType) {
        this.callDestinationType = destinationType;
    }

    public long getCallDestinationID() {
        return this.callDestinationID;
    }

    public void setCallDestinationID(long newID) {
        this.callDestinationID = newID;
    }

    public String[] getCallRouteTrace() {
        return callRouteTrace;
    }

    public void setCallRouteTrace(String[] newCallRouteTrace) {
        callRouteTrace = newCallRouteTrace;
    }

    public String[] getServerIdRouteTrace() {
        return serverIdRouteTrace;
    }

    public void setServerIdRouteTrace(String[] newServerIdRouteTrace) {
        serverIdRouteTrace = newServerIdRouteTrace;
    }

    /**
     * Object.clone copies fields shallowly, so the clone shares serializedServerList and both
     * trace arrays with the original, and a change to their elements through one object is visible
     * through the other. CloneNotSupportedException is rethrown wrapped in a RuntimeException.
     */
    public RoutingInformation clone() {
        try {
        return (RoutingInformation) super.clone();
        } catch (CloneNotSupportedException e) {
            // this should never happen, since we are Cloneable
            throw new RuntimeException(e);
        }
    }
}
