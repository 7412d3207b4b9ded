package com.dalnonex.common.diagnostics.network;

import com.dalnonex.common.diagnostics.DiagnosticsException;
import com.dalnonex.common.diagnostics.ServerConnection;
import com.dalnonex.common.misc.UncheckedCast;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.TransportMapping;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.GenericAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;
import org.snmp4j.util.DefaultPDUFactory;
import org.snmp4j.util.TableEvent;
import org.snmp4j.util.TableUtils;

/**
 * Queries a device with SNMP v2c, authenticating with the community string alone. Every query
 * needs connect() first, since target, transport and snmp are created there.
 */
public class SnmpMonitor
    implements ServerConnection
{
    protected Log               log = LogFactory.getLog(getClass());

    private     String                      host;
    private     int                         port;
    private     String                      username;
    private     String                      community;
    private     String                      extra;
    private     CommunityTarget             target;
    private     TransportMapping            transport;
    private     Snmp                        snmp;


    /**
     * Each delta call blocks for about a second, so this loop prints roughly once per second.
     */
    public static void main(    String      args[])
        throws Exception
    {
        SnmpMonitor     mon;

        mon = new SnmpMonitor("192.168.3.32", 161, null, "public", null);

        mon.connect();

        try
        {
            System.out.println(mon.getDemographics());

            for (;;)
            {
                System.out.println(mon.getBytesReceivedDelta());
            }
        }
        finally
        {
            mon.disconnect();
        }
    }


    public SnmpMonitor( String      host,
                        int         port,
                        String      username,
                        String      community,
                        String      extra)
    {
        this.host = host;
        this.port = port;
        this.username = username;
        this.community = community;
        this.extra = extra;
    }

    /**
     *  Returns the host name that this instance connects to.
     */
    @Override
    public String getHost()
    {
        return host;
    }

    /**
     *  Returns the SNMP port number.
     */
    public int getPort()
    {
        return port;
    }

    /**
     *  Returns the user name.
     */
    public String getUsername()
    {
        return username;
    }

    /**
     *  Gets the SNMP community string.
     */
    public String getCommunity()
    {
        return community;
    }

    /**
     *  Returns the extra data.  This is not used for SNMP
     *  queries.
     */
    public String getExtra()
    {
        return extra;
    }


    /**
     *  Establishes a connection to the SNMP server.
     */
    @Override
    public void connect()
        throws IOException
    {
        Address                         address;
        OctetString                     comm;

        // The address takes the form "udp:host/port", for example "udp:localhost/161".
        address = GenericAddress.parse("udp:" + host + "/" + port);
        comm = new OctetString(community);

        target = new CommunityTarget(address, comm);
        target.setVersion(SnmpConstants.version2c);
        // The timeout is in milliseconds, so each request waits up to five seconds for an answer.
        target.setTimeout(5000);

        transport = new DefaultUdpTransportMapping();
        snmp = new Snmp(transport);

        log.debug("Establishing SNMP connection to " + host);
        boolean     connected = false;
        try
        {
            // listen() must run before the first send, or the UDP transport never picks up replies.
            snmp.listen();

            String      objectIdOid = "1.3.6.1.2.1.1.2.0", objectId;

            //  Run a query for the system object ID to check that
            //  the connection works.
            objectId = getStringValue(objectIdOid);
            log.debug("Retrieved SNMP object ID: " + objectId);
            connected = true;
        }
        finally
        {
            if (!connected)
                snmp.close();
        }
    }

    /**
     *  Disconnects from the SNMP server.
     */
    @Override
    public void disconnect()
        throws IOException
    {
        log.debug("Disconnecting from " + host);
        // Closing the Snmp session also closes the transport it listens on.
        snmp.close();
    }

    /**
     *  Returns the demographics.
     */
    @Override
    public NetworkDeviceDemographics getDemographics()
        throws IOException
    {
        // Name, description and location are required; any missing value throws
        // UnexpectedResponse.
        String              name;
        String              nameOid = "1.3.6.1.2.1.1.5.0", descr;
        String              descrOid = "1.3.6.1.2.1.1.1.0", location;
        String              locationOid = "1.3.6.1.2.1.1.6.0";
        List<TableEvent>    rows;
        NetworkInterface2[] interfaces;


        name = getStringValue(nameOid);

        descr = getStringValue(descrOid);

        location = getStringValue(locationOid);


        //  Grab the table of interfaces.
        {
            String              ifDescrOid = "1.3.6.1.2.1.2.2.1.2";
            String              ifTypeOid = "1.3.6.1.2.1.2.2.1.3";
            String              ifMtuOid = "1.3.6.1.2.1.2.2.1.4";
            String              ifSpeedOid = "1.3.6.1.2.1.2.2.1.5";
            String              ifPhysAddressOid = "1.3.6.1.2.1.2.2.1.6";
            TableUtils          utils = new TableUtils(snmp, new DefaultPDUFactory());

            // getTable walks the five columns together, so each TableEvent is one interface with
            // its columns in the order of this array, which the index reads below rely on.
            rows = UncheckedCast.list(utils.getTable(  target,
                                    new OID[] {
                                        new OID(ifDescrOid),
                                        new OID(ifTypeOid),
                                        new OID(ifMtuOid),
                                        new OID(ifSpeedOid),
                                        new OID(ifPhysAddressOid)
                                    },
                                    null,
                                    null));
        }

        {
            List<NetworkInterface2>             ifaces;

            ifaces = new ArrayList<NetworkInterface2>();

            for (   TableEvent      e   : rows)
            {
                VariableBinding[]       data;
                String                  ifDescr, ifType, physAddress;
                int                     mtu;
                long                    speed;

                data = e.getColumns();
                // A row with any other number of columns aborts the whole call instead of being
                // skipped.
                if (data == null || data.length != 5)
                    throw new DiagnosticsException("DiagnosticsException.UnexpectedResponse");

                ifDescr = getTextValue(data[0], "1.3.6.1.2.1.2.2.1.2", false);
                // ifType arrives as a decimal string; fromValue maps any unlisted number to
                // UNKNOWN.
                ifType = getTextValue(data[1], "1.3.6.1.2.1.2.2.1.3", false);
                // MTU and speed are not required, so missing values become 0.
                mtu = getIntValue(data[2], "1.3.6.1.2.1.2.2.1.4", false);
                speed = getLongValue(data[3], "1.3.6.1.2.1.2.2.1.5", false);
                physAddress = getTextValue(data[4], "1.3.6.1.2.1.2.2.1.6", false);

                ifaces.add(new NetworkInterface2(
                                            ifDescr, mtu, speed,
                                            physAddress,
                                            NetworkInterfaceType.fromValue(ifType)));
            }

            interfaces = ifaces.toArray(new NetworkInterface2[ifaces.size()]);
        }


        return new NetworkDeviceDemographics(name, descr, location, interfaces);
    }

    /**
     *  Gets the delta of the count of the total bytes received on all network interfaces.
     */
    public long getBytesReceivedDelta()
        throws IOException
    {
        String          oid = "1.3.6.1.2.1.2.2.1.10";
        long            before, after, delta;

        before = sumColumn(oid);

        try
        {
            Thread.sleep(1000);
        }
        catch (InterruptedException x)
        {
            Thread.currentThread().interrupt();
            throw new InterruptedIOException();
        }

        after = sumColumn(oid);

        delta = after - before;
        if (delta < 0)
        {
            log.warn(   "Negative network bytes received count!  First sample is " + before +
                        ", second sample is " + after);
            return 0;
        }

        return delta;
    }

    /**
     *  Gets the delta of the count of the total bytes sent on all network interfaces.
     */
    public long getBytesSentDelta()
        throws IOException
    {
        String          oid = "1.3.6.1.2.1.2.2.1.16";
        long            before, after, delta;

        before = sumColumn(oid);

        try
        {
            Thread.sleep(1000);
        }
        catch (InterruptedException x)
        {
            Thread.currentThread().interrupt();
            throw new InterruptedIOException();
        }

        after = sumColumn(oid);

        delta = after - before;
        if (delta < 0)
        {
            log.warn(   "Negative network bytes sent count!  First sample is " + before +
                        ", second sample is " + after);
            return 0;
        }

        return delta;
    }

    /**
     *  Gets the delta of the count of the total inbound packets that contained errors.
     */
    public long getErrorsReceivedDelta()
        throws IOException
    {
        String          oid = "1.3.6.1.2.1.2.2.1.14";
        long            before, after, delta;

        before = sumColumn(oid);

        try
        {
            Thread.sleep(1000);
        }
        catch (InterruptedException x)
        {
            Thread.currentThread().interrupt();
            throw new InterruptedIOException();
        }

        after = sumColumn(oid);

        delta = after - before;
        if (delta < 0)
        {
            log.warn(   "Negative error packets received count!  First sample is " + before +
                        ", second sample is " + after);
            return 0;
        }

        return delta;
    }

    /**
     *  Gets the delta of the count of the total outbound packets that contained errors.
     */
    public long getErrorsSentDelta()
        throws IOException
    {
        String          oid = "1.3.6.1.2.1.2.2.1.20";
        long            before, after, delta;

        before = sumColumn(oid);

        try
        {
            Thread.sleep(1000);
        }
        catch (InterruptedException x)
        {
            Thread.currentThread().interrupt();
            throw new InterruptedIOException();
        }

        after = sumColumn(oid);

        delta = after - before;
        if (delta < 0)
        {
            log.warn(   "Negative error packets sent count!  First sample is " + before +
                        ", second sample is " + after);
            return 0;
        }

        return delta;
    }

    /**
     *  Gets the delta of the count of the total number of inbound packets
     *  that were discarded even though no errors were detected.
     */
    public long getDiscardedInDelta()
        throws IOException
    {
        String          oid = "1.3.6.1.2.1.2.2.1.13";
        long            before, after, delta;

        before = sumColumn(oid);

        try
        {
            Thread.sleep(1000);
        }
        catch (InterruptedException x)
        {
            Thread.currentThread().interrupt();
            throw new InterruptedIOException();
        }

        after = sumColumn(oid);

        delta = after - before;
        if (delta < 0)
        {
            log.warn(   "Negative discarded inbound packets count!  First sample is " + before +
                        ", second sample is " + after);
            return 0;
        }

        return delta;
    }

    /**
     *  Gets the delta of the count of the total number of outbound packets
     *  that were discarded even though no errors were detected.
     */
    public long getDiscardedOutDelta()
        throws IOException
    {
        String          oid = "1.3.6.1.2.1.2.2.1.19";
        long            before, after, delta;

        before = sumColumn(oid);

        try
        {
            Thread.sleep(1000);
        }
        catch (InterruptedException x)
        {
            Thread.currentThread().interrupt();
            throw new InterruptedIOException();
        }

        after = sumColumn(oid);

        delta = after - before;
        if (delta < 0)
        {
            log.warn(   "Negative discarded outbound packets count!  First sample is " + before +
                        ", second sample is " + after);
            return 0;
        }

        return delta;
    }

    /**
     *  Gets the length of the output packet queue (in packets).
     */
    public long getOutQueueLength()
        throws IOException
    {
        String          oid = "1.3.6.1.2.1.2.2.1.21";

        // This column is a current length rather than a running count, so it is summed once with
        // no delta.
        return sumColumn(oid);
    }

    /**
     *  Gets the delta of the counter at the given OID.
     */
    public long counterDelta(       String          oid)
        throws IOException
    {
        // Reads one instance OID, not a table column, so oid must include the instance suffix.
        long            before, after, delta;

        before = getCounter(oid);

        try
        {
            Thread.sleep(1000);
        }
        catch (InterruptedException x)
        {
            Thread.currentThread().interrupt();
            throw new InterruptedIOException();
        }

        after = getCounter(oid);

        delta = after - before;
        if (delta < 0)
        {
            log.warn("Negative counter (" + oid + " )!  First sample is " + before + ", second sample is " + after);
            return 0;
        }

        return delta;
    }

    /**
     *  Gets the counter.  Throws an exception if the value is not numeric.
     */
    public long getCounter(     String          oid)
        throws java.io.IOException
    {
        // The value is required; a missing value throws UnexpectedResponse and non-numeric text
        // throws UnexpectedResponseNonNumeric.
        return getLongValue(queryOid(oid), oid, true);
    }

    /**
     *  Gets the value of a single OID as a string.  Throws an exception if
     *  no usable value is returned.
     *
     *  @param  oid     the OID, in string form (i.e., "1.2.3.4")
     *
     *  @return         the OID value
     */
    private String getStringValue(  String      oid)
        throws IOException
    {
        return getTextValue(queryOid(oid), oid, true);
    }

    private VariableBinding queryOid(   String      oid)
        throws IOException
    {
        PDU             request, response;

        if (log.isDebugEnabled())
            log.debug("Querying object " + oid + " on " + host);

        request = new PDU();
        request.setType(PDU.GET);
        request.add(new VariableBinding(new OID(oid)));

        // The send waits for the reply; a null response means nothing came back within the target
        // timeout.
        response = snmp.send(request, target, transport).getResponse();

        //  Sometimes the response is null -- this usually means that we timed out.
        if (response == null)
            throw new DiagnosticsException("DiagnosticsException.ConnectFailureTimedOut", host);

        // A non-zero error status is logged and rejected; getTextValue also rejects a binding whose
        // variable holds an exception value.
        if (response.getErrorStatus() != PDU.noError)
        {
            log.error("SNMP error code " + response.getErrorStatus() + " (\"" + response.getErrorStatusText() + "\")");

            throw new DiagnosticsException("DiagnosticsException.UnexpectedResponse");
        }

        // Only one binding was requested, so index 0 is the answer.
        return response.get(0);
    }

    /**
     *  Sums up all of the integer values found in a column of a table.
     */
    private long sumColumn(          String          oid)
        throws IOException
    {
        TableUtils              utils = new TableUtils(snmp, new DefaultPDUFactory());
        List<TableEvent>        rows;
        long                    count;

        rows = UncheckedCast.list(utils.getTable(    target, new OID[] {
                                                        new OID(oid)
                                                    },
                                                    null,
                                                    null));

        if (log.isDebugEnabled())
            log.debug("Found " + rows.size() + " entries matching OID " + oid + " on " + host);

        count = 0;

        for (   TableEvent      row     : rows)
        {
            if (row.isError())
                throw new DiagnosticsException("DiagnosticsException.UnexpectedResponse");

            //  A row without columns has no values; skip it.
            if (row.getColumns() == null)
            {
                log.debug("Found entry with no values; ignoring.");
                continue;
            }

            // Each row contributes its one column; a missing value adds 0, so rows of 100, missing
            // and 250 sum to 350. Non-numeric text throws.
            count += getLongValue(row.getColumns()[0], oid, false);
        }

        return count;
    }

    /**
     *  Gets the value of the binding as a string.  If there is no usable value,
     *  returns null, or throws an exception if the value is required.
     */
    private String getTextValue(    VariableBinding     binding,
                                    String              oid,
                                    boolean             required)
    {
        String      value;

        value = null;

        if (binding != null)
        {
            // Exception values such as noSuchObject are logged and treated as missing, not
            // returned as text.
            if (binding.isException())
            {
                log.error("SNMP exception code " + binding.getSyntax() + " for OID " + oid);
            }
            else if (binding.getVariable() != null)
            {
                if (binding.getVariable().isException())
                {
                    log.error(  "SNMP exception code " + binding.getVariable().getSyntax() +
                                " for OID " + oid);
                }
                else
                {
                    value = binding.getVariable().toString();
                }
            }
        }

        if (value == null)
        {
            if (required)
                throw new DiagnosticsException("DiagnosticsException.UnexpectedResponse");
            else
                return null;
        }

        return value;
    }

    /**
     *  Gets the first OID value in the response.  If the result is not valid, returns 0.
     *  If the value is not numeric, throws an exception.
     */
    private int getIntValue(    VariableBinding     binding,
                                String              oid,
                                boolean             required)
    {
        String      value;

        value = getTextValue(binding, oid, required);

        if (value == null)
            return 0;

        try
        {
            // Numbers outside int range also fail here and are reported as non-numeric.
            return Integer.parseInt(value);
        }
        catch (NumberFormatException x)
        {
            throw new DiagnosticsException("DiagnosticsException.UnexpectedResponseNonNumeric", value);
        }
    }

    /**
     *  Gets the first OID value in the response.  If the result is not valid, returns 0.
     *  If the value is not numeric, throws an exception.
     */
    private long getLongValue(      VariableBinding     binding,
                                    String              oid,
                                    boolean             required)
    {
        String      value;

        value = getTextValue(binding, oid, required);

        if (value == null)
            return 0;

        try
        {
            // Numbers above Long.MAX_VALUE also fail here and are reported as non-numeric.
            return Long.parseLong(value);
        }
        catch (NumberFormatException x)
        {
            throw new DiagnosticsException("DiagnosticsException.UnexpectedResponseNonNumeric", value);
        }
    }
}
