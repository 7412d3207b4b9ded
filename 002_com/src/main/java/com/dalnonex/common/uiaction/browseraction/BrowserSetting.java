/*
 * Fixed set of browser settings, each with a code string and a parameter count, looked up by code
 * through a map built once when the enum loads. The static block fills that map from the ordered
 * list, so list() keeps declaration order while getCodes follows HashMap order and getSortedCodes
 * gives alphabetical order.
 */
package com.dalnonex.common.uiaction.browseraction;

import com.dalnonex.common.uiaction.UiAction;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public enum BrowserSetting implements UiAction {
	SET_WAITTIMEOUT("setTimeout", 1), SET_NATIVEXPATHOK(
			"allowNativeXpath", 1), SET_MOUSESPEED("setMouseSpeed", 1);

	private static final List<BrowserSetting> values = Collections
			.unmodifiableList(Arrays.asList(new BrowserSetting[] { SET_WAITTIMEOUT,
					SET_NATIVEXPATHOK, SET_MOUSESPEED }));;
	private static final Map<String, BrowserSetting> codeMap = new HashMap<String, BrowserSetting>();
	private String documentation;
	private int parameterCount;

	static {
		// Static fields and blocks run in textual order, so this loop must stay below codeMap's
		// initialiser or the map would still be null here.
		for (BrowserSetting currentEnum : values) {
			codeMap.put(currentEnum.getCode(), currentEnum);
		}
	}

	private String code;

	private BrowserSetting(String code, int parameterCount) {
		this.code = code;
		this.documentation = "";
		this.parameterCount = parameterCount;
	}

	@Override
	public String getCode() {
		return this.code;
	}

	@Override
	public int getParameterCount() {
		return this.parameterCount;
	}

	public String getDocumentation() {
		return this.documentation;
	}

	public static List<BrowserSetting> list() {
		return BrowserSetting.values;
	}

	public static boolean exists(String code) {
		return BrowserSetting.codeMap.containsKey(code);
	}

	public static BrowserSetting get(String code) {
		// Returns null for an unknown code, so callers may check exists first.
		return BrowserSetting.codeMap.get(code);
	}

	public static String[] getCodes() {
		Set<String> keys = BrowserSetting.codeMap.keySet();
		// The array is sized from the map so toArray fills it exactly; element order is whatever
		// the HashMap yields.
		return keys.toArray(new String[BrowserSetting.codeMap.size()]);
	}

	public static String[] getSortedCodes() {
		String[] codes = BrowserSetting.getCodes();
		Arrays.sort(codes);
		return codes;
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
