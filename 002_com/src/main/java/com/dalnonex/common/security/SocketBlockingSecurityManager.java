/*
 * Installs AllPermissionPolicy and then this manager for the whole JVM, at most once. After that,
 * every permission check passes through the normal SecurityManager logic, except checks for
 * SocketPermission itself.
 */
package com.dalnonex.common.security;

import com.dalnonex.common.exceptions.CommonException;

import java.net.SocketPermission;
import java.security.Permission;
import java.security.Policy;

/**
 * Security manager that skips the permission check for SocketPermissions and checks all other permissions as usual.
 */
public class SocketBlockingSecurityManager extends SecurityManager
{
   public static void install() throws Exception
   {
      // The lock and flag stop a second call, including one from another thread, from doing
      // anything. A failure leaves the flag false, so a later call tries the whole install again.
      synchronized(lock)
      {
         if (!installed)
         {
            try
            {
               Policy thePolicy = new AllPermissionPolicy();
               // The policy is set first; once the manager is active, its checks are decided
               // against this policy.
               Policy.setPolicy(thePolicy);
            }
            catch (Throwable th)
            {
               throw new CommonException("CommonException.CustomModuleSecurityManager.Install.Policy",  th);
            }

            try
            {
               SecurityManager securityManager = new SocketBlockingSecurityManager();
               System.setSecurityManager(securityManager);
            }
            catch (Throwable th)
            {
               throw new CommonException("CommonException.CustomModuleSecurityManager.Install.Manager", th);
            }

            // The flag is set only after both the policy and the manager are in place.
            installed = true;
         }
      }
   }

   private SocketBlockingSecurityManager()
   {
   }

   @Override
   public void checkPermission(Permission permission)
   {
      // Socket permissions are not checked.
      if(permission.getClass().equals(SocketPermission.class) == false)
      {
         super.checkPermission(permission);
      }
   }

   @Override
   public void checkPermission(Permission permission, Object context)
   {
      // The context variant applies the same exact-class test before delegating.
      if(permission.getClass().equals(SocketPermission.class) == false)
      {
         super.checkPermission(permission, context);
      }
   }

   /**
    * Read and written only while holding lock.
    */
   private static boolean installed = false;
   private static Object lock = new Object();
}
