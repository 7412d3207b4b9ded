package com.dalnonex.common.uiaction.appaction;

import com.dalnonex.common.localization.Localizer;
import com.dalnonex.common.uiaction.UiAction2;
import com.dalnonex.common.uiaction.UiActionXml;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.stream.XMLStreamWriter;

/**
 * Type-safe enumeration of wait actions.
 */
public enum WaitAction implements UiAction2 {
	WAIT_FOR_CONDITION("wait-ForCondition", 2, null, null),
	WAIT_FOR_TIME_DELAY("wait-forTimeDelay", 1, null, null),
	WAIT_FOR_VIEW_CHANGE("wait-forViewChange", 0, null, null),
	WAIT_FOR_ANIMATION_END("wait-forAnimationEnd", 0, null, null),
	WAIT_FOR_ALERT_DISMISSED("wait-forAlertDismissed", 0, null, null),
	WAIT_FOR_WEB_PAGE_TO_LOAD("wait-forWebPageToLoad", 0, null, null);

	/**
	 * WAIT_FOR_CONDITION is left out, so list(), the lookups and writeCommands never expose it.
	 * This order is the output order of writeCommands.
	 */
	private static final List<WaitAction> PUBLIC_WAITS = Collections.unmodifiableList(Arrays.asList(
			WAIT_FOR_TIME_DELAY,
			WAIT_FOR_VIEW_CHANGE,
			WAIT_FOR_ALERT_DISMISSED,
			WAIT_FOR_WEB_PAGE_TO_LOAD,
			WAIT_FOR_ANIMATION_END
	));

	/**
	 * Only public waits are registered, so exists("wait-ForCondition") is false. The map is filled
	 * in the static block, which runs after all constants are built, so constructors must not use
	 * it.
	 */
	private static final Map<String, WaitAction> BY_CODE = new HashMap<String, WaitAction>();

	private String code;
	private int parameterCount;
	private String accessorPublicName;
	private String accessorDescription;

	static {
		for (WaitAction action : PUBLIC_WAITS)
			BY_CODE.put(action.getCode(), action);
	}

	WaitAction(String code, int parameterCount, String accessorPublicName, String accessorDescriptionKey) {
		this.code = code;
		this.parameterCount = parameterCount;
		this.accessorPublicName = accessorPublicName;
		// Every constant passes a null public name, so accessorDescription stays null and no
		// lookup happens.
		if (this.accessorPublicName != null)
			this.accessorDescription = Localizer.getLocalizedString(accessorDescriptionKey);
	}

	public String getCode() {
		return code;
	}
	
	public static List<WaitAction> list() {
		return PUBLIC_WAITS;
	}

	public static boolean exists(String key) {
		return BY_CODE.containsKey(key);
	}

	public static WaitAction get(String key) {
		return BY_CODE.get(key);
	}

	/**
	 * HashMap order is unspecified. Use getSortedCodes where a stable order matters.
	 */
	public static String[] getCodes() {
		return BY_CODE.keySet().toArray(new String[BY_CODE.size()]);
	}
	
	public int getParameterCount() {
		return parameterCount;
	}

	public String getAccessorPublicName() {
		return accessorPublicName;
	}

	public String getAccessorDescription() {
		return accessorDescription;
	}

	public static String[] getSortedCodes() {
		String[] codes = getCodes();
		Arrays.sort(codes);
		return codes;
	}

	/**
	 * Returns the localized wait display name.
	 *
	 * @return String
	 */
	public String getWaitName() {
		return Localizer.getLocalizedString("AppAction.WaitName." + code); 
	}

	/**
	 * Returns the localized built-in wait display name.
	 *
	 * @return String
	 */
	public String getBuiltInWaitName() {
		return Localizer.getLocalizedString("AppAction.BuiltInWaitName." + code); 
	}

	/**
	 * Returns the application action reference.
	 *
	 * @return localized reference text for the wait command.
	 */
	public String getReference() {
		return Localizer.getLocalizedString("AppAction.Reference.Wait." + code); 
	}
	
