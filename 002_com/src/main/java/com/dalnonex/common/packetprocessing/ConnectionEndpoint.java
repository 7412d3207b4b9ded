/*
 * Describes one connection as a local address and port plus a peer address and port. Equality,
 * hashing and ordering all use the same four fields, so endpoints that match on all four are
 * equal, hash alike and compare as zero.
 */
package com.dalnonex.common.packetprocessing;

public class ConnectionEndpoint
{
    public String address;
    public int port;
    public String peerAddress;
    public int peerPort;

    public ConnectionEndpoint(String address, int port, String peerAddress, int peerPort)
    {
        this.address = address;
        this.port = port;
        this.peerAddress = peerAddress;
        this.peerPort = peerPort;
    }
    
    /**
     * Hashes the toString text, which holds all four fields, so equal objects get equal hashes;
     * changing a public field while the object sits in a hash collection changes its hash.
     */
    public int hashCode()
    {
        return this.toString().hashCode();
    }

    public String toString()
    {
        String output = "Address: " + address + " Port: " + port;
        output += " Address: " + peerAddress + " Port: " + peerPort;
        return output;
    }

    /**
     * Orders by address, then port, then peer address, then peer port, stopping at the first
     * difference; ports subtract, so 80 against 443 gives -363. Both arguments must be
     * ConnectionEndpoint instances.
     */
    public int compare(Object o1, Object o2)
    {
        int rval = 0;
        if (!o1.equals(o2))
        {
            ConnectionEndpoint endpoint1 = (ConnectionEndpoint)o1;
            ConnectionEndpoint endpoint2 = (ConnectionEndpoint)o2;
            if (!endpoint1.address.equals(endpoint2.address))
                rval = endpoint1.address.compareTo(endpoint2.address);
            else if (endpoint1.port != endpoint2.port)
                rval = endpoint1.port - endpoint2.port;
            else if (!endpoint1.peerAddress.equals(endpoint2.peerAddress))
                rval = endpoint1.peerAddress.compareTo(endpoint2.peerAddress);
            else if (endpoint1.peerPort != endpoint2.peerPort)
                rval = endpoint1.peerPort - endpoint2.peerPort;
        }
        return rval;
    }

    public boolean equals(Object o)
    {
        boolean rval = false;
        ConnectionEndpoint other = (ConnectionEndpoint)o;
        if (other.address.equals(this.address)
            && other.port == this.port
            && other.peerAddress.equals(this.peerAddress)
            && other.peerPort == this.peerPort)
        {
            rval = true;
        }

        return rval;
    }
}
