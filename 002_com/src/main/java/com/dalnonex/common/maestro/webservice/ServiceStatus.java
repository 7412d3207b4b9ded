package com.dalnonex.common.maestro.webservice;

import com.dalnonex.common.maestro.utilities.MaestroUtilities;
import com.dalnonex.common.serverlist.ServerInfo;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlType;

/**
 * Class: ServiceStatus
 * 
 *        Purpose: This Serializable class is used as the data provided through the getServiceStatus() Maestro
 *        service.
 */
@XmlType( namespace = "http://webservice.maestro.dalnonex.com", extensibleAttributes = false, extensibleElements = false )
public class ServiceStatus implements Serializable {
    /**
     * The name of the machine to which this Maestro service status data applies.
     */
    private String name;

    /**
     * The location of the machine to which this Maestro service status data applies.
     */
    private String location;

    /**
     * The ID of the server to which this Maestro service status data applies.
     */
    private long serverID;

    /**
     * The type of this server: "General" or "Load".
     */
    private String serverType;

    /**
     * The name of the tenant to which the server is assigned, or null if not set.
     */
    private String tenantName;

    /**
     * The ID of the tenant to which the server is assigned, or -1 if not set.
     */
    private long tenantID;

    /**
     * A string indicating the status of the server, or an empty string.
     */
    private String status;

    /**
     * Whether or not the Maestro represented by this Maestro status data is currently "idle".
     */
    private boolean isIdle;

    /**
     * Whether or not the Maestro represented by this data is "draining".
     */
    private boolean isDraining;

    /**
     * The time since the last update of this status.
     */
    private long timeSinceLastUpdate;

    /**
     * Current Operation statistics for this Maestro.
     */
    private OperationStatistics operationStatistics;

    /**
     * The reason this Maestro is busy, or null.
     */
    private String busyReason;

    private static final long serialVersionUID = 1L;

    /**
     * Default constructor: unknown name and location, no tenant, empty type and status.
     */
    public ServiceStatus() {
        // "???" marks an unknown name and location. Server and tenant IDs use -1 for "not set",
        // and a null tenant name means no tenant.
        this.name = this.location = "???";

        this.serverID = -1;

        this.tenantName = null;

        this.tenantID = -1;

        // The type is empty here but "???" for a null server in the ServerInfo constructor;
        // areEqual only tests for null, so both count as having a type.
        this.serverType = "";

        this.status = "";

        this.isIdle = false;

        this.isDraining = false;

        this.timeSinceLastUpdate = 0l;

        this.busyReason = null;
    }

    /**
     * Constructs the status from the given server information.
     * 
     * @param server
     *            The server whose information is used. May be null, in which case the fields are set to unknown values.
     */
    public ServiceStatus( ServerInfo server ) throws Exception {
        // A null server is accepted and gives the same unknown markers as the default constructor,
        // apart from the server type.
        if( server != null ) {
            this.serverID = server.getID();

            this.name = server.getName();

            this.location = server.getLocation().getName();

            this.tenantName = server.getTenantName();

            this.tenantID = server.getTenantID();

            // A real server always gets "Load" or "General", as decided by
            // MaestroUtilities.isLoadServer.
            this.serverType = MaestroUtilities.isLoadServer( server ) ? "Load" : "General";
        } else {
            this.name = this.location = "???";

            this.serverID = -1;

            this.tenantName = null;

            this.tenantID = -1;

            this.serverType = "???";
        }

        // These are reset whatever the server. operationStatistics is left null and
        // timeSinceLastUpdate at 0.
        this.status = "";

        this.isIdle = false;

        this.isDraining = false;

        this.busyReason = null;
    }

    /**
     * The copy constructor. NOTE: the operation statistics are copied, not shared with the original.
     * 
     * @param other
     *        The object whose instance data is to be copied to this object.
     */
    public ServiceStatus( ServiceStatus other ) {
        // other must not be null.
        this.serverID = other.serverID;

        this.name = other.name;

        this.location = other.location;

        this.tenantName = other.tenantName;

        this.tenantID = other.tenantID;

        this.serverType = other.serverType;

        this.status = other.status;

        this.isIdle = other.isIdle;

        this.isDraining = other.isDraining;

        this.busyReason = other.busyReason;

        this.timeSinceLastUpdate = other.timeSinceLastUpdate;

        // The statistics are copied into a new object, so updating one status's statistics leaves
        // the other unchanged. The other fields are primitives or immutable strings.
        if( other.operationStatistics == null ) {
            this.operationStatistics = null;
        } else {
            this.operationStatistics = new OperationStatistics();

            this.operationStatistics.copyFrom( other.operationStatistics );
        }
    }

    /**
     * Accessor methods.
     */

    public String getName() {
        return name;
    }

    public void setName( String newName ) {
        this.name = newName;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation( String newLocation ) {
        this.location = newLocation;
    }

    public long getServerID() {
        return serverID;
    }

    public void setServerID( long newID ) {
        this.serverID = newID;
    }

    public String getTenantName() {
        return tenantName;
    }

    public void setTenantName( String newTenantName ) {
        this.tenantName = newTenantName;
    }

    public long getTenantID() {
        return tenantID;
    }

    public void setTenantID( long newTenantID ) {
        this.tenantID = newTenantID;
    }

    public String getServerType() {
        return serverType;
    }

    public void setServerType( String newType ) {
        this.serverType = newType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus( String newStatus ) {
        this.status = newStatus;
    }

    public boolean getIsIdle() {
        return isIdle;
    }

    public void setIsIdle( boolean newIsIdleValue ) {
        this.isIdle = newIsIdleValue;
    }

    public String getBusyReason() {
        return busyReason;
    }

    public void setBusyReason( String newBusyReason ) {
        this.busyReason = newBusyReason;
    }

    public boolean getIsDraining() {
        return isDraining;
    }

    public void setIsDraining( boolean newDrainingValue ) {
        this.isDraining = newDrainingValue;
    }

    public long getTimeSinceLastUpdate() {
        return timeSinceLastUpdate;
    }

    public void setTimeSinceLastUpdate( long timeSinceLastUpdate ) {
        this.timeSinceLastUpdate = timeSinceLastUpdate;
    }

    public OperationStatistics getOperationStatistics() {
        return operationStatistics;
    }

    public void setOperationStatistics( OperationStatistics oper ) {
        this.operationStatistics = oper;
    }

    /**
     * A method used to determine whether two objects are sufficiently equal that one can be used in the place of another.
     * 
     * @param other
     *        The other ServiceStatus object with which this object is to be compared.
     * @return true if both have a server type or both have none, and idle, draining, server ID and tenant ID match; false otherwise.
     */
    public boolean areEqual( ServiceStatus other ) {
        if( other == null ) {
            return false;
        }

        // If both types are null the check passes; if exactly one is null the statuses differ. The
        // type text itself is never compared, so "Load" and "General" count as equal.
        if( serverType == null ||
            other.serverType == null ) {
            // Only one side having a server type makes them unequal

            if( serverType != null ||
                other.serverType != null ) {
                return false;
            }
        }

        // Name, location, status, busy reason, update time and operation statistics play no part
        // in equality; only the flags and IDs below do.
        if( this.isIdle != other.isIdle ||
            this.isDraining != other.isDraining ) {
            return false;
        }

        if( serverID != other.serverID ) {
            return false;
        }

        if( tenantID != other.tenantID ) {
            return false;
        }

        return true;
    }
}
