/*
 * Enumerates the browser wait commands, pairing each code with a parameter count, parameter
 * descriptors and Localizer lookups for its wait name, built-in name and reference text. A static
 * map from code to constant backs exists and get, and the fixed values list sets the order in
 * which both writeCommands methods emit XML. Each wait can write itself as a Command element
 * wrapping a Wait element, optionally listing its parameter keys, or be passed to UiActionXml
 * instead. Command names such as waitForPopUp are mapped back to constants separately from the
 * codes.
 */
package com.dalnonex.common.uiaction.browseraction;

import com.dalnonex.common.localization.Localizer;
import com.dalnonex.common.uiaction.UiActionXml;
import com.dalnonex.common.uiaction.WaitAction;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.stream.XMLStreamWriter;

public enum BrowserWait implements WaitAction {
	/**
	 * Each parameter count matches the length of the array getParamInfo builds for that constant,
	 * e.g. WAIT_FOR_POPUP has 2 and gets WindowLocator and Timeout.
	 */
	WAIT_FOR_PAGE_CONDITION("wait-ForCondition", 2, null,
			null), WAIT_FOR_FRAME_TO_LOAD("wait-ForFrameToLoad",
			2, null, null), WAIT_FOR_PAGE_TO_LOAD(
			"wait-ForPageToLoad", 0, null, null), WAIT_FOR_POPUP(
			"wait-ForPopUp", 2, null,
			null), WAIT_FOR_TIME_DELAY("wait-forTimeDelay",
			1, null, null);

	/**
	 * WAIT_FOR_TIME_DELAY comes before WAIT_FOR_POPUP here, unlike the declaration order, so
	 * list() and both writeCommands methods follow this order.
	 */
	private static final List<BrowserWait> values = Collections.unmodifiableList(Arrays
			.asList(new BrowserWait[] { WAIT_FOR_PAGE_CONDITION, WAIT_FOR_FRAME_TO_LOAD,
					WAIT_FOR_PAGE_TO_LOAD, WAIT_FOR_TIME_DELAY, WAIT_FOR_POPUP }));;
	private static final Map<String, BrowserWait> codeMap = new HashMap<String, BrowserWait>();
	private int parameterCount;
	private String accessorDescription;
	private String accessorPublicName;

	static {
		// Must run after codeMap is initialised above, or the map would be null.
		for (BrowserWait currentEnum : values) {
			codeMap.put(currentEnum.getCode(), currentEnum);
		}
	}

	private String code;

	private BrowserWait(String code, int parameterCount, String accessorPublicName,
			String accessorDescriptionKey) {
		this.code = code;
		this.parameterCount = parameterCount;
		this.accessorPublicName = accessorPublicName;
		// The description is looked up only when a public name is given; every constant here
		// passes null, so it stays null.
		if (this.accessorPublicName != null) {
			this.accessorDescription = Localizer.getLocalizedString("Common",
					accessorDescriptionKey);
		}
	}

	@Override
	public String getCode() {
		return this.code;
	}

	public static List<BrowserWait> list() {
		return BrowserWait.values;
	}

	public static boolean exists(String code) {
		return BrowserWait.codeMap.containsKey(code);
	}

	public static BrowserWait get(String code) {
		return BrowserWait.codeMap.get(code);
	}

	public static String[] getCodes() {
		Set<String> keys = BrowserWait.codeMap.keySet();
		return keys.toArray(new String[BrowserWait.codeMap.size()]);
	}

	@Override
	public int getParameterCount() {
		return parameterCount;
	}

	@Override
	public String getAccessorPublicName() {
		return accessorPublicName;
	}

	@Override
	public String getAccessorDescription() {
		return accessorDescription;
	}

	public static String[] getSortedCodes() {
		String[] codes = BrowserWait.getCodes();
		Arrays.sort(codes);
		return codes;
	}

	public String getSeleniumCommandName() {
		return getWaitName();
	}

	@Override
	public String getWaitName() {
		return Localizer.getLocalizedString("Concerto", "BrowserAction.WaitName" + "."
				+ code);
	}

	@Override
	public String getBuiltInWaitName() {
		return Localizer.getLocalizedString("Concerto", "BrowserAction.BuiltInWaitName"
				+ "." + code);
	}

