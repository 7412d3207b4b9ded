/*
 * Describes the outcome for one imported object: a success flag, its ID and type, a result code,
 * an optional new name and UID, and a message. The code is a plain string, and the constants here
 * name the values used for it, from Success through Overwritten. Nothing in the class checks that
 * code is one of them.
 */
package com.dalnonex.common.repository.webservice;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlElement;
import org.codehaus.xfire.aegis.type.java5.XmlType;

/**
 * Represents the results of an import system object operation performed on a
 * given system object.
 */
@XmlType(namespace = "http://www.vendor.example/services/repository", extensibleAttributes = false, extensibleElements = false)
public class ImportResult implements Serializable
{

   public static final String c_strSuccessCode = "Success";
   public static final String c_strReplacedCode = "Replaced";
   public static final String c_strRenamedCode = "Renamed";
   public static final String c_strSkippedCode = "Skipped";
   public static final String c_strOverwrittenCode = "Overwritten";
   private static final long serialVersionUID = 1L;
   private boolean success;
   private long id;
   private String type;
   private String newName;
   private String uid;
   private String code;
   private String message;

   public ImportResult()
   {
   }

   public ImportResult( boolean bSuccess, long lID, String strType, String strCode, String strNewName, String strMessage )
   {
      // Delegates with a null UID, for results that have no UID to report.
      this(bSuccess, lID, strType, strCode, strNewName, null, strMessage);
   }

   public ImportResult( boolean bSuccess, long lID, String strType, String strCode, String strNewName, String strUid, String strMessage )
   {
      success = bSuccess;
      id = lID;
      type = strType;
      code = strCode;
      newName = strNewName;
      uid = strUid;
      message = strMessage;
   }

   /**
    * Success, type and code are marked required and not nillable, while ID and message may be nil
    * in the mapped schema.
    */
   @XmlElement(nillable = false, minOccurs = "1")
   public boolean getSuccess()
   {
      return success;
   }

   public void setSuccess( boolean value )
   {
      success = value;
   }

   /**
    * The ID is a primitive long, so although it is marked nillable it always has a value, 0 when
    * not set.
    */
   @XmlElement(nillable = true, minOccurs = "1")
   public long getId()
   {
      return id;
   }

   public void setId( long value )
   {
      id = value;
   }

   @XmlElement(nillable = false, minOccurs = "1")
   public String getType()
   {
      return type;
   }

   public void setType( String value )
   {
      type = value;
   }

   public String getNewName()
   {
      return newName;
   }

   public void setNewName( String value )
   {
      newName = value;
   }

   public String getUid()
   {
      return uid;
   }

   public void setUid( String value )
   {
      uid = value;
   }

   @XmlElement(nillable = false, minOccurs = "1")
   public String getCode()
   {
      return code;
   }

   public void setCode( String value )
   {
      code = value;
   }

   @XmlElement(nillable = true, minOccurs = "1")
   public String getMessage()
   {
      return message;
   }

   public void setMessage( String value )
   {
      message = value;
   }

   @Override
   public String toString()
   {
      // Shows only the code and the message; success, ID, type, new name and UID are left out.
      return "[ code=" + code + ", message=" + message + "]";
   }
}
