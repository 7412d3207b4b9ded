/*
 * Collects beacon parameter names as constants and maps timer names to dense indices. The seven
 * predefined timers take indices 0 to 6 in TIMER_NAMES order, and custom0 to custom9 take 7 to 16.
 * timerIndex looks a name up in that map and rejects any other name.
 */
package com.dalnonex.common.resultsservice.rum;

import java.util.HashMap;
import java.util.Map;

/**
 * Central store for the names of various beacon parameters
 */
public class RumTimerNames {
    public static final String TIMER_DONE = "t_done";
    public static final String TIMER_PAGE = "t_page";
    public static final String TIMER_RESP = "t_resp";
    public static final String TIMER_OTHER = "t_other";
    public static final String TIMER_LOAD = "t_load";
    public static final String TIMER_PRERENDER = "t_prerender";
    public static final String TIMER_POSTRENDER = "t_postrender";

    public static final String RT_TSTART = "rt.tstart";

    public static final String NT_DNS_START = "nt_dns_st";
    public static final String NT_DNS_END = "nt_dns_end";
    public static final String NT_CON_START = "nt_con_st";
    public static final String NT_CON_END = "nt_con_end";
    public static final String NT_SSL_START = "nt_ssl_st";
    public static final String NT_RES_START = "nt_res_st";
    public static final String NT_DOM_LOADING = "nt_domloading";
    public static final String NT_DOM_COMPLETE = "nt_domcomp";
    public static final String NT_FIRST_PAINT = "nt_first_paint";
    public static final String NT_LOAD_END = "nt_load_end";

    public static final String LATENCY = "lat";
    public static final String LATENCY_ERR = "lat_err";
    public static final String BEFORE_DNS = "before_dns";

    public static final String DNS = "dns";
    public static final String TCP = "tcp";
    public static final String SSL = "ssl";
    public static final String RENDER_START = "renderStart";
    public static final String DOM_READY = "domReady";
    public static final String DOM_LOAD = "domLoad";
    public static final String LOADED = "loaded";

    public static final String CUSTOM = "custom";
    public static final String CUSTOM_METRIC_PREFIX = "cmet.";

    /**
     * Order here fixes each timer's index, so reordering or inserting names shifts every later
     * index and every custom timer's index.
     */
    public static final String[] TIMER_NAMES = {"dns", "tcp", "ssl", "t_resp", "t_page", "domLoad", "domReady"};

    public static final short TIMER_NAME_COUNT = (short) TIMER_NAMES.length;
    public static final short CUSTOM_TIMER_COUNT = 10;
    public static final short MAP_CAPACITY = (short) (TIMER_NAME_COUNT + CUSTOM_TIMER_COUNT);
    public static final short CUSTOM_METRIC_COUNT = 10;


    /**
     * This field is declared after the array and counts it reads. TIMER_NAME_COUNT is not a
     * compile-time constant. If this line moved above it, buildTimerIndex would see
     * TIMER_NAME_COUNT as 0, skip the predefined names and index custom0 as 0.
     */
    private static final Map<String, Integer> TIMER_INDEX = buildTimerIndex(); /* maps a timer name to its index */

    private static Map<String, Integer> buildTimerIndex() {
        final Map<String, Integer> map = new HashMap<String, Integer>(MAP_CAPACITY);
        for (int i = 0; i < TIMER_NAME_COUNT; ++i) {
            map.put(TIMER_NAMES[i], i);
        }

        //custom 0 -> 9 are added to the map
        for (int i = 0; i < CUSTOM_TIMER_COUNT; i++)    {
            // Keys are built as custom followed by the number, so custom3 maps to 7 + 3 = 10.
            map.put(CUSTOM + i, TIMER_NAME_COUNT+i);
        }
        return map;
    }

    /**
     * Unknown names, including null, throw IllegalArgumentException rather than returning a
     * sentinel. For example, domReady gives 6.
     */
    public static int timerIndex(String timerName) {
        if (TIMER_INDEX.containsKey(timerName)) {
            return TIMER_INDEX.get(timerName);
        }
        throw new IllegalArgumentException("Timer " + timerName + " is not a valid timer name");
    }
}
