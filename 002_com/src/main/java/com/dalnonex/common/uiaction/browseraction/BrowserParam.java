/*
 * Holds one browser-action parameter, taking its display name and reference text from Localizer by
 * id, and finds locator positions in a parameter list.
 */
package com.dalnonex.common.uiaction.browseraction;

import com.dalnonex.common.localization.Localizer;
import com.dalnonex.common.uiaction.ParamInfo;

import java.util.ArrayList;
import java.util.List;

public class BrowserParam extends ParamInfo {

	public BrowserParam(String id) {
		super(id);

		this.name = Localizer.getLocalizedString("Concerto", "BrowserAction.ParamName"
				+ "." + this.id);
		String doc = Localizer.getLocalizedString("BrowserActionReference", "BrowserAction"
				+ ".Param." + this.id);
		// Text that still contains its own lookup key counts as no reference text, so the
		// description is left empty.
		if (doc.indexOf("BrowserAction" + ".Param." + this.id) != -1) {
			doc = "";
		}
		this.description = doc;
	}

	public BrowserParam(String name, String description) {
		super(name, description);
	}

	/**
	 * Returns the positions whose id contains "locator" in any letter case, e.g. ids
	 * WindowLocator, Timeout give [0]; a null array gives an empty array, and no match gives [-1].
	 */
	public static Integer[] getLocatorIndexes(BrowserParam[] params) {
		if (params == null) {
			return new Integer[0];
		} else {
			List<Integer> indexes = new ArrayList<Integer>();
			for (int i = 0; i < params.length; i++) {
				if (params[i].getId().toLowerCase().contains("locator")) {
					indexes.add(Integer.valueOf(i));
				}
			}
			if (indexes.size() == 0) {
				indexes.add(Integer.valueOf(-1));
			}
			return indexes.toArray(new Integer[indexes.size()]);
		}
	}
}
