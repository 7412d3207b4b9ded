package com.dalnonex.common.core.data.diff;

/**
 * An enumeration of the types of changes that can explain the difference between old and new data. The enumeration includes descriptive strings to further describe the meaning of the change.
 */
public enum ChangeType
{
    /** An unknown or undefined change. */
    Unknown("Unknown"),
    /** A change indicating that the matching data has not been changed between old and new data. */
    Noop("Noop"),
    /**
     * A change indicating that the indicated data is being inserted between old and new data.
     */
    Insert("Insert"),
    /** A change indicating that the indicated data is being updated (replaced in-place) in the new data. */
    Update("Update"),
    /**
     * A change indicating that the indicated data is being removed from the new data.
     */
    Delete("Delete"),
    /**
     * A change indicating that the indicated data is being moved between old and new data.
     */
    Move("Move");

    /**
     * Creates a new enumeration instance.
     *
     * @param d The descriptive string to associate with this enumeration value.
     */
    ChangeType(String d)
    {
        // Enum constants are single shared instances, so this value is shared by every user of the
        // constant.
        setDescriptive(d);
    }

    /**
     * Gets the descriptive string associated with this enumeration value.
     *
     * @return The descriptive string.
     */
    public String getDescriptive()
    {
        return descriptive;
    }

    /**
     * Sets the descriptive string associated with this enumeration value.
     *
     * @param d The descriptive string.
     */
    public void setDescriptive(String d)
    {
        // Changing the description affects every holder of this constant for the life of the class
        // loader, and also changes what toString returns.
        descriptive = d;
    }

    /**
     * Returns the descriptive string associated with this enumeration value.
     *
     * @return The descriptive string.
     */
    @Override
    public String toString()
    {
        // Returns the description rather than the constant name, so the output follows any change
        // made through setDescriptive.
        return descriptive;
    }

    /**
     * The string describing the value and meaning of this enumator value.
     */
    private String descriptive;
}
