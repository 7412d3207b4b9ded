package com.dalnonex.common.maestro.webservice;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlType;

/**
 * Class: StatusFailure
 * 
 * Purpose: This Serializable class is used as the data provided through the getServiceStatus() Maestro service.
 * It reports a server for which a status call could not be done, along with the failure text.
 */
@XmlType( namespace = "http://webservice.maestro.dalnonex.com", extensibleAttributes = false, extensibleElements = false )
public class StatusFailure implements Serializable {
    /**
     * The ID of the server that was supposed to be called. If this is -1, it wasn't set.
     */
    private long serverID;

    /**
     * The text to accompany the server that was supposed to be called. If it is null, it wasn't set.
     */
    private String failureText; 

    private static final long serialVersionUID = 1L;

    /**
     * Establish ourselves with no server ID and null text.
     */
    public StatusFailure() {
        // -1 and null are the "not set" markers described on the fields.
        this.serverID = -1;
        this.failureText = null;
    }
    
    /**
     * Constructs a failure for the given server.
     * 
     * @param id - The ID of the server that failed. 
     * @param text - The failure text.
     */
    public StatusFailure( long id, String text ) {
        // Neither value is checked, so -1 or null can be passed and then read as "not set".
        this.serverID = id;
        this.failureText = text;
    }
    
    /**
     * Accessor methods.
     */

    public long getServerID() {
        return this.serverID;
    }
    
    public void setServerID( long newID ) {
        this.serverID = newID;
    }
    
    public String getFailureText() {
        return this.failureText;
    }
    
    public void setFailureText( String newFailureText ) {
        this.failureText = newFailureText;
    }
}
