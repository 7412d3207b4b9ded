/*
 * Wraps an array of ImportResult so a whole import reply maps as one object. The array is stored
 * and returned as given, so later changes to it by the caller show through. The no-argument
 * constructor leaves it null.
 */
package com.dalnonex.common.repository.webservice;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlElement;
import org.codehaus.xfire.aegis.type.java5.XmlType;

@XmlType(namespace = "http://www.vendor.example/services/repository", extensibleAttributes = false, extensibleElements = false)
public class ImportResultSet implements Serializable
{

   private static final long serialVersionUID = 1L;
   private ImportResult[] results;

   public ImportResultSet()
   {
   }

   public ImportResultSet( ImportResult[] oResults )
   {
      results = oResults;
   }

   @XmlElement(nillable = false, minOccurs = "1")
   public ImportResult[] getResults()
   {
      return results;
   }

   public void setResults( ImportResult[] value )
   {
      results = value;
   }

}
