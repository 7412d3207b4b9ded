/*
 * Kinds of place a PlaceInformation can name; ANY is its default.
 */
package com.dalnonex.common.resultsservice.webservice;

import org.codehaus.xfire.aegis.type.java5.XmlType;

@XmlType(namespace="http://www.dalnonex.com/services/resultsservice", extensibleAttributes=false,extensibleElements=false)
public enum PlaceType
{
    ANY,
    ANY_GENERAL_SERVER,
    ANY_WRITER_SERVER,
    LOCATION,
    SERVER;
}
