/*
 * A Policy that grants AllPermission to code loaded from local files or from an unknown location,
 * and hands every other code source to the base Policy. A fresh collection is built on every
 * query.
 */
package com.dalnonex.common.security;

import java.security.AllPermission;
import java.security.CodeSource;
import java.security.PermissionCollection;
import java.security.Permissions;
import java.security.Policy;
import java.security.ProtectionDomain;

public class AllPermissionPolicy extends Policy
{
   protected AllPermissionPolicy()
   {
   }

   @Override
   public PermissionCollection getPermissions(CodeSource codeSource)
   {
      PermissionCollection permissions = permissionsFor(codeSource);

      return (permissions == null) ? super.getPermissions(codeSource) : permissions;
   }


   @Override
   public PermissionCollection getPermissions(ProtectionDomain domain)
   {
      PermissionCollection permissions = permissionsFor(domain.getCodeSource());

      return (permissions == null) ? super.getPermissions(domain) : permissions;
   }


   private PermissionCollection permissionsFor(CodeSource codeSource)
   {
      // For example, a class from a file URL, or one with a null code source, gets all
      // permissions, while module classes defined by CustomModuleClassLoader under its http code
      // source receive nothing from this branch.
      if (codeSource == null ||
          codeSource.getLocation() == null ||
          codeSource.getLocation().getProtocol() == null ||
          codeSource.getLocation().getProtocol().equalsIgnoreCase("file"))
      {
         PermissionCollection permissions = new Permissions();
         permissions.add(new AllPermission());
         return permissions;
      }
      else
      {
         return null;
      }
   }
}
