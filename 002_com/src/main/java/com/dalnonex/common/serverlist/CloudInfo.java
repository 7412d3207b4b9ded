/*
 * Holds seven string attributes of one cloud record as an immutable, serializable value. The
 * protected constructor sets them all at once, and public getters read them back. Nothing outside
 * the class can change them after construction.
 */
package com.dalnonex.common.serverlist;

import java.io.Serializable;

/**
 * External cloud information
 *
 * This is directly from the ServerList document
 *  
 * @exclude
 * 
 */

public class CloudInfo implements Serializable 
{
    private String providerId; 
    private String vendorId;
    private String region;
    private String zone;
    private String state;
    private String publicHostName;
    private String securityGroup;

    private static final long serialVersionUID = 1L;  // Java-specified serial version UID
    
    public String getProviderID()
    {
        return providerId;
    }
    
    public String getVendorID()
    {
        return vendorId;
    }
    
    public String getRegion()
    {
        return region;
    }
    
    public String getZone()
    {
        return zone;
    }
    
    public String getState()
    {
        return state;
    }
    
    public String getPublicHostName()
    {
        return publicHostName;
    }
    
    public String getSecurityGroup()
    {
        return securityGroup;
    }
    
    @Override
    public String toString()
    {
        // Only the vendor ID appears in the text form, so two records that differ in other fields
        // print the same. A null vendor ID makes this return null.
        return vendorId;
    }
    
    // Constructor for use internally by ServerList. Not for direct user creation.
    
    protected CloudInfo( String providerID, String vendorID, String region, String zone, String state,
            String publicHostName, String securityGroup )
    {
        // Arguments are stored as given, with no null or empty checks, so any getter may return
        // null.
        this.providerId = providerID; 
        this.vendorId = vendorID;
        this.region = region;
        this.zone = zone;
        this.state = state;
        this.publicHostName = publicHostName;
        this.securityGroup = securityGroup;
    }
}
