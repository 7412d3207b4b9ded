package com.dalnonex.common.maestro.webservice;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlType;

/**
 * SeedDataOptions
 * 
 * Purpose: This class holds the set of seed data options passed to Maestro core services.
 * 
 */
@XmlType( namespace = "http://webservice.maestro.dalnonex.com", 
          extensibleAttributes = false, 
          extensibleElements = false )
public class SeedDataOptions implements Serializable {
    
    private SeedDataOption[] options;

    private static final long serialVersionUID = 1L;

    /**
     * Setters and getters.
     */
    public SeedDataOption[] getOptions() {
        // Returned as stored, without copying; null until setOptions is called, so callers must
        // handle both null and an empty array.
        return options;
    }

    public void setOptions( SeedDataOption[] options ) {
        this.options = options;
    }    
}
