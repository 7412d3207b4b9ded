/*
 * Enumerates three kinds of grantee (user, tenant and user group), bound to the repository XML
 * namespace.
 */
package com.dalnonex.common.repository.webservice;

import org.codehaus.xfire.aegis.type.java5.XmlType;

@XmlType(namespace = "http://www.dalnonex.com/services/repository", extensibleAttributes = false, extensibleElements = false)
public enum GranteeType{
    USER,
    TENANT,
    USERGROUP
}
