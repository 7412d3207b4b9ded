package com.dalnonex.common.updates;

import java.util.HashMap;
import java.util.Map;

import org.codehaus.xfire.aegis.type.java5.XmlType;

/**
 * Each constant's typeName must equal its own constant name, because UpdateArtifact sends
 * ArtifactType() on the wire and reads it back through fromString, which looks constants up by
 * name.
 */
@XmlType(namespace = "http://www.dalnonex.com/services/updates", extensibleAttributes = false, extensibleElements = false)
public enum UpdateArtifactType
{
    /** Indicates an unknown/unspecified artifact */
    UNKNOWN("UNKNOWN"),

    /** Indicates the client apps .zip file (Migration Utilities) */
    TOOLS("TOOLS"),

    /** Indicates a CloudTest .ear file */
    DALNONEX_EAR("DALNONEX_EAR"),

    /** Indicates a Concerto Maestro .war file */
    MAESTRO_WAR("MAESTRO_WAR"),

    /** Indicates a CloudTest Results Service .war file */
    RESULTS_WAR("RESULTS_WAR");


    private String typeName;

    /**
     * Stores the ArtifactInfo for each UpdateArtifactType indexed by UpdateArtifactType
     */
    private static Map<UpdateArtifactType, ArtifactInfo> infoByType = new HashMap<UpdateArtifactType, ArtifactInfo>();

    /**
     * Enum static initializers run after every constant is constructed, so the constants can be
     * used as keys here. Every constant needs an entry, or the getters below throw
     * NullPointerException on the missing map value.
     */
    static
    {
        infoByType.put(DALNONEX_EAR, new ArtifactInfo("dalnonex.ear", "begin_deploy_ear_and_restart.sh", "CloudTest"));
        infoByType.put(MAESTRO_WAR, new ArtifactInfo("maestro.war", "begin_deploy_maestro_war_and_restart.sh", "CloudTest"));
        infoByType.put(RESULTS_WAR, new ArtifactInfo("resultsservice.war", "begin_deploy_rs_war_and_restart.sh", "CloudTest"));
        // TOOLS has no update script, so getUpdateScript() returns null for it.
        infoByType.put(TOOLS, new ArtifactInfo("concerto-client-apps.zip", null, "Migration Utilities"));
        // UNKNOWN has all-null info, so determineTypeFromUrl never matches it and only returns it
        // as the fallback.
        infoByType.put(UNKNOWN, new ArtifactInfo(null, null, null));
    }

    /**
     * Stores the attributes of a particular UpdateArtifactType
     */
    public static class ArtifactInfo
    {
        private String filename;

        private String updateScript;

        private String descriptiveName;

        /**
         * Creates an ArtifactInfo object for an UpdateArtifactType
         *
         * @param filename - File name for the UpdateArtifactType (Ex. dalnonex.ear)
         * @param updateScript - Name of the script that updates the UpdateArtifactType (Ex. begin_deploy_ear_and_restart.sh)
         * @param descriptiveName - The shortest, human-friendly name for the UpdateArtifactType (Ex. dalnonex.ear filetype == CloudTest)
         */
        public ArtifactInfo(String filename, String updateScript, String descriptiveName)
        {
            this.filename = filename;
            this.updateScript = updateScript;
            this.descriptiveName = descriptiveName;
        }

        /**
         * Gets the filename for the UpdateArtifactType defined by this ArtifactInfo object
         *
         * @return - Returns the filename
         */
        public String getFilename()
        {
            return this.filename;
        }

        /**
         * Gets the update script for the UpdateArtifactType defined by this ArtifactInfo object
         *
         * @return - Returns the update script
         */
        public String getUpdateScript()
        {
            return this.updateScript;
        }

        /**
         * Gets the name for the UpdateArtifactType defined by this ArtifactInfo object
         *
         * @return - Returns the name
         */
        public String getDescriptiveName()
        {
            return this.descriptiveName;
        }
    }

    /** Main Constructor for the enum. */
    UpdateArtifactType(String typeName) {
        this.typeName = typeName;
    }

    /**
     * Retrieves a value that identifies this update artifact type.
     *
     * @return The type identification string.
     */
    public String ArtifactType() {
        return typeName;
    }

    public static UpdateArtifactType determineTypeFromUrl(String url)
    {
        for (Map.Entry<UpdateArtifactType, ArtifactInfo> entry : infoByType.entrySet())
        {
            // Returns the UpdateArtifactType to which this specific
            // ArtifactInfo object belongs to.
            String filename = entry.getValue().getFilename();
            if (filename != null && url.contains(filename))
                return entry.getKey();
        }

        return UpdateArtifactType.UNKNOWN;
    }

    /**
     * Create an enum object from a string that specifies its name.
     *
     * @param value - String value of an enum name.
     * @return The enumeration value of that name.
     */
    public static UpdateArtifactType fromString(String value) {
        // Case-sensitive. An unmatched name throws IllegalArgumentException and null throws
        // NullPointerException.
        return Enum.valueOf(UpdateArtifactType.class, value);
    }

    /**
     * Pulls the filename for the specified UpdateArtifactType from the infoByType collection
     *
     * @return - Filename for the specified UpdateArtifactType
     */
    public String getFilename()
    {
        // Never null for a declared constant, since the static block gives each one an entry.
        return UpdateArtifactType.infoByType.get(this).getFilename();
    }

    /**
     * Pulls the update script for the specified UpdateArtifactType from the infoByType collection
     *
     * @return - Name of the update script for the specified UpdateArtifactType
     */
    public String getUpdateScript()
    {
        return UpdateArtifactType.infoByType.get(this).getUpdateScript();
    }

    /**
     * Pulls the descriptive name for the specified UpdateArtifactType from the infoByType collection
     *
     * @return - Descriptive name of the specified UpdateArtifactType
     */
    public String getDescriptiveName()
    {
        return UpdateArtifactType.infoByType.get(this).getDescriptiveName();
    }
}
