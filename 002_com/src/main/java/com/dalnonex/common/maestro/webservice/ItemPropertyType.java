/*
 * Two property kinds; ItemProperty defaults to CUSTOM and parses its required type attribute by
 * exact name.
 */
package com.dalnonex.common.maestro.webservice;

import org.codehaus.xfire.aegis.type.java5.XmlType;

@XmlType(extensibleAttributes = false, extensibleElements = false,
    namespace = "http://webservice.maestro.dalnonex.com")
public enum ItemPropertyType
{
    CUSTOM, SYSTEM;
}
