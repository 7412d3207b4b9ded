/*
 * Builds wait-action parameters for the XML writer. It takes the display name and description from
 * keys under "AppAction.", and uses an empty description when the lookup returns its own key.
 */
package com.dalnonex.common.uiaction.appaction;

import com.dalnonex.common.localization.Localizer;
import com.dalnonex.common.uiaction.ActionXmlWriter;

public class WaitParam extends ActionXmlWriter {

	public WaitParam(String name) {
		super(name);
		this.displayName = Localizer.getLocalizedString("AppAction.ParamName." + this.name);
		String result = Localizer.getLocalizedString("AppAction.Param." + this.name);
		// an unresolved key comes back containing itself
		if (result.indexOf("AppAction.Param." + this.name) != -1)  result = "";
		this.description = result;
	}
	
	/**
	 * Takes the display name as given and does no localized lookup, so the description stays as
	 * the superclass leaves it.
	 */
	public WaitParam(String getName, String getDisplayName) {
		super(getName, getDisplayName);
	}
}
