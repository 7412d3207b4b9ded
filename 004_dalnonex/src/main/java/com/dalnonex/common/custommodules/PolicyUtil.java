package com.dalnonex.common.custommodules;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.AccessController;
import java.security.Permission;
import java.security.PermissionCollection;
import java.security.Permissions;
import java.security.PrivilegedAction;
import java.security.PrivilegedExceptionAction;
import java.security.Security;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Properties;

public class PolicyUtil
{
	public static final String ALLOW_SYSTEM_PROPERTY = "policy.allowSystemProperty";
	public static final String EXPAND_PROPERTIES = "policy.expandProperties";
	public static final String TRUE_VALUE = "true";
	public static final String FALSE_VALUE = "false";

	private PolicyUtil()
	{
		//
	}

	public static class UrlStreamAction
		implements PrivilegedExceptionAction<InputStream>
	{
		public URL url;

		public UrlStreamAction(URL url)
		{
			super();
			this.url = url;
		}

		public InputStream run() throws Exception
		{
			return url.openStream();
		}
	}

	/**
	 * A privileged action to get the system properties.
	 */
	public static class SystemPropertiesAction
		implements PrivilegedAction<Properties>
	{

		/* (non-Javadoc)
		 * @see java.security.PrivilegedAction#run()
		 */
		public Properties run()
		{
			return System.getProperties();
		}
	}

	public static class SystemPropertyAction
		implements PrivilegedAction<String>
	{

		public String propertyName;

		public SystemPropertyAction(String propertyName)
		{
			super();
			this.propertyName = propertyName;
		}

		public PrivilegedAction<String> setPropertyName(String propertyName)
		{
			this.propertyName = propertyName;
			return this;
		}

		/* (non-Javadoc)
		 * @see java.security.PrivilegedAction#run()
		 */
		public String run()
		{
			return System.getProperty(propertyName);
		}
	}

	/**
	 * A privileged action that gets the value of a Security property.
	 */
	public static class SecurityPropertyAction
		implements PrivilegedAction<String>
	{

		/**
		 * Property name
		 */
		private String propertyName;

		public SecurityPropertyAction(String propertyName)
		{
			this.propertyName = propertyName;
		}

		public PrivilegedAction<String> setPropertyName(String propertyName)
		{
			this.propertyName = propertyName;
			return this;
		}

		/* (non-Javadoc)
		 * @see java.security.PrivilegedAction#run()
		 */
		public String run()
		{
			return Security.getProperty(propertyName);
		}
	}

	/**
	 * A privileged action that returns the instance of the provider from
	 * the property.
	 * @param <T>
	 */
	public static class ProviderInstanceAction<T>
		implements PrivilegedAction<T>
	{
		private String propertyName;
		private Class<T> providerClass;

		/**
		 * Constructor of provider instance action.
		 * @param propertyName the property name
		 * @param providerClass the class checked against the loaded class;
		 * null will disable this check.
		 */
		public ProviderInstanceAction(String propertyName,
			Class<T> providerClass)
		{
			this.propertyName = propertyName;
			this.providerClass = providerClass;
		}

		/* (non-Javadoc)
		 * @see java.security.PrivilegedAction#run()
		 */
		public T run()
		{
			// Get the custom class specified for the policy
			String propValue = Security.getProperty(propertyName);
			if (propValue == null || propValue.length() == 0)
			{
				throw new SecurityException(propertyName);
			}
			try
			{
				// Get the class object
				Class<?> c = Class.forName(propValue, true,
					Thread.currentThread().getContextClassLoader());

				if (providerClass != null &&
						!providerClass.isAssignableFrom(c))
				{
					throw new SecurityException(
						propValue + providerClass.getName());
				}

				@SuppressWarnings("unchecked")
				T customPolicy = (T) c.newInstance();

				return customPolicy;
			}
			catch (SecurityException se)
			{
				throw se;
			}
			catch (Exception ex)
			{
				SecurityException se = new SecurityException(propValue);
				se.initCause(ex);
				throw se;
			}
		}
	}

	/**
	 * Used to throw Exceptions during property expansion.
	 */
	public static class PolicyExpansionException
		extends Exception
	{
		private static final long serialVersionUID = 2869748055182612000L;

		public PolicyExpansionException(String message)
		{
			super(message);
		}

		public PolicyExpansionException(String message, Throwable t)
		{
			super(message, t);
		}

	}

	public static String expand(String urlValue, Properties props)
		throws PolicyExpansionException
	{
		String beginToken = "${";
		String endToken = "}";
		int beginTokenLength = beginToken.length();
		int endTokenLength = endToken.length();

		// Loop over all occurances and replace them in the value.
		StringBuilder sb = new StringBuilder(urlValue);
		int offset = sb.indexOf(beginToken);
		while (offset >= 0)
		{
			int endOffset = sb.indexOf(endToken, offset);
			if (endOffset < 0)
			{
				break;
			}

			String propName = sb.substring(offset + beginTokenLength, endOffset);
			String propValue = props.getProperty(propName);

			if (propValue == null)
			{
				throw new PolicyExpansionException(propName);
			}

			sb.replace(offset, endOffset + endTokenLength, propValue);
			offset += propValue.length();
			offset = sb.indexOf(beginToken, offset);
		}

		return sb.toString();
	}

