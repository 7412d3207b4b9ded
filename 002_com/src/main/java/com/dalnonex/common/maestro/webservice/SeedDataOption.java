package com.dalnonex.common.maestro.webservice;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlType;

/**
 * SeedDataOption
 * 
 * Purpose: This class identifies a field to be seeded by Maestro core services,
 *          along with an optional decryption key for that field.
 * 
 */
@XmlType( namespace = "http://webservice.maestro.dalnonex.com", 
          extensibleAttributes = false, 
          extensibleElements = false )
public class SeedDataOption implements Serializable {
    
    /**
     * The ID associated with the field to seed
     */
    private long objectID;
    
    /**
     * The key used to decrypt the field's value.
     */
    private String decryptionKey;

    private static final long serialVersionUID = 1L;

    /**
     * Setters and getters.
     */
    public long getObjectID() {
        // A primitive long, so an option that was never set reports 0 rather than null.
        return objectID;
    }

    public void setObjectID( long objectID ) {
        this.objectID = objectID;
    }

    public String getDecryptionKey() {
        // Null when no key was supplied, since the key is optional for a field.
        return decryptionKey;
    }

    public void setDecryptionKey( String decryptionKey ) {
        this.decryptionKey = decryptionKey;
    }
    
}
