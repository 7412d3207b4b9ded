/*
 * Fault type that wraps a DalnonexException: the wrapping constructor reports the generic
 * repository error key with the exception's message as its single argument, and copies the
 * exception's message ID into the fault.
 */
package com.dalnonex.common.repository.webservice;

import com.dalnonex.common.exceptions.DalnonexException;

import org.codehaus.xfire.aegis.type.java5.XmlType;

@XmlType(namespace = "http://www.dalnonex.com/services/repository", extensibleAttributes=false, extensibleElements=false)
public class RepositoryFaultReadOnlyMode extends RepositoryFault
{
    private static final long serialVersionUID = 1L;
    
    public RepositoryFaultReadOnlyMode()
    {
    }

    public RepositoryFaultReadOnlyMode(DalnonexException ne)
    {
        super("Repository.Service.GenericError", ne, new java.lang.Object[] {ne.getMessage()});
        m_strMessageID = ne.getMessageID();
    }
    
}
