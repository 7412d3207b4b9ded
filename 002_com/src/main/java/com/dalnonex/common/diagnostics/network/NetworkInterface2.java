package com.dalnonex.common.diagnostics.network;

/**
 *  Contains basic information about a single network interface
 *  on a machine.
 *
 *  @see NetworkDeviceDemographics
 */
public final class NetworkInterface2
{
    /**
     * Has no setters; each instance holds one row of the SNMP interface table.
     */
    private String              name;
    private int                 mtu;
    /**
     * Bits per second; SnmpMonitor stores 0 when the device gives no value.
     */
    private long                speed;
    private String              details;
    private NetworkInterfaceType type;

    public NetworkInterface2(       String                  name,
                                    int                     mtu,
                                    long                    speed,
                                    String                  details,
                                    NetworkInterfaceType    type)
    {
        this.name = name;
        this.mtu = mtu;
        this.speed = speed;
        this.details = details;
        this.type = type;
    }

    /**
     *  Returns the interface name.
     */
    public String getName()
    {
        return name;
    }

    /**
     *  Returns the MTU, in bytes.
     */
    public int getMtu()
    {
        return mtu;
    }

    /**
     *  Returns the connection speed, in bits/second.
     */
    public long getSpeed()
    {
        return speed;
    }

    /**
     *  Returns detailed information about this interface.
     *  On many network devices, this field contains the
     *  hardware address.
     */
    public String getDetails()
    {
        return details;
    }

    /**
     *  Get the interface type.
     */
    public NetworkInterfaceType getType()
    {
        return type;
    }

    /**
     *  Generates a String representation of this
     *  network interface.
     */
    @Override
    public String toString()
    {
        StringBuilder       s;

        s = new StringBuilder();

        s.append(name);
        s.append(" (");
        // type must not be null here; SnmpMonitor always supplies one through fromValue.
        s.append(type.getDescription());
        // Details are left out when null or empty, giving for example "lo (Loopback), speed:
        // 10000000 bps, MTU: 16436".
        if (details != null && details.length() > 0)
            s.append(", " + details);
        s.append("), speed: ");
        s.append(speed);
        s.append(" bps, MTU: ");
        s.append(mtu);

        return s.toString();
    }
}
