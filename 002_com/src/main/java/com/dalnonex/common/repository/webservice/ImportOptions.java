/*
 * Carries the settings for an import call: a preview flag, a conflict resolution mode string and
 * the target import database ID. Unset fields keep Java defaults, so a new instance means preview
 * off, a null mode and an ID of 0.
 */
package com.dalnonex.common.repository.webservice;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlType;

@XmlType(namespace = "http://www.vendor.example/services/repository", extensibleAttributes = false, extensibleElements = false)
/**
 * a class to hold import options
 */
public class ImportOptions implements Serializable
{

   private static final long serialVersionUID = 1L;
   private boolean preview;
   private String conflictResolutionMode;
   private long importDatabaseID;

   public boolean isPreview()
   {
      return preview;
   }

   public void setPreview( boolean value )
   {
      preview = value;
   }

   public String getConflictResolutionMode()
   {
      return conflictResolutionMode;
   }

   public void setConflictResolutionMode( String value )
   {
      conflictResolutionMode = value;
   }

   public long getImportDatabaseID()
   {
      return importDatabaseID;
   }

   public void setImportDatabaseID( long lImportDatabaseID )
   {
      importDatabaseID = lImportDatabaseID;
   }
}
