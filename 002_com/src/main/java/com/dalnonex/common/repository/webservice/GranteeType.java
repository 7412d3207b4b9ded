/*
 * Lists the two kinds of grantee, a user or a tenant, for web service mapping.
 */
package com.dalnonex.common.repository.webservice;

import org.codehaus.xfire.aegis.type.java5.XmlType;

@XmlType(namespace = "http://www.vendor.example/services/repository", extensibleAttributes = false, extensibleElements = false)
public enum GranteeType
{
   USER, TENANT
}
