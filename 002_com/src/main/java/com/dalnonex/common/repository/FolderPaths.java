package com.dalnonex.common.repository;

/**
 * Class that contains static methods for working with paths that include a
 * folder component.
 * 
 * <p>
 * Paths to objects may include a folder component, located in the tenancy.
 * Folder components always start with "//"; therefore paths are of one of these
 * 
 * <code>
 * [tenancy]
 * [tenancy]/name
 * [tenancy]/object-path
 * [tenancy]//folder-path
 * [tenancy]//folder-path/name
 * [tenancy]//folder-path/object-path
 * </code>
 * 
 */
public final class FolderPaths {

    private FolderPaths() {
    }

    /**
     * Return <code>true</code> if the given path contains a folder separator
     * ("//"). This identifies paths that contain a folder component, such as </br>
     * 
     * <pre>
     *    [tenancy]//folder [tenancy]//folder/object/path [tenancy]//folder/name
     * </pre>
     * 
     * This method will throw a FoldersException with error code
     * "FoldersException.InvalidPath" if the given path starts with "//".
     * 
     * @param path The path to test
     * @return True if the path contains "//", false otherwise
     * @throws FoldersException if the path starts with "//"
     */
    public static boolean hasFolderSeparator(String path) {
        if (path.startsWith("//")) {
            throw new FoldersException("FoldersException.InvalidPath", path);
        }

        // The index must be greater than zero, so the separator has to follow a non-empty tenancy:
        // "t//f" gives true and "a/b" gives false.
        return path.indexOf("//") > 0;
    }

    /**
     * Get the parent folder for the given path, without a trailing separator.
     * 
     * @param path the path
     * 
     * @return the parent folder for the given path
     */
    public static String getParentFolder(String path) {
        // Example: "t//x" has parent "t/", and this returns "t".
        String parent;
        parent = PathUtilities.getParent(path);
        if (parent.endsWith("/")) {
            parent = parent.substring(0, parent.length() - 1);
        }
        return parent;
    }

    /**
     * Get the tenancy part of the given path. If the path does not contain a
     * folder component, <code>path</code> is return unchanged.
     * 
     * @param path the path
     * 
     * @return the tenancy part of the path
     */
    public static String getTenantPart(String path) {
        // Example: "t//f/x" gives "t".
        int i = path.indexOf("//");
        if (i >= 0) {
            return path.substring(0, i);
        }
        return path;
    }

    /**
     * Get the folder part of the given path. If hte path doeds not contain a
     * folder component, <code>path</code> is returned unchanged.
     * 
     * @param path the path
     * 
     * @return the folder part
     */
    public static String getFolderPart(String path) {
        // Keeps one slash of the separator: "t//f/x" gives "/f/x", which joinFolderPath turns back
        // into "t//f/x".
        int i = path.indexOf("//");
        if (i >= 0) {
            return path.substring(i + 1);
        }
        return path;
    }

    /**
     * Joins so that exactly "//" separates the parts, whatever slashes they carry: ("t","f"),
     * ("t/","/f") and ("t//","//f") all give "t//f".
     */
    public static String joinFolderPath(String tenantPart, String folderPart) {
        StringBuilder path = new StringBuilder();
        path.append(tenantPart);
        if (tenantPart.endsWith("//")) {
            if (folderPart.startsWith("//")) {
                path.append(folderPart.substring(2));
            } else if (folderPart.startsWith("/")) {
                path.append(folderPart.substring(1));
            } else {
                path.append(folderPart);
            }
        } else if (tenantPart.endsWith("/")) {
            if (folderPart.startsWith("//")) {
                path.append(folderPart.substring(1));
            } else if (folderPart.startsWith("/")) {
                path.append(folderPart);
            } else {
                path.append("/");
                path.append(folderPart);
            }
        } else {
            if (folderPart.startsWith("//")) {
                path.append(folderPart);
            } else if (folderPart.startsWith("/")) {
                path.append("/");
                path.append(folderPart);
            } else {
                path.append("//");
                path.append(folderPart);
            }
        }
        return path.toString();
    }

}
