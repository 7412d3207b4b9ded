package com.dalnonex.common.repository;

import com.dalnonex.common.repository.webservice.ImportOptions;
import com.dalnonex.common.repository.webservice.ImportResult;
import com.dalnonex.common.repository.webservice.ObjectSet;
import com.dalnonex.common.repository.webservice.Reference;

import java.util.HashMap;
import java.util.Map;

/**
 * This class provides facilities for tracking renamed resources during import.
 * 
 * <p>
 * Other objects in the import data set may need to be renamed because they reference renamed objects. This
 * class is used to track these relationships.
 */
public final class ImportRenamer {

    /**
     * The current rename mode.
     */
    private boolean renameOnConflict;

    /**
     * A map from the type and old full path of renamed objects to their new full path.
     */
    private Map<TypePathKey, String> renamedPaths = new HashMap<TypePathKey, String>();

    /**
     * Constructor
     * 
     * @param options The import options for the indicated import operation
     */
    public ImportRenamer(ImportOptions options) {
        // Renaming is on only when the conflict resolution mode is exactly "rename", compared
        // case-sensitively; null options leave it off.
        super();

        // Set the rename mode
        renameOnConflict = (options != null) && (options.getConflictResolutionMode() != null) && options.getConflictResolutionMode().equals("rename");
    }

    /**
     * If the object is to be renamed, update the object name and all references accordingly.
     * 
     * @param object The object to conditionally rename
     */
    public void renameObject(com.dalnonex.common.repository.webservice.Object object) {
        // If we are renaming on conflict then we need to ensure that all objects that reference this object are fixed to have the new
        // object names.
        if (renameOnConflict) {
            // First make sure the path part is properly renamed.
            if (object.getPath() != null) {
                // Resolved as a parent path, so child types map to their parent's type; for
                // example, a recordinghttpmessage path is looked up under recording.
                object.setPath(resolvePath(true, object.getType(), object.getPath()));
            }

            // Update any path references that might have changed.
            if (object.getReferences() != null) {
                for (int r = 0; r < object.getReferences().length; ++r) {
                    Reference reference = object.getReferences()[r];

                    // Handle Folders
                    if (PathUtilities.isFolderType(reference.getType())) {
                        // A folder reference is resolved as one full path and split back: path
                        // "/a" and name "b", renamed to "/a/c", give path "/a" and name "c".
                        String oldPack = PathUtilities.joinPath(reference.getPath(), reference.getName());
                        String newPack = resolvePath(false, reference.getType(), oldPack);
                        reference.setPath(PathUtilities.getParent(newPack));
                        reference.setName(PathUtilities.getLastSegment(newPack));
                    } 
                    // Handle object references
                    else {
                        // If no path there's only a name. Do name lookup directly.
                        if (reference.getPath() == null) {
                            // Pathless references are keyed by the bare name, so the rename must
                            // have been recorded under that name.
                            reference.setName(resolvePath(false, reference.getType(), reference.getName()));
                        } 
                        // Has path.
                        else {
                            // The only object to support path, besides folders, is servers. Here the path is the name of the
                            // server location.
                            assert (reference.getType().equals("server")) : "The only types that can be referred to are folder types, locations, conductors, "
                                    + "and servers.";

                            // The location is resolved through the server to serverlocation
                            // mapping, while the server itself is keyed by the old
                            // "location/server" string.
                            String oldServerLocationPath = reference.getPath();
                            String newServerLocationPath = resolvePath(true, reference.getType(), oldServerLocationPath);
                            reference.setPath(newServerLocationPath);

                            String oldServerPath = reference.getName();
                            String fullOldPath = oldServerLocationPath + '/' + oldServerPath;
                            // Everything after the first '/' becomes the name: "loc1/srv" renamed
                            // to "loc2/srv2" gives name "srv2". With no recorded rename,
                            // "loc1/srv" comes back and the name stays "srv".
                            String fullNewPath = resolvePath(false, reference.getType(), fullOldPath);
                            // Set name to the final resolution removing the path element because it only can be used to identify the
                            // server location.
                            reference.setName(fullNewPath.substring(fullNewPath.indexOf('/') + 1));
                        }
                    }
                }
            }
        }

    }

    /**
     * Record a rename action. This causes an update of references to the old name such that they point to the new name.
     * 
     * @param type The object type of the rename
     * @param oldName The old name
     * @param newName The new name
     */
    public void recordRename(String type, String oldName, String newName) {
        // A second rename of the same type and old path replaces the first.
        renamedPaths.put(new TypePathKey(type, oldName), newName);
    }