	/**
	 * Returns the names of the wait parameters, or null if the action has no parameters.
	 * @return String[]
	 */
	public String[] getWaitParams() {
		WaitParam[] params = getParamInfo();
		if (params != null) {
			String[] result = new String[params.length];
			for (int i=0; i < result.length; i++) {
				// These are localization keys, not localized text, e.g.
				// "AppAction.ParamName.TimeDelayInterval".
				result[i] = "AppAction.ParamName." + params[i].getName();
			}
			return result;
		}
		return null;
	}

	/**
	 * Returns an array of WaitParam objects, or null if the action has no
	 * parameters.
	 * 
	 * @return WaitParam[]
	 */
	public WaitParam[] getParamInfo() {
		// Returns a new array each call. WAIT_FOR_CONDITION and WAIT_FOR_VIEW_CHANGE fall through
		// to null, which callers must handle. The others give empty arrays, except the time delay.
		switch (this) {
		case WAIT_FOR_TIME_DELAY: return new WaitParam[] { new WaitParam("TimeDelayInterval") };
		case WAIT_FOR_ALERT_DISMISSED: return new WaitParam[0];
		case WAIT_FOR_ANIMATION_END: return new WaitParam[0];
		case WAIT_FOR_WEB_PAGE_TO_LOAD : return new WaitParam[0];
		}
		return null;
	}
	
	public void writeCommandXml(XMLStreamWriter writer, boolean includeParamInfo) throws Exception {
		writer.writeStartElement("Command");
		writer.writeAttribute("name", code);

		writer.writeStartElement("Wait");
		writer.writeAttribute("name", getWaitName());
		if (includeParamInfo) {
			// Param elements carry the keys from getWaitParams. Actions returning null write none.
			String[] waitParams = getWaitParams();
			if (waitParams != null) {
				for (int i=0; i < waitParams.length; i++) {
					writer.writeStartElement("Param"); writer.writeCharacters(waitParams[i]); writer.writeEndElement();
				}
			}
		}
		writer.writeEndElement();

		writer.writeEndElement();
	}
	

	/**
	 * Writes the XML for all public wait actions as commands.
	 * 
	 * @param writer
	 *            XMLStreamWriter to write to
	 * 
	 * @throws Exception
	 */
	public static void writeCommands(XMLStreamWriter writer, boolean includeParamInfo) throws Exception {
		for (WaitAction action : PUBLIC_WAITS)
			action.writeCommandXml(writer, includeParamInfo);
	}

	/**
	 * Writes each public wait action as a command with its wait parameters.
	 * 
	 * @param writer
	 *            XMLStreamWriter to write to
	 * 
	 * @throws Exception
	 */
	public static void writeCommands(XMLStreamWriter writer) throws Exception {
		// Unlike the overload above, this writes parameters through ActionXmlWriter every time,
		// using the localized wait name.
		for (WaitAction uiAction : PUBLIC_WAITS)
			UiActionXml.writeWaitCommand(writer, uiAction, uiAction.code);
	}

	/**
	 * Returns the wait action that matches a given command.
	 * 
	 * @param command
	 *            String code for the command
	 * @return WaitAction or null if no wait action matches the command.
	 */
	public static WaitAction getAppActionOutputForCommand(String command) {
		// Commands use camelCase names, not the hyphenated codes. Two commands map to the time
		// delay, nothing maps to WAIT_FOR_CONDITION, and a null command throws
		// NullPointerException.
		if (command.equals("waitForTimeDelay") || command.equals("waitForVerifyScreenshotDelay"))
			return WAIT_FOR_TIME_DELAY;
		else if (command.equals("waitForViewChange"))
			return WAIT_FOR_VIEW_CHANGE;
		else if (command.equals("waitForAnimationEnd"))
			return WAIT_FOR_ANIMATION_END;
		else if (command.equals("waitForAlertDismissed"))
			return WAIT_FOR_ALERT_DISMISSED;
		else if (command.equals("waitForWebPageToLoad"))
			return WAIT_FOR_WEB_PAGE_TO_LOAD;
		else
			return null;	
	}

	@Override
	public boolean hasPostActionWait() {
		return false;
	}

	@Override
	public boolean hasPreActionWait() {
		return false;
	}
}
