/*
 * Lists the end-of-data actions that a seed data reference can name in its EOFAction field.
 */
package com.dalnonex.common.maestro.webservice;

import org.codehaus.xfire.aegis.type.java5.XmlType;

@XmlType(namespace="http://webservice.maestro.dalnonex.com", extensibleAttributes=false, extensibleElements=false)
public enum ICSeedDataEOFAction {
    Wrap,
    Null,
    Error,
    TrackStopAndDrain,
    CompositionStop
}
