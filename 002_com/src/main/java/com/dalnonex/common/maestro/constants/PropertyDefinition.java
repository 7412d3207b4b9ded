package com.dalnonex.common.maestro.constants;

import com.dalnonex.common.maestro.webservice.MaestroItemType;
import com.dalnonex.common.maestro.webservice.MaestroPropertyContentType;
import com.dalnonex.common.maestro.webservice.MaestroPropertyValueType;

/**
 * 
 * This interface allows the processing of properties. It is extended in other interfaces.
 *
 */
public interface PropertyDefinition {
    /**
     * Callers process every property through these accessors alone. isSettable and isCommon report
     * fixed facts about a definition, not its current value.
     */
    public String getPublicName();

    public MaestroItemType getItemType();

    public MaestroPropertyValueType getValueType();

    public MaestroPropertyContentType getContentType();

    public boolean isSettable();

    public boolean isCommon();

    /**
     * 
     * This returns the description of the property.
     * 
     * @return The description of the property
     */
    public String getDescription();

    /**
     * This is the toString() for the properties.
     * 
     * @return The String value for the definition
     */
    @Override
    public String toString();
}
