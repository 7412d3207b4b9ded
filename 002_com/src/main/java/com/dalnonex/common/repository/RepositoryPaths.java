package com.dalnonex.common.repository;

/**
 * Static helpers for slash-separated repository paths. The private constructor keeps the class
 * from being instantiated.
 */
public final class RepositoryPaths
{
	private RepositoryPaths()
	{
	}

	/**
	 * The String token used to separate components in repository paths
	 */
	public static final String SEPARATOR = "/";
	/**
	 * The string that represents the root path
	 */
	public static final String ROOT_PATH = "/";
	/**
	 * The character token used to separate components in repository paths
	 */
	public static final char SEPARATOR_CHAR = '/';

	/**
	 * The name of the system objects folder
	 */
	public static final String SYSTEM_OBJECTS_NAME = "System Objects";
	/**
	 * The path of the system objects folder
	 */
	public static final String SYSTEM_OBJECTS_PATH = ROOT_PATH + SYSTEM_OBJECTS_NAME;

	/**
	 * Extracts the base name of the specified repository path (i.e. the part that
	 * follows the last slash)
	 * 
	 * @param path
	 *            The path to extract the base name of. If this is the root path,
	 *            the root path is returned.
	 */
	public static String getBaseName(String path)
	{
		// The root "/" is its own base name. Any other path must be non-null, since it is
		// dereferenced below.
		if(isRoot(path))
		{
			return(path);
		}

		// The path should not end with a slash unless it's the root path, remove
		// it
		if(path.endsWith(SEPARATOR))
		{
			// Only one trailing slash is dropped, so "/a/b/" is treated like "/a/b".
			path = path.substring(0, path.length() - 1);
		}

		// For "/a/b" this yields "b". A string with no slash has lastIndexOf of -1, so the whole
		// string is returned.
		return(path.substring(path.lastIndexOf(SEPARATOR) + 1));
	}

	/**
	 * Returns true if the path represents the root of the repository
	 * 
	 * @param path
	 *            The path to check
	 */
	public static boolean isRoot(String path)
	{
		// Only an exact "/" counts as root. A null path gives false, and "//" or "" is not root
		// either.
		return(SEPARATOR.equals(path));
	}

	/**
	 * Returns the parent path of the specified repository path (i.e. the part
	 * up to but not including the last slash). It also handles a slash at the end.
	 * 
	 * @param path
	 *            The path to parse
	 */
	public static String getParentPath(String path)
	{
		// If this is our root path, return it
		if(isRoot(path))
		{
			return(path);
		}

		// The path should not end with a slash unless it's the root path, remove
		// it
		if(path.endsWith(SEPARATOR))
		{
			path = path.substring(0, path.length() - 1);
		}

		// Expects an absolute path, so a separator is present once the trailing one is gone.
		int nSeparatorIndex = path.lastIndexOf(SEPARATOR);

		// A single-component path such as "/a" has its only separator at index 0, so its parent is
		// the root.
		if(nSeparatorIndex == 0)
		{
			// If the parent is the root
			path = ROOT_PATH;
		}
		else
		{
			// For "/a/b/c" this yields "/a/b".
			path = path.substring(0, nSeparatorIndex);
		}

		return(path);
	}

	/**
	 * Joins a parent path and a name to return a repository path. This method
	 * understands extraneous slashes and automatically adds a slash between a
	 * parent and child if needed.
	 * 
	 * @param strParentPath
	 *            The path of the parent folder, or null if the object is being
	 *            placed at the root
	 * @param strName
	 *            The name of the child object
	 */
	public static String joinPath(String strParentPath, String strName)
	{
		// Short-circuit for name as it must be at the bottom level
		if(strName == null || (strName.indexOf(SEPARATOR) >= 0))
		{
			// The name must be a single component. A null name is reported as "" in the exception.
			throw(new FoldersException("FoldersException.InvalidName", (strName == null) ? "" : strName));
		}

		// If there is no parent path, just return the name
		if(strParentPath == null)
		{
			// With no parent the bare name is returned, with no leading slash, so "x" stays "x"
			// rather than becoming "/x".
			return(strName);
		}

		// The parent path must be absolute
		if(!strParentPath.startsWith(ROOT_PATH) )
		{
			// Relative parents are rejected, which keeps every joined result absolute.
			throw(new FoldersException("FoldersException.InvalidPath", strParentPath));
		}

		// We now know we have both a path and a name. If the path and name are
		// not already separated by a slash, insert one between them
		StringBuilder oStringBuilder = new StringBuilder(strParentPath.length() + 1 + strName.length());
		oStringBuilder.append(strParentPath);

		// Example: "/a" plus "b" gives "/a/b", while "/" plus "b" gives "/b" because the parent
		// already ends with a slash.
		boolean bAddSep = !strParentPath.endsWith(SEPARATOR) && !strName.startsWith(SEPARATOR);

		if(bAddSep)
		{
			oStringBuilder.append(SEPARATOR);
		}
		else if(strParentPath.endsWith(SEPARATOR) && strName.startsWith(SEPARATOR))
		{
			// Otherwise, we have 2 separators between the path and name, so just
			// append the name without the leading slash
			strName = strName.substring(SEPARATOR.length());
		}

		oStringBuilder.append(strName);

		return(oStringBuilder.toString());
	}

	/**
	 * Returns whether or not the specified type describes a folder type.
	 * 
	 * @param strType
	 *            The type to check
	 */
	public static boolean isFolderType(String strType)
	{
		if(strType == null)
		{
			return false;
		}
		// Matching ignores case, so "Folder" and "FOLDER" also count. A null type gives false.
		return(strType.equalsIgnoreCase("folder") ||
				strType.equalsIgnoreCase("composition") ||
				strType.equalsIgnoreCase("custommodule") ||
				strType.equalsIgnoreCase("dashboard") ||
				strType.equalsIgnoreCase("dashboardwidget") ||
				strType.equalsIgnoreCase("dashboardwidgetlibrary") ||
				strType.equalsIgnoreCase("dashboardwidgettype") || 
				strType.equalsIgnoreCase("externaldatasource") ||
				strType.equalsIgnoreCase("grid") ||
				strType.equalsIgnoreCase("image") ||
				strType.equalsIgnoreCase("messageclip") ||
				strType.equalsIgnoreCase("mobileapp") ||
				strType.equalsIgnoreCase("monitorspec") ||
				strType.equalsIgnoreCase("playlist") ||
				strType.equalsIgnoreCase("recording") ||
				strType.equalsIgnoreCase("reporttemplate") ||
				strType.equalsIgnoreCase("reservedipaddress") ||
				strType.equalsIgnoreCase("seeddata") ||
				strType.equalsIgnoreCase("sessiontemplate") ||
				strType.equalsIgnoreCase("snapshot") ||
				strType.equalsIgnoreCase("target") ||
				strType.equalsIgnoreCase("templatepackage") ||
				strType.equalsIgnoreCase("testenvironment") ||
				strType.equalsIgnoreCase("transition") ||
				strType.equalsIgnoreCase("volume"));
	}

	/**
	 * Returns whether or not the specified type describes a tenant folder type.
	 * 
	 * @param strType
	 *            The type to check
	 */
	public static boolean isTenantFolderType(String strType)
	{
		if(strType == null)
		{
			return false;
		}
		// Tenant folder types are kept apart from the types in isFolderType. A null type gives
		// false.
		return(strType.equalsIgnoreCase("tenantfolder") ||
				strType.equalsIgnoreCase("tenant"));
	}
}
