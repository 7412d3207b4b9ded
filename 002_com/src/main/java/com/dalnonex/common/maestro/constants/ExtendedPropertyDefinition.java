package com.dalnonex.common.maestro.constants;

/**
 * 
 * This interface adds additional functionality for properties on top of
 * {@link PropertyDefinition}.
 * 
 *
 */
public interface ExtendedPropertyDefinition extends PropertyDefinition {
    /**
     * 
     * This returns true if the property can be retrieved even if Maestro is not in an Open state.
     * 
     * @return The state of this property : true = Can be retrieved without Open state, false = Cannot be
     *         retrieved without Open state.
     */
    public boolean isAvailableWhenNotOpen();

    /**
     * 
     * This returns true if the property can be set while Maestro is in an Open state.
     * 
     * @return The state of this property : true = Can be set while Maestro is Open, false = Cannot be set
     *         while Maestro is Open
     */
    public boolean isSettableWhileOpen();


    /**
     * 
     * This returns true if the property is supported for the target type.
     * 
     * @param targetType
     *            The target type
     * 
     * @return The state of this property : true = Supported for this target type, false = Not supported
     *         for this target type
     */
    public boolean isSupportedForTargetType(ProtocolType targetType);
}
