/*
 * Describes one native-action parameter, taking its display name and reference text from Localizer
 * by name, or accepting both as given.
 */
package com.dalnonex.common.uiaction.nativeaction;

import com.dalnonex.common.localization.Localizer;

public class NativeParamInfo {

	private String name;
	private String displayName;
	private String documentation;

	public NativeParamInfo(String name) {
		this.name = name;
		this.displayName = Localizer.getLocalizedString("Concerto", "BrowserAction.ParamName"
				+ "." + this.name);
		String doc = Localizer.getLocalizedString("BrowserActionReference", "BrowserAction"
				+ ".Param." + this.name);
		// Text that still contains its own lookup key counts as no documentation, so an empty
		// string is stored instead.
		if (doc.indexOf("BrowserAction" + ".Param." + this.name) != -1) {
			doc = "";
		}
		this.documentation = doc;
	}

	// Sets display name and documentation directly; the name stays unset.
	public NativeParamInfo(String name, String documentation) {
		this.displayName = name;
		this.documentation = documentation;
	}

	public String getName() {
		return name;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getDocumentation() {
		return documentation;
	}

}
