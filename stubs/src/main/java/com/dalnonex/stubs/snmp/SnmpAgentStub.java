/*
 * Stand-in for an SNMP v2c network device (an agent answering MIB-II). It serves the system group
 * and the ifTable of this machine, read from /proc/net/dev and /sys/class/net at each request, over
 * UDP on loopback, for GET, GETNEXT and GETBULK. Only snmp4j core is used.
 */
package com.dalnonex.stubs.snmp;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.mp.StatusInformation;
import org.snmp4j.smi.Counter32;
import org.snmp4j.smi.Gauge32;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.Null;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

public final class SnmpAgentStub implements CommandResponder
{
    private static final String SYSTEM = "1.3.6.1.2.1.1.";
    private static final String IF_ENTRY = "1.3.6.1.2.1.2.2.1.";

    private final String community;
    private final String location;
    private DefaultUdpTransportMapping transport;
    private Snmp snmp;

    public SnmpAgentStub(String community, String location)
    {
        this.community = community;
        this.location = location;
    }

    /** Starts listening on a free loopback UDP port and returns the port. */
    public int start() throws IOException
    {
        transport = new DefaultUdpTransportMapping(new UdpAddress(InetAddress.getLoopbackAddress(), 0));
        snmp = new Snmp(transport);
        snmp.addCommandResponder(this);
        snmp.listen();
        return transport.getListenAddress().getPort();
    }

    public void stop() throws IOException
    {
        snmp.close();
    }

    @Override
    public void processPdu(CommandResponderEvent event)
    {
        PDU request = event.getPDU();
        if (request == null || !community.equals(new String(event.getSecurityName(), StandardCharsets.US_ASCII)))
            return;

        TreeMap<OID, Variable> mib;
        try
        {
            mib = readMib();
        }
        catch (IOException e)
        {
            // A failed read leaves the request unanswered, where an agent answers with an error
            // status.
            return;
        }

        PDU response = new PDU();
        response.setType(PDU.RESPONSE);
        response.setRequestID(request.getRequestID());
        List<? extends VariableBinding> bindings = request.getVariableBindings();

        if (request.getType() == PDU.GET)
        {
            for (VariableBinding b : bindings)
            {
                Variable v = mib.get(b.getOid());
                // noSuchObject is given even where an agent would give noSuchInstance, for an
                // object that is known but whose instance is not.
                response.add(new VariableBinding(b.getOid(), v == null ? Null.noSuchObject : v));
            }
        }
        else if (request.getType() == PDU.GETNEXT)
        {
            for (VariableBinding b : bindings)
                response.add(next(mib, b.getOid()));
        }
        else if (request.getType() == PDU.GETBULK)
        {
            int nonRepeaters = Math.max(0, Math.min(request.getNonRepeaters(), bindings.size()));
            for (int i = 0; i < nonRepeaters; i++)
                response.add(next(mib, bindings.get(i).getOid()));
            OID[] cursors = new OID[bindings.size() - nonRepeaters];
            for (int i = 0; i < cursors.length; i++)
                cursors[i] = bindings.get(nonRepeaters + i).getOid();
            // At least one repetition is made, even for max-repetitions of 0, which in SNMP asks
            // for none.
            for (int r = 0; r < Math.max(1, request.getMaxRepetitions()) && cursors.length > 0; r++)
            {
                for (int i = 0; i < cursors.length; i++)
                {
                    VariableBinding vb = next(mib, cursors[i]);
                    cursors[i] = vb.getOid();
                    response.add(vb);
                }
            }
        }
        else
        {
            // A SET gets no answer here, unlike an agent, which answers it with an error status.
            return;
        }

        try
        {
            event.getMessageDispatcher().returnResponsePdu(event.getMessageProcessingModel(),
                    event.getSecurityModel(), event.getSecurityName(), event.getSecurityLevel(),
                    response, event.getMaxSizeResponsePDU(), event.getStateReference(),
                    new StatusInformation());
            event.setProcessed(true);
        }
        catch (Exception e)
        {
            // The manager times out, as with a real device that drops a request.
        }
    }

    private static VariableBinding next(TreeMap<OID, Variable> mib, OID oid)
    {
        Map.Entry<OID, Variable> e = mib.higherEntry(oid);
        return e == null ? new VariableBinding(oid, Null.endOfMibView) : new VariableBinding(e.getKey(), e.getValue());
    }

    /** The system group and one ifTable row per interface of /proc/net/dev, in order. */
    private TreeMap<OID, Variable> readMib() throws IOException
    {
        TreeMap<OID, Variable> mib = new TreeMap<OID, Variable>();
        // sysUpTime, sysContact and sysServices are not served, unlike a MIB-II agent.
        mib.put(new OID(SYSTEM + "1.0"), new OctetString(System.getProperty("os.name") + " " + System.getProperty("os.version")));
        mib.put(new OID(SYSTEM + "2.0"), new OID("1.3.6.1.4.1.8072.3.2.10"));
        mib.put(new OID(SYSTEM + "5.0"), new OctetString(InetAddress.getLocalHost().getHostName()));
        mib.put(new OID(SYSTEM + "6.0"), new OctetString(location));

        List<String> lines = Files.readAllLines(Paths.get("/proc/net/dev"));
        int index = 0;
        for (String line : lines.subList(2, lines.size()))
        {
            int colon = line.indexOf(':');
            String name = line.substring(0, colon).trim();
            String[] c = line.substring(colon + 1).trim().split("\\s+");
            Path sys = Paths.get("/sys/class/net", name);
            String mac = read(sys.resolve("address"), "00:00:00:00:00:00");
            int type = "772".equals(read(sys.resolve("type"), "")) ? 24 : 6;
            long speed = Math.max(0, Long.parseLong(read(sys.resolve("speed"), "0").replace("-1", "0"))) * 1000000L;
            index++;
            // Only some ifEntry columns are filled, so ifAdminStatus and ifOperStatus, which an
            // agent gives, are missing from walks.
            put(mib, 1, index, new Integer32(index));
            put(mib, 2, index, new OctetString(name));
            put(mib, 3, index, new Integer32(type));
            put(mib, 4, index, new Integer32(Integer.parseInt(read(sys.resolve("mtu"), "0"))));
            put(mib, 5, index, new Gauge32(Math.min(speed, 4294967295L)));
            put(mib, 6, index, OctetString.fromHexString(mac, ':'));
            put(mib, 10, index, new Counter32(Long.parseLong(c[0]) & 0xFFFFFFFFL));
            put(mib, 13, index, new Counter32(Long.parseLong(c[3]) & 0xFFFFFFFFL));
            put(mib, 14, index, new Counter32(Long.parseLong(c[2]) & 0xFFFFFFFFL));
            put(mib, 16, index, new Counter32(Long.parseLong(c[8]) & 0xFFFFFFFFL));
            put(mib, 19, index, new Counter32(Long.parseLong(c[11]) & 0xFFFFFFFFL));
            put(mib, 20, index, new Counter32(Long.parseLong(c[10]) & 0xFFFFFFFFL));
            put(mib, 21, index, new Gauge32(0));
        }
        return mib;
    }

    private static void put(Map<OID, Variable> mib, int column, int index, Variable value)
    {
        mib.put(new OID(IF_ENTRY + column + "." + index), value);
    }

    private static String read(Path file, String fallback)
    {
        try
        {
            return new String(Files.readAllBytes(file), StandardCharsets.US_ASCII).trim();
        }
        catch (IOException e)
        {
            return fallback;
        }
    }
}
