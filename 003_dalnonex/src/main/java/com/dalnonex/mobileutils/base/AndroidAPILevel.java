package com.dalnonex.mobileutils.base;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * Declaration order matters: the last constant is what getLatestSupportedAPI returns, and the
 * weights rank names in getMaxAPILevelNameFromAPILevelNameArray.
 */
public enum AndroidAPILevel {
  ANDROID_API_10 ("10", 0),
  ANDROID_API_11 ("11", 1 ),
  ANDROID_API_12 ("12", 1),
  ANDROID_API_13 ("13", 2),
  ANDROID_API_14 ("14", 3),
  ANDROID_API_15 ("15", 4),
  ANDROID_API_16 ("16", 5),
  ANDROID_API_17 ("17", 6),
  ANDROID_API_18 ("18", 7),
  ANDROID_API_19 ("19", 8),
  ANDROID_API_20 ("20", 9),
  ANDROID_API_L ("L", 10),
  ANDROID_AP_21 ("21", 11),
  ANDROID_AP_22 ("22", 12);
  
  private String apiName;
  private int apiLevelWeight; // for getting the largest common API level we support out of an array

  AndroidAPILevel(String entryName,  int entryAPILevelWeight) {
    this.apiName = entryName;
    this.apiLevelWeight = entryAPILevelWeight;
  }
  
  //This is used to return the latest api level we support; the last declared entry is the latest
  public static String getLatestSupportedAPI(){
	  AndroidAPILevel[] androidAPILevelArray = AndroidAPILevel.values();
	  return androidAPILevelArray[androidAPILevelArray.length - 1].apiName;
  }
  
  public static Map<String, AndroidAPILevel> supportedAPIs = new HashMap<String, AndroidAPILevel>();
  /**
   * This is removing the prefix and finding the greatest common android api support
   * @param apiVersionNameList
   * @param prefixToRemove
   * @return
   */
  public static String getMaxAPILevelNameFromAPILevelNameArray (String[] apiVersionNameList, String prefixToRemove) {
	  
	  if (supportedAPIs.size() == 0) {
		  EnumSet<AndroidAPILevel> allAPILevelIndexMaps = EnumSet.allOf(AndroidAPILevel.class);
		  for (AndroidAPILevel entry: allAPILevelIndexMaps) {
			  supportedAPIs.put(entry.apiName, entry);
		  }
	  }
	  
	  int currentMaxAPILevelWeight = -1;
	  AndroidAPILevel returnVal = null;
	  
	  for (String apiVersionName: apiVersionNameList){
		  int targetEntryAPILevelWeight = -1;
		  // prefixToRemove is a regular expression and every match is removed, e.g. "android-19"
		  // and "android-L" with "android-" give "19" and "L", and "L" wins (weight 10 over 8).
		  String targetName = apiVersionName.replaceAll(prefixToRemove, "");
		  if (supportedAPIs.containsKey(targetName)) {
			  targetEntryAPILevelWeight = supportedAPIs.get(targetName).apiLevelWeight;
		  }
		  
		  // Strict comparison: of equal weights, such as "11" and "12", the first seen wins.
		  // Unknown names keep weight -1 and never win, so an empty or all-unknown list returns
		  // null.
		  if (targetEntryAPILevelWeight > currentMaxAPILevelWeight) {
			  currentMaxAPILevelWeight = targetEntryAPILevelWeight;
			  returnVal = supportedAPIs.get(targetName);
		  }
	  }
	
	  if (currentMaxAPILevelWeight == -1) {
		  return null;
	  }
	  else {
		  return returnVal.apiName;
	  }
  }
  

}