	/**
	 * Expand all the properties in the string and also convert native file
	 * separators into '/'.
	 *
	 * @param path the path to expand
	 * @param props the properties used for expansion
	 * @return the expanded path
	 * @throws PolicyExpansionException if a property is not defined
	 */
	public static String expandPath(String path, Properties props)
		throws PolicyExpansionException
	{
		path = expand(path, props);
		return path.replace( File.separatorChar, '/' );
	}

	/**
	 * Convert a basic URL from the filesystem into a more specific one.
	 * @param url the URL to convert
	 * @return the URL to return
	 */
	public static URL normalizeFileUrl(URL url)
	{
		if (url != null && "file".equals(url.getProtocol()))
		{
			try
			{
				if (url.getHost().length() == 0)
				{
					// Without a host, re-resolve the file part as an
					// absolute file path.
					String path = url.getFile();
					if (path.length() == 0)
					{
						path = "*";
					}
					return toFileUri(new File(path)
						.getAbsolutePath()).normalize().toURL();
				}
				else
				{
					return url.toURI().normalize().toURL();
				}
			}
			catch (Exception e)
			{
				return url;
			}
		}
		else
		{
			return url;
		}
	}

	public static URI toFileUri(String path)
		throws URISyntaxException
	{
		path = path.replace( File.separatorChar, '/' );
		if (!path.startsWith("/"))
		{
			return new URI("file", null, new StringBuilder(path.length() + 1)
				.append((char) '/').append(path).toString(), null, null);
		}
		else
		{
			return new URI("file", null, path, null, null);
		}
	}

	public abstract static interface PropertyResolver
	{
		/**
		 * Resolve the specified property.
		 * @param name the name of the property to resolve.
		 * @param args the string arguments to the function fragment in ${{}}.
		 * @return the resulting value.
		 * @throws PolicyExpansionException if the property failed to resolve.
		 */
		public String resolve(String name, String args)
			throws PolicyExpansionException;
	}

	/**
	 * Returns the result of replacing all ${{prop:arg}} fragments in the
	 * url with the values of those properties.
	 * @param urlValue the value to expand
	 * @param resolver resolves each fragment
	 * @return the expanded value
	 * @throws PolicyExpansionException if a fragment failed to resolve
	 */
	public static String expandWithResolver(String urlValue,
		PropertyResolver resolver)
		throws PolicyExpansionException
	{
		String beginToken = "${{";
		String endToken = "}}";
		int beginTokenLength = beginToken.length();
		int endTokenLength = endToken.length();

		// Loop over all occurances and replace them in the value.
		StringBuilder sb = new StringBuilder(urlValue);
		int offset = sb.indexOf(beginToken);
		while (offset >= 0)
		{
			int endOffset = sb.indexOf(endToken, offset);
			if (endOffset < 0)
			{
				break;
			}

			// Find the optional argument in the function.
			String funcDef = sb.substring(offset + beginTokenLength, endOffset);
			String funcName = funcDef;
			String funcArgs = null;
			int idx = funcName.indexOf(':');
			if (idx >= 0)
			{
				funcName = funcDef.substring(0, idx);
				funcArgs = funcDef.substring(idx + 1);
			}

			// Resolve the function call to the value to replace it with.
			String resolvedValue = resolver.resolve(funcName, funcArgs);

			// Replace the ${{}} fragment with the value it resolved to.
			sb.replace(offset, endOffset + endTokenLength, resolvedValue);

			// And now continuing scanning all subsequent ${{}} fragments.
			offset += resolvedValue.length();
			offset = sb.indexOf(beginToken, offset);
		}

		return sb.toString();
	}

	public static boolean isPropertyExpansionEnabled() {
		String expandProperties = AccessController.doPrivileged(
			// Allow for JVM security properties to control things if need be
			new SecurityPropertyAction(EXPAND_PROPERTIES));
		return !FALSE_VALUE.equalsIgnoreCase(expandProperties);
	}

