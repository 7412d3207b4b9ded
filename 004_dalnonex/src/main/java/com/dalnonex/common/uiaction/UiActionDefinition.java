package com.dalnonex.common.uiaction;

/**
 * Defines a UI action with its display names, references and parameter info.
 */
public interface UiActionDefinition extends UiActionBase {
	
	/**
	 * Returns true if the action is a boolean UiAction.
	 * 
	 * @return boolean value of true or false
	 */
	boolean isBoolean();
	
	String getDisplayName(int type, boolean negative);
	
	String getReference(int type, boolean negative);

	/**
	 * UiActionXml passes its KIND_* values as type, and writeValidationsWithParamMode passes its
	 * optionalParamsOnly flag as optional.
	 */
	ActionXmlWriter[] getParamInfo(int type, boolean optional);

	ActionXmlWriter[] getParamInfo(int type);

	String getBuiltInValidationName();

	String getAccessorPublicName();

	String getAccessorDescription();

	String getNegativeWaitDisplayName();

	String getWaitDisplayName();

	String getNegativeVerifyDisplayName();

	String getVerifyDisplayName();

	String getOutputDisplayName();

	String getPropSetDisplayName();
}
