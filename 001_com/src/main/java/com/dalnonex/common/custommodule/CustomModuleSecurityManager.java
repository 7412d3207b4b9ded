/*
 * Installs a process-wide Policy and this security manager at most once, through install, because
 * the constructor is private. The manager never checks SocketPermission. Any other check that is
 * denied is still allowed when one of the configured classes appears anywhere on the call stack.
 */
package com.dalnonex.common.custommodule;

import com.dalnonex.common.exceptions.CommonException;
import com.dalnonex.common.security.AllPermissionPolicy;

import java.net.SocketPermission;
import java.security.Permission;
import java.security.Policy;

public class CustomModuleSecurityManager extends SecurityManager
{
    public static void install(Class<?>[] classes) throws Exception
    {
        synchronized(lock)
        {
            // installed is set only after both steps succeed, so if setting the manager fails, a
            // later call retries both steps.
            if (!installed)
            {
                try
                {
                    // Local code keeps all permissions; module code gets the base policy's.
                    Policy.setPolicy(new AllPermissionPolicy() {});
                }
                catch (Throwable ex)
                {
                    throw new CommonException("CommonException.CustomModuleSecurityManager.Install.Policy", ex);
                }
                
                try
                {
                    System.setSecurityManager(new CustomModuleSecurityManager(classes));
                }
                catch (Throwable ex)
                {
                    throw new CommonException("CommonException.CustomModuleSecurityManager.Install.Manager", ex);
                }
                
                installed = true;
            }
        }
    }
    
    private CustomModuleSecurityManager(Class<?>[] classes)
    {
        super();
        
        allowedClasses = classes;
    }
    
    @Override
    public void checkPermission(Permission perm) throws SecurityException
    {
        try
        {
            // Only exact SocketPermission instances skip the check; subclasses of it still go
            // through the normal check.
            if (!perm.getClass().equals(SocketPermission.class))
                super.checkPermission(perm);
        }
        catch (SecurityException ex)
        {
            if (allowedClasses != null)
            {
                // getClassContext returns the classes on the current call stack; a single match
                // with allowedClasses at any depth is enough to allow the action.
                Class<?>[] context = getClassContext();
                
                if (context != null)
                {
                    for (Class<?> clas: context)
                    {
                        for (Class<?> cl2: allowedClasses)
                        {
                            if (clas.equals(cl2))
                                return;
                        }
                    }
                }
            }
            throw ex;
        }
    }

    /**
     * This overload, used with a saved context, skips SocketPermission the same way but grants no
     * allowed-class exemption.
     */
    @Override
    public void checkPermission(Permission perm, Object context) throws SecurityException
    {
        if (!perm.getClass().equals(SocketPermission.class))
            super.checkPermission(perm, context);
    }

    private static Object lock = new Object();
    
    private static boolean installed = false;
    
    /**
     * Null means a denied check is never exempted.
     */
    private Class<?>[] allowedClasses;
}
