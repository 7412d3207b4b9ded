package com.dalnonex.common.locator;

import com.dalnonex.common.localization.Localizer;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Enum for Location Strategies.
 */
public enum LocationStrategy {
	
	/** Location Strategy for SmartClient. */
	SMART_CLIENT("smartClient", new String [][] {
		{
			"",
			"if (inWindow.isc && inWindow.isc.AutoTest) {" +
				"return inWindow.isc.AutoTest.getElement(locator.replace('isc=',''))" +
			"} else {" +
				"if (inWindow.isc) {" +
					"throw \""+Localizer.getLocalizedString("Conductor.StrategyError.SmartClient.MissingIntegration")+"\"" +
				"} " +
				"else {" +
					"throw \""+Localizer.getLocalizedString("Conductor.StrategyError.SmartClient.NotInstalled") +
				"\"}}"
		}
	}),

	/** Location Strategy for Oracle. */
	ORACLE("oracle", new String [][] {
		
	}),

	/** Location Strategy for DOJO. */
	DOJO("dojo", new String [][] {
		
	});
	
	/** The code for this strategy. */
	private String code;
	
	/**
	 * Static variable for re-usable list of LocationStrategy's.
	 * Use the list method to reference this. 
	 */
	private static final List<LocationStrategy> strategyList = Collections
		.unmodifiableList(Arrays.asList(new LocationStrategy [] {SMART_CLIENT, DOJO}));
	
	/**
	 * Index for codes.
	 */
	private static final Map<String, LocationStrategy> codeIndex;
	
	static {
		codeIndex = new HashMap<String, LocationStrategy>();
		for (LocationStrategy strategy : strategyList) {
			codeIndex.put(strategy.getCode(), strategy);
		}
	}
	
	/** The location strategy functions. */
	private String [][] locationStrategies = null;
	
	/**
	 * Private enum constructor.
	 * @param code
	 * @param locationStrategies
	 */
	private LocationStrategy(String code, String [][] locationStrategies) {
		this.code = code;
		this.locationStrategies = locationStrategies;
	}
	
	/**
	 * Returns the location strategies.
	 * @return locationStrategies
	 */
	public String [][] getLocationStrategies() {
		return locationStrategies;
	}
	
	/**
	 * Get code for this LocationStrategy.
	 * @return The code.
	 */
	public String getCode() {
		return this.code;
	}
	
	/**
	 * @return A list of LocationStrategy elements.
	 */
	public static List<LocationStrategy> list() {
		return strategyList;
	}
	
	/**
	 * @param code The code to test the existence of.
	 * @return true if there exists a LocationStrategy with the given code, false otherwise.
	 */
	public static boolean exists(String code) {
		return codeIndex.containsKey(code);
	}
	
	/**
	 * @param code The code to return the LocationStrategy for.
	 * @return The LocationStrategy for the given code.
	 */
	public static LocationStrategy get(String code) {
		return codeIndex.get(code);
	}
	
	/**
	 * @return An array containing all the location strategy codes.
	 */
	public static String [] getCodes() {
		return codeIndex.keySet().toArray(new String [codeIndex.size()]);
	}
	
	/**
	 * @return An array containing all the location strategy codes, but sorted.
	 */
	public static String[] getSortedCodes() {
		String temp[] = getCodes();
		Arrays.sort(temp);
		return temp;
	}
	
}
