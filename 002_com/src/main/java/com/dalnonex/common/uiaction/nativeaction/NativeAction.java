/*
 * Enumerates native tap and type actions with their code, parameter count and reference text, the
 * text resolved through Localizer as each constant is created. A static map keyed by code serves
 * exists and get, and the fixed values list, TAP then TYPE, sets the order of list() and
 * writeCommands. Parameter descriptors from getParamInfo are turned into localisation keys and
 * written as Param children of one Command element per action.
 */
package com.dalnonex.common.uiaction.nativeaction;

import com.dalnonex.common.localization.Localizer;
import com.dalnonex.common.uiaction.UiAction;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.stream.XMLStreamWriter;

public enum NativeAction implements UiAction {
	/**
	 * Parameter counts agree with getParamInfo: TAP has one Locator, TYPE has Locator and Value.
	 */
	TAP("tap", 1, Localizer.getLocalizedString("NativeActionReference", "NativeAction.Doc.Tap")), TYPE(
			"type", 2, Localizer.getLocalizedString("NativeActionReference",
					"NativeAction.Doc.Type"));

	private static final List<NativeAction> values = Collections
			.unmodifiableList(Arrays.asList(new NativeAction[] { TAP, TYPE }));;
	private static final Map<String, NativeAction> codeMap = new HashMap<String, NativeAction>();
	private String code;
	private String documentation;
	private int parameterCount;

	static {
		// Runs after codeMap is initialised, since static fields and blocks run in textual order.
		for (NativeAction currentEnum : values) {
			codeMap.put(currentEnum.getCode(), currentEnum);
		}
	}

	private NativeAction(String code, int parameterCount) {
		this.code = code;
		documentation = "";
		this.parameterCount = parameterCount;
	}

	private NativeAction(String code, int parameterCount, String documentation) {
		this.code = code;
		this.documentation = documentation;
		this.parameterCount = parameterCount;
	}

	@Override
	public String getCode() {
		return code;
	}

	@Override
	public int getParameterCount() {
		return parameterCount;
	}

	public String getDocumentation() {
		return documentation;
	}

	public static List<NativeAction> list() {
		return values;
	}

	public static boolean exists(String code) {
		return codeMap.containsKey(code);
	}

	public static NativeAction get(String code) {
		return codeMap.get(code);
	}

	public static String[] getCodes() {
		Set<String> keys = codeMap.keySet();
		return keys.toArray(new String[codeMap.size()]);
	}

	public static String[] getSortedCodes() {
		String[] codes = getCodes();
		Arrays.sort(codes);
		return codes;
	}

	public boolean isDeprecated() {
		return false;
	}

	/**
	 * Null and empty descriptor arrays both give null, so callers handle one no-parameters case;
	 * e.g. TYPE gives BrowserAction.ParamName.Locator and BrowserAction.ParamName.Value.
	 */
	public String[] getParamIDs() {
		NativeParamInfo[] params = getParamInfo();
		if (params == null || params.length <= 0) {
			return null;
		} else {
			String[] ids = new String[params.length];
			for (int i = 0; i < ids.length; i++) {
				ids[i] = "BrowserAction.ParamName" + "." + params[i].getName();
			}
			return ids;
		}
	}

	public NativeParamInfo[] getParamInfo() {
		switch (this) {
		case TAP:
			return new NativeParamInfo[] { new NativeParamInfo("Locator") };
		case TYPE:
			return new NativeParamInfo[] { new NativeParamInfo("Locator"),
					new NativeParamInfo("Value") };
		default:
			return null;
		}
	}

	@Override
	public boolean hasPreActionWait() {
		return false;
	}

	@Override
	public boolean hasPostActionWait() {
		return false;
	}

	/**
	 * Unlike the browser waits there is no nested Wait element: Param children sit directly in
	 * Command, and the loop is skipped when getParamIDs returns null.
	 */
	public void writeCommandXml(XMLStreamWriter writer) throws Exception {
		writer.writeStartElement("Command");
		writer.writeAttribute("name", code);

		String[] paramIDs = getParamIDs();
		if (paramIDs != null) {
			for (int i = 0; i < paramIDs.length; i++) {
				writer.writeStartElement("Param");
				writer.writeCharacters(paramIDs[i]);
				writer.writeEndElement();
			}
		}

		writer.writeEndElement();
	}

	// Static method to write all commands
	public static void writeCommands(XMLStreamWriter writer) throws Exception {
		for (NativeAction action : NativeAction.values) {
			action.writeCommandXml(writer);
		}
	}

}
