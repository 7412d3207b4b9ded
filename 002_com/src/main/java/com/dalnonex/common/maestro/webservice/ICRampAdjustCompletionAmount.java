/*
 * Names the three completion levels, Full, Partial and None, that ICRampAdjustOutputBase merges.
 * Each constant carries its own name as its rsxml representation string.
 */
package com.dalnonex.common.maestro.webservice;

import org.codehaus.xfire.aegis.type.java5.XmlType;

@XmlType(namespace="http://webservice.maestro.dalnonex.com", extensibleAttributes=false, extensibleElements=false)
public enum ICRampAdjustCompletionAmount
    {
    Full("Full"), Partial("Partial"), None("None");

    ICRampAdjustCompletionAmount( String newRSXMLRepresentation )
        {
        // Each constant's string equals its constant name; for example, Partial returns "Partial".
        this.rsxmlRepresentation = newRSXMLRepresentation;
        }

    public String getRSXMLRepresentation( )
        {
        return rsxmlRepresentation;
        }

    // Instance variables
    private String rsxmlRepresentation;
    }
