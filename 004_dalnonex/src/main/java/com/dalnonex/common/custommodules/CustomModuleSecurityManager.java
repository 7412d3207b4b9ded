package com.dalnonex.common.custommodules;

import com.dalnonex.common.exceptions.CommonException;

import java.net.SocketPermission;
import java.security.Permission;
import java.security.Policy;

public class CustomModuleSecurityManager extends SecurityManager {

	private Class<?>[] allowedClasses;

	public static void install(Class<?>[] allowedClasses, String policy) throws Exception
	{
		synchronized (lock) {

			// Set the Security policy
			try {

				Policy.setPolicy(new ConfigurablePolicy(policy));

			} catch (Throwable tr)
			{
				throw new CommonException("CommonException.CustomModuleSecurityManager.Install.Policy", tr, new Object[0]);
			}

			// Set the Security manager

			if (!installed) {
				try
				{
					System.setSecurityManager(new CustomModuleSecurityManager(allowedClasses));
				} catch (Throwable tr)
				{
					throw new CommonException("CommonException.CustomModuleSecurityManager.Install.Manager", tr, new Object[0]);
				}
			}
			installed = true;
		}
	}

	private CustomModuleSecurityManager(Class<?>[] allowedClasses) {
		this.allowedClasses = allowedClasses;
	}

	@Override
	public void checkPermission(Permission perm) throws SecurityException{

		try {
			if (perm.getClass().equals(SocketPermission.class)){
				// Socket permissions are always granted.
				return;
			} else	super.checkPermission(perm);
		} catch (SecurityException se){

			if (allowedClasses != null) {
				// If the calling Class is one of the allowed classes then just return.
				Class<?>[] classContext = getClassContext();
				if (classContext != null) {
					for (Class<?> clazz : classContext) {
						for (Class<?> allowedClass : allowedClasses) {
							if (clazz.equals(allowedClass)) {
								return;
							}
						}
					}
				}
			}
			// No allowed class is on the call stack, so rethrow.
			throw se;
		}

	}

	@Override
	public void checkPermission(Permission perm, Object arg1) throws SecurityException{

		if (perm.getClass().equals(SocketPermission.class)){
			// Socket permissions are always granted.
			return;
		} else	super.checkPermission(perm, arg1);
	}

	private static boolean installed = false;
	private static Object lock = new Object();
}
