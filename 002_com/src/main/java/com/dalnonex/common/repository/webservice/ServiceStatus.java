package com.dalnonex.common.repository.webservice;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlElement;
import org.codehaus.xfire.aegis.type.java5.XmlType;

/**
 * The currently active tokens for the tenant.
 */
@XmlType(namespace="http://www.vendor.example/services/repository",
                 extensibleAttributes=false, extensibleElements=false)
public class ServiceStatus implements Serializable
{
    private static final long serialVersionUID = 1L;

    /** Public to accommodate de-serialization. */
    public ServiceStatus()
    {
    }

    /**
     * @param oTokens The tokens in use by this tenant.
     * @param bDrainMode Whether the service is in drain mode.
     */
    public ServiceStatus(Token [] oTokens, boolean bDrainMode)
    {
        // The array is kept by reference, not copied.
        tokens = oTokens;
        drainMode = bDrainMode;
    }

    /** The active tokens for the tenant. */
    private Token [] tokens;

    /** The active tokens for the tenant. */
    @XmlElement(nillable=false, minOccurs="1")
    public Token [] getTokens()
    {
        // The annotation declares this element required and not nillable in the generated schema.
        return(tokens);
    }

    /** @param value The active tokens for the tenant. */
    public void setTokens(Token [] value)
    {
        tokens = value;
    }

    /** Whether the service is in drain mode. */
    private boolean drainMode;

    /** Whether the service is in drain mode. */
    @XmlElement(nillable=false, minOccurs="1")
    public boolean getDrainMode()
    {
        // Defaults to false when built with the no-argument constructor.
        return(drainMode);
    }

    /** @param value Whether the service is in drain mode. */
    public void setDrainMode(boolean value)
    {
        drainMode = value;
    }
}
