/*
 * Routing data that travels with a service call: a server-list version and a serialized server
 * list, the call destination's type and ID, and two string-array route traces. It is a
 * serializable, cloneable bean mapped by the XFire Aegis binding. CallerType names each kind of
 * caller and holds its localized display text. constructRouteNodeDisplayText combines a caller and
 * a destination name into a localized label. clone is shallow, so a copy shares the byte and
 * string arrays with its source.
 */
package com.dalnonex.common.ws;

import com.dalnonex.common.localization.Localizer;
import com.dalnonex.common.serverlist.ServerList;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlType;

@XmlType(namespace = "http://www.dalnonex.com/services/common", extensibleAttributes = false, extensibleElements = false)
public class RoutingInformation implements Serializable, Cloneable {
    /**
     * Unique id used during serialization
     */
    private static final long serialVersionUID = 1L;
    /**
     * Left at 0 by the no-argument constructor until setServerListVersion is called.
     */
    private long m_serverListVersion;


    /**
     * Each constant keeps a localizer key and resolves it to display text when it is constructed.
     */
    public enum CallerType {
         UI("Common.RouteNode.Caller.UI"),                                 // Stellar APIs called by the UI
         SCOMMAND("Common.RouteNode.Caller.SCOMMAND"),                     // Stellar APIs called by SCommand
         MAESTRO("Common.RouteNode.Caller.MAESTRO"),                       // Stellar APIs called by Maestro
         UTILITYWEBSERVICE("Common.RouteNode.Caller.UTILITYWEBSERVICE"),   // Stellar APIs called by the RP UtilityWebService
         RESULTSSERVICE("Common.RouteNode.Caller.RESULTSSERVICE"),         // Stellar APIs called by the RP ResultsService
         MONITORSERVICE("Common.RouteNode.Caller.MONITORSERVICE"),         // Stellar APIs called by the RP MonitorService
         COLLECTOR("Common.RouteNode.Caller.COLLECTOR"),             // Stellar APIs called by the DCA collector
         GRID("Common.RouteNode.Caller.GRID"),                             // Stellar APIs called by IS balancer sessions
         UTEST("Common.RouteNode.Caller.UTEST"),                            // Stellar APIs called by automated test cases
         ;

         private String m_displayText;
         CallerType(String displayText) {
             // The lookup runs once per constant, when the enum class is first initialized, and
             // the text is not refreshed afterwards.
             m_displayText = Localizer.getLocalizedString(displayText);
         }

         public String displayText() {
             return m_displayText;
         }
     }

     private byte[] m_serializedServerList = null;
     private CallDestinationType m_callDestinationType;
     private long m_callDestinationID;                 // the scenario, release, or run ID.
     private String[] m_callRouteTrace = null;
     private String[] m_serverIdRouteTrace = null;

     /**
      * A null caller or destination is shown as "?". For example, a null caller and destination
      * "Run 5" fill the localized template with "?" and "Run 5". Any Throwable from localization
      * is caught, and its toString is returned in place of the label.
      */
     public static String constructRouteNodeDisplayText(CallerType callerType, String callDestinationName) {
         try {
             return Localizer.getLocalizedString(
                     "Common.RouteNode.Text", // RouteNode from <A> to <B>
                     ((callerType == null) ? "?" : callerType.displayText()),
                     ((callDestinationName == null) ? "?" : callDestinationName));
         } catch (Throwable e) {
             return e.toString();
         }
     }

     public RoutingInformation() {
     }

     /**
      * The serialized server list and both route traces stay null until their setters are called.
      */
     public RoutingInformation(long serverListVersion, CallDestinationType callDestinationType, long callDestinationID) {
         m_serverListVersion = serverListVersion;
         m_callDestinationType = callDestinationType;
         m_callDestinationID = callDestinationID;
     }

     /**
      * The destination type stays null and the destination ID stays 0.
      */
     public RoutingInformation(long serverListVersion) {
         m_serverListVersion = serverListVersion;
     }

     public long getServerListVersion() {
         return m_serverListVersion;
     }

     public void setServerListVersion(long newVersion) {
         m_serverListVersion = newVersion;
     }

     /**
      * Returns the stored array itself, so changes by the caller show up in this object.
      */
     public byte[] getSerializedServerList() {
         return m_serializedServerList;
     }

     public void setSerializedServerList(byte[] serializedServerList) {
         m_serializedServerList = serializedServerList;
     }

     /**
      * serverList must be non-null; any exception from serialize propagates, and the field keeps
      * its old value.
      */
     public void setSerializedServerList(ServerList serverList) throws Exception {
         m_serializedServerList = serverList.serialize();
     }

     /**
      * A null ri leaves the current list unchanged. Otherwise ri's array reference is shared, and
      * a null list in ri clears this one.
      */
     public void setSerializedServerList(RoutingInformation ri) throws Exception {
         if (ri != null) {
             m_serializedServerList = ri.getSerializedServerList();
         }
     }

     public CallDestinationType getCallDestinationType() {
         return m_callDestinationType;
     }

     public void setCallDestinationType(CallDestinationType destinationType) {
         m_callDestinationType = destinationType;
     }

     public long getCallDestinationID() {
         return m_callDestinationID;
     }

     public void setCallDestinationID(long newID) {
         m_callDestinationID = newID;
     }

     public String[] getCallRouteTrace() {
         return m_callRouteTrace;
     }

     public void setCallRouteTrace(String[] newCallRouteTrace) {
         m_callRouteTrace = newCallRouteTrace;
     }

     public String[] getServerIdRouteTrace() {
         return m_serverIdRouteTrace;
     }

     public void setServerIdRouteTrace(String[] newServerIdRouteTrace) {
         m_serverIdRouteTrace = newServerIdRouteTrace;
     }

     /**
      * The covariant return type spares callers a cast. CloneNotSupportedException is checked, so
      * it is wrapped in a RuntimeException, although Cloneable is implemented.
      */
     @Override
     public RoutingInformation clone() {
         try {
             return (RoutingInformation) super.clone();
         } catch (CloneNotSupportedException e) {
             throw new RuntimeException(e);
         }
     }
}
