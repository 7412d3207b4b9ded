package com.dalnonex.common.custommodules;

import java.security.CodeSource;
import java.security.Permission;
import java.security.Principal;
import java.security.cert.Certificate;
import java.util.Collection;
import java.util.Collections;

/**
 * One grant entry of a policy file: the code it applies to (a code base and signers, either
 * may be absent), the principals that code must run as (none means any) and the permissions
 * it grants.
 */
public class PolicyEntry
{
	private final CodeSource
		codeSource;

	private final Collection<ClassPrincipal>
		principals;

	private final Collection<Permission>
		permissions;

	public PolicyEntry(CodeSource codeSource, Collection<ClassPrincipal> principals,
		Collection<Permission> permissions)
	{
		this.codeSource = (codeSource == null) ? null : normalize(codeSource);
		this.principals = (principals == null || principals.isEmpty()) ? null : principals;
		this.permissions = (permissions == null) ? Collections.<Permission>emptySet() : permissions;
	}

	/**
	 * Returns whether this entry applies to the given code. An entry without a code base or
	 * signers applies to all code; otherwise the code's location and signers must be implied
	 * by the entry's, as CodeSource.implies decides (a code base ending in "/-" covers all below
	 * it, one ending in "/*" the files of that folder).
	 */
	public boolean implies(CodeSource cs)
	{
		if (codeSource == null)
		{
			return true;
		}
		if (cs == null)
		{
			return false;
		}
		return codeSource.implies(normalize(cs));
	}

	/**
	 * Returns whether this entry applies to code running as the given principals: an entry
	 * without principals applies to every caller, one with principals only when each of them
	 * implies one of the given principals.
	 */
	public boolean implies(Principal[] prs)
	{
		if (principals == null)
		{
			return true;
		}
		if (prs == null || prs.length == 0)
		{
			return false;
		}
		for (ClassPrincipal required : principals)
		{
			boolean found = false;
			for (Principal p : prs)
			{
				if (required.implies(p))
				{
					found = true;
					break;
				}
			}
			if (!found)
			{
				return false;
			}
		}
		return true;
	}

	public Collection<Permission> getPermissions()
	{
		return permissions;
	}

	private static CodeSource normalize(CodeSource cs)
	{
		Certificate[] certs = cs.getCertificates();
		return new CodeSource(PolicyUtil.normalizeFileUrl(cs.getLocation()), certs);
	}
}