	public static URL[] getPolicyUrls(final Properties systemProperties,
		String urlPropName, String urlKeyPrefix)
	{
		SecurityPropertyAction getPropAction =
			new SecurityPropertyAction(null);
		List<URL> urls = new ArrayList<URL>();
		boolean single = false;
		URL primary = null;

		// Obtain the value of whether we allow system properties
		String allowSysProperties = AccessController.doPrivileged(
			// Allow for JVM security properties to control things if need be
			getPropAction.setPropertyName(ALLOW_SYSTEM_PROPERTY));

		// We only allow the use of system properties if we are allowed to.
		if (!FALSE_VALUE.equalsIgnoreCase(allowSysProperties))
		{
			String urlValue = systemProperties.getProperty(urlPropName);
			if (urlValue != null)
			{
				if (urlValue.startsWith("="))
				{
					single = true;
					urlValue = urlValue.substring(1);
				}

				try
				{
					// First expand the path of the value
					String expandPath = PolicyUtil.expandPath(urlValue,
						systemProperties);
					// After expansion, see if the path exists
					final File pathFile = new File(expandPath);
					primary = AccessController.doPrivileged(
						new PrivilegedExceptionAction<URL>()
						{
							public URL run() throws Exception
							{
								if (pathFile.exists())
								{
									return pathFile.toURI().toURL();
								}
								return null;
							}
						}
						);
					if (primary == null)
					{
						// The path is not a file, it must be a URL
						primary = new URL(expandPath);
					}
				}
				catch (Exception e)
				{
					// Having problems with the value as a URL
				}
			}
		}

		if (!single)
		{
			// Loop over any url.# properties, and include them in the search
			int count = 1;
			while (true)
			{
				String propertyValue = AccessController.doPrivileged(
					getPropAction.setPropertyName(
						urlKeyPrefix + count++));
				if (propertyValue == null)
				{
					break;
				}

				try
				{
					// First expand the path of the value
					String expandPath = PolicyUtil.expandPath(propertyValue,
						systemProperties);
					URL url = new URL(expandPath);
					if (url != null)
					{
						urls.add(url);
					}
				}
				catch (Exception e)
				{
					// Having problems with the value as a URL
				}
			}
		}

		if (primary != null)
		{
			urls.add(primary);
		}

		return(urls.toArray(new URL[urls.size()]));
	}

	public static PermissionCollection toPermissionCollection(
		Collection<Permission> permissions)
	{
		Permissions pc = new Permissions();
		if (permissions != null)
		{
			for (Permission permission : permissions)
			{
				pc.add(permission);
			}
		}
		return pc;
	}

	/** The list of parameter arguments for an empty constructor.  */
	private static final Class<?>[] EMPTY_TYPES = new Class[] {};

	/** The list of parameter arguments for a string argument constructor.  */
	private static final Class<?>[] STRING_TYPES = new Class[] {
		String.class
		};

	/** The list of parameter arguments for a two string argument constructor.  */
	private static final Class<?>[] STRING_STRING_TYPES = new Class<?>[] {
		String.class, String.class
		};

	/**
	 * Create an instance of the specified permission.
	 * @param permissionClass the permission class
	 * @param permName the permission name, may be null
	 * @param permActions the permission actions, may be null
	 * @return the new permission
	 * @throws Exception if the constructor fails
	 */
	public static Permission createPermission(Class<?> permissionClass,
		String permName, String permActions)
		throws Exception
	{
		// Reflection tries the constructors in order of best fit; if none
		// exists, an IllegalArgumentException is thrown.

		Constructor<?> ctor = null;
		Class<?>[][] ptypes = null;
		Object[][] params = null;
		if (permActions != null)
		{
			// Now, have a name and actions
			ptypes = new Class[][] {
				STRING_STRING_TYPES, STRING_TYPES, EMPTY_TYPES };
			params = new Object[][] {
				{ permName, permActions }, { permName } , new Object[] {} };
		}
		else if (permName != null)
		{
			// Only have a name
			ptypes = new Class[][] {
				STRING_TYPES, STRING_STRING_TYPES, EMPTY_TYPES };
			params = new Object[][] {
				{ permName }, { permName, permActions } , new Object[] {} };
		}
		else
		{
			// Neither a name or actions
			ptypes = new Class[][] {
				EMPTY_TYPES, STRING_TYPES, STRING_STRING_TYPES };
			params = new Object[][] {
				new Object[] {}, { permName }, { permName, permActions } };
		}

		for (int i = 0; i < ptypes.length; i++)
		{
			try
			{
				ctor = permissionClass.getConstructor(ptypes[i]);
				return (Permission) ctor.newInstance(params[i]);
			}
			catch (NoSuchMethodException e)
			{
				// Can be ignored;
			}
		}
		throw new IllegalArgumentException(permissionClass.toString());
	}

	public static boolean isSubset(Object[] p1, Object[] p2)
	{
		// Return true if all the items in p1 are also in p2
		if (p1 == null)
		{
			return true;
		}

		for (int i=0; i < p1.length; i++)
		{
			if ( p1[i] != null )
			{
				if (p2 == null)
				{
					return false;
				}

				int j = 0;
				while (j < p2.length)
				{
					if (p1[i].equals(p2[j]))
					{
						break;
					}
					j++;
				}
				if (j == p2.length)
				{
					return false;
				}
			}
		}
		return true;
	}
}
