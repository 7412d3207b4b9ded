package com.dalnonex.common.custommodules;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.AccessController;
import java.security.CodeSource;
import java.security.Permission;
import java.security.PermissionCollection;
import java.security.Policy;
import java.security.Principal;
import java.security.ProtectionDomain;
import java.security.URIParameter;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.WeakHashMap;

public class ConfigurablePolicy extends Policy {

	/** The value of the property that points to the default security policy file.	 */
	public static final String JAVA_SECURITY_POLICY = "java.security.policy";
	/** The property key for the custom policy Url. These keys start with this string appended by a number */
	public static final String POLICY_URL_PREFIX = "policy.url.";

	private final Set<PolicyEntry>
		entries = new HashSet<PolicyEntry>();

	private final Map<Object,Collection<Permission>> permissionCache =
		new WeakHashMap<Object,Collection<Permission>>();

	private final PolicyParser
		parser;

	private boolean initialized;

	public ConfigurablePolicy()
	{
		this(new PolicyParser());
	}

	public ConfigurablePolicy(boolean initialize) {
		this(new PolicyParser(), initialize);
	}

	public ConfigurablePolicy(PolicyParser parser)
	{
		this(parser, true);
	}

	public ConfigurablePolicy(PolicyParser parser, boolean initialize)
	{
		this.parser = parser;
		this.initialized = false;
		if (initialize == true) {
			load(null);
		}
	}

	public ConfigurablePolicy(String policy) throws Exception
	{
		this.parser = new PolicyParser();
		// Load the entries
		Set<PolicyEntry> es = new HashSet<PolicyEntry>();

		Properties props = new Properties(
			AccessController.doPrivileged(new PolicyUtil.SystemPropertiesAction()));

		// Provide for the file separator char
		props.setProperty("/", File.separator);

		if (policy != null && policy.length() > 0) {
			es.addAll(parser.parse(new BufferedReader(new InputStreamReader(new ByteArrayInputStream(policy.getBytes()))), props));
		}

		// Always add the built-in one
		BufferedReader defaultReader = new BufferedReader(new InputStreamReader(getClass().getResourceAsStream("default.policy")));
		try {
			es.addAll(parser.parse(defaultReader, props));
		} finally {
			defaultReader.close();
		}

		synchronized (permissionCache) {
			// Clear out the old entries and place the new ones
			entries.clear();
			entries.addAll(es);
			permissionCache.clear();
		}

		this.initialized = true;
	}

	public PermissionCollection getPermissions(ProtectionDomain domain)
	{
		// First do lazy initialization of this policy if it was not done yet
		if (!initialized)
		{
			synchronized (this) {
				if (!initialized)
				{
					refresh();
				}
			}
		}

		Collection<Permission> permissions;
		synchronized (permissionCache) {
			permissions = permissionCache.get(domain);
		}
		if (permissions == null)
		{
			synchronized (permissionCache) {
				permissions = permissionCache.get(domain);
				if (permissions == null) {
					permissions = new HashSet<Permission>();
					for (PolicyEntry entry : entries)
					{
						if (entry.implies(
								domain == null ? null : domain.getPrincipals()) &&
							entry.implies(
								domain == null ? null : domain.getCodeSource()))
						{
							permissions.addAll(entry.getPermissions());
						}
					}
					permissionCache.put(domain, permissions);
				}
			}
		}

		return PolicyUtil.toPermissionCollection(permissions);
	}

	public PermissionCollection getPermissions(CodeSource codeSource)
	{
		// First do lazy initialization of this policy if it was not done yet
		if (!initialized)
		{
			synchronized (this) {
				if (!initialized)
				{
					refresh();
				}
			}
		}

		Collection<Permission> permissions;
		synchronized (permissionCache) {
			permissions = permissionCache.get(codeSource);
		}
		if (permissions == null)
		{
			synchronized (permissionCache) {
				permissions = permissionCache.get(codeSource);
				if (permissions == null) {
					permissions = new HashSet<Permission>();
					for (PolicyEntry entry : entries)
					{
						if (entry.implies((Principal[]) null) && entry.implies(codeSource))
						{
							permissions.addAll(entry.getPermissions());
						}
					}
					permissionCache.put(codeSource, permissions);
				}
			}
		}

		return PolicyUtil.toPermissionCollection(permissions);
	}

	/* (non-Javadoc)
	 * @see java.security.PolicySpi#refresh()
	 */
	@Override
	public synchronized void refresh()
	{
		load(null);
	}

	public synchronized void loadFrom(URIParameter uriParameter) {
		load(uriParameter);
	}

	private void load( URIParameter uriParameter ) {
		// Load the entries
		Set<PolicyEntry> es = new HashSet<PolicyEntry>();

		URL[] policyUrls = null;

		Properties props = new Properties(
			AccessController.doPrivileged(new PolicyUtil.SystemPropertiesAction()));
		// Provide for the file separator char
		props.setProperty("/", File.separator);

		policyUrls = PolicyUtil.getPolicyUrls(props,
				JAVA_SECURITY_POLICY,
				POLICY_URL_PREFIX);

		boolean urlsRequired = true;
		
		if (uriParameter != null) {
			try {
				es.addAll( parser.parse( uriParameter.getURI().toURL(), props ) );
				urlsRequired = false;
			} catch (MalformedURLException e) {
				throw new IllegalArgumentException(e);
			} catch (Exception e) {
				// Having problems with the value as a URL
			}
		}
		if (urlsRequired) {
			for (int i=0; i < policyUrls.length; i++)
			{
				try
				{
					es.addAll( parser.parse( policyUrls[i], props ) );
				}
				catch (Exception e)
				{
					// Having problems with the value as a URL
				}
			}
		}

		synchronized (permissionCache) {
			// Clear out the old entries and place the new ones
			entries.clear();
			entries.addAll(es);
			permissionCache.clear();
		}

		initialized = true;
	}

	/**
	 * Run through the permissions and return if there is one that returns true
	 * for the specified Permission.
	 *
	 * This method first updates with the permission entry rights from the domain.
	 *
	 * @param domain The Domain to check, whose own permissions are added to
	 * the ones granted by this policy.
	 * @param permission The Permission to check against all the ones that this domain
	 * has been granted.
	 * @return True if there is a match, false otherwise.
	 */
	public boolean implies(ProtectionDomain domain, Permission permission)
	{
		if (permission == null) {
			throw new NullPointerException();
		}

		boolean allowed = false;

		// See if this domain can even implement the permission.
		if (domain != null) {
			PermissionCollection permissions = getPermissions(domain);

			// Update with the permission entries provided by the domain.
			PermissionCollection domainPermissions = domain.getPermissions();
			if (domainPermissions != null) {
				Enumeration<Permission> iter = domainPermissions.elements();
				while (iter.hasMoreElements())
				{
					permissions.add(iter.nextElement());
				}
			}

			allowed = permissions.implies(permission);
		}

		return allowed;
	}
}
