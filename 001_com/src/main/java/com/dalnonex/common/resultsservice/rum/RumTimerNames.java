package com.dalnonex.common.resultsservice.rum;

import java.util.HashMap;
import java.util.Map;

/**
 * Specifies a set of names for RUM timers and maps the stable and custom timer names
 * to their numerical indexes.
 */
public class RumTimerNames {
    // Regular timers
    // ---------------------------------------------------------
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

    public static final String LAT = "lat";
    public static final String LAT_ERR = "lat_err";
    public static final String BEFORE_DNS="before_dns";
    public static final String DNS="dns";
    public static final String TCP="tcp";
    public static final String SSL="ssl";

    public static final String RENDER_START = "renderStart";
    public static final String DOM_READY = "domReady";
    public static final String DOM_LOAD = "domLoad";

    // ---------------------------------------------------------
    public static final String TIMER_DONE = "t_done";
    public static final String TIMER_PAGE = "t_page";
    public static final String TIMER_RESP = "t_resp";
    public static final String TIMER_OTHER = "t_other";
    public static final String TIMER_LOAD = "t_load";
    public static final String TIMER_PRERENDER = "t_prerender";
    public static final String TIMER_POSTRENDER = "t_postrender";
    public static final String LOADED = "loaded";

    // ---------------------------------------------------------
    public static final String CUSTOM = "custom";
    public static final String CMET_PREFIX = "cmet.";

    // These are the array names of the stable timers (regular default RUM timers)
    public static final String[] TIMER_NAMES = new String[]{
            DNS,
            TCP,
            SSL,
            TIMER_RESP,
            TIMER_PAGE,
            DOM_LOAD,
            DOM_READY
    };

    public static final short TIMER_NAMES_COUNT = (short) TIMER_NAMES.length;
    public static final short CUSTOM_TIMER_COUNT = 10;
    /**
     * 7 stable names plus 10 custom timers gives 17 entries.
     */
    public static final short MAP_CAPACITY = (short) (TIMER_NAMES_COUNT + CUSTOM_TIMER_COUNT);  // Regular names, custom timers
    public static final short CUSTOM_METRIC_COUNT = 10;

    // Private hash map which is used to determine the numerical index of a timer
    private static final Map<String, Integer> TIMER_INDEX = buildTimerIndex();

    private static Map<String, Integer> buildTimerIndex() {

        Map<String, Integer> map = new HashMap<String, Integer>(MAP_CAPACITY);

        // Build up the existing ones
        for (int i = 0; i < TIMER_NAMES_COUNT; i++) map.put(TIMER_NAMES[i], i);

        // Build up the custom timers
        for (int i = 0; i < CUSTOM_TIMER_COUNT; i++) map.put(CUSTOM + i, TIMER_NAMES_COUNT + i);

        return map;
    }

    /**
     * Returns the index of the timer providing the timer is known and declared by this class.
     *
     * @param name the name of the timer.
     * @return the index of the timer.
     * @throws IllegalArgumentException if the timer name is not known.
     */
    public static int timerIndexOf(String name) {
        // Lookup is exact and case-sensitive. Null, "custom10" and "cmet." names all throw.
        if (TIMER_INDEX.containsKey(name)) {
            return (int) ((Integer) TIMER_INDEX.get(name));
        }
        throw new IllegalArgumentException("Timer " + name + " is not a valid timer name");
    }
}
