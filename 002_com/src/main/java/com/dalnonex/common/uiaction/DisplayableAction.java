package com.dalnonex.common.uiaction;

/**
 * Encapsulate descriptive information about a displayable action.
 */
public interface DisplayableAction extends UiAction
{
    /**
     *
     * @return the name of the built-in validation,
     * or an empty string if there is no built-in one.
     */
    String getBuiltInValidationName();
    
    /**
     * <code>true</code> only if the action Verify is a boolean object.
     */
    boolean isBoolean();

    /**
     * Returns the name to display in the description for the action.
     *
     * @return the base name to use
     */
    String getDisplayName(int clauseType, boolean negative);
    public String getReference(int clauseType, boolean negative);

    /**
     * clauseType is one of the UiActionXml TYPE_ constants.
     */
    ParamInfo[] getParamInfo(int clauseType);

    /**
     * Accessor System.get(This)Prop()
     * @return public name of the accessor, eg: "Text", "Value"
     */
    String getAccessorPublicName();
    /**
     * Accessor System.get(This)Prop()
     * @return description of the accessor.
     */
    String getAccessorDescription();

    /**
     * These name getters may return "NOT SUPPORTED". UiActionXml then skips the matching Wait,
     * Validation or PropSet element.
     */
    String getNegativeWaitDisplayName();
    String getWaitDisplayName();

    String getNegativeVerifyDisplayName();
    String getVerifyDisplayName();

    String getOutputDisplayName();

    String getPropSetDisplayName();
}
