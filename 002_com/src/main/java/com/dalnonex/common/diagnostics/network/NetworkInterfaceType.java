package com.dalnonex.common.diagnostics.network;

/**
 *  Describes the possible types of a network interface, based on the IANA
 *  list of assigned numbers.
 *
 *  @see NetworkInterface2
 */
public enum NetworkInterfaceType
{
    /**
     * Each number is the IANA ifType that SNMP devices report, and fromValue matches on it.
     */
    ETHERNET                (6, "Ethernet"),
    LOOPBACK                (24, "Loopback"),
    PROPRIETARY_VIRTUAL     (53, "Proprietary Virtual"),
    IEEE80211               (71, "802.11"),
    LINK_AGGREGATE          (161, "Link Aggregate"),
    BRIDGE                  (209, "Bridge"),

    /**
     * UNKNOWN holds 1, so a reported type 1 maps here as well as any unlisted number.
     */
    UNKNOWN                 (1, "Unrecognized");


    private     int             value;
    private     String          description;


    /**
     *  Returns an enumerated NetworkInterfaceType that corresponds
     *  to the given integer value. If the value does not yield a
     *  specific type, returns {@link #UNKNOWN}.
     *
     *  @param  value       the integer value, as a string
     */
    public static NetworkInterfaceType fromValue(   String      value)
    {
        // Text that is null or not a decimal integer throws NumberFormatException instead of
        // returning UNKNOWN.
        return fromValue(Integer.parseInt(value));
    }

    /**
     *  Returns an enumerated NetworkInterfaceType that corresponds
     *  to the given integer value. If the value does not yield a
     *  specific type, returns {@link #UNKNOWN}.
     *
     *  @param  value       the integer value
     */
    public static NetworkInterfaceType fromValue(   int     value)
    {
        // The values are distinct, so at most one constant can match.
        for (  NetworkInterfaceType t   : values())
        {
            if (t.value == value)
                return t;
        }

        return UNKNOWN;
    }

    private NetworkInterfaceType(           int     value,
                                            String  description)
    {
        this.value = value;
        this.description = description;
    }

    /**
     *  Returns the integer value of this element.
     */
    public int getValue()
    {
        return value;
    }

    /**
     *  Returns a description that may be presented to the user.
     */
    public String getDescription()
    {
        return description;
    }
}
