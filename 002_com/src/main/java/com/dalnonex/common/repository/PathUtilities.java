package com.dalnonex.common.repository;

/**
 * Helpers for "/"-separated paths. Path arguments must be non-null except where noted.
 */
public final class PathUtilities {

    public static final String SEPARATOR = "/";

    public static final String ROOT = SEPARATOR;

    public static final char SEPARATOR_CHAR = '/';

    private PathUtilities() {
    }

    /**
     * Return <code>true</code> if the given string is the root path (<b>/</b>),
     * <code>false</code> otherwise.
     * 
     * @param path the path to test
     * @return <code>true</code> if the given path is the root path, and
     * <code>false</code> otherwise
     */
    public static boolean isRoot(String path) {
        return SEPARATOR.equals(path);
    }

    /**
     * Get the last segment of the path. If the path is the root path, it is
     * returned unchanged.
     * 
     * @param path The path
     * @return the last segment of a path
     */
    public static String getLastSegment(String path) {
        if (isRoot(path)) {
            return path;
        }
        
        // Trim any trailing separators
        if (path.endsWith(SEPARATOR)) {
            path = path.substring(0, path.length() - 1);
        }
        
        // Extract name
        return path.substring(path.lastIndexOf(SEPARATOR) + 1);
    }

    /**
     * Get the parent path of the given path. If the path is already the root
     * path, it is returned unchanged.
     * 
     * @param path the path
     * 
     * @return the parent
     */
    public static String getParent(String path) {
        if (isRoot(path)) {
            return path;
        }
        // Trim any trailing separators
        if (path.endsWith(SEPARATOR)) {
            path = path.substring(0, path.length() - 1);
        }
        
        // Extract parent
        int i = path.lastIndexOf(SEPARATOR);
        if (i == 0) {
            return ROOT;
        }
        return path.substring(0, i);
    }

    
    /**
     * Join the given parent and child path components. The child component must
     * be non-null and not contain any path separators.
     * 
     * @param parent the parent component
     * @param child the child component
     * 
     * @return the combined path
     * 
     * @throws FoldersException with code "FoldersException.InvalidName" if the child
     *             component is <code>null</code> or contains a path separator
     * @throws FoldersException with code "FoldersException.InvalidPath" if the parent
     *             component is non-<code>null</code> but does not begin with
     *             a path separator ('/')
     */
    public static String joinPath(String parent, String child) {
        // The child must be a single segment; an empty child passes this check.
        if (child == null || child.indexOf(SEPARATOR) >= 0) {
            throw new FoldersException("FoldersException.InvalidName", child == null ? "" : child);
        }
        // A null parent gives the bare child, with no leading separator.
        if (parent == null) {
            return child;
        }
        if (!parent.startsWith(SEPARATOR)) {
            throw new FoldersException("FoldersException.InvalidPath", parent);
        }
        
        // The capacity covers the longest result: parent, one separator and the child.
        StringBuilder path = new StringBuilder(parent.length() + 1 + child.length());
        path.append(parent);
        // Example: ("/a", "b") gives "/a/b" and ("/", "b") gives "/b", so the separator is never
        // doubled.
        if (!parent.endsWith(SEPARATOR) && !child.startsWith(SEPARATOR)) {
            path.append(SEPARATOR);
        } else if (parent.endsWith(SEPARATOR) && child.startsWith(SEPARATOR)) {
            child = child.substring(1);
        }
        path.append(child);
        return path.toString();
    }

    /**
     * Tell whether the given resource type is a folder type, that is, one whose
     * resources are held in folders.
     * 
     * @param type The datastore resource type name to check
     * @return <code>true</code> if the resource type requires a folder to hold
     * it, <code>false</code> otherwise
     */
    public static boolean isFolderType(String type) {
        // The match is case-insensitive, and null gives false.
        if (type != null
                && (type.equalsIgnoreCase("folder") 
                        || type.equalsIgnoreCase("composition") 
                        || type.equalsIgnoreCase("custommodule") 
                        || type.equalsIgnoreCase("dashboard") 
                        || type.equalsIgnoreCase("dashboardwidget") 
                        || type.equalsIgnoreCase("dashboardwidgetlibrary") 
                        || type.equalsIgnoreCase("dashboardwidgettype") 
                        || type.equalsIgnoreCase("externaldatasource") 
                        || type.equalsIgnoreCase("grid") 
                        || type.equalsIgnoreCase("image") 
                        || type.equalsIgnoreCase("messageclip") 
                        || type.equalsIgnoreCase("mobileapp") 
                        || type.equalsIgnoreCase("monitorspec") 
                        || type.equalsIgnoreCase("playlist") 
                        || type.equalsIgnoreCase("recording") 
                        || type.equalsIgnoreCase("reporttemplate") 
                        || type.equalsIgnoreCase("reservedipaddress") 
                        || type.equalsIgnoreCase("seeddata") 
                        || type.equalsIgnoreCase("sessiontemplate") 
                        || type.equalsIgnoreCase("snapshot") 
                        || type.equalsIgnoreCase("target") 
                        || type.equalsIgnoreCase("templatepackage") 
                        || type.equalsIgnoreCase("testenvironment") 
                        || type.equalsIgnoreCase("transition") 
                        || type.equalsIgnoreCase("volume"))) {
            return true;
        }
        return false;
    }

    /**
     * Return <code>true</code> iff the indicated type is a tenant-related type
     * (<code>tenantfolder</code> or <code>tenant</code>).
     * 
     * @param type The type to check
     * 
     * @return <code>true</code> iff the type is a tenant-related type
     */
    public static boolean isTenantType(String type) {
        // The match is case-insensitive, and null gives false.
        return type != null && (type.equalsIgnoreCase("tenantfolder") || type.equalsIgnoreCase("tenant"));
    }

}