    /**
     * Update the internal name map with renamed objects from the import result array..
     * 
     * @param objectSet The ObjectSet sent to the import function.
     * @param results An array of ImportResult from the object import operation
     */
    public void collectRenames(ObjectSet objectSet, ImportResult[] results) {
        if (renameOnConflict) {
            // Results and objects are walked in step. objIdx advances only when a result's type
            // matches the current object's type, so results of other types are passed over without
            // using up an object. Results must follow the object order.
            int objIdx = 0;
            for (int importIndex = 0; importIndex < results.length && objIdx < objectSet.getObjects().length; ++importIndex) {
                ImportResult result = results[importIndex];
                com.dalnonex.common.repository.webservice.Object ro = objectSet.getObjects()[objIdx];

                if (result.getType().equals(ro.getType())) {
                    ++objIdx;
                    // The code is compared case-insensitively. The new path keeps the object's
                    // parent and takes the new name.
                    if (result.getCode() != null && result.getCode().equalsIgnoreCase("renamed")) {
                        String oldPath = PathUtilities.joinPath(ro.getPath(), ro.getName());
                        String newPath = PathUtilities.joinPath(ro.getPath(), result.getNewName());
                        recordRename(result.getType(), oldPath, newPath);
                    }
                }
            }
        }
    }

    /**
     * Resolve the path for a given type, using the recorded renames.
     * 
     * @param pathIsPath If <code>true</code> then path is the name of the parent; otherwise, if <code>false</code> it represents an
     *            object path and should be treated as a name.
     * @param type The type
     * @param path The path
     * 
     * @return the resolved path
     */
    private String resolvePath(boolean pathIsPath, String type, String path) {
        // Type mapping applies only to parent paths, where the path names an object of another
        // type; for example, a server's path is a serverlocation.
        if (type != null && pathIsPath) {
            // Handle types that actually are a one type but serialized as another
            if (type.equals("clipelement")) {
                type = "messageclip";
                // A message clip path may carry a folder part; resolve the tenant part only.
                if (FolderPaths.hasFolderSeparator(path)) {
                    String tenantPart = FolderPaths.getTenantPart(path);
                    String folderPath = FolderPaths.getFolderPart(path);
                    String resolvedParentFolder = renamedPaths.get(new TypePathKey(type, tenantPart));
                    return (resolvedParentFolder == null) ? path : FolderPaths.joinFolderPath(resolvedParentFolder, folderPath);
                }
            } else if (type.equals("property")) {
                type = "propertyset";
            } else if (type.equals("server")) {
                type = "serverlocation";
            } else if (type.equals("result")) {
                type = "composition";
            } else if (type.equals("recordinghttpmessage") || type.equals("recordingpacket")) {
                type = "recording";
            }
        }

        // A path with no recorded rename comes back unchanged.
        String p = renamedPaths.get(new TypePathKey(type, path));
        return (p == null) ? path : p;
    }

    /**
     * TypePathKey is used as a two component key to a map, implementing equals and hashCode.
     * 
     */
    private static class TypePathKey {
        /**
         * Either field may be null; equals and hashCode treat two nulls as equal.
         */
        private String type;
        private String path;

        /**
         * Constructor
         * 
         * @param type The object type
         * @param path The object path
         */
        public TypePathKey(String type, String path) {
            super();
            this.type = type;
            this.path = path;
        }

        /**
         * Return true if and only if this type-path key is equivalent to the parameter object
         * 
         * @param o A reference to an object to compare with
         */
        @Override
        public boolean equals(Object o) {
            if (o instanceof TypePathKey) {
                TypePathKey other = (TypePathKey) o;
                return (((type == null && other.type == null) || (type != null && type.equals(other.type))) && ((path == null && other.path == null) || (path != null && path
                        .equals(other.path))));
            }
            return false;
        }

        /**
         * Hash code
         */
        @Override
        public int hashCode() {
            // The sum of the field hashes, with null counting as 0; equal keys always give equal
            // sums.
            int code = 0;
            if (type != null) {
                code += type.hashCode();
            }
            if (path != null) {
                code += path.hashCode();
            }
            return code;
        }

        /**
         * Return a string form.
         */
        @Override
        public String toString() {
            return "[type: " + type + ", path: " + path + "]";
        }
    }

}
