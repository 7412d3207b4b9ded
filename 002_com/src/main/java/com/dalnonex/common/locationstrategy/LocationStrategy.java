/*
 * Lists element location strategies, each with a code and a table of prefix and script pairs. A
 * static index maps codes to constants and supports lookup, listing and sorted code output. Only
 * SMART_CLIENT and DOJO are indexed, so ORACLE is never returned by list, get, exists or the code
 * arrays.
 */
package com.dalnonex.common.locationstrategy;

import com.dalnonex.common.localization.Localizer;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public enum LocationStrategy {
	/**
	 * The one pair is the prefix isc and a script that returns the element for the locator with
	 * isc= removed, or throws one of two localized messages looked up when the enum initializes.
	 */
	SMART_CLIENT("smartClient", new String[][]{{"isc", "if (inWindow.isc && inWindow.isc.AutoTest) {" + "return inWindow.isc.AutoTest.getElement(locator.replace('isc=',''))} " + "else {if (inWindow.isc) {throw \"" + Localizer.getLocalizedString("Conductor", "Conductor.StrategyError.SmartClient.MissingIntegration") + "\"} " + "else {throw \"" + Localizer.getLocalizedString("Conductor", "Conductor.StrategyError.SmartClient.NotInstalled") + "\"}};"}}),
	ORACLE("oracle", new String[][]{}),
	DOJO("dojo", new String[][]{}),;
	
	private static final List<LocationStrategy> strategies = Collections.unmodifiableList(
			Arrays.asList(new LocationStrategy[]{LocationStrategy.SMART_CLIENT,LocationStrategy.DOJO}));
	private static final Map<String,LocationStrategy> byCode = new HashMap<String,LocationStrategy>();
	
	private String code;
	private String[][] locationStrategies = null;
	
	static {
		// Runs after every constant exists, since enum constants are initialized before the other
		// static members.
		for (LocationStrategy c : strategies) {
			byCode.put(c.getCode(), c);
		}
	}
	
	private LocationStrategy(String code, String[][] locationStrategies) {
		this.code = code;
		this.locationStrategies = locationStrategies;
	}
	
	public String[][] getLocationStrategies() {
		return locationStrategies;
	}
	
	public String getCode() {
		return this.code;
	}
	
	public static List<LocationStrategy> list() {
		return strategies;
	}
	
	public static boolean exists(String code) {
		return byCode.containsKey(code);
	}
	
	public static LocationStrategy get(String code) {
		return byCode.get(code);
	}
	
	public static String[] getCodes() {
		// The order follows the HashMap and is unspecified; getSortedCodes gives a stable order,
		// for example dojo before smartClient.
		return byCode.keySet().toArray(new String[byCode.size()]);
	}
	
	public static String[] getSortedCodes() {
		String[] codes = getCodes();
		Arrays.sort(codes);
		return codes;
	}
}
