package com.dalnonex.common.maestro.webservice;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlType;

/**
 * SingleMessagePlayProperty.java
 * 
 * Purpose: This class is used to hold a system message to set an individual property of a composition or track's
 * timingData.
 */
@XmlType( namespace = "http://webservice.maestro.dalnonex.com", extensibleAttributes = false, extensibleElements = false )
public class SingleMessagePlayProperty implements Serializable {

    /**
     * The object type that the message is assigned to: "composition", "track", "message"
     */
    private String ownerType = "composition";

    /**
     * The name of the local object that this message is assigned to, i.e., "doTransactionTrack" The name should be
     * unique in the composition. If the ownerType is "composition" this field should be null and not used
     */
    private String ownerName = null;

    /**
     * The property to set for the local resource.
     */
    private ItemProperty property = null;

    private static final long serialVersionUID = 1L;

    /**
     * Setters and getters.
     */
    public String getOwnerType() {
        // Defaults to "composition", with ownerName null, which is the composition case.
        return ownerType;
    }

    public void setOwnerType( String newOwnerType ) {
        // The value is not checked against "composition", "track" or "message".
        ownerType = newOwnerType;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName( String newOwnerName ) {
        ownerName = newOwnerName;
    }

    public ItemProperty getProperty() {
        return property;
    }

    public void setProperty( ItemProperty property ) {
        this.property = property;
    }

    @Override
    public String toString() {
        String result = "ownerType=" + ownerType;
        // An unset owner name prints as "null".
        result += ", ownerName=" + ownerName;

        // The property is left out of the text entirely when it is null.
        if( property != null ) {
            result += ", property=" + property.toString();
        }

        return result;
    }
}
