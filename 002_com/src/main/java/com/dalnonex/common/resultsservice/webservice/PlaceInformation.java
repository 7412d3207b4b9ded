/*
 * Serializable web-service value that names a place by PlaceType and numeric ID, together with a
 * server list version. It is mapped to XML in the resultsservice namespace through the XmlType
 * annotation.
 */
package com.dalnonex.common.resultsservice.webservice;

import com.dalnonex.common.serverlist.ServerList;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlType;

@XmlType(namespace="http://www.dalnonex.com/services/resultsservice", extensibleAttributes=false,extensibleElements=false)
public class PlaceInformation implements Serializable
{
    /**
     * Empty instance that keeps the field defaults, to be filled through the setters.
     */
    public PlaceInformation()
    {
    }
    
    public PlaceInformation(ServerList list)
    {
        // Only the list version is copied; a null list leaves it null.
        if(list != null)
            this.serverListVersion = list.getListVersion();
    }

    public PlaceInformation(ServerList list, PlaceType placeType,
            long placeID)
    {
        // Handles a null list the same way as the single-argument form; type and ID are stored as
        // given.
        if(list != null)
            this.serverListVersion = list.getListVersion();

        this.placeType = placeType;
        this.placeID = placeID;
    }

    /**
     * @return the serverListVersion
     */
    public String getServerListVersion()
    {
        return serverListVersion;
    }
    
    /**
     * @param value the serverListVersion to set
     */    
    public void setServerListVersion(String value)
    {
        this.serverListVersion = value;
    }

    /**
     * @return the placeType
     */
    public PlaceType getPlaceType()
    {
        return placeType;
    }

    /**
     * @param value the placeType to set
     */
    public void setPlaceType(PlaceType value)
    {
        this.placeType = value;
    }

    /**
     * @return the placeID
     */
    public long getPlaceID()
    {
        return placeID;
    }

    /**
     * @param value the placeID to set
     */
    public void setPlaceID(long value)
    {
        this.placeID = value;
    }


    /**
     * Defaults used when a constructor leaves a field unset: no version, type ANY and ID -1.
     */
    private String serverListVersion = null;
    private PlaceType placeType = PlaceType.ANY;
    private long placeID = -1;
    
    /** Serialization version. */
	private static final long serialVersionUID = 1L;
}
