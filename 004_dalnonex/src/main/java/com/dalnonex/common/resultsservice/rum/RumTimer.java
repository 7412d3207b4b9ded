/*
 * Holds the string names of timing values and timestamps, and maps the eight standard timers plus
 * ten numbered custom timers to dense indexes 0 to 17. The map is built once at class load from
 * the order of STANDARD_TIMERS, followed by custom0 to custom9. getTimerIndex looks a name up in
 * that map and rejects any name outside it.
 */
package com.dalnonex.common.resultsservice.rum;

import java.util.HashMap;
import java.util.Map;

public class RumTimer {
	public static final String T_DONE = "t_done";
	public static final String T_PAGE_TIME = "t_page";
	public static final String TIME_RESPONSE_FB = "t_resp";
	public static final String ADDITIONAL_TIMERS_LIST = "t_other";
	public static final String TIME_PRERENDER_LOAD = "t_load";
	public static final String TIME_PRERENDER_PREFETCH_TO_PAGE_DISPLAY = "t_prerender";
	public static final String TIME_PRERENDER_POSTRENDER_TO_PAGE_DISPLAY = "t_postrender";
	public static final String TS_RT_TSTART = "rt.tstart";
	public static final String TS_RT_BOOMERANG_LOAD_START = "rt.blstart";
	public static final String TS_RT_BOOMERANG_START = "rt.bstart";
	public static final String TS_RT_SESSION_START = "rt.ss";
	public static final String TS_RT_END = "rt.end";
	public static final String TS_DNS_START = "nt_dns_st";
	public static final String TS_DNS_END = "nt_dns_end";
	public static final String TS_CONN_START = "nt_con_st";
	public static final String TS_CONN_END = "nt_con_end";
	public static final String TS_SSL_START = "nt_ssl_st";
	public static final String TS_RESPONSE_START = "nt_res_st";
	public static final String TS_RESPONSE_END = "nt_res_end";
	public static final String TS_REQUEST_START = "nt_req_st";
	public static final String TS_DOM_LOADING = "nt_domloading";
	public static final String TS_DOM_COMPLETE = "nt_domcomp";
	public static final String TS_FIRST_PAINT = "nt_first_paint";
	public static final String TS_LOAD_START = "nt_load_st";
	public static final String TS_LOAD_END = "nt_load_end";
	public static final String TS_UNLOAD_START = "nt_unload_st";
	public static final String TS_UNLOAD_END = "nt_unload_end";
	public static final String TS_FETCH_START = "nt_fet_st";
	public static final String TS_DOMCONT_START = "nt_domcontloaded_st";
	public static final String TS_DOMCONT_END = "nt_domcontloaded_end";
	public static final String TS_DOMINT = "nt_domint";
	public static final String TS_NAV_ST = "nt_nav_st";
	public static final String TS_RED_START = "nt_red_st";
	public static final String TS_RED_END = "nt_red_end";
	
	public static final String TIME_LATENCY = "lat";
	public static final String TIME_LATENCY_ERR = "lat_err";
	public static final String TIME_BEFORE_DNS = "before_dns";
	public static final String TIME_DNS = "dns";
	public static final String TIME_TCP = "tcp";
	public static final String TIME_SSL = "ssl";

	public static final String TIME_RENDER_START = "renderStart";
	public static final String TIME_DOM_LOADING = "domLoad";
	public static final String TIME_DOM_READY = "domReady";
	public static final String TIME_PAGE_LOADED = "loaded";
	
	public static final String TIME_BOOMERANG_LOAD_START = "boomr_ld";
	public static final String TIME_BOOMERANG_LATENCY = "boomr_lat";
	public static final String TIME_NAV_START_TO_BOOMERANG = "navSt_to_boomr";
	public static final String TIME_FIRST_BYTE_TO_BOOMERANG = "fb_to_boomr";
	public static final String TIME_BOOMERANG_TO_PAGE_END = "boomr_to_end";
	
	public static final String CUSTOM_TIMER_PREFIX = "custom";
	public static final String CUSTOM_METRIC_PREFIX = "cmet.";
	public static final String CUSTOM_DIMENSION_PREFIX = "cdim.";

	/**
	 * Position in this array is the timer's index, so reordering it renumbers every standard
	 * timer: dns is 0 and t_done is 7.
	 */
	public static final String[] STANDARD_TIMERS = {
		TIME_DNS,
		TIME_TCP,
		TIME_SSL,
		TIME_RESPONSE_FB,
		T_PAGE_TIME,
		TIME_DOM_LOADING,
		TIME_DOM_READY,
		T_DONE
	};
	// the custom timer names are simply "custom" followed by an index
	public static final short NSTANDARD_TIMERS = (short) STANDARD_TIMERS.length;
	/**
	 * Custom timers take the indexes right after the standard ones.
	 */
	public static final short NCUSTOM_TIMERS = 10;
	/**
	 * 8 standard + 10 custom = 18.
	 */
	public static final short NTIMERS = (short) (NSTANDARD_TIMERS + NCUSTOM_TIMERS);
	public static final short NMETRICS = 10;
	/**
	 * Declared after STANDARD_TIMERS and the counts because static initializers run in textual
	 * order; placed above them, the init would see the array unset and the derived counts as zero.
	 */
	private static final Map<String, Integer>	timerNames	= initializeTimerNames();

	// Maps each standard and custom timer name to its index
	private static Map<String, Integer> initializeTimerNames() {
		// Sized to NTIMERS since exactly that many names go in.
		Map<String, Integer> map = new HashMap<String, Integer>(NTIMERS);
		for (int i = 0; i < NSTANDARD_TIMERS; i++) {
			map.put(STANDARD_TIMERS[i], i);
		}
		// Initialize custom timers
		for (int i = 0; i < NCUSTOM_TIMERS; i++) {
			// custom0 maps to 8 and custom9 to 17.
			map.put(CUSTOM_TIMER_PREFIX + i, NSTANDARD_TIMERS + i);
		}
		return map;
	}
	// Returns the integer index corresponding to the timer name
	public static int getTimerIndex(String key) {
		// E.g. "tcp" gives 1 and "custom3" gives 8 + 3 = 11.
		if (timerNames.containsKey(key)) {
			return timerNames.get(key);
		}
		// Any name not in the map, including "custom10" or a timestamp name such as "rt.end", is
		// rejected here.
		throw new IllegalArgumentException("Timer " + key + " is not a valid timer name");
	}
}
