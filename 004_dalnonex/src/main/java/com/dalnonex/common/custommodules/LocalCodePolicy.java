/*
 * Grants AllPermission to code loaded from the local file system and leaves all other code to the
 * Policy base implementation. Local means a null code source, a null location, a null protocol, or
 * a "file" protocol matched without regard to case.
 */
package com.dalnonex.common.custommodules;

import java.security.AllPermission;
import java.security.CodeSource;
import java.security.PermissionCollection;
import java.security.Permissions;
import java.security.Policy;
import java.security.ProtectionDomain;

public class LocalCodePolicy extends Policy {

	protected LocalCodePolicy() {}

	@Override
	public PermissionCollection getPermissions(CodeSource codesource) {

		PermissionCollection perms = permissionsFor(codesource);
		return (perms == null) ? super.getPermissions(codesource) : perms;
	}

	@Override
	public PermissionCollection getPermissions( ProtectionDomain domain ) {

		PermissionCollection perms = permissionsFor(domain.getCodeSource() );
		return (perms == null ) ? super.getPermissions(domain) : perms;
	}

	private PermissionCollection permissionsFor(CodeSource codesource){

		if (codesource != null &&
			(codesource.getLocation() != null
					&&
				((codesource.getLocation().getProtocol() != null
						&&
					!codesource.getLocation().getProtocol().equalsIgnoreCase("file"))))
		){

			return null;

		} else {

			Permissions perms = new Permissions();

			// all or nothing:
			perms.add(new AllPermission());

			return perms;

		}

	}

}
