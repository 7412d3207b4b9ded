package com.dalnonex.common.packetprocessing;

/**
 * Defines the inner classes used for decoding captured packets.
 */
public class PacketData {
    /**
     * Byte length of an Ethernet II header (6-byte destination MAC, 6-byte source MAC, 2-byte
     * type). PacketHeaderListener starts its offsets here, so the first IP header gets
     * packetOffset 14.
     */
    public static final int ETHERNET_HEADER_LENGTH = 14;

    /**
     * Holds a captured packet together with its header length and parsed IP header. It has
     * plain public fields and no behaviour.
     */
    public static class CapturedPacket {
        public Object packet;
        public int headerLength;
        public IpHeader ipHeader;
    };

    /**
     * Result of decoding one packet. hasIpHeader and hasTcpHeader tell whether ipHeader and
     * tcpHeader were filled in for this packet.
     */
    public static class DecodedPacket {
        public boolean hasIpHeader;
        public boolean hasTcpHeader;
        public IpHeader ipHeader;
        public TcpHeader tcpHeader;
        public String highestProtocol; /* name of last proto decoded */
        public long seconds;
        public long microSecs;

        public long droppedBytes; /* In case of packet sampling */
        public byte[] packetData;/* remaining encapsulated packet data not
         decoded */

        public String toString() {
            String ipHeaderString = "";
            String tcpHeaderString = "";
            if (hasIpHeader)
                ipHeaderString = "ipHeader: \n" + ipHeader.toString() + "\n";
            if (hasTcpHeader)
                tcpHeaderString = "tcpHeader: \n" + tcpHeader.toString() + "\n";
            return "hasIpHeader:       " + hasIpHeader + "\n"
                    + "hasTcpHeader:      " + hasTcpHeader + "\n" + ipHeaderString
                    + tcpHeaderString
                    + "highestProtocol:   " + highestProtocol + "\n"
                    + "seconds:           " + seconds + "\n" + "microSecs:         "
                    + microSecs + "\n" + "droppedBytes:      " + droppedBytes
                    + "\n" + "packetData:        " + new String(packetData);
        }
    }

    public static class IpHeader {
        /**
         * Byte offset of this header inside the captured frame, as set by PacketHeaderListener.
         * With a bare Ethernet frame this is 14.
         */
        public int packetOffset;
        public int version;
        /**
         * The header size in bytes is length * 4. For example, 5 gives 20 bytes.
         */
        public int length; /*
         the number of 32-bit words (4 bytes) in
         the header, typically 5
         */
        public int headerLength; /* the header size in bytes, length * 4 */
        public boolean fragmented; /* part of a fragmented message */
        public int serviceType; /* see RFC 1349 TOS value */
        /**
         * Includes the IP header itself. The payload size is totalLength - length * 4. For
         * example, 1500 - 5 * 4 = 1480 bytes.
         */
        public int totalLength; /*
         length of the IP packet (including
         encapsulated data), in bytes
         */
        public long identification; /*
         a value assigned to group together
         fragmented messages. A fragmented
         message contains an identical
         copy of this header. This value
         is not unique to the fragmented
         data!
         */
        public boolean mayFragment; /*
         a one-bit value. If set
         to true, then this message
         can be fragmented.
         */
        public boolean lastFragment; /*
         true when the more-fragments
         bit is clear: this is the last
         of a set of fragmented IP
         messages (or the only message).
         */
        public long fragmentOffset; /*
         13 bits.
         And for fragmented messages only,
         this indicates the displacement of
         this message from the start of
         the overall unfragmented IP
         message. In general, this
         value is always 0.
         In 8-byte blocks
         */
        public int timeToLive; /*
         8 bits. Time to live, expressed
         in seconds. In practice, this
         represents the maximum number of
         hops this message can travel
         before reaching its destination.
         */
        public int protocol; /*
         8 bits. The protocol used for
         encapsulated data. 6=TCP, 17=UDP
         */
        public int checksum; /*
         16 bits. Checksum for the header ONLY.
         It is assumed that the encapsulated
         protocol checks its own data.
         */
        public String sourceAddress; /* Internet address of sender. */
        public String destinationAddress; /* Internet address of recipient. */

        /**
         * Debug dump with one field per line.
         */
        public String toString() {
            return "packetOffset:        " + packetOffset
                    + "\n"
                    + "version:             "
                    + version
                    + "\n"
                    + "length:              "
                    + length
                    + "\n"
                    + "serviceType:         "
                    + serviceType
                    + "\n"
                    + "totalLength:         "
                    + totalLength
                    + "\n"
                    + "identification:      "
                    + identification
                    + "\n"
                    + "mayFragment:         "
                    + mayFragment
                    + "\n"
                    + "lastFragment:        "
                    + lastFragment
                    + "\n"
                    + "fragmentOffset:      "
                    + fragmentOffset
                    + "\n"
                    + "timeToLive:          "
                    + timeToLive
                    + "\n"
                    + "protocol:            "
                    + protocol
                    + "\n"
                    + "checksum:            "
                    + checksum
                    + "\n"
                    + "sourceAddress:       "
                    + sourceAddress
                    + "\n"
                    + "destinationAddress:  " + destinationAddress;
        }
    }

    /**
     * TCP header fields copied out of a decoder header event by
     * PacketHeaderListener.parseTcpHeader.
     */
    public static class TcpHeader {
        /**
         * Byte offset where the TCP header starts in the captured frame. It follows the IP header,
         * for example 14 + 5 * 4 = 34.
         */
        public int packetOffset;
        public int sourcePort; /* port the packet originated from */
        public int destPort; /* port the packet is intended for */
        /**
         * Held as long because the 32-bit unsigned wire value can reach 4294967295, which exceeds
         * the int range.
         */
        public long sequenceNo; /*
         in a request this is the offset,
         in bytes, of this segment relative
         to the beginning of the stream.
         In a reply, this is a cumulative
         number indicating that all bytes
         up to (not including) that value
         have been received OK.
         32 bits.
         */
        public long ackNo; /*
         in a request this is the next expected
         sequence number. In a reply, the
         acknowledged value is one more than the
         last sequence number received
         successfully.
         */
        public int headerSize; /*
         4 bits. The size of this header,
         in 32-bit multiples.
         */
        public boolean urgSignificant; /* Indicate the message is urgent. */
        public boolean ackSignificant; /*
         Indicate the acknowledgement number
         is significant (the socket has received
         a byte)
         */
        public boolean pushFunction; /* Push the data through. */
        public boolean connectReset; /* Close a misbehaving connection. */
        public boolean synchSequence; /* Synchronize sequence numbers. */
        public boolean finished; /* Indicate that the sender is finished. */

        public String toString() {
            return "packetOffset:    " + packetOffset + "\n" + "sourcePort:      "
                    + sourcePort + "\n" + "destPort:        " + destPort + "\n"
                    + "sequenceNo:      " + sequenceNo + "\n" + "ackNo:           "
                    + ackNo + "\n" + "headerSize:      " + headerSize + "\n"
                    + "URGSignificant:  " + urgSignificant + "\n"
                    + "ACKSignificant:  " + ackSignificant + "\n"
                    + "pushFunction:    " + pushFunction + "\n"
                    + "connectReset:    " + connectReset + "\n"
                    + "synchSequence:   " + synchSequence + "\n"
                    + "finished:        " + finished;
        }
    }

    /**
     * A time split into whole seconds and a microsecond part.
     */
    public static class Timestamp2 {
        public long seconds;
        public long microSecs;
    }
}
