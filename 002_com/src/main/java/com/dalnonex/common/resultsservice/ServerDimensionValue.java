/*
 * Describes one server dimension by its short ID, its location and server names and IDs, a URL and
 * a definition string, as a mutable bean for XFire Aegis. equals and hashCode both cover all seven
 * fields, so values can serve as keys in hash-based collections.
 */
package com.dalnonex.common.resultsservice;

import java.io.Serializable;
import java.util.Arrays;

import org.codehaus.xfire.aegis.type.java5.XmlElement;
import org.codehaus.xfire.aegis.type.java5.XmlType;

/**
 * Contains the values for one server dimension.
 */
@XmlType(namespace = "http://www.vendor.example/services/resultsservice",
         extensibleAttributes = false,
         extensibleElements = false)
public class ServerDimensionValue
    implements Serializable
{
    private static final long serialVersionUID = 1L;

    private short             dimensionID;
    private String            locationName;
    private long              locationID;
    private String            serverName;
    private long              serverID;
    private String            url;
    private String            definition;

    /**
     * The getter is named getID although the field is dimensionID, so the mapped property is ID.
     */
    @XmlElement( minOccurs = "1", nillable = false )
    public short getID()
    {
        return (dimensionID);
    }

    public void setID( short val )
    {
        dimensionID = val;
    }

    @XmlElement
    public String getLocationName()
    {
        return (locationName);
    }

    public void setLocationName( String val )
    {
        locationName = val;
    }

    @XmlElement( minOccurs = "1", nillable = false )
    public long getLocationID()
    {
        return (locationID);
    }

    public void setLocationID( long val )
    {
        locationID = val;
    }

    @XmlElement
    public String getServerName()
    {
        return (serverName);
    }

    public void setServerName( String val )
    {
        serverName = val;
    }

    @XmlElement( minOccurs = "1", nillable = false )
    public long getServerID()
    {
        return (serverID);
    }

    public void setServerID( long val )
    {
        serverID = val;
    }

    @XmlElement
    public String getURL()
    {
        return (url);
    }

    public void setURL( String val )
    {
        url = val;
    }

    @XmlElement
    public String getDefinition()
    {
        return (definition);
    }

    public void setDefinition( String val )
    {
        definition = val;
    }

    @Override
    public boolean equals( Object obj )
    {
        if( obj instanceof ServerDimensionValue )
        {
            ServerDimensionValue objRight = (ServerDimensionValue) obj;
            // Strings match when both are the same reference, which covers both being null, or
            // when the left one is non-null and equal to the right one; so null against null
            // counts as equal, but null against "web01" does not.
            return ((dimensionID == objRight.dimensionID)
                    && ((locationName == objRight.locationName) || ((locationName != null) && locationName
                            .equals( objRight.locationName )))
                    && (locationID == objRight.locationID)
                    && ((serverName == objRight.serverName) || ((serverName != null) && serverName
                            .equals( objRight.serverName )))
                    && (serverID == objRight.serverID)
                    && ((url == objRight.url) || ((url != null) && url.equals( objRight.url )))
                    && ((definition == objRight.definition) || ((definition != null) && definition
                            .equals( objRight.definition ))));
        }
        return (false);
    }

    @Override
    public int hashCode()
    {
        // Primitives are boxed so that Arrays.hashCode can mix all seven fields, in the order
        // equals checks them; a null string contributes 0. Since every field has a setter,
        // changing one while the object is held in a HashSet or as a HashMap key leaves it in the
        // wrong bucket.
        return (Arrays.hashCode( new Object[] {
                Short.valueOf( dimensionID ),
                locationName,
                Long.valueOf( locationID ),
                serverName,
                Long.valueOf( serverID ),
                url,
                definition
        } ));
    }

}
