/*
 * Defines the parameter-name strings for timers and timestamps, and maps each timer name to a
 * fixed slot index. The seven standard timers take indices from their order in STANDARD_TIMERS,
 * and custom0 to custom9 follow them; getTimerIndex resolves a name against that map.
 */
package com.dalnonex.common.resultsservice.rum;

import java.util.HashMap;
import java.util.Map;

public class RumTimer
{
	public static final String T_DONE                                   = "t_done";
	public static final String T_PAGE_TIME                              = "t_page";
	public static final String TIME_RESPONSE_FB                         = "t_resp";
	public static final String ADDITIONAL_TIMERS_LIST                   = "t_other";
	public static final String TIME_PRERENDER_LOAD                      = "t_load"; //page_load_time
	public static final String TIME_PRERENDER_PREFETCH_TO_PAGE_DISPLAY  = "t_prerender"; //chrome_time_to_first_visible
	public static final String TIME_PRERENDER_POSTRENDER_TO_PAGE_DISPLAY= "t_postrender"; //chrome_time_from_first_visible_to_onload

	public static final String TS_RT_TSTART                             = "rt.tstart";
	public static final String TS_DNS_START                             = "nt_dns_st";
	public static final String TS_DNS_END                               = "nt_dns_end";
	public static final String TS_CONN_START                            = "nt_con_st";
	public static final String TS_CONN_END                              = "nt_con_end";
	public static final String TS_SSL_START                             = "nt_ssl_st";
	public static final String TS_RESPONSE_START                        = "nt_res_st";
	public static final String TS_DOM_LOADING                           = "nt_domloading";
	public static final String TS_DOM_COMPLETE                          = "nt_domcomp";
	public static final String TS_FIRST_PAINT                           = "nt_first_paint";
	public static final String TS_LOAD_END                              = "nt_load_end";

	public static final String TIME_LATENCY                             = "lat";
	public static final String TIME_LATENCY_ERR                         = "lat_err";
	public static final String TIME_BEFORE_DNS                          = "before_dns";
	public static final String TIME_DNS                                 = "dns";
	public static final String TIME_TCP                                 = "tcp";
	public static final String TIME_SSL                                 = "ssl";
	public static final String TIME_RENDER_START                        = "renderStart";
	public static final String TIME_DOM_READY                           = "domReady";
	public static final String TIME_DOM_LOADING                         = "domLoad";
	public static final String TIME_PAGE_LOADED                         = "loaded";

	public static final String CUSTOM_TIMER_PREFIX                      = "custom";
	public static final String CUSTOM_METRIC_PREFIX                     = "cmet.";

	/**
	 * The order here fixes the indices: dns is 0, tcp 1, ssl 2, t_resp 3, t_page 4, domLoad 5 and
	 * domReady 6, so reordering changes every index.
	 */
	public static final String[] STANDARD_TIMERS = {
		TIME_DNS,
		TIME_TCP,
		TIME_SSL,
		TIME_RESPONSE_FB,
		T_PAGE_TIME,
		TIME_DOM_LOADING,
		TIME_DOM_READY
	};

	/**
	 * Seven, which is also the first custom index.
	 */
	public static final short NSTANDARD_TIMERS = (short)STANDARD_TIMERS.length;
	// Number of custom timer slots (custom0 .. custom9), indexed after the standard timers.
	public static final short NCUSTOM_TIMERS = 10;
	/**
	 * 17 slots in all: standard indices 0 to 6 and custom indices 7 to 16.
	 */
	public static final short NTIMERS = (short)(RumTimer.NSTANDARD_TIMERS + NCUSTOM_TIMERS);
	public static final short NMETRICS = 10;

	private static final Map<String, Integer> timerNames = initializeTimerNames();

	private static Map<String, Integer> initializeTimerNames()
	{
		// NTIMERS is only a capacity hint; the map holds exactly these 17 names.
		Map<String, Integer> timers = new HashMap<String, Integer>(NTIMERS);
		for (int i = 0; i < NSTANDARD_TIMERS; ++i)
			timers.put(STANDARD_TIMERS [i], i);
		for (int i = 0; i < NCUSTOM_TIMERS; ++i)
			timers.put(CUSTOM_TIMER_PREFIX + i, NSTANDARD_TIMERS + i);

		return timers;
	}

	/**
	 * Returns the slot for a name, so custom3 gives 7 + 3 = 10 and t_resp gives 3. Any other name,
	 * including t_done and null, throws IllegalArgumentException.
	 */
	public static int getTimerIndex(String name)
	{
		if (timerNames.containsKey(name))
			return timerNames.get(name);

		throw new IllegalArgumentException("Timer " + name + " is not a valid timer name");
	}
}