	@Override
	public String getReference() {
		return Localizer.getLocalizedString("BrowserActionReference",
				"BrowserAction.Reference.Wait" + "." + code);
	}

	/**
	 * Returns localisation keys rather than translated text, e.g. WAIT_FOR_POPUP yields
	 * BrowserAction.ParamName.WindowLocator and BrowserAction.ParamName.Timeout, and
	 * WAIT_FOR_PAGE_TO_LOAD yields an empty array.
	 */
	public String[] getWaitParams() {
		BrowserParam[] params = getParamInfo();
		if (params != null) {
			String[] ids = new String[params.length];
			for (int i = 0; i < ids.length; i++) {
				ids[i] = "BrowserAction.ParamName" + "." + params[i].getId();
			}
			return ids;
		}
		return null;

	}

	/**
	 * Only WAIT_FOR_POPUP has a locator parameter and gives [0]; every other constant, including
	 * the one with no parameters, gives [-1].
	 */
	public Integer[] getLocatorIndex() {
		return BrowserParam.getLocatorIndexes(getParamInfo());
	}

	@Override
	public BrowserParam[] getParamInfo() {
		// A new array is built on each call, so a caller changing the result does not affect later
		// calls.
		switch (this) {
		case WAIT_FOR_PAGE_CONDITION:
			return new BrowserParam[] { new BrowserParam("Script"),
					new BrowserParam("Timeout") };
		case WAIT_FOR_FRAME_TO_LOAD:
			return new BrowserParam[] { new BrowserParam("FrameAddress"),
					new BrowserParam("Timeout") };
		case WAIT_FOR_PAGE_TO_LOAD:
			return new BrowserParam[0];
		case WAIT_FOR_POPUP:
			return new BrowserParam[] {
					new BrowserParam("WindowLocator"),
					new BrowserParam("Timeout") };
		case WAIT_FOR_TIME_DELAY:
			return new BrowserParam[] { new BrowserParam(
					"TimeDelayInterval") };
		default:
			return null;
		}
	}

	public void writeCommandXml(XMLStreamWriter writer, boolean includeParams)
			throws Exception {
		writer.writeStartElement("Command");
		writer.writeAttribute("name", code);
		writer.writeStartElement("Wait");
		// The inner name is the localised wait name, while the outer Command name is the raw code.
		writer.writeAttribute("name", getWaitName());

		if (includeParams) {
			String[] paramIDs = getWaitParams();
			if (paramIDs != null) {
				for (int i = 0; i < paramIDs.length; i++) {
					writer.writeStartElement("Param");
					writer.writeCharacters(paramIDs[i]);
					writer.writeEndElement();
				}
			}
		}

		// Closes Wait first and then Command, matching the two start elements above.
		writer.writeEndElement();
		writer.writeEndElement();
	}

	// Static method to write the complete command library
	public static void writeCommands(XMLStreamWriter writer, boolean includeParams)
			throws Exception {
		for (BrowserWait wait : BrowserWait.values) {
			wait.writeCommandXml(writer, includeParams);
		}
	}

	public static void writeCommands(XMLStreamWriter writer) throws Exception {
		for (BrowserWait wait : BrowserWait.values) {
			UiActionXml.writeWaitCommand(writer, wait, wait.code);
		}
	}

	/**
	 * These names differ from the codes (waitForPopUp versus wait-ForPopUp), so get cannot resolve
	 * them; a null command throws NullPointerException and an unknown one gives null.
	 */
	public static BrowserWait getBrowserActionOutputForCommand(String command) {
		if (command.equals("waitForPageCondition")) {
			return WAIT_FOR_PAGE_CONDITION;
		} else if (command.equals("waitForFrameToLoad")) {
			return WAIT_FOR_FRAME_TO_LOAD;
		} else if (command.equals("waitForPageToLoad")) {
			return WAIT_FOR_PAGE_TO_LOAD;
		} else if (command.equals("waitForPopUp")) {
			return WAIT_FOR_POPUP;
		} else if (command.equals("waitForTimeDelay")) {
			return WAIT_FOR_TIME_DELAY;
		} else {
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
}
