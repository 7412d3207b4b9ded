package com.dalnonex.common.packetprocessing;

import com.dalnonex.common.packetprocessing.PacketData.IpHeader;
import com.dalnonex.common.packetprocessing.PacketData.TcpHeader;
import com.voytechs.jnetstream.codec.Field;
import com.voytechs.jnetstream.codec.Header;
import com.voytechs.jnetstream.codec.event.DecoderEvent;
import com.voytechs.jnetstream.codec.event.DecoderHeaderEvent;
import com.voytechs.jnetstream.codec.event.DecoderListener;
import com.voytechs.jnetstream.primitive.address.IpAddress;

/**
 * Listener class used to extract network header information.
 */
public class PacketHeaderListener
        implements DecoderListener
{
    //
    // private instance variables
    //
    private IpHeader  ipHeader     = null;
    private TcpHeader tcpHeader    = null;
    private boolean   hasIpHeader  = false;
    private boolean   hasTcpHeader = false;
    private byte[]    payload      = null;
    /**
     * Byte position of the next header within the captured frame. It is 0 until reset() sets it to
     * the Ethernet header length, so reset must run before each packet, including the first.
     */
    private int       offset       = 0;
    /**
     * Name of the last decoded header other than "Data".
     */
    private String    highestProtocol;

    //
    // public methods
    //

    /**
     * Empty constructor is used to build only the IP header of each packet in memory.
     */
    public PacketHeaderListener()
    {
        super();
    }

    /**
     * Resets all field values for another packet.
     */
    public void reset()
    {
        // Must run before each packet is decoded; otherwise the fields keep the previous packet's
        // values.
        this.ipHeader = null;
        this.tcpHeader = null;
        this.hasIpHeader = false;
        this.hasTcpHeader = false;
        this.payload = null;
        this.offset = PacketData.ETHERNET_HEADER_LENGTH;
        this.highestProtocol = null;
    }

    /**
     * Implements the DecoderListener method. This method is the callback method when the decoders
     * fire events.
     *
     * @see com.voytechs.jnetstream.codec.event.DecoderListener
     */
    public void processDecoderEvent(DecoderEvent event)
    {
        // Header event
        if (event.getType().equals("_HE"))
        {
            // Only "_HE" header events are handled; other event types are ignored. Headers arrive
            // in packet order, and offset is advanced past each parsed header so the next header's
            // packetOffset is correct.
            Header header = ((DecoderHeaderEvent)event).getHeader();
            // Every header must carry a "name" value; a null here throws on equals.
            String current = (String)header.getValue("name");
            if (!current.equals("Data"))
                this.highestProtocol = current;
            // IP header
            if (current.equals("IPv4"))
            {
                ipHeader = parseIpHeader(offset, header);
                hasIpHeader = true;
                // For example, hlen 5 moves offset from 14 to 34.
                offset += ipHeader.length * 4; // NOTE: assumes header length is given in 32-bit words
            }
            else if (current.equals("TCP"))
            {
                tcpHeader = parseTcpHeader(offset, header);
                hasTcpHeader = true;
                // For example, a data offset of 8 moves offset by 32 bytes. Only IPv4 and TCP
                // headers advance offset.
                offset += tcpHeader.headerSize * 4;
            }
        }
    }

    /**
     * Methods used to extract header data from a DecoderHeaderEvent
     */
    IpHeader parseIpHeader(int offset, Header header)
    {
        // Each cast fixes the boxed type the decoder must supply for that field; any other type
        // throws ClassCastException.
        IpHeader rval = new IpHeader();
        Integer verField; // 4 bits: The version of the protocol, typically 4;
        Integer lenField; // 4 bits: number of 32-bit words (4 bytes) in the
        // header, typically 5
        Short tosField; // 8 bits: see RFC 1349 TOS value
        Integer lengthField; // 16 bits: length of the IP packet (including
        // encapsulated data), in bytes
        Integer idField; // 16 bits: a value assigned to group together
        // fragmented messages. A fragmented
        // message contains an identical
        // copy of this header. This value
        // is not unique to the fragmented data!
        Field fField; // 3-bit set of flags OR = 0, DF( don't fragment) + MF
        // (more fragments)
        Integer dfField; // 1-bit: If set to true, then this message must not be
        // fragmented.
        Integer mfField; // 1-bit: If set to false, then this is the last of a
        // set of fragmented IP messages (or the only
        // message).
        Integer offField; // 13 bits. And for fragmented messages only, this
        // indicates the displacement of this message
        // from the start of the overall unfragmented
        // IP
        // message. In general, this value is always 0.
        Short ttlField; // 8 bits. Time to live, expressed in seconds. In
                        // practice, this represents the
        // maximum number of hops for this message
        // before reaching its destination.
        Short protoField; // 8 bits. The protocol used for encapsulated data.
                          // 6=TCP, 17=UDP
        Integer checksumField; // 16 bits. Checksum for the header ONLY. It is
                               // assumed that the encapsulated protocol
        // checks its own data.
        IpAddress srcField; // Internet address of sender.
        IpAddress destField; // Internet address of recipient.

        verField = (Integer)header.getValue("ver");
        lenField = (Integer)header.getValue("hlen");
        tosField = (Short)header.getField("tos").getValue();
        lengthField = (Integer)header.getValue("len");
        idField = (Integer)header.getValue("id");
        fField = header.getField("flags");
        dfField = (Integer)fField.getValue("df");
        mfField = (Integer)fField.getValue("mf");
        offField = (Integer)header.getValue("offset");
        ttlField = (Short)header.getValue("ttl");
        protoField = (Short)header.getValue("protocol");
        checksumField = (Integer)header.getValue("checksum");
        srcField = (IpAddress)header.getValue("saddr");
        destField = (IpAddress)header.getValue("daddr");
        //
        rval.packetOffset = offset;
        rval.version = verField.intValue();
        rval.length = lenField.intValue();
        rval.serviceType = tosField.intValue();
        rval.totalLength = lengthField.intValue();
        // The 16-bit id is widened to long.
        rval.identification = idField.intValue();
        rval.mayFragment = (dfField.intValue() == 0 ? true : false);
        rval.lastFragment = (mfField.intValue() == 0 ? true : false);
        rval.fragmentOffset = offField.intValue();
        rval.fragmented = (mfField.intValue() == 1 || offField.intValue() != 0);
        rval.timeToLive = ttlField.intValue();
        rval.protocol = protoField.intValue();
        rval.checksum = checksumField.intValue();
        // Addresses are stored as the text form given by IpAddress.toString.
        rval.sourceAddress = srcField.toString();
        rval.destinationAddress = destField.toString();

        return rval;
    }

    TcpHeader parseTcpHeader(int offset, Header header)
    {
        TcpHeader rval = new TcpHeader();
        Integer srcPrt; // 16-bit value. Source port for message (used to
        // guarantee uniqueness).
        Integer destPrt; // 16-bit value. Destination port for message.
        Long seqNum; // In a request this is the offset, in bytes, of this
        // segment relative to the beginning of the stream.
        // In a reply, this is a cumulative number indicating that all bytes up
        // to (not including) that value have been received OK.
        // 32 bits.
        Long ackNum; // In a request this is the next expected sequence number.
        // In a reply, the acknowledged value is one more than the
        // last sequence number received successfully.
        Integer dataOffset; // 4 bits. The size of this header, in 32-bit
        // multipliers.
        Integer reserved; // 3 bits. = 000
        Field cField; // set of 6 1-bit control bits
        Integer urgField; // 1-bit. Indicate the message is urgent.
        Integer ackField; // 1-bit. Indicate the acknowledgement number is
        // significant (the socket has received a byte)
        Integer pshField; // 1-bit. Push the data through.
        Integer rstField; // 1-bit. Close a misbehaving connection.
        Integer synField; // 1-bit. Synchronize sequence numbers.
        Integer finField; // 1-bit. Indicate that the sender is finished.
        Integer winField; // 16-bit. (Before scaling) Max. number of octets
        // (bytes) that the sender of this packet is willing to track ahead of
        // the
        // current recipient's acknowledged octet.
        Integer checksumField; // 16 bit set: the checksum from the TCPheader
                               // plus a pseudo-header fabricated
        // from the IP header.
        Integer urgField2; // 16 bit: if URG flag is set, this contains the
                           // last valid position in the data payload area.
        // Options and payload data are not processed here.

        // IP source and dest fields aren't so important...just port numbers.
        srcPrt = (Integer)header.getValue("sport");
        destPrt = (Integer)header.getValue("dport");
        seqNum = (Long)header.getValue("seq");
        ackNum = (Long)header.getValue("ack");
        dataOffset = (Integer)header.getValue("hlen");
        reserved = (Integer)header.getValue("res");
        cField = header.getField("code");
        urgField = (Integer)cField.getValue("urg");
        ackField = (Integer)cField.getValue("ack");
        pshField = (Integer)cField.getValue("psh");
        rstField = (Integer)cField.getValue("rst");
        synField = (Integer)cField.getValue("syn");
        finField = (Integer)cField.getValue("fin");
        winField = (Integer)header.getValue("win");
        checksumField = (Integer)header.getValue("crc");
        urgField2 = (Integer)header.getValue("urg");
        //
        rval.packetOffset = offset;
        rval.sourcePort = srcPrt.intValue();
        rval.destPort = destPrt.intValue();
        // Kept as long so 32-bit unsigned sequence and acknowledgement values stay non-negative.
        rval.sequenceNo = seqNum.longValue();
        rval.ackNo = ackNum.longValue();
        rval.headerSize = dataOffset.intValue();
        rval.urgSignificant = (urgField.intValue() == 1 ? true : false);
        rval.ackSignificant = (ackField.intValue() == 1 ? true : false);
        rval.pushFunction = (pshField.intValue() == 1 ? true : false);
        rval.connectReset = (rstField.intValue() == 1 ? true : false);
        rval.synchSequence = (synField.intValue() == 1 ? true : false);
        rval.finished = (finField.intValue() == 1 ? true : false);

        return rval;
    }

    /*
     * Recursive method to dump out field value info for a header field and all
     * of its sub-fields.
     */
    private void dumpField(String parent, Field field)
    {
        // Depth-first print of a field and all its subfields to standard output. Each line names
        // its enclosing field.
        String myName = field.getName();

        printField(parent, field);
        for (int j = 0; j < field.getFieldCount(); j++)
        {
            Field subField = field.getField(j);
            dumpField(myName, subField);
        }
    }

    private void printField(String parent, Field field)
    {
        // The field value must be non-null.
        Object rval = field.getValue();
        System.out.println("parent: " + parent + " field: " + field.getName()
                + " value: " + rval.toString() + " class :" + rval.getClass().toString());
    }

    public boolean hasIpHeader()
    {
        return this.hasIpHeader;
    }

    public IpHeader getIpHeader()
    {
        // Null until an IPv4 header has been decoded since the last reset.
        return this.ipHeader;
    }

    public boolean hasTcpHeader()
    {
        return this.hasTcpHeader;
    }

    public TcpHeader getTcpHeader()
    {
        // Null until a TCP header has been decoded since the last reset.
        return this.tcpHeader;
    }

    public String getHighestProtocol()
    {
        return this.highestProtocol;
    }
}
