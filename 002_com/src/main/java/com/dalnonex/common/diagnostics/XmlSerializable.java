/*
 * Lets a value render itself as a string holding an XML document.
 */
package com.dalnonex.common.diagnostics;

public interface XmlSerializable {

  public String toXML() throws Exception;

}
